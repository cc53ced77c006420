/*
 * Holds the shared helpdesk logic: privilege enforcement for local and global sessions, finding a
 * session's tracker record, and running a helpdesk operation on a session.
 * performHelpDeskOperation ties these together. For a global session it first loads the federated
 * session record, then enforces folder permissions, then sends the operation either straight to
 * the local RemoteSession or through linked-mode brokering to the hosting pod. Session lookups
 * read the DesktopTracker and GlobalEntitlementCache singletons. Failures of the remote operation
 * become InvalidStateException when a NoQueueHandler message appears anywhere in the cause chain,
 * and UnexpectedServerException otherwise.
 */
package com.solbevo.vdi.rest.helpdesk.helper;

import com.solbevo.daas.cloneprep.common.util.Base64;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.linkedmode.LinkedModeBrokeringService;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementCache;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.federation.exception.InvalidStateException;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV2;
import com.solbevo.vdi.rest.inventory.model.SessionEnums;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;
import com.solbevo.vdi.rest.inventory.service.GlobalSessionService;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.sessionclientapi.HelpdeskOperationCode;
import com.solbevo.vdi.sessionclientapi.RemoteSession;
import com.solbevo.vdi.sessionclientapi.SessionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * Spring singleton with constructor injection and no mutable state of its own, so one instance
 * serves concurrent requests.
 */
@Component
public class HelpdeskHelper {

  private final PermissionHelper permissionHelper;
  private final GlobalSessionService globalSessionService;
  private final SessionService sessionService;

  public HelpdeskHelper(
      PermissionHelper permissionHelper,
      GlobalSessionService globalSessionService,
      SessionService sessionService) {
    this.permissionHelper = permissionHelper;
    this.globalSessionService = globalSessionService;
    this.sessionService = sessionService;
  }

  /**
   * Checks that the caller holds at least one of all privileges tied to the operation type, on any
   * folder, before any specific session is known.
   */
  public void enforceAtleastOneHelpdeskPrivilege(
      SessionEnums.SessionOperationType sessionOperationType) {
    permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
        "helpdesk.session.read.permission.error",
        null,
        null,
        sessionOperationType.getAllPrivileges());
  }

  /**
   * For a local session, access is granted if the caller holds a global privilege on any global
   * folder mapped to the pool, or a local privilege on the pool's admin folder; only when both
   * fail does it throw. A global session can pass only through global privileges on the session's
   * global folders. The local-path exception carries internalSessionId and the global one passes
   * null.
   */
  public void enforceHelpdeskPermissionOnFolder(
      String internalSessionId,
      String serverPoolDn,
      SessionType sessionType,
      SessionEnums.SessionOperationType sessionOperationType,
      GlobalSessionInfoV2 globalSessionInfo,
      boolean isLocalSession) {
    if (isLocalSession) {
      // Assumes the tracker knows serverPoolDn, since the pool information is dereferenced without
      // a null check.
      String folderDn =
          DesktopTracker.getInstance().getPoolInformation(serverPoolDn).getAdminFolderDN();
      List<String> sessionGAGs = getLocalSessionGAGs(serverPoolDn, sessionType);
      if (!permissionHelper.checkPrivilegeForAtLeastOneFolder(
              sessionGAGs, sessionOperationType.getGlobalPrivileges())
          && !permissionHelper.checkPrivilegesOnFolderDn(
              sessionOperationType.getLocalPrivileges(), folderDn)) {
        throw new InsufficientPermissionException(
            "helpdesk.session.read.permission.error", null, internalSessionId);
      }
    } else {
      // globalSessionInfo must be non-null on this path, because getGlobalSessionGAGs reads its
      // folder DNs.
      List<String> sessionGAGs = getGlobalSessionGAGs(globalSessionInfo);
      if (!permissionHelper.checkPrivilegeForAtLeastOneFolder(
          sessionGAGs, sessionOperationType.getGlobalPrivileges())) {
        throw new InsufficientPermissionException(
            "helpdesk.session.read.permission.error", null, null);
      }
    }
  }

  /**
   * Resolves the tracker's SessionInformation for a remote session by matching the decoded
   * internal id against the sessions on the session's server. It throws EntityNotFoundException
   * when the machine is unknown, has no state, has no sessions, or has no matching session.
   */
  public SessionInformation getSessionInformation(
      RemoteSession remoteSession, String internalSessionId) {
    MachineInformation machineInformation =
        DesktopTracker.getInstance().getMachineInfoByDn(remoteSession.getServerDn());
    if (machineInformation != null
        && machineInformation.getCurrentState() != null
        && !CollectionUtils.isEmpty(machineInformation.getCurrentState().getSessions())) {
      // The internal id is decoded inside the filter, so it is decoded again for every session
      // compared, and only the first match is returned.
      return machineInformation.getCurrentState().getSessions().stream()
          .filter(
              machineInfo ->
                  machineInfo.getScaSessionId().equals(Base64.decode(internalSessionId)))
          .findFirst()
          .orElseThrow(
              () ->
                  new EntityNotFoundException(
                      "helpdesk.session.find.error", null, internalSessionId));
    }
    throw new EntityNotFoundException("helpdesk.session.find.error", null, internalSessionId);
  }

  /**
   * Maps a local pool and session type to the global folders that entitle it. It returns null when
   * pod federation is not initialized or when no global folder exists, never an empty list.
   */
  private List<String> getLocalSessionGAGs(String serverPoolDn, SessionType sessionType) {
    try {
      if (!FederationUtil.isPodFederationInitialized()) {
        return null;
      }
      Set<String> globalFolderDNs =
          GlobalEntitlementCache.getInstance()
              .getGlobalFolderDNByDesktopDN(serverPoolDn, sessionType);
      if (CollectionUtils.isEmpty(globalFolderDNs)) {
        return null;
      }
      return new ArrayList<>(globalFolderDNs);
    } catch (Exception e) {
      // Any failure, including one from the federation check, is replaced by a generic server
      // error and the original cause is not attached.
      throw new UnexpectedServerException("helpdesk.session.read.unexpected.error", null);
    }
  }

  /**
   * Finds the caller-visible global session with this internal id among the user's sessions in the
   * pod. A missing session gives 404-style EntityNotFoundException; a session found without
   * operation permission gives InsufficientPermissionException.
   */
  public GlobalSessionInfoV2 getGlobalSessionInfo(
      String userId, String podId, String internalSessionId) {
    List<GlobalSessionInfoV2> globalSessionInfos =
        globalSessionService.queryGlobalSessionsV2(userId, podId, null, false);
    // The Optional stays null when the query returns nothing. The condition below tests the list's
    // emptiness first, and short-circuiting is what keeps the Optional from being dereferenced
    // while null.
    Optional<GlobalSessionInfoV2> globalSessionInfoV2 = null;
    if (!globalSessionInfos.isEmpty()) {
      globalSessionInfoV2 =
          globalSessionInfos.stream()
              .filter(info -> info.getInternalSessionId().equals(internalSessionId))
              .findFirst();
    }
    if (!globalSessionInfos.isEmpty() && !globalSessionInfoV2.isEmpty()) {
      if (!globalSessionInfoV2.get().hasPermissionForGlobalSessionOperation()) {
        throw new InsufficientPermissionException(
            "helpdesk.session.read.permission.error", null, internalSessionId);
      }
      return globalSessionInfoV2.get();
    }
    throw new EntityNotFoundException("helpdesk.session.find.error", null, internalSessionId);
  }

  /**
   * Returns a copy of the session's global folder DNs, or null if federation is off or the session
   * has none.
   */
  private List<String> getGlobalSessionGAGs(GlobalSessionInfoV2 session) {
    if (!FederationUtil.isPodFederationInitialized()) {
      return null;
    }
    if (session.getGlobalFolderDNs() != null) {
      return new ArrayList<>(session.getGlobalFolderDNs());
    }
    return null;
  }

  /**
   * With a RemoteSession given, permissions are enforced here first; without one, the session is
   * looked up through services under the HELPDESK_READ operation type. Local sessions run the
   * operation directly. Global sessions are routed by hosting pod CN and session id through
   * LinkedModeBrokeringService.
   */
  public Map<String, Object> performHelpDeskOperation(
      String sessionId,
      String podId,
      RemoteSession session,
      HelpdeskOperationCode code,
      HashMap<String, Object> paramMap,
      boolean isLocalSession) {
    GlobalSessionInfoV2 globalSessionInfoV2 = null;
    if (session != null) {
      if (!isLocalSession) {
        // Loading the global record before the permission check matters, because the enforcement
        // needs its folder DNs and later supplies its hosting pod CN.
        globalSessionInfoV2 = getGlobalSessionInfo(session.getUserSid(), podId, sessionId);
      }
      enforceHelpdeskOperationPermission(
          session.getServerPoolDn(),
          session.getSessionType(),
          sessionId,
          isLocalSession,
          globalSessionInfoV2);
    }
    String hostingPodId;
    String globalSessionId;
    if (isLocalSession) {
      if (session == null) {
        // This lookup takes the operation type, so fetching the session here stands in for the
        // explicit enforcement skipped when session is null.
        SessionInfo sessionInfo =
            sessionService.getSessionInfoByOperationType(
                sessionId, SessionEnums.SessionOperationType.HELPDESK_READ);
        session = sessionInfo.getRemoteSession();
      }
      try {
        // The timeout argument is 0. Every exception from the call, checked or not, is converted
        // below.
        return session.helpdeskOperation(code, paramMap, 0);

      } catch (Exception e) {
        throw buildHelpdeskOperationException(e);
      }
    } else {
      if (session == null) {
        GlobalSessionInfo globalSessionInfo =
            globalSessionService.getGlobalSessionInfoByOperationType(
                podId, sessionId, SessionEnums.GlobalSessionOperationType.HELPDESK_READ);
        hostingPodId = globalSessionInfo.getHostingPodCN();
        globalSessionId = globalSessionInfo.getScaSessionId();
      } else {
        // When a session is given, the hosting pod comes from the global record loaded earlier and
        // the id from the session itself.
        hostingPodId = globalSessionInfoV2.getHostingPodCN();
        globalSessionId = session.getSessionId();
      }
      LinkedModeBrokeringService.LinkedModeSessionId id =
          new LinkedModeBrokeringService.LinkedModeSessionId(hostingPodId, globalSessionId);

      try {
        Map<String, Object> result =
            LinkedModeBrokeringService.getInstance().helpdeskOperation(id, code, paramMap, 0);
        return result;
      } catch (Exception e) {
        throw buildHelpdeskOperationException(e);
      }
    }
  }

  /**
   * Chooses the client-facing exception, for example a wrapped cause whose message contains
   * "NoQueueHandler" becomes the agent-not-installed InvalidStateException. The original throwable
   * is dropped in both cases.
   */
  private RuntimeException buildHelpdeskOperationException(Throwable throwable) {
    if (isNoQueueHandler(throwable)) {
      return new InvalidStateException("helpdesk.operation.agent.not.installed.error", null);
    }
    return new UnexpectedServerException("helpdesk.operation.unexpected.error", null);
  }

  private boolean isNoQueueHandler(Throwable throwable) {
    // Walks the whole cause chain, so a marker buried in a nested cause is still found. Messages
    // that are null are skipped.
    for (Throwable current = throwable; current != null; current = current.getCause()) {
      if (current.getMessage() != null && current.getMessage().contains("NoQueueHandler")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Fixes the operation type to HELPDESK_READ and reorders the arguments to suit
   * enforceHelpdeskPermissionOnFolder.
   */
  private void enforceHelpdeskOperationPermission(
      String serverPoolDn,
      SessionType sessionType,
      String sessionId,
      boolean isLocalSession,
      GlobalSessionInfoV2 globalSessionInfoV2) {
    enforceHelpdeskPermissionOnFolder(
        sessionId,
        serverPoolDn,
        sessionType,
        SessionEnums.SessionOperationType.HELPDESK_READ,
        globalSessionInfoV2,
        isLocalSession);
  }
}
