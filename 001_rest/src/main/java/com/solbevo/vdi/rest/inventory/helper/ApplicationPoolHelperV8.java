/*
 * Extends application pool reads with the source attribute and the number of distinct users who
 * have application sessions for the pool; everything else goes through the V7 helper. The user
 * count comes from a map of application name to user names, built from
 * SessionService.listSessionInfo(). Inside a web request the map is stored as a request attribute,
 * so later reads in the same request reuse it. Outside a request it is rebuilt on every call.
 * Create, update, diff and validation pass straight to V7.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV8;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV5;
import com.solbevo.vdi.rest.inventory.model.SessionEnums;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;
import com.solbevo.vdi.rest.inventory.service.SessionService;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

@Component
public class ApplicationPoolHelperV8<T extends ApplicationPoolInfoV8,
        S extends ApplicationPoolCreateSpecV5,
        U extends ApplicationPoolUpdateSpecV5>
        implements ApplicationPoolHelper<T, S, U> {

    /**
     * The request-attribute key under which the built mapping is cached.
     */
    private static final String          APP_USER_MAPPING_ATTR = "applicationPoolUserMapping";
    private final ApplicationPoolHelperV7 applicationPoolHelperV7;
    private final SessionService         sessionService;

    @Autowired
    public ApplicationPoolHelperV8(final ApplicationPoolHelperV7 applicationPoolHelperV7,
                                   SessionService sessionService) {
        this.applicationPoolHelperV7 = applicationPoolHelperV7;
        this.sessionService = sessionService;
    }

    /**
     * V7 must run first because the user count is looked up by info.getName(). The lookup is an
     * exact, case-sensitive map match against the session application names.
     */
    public void postProcessRead(T info, DALObjectStore.DALPartialObject po) {
        this.applicationPoolHelperV7.postProcessRead(info, po);
        info.setSource(po.get(ApplicationPoolEntityDefinition.SOURCE));
        info.setUserCount(getUserCount(getApplicationUserMapping(), info.getName()));
    }

    // Caches the mapping in request scope so it is built once per request
    private Map<String, Set<String>> getApplicationUserMapping() {
        // Null when no request is bound to the current thread; in that case nothing is cached and
        // sessions are listed on each call.
        RequestAttributes attrs = RequestContextHolder.getRequestAttributes();
        if (attrs == null) {
            return getApplicationUserMapping(sessionService.listSessionInfo());
        } else {
            // Scope 0 is Spring's request scope. A cached map reflects the sessions seen at the
            // first read in this request, so every pool in one response is counted against the
            // same snapshot.
            Object cached = attrs.getAttribute(APP_USER_MAPPING_ATTR, 0);
            if (cached != null) {
                Map<String, Set<String>> mapping = (Map<String, Set<String>>) cached;
                return mapping;
            }

            Map<String, Set<String>> mapping = getApplicationUserMapping(sessionService.listSessionInfo());
            attrs.setAttribute(APP_USER_MAPPING_ATTR, mapping, 0);
            return mapping;
        }
    }

    public void postProcessCreate(S spec, DALObjectStore.DALPartialObject po) {
        this.applicationPoolHelperV7.postProcessCreate(spec, po);
    }

    public void postProcessUpdate(U spec, DALObjectStore.DALPartialObject po) {
        this.applicationPoolHelperV7.postProcessUpdate(spec, po);
    }

    public DiffUtils.DiffHandler getDiffHandler() {
        return this.applicationPoolHelperV7.getDiffHandler();
    }

    public void validateCreateSpec(S spec) {
        this.applicationPoolHelperV7.validateCreateSpec(spec);
    }

    public void validateUpdateSpec(U spec) {
        this.applicationPoolHelperV7.validateUpdateSpec(spec);
    }

    /**
     * Only APPLICATION sessions count, and sessions with a null application list are skipped.
     * Users are kept in sets, so one user with several sessions for an app counts once. Example:
     * (alice,[Calc,Paint]), (alice,[Calc]) and (bob,[Calc]) give Calc→{alice,bob} and
     * Paint→{alice}.
     */
    public Map<String, Set<String>> getApplicationUserMapping(List<SessionInfo> sessionInfos) {
        Map<String, Set<String>> sessionMap = new HashMap<>();

        for (SessionInfo info: sessionInfos){
            if (info.getSessionType() != SessionEnums.SessionType.APPLICATION) {
                continue;
            }

            String userName = info.getUserName();
            List<String> appNames = info.getApplicationNames();
            if (appNames != null) {
                for (String app : appNames) {
                    sessionMap.putIfAbsent(app, new HashSet<>());
                    sessionMap.get(app).add(userName);
                }
            }
        }

        return sessionMap;
    }

    /**
     * An application with no entry counts 0 through the empty-set default.
     */
    public Integer getUserCount(Map<String, Set<String>> userSessionMapping, String application){
        return userSessionMapping.getOrDefault(application, Collections.emptySet()).size();
    }
}
