/*
 * Finds the IDs of the current sessions a caller may see for the given user SIDs and session type.
 * The scope is the set of folder DNs where the permission helper grants at least one session view
 * privilege. Global folder DNs are only fetched when pod federation is initialized; otherwise the
 * set is empty, so the scope is never widened. The scope, SIDs and session type then go to the
 * desktop tracker, whose map is returned unchanged.
 */
package com.solbevo.vdi.rest.config.util;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.Constants;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.sessionclientapi.SessionType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SessionUtil {

    private SessionUtil() {
        throw new IllegalStateException("SessionUtil class");
    }

    @SuppressWarnings("java:S5611")
    public static Map<String, List<String>> getSessionUUIDsBySids(final Collection<String> userSids,
                                                                  final SessionType sessionType, final PermissionHelper permissionHelper,
                                                                  final boolean checkGlobalSessionsPrivileges) {
        Set<String> localAccessDNs = permissionHelper
                .getPermittedFolderDNsWithAtleastOnePrivilege(SESSION_ADMIN_PRIVILEGES);
        Set<String> globalAccessDNs = FederationUtil.isPodFederationInitialized()
                ? permissionHelper.getPermittedGlobalFolderDNsWithAtleastOnePrivilege(SESSION_ADMIN_PRIVILEGES)
                : Collections.emptySet();

        boolean hasRootAccessDN = AccessGroupUtil.hasLocalRootAccessDN(localAccessDNs);

        // Access to the local root already covers every session, so the scope is only widened
        // when that access is missing. Without root access, any global view privilege adds the
        // global group DN to the caller's local folder DNs.
        if (!hasRootAccessDN && checkGlobalSessionsPrivileges && !globalAccessDNs.isEmpty()) {
            // The helper's set is copied before the global group DN is added, so the set the
            // helper returned is not changed.
            localAccessDNs = new HashSet<>(localAccessDNs);
            localAccessDNs.add(Constants.getGroupGlobalDn());
        }

        return DesktopTracker.getInstance()
                .getCurrentSessionIDsByFilter(userSids, localAccessDNs, sessionType, true);
    }

    /**
     * Holding any one of these three privileges on a folder puts that folder in scope. Although
     * the constant is declared after the method, it is set when the class loads, before any call.
     */
    private static final List<AdminPrivilege> SESSION_ADMIN_PRIVILEGES = List.of(AdminPrivilege.DESKTOP_VIEW,
            AdminPrivilege.POOL_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW);
}
