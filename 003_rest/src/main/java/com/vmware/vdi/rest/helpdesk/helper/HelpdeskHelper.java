/*
 * Enforces helpdesk privileges for a session and finds a session's live record on its machine.
 * enforceHelpdeskPermissionOnFolder first decides whether the session is local or hosted on
 * another pod. It then gathers the global folder DNs (GAGs) that apply, either from the global
 * entitlement cache or from a global session query. It throws InsufficientPermissionException
 * unless the caller holds the operation's global privileges on one of those folders or, for a
 * local session, its local privileges on the pool's admin folder. getSessionInformation matches an
 * internal session ID against the sessions the desktop tracker reports for the session's server.
 */
package com.vmware.vdi.rest.helpdesk.helper;

import com.vmware.daas.cloneprep.common.util.Base64;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.SessionInformation;
import com.vmware.vdi.linkedmode.data.GlobalEntitlementCache;
import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.inventory.model.GlobalSessionInfoV2;
import com.vmware.vdi.rest.inventory.model.SessionEnums;
import com.vmware.vdi.rest.inventory.service.GlobalSessionService;
import com.vmware.vdi.sessionclientapi.RemoteSession;
import com.vmware.vdi.sessionclientapi.SessionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class HelpdeskHelper {

    private final PermissionHelper permissionHelper;
    private final GlobalSessionService globalSessionService;

    public HelpdeskHelper(PermissionHelper permissionHelper, GlobalSessionService globalSessionService) {
        this.permissionHelper = permissionHelper;
        this.globalSessionService = globalSessionService;
    }

    /*
        Check if at least one of the given helpdesk privileges returned by the calling method is present on any folder
     */
    public void enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType sessionOperationType) {
        // Null folder arguments request a check across any folder; the accepted privileges are all
        // those the operation type lists.
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("helpdesk.session.read.permission.error", null, null, sessionOperationType.getAllPrivileges());
    }


    /*
        Enforce helpdesk permissions if required
     */
    public void enforceHelpdeskPermissionOnFolder(String internalSessionId, String serverPoolDn, SessionType sessionType, String podId, String userId,
                                                  SessionEnums.SessionOperationType sessionOperationType) {

        // A blank pod ID, or one equal to this pod's ID, counts as local. For example, a null pod
        // ID or the local pod's own ID takes the first branch, and any other ID takes the
        // global-session path.
        boolean isLocalSession = RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId());

        if (isLocalSession) {
            // Only a local session's pool is known to the local desktop tracker.
            String folderDn = DesktopTracker.getInstance().getPoolInformation(serverPoolDn).getAdminFolderDN();
            // Null when federation is not initialized or when the pool has no global folders.
            List<String> sessionGAGs = getLocalSessionGAGs(serverPoolDn, sessionType);

            // Access is refused only when both checks fail: global privileges on any of the pool's
            // GAGs, and local privileges on the pool's admin folder.
            if (!permissionHelper.checkPrivilegeForAtLeastOneFolder(sessionGAGs, sessionOperationType.getGlobalPrivileges()) &&
                    !permissionHelper.checkPrivilegesOnFolderDn(sessionOperationType.getLocalPrivileges(), folderDn)) {
                throw new InsufficientPermissionException("helpdesk.session.read.permission.error", null, internalSessionId);
            }
        } else {
            // For a remote pod only global privileges on the session's GAGs can authorize access;
            // no admin-folder check is made on this path.
            List<String> sessionGAGs = getGlobalSessionGAGs(internalSessionId, podId, userId);
            if (!permissionHelper.checkPrivilegeForAtLeastOneFolder(sessionGAGs, sessionOperationType.getGlobalPrivileges())) {
                throw new InsufficientPermissionException("helpdesk.session.read.permission.error", null, null);
            }
        }
    }

    /*
        Retrieve the relevant session information
     */
    public SessionInformation getSessionInformation(RemoteSession remoteSession, String internalSessionId) {
        // A missing machine, a missing current state or an empty session list all lead to the same
        // not-found error.
        MachineInformation machineInformation = DesktopTracker.getInstance().getMachineInfoByDn(remoteSession.getServerDn());

        if (machineInformation == null
                || machineInformation.getCurrentState() == null
                || CollectionUtils.isEmpty(machineInformation.getCurrentState().getSessions())) {
            throw new EntityNotFoundException("helpdesk.session.find.error", null, internalSessionId);
        }

        // Each session's SCA session ID is compared with the Base64-decoded internal ID, and the
        // first match is returned. The ID is decoded again for each session examined, and no match
        // raises not-found.
        return machineInformation.getCurrentState().getSessions()
                .stream()
                .filter(machineInfo -> machineInfo.getScaSessionId().equals(Base64.decode(internalSessionId)))
                .findFirst()
                .orElseThrow(() -> new EntityNotFoundException("helpdesk.session.find.error", null, internalSessionId));
    }

    /*
        Get the global applicable GAGs of a local session
     */
    private List<String> getLocalSessionGAGs(String serverPoolDn, SessionType sessionType) {
        // Any exception from the federation check or the cache lookup becomes
        // UnexpectedServerException.
        try {
            // StandAlone Mode
            if (!FederationUtil.isPodFederationInitialized()) {
                // Standalone mode has no global folders, so null is returned rather than an empty
                // list.
                return null;
            }

            Set<String> globalFolderDNs = GlobalEntitlementCache.getInstance().getGlobalFolderDNByDesktopDN(serverPoolDn, sessionType);
            if (CollectionUtils.isEmpty(globalFolderDNs)) {
                return null;
            }

            // The cache's Set is copied into a new ArrayList to satisfy the List return type.
            return new ArrayList<>(globalFolderDNs);
        } catch (Exception e) {
            throw new UnexpectedServerException("helpdesk.session.read.unexpected.error", null);
        }
    }

    /*
        Get the global applicable GAGs of a global session
     */
    private List<String> getGlobalSessionGAGs(String internalSessionId, String podId, String userId) {
        // StandAlone Mode
        if (!FederationUtil.isPodFederationInitialized()) {
            return null;
        }

        // Queries the user's global sessions on the given pod and keeps the first whose internal
        // session ID equals the requested one; every entry must have a non-null internal ID or
        // equals throws.
        List<GlobalSessionInfoV2> globalSessionInfos = globalSessionService.queryGlobalSessionsV2(userId, podId, null);
        Optional<GlobalSessionInfoV2> session = globalSessionInfos
                .stream()
                .filter(globalSessionInfo -> globalSessionInfo.getInternalSessionId().equals(internalSessionId))
                .findFirst();

        if (session.isPresent() && session.get().getGlobalFolderDNs() != null) {
            return new ArrayList<>(session.get().getGlobalFolderDNs());
        }

        // Reached when no session matches or the matching session has no global folder DNs.
        return null;
    }
}
