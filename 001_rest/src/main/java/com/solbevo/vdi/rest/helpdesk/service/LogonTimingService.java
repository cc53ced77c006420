/*
 * Serves helpdesk requests for the logon timing segments of a session, read from the event
 * database. The first entry point finds the session's event id through local or federated session
 * info, chosen by pod. The V2 and V3 entry points run a helpdesk privilege and folder check, then
 * Base64-decode the internal session id to get that id. All three hand off to
 * getLogonSegmentInfoFromEventDb, which throws when no data exists. V3 also expands abbreviated
 * JSON keys through the shared static replacement map and returns the parsed result as JSON text.
 */
package com.solbevo.vdi.rest.helpdesk.service;

import com.google.gson.JsonParseException;
import com.solbevo.daas.cloneprep.common.util.Base64;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.eventdb.dao.EventDbDAO;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.helpdesk.helper.HelpdeskHelper;
import com.solbevo.vdi.rest.helpdesk.model.LogonSegmentInfo;
import com.solbevo.vdi.rest.helpdesk.model.LogonSegmentInfoV3;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV2;
import com.solbevo.vdi.rest.inventory.model.SessionEnums;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;
import com.solbevo.vdi.rest.inventory.service.GlobalSessionService;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.sessionclientapi.Farm;
import com.solbevo.vdi.sessionclientapi.FarmImp;
import com.solbevo.vdi.sessionclientapi.NoSuchSessionException;
import com.solbevo.vdi.sessionclientapi.RemoteSession;
import com.solbevo.vdi.sessionclientapi.SessionType;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class LogonTimingService {
    private static final Logger LOGGER = Logger.getLogger(LogonTimingService.class);
    /**
     * Static and shared by every instance; keys and values both include their surrounding double
     * quotes. Each construction puts the same seven entries again, so the contents do not change.
     */
    private static final Map<String, String> replacements = new HashMap<>();

    @Lazy
    @Autowired
    private EventDbDAO eventDbDAO;
    private final SessionService sessionService;
    private final GlobalSessionService globalSessionService;
    private final HelpdeskHelper helpdeskHelper;
    private static final String ERROR_PARSING_PROCESSED_LOGON_SEGMENT_DATA = "Error parsing processed logon segment data";

    @Autowired
    public LogonTimingService(SessionService sessionService, GlobalSessionService globalSessionService,
            @Lazy EventDbDAO eventDbDAO, HelpdeskHelper helpdeskHelper) {
        this.sessionService = sessionService;
        this.globalSessionService = globalSessionService;
        this.eventDbDAO = eventDbDAO;
        this.helpdeskHelper = helpdeskHelper;
        initReplacementsMap();
    }

    // Maps abbreviated quoted JSON keys to their full names
    private void initReplacementsMap() {
        // Because the quotes are part of each key, only a whole quoted token matches, so "s"
        // becomes "start" but the s inside "sessions" is left alone.
        replacements.put(StringUtils.wrap("s", "\""), StringUtils.wrap("start", "\""));
        replacements.put(StringUtils.wrap("e", "\""), StringUtils.wrap("end", "\""));
        replacements.put(StringUtils.wrap("d", "\""), StringUtils.wrap("duration", "\""));
        replacements.put(StringUtils.wrap("u", "\""), StringUtils.wrap("unaccounted", "\""));
        replacements.put(StringUtils.wrap("unadjusted-s", "\""), StringUtils.wrap("unadjusted-start", "\""));
        replacements.put(StringUtils.wrap("unadjusted-d", "\""), StringUtils.wrap("unadjusted-duration", "\""));
        replacements.put(StringUtils.wrap("unadjusted-e", "\""), StringUtils.wrap("unadjusted-end", "\""));
    }

    public LogonSegmentInfo getLogonSegmentInfo(final String sessionId, final String podId) {

        LogonSegmentInfo logonSegmentInfo = new LogonSegmentInfo();
        String scaSessionId;
        // A blank pod id, or one equal to the local pod, means the session lives here; any other
        // pod goes through the global session service.
        if (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId())) {
            SessionInfo sessionInfo = this.sessionService.getSessionInfoByOperationType(sessionId,
                    SessionEnums.SessionOperationType.HELPDESK_READ);
            scaSessionId = sessionInfo.getScaSessionId();
        } else {
            GlobalSessionInfo globalSessionInfo = globalSessionService.getGlobalSessionInfoByOperationType(podId,
                    sessionId, SessionEnums.GlobalSessionOperationType.HELPDESK_READ);
            scaSessionId = globalSessionInfo.getScaSessionId();
        }
        // The model passed here is a plain LogonSegmentInfo, so the key expansion done for V3 is
        // skipped.
        return getLogonSegmentInfoFromEventDb(sessionId, logonSegmentInfo, scaSessionId);
    }

    public LogonSegmentInfo getLogonSegmentInfoV2(final String internalSessionId, final String podId) {

        // The check runs before any event database read, so an unauthorised caller never reaches
        // the data.
        enforcePrivileges(internalSessionId, podId);

        LogonSegmentInfo logonSegmentInfo = new LogonSegmentInfo();
        // Unlike the first version, the event database id is the Base64-decoded internal session
        // id rather than a value read from session info.
        return getLogonSegmentInfoFromEventDb(internalSessionId, logonSegmentInfo, Base64.decode(internalSessionId));
    }

    public String getLogonSegmentInfoV3(final String internalSessionId, final String podId) {

        enforcePrivileges(internalSessionId, podId);

        LogonSegmentInfoV3 logonSegmentInfo = new LogonSegmentInfoV3();
        // The helper returns the same object it was given, so the cast holds for a V3 input.
        logonSegmentInfo = (LogonSegmentInfoV3) getLogonSegmentInfoFromEventDb(internalSessionId, logonSegmentInfo,
                Base64.decode(internalSessionId));
        // Returns the expanded JSON as text rather than the model object.
        return logonSegmentInfo.getProcessedLogonSegmentData().toString();
    }

    private void enforcePrivileges(String internalSessionId, String podId) {
        this.helpdeskHelper
                .enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType.HELPDESK_READ);

        // Throws EntityNotFoundException when the farm has no such session. If it returns null,
        // the pool DN, session type and global info all stay null and are passed on as null.
        RemoteSession remoteSession = getRemoteSession(internalSessionId);
        String serverPoolDn = null;
        SessionType sessionType = null;
        GlobalSessionInfoV2 globalSessionInfo = null;
        boolean isLocalSession = RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId());
        if (remoteSession != null) {
            if (isLocalSession) {
                SessionInformation sessionInformation = this.helpdeskHelper.getSessionInformation(remoteSession,
                        internalSessionId);
                serverPoolDn = sessionInformation.getServerPoolDn();
                sessionType = sessionInformation.getSessionType();
            } else {
                // For a session on another pod, the folder check uses global session info found by
                // the session owner's SID and the pod.
                globalSessionInfo = this.helpdeskHelper.getGlobalSessionInfo(remoteSession.getUserSid(),
                        podId, internalSessionId);
            }
        }

        this.helpdeskHelper.enforceHelpdeskPermissionOnFolder(internalSessionId, serverPoolDn, sessionType,
                SessionEnums.SessionOperationType.HELPDESK_READ, globalSessionInfo, isLocalSession);
    }

    private LogonSegmentInfo getLogonSegmentInfoFromEventDb(final String sessionId,
            LogonSegmentInfo logonSegmentInfo, String scaSessionId) {
        String logonSegmentData = this.eventDbDAO.getLogonSegmentEventsByScaSessionId(scaSessionId);
        // Null or blank data is treated as absent and reported as not found for the caller's
        // session id.
        if (!RestStringUtils.isBlank(logonSegmentData)) {
            logonSegmentInfo.setLogonSegmentData(logonSegmentData);
            // The raw data is set for both model types; only V3 also gets a parsed, key-expanded
            // copy.
            if (logonSegmentInfo instanceof LogonSegmentInfoV3) {
                LogonSegmentInfoV3 logonSegmentInfoV3 = (LogonSegmentInfoV3) logonSegmentInfo;
                String result = getProcessedLogonSegmentInfo(logonSegmentData);
                try {
                    logonSegmentInfoV3.setProcessedLogonSegmentData(new JSONObject(result));
                } catch (JSONException exception) {
                    LOGGER.error(ERROR_PARSING_PROCESSED_LOGON_SEGMENT_DATA, exception);
                    // The checked org.json exception is rethrown as Gson's unchecked
                    // JsonParseException after it is logged.
                    throw new JsonParseException(ERROR_PARSING_PROCESSED_LOGON_SEGMENT_DATA, exception);
                }
                return logonSegmentInfoV3;
            }
            return logonSegmentInfo;
        } else {
            LOGGER.debug("Failed to retrieve logon segment data for session id: {}", sessionId);
            throw new EntityNotFoundException("helpdesk.session.logon-segment.find.error", null, sessionId);
        }
    }

    private static String getProcessedLogonSegmentInfo(String logonSegmentData) {
        // Builds an alternation of the quoted, regex-escaped keys. HashMap order does not matter
        // here: because every key starts and ends with a quote, no two keys can match at the same
        // position.
        String patternString = String.join("|",
                replacements.keySet().stream().map(Pattern::quote).toArray(String[]::new));
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(logonSegmentData);
        StringBuilder result = new StringBuilder();
        // For example, {"s":10,"d":5} is rewritten step by step to {"start":10,"duration":5}.
        while (matcher.find()) {
            String replacement = replacements.get(matcher.group());
            // quoteReplacement makes any $ or \ in the replacement literal instead of a group
            // reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        // Copies the text after the last match; with no matches the input comes back unchanged.
        matcher.appendTail(result);
        return result.toString();
    }

    private RemoteSession getRemoteSession(String internalSessionId) {
        try {
            Farm farm = FarmImp.getFarm(null);
            // The farm is looked up by the decoded session id, the same id the event database is
            // queried with.
            return farm.getSessionById(Base64.decode(internalSessionId), null);
        } catch (NoSuchSessionException nsse) {
            throw new EntityNotFoundException("helpdesk.session.find.error", null, internalSessionId);
        } catch (Exception e) {
            throw new UnexpectedServerException("helpdesk.session.read.unexpected.error", null);
        }
    }
}
