/*
 * Serves the REST inventory's session endpoints. It lists and fetches remote sessions, and it runs
 * bulk disconnect, log-off, reset, restart and send-message actions on them. Reads go through one
 * of three SessionReadOperation helpers (V1, V2, V3), which return session records that each carry
 * a privilege-check flag. Listing keeps the records that passed, applies the request's search
 * filter and sorts by the request's sorting context. Each bulk action first enforces a
 * folder-level privilege, then reads the requested sessions for its operation type and acts on
 * those that passed. It returns action results, then 403 items, then 404 items. Each attempted
 * action sends an audit event from a finally block, so both success and failure are recorded.
 */
package com.vmware.vdi.rest.inventory.service;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.desktoptracker.DesktopOperationUtil;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.PoolType;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.common.helper.SortingHelper;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.helper.SettingsHelper;
import com.vmware.vdi.rest.inventory.helper.GlobalAssignmentHelper;
import com.vmware.vdi.rest.inventory.helper.SessionReadOperation;
import com.vmware.vdi.rest.inventory.helper.SessionReadOperationV1;
import com.vmware.vdi.rest.inventory.helper.SessionReadOperationV2;
import com.vmware.vdi.rest.inventory.helper.SessionReadOperationV3;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.SessionEnums;
import com.vmware.vdi.rest.inventory.model.SessionInfo;
import com.vmware.vdi.rest.inventory.model.SessionInfoV2;
import com.vmware.vdi.rest.inventory.model.SessionInfoV3;
import com.vmware.vdi.rest.inventory.model.SessionSendMessageSpec;
import com.vmware.vdi.rest.inventory.util.InventoryUtil;
import com.vmware.vdi.sessionclientapi.DesktopOperationType;
import com.vmware.vdi.sessionclientapi.DesktopSession;
import com.vmware.vdi.sessionclientapi.OperationFailedException;
import com.vmware.vdi.sessionclientapi.RemoteSession;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Spring service bean. All fields are final and set in the constructor, so per-request input such
 * as the filter and sorting arrives through QueryContextHolder rather than through fields.
 */
@Service
public class SessionService {

    private static final Logger LOGGER = Logger.getLogger(SessionService.class);

    /**
     * Format templates for trace log lines. Most take the session id. LOGOFF_OFF_BLOCKED_MSG takes
     * the block reason instead. RESET_RESTART_FAILED_MSG takes the lower-cased operation name and
     * then the id, e.g. "Failed to perform restart on Session with Id: s1".
     */
    private static final String DISCONNECT_FAILED_MSG = "Failed to disconnect Session with Id: %s";
    private static final String LOGOFF_OFF_BLOCKED_MSG = "Session logging off was blocked for reason: %s";
    private static final String LOGOFF_OFF_FAILED_MSG = "Failed to log off Session with Id: %s";
    private static final String SEND_MESSAGE_FAILED = "Failed to send message to Session with Id: %s";
    private static final String RESET_RESTART_FAILED_MSG = "Failed to perform %s on Session with Id: %s";

    /**
     * Sink for the audit events assembled in createAndSendSessionEvent.
     */
    private final RestEventLogger eventLogger;

    private final PermissionHelper permissionHelper;

    /**
     * Builds the search predicate. It is typed on SessionInfo but is also applied to V2 and V3
     * streams, which compiles because Stream.filter accepts a predicate on a supertype.
     */
    private final FilterHelper<SessionInfo> filterHelper;

    private final SortingHelper<SessionInfo> sortingHelper;

    /**
     * Read helpers, one per response model version. The constructor builds all three over the same
     * settings, permission and global-assignment helpers.
     */
    private final SessionReadOperation<SessionInfo> sessionReadOperationV1;

    private final SessionReadOperation<SessionInfoV2> sessionReadOperationV2;

    private final SessionReadOperation<SessionInfoV3> sessionReadOperationV3;

    @Autowired
    public SessionService(
            final SettingsHelper settingsHelper,
            final RestEventLogger eventLogger,
            final PermissionHelper permissionHelper,
            final FilterHelper<SessionInfo> filterHelper,
            final GlobalAssignmentHelper globalAssignmentHelper,
            final SortingHelper<SessionInfo> sortingHelper) {
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
        // The read helpers are created here rather than injected, so each belongs to this service
        // instance and shares its collaborators with the other two.
        this.sessionReadOperationV1 = new SessionReadOperationV1<>(settingsHelper, permissionHelper, globalAssignmentHelper);
        this.sessionReadOperationV2 = new SessionReadOperationV2<>(settingsHelper, permissionHelper, globalAssignmentHelper);
        this.sessionReadOperationV3 = new SessionReadOperationV3<>(settingsHelper, permissionHelper, globalAssignmentHelper);
    }

    public List<SessionInfo> listSessionInfo() {
        // True when the caller holds DESKTOP_VIEW, per skipForMachineViewPrivilege. Only then is
        // the folder-level check below bypassed.
        boolean skipPrivilegeCheck =
                skipForMachineViewPrivilege();
        // Otherwise the caller must hold DESKTOP_VIEW or FEDERATED_SESSIONS_VIEW on at least one
        // folder, or the read permission error is raised through the permission helper.
        if (!skipPrivilegeCheck
                && !permissionHelper
                .checkAtLeastOnePrivilegeOnAnyFolder(List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW))) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error",
                    null, null);
        }
        // The same flag is handed on to the read helper.
        return listSessionInfo(skipPrivilegeCheck);
    }

    public List<SessionInfo> listSessionInfo(boolean skipPrivilegeCheck) {
        // With no search context, baseFilter stays null and every session that passed its
        // privilege check is kept.
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }
        return listSessionInfo(skipPrivilegeCheck, baseFilter);
    }

    public List<SessionInfo> listSessionInfo(boolean skipPrivilegeCheck, Filter.BaseFilter baseFilter) {
        // The id list is null here, whereas the lookups and bulk actions pass explicit ids. Each
        // returned record carries its own privilege-check result.
        List<SessionInfo> sessionInfos = sessionReadOperationV1.listSessionInfos(
                null, SessionEnums.SessionOperationType.READ, skipPrivilegeCheck);

        // Accept-all default, used when no filter was supplied.
        Predicate<SessionInfo> filter = sessionInfo -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }
        // The comparator comes from the request's sorting context and is independent of the
        // filter.
        Comparator<SessionInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

        // The privilege filter runs before the search filter, so a session the caller may not see
        // is dropped whatever the filter matches. The result is a new list.
        return sessionInfos
                .stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .filter(filter)
                .sorted(sorter)
                .collect(Collectors.toList());
    }

    /**
     * V2 counterpart of listSessionInfo(), with the same privilege gate and error key.
     */
    public List<SessionInfoV2> listSessionInfoV2() {
        boolean skipPrivilegeCheck =
                skipForMachineViewPrivilege();
        if (!skipPrivilegeCheck
                && !permissionHelper
                .checkAtLeastOnePrivilegeOnAnyFolder(List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW))) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error",
                    null, null);
        }
        return listSessionInfoV2(skipPrivilegeCheck);
    }

    /**
     * Takes the filter from the search context, as the V1 variant does.
     */
    public List<SessionInfoV2> listSessionInfoV2(boolean skipPrivilegeCheck) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }
        return listSessionInfoV2(skipPrivilegeCheck, baseFilter);
    }

    public List<SessionInfoV2> listSessionInfoV2(boolean skipPrivilegeCheck, Filter.BaseFilter baseFilter) {
        // Same pipeline as the V1 three-argument overload, but reads V2 records. SessionInfo's
        // filter, comparator and privilege flag still apply to them.
        List<SessionInfoV2> sessionInfos = sessionReadOperationV2.listSessionInfos(
                null, SessionEnums.SessionOperationType.READ, skipPrivilegeCheck);

        Predicate<SessionInfo> filter = sessionInfo -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }
        Comparator<SessionInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

        return sessionInfos
                .stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .filter(filter)
                .sorted(sorter)
                .collect(Collectors.toList());
    }

    /**
     * V3 counterpart of the list entry point, with the same privilege gate and error key.
     */
    public List<SessionInfoV3> listSessionInfoV3() {
        boolean skipPrivilegeCheck =
            skipForMachineViewPrivilege();
        if (!skipPrivilegeCheck
            && !permissionHelper
            .checkAtLeastOnePrivilegeOnAnyFolder(List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW))) {
            permissionHelper.handleInsufficientPermissionError(
                "inventory.session.read.permission.error",
                null, null);
        }
        return listSessionInfoV3(skipPrivilegeCheck);
    }

    /**
     * Takes the filter from the search context, as the V1 variant does.
     */
    public List<SessionInfoV3> listSessionInfoV3(boolean skipPrivilegeCheck) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }
        return listSessionInfoV3(skipPrivilegeCheck, baseFilter);
    }

    public List<SessionInfoV3> listSessionInfoV3(boolean skipPrivilegeCheck, Filter.BaseFilter baseFilter) {
        // Same pipeline as V1 and V2, reading V3 records and returning them typed as
        // SessionInfoV3.
        List<SessionInfoV3> sessionInfos = sessionReadOperationV3.listSessionInfos(
            null, SessionEnums.SessionOperationType.READ, skipPrivilegeCheck);

        Predicate<SessionInfo> filter = sessionInfo -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }
        Comparator<SessionInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

        return sessionInfos
            .stream()
            .filter(SessionInfo::isPrivilegeCheckPassed)
            .filter(filter)
            .sorted(sorter)
            .collect(Collectors.toList());
    }

    /**
     * Single lookup with the READ operation type. Not-found and permission handling are in
     * getSessionInfoByOperationType.
     */
    public SessionInfo getSessionInfo(String id) {
        return getSessionInfoByOperationType(id, SessionEnums.SessionOperationType.READ);
    }

    public SessionInfoV3 getSessionInfoV3(String id) {
        // V3 lookup with the READ operation type. It follows getSessionInfoByOperationTypeV3.
        return getSessionInfoByOperationTypeV3(id, SessionEnums.SessionOperationType.READ);
    }

    public SessionInfo getSessionInfoByOperationType(
            String id, SessionEnums.SessionOperationType sessionOperationType) {
        // The skip flag always comes from DESKTOP_VIEW here, whichever operation type the caller
        // passes.
        boolean skipPrivilegeCheck =
                skipForMachineViewPrivilege();
        // Null entries from the read helper are dropped, and only the first remaining record is
        // used.
        Optional<SessionInfo> sessionInfo = sessionReadOperationV1
                .listSessionInfos(List.of(id), sessionOperationType, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .findFirst();

        // No record means an unknown id. It is reported as EntityNotFoundException, with the id as
        // the message argument.
        if (sessionInfo.isEmpty()) {
            throw new EntityNotFoundException("inventory.session.find.error", null, id);
        }

        SessionInfo session = sessionInfo.get();
        // A found session whose check failed is reported as a read permission error that carries
        // the id.
        if (!session.isPrivilegeCheckPassed()) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error",
                    null,
                    id);
        }

        return sessionInfo.get();
    }

    public SessionInfoV3 getSessionInfoByOperationTypeV3(
        String id, SessionEnums.SessionOperationType sessionOperationType) {
        // Same DESKTOP_VIEW-based skip flag as the V1 lookup.
        boolean skipPrivilegeCheck =
            skipForMachineViewPrivilege();
        // Mirrors the V1 lookup through the V3 read helper: first non-null record, not-found
        // exception, then the permission check.
        Optional<SessionInfoV3> sessionInfoV3 = sessionReadOperationV3
            .listSessionInfos(List.of(id), sessionOperationType, skipPrivilegeCheck)
            .stream()
            .filter(Objects::nonNull)
            .findFirst();

        if (sessionInfoV3.isEmpty()) {
            throw new EntityNotFoundException("inventory.session.find.error", null, id);
        }

        SessionInfoV3 session = sessionInfoV3.get();
        if (!session.isPrivilegeCheckPassed()) {
            permissionHelper.handleInsufficientPermissionError(
                "inventory.session.read.permission.error",
                null,
                id);
        }

        return sessionInfoV3.get();
    }

    public List<BulkItemResponseInfo> disconnectSessions(List<String> sessionIds) {
        // Gate for the whole batch: the caller needs DESKTOP_MANAGE_VDI_SESSION or
        // FEDERATED_SESSIONS_MANAGE on some folder. It is checked before any session is read.
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.session.disconnect.permission.error",
                null,
                null,
                List.of(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION, AdminPrivilege.FEDERATED_SESSIONS_MANAGE));

        // Whether the caller holds DESKTOP_MANAGE_VDI_SESSION is forwarded as the skip flag for
        // the DISCONNECT read.
        boolean skipPrivilegeCheck = skipPrivilege(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION);
        List<SessionInfo> sessionInfos = sessionReadOperationV1
                .listSessionInfos(sessionIds, SessionEnums.SessionOperationType.DISCONNECT, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Sessions that passed are handled one at a time. A failure becomes an item in the list
        // and does not stop the rest of the batch.
        List<BulkItemResponseInfo> responseInfoList = sessionInfos
                .stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .map(this::disconnectSession)
                .collect(Collectors.toList());

        // Denied sessions become 403 items, and each one also emits an insufficient-permission
        // event.
        List<BulkItemResponseInfo> rbacFailedResponseInfoList = sessionInfos
                .stream()
                .filter(sessionInfo -> !sessionInfo.isPrivilegeCheckPassed())
                .map(sessionInfo ->
                        buildBulkItemResponseForRbacFailure(
                                sessionInfo,
                                "inventory.session.disconnect.permission.error"))
                .collect(Collectors.toList());
        responseInfoList.addAll(rbacFailedResponseInfoList);

        // Not-found items are computed after the first two lists are merged, so denied ids are not
        // reported again as 404. Example: ids [s1, s2, s3], where s1 is disconnected and s2 is
        // denied, yield [s1 OK, s2 FORBIDDEN, s3 NOT_FOUND].
        List<BulkItemResponseInfo> notFoundResponseInfoList =
                buildResponseInfoForSessionIdsNotFound(sessionIds, responseInfoList);
        responseInfoList.addAll(notFoundResponseInfoList);
        return responseInfoList;
    }

    /**
     * Same batch flow as disconnectSessions, using the LOGOFF read. The forced flag applies to
     * every session in the batch.
     */
    public List<BulkItemResponseInfo> logOffSessions(List<String> sessionIds, boolean forced) {
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.session.logoff.permission.error",
                null,
                null,
                List.of(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION, AdminPrivilege.FEDERATED_SESSIONS_MANAGE));

        // The session-manage privilege serves as the skip flag, as it does for disconnect.
        boolean skipPrivilegeCheck = skipPrivilege(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION);
        List<SessionInfo> sessionInfos = sessionReadOperationV1
                .listSessionInfos(sessionIds, SessionEnums.SessionOperationType.LOGOFF, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // forced picks a kill over a normal logout for each permitted session.
        List<BulkItemResponseInfo> responseInfoList = sessionInfos
                .stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .map(sessionInfo -> logOffSession(sessionInfo, forced))
                .collect(Collectors.toList());

        // Denied sessions are reported with the log-off permission key.
        List<BulkItemResponseInfo> rbacFailedResponseInfoList = sessionInfos
                .stream()
                .filter(sessionInfo -> !sessionInfo.isPrivilegeCheckPassed())
                .map(sessionInfo ->
                        buildBulkItemResponseForRbacFailure(
                                sessionInfo,
                                "inventory.session.logoff.permission.error"))
                .collect(Collectors.toList());
        responseInfoList.addAll(rbacFailedResponseInfoList);

        // Requested ids with no item so far become 404 items.
        List<BulkItemResponseInfo> notFoundResponseInfoList =
                buildResponseInfoForSessionIdsNotFound(sessionIds, responseInfoList);
        responseInfoList.addAll(notFoundResponseInfoList);
        return responseInfoList;
    }

    public List<BulkItemResponseInfo> resetSessions(List<String> sessionIds) {
        // Reset needs DESKTOP_REBOOT or FEDERATED_SESSIONS_MANAGE rather than the session-manage
        // privilege.
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.session.reset.permission.error",
                null,
                null,
                List.of(AdminPrivilege.DESKTOP_REBOOT, AdminPrivilege.FEDERATED_SESSIONS_MANAGE));

        // DESKTOP_REBOOT serves as the skip flag for the RESET read.
        boolean skipPrivilegeCheck = skipPrivilege(AdminPrivilege.DESKTOP_REBOOT);
        List<SessionInfo> sessionInfos = sessionReadOperationV1
                .listSessionInfos(sessionIds, SessionEnums.SessionOperationType.RESET, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // This must run before the partition below. For held machines it overwrites the flag that
        // decides whether a session is reset or reported as 403.
        sessionInfos
            .stream()
            .forEach(this::populatePrivilegeCheckForHeldMachineSession);

        // Permitted sessions go through resetRestartSession with RESET.
        List<BulkItemResponseInfo> responseInfoList = sessionInfos
                .stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .map(sessionInfo -> resetRestartSession(sessionInfo, DesktopOperationType.RESET))
                .collect(Collectors.toList());

        // Sessions denied here include held-machine sessions that the override just failed.
        List<BulkItemResponseInfo> rbacFailedResponseInfoList = sessionInfos
                .stream()
                .filter(sessionInfo -> !sessionInfo.isPrivilegeCheckPassed())
                .map(sessionInfo ->
                        buildBulkItemResponseForRbacFailure(
                                sessionInfo,
                                "inventory.session.reset.permission.error"))
                .collect(Collectors.toList());
        responseInfoList.addAll(rbacFailedResponseInfoList);

        // Ids missing from both lists are reported as 404.
        List<BulkItemResponseInfo> notFoundResponseInfoList =
                buildResponseInfoForSessionIdsNotFound(sessionIds, responseInfoList);
        responseInfoList.addAll(notFoundResponseInfoList);
        return responseInfoList;
    }

    // Sessions on held machines pass the check only for admins with forensics and reboot privileges.
    private void populatePrivilegeCheckForHeldMachineSession(SessionInfo sessionInfo) {
        // Only sessions with a machine CN on a machine that DesktopTracker reports as held are
        // touched. All others keep the read helper's result.
        if (sessionInfo.getMachineCn() != null &&
            DesktopTracker.getInstance().isMachineHeld(sessionInfo.getMachineCn())) {
                // Both FORENSICS and DESKTOP_REBOOT are passed in one list to checkPrivileges.
                boolean isForensicAdmin = permissionHelper.checkPrivileges(
                    List.of(AdminPrivilege.FORENSICS, AdminPrivilege.DESKTOP_REBOOT));
                // Sets the flag in both directions. A held-machine session that failed the normal
                // check passes when the check succeeds, and one that passed fails when it does
                // not.
                sessionInfo.setPrivilegeCheckPassed(isForensicAdmin);
        }
    }

    /**
     * Mirrors resetSessions, including the privileges and the held-machine override, but passes
     * RESTART.
     */
    public List<BulkItemResponseInfo> restartSessions(List<String> sessionIds) {
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.session.restart.permission.error",
                null,
                null,
                List.of(AdminPrivilege.DESKTOP_REBOOT, AdminPrivilege.FEDERATED_SESSIONS_MANAGE));

        // DESKTOP_REBOOT serves as the skip flag for the RESTART read.
        boolean skipPrivilegeCheck = skipPrivilege(AdminPrivilege.DESKTOP_REBOOT);
        List<SessionInfo> sessionInfos = sessionReadOperationV1
                .listSessionInfos(sessionIds, SessionEnums.SessionOperationType.RESTART, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // The held-machine override must precede the split into acted-on and denied sessions.
        sessionInfos
            .stream()
            .forEach(this::populatePrivilegeCheckForHeldMachineSession);

        // Permitted sessions go through resetRestartSession with RESTART.
        List<BulkItemResponseInfo> responseInfoList = sessionInfos
                .stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .map(sessionInfo -> resetRestartSession(sessionInfo, DesktopOperationType.RESTART))
                .collect(Collectors.toList());

        // Denied sessions are reported with the restart permission key.
        List<BulkItemResponseInfo> rbacFailedResponseInfoList = sessionInfos
                .stream()
                .filter(sessionInfo -> !sessionInfo.isPrivilegeCheckPassed())
                .map(sessionInfo ->
                        buildBulkItemResponseForRbacFailure(
                                sessionInfo,
                                "inventory.session.restart.permission.error"))
                .collect(Collectors.toList());
        responseInfoList.addAll(rbacFailedResponseInfoList);

        // Ids missing from both lists are reported as 404.
        List<BulkItemResponseInfo> notFoundResponseInfoList =
                buildResponseInfoForSessionIdsNotFound(sessionIds, responseInfoList);
        responseInfoList.addAll(notFoundResponseInfoList);
        return responseInfoList;
    }

    public List<BulkItemResponseInfo> sendMessageToSessions(SessionSendMessageSpec sendMessageSpec) {
        // Uses the session-manage privileges, as disconnect and log-off do.
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.session.send.message.permission.error",
                null,
                null,
                List.of(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION, AdminPrivilege.FEDERATED_SESSIONS_MANAGE));

        boolean skipPrivilegeCheck = skipPrivilege(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION);
        // The ids, text and type are read once from the spec and shared by every session in the
        // batch.
        List<String> sessionIds = sendMessageSpec.getSessionIds();
        String message = sendMessageSpec.getMessage();
        SessionEnums.SessionMessageType messageType = sendMessageSpec.getMessageType();
        // The read uses the SEND_MESSAGE operation type.
        List<SessionInfo> sessionInfos = sessionReadOperationV1
                .listSessionInfos(sessionIds, SessionEnums.SessionOperationType.SEND_MESSAGE, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Each permitted session receives the same message and type.
        List<BulkItemResponseInfo> responseInfoList = sessionInfos
                .stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .map(sessionInfo -> sendMessageToSession(sessionInfo, message, messageType))
                .collect(Collectors.toList());

        // Denied sessions are reported with the send-message permission key.
        List<BulkItemResponseInfo> rbacFailedResponseInfoList = sessionInfos
                .stream()
                .filter(sessionInfo -> !sessionInfo.isPrivilegeCheckPassed())
                .map(sessionInfo ->
                        buildBulkItemResponseForRbacFailure(
                                sessionInfo,
                                "inventory.session.send.message.permission.error"))
                .collect(Collectors.toList());
        responseInfoList.addAll(rbacFailedResponseInfoList);

        // The ids come from the spec, so 404 items echo the ids as the client sent them.
        List<BulkItemResponseInfo> notFoundResponseInfoList =
                buildResponseInfoForSessionIdsNotFound(sessionIds, responseInfoList);
        responseInfoList.addAll(notFoundResponseInfoList);
        return responseInfoList;
    }

    private BulkItemResponseInfo disconnectSession(SessionInfo sessionInfo) {
        // Starts as the failure event and switches to success only after the remote disconnect
        // returns. The finally block therefore records a failure for early returns and for
        // exceptions.
        EventType eventType = EventType.ADMIN_DESKTOP_SESSION_DISCONNECT_FAILED;
        RemoteSession remoteSession = sessionInfo.getRemoteSession();
        String sessionId = sessionInfo.getId();
        String userName = sessionInfo.getUserName();
        String machineName = sessionInfo.getMachineName();
        String domainName = sessionInfo.getDomainName();

        try {
            // An already-disconnected session gets a 400 with no remote call. The finally block
            // still sends the failed-disconnect event.
            if (sessionInfo.getSessionState() == SessionEnums.SessionState.DISCONNECTED) {
                return new BulkItemResponseInfo("inventory.session.disconnect.already.error",
                        null, sessionId, HttpStatus.BAD_REQUEST);
            }

            // Console-protocol sessions cannot be disconnected here and get a 400.
            if (SessionEnums.SessionProtocol.CONSOLE == sessionInfo.getSessionProtocol()) {
                return new BulkItemResponseInfo("inventory.session.disconnect.console.error",
                        null, sessionId, HttpStatus.BAD_REQUEST);
            }

            remoteSession.disconnectSession(RemoteSession.SessionDisconnectReason.DISCONNECT_ADMIN_MANUAL);

            eventType = EventType.ADMIN_DESKTOP_SESSION_DISCONNECTED;
            return new BulkItemResponseInfo(sessionId, HttpStatus.OK);
        } catch (Exception e) {
            String errorMsg = String.format(DISCONNECT_FAILED_MSG, sessionId);
            LOGGER.trace(errorMsg, e);
            return new BulkItemResponseInfo("inventory.session.disconnect.unexpected.error",
                    null, sessionId, HttpStatus.INTERNAL_SERVER_ERROR);
        } finally {
            String domainUserName = domainName + "\\" + userName;
            // The event is keyed by getScaSessionId rather than the REST id.
            createAndSendSessionEvent(
                    eventType, sessionInfo.getScaSessionId(), domainUserName, machineName, null);
        }
    }

    private BulkItemResponseInfo logOffSession(SessionInfo sessionInfo, boolean forced) {
        // Failure event by default, switched to LOGOFF only after the remote call returns.
        EventType eventType = EventType.ADMIN_DESKTOP_SESSION_LOGOFF_FAILED;
        RemoteSession remoteSession = sessionInfo.getRemoteSession();
        String sessionId = sessionInfo.getId();
        String userName = sessionInfo.getUserName();
        String machineName = sessionInfo.getMachineName();
        String domainName = sessionInfo.getDomainName();

        try {
            // Console-protocol sessions cannot be logged off here and get a 400. A failed-logoff
            // event is still sent.
            if (SessionEnums.SessionProtocol.CONSOLE == sessionInfo.getSessionProtocol()) {
                return new BulkItemResponseInfo("inventory.session.logoff.console.error",
                        null, sessionId, HttpStatus.BAD_REQUEST);
            }

            // forced kills the session. Otherwise a normal logout is requested, which can be
            // refused with LogoffBlockedException.
            if (forced) {
                remoteSession.killSession();
            } else {
                remoteSession.logoutSession();
            }

            eventType = EventType.ADMIN_DESKTOP_SESSION_LOGOFF;
            return new BulkItemResponseInfo(sessionId, HttpStatus.OK);
        } catch (OperationFailedException.LogoffBlockedException lbe) {
            String errorMsg = String.format(LOGOFF_OFF_BLOCKED_MSG, lbe.getMessage());
            LOGGER.trace(errorMsg, lbe);
            return new BulkItemResponseInfo("inventory.session.logoff.block.unexpected.error",
                    new Object[] {lbe.getMessage()}, sessionId, HttpStatus.CONFLICT);
        } catch (Exception e) {
            String errorMsg = String.format(LOGOFF_OFF_FAILED_MSG, sessionId);
            LOGGER.trace(errorMsg, e);
            return new BulkItemResponseInfo("inventory.session.logoff.unexpected.error",
                    null, sessionId, HttpStatus.INTERNAL_SERVER_ERROR);
        } finally {
            String domainUserName = domainName + "\\" + userName;
            createAndSendSessionEvent(
                    eventType, sessionInfo.getScaSessionId(), domainUserName, machineName, null);
        }
    }

    private BulkItemResponseInfo resetRestartSession(SessionInfo sessionInfo, DesktopOperationType operationType) {
        RemoteSession remoteSession = sessionInfo.getRemoteSession();
        String sessionId = sessionInfo.getId();
        String machineName = sessionInfo.getMachineName();
        SessionEnums.SessionType sessionType = sessionInfo.getSessionType();
        PoolType poolType = sessionInfo.getPoolType();
        // The failure event follows the operation: RESET_FAILED, or RESTART_FAILED for a restart.
        EventType eventType = EventType.ADMIN_DESKTOP_SESSION_RESET_FAILED;
        if (operationType.equals(DesktopOperationType.RESTART)) {
            eventType = EventType.ADMIN_DESKTOP_SESSION_RESTART_FAILED;
        }

        try {
            // Checks run in order: RDS desktop, unmanaged source, application, non-desktop. The
            // first match returns a 400 without touching the machine, and a null poolType skips
            // the first two checks.
            if (sessionInfo.getSessionType().equals(SessionEnums.SessionType.DESKTOP)
                    && poolType != null
                    && InventoryUtil.getDesktopPoolType(poolType).equals(DesktopPoolEnums.DesktopPoolType.RDS)) {
                return handleResetRestartRdsSession(operationType, sessionId);
            }

            if (poolType != null
                    && InventoryUtil.getDesktopPoolSource(poolType).equals(DesktopPoolEnums.DesktopPoolSource.UNMANAGED)) {
                return handleResetRestartUnmanagedSession(operationType, sessionId);
            }

            if (sessionType.equals(SessionEnums.SessionType.APPLICATION)) {
                return handleResetRestartApplicationSession(operationType, sessionId);
            }

            // Only a DesktopSession reaches the machine operation.
            if (!(remoteSession instanceof DesktopSession)) {
                return new BulkItemResponseInfo("inventory.session.non.desktop.error",
                        null, sessionId, HttpStatus.BAD_REQUEST);
            }

            // The operation targets the machine through the session's server DN.
            DesktopOperationUtil.executeOperation(operationType, remoteSession.getServerDn());
            // The success event is set only after the operation returns, and is chosen by the
            // operation type.
            eventType = EventType.ADMIN_DESKTOP_SESSION_RESET;
            if (operationType.equals(DesktopOperationType.RESTART)) {
                eventType = EventType.ADMIN_DESKTOP_SESSION_RESTARTED;
            }
            return new BulkItemResponseInfo(sessionId, HttpStatus.OK);
        } catch (Exception e) {
            String errorMsg = String.format(RESET_RESTART_FAILED_MSG, operationType.name().toLowerCase(), sessionId);
            LOGGER.trace(errorMsg, e);
            // The 500 error key follows the operation type.
            if (operationType == DesktopOperationType.RESTART) {
                return new BulkItemResponseInfo("inventory.session.restart.unexpected.error",
                                                null, sessionId, HttpStatus.INTERNAL_SERVER_ERROR);
            }
            return new BulkItemResponseInfo("inventory.session.reset.unexpected.error",
                    null, sessionId, HttpStatus.INTERNAL_SERVER_ERROR);
        } finally {
            // No user name is passed, so reset and restart events carry only the machine name and
            // the session id attributes.
            createAndSendSessionEvent(
                    eventType, sessionInfo.getScaSessionId(), null, machineName, null);
        }
    }

    /**
     * Application sessions cannot be reset or restarted. Returns the 400 key that matches the
     * operation.
     */
    private BulkItemResponseInfo handleResetRestartApplicationSession(DesktopOperationType operationType, String sessionId) {
        if (operationType == DesktopOperationType.RESTART) {
            return new BulkItemResponseInfo("inventory.session.restart.application.error",
                    null, sessionId, HttpStatus.BAD_REQUEST);
        }

        return new BulkItemResponseInfo("inventory.session.reset.application.error",
                    null, sessionId, HttpStatus.BAD_REQUEST);
    }

    /**
     * Sessions in unmanaged-source pools are refused with the 400 key that matches the operation.
     */
    private BulkItemResponseInfo handleResetRestartUnmanagedSession(DesktopOperationType operationType, String sessionId) {
        if (operationType == DesktopOperationType.RESTART) {
            return new BulkItemResponseInfo("inventory.session.restart.unmanaged.error",
                    null, sessionId, HttpStatus.BAD_REQUEST);
        }

        return new BulkItemResponseInfo("inventory.session.reset.unmanaged.error",
                    null, sessionId, HttpStatus.BAD_REQUEST);
    }

    /**
     * RDS desktop sessions are refused with the 400 key that matches the operation.
     */
    private BulkItemResponseInfo handleResetRestartRdsSession(DesktopOperationType operationType, String sessionId) {
        if (operationType == DesktopOperationType.RESTART) {
            return new BulkItemResponseInfo("inventory.session.restart.rds.error",
                    null, sessionId, HttpStatus.BAD_REQUEST);
        }

        return new BulkItemResponseInfo("inventory.session.reset.rds.error",
                    null, sessionId, HttpStatus.BAD_REQUEST);
    }

    private BulkItemResponseInfo sendMessageToSession(
            SessionInfo sessionInfo,
            String message,
            SessionEnums.SessionMessageType messageType
    ) {
        // Failure event by default, switched to SENDMSG only after the send returns.
        EventType eventType = EventType.ADMIN_SESSION_SENDMSG_FAILED;
        RemoteSession remoteSession = sessionInfo.getRemoteSession();
        String sessionId = sessionInfo.getId();
        String userName = sessionInfo.getUserName();
        String machineName = sessionInfo.getMachineName();
        String domainName = sessionInfo.getDomainName();

        try {
            // The message type is passed as its enum constant name.
            remoteSession.sendMessage(message, messageType.name());

            eventType = EventType.ADMIN_SESSION_SENDMSG;
            return new BulkItemResponseInfo(sessionId, HttpStatus.OK);
        } catch (Exception e) {
            String errorMsg = String.format(SEND_MESSAGE_FAILED, sessionId);
            LOGGER.trace(errorMsg, e);
            return new BulkItemResponseInfo("inventory.session.send.message.unexpected.error",
                    null, sessionId, HttpStatus.INTERNAL_SERVER_ERROR);
        } finally {
            // Unlike the other actions, the message text is also recorded in the event.
            String domainUserName = domainName + "\\" + userName;
            createAndSendSessionEvent(
                    eventType, sessionInfo.getScaSessionId(), domainUserName, machineName, message);
        }
    }

    /**
     * Builds the attribute map for one audit event and sends it. A null user, machine or message
     * is left out rather than stored.
     */
    private void createAndSendSessionEvent(
            EventType eventType,
            String sessionId,
            String userName,
            String machineName,
            String message
    ) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        if (userName != null) {
            attrs.put(EventAttribute.PROP_USER_NAME, userName);
        }

        if (machineName != null) {
            attrs.put(EventAttribute.PROP_MACHINE_NAME, machineName);
        }

        if (message != null) {
            attrs.put(EventAttribute.PROP_SESSION_MESSAGE, message);
        }

        // The same id fills both the object-id and session-id attributes. Callers pass the SCA
        // session id.
        attrs.put(EventAttribute.PROP_OBJECT_ID, sessionId);
        attrs.put(EventAttribute.PROP_SESSION_ID, sessionId);
        eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Returns a 404 item for each requested id that has no item yet, comparing ids
     * case-insensitively. Example: requested [S1, s2] with an item for s1 gives one 404, for s2. A
     * duplicated requested id that has no item gets one 404 per occurrence.
     */
    private List<BulkItemResponseInfo> buildResponseInfoForSessionIdsNotFound(
            List<String> sessionIds,
            List<BulkItemResponseInfo> responseInfoList
    ) {
        List<String> responseInfoSessionIds = responseInfoList
                .stream()
                .map(BulkItemResponseInfo::getId)
                .map(String::toLowerCase)
                .collect(Collectors.toList());
        return sessionIds
                .stream()
                .filter(id -> !responseInfoSessionIds.contains(id.toLowerCase()))
                .map(id -> new BulkItemResponseInfo("inventory.session.find.error", null, id,
                        HttpStatus.NOT_FOUND))
                .collect(Collectors.toList());
    }

    /**
     * Each denied session sends its own insufficient-permission event before its 403 item is
     * built.
     */
    private BulkItemResponseInfo buildBulkItemResponseForRbacFailure(SessionInfo sessionInfo, String errorKey) {
        permissionHelper.createInsufficientPermissionErrorEvent();
        return new BulkItemResponseInfo(
                errorKey,
                null,
                sessionInfo.getId(),
                HttpStatus.FORBIDDEN);
    }

    /**
     * Checks one privilege through checkPrivileges. The bulk actions pass the result as the skip
     * flag for their read.
     */
    private boolean skipPrivilege(final AdminPrivilege privilege) {
        return permissionHelper.checkPrivileges(List.of(privilege));
    }

    /**
     * The same check, fixed to DESKTOP_VIEW. It is used by the list and lookup reads.
     */
    private boolean skipForMachineViewPrivilege() {
        return permissionHelper.checkPrivileges(List.of(AdminPrivilege.DESKTOP_VIEW));
    }
}
