/*
 * Serves the session inventory. It lists and fetches remote sessions at nine response-model
 * versions and runs bulk disconnect, log-off, reset, restart and send-message actions on them.
 * Every read goes through a per-version SessionReadOperation, which returns models already marked
 * with whether the caller passed the per-session privilege check. List methods drop the failed
 * models, get methods send them to the permission error handler, and bulk methods answer them with
 * 403 items. Bulk methods enforce a folder-level privilege, work out a skip flag, read the
 * targets, act on each permitted one and append forbidden and not-found items to one list. Every
 * action attempt on a permitted session sends an audit event from a finally block; the search
 * filter and sort order come from the request-scoped QueryContextHolder.
 */
package com.solbevo.vdi.rest.inventory.service;

import static com.solbevo.vdi.rest.inventory.util.InventoryUtil.getDesktopPoolSource;
import static com.solbevo.vdi.sessionclientapi.DesktopOperationType.RESET;
import static com.solbevo.vdi.sessionclientapi.DesktopOperationType.RESTART;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.desktoptracker.DesktopOperationUtil;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolType;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.helper.GlobalAssignmentHelper;
import com.solbevo.vdi.rest.inventory.helper.SessionReadOperation;
import com.solbevo.vdi.rest.inventory.helper.SessionReadOperationV1;
import com.solbevo.vdi.rest.inventory.helper.SessionReadOperationV2;
import com.solbevo.vdi.rest.inventory.helper.SessionReadOperationV3;
import com.solbevo.vdi.rest.inventory.helper.SessionReadOperationV4;
import com.solbevo.vdi.rest.inventory.helper.SessionReadOperationV5;
import com.solbevo.vdi.rest.inventory.helper.SessionReadOperationV6;
import com.solbevo.vdi.rest.inventory.helper.SessionReadOperationV7;
import com.solbevo.vdi.rest.inventory.helper.SessionReadOperationV8;
import com.solbevo.vdi.rest.inventory.helper.SessionReadOperationV9;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionMessageType;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionOperationType;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionProtocol;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionState;
import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionType;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV2;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV3;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV4;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV5;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV6;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV7;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV8;
import com.solbevo.vdi.rest.inventory.model.SessionInfoV9;
import com.solbevo.vdi.rest.inventory.model.SessionSendMessageSpec;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.sessionclientapi.DesktopOperationType;
import com.solbevo.vdi.sessionclientapi.DesktopSession;
import com.solbevo.vdi.sessionclientapi.OperationFailedException.LogoffBlockedException;
import com.solbevo.vdi.sessionclientapi.RemoteSession;
import com.solbevo.vdi.sessionclientapi.RemoteSession.SessionDisconnectReason;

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
 * Spring service bean. The read-operation instances are built once in the constructor and shared
 * by all requests for the bean's lifetime.
 */
@Service
public class SessionService {

    private static final Logger LOGGER = Logger.getLogger(SessionService.class);
    /**
     * Trace-log format strings. The disconnect, failed-logoff and send-message ones take only the
     * session id, while LOGOFF_OFF_BLOCKED_MSG takes the blocking exception's message instead.
     */
    private static final String DISCONNECT_FAILED_MSG = "Failed to disconnect Session with Id: %s";
    private static final String LOGOFF_OFF_BLOCKED_MSG = "Session logging off was blocked for reason: %s";
    private static final String LOGOFF_OFF_FAILED_MSG = "Failed to log off Session with Id: %s";
    private static final String SEND_MESSAGE_FAILED = "Failed to send message to Session with Id: %s";
    /**
     * Takes the lowercased operation name and then the id, so a failed RESTART on session s1 logs
     * "Failed to perform restart on Session with Id: s1".
     */
    private static final String RESET_RESTART_FAILED_MSG = "Failed to perform %s on Session with Id: %s";

    private final RestEventLogger eventLogger;
    private final PermissionHelper permissionHelper;
    /**
     * The filter and sorter are typed on the base SessionInfo and reused for every version's list.
     * This compiles because each SessionInfoVn stream accepts a Predicate and Comparator of its
     * supertype.
     */
    private final FilterHelper<SessionInfo> filterHelper;
    private final SortingHelper<SessionInfo> sortingHelper;
    /**
     * One read operation per response-model version. Each list or get method reads through its own
     * version, while the bulk actions read through V1 or through the latest alias.
     */
    private final SessionReadOperation<SessionInfo> sessionReadOperationV1;
    private final SessionReadOperation<SessionInfoV2> sessionReadOperationV2;
    private final SessionReadOperation<SessionInfoV3> sessionReadOperationV3;
    private final SessionReadOperation<SessionInfoV4> sessionReadOperationV4;
    private final SessionReadOperation<SessionInfoV5> sessionReadOperationV5;
    private final SessionReadOperation<SessionInfoV6> sessionReadOperationV6;
    private final SessionReadOperation<SessionInfoV7> sessionReadOperationV7;
    private final SessionReadOperation<SessionInfoV8> sessionReadOperationV8;
    private final SessionReadOperation<SessionInfoV9> sessionReadOperationV9;

    /**
     * Alias for the newest read operation, used by disconnect, log-off and send-message; reset and
     * restart read through V1 instead. The wildcard type lets callers consume the results only as
     * SessionInfo.
     */
    private final SessionReadOperation<? extends SessionInfo> latestSessionReadOperation;

    /**
     * Every read operation receives the same settings, permission and global-assignment helpers,
     * and only V9 also takes the application-pool utility. The latest alias is assigned last, so
     * it refers to the V9 instance that was just built.
     */
    @Autowired
    public SessionService(
            SettingsHelper settingsHelper,
            RestEventLogger eventLogger,
            PermissionHelper permissionHelper,
            FilterHelper<SessionInfo> filterHelper,
            GlobalAssignmentHelper globalAssignmentHelper,
            SortingHelper<SessionInfo> sortingHelper,
            ApplicationPoolUtil applicationPoolUtil) {
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
        this.sessionReadOperationV1 = new SessionReadOperationV1<>(
                settingsHelper, permissionHelper, globalAssignmentHelper);
        this.sessionReadOperationV2 = new SessionReadOperationV2<>(
                settingsHelper, permissionHelper, globalAssignmentHelper);
        this.sessionReadOperationV3 = new SessionReadOperationV3<>(
                settingsHelper, permissionHelper, globalAssignmentHelper);
        this.sessionReadOperationV4 = new SessionReadOperationV4<>(
                settingsHelper, permissionHelper, globalAssignmentHelper);
        this.sessionReadOperationV5 = new SessionReadOperationV5<>(
                settingsHelper, permissionHelper, globalAssignmentHelper);
        this.sessionReadOperationV6 = new SessionReadOperationV6<>(
                settingsHelper, permissionHelper, globalAssignmentHelper);
        this.sessionReadOperationV7 = new SessionReadOperationV7<>(
                settingsHelper, permissionHelper, globalAssignmentHelper);
        this.sessionReadOperationV8 = new SessionReadOperationV8<>(
                settingsHelper, permissionHelper, globalAssignmentHelper);
        this.sessionReadOperationV9 = new SessionReadOperationV9<>(
                settingsHelper, permissionHelper, globalAssignmentHelper,
                applicationPoolUtil);
        this.latestSessionReadOperation = this.sessionReadOperationV9;
    }

    /**
     * V1 list entry point. A caller who holds DESKTOP_VIEW per checkPrivileges gets the skip flag.
     * Otherwise the caller must hold DESKTOP_VIEW or FEDERATED_SESSIONS_VIEW on at least one
     * folder; failing that, the read permission error handler is called with no id.
     */
    public List<SessionInfo> listSessionInfo() {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        if (!skipPrivilegeCheck && !permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(
                List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW))) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, null);
        }
        // The skip flag travels down to the read operation, which uses it when marking each
        // session's own privilege result.
        return listSessionInfo(skipPrivilegeCheck);
    }

    /**
     * Takes the filter from the request's search context when one is present. With no context the
     * filter stays null, and every permitted session is kept.
     */
    public List<SessionInfo> listSessionInfo(boolean skipPrivilegeCheck) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder
                .getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get()
                    .getFilter();
        }
        return listSessionInfo(skipPrivilegeCheck, baseFilter);
    }

    /**
     * Reads every session at V1. It keeps those that passed their privilege check and match the
     * filter, then sorts them by the request's sort context.
     */
    public List<SessionInfo> listSessionInfo(boolean skipPrivilegeCheck, Filter.BaseFilter baseFilter) {

        // A null id list asks the read operation for all sessions rather than for specific ids.
        List<SessionInfo> sessionInfos = this.sessionReadOperationV1.listSessionInfos(null,
                SessionOperationType.READ, skipPrivilegeCheck);

        // Filter Settings
        Predicate<SessionInfo> filter = session -> true;
        // Without a filter, the always-true predicate above keeps every session.
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        // Sort Settings
        Comparator<SessionInfo> sorter = sortingHelper
                .createComparator(QueryContextHolder.getSortingContextHolder());

        // The privilege flag is applied before the user filter, so sessions the caller may not see
        // vanish without an error, unlike on the get-by-id path.
        List<SessionInfo> result = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .filter(filter)
                .sorted(sorter)
                .collect(Collectors.toList());

        // Gets the count left after both filters. For example, 12 sessions read, 3 failing the
        // privilege check and 4 not matching the filter give 5.
        PaginationUtils.setHasMoreRecordsHeader(result.size());

        return result;
    }

    /**
     * V2 list entry point. It uses the same gate as V1: global DESKTOP_VIEW sets the skip flag,
     * otherwise one of the two view privileges must be held on some folder.
     */
    public List<SessionInfoV2> listSessionInfoV2() {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        if (!skipPrivilegeCheck && !permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(
                List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW))) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, null);
        }
        return listSessionInfoV2(skipPrivilegeCheck);
    }

    /**
     * Pulls the optional search filter from QueryContextHolder and leaves it null when there is
     * none.
     */
    public List<SessionInfoV2> listSessionInfoV2(boolean skipPrivilegeCheck) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder
                .getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get()
                    .getFilter();
        }
        return listSessionInfoV2(skipPrivilegeCheck, baseFilter);
    }

    /**
     * V2 list. It reads all sessions through the V2 operation and applies the base-type predicate
     * and comparator to the V2 models.
     */
    public List<SessionInfoV2> listSessionInfoV2(boolean skipPrivilegeCheck, Filter.BaseFilter baseFilter) {

        List<SessionInfoV2> sessionInfos = this.sessionReadOperationV2.listSessionInfos(null,
                SessionOperationType.READ, skipPrivilegeCheck);

        // Filter Settings
        Predicate<SessionInfo> filter = session -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        // Sort Settings
        Comparator<SessionInfo> sorter = sortingHelper
                .createComparator(QueryContextHolder.getSortingContextHolder());

        // The order is privilege flag, then filter, then sort, as in every list version. Sorting
        // last means only the kept sessions are compared.
        List<SessionInfoV2> result = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .filter(filter)
                .sorted(sorter)
                .collect(Collectors.toList());

        // The pagination header receives the post-filter count.
        PaginationUtils.setHasMoreRecordsHeader(result.size());

        return result;
    }

    /**
     * V3 list entry point, using the same folder-level read gate and skip-flag rule as the other
     * versions.
     */
    public List<SessionInfoV3> listSessionInfoV3() {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        if (!skipPrivilegeCheck && !permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(
                List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW))) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, null);
        }
        return listSessionInfoV3(skipPrivilegeCheck);
    }

    /**
     * With no search context present, a null filter is passed on and later replaced by the
     * always-true predicate.
     */
    public List<SessionInfoV3> listSessionInfoV3(boolean skipPrivilegeCheck) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder
                .getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get()
                    .getFilter();
        }
        return listSessionInfoV3(skipPrivilegeCheck, baseFilter);
    }

    /**
     * V3 list. The read is unscoped (null ids) with the READ operation type, then filtered and
     * sorted as in V1.
     */
    public List<SessionInfoV3> listSessionInfoV3(boolean skipPrivilegeCheck, Filter.BaseFilter baseFilter) {

        List<SessionInfoV3> sessionInfos = this.sessionReadOperationV3.listSessionInfos(null,
                SessionOperationType.READ, skipPrivilegeCheck);

        // Filter Settings
        Predicate<SessionInfo> filter = session -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        // Sort Settings
        Comparator<SessionInfo> sorter = sortingHelper
                .createComparator(QueryContextHolder.getSortingContextHolder());

        // Models that failed their privilege check are dropped here before the request filter sees
        // them.
        List<SessionInfoV3> result = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .filter(filter)
                .sorted(sorter)
                .collect(Collectors.toList());

        // The header reflects the size of the V3 result after filtering.
        PaginationUtils.setHasMoreRecordsHeader(result.size());

        return result;
    }

    /**
     * Reads one V1 session by id using the READ operation type.
     */
    public SessionInfo getSessionInfo(String id) {
        return getSessionInfoByOperationType(id, SessionOperationType.READ);
    }

    /**
     * Reads one V3 session by id using the READ operation type.
     */
    public SessionInfoV3 getSessionInfoV3(String id) {
        return getSessionInfoByOperationTypeV3(id, SessionOperationType.READ);
    }

    /**
     * Looks up one session through V1. The read operation gets a one-element id list, null entries
     * are removed and the first remaining model is used. Unlike the list entry points, no
     * folder-level gate runs here; the per-session flag alone decides.
     */
    public SessionInfo getSessionInfoByOperationType(
            String id, SessionOperationType sessionOperationType) {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        Optional<SessionInfo> sessionInfo = this.sessionReadOperationV1
                .listSessionInfos(List.of(id), sessionOperationType, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .findFirst();

        // When no model comes back, EntityNotFoundException is thrown with the id, so an unknown
        // id never reaches the permission branch.
        if (sessionInfo.isEmpty()) {
            throw new EntityNotFoundException("inventory.session.find.error", null, id);
        }

        SessionInfo session = sessionInfo.get();
        // A session that exists but failed its check goes to the permission error handler with its
        // id, rather than being hidden as it is in the lists.
        if (!session.isPrivilegeCheckPassed()) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, id);
        }
        return sessionInfo.get();
    }

    /**
     * V3 form of the single lookup: one-id read, nulls dropped, first model taken, not-found
     * thrown, and a failed flag sent to the permission handler.
     */
    public SessionInfoV3 getSessionInfoByOperationTypeV3(
            String id, SessionOperationType sessionOperationType) {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        Optional<SessionInfoV3> sessionInfoV3 = this.sessionReadOperationV3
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
                    "inventory.session.read.permission.error", null, id);
        }
        return sessionInfoV3.get();
    }

    /**
     * Bulk disconnect. It needs DESKTOP_MANAGE_VDI_SESSION or FEDERATED_SESSIONS_MANAGE on some
     * folder, and holding DESKTOP_MANAGE_VDI_SESSION per checkPrivileges sets the skip flag for
     * the per-session checks.
     */
    public List<BulkItemResponseInfo> disconnectSessions(List<String> sessionIds) {
        this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.session.disconnect.permission.error",
                null, null,
                List.of(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION,
                        AdminPrivilege.FEDERATED_SESSIONS_MANAGE));
        boolean skipPrivilegeCheck = this.skipPrivilege(
                AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION);

        // A null id list means every session in the current filtered listing, so the request's
        // search filter picks the targets.
        if (sessionIds == null) {
            sessionIds = getFilteredSessionIds(skipPrivilegeCheck);
        }

        // Reads the targets through the latest operation with the DISCONNECT type and removes null
        // models before the list is split.
        List<? extends SessionInfo> sessionInfos = this.latestSessionReadOperation
                .listSessionInfos(sessionIds, SessionOperationType.DISCONNECT, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Only sessions that passed their check are acted on, and each one yields exactly one
        // response item.
        List<BulkItemResponseInfo> responseInfoList = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .map(this::disconnectSession)
                .collect(Collectors.toList());

        // Every session that failed its check yields a 403 item and its own
        // insufficient-permission event.
        List<BulkItemResponseInfo> rbacFailedResponseInfoList = sessionInfos.stream()
                .filter(session -> !session.isPrivilegeCheckPassed())
                .map(session -> buildBulkItemResponseForRbacFailure(session,
                        "inventory.session.disconnect.permission.error"))
                .collect(Collectors.toList());
        // The response order is action results, then forbidden items, then not-found items.
        responseInfoList.addAll(rbacFailedResponseInfoList);

        if (sessionIds != null) {
            // Requested ids with no item so far are reported as NOT_FOUND. When the ids came from
            // the listing, a session that ended before this read lands here.
            List<BulkItemResponseInfo> notFoundResponseInfoList = buildResponseInfoForSessionIdsNotFound(
                    sessionIds, responseInfoList);
            responseInfoList.addAll(notFoundResponseInfoList);
        }

        return responseInfoList;
    }

    /**
     * Bulk log-off. It uses the same privilege gate and flow as disconnect, and passes forced
     * through to each session to choose a kill over a normal logout.
     */
    public List<BulkItemResponseInfo> logOffSessions(List<String> sessionIds, boolean forced) {
        this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.session.logoff.permission.error",
                null,
                null,
                List.of(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION,
                        AdminPrivilege.FEDERATED_SESSIONS_MANAGE));

        boolean skipPrivilegeCheck = this.skipPrivilege(
                AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION);

        if (sessionIds == null) {
            // As with disconnect, a null id list falls back to every session of the filtered
            // listing.
            sessionIds = getFilteredSessionIds(skipPrivilegeCheck);
        }

        // Reads the targets through the latest operation, this time with the LOGOFF operation
        // type.
        List<? extends SessionInfo> sessionInfos = this.latestSessionReadOperation
                .listSessionInfos(sessionIds, SessionOperationType.LOGOFF, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Each permitted session is logged off individually, so one failure only changes that
        // session's item.
        List<BulkItemResponseInfo> responseInfoList = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .map(session -> logOffSession(session, forced))
                .collect(Collectors.toList());

        // Forbidden sessions get 403 items carrying the log-off permission key.
        List<BulkItemResponseInfo> rbacFailedResponseInfoList = sessionInfos.stream()
                .filter(session -> !session.isPrivilegeCheckPassed())
                .map(session -> buildBulkItemResponseForRbacFailure(session,
                        "inventory.session.logoff.permission.error"))
                .collect(Collectors.toList());
        responseInfoList.addAll(rbacFailedResponseInfoList);

        if (sessionIds != null) {
            // Ids matched neither by an action item nor by a 403 item become NOT_FOUND items.
            List<BulkItemResponseInfo> notFoundResponseInfoList = buildResponseInfoForSessionIdsNotFound(
                    sessionIds, responseInfoList);
            responseInfoList.addAll(notFoundResponseInfoList);
        }

        return responseInfoList;
    }

    /**
     * Resets the machines behind the given sessions. This path reads through V1, and a null id
     * list means every session in the filtered V8 listing, as in disconnectSessions. Machines on
     * hold get an extra privilege check.
     */
    public List<BulkItemResponseInfo> resetSessions(List<String> sessionIds) {
        // Needs DESKTOP_REBOOT or FEDERATED_SESSIONS_MANAGE on some folder. The skip flag depends
        // on DESKTOP_REBOOT alone.
        this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.session.reset.permission.error", null, null,
                List.of(AdminPrivilege.DESKTOP_REBOOT,
                        AdminPrivilege.FEDERATED_SESSIONS_MANAGE));
        boolean skipPrivilegeCheck = this.skipPrivilege(
                AdminPrivilege.DESKTOP_REBOOT);

        if (sessionIds == null) {
            sessionIds = getFilteredSessionIds(skipPrivilegeCheck);
        }

        // Reads with the RESET operation type. The resulting models are changed by the
        // held-machine step below before they are split.
        List<SessionInfo> sessionInfos = this.sessionReadOperationV1
                .listSessionInfos(sessionIds, SessionOperationType.RESET, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // For reset and restart need to inspect privileges for machines that are held by a
        // forensic admin
        sessionInfos.stream()
                .forEach(this::populatePrivilegeCheckForHeldMachineSession);

        // Runs after the held-machine pass, so the flag it reads may differ from the one the read
        // operation set.
        List<BulkItemResponseInfo> responseInfoList = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .map(session -> resetRestartSession(session, RESET))
                .collect(Collectors.toList());

        // Reset-specific 403 items for sessions whose final flag is false.
        List<BulkItemResponseInfo> rbacFailedResponseInfoList = sessionInfos.stream()
                .filter(session -> !session.isPrivilegeCheckPassed())
                .map(session -> buildBulkItemResponseForRbacFailure(session,
                        "inventory.session.reset.permission.error"))
                .collect(Collectors.toList());
        responseInfoList.addAll(rbacFailedResponseInfoList);

        // Here sessionIds is either the caller's list or the one taken from the listing. Ids are
        // matched against all items so far without regard to case.
        List<BulkItemResponseInfo> notFoundResponseInfoList = buildResponseInfoForSessionIdsNotFound(
                sessionIds, responseInfoList);
        responseInfoList.addAll(notFoundResponseInfoList);

        return responseInfoList;
    }

    /**
     * Acts only on sessions with a machine CN whose machine DesktopTracker reports as held. For
     * those, the checkPrivileges result on FORENSICS and DESKTOP_REBOOT replaces the flag from the
     * read, which can turn a failed session into a passed one or the reverse. It is evaluated once
     * per held session.
     */
    private void populatePrivilegeCheckForHeldMachineSession(SessionInfo session) {
        if (session.getMachineCn() != null && DesktopTracker.getInstance()
                .isMachineHeld(session.getMachineCn())) {
            boolean isForensicAdmin = this.permissionHelper.checkPrivileges(
                    List.of(AdminPrivilege.FORENSICS, AdminPrivilege.DESKTOP_REBOOT));
            session.setPrivilegeCheckPassed(isForensicAdmin);
        }
    }

    /**
     * Bulk restart. It matches resetSessions but uses the RESTART read type, the restart error
     * keys and RESTART for each session.
     */
    public List<BulkItemResponseInfo> restartSessions(List<String> sessionIds) {
        this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.session.restart.permission.error", null, null,
                List.of(AdminPrivilege.DESKTOP_REBOOT,
                        AdminPrivilege.FEDERATED_SESSIONS_MANAGE));
        boolean skipPrivilegeCheck = this.skipPrivilege(
                AdminPrivilege.DESKTOP_REBOOT);

        if (sessionIds == null) {
            sessionIds = getFilteredSessionIds(skipPrivilegeCheck);
        }

        // Reads through V1, like reset, rather than through the latest alias.
        List<SessionInfo> sessionInfos = this.sessionReadOperationV1
                .listSessionInfos(sessionIds, SessionOperationType.RESTART, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // For reset and restart need to inspect privileges for machines that are held by a
        // forensic admin
        sessionInfos.stream()
                .forEach(this::populatePrivilegeCheckForHeldMachineSession);

        // Each permitted session goes through the shared reset/restart routine with RESTART.
        List<BulkItemResponseInfo> responseInfoList = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .map(session -> resetRestartSession(session, RESTART))
                .collect(Collectors.toList());

        List<BulkItemResponseInfo> rbacFailedResponseInfoList = sessionInfos.stream()
                .filter(session -> !session.isPrivilegeCheckPassed())
                .map(session -> buildBulkItemResponseForRbacFailure(session,
                        "inventory.session.restart.permission.error"))
                .collect(Collectors.toList());
        responseInfoList.addAll(rbacFailedResponseInfoList);

        // Missing ids are matched case-insensitively against every item so far, then reported as
        // NOT_FOUND.
        List<BulkItemResponseInfo> notFoundResponseInfoList = buildResponseInfoForSessionIdsNotFound(
                sessionIds, responseInfoList);
        responseInfoList.addAll(notFoundResponseInfoList);

        return responseInfoList;
    }

    /**
     * Bulk message send. It has the same privilege gate as disconnect, and the ids, text and type
     * all come from the spec.
     */
    public List<BulkItemResponseInfo> sendMessageToSessions(SessionSendMessageSpec sendMessageSpec) {
        this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "inventory.session.send.message.permission.error",
                null, null,
                List.of(AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION,
                        AdminPrivilege.FEDERATED_SESSIONS_MANAGE));
        boolean skipPrivilegeCheck = this.skipPrivilege(
                AdminPrivilege.DESKTOP_MANAGE_VDI_SESSION);

        List<String> sessionIds = sendMessageSpec.getSessionIds();
        String message = sendMessageSpec.getMessage();
        SessionMessageType messageType = sendMessageSpec.getMessageType();

        // A spec without ids targets every session in the filtered listing.
        if (sessionIds == null) {
            sessionIds = getFilteredSessionIds(skipPrivilegeCheck);
        }

        // Reads the targets with the SEND_MESSAGE operation type through the latest operation.
        List<? extends SessionInfo> sessionInfos = this.latestSessionReadOperation
                .listSessionInfos(sessionIds, SessionOperationType.SEND_MESSAGE,
                        skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // The same text and type are sent to every permitted session in turn.
        List<BulkItemResponseInfo> responseInfoList = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .map(session -> sendMessageToSession(session, message, messageType))
                .collect(Collectors.toList());

        List<BulkItemResponseInfo> rbacFailedResponseInfoList = sessionInfos.stream()
                .filter(session -> !session.isPrivilegeCheckPassed())
                .map(session -> buildBulkItemResponseForRbacFailure(session,
                        "inventory.session.send.message.permission.error"))
                .collect(Collectors.toList());
        responseInfoList.addAll(rbacFailedResponseInfoList);

        if (sessionIds != null) {
            // As in the other bulk paths, requested ids without any item become NOT_FOUND items.
            List<BulkItemResponseInfo> notFoundResponseInfoList = buildResponseInfoForSessionIdsNotFound(
                    sessionIds, responseInfoList);
            responseInfoList.addAll(notFoundResponseInfoList);
        }

        return responseInfoList;
    }

    /**
     * Collects the ids of the V8 listing under the current search filter and sort. It calls the
     * flag overload, so the folder-level read gate of the no-argument V8 list is not run and the
     * caller's skip flag is reused. Being a list call, it also sets the pagination header from its
     * count.
     */
    private List<String> getFilteredSessionIds(boolean skipPrivilegeCheck) {
        return listSessionInfoV8(skipPrivilegeCheck).stream()
                .map(SessionInfo::getId)
                .toList();
    }

    /**
     * Disconnects one permitted session and returns its item. The event type starts as the failure
     * type and is switched only after the remote call returns.
     */
    private BulkItemResponseInfo disconnectSession(SessionInfo sessionInfo) {
        EventType eventType = EventType.ADMIN_DESKTOP_SESSION_DISCONNECT_FAILED;
        RemoteSession remoteSession = sessionInfo.getRemoteSession();
        String sessionId = sessionInfo.getId();
        String userName = sessionInfo.getUserName();
        String machineName = sessionInfo.getMachineName();
        String domainName = sessionInfo.getDomainName();
        try {

            // An already disconnected session gets a 400 item. The finally block still runs, so a
            // DISCONNECT_FAILED event is sent for it.
            if (sessionInfo.getSessionState() == SessionState.DISCONNECTED) {
                return new BulkItemResponseInfo(
                        "inventory.session.disconnect.already.error", null,
                        sessionId, HttpStatus.BAD_REQUEST);
            }

            // Console-protocol sessions also get a 400 item and a failure event.
            if (SessionProtocol.CONSOLE == sessionInfo.getSessionProtocol()) {
                return new BulkItemResponseInfo(
                        "inventory.session.disconnect.console.error", null, sessionId,
                        HttpStatus.BAD_REQUEST);
            }

            // If this throws, the event type is never switched and the catch block builds a 500
            // item.
            remoteSession
                    .disconnectSession(SessionDisconnectReason.DISCONNECT_ADMIN_MANUAL);
            eventType = EventType.ADMIN_DESKTOP_SESSION_DISCONNECTED;
            return new BulkItemResponseInfo(sessionId, HttpStatus.OK);

        } catch (Exception e) {
            String errorMsg = String.format(DISCONNECT_FAILED_MSG, sessionId);
            LOGGER.trace(errorMsg, e);
            return new BulkItemResponseInfo(
                    "inventory.session.disconnect.unexpected.error", null,
                    sessionId, HttpStatus.INTERNAL_SERVER_ERROR);
        } finally {
            // The user attribute is written as domain backslash user; for example, domain CORP and
            // user alice give CORP\alice. The SCA session id, not the REST id, is used as the
            // event's session id.
            String domainUserName = domainName + "\\" + userName;
            createAndSendSessionEvent(eventType, sessionInfo.getScaSessionId(),
                    domainUserName, machineName, null);
        }
    }

    /**
     * Logs off one permitted session. forced chooses killSession over logoutSession, and only the
     * console check comes first; the session state is not checked here.
     */
    private BulkItemResponseInfo logOffSession(SessionInfo sessionInfo, boolean forced) {
        EventType eventType = EventType.ADMIN_DESKTOP_SESSION_LOGOFF_FAILED;
        RemoteSession remoteSession = sessionInfo.getRemoteSession();
        String sessionId = sessionInfo.getId();
        String userName = sessionInfo.getUserName();
        String machineName = sessionInfo.getMachineName();
        String domainName = sessionInfo.getDomainName();
        try {

            if (SessionProtocol.CONSOLE == sessionInfo.getSessionProtocol()) {
                return new BulkItemResponseInfo(
                        "inventory.session.logoff.console.error", null, sessionId,
                        HttpStatus.BAD_REQUEST);
            }

            if (forced) {
                remoteSession.killSession();
            } else {
                remoteSession.logoutSession();
            }
            eventType = EventType.ADMIN_DESKTOP_SESSION_LOGOFF;
            return new BulkItemResponseInfo(sessionId, HttpStatus.OK);

        } catch (LogoffBlockedException lbe) {
            String errorMsg = String.format(LOGOFF_OFF_BLOCKED_MSG, lbe.getMessage());
            LOGGER.trace(errorMsg, lbe);
            return new BulkItemResponseInfo(
                    "inventory.session.logoff.block.unexpected.error",
                    new Object[] { lbe.getMessage() }, sessionId,
                    HttpStatus.CONFLICT);
        } catch (Exception e) {
            String errorMsg = String.format(LOGOFF_OFF_FAILED_MSG, sessionId);
            LOGGER.trace(errorMsg, e);
            return new BulkItemResponseInfo(
                    "inventory.session.logoff.unexpected.error", null, sessionId,
                    HttpStatus.INTERNAL_SERVER_ERROR);
        } finally {
            // The event is sent for every outcome, including the 400 console case, the 409 and the
            // 500.
            String domainUserName = domainName + "\\" + userName;
            createAndSendSessionEvent(eventType, sessionInfo.getScaSessionId(),
                    domainUserName, machineName, null);
        }
    }

    /**
     * Resets or restarts the machine behind one session. The starting event type is the failure
     * variant that matches the operation.
     */
    private BulkItemResponseInfo resetRestartSession(
            SessionInfo sessionInfo, DesktopOperationType operationType) {
        RemoteSession remoteSession = sessionInfo.getRemoteSession();
        String sessionId = sessionInfo.getId();
        String machineName = sessionInfo.getMachineName();
        SessionType sessionType = sessionInfo.getSessionType();
        PoolType poolType = sessionInfo.getPoolType();
        EventType eventType = EventType.ADMIN_DESKTOP_SESSION_RESET_FAILED;
        if (operationType.equals(DesktopOperationType.RESTART)) {
            eventType = EventType.ADMIN_DESKTOP_SESSION_RESTART_FAILED;
        }
        try {

            // The checks run in a fixed order: RDS-pool desktop sessions, then any
            // unmanaged-source pool, then application sessions, then anything that is not a
            // DesktopSession, and each returns 400. For example, an application session in an
            // unmanaged pool gets the unmanaged error, not the application one. A null pool type
            // skips the first two checks.
            if (sessionInfo.getSessionType()
                    .equals(SessionType.DESKTOP)
                    && poolType != null && InventoryUtil.getDesktopPoolType(poolType)
                            .equals(DesktopPoolEnums.DesktopPoolType.RDS)) {
                return handleResetRestartRdsSession(operationType, sessionId);
            }

            if (poolType != null && getDesktopPoolSource(poolType)
                    .equals(DesktopPoolEnums.DesktopPoolSource.UNMANAGED)) {
                return handleResetRestartUnmanagedSession(operationType, sessionId);
            }

            // A null session type makes this equals call, or the one above, throw inside the try,
            // so it ends as a 500 item.
            if (sessionType.equals(SessionType.APPLICATION)) {
                return handleResetRestartApplicationSession(operationType, sessionId);
            }
            if (!(remoteSession instanceof DesktopSession)) {
                return new BulkItemResponseInfo(
                        "inventory.session.non.desktop.error", null, sessionId,
                        HttpStatus.BAD_REQUEST);
            }

            // Runs the operation against the session's server DN. Only after it returns does the
            // event type become RESET or RESTARTED.
            DesktopOperationUtil.executeOperation(operationType,
                    remoteSession.getServerDn());
            eventType = EventType.ADMIN_DESKTOP_SESSION_RESET;
            if (operationType.equals(DesktopOperationType.RESTART)) {
                eventType = EventType.ADMIN_DESKTOP_SESSION_RESTARTED;
            }
            return new BulkItemResponseInfo(sessionId, HttpStatus.OK);

        } catch (Exception e) {
            // The operation name is lowercased for the log line, and the error key is chosen by
            // operation type.
            String errorMsg = String.format(RESET_RESTART_FAILED_MSG,
                    operationType.name().toLowerCase(), sessionId);
            LOGGER.trace(errorMsg, e);
            if (operationType == DesktopOperationType.RESTART) {
                return new BulkItemResponseInfo(
                        "inventory.session.restart.unexpected.error", null, sessionId,
                        HttpStatus.INTERNAL_SERVER_ERROR);
            } else {
                return new BulkItemResponseInfo(
                        "inventory.session.reset.unexpected.error", null, sessionId,
                        HttpStatus.INTERNAL_SERVER_ERROR);
            }
        } finally {
            // No user name is passed, so reset and restart events carry the machine name and the
            // ids only.
            createAndSendSessionEvent(eventType, sessionInfo.getScaSessionId(), null,
                    machineName, null);
        }
    }

    /**
     * Application sessions are refused with a 400 item keyed by operation.
     */
    private BulkItemResponseInfo handleResetRestartApplicationSession(
            DesktopOperationType operationType, String sessionId) {
        if (operationType == DesktopOperationType.RESTART) {
            return new BulkItemResponseInfo(
                    "inventory.session.restart.application.error", null, sessionId,
                    HttpStatus.BAD_REQUEST);
        } else {
            return new BulkItemResponseInfo(
                    "inventory.session.reset.application.error", null, sessionId,
                    HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Sessions in unmanaged-source pools are refused with a 400 item keyed by operation.
     */
    private BulkItemResponseInfo handleResetRestartUnmanagedSession(
            DesktopOperationType operationType, String sessionId) {
        if (operationType == DesktopOperationType.RESTART) {
            return new BulkItemResponseInfo(
                    "inventory.session.restart.unmanaged.error", null, sessionId,
                    HttpStatus.BAD_REQUEST);
        } else {
            return new BulkItemResponseInfo(
                    "inventory.session.reset.unmanaged.error", null, sessionId,
                    HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Desktop sessions in RDS pools are refused with a 400 item keyed by operation.
     */
    private BulkItemResponseInfo handleResetRestartRdsSession(
            DesktopOperationType operationType, String sessionId) {
        if (operationType == DesktopOperationType.RESTART) {
            return new BulkItemResponseInfo(
                    "inventory.session.restart.rds.error", null, sessionId,
                    HttpStatus.BAD_REQUEST);
        } else {
            return new BulkItemResponseInfo("inventory.session.reset.rds.error",
                    null, sessionId, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Sends one message to one permitted session and audits it, including the text.
     */
    private BulkItemResponseInfo sendMessageToSession(
            SessionInfo sessionInfo, String message,
            SessionMessageType messageType) {
        EventType eventType = EventType.ADMIN_SESSION_SENDMSG_FAILED;
        RemoteSession remoteSession = sessionInfo.getRemoteSession();
        String sessionId = sessionInfo.getId();
        String userName = sessionInfo.getUserName();
        String machineName = sessionInfo.getMachineName();
        String domainName = sessionInfo.getDomainName();
        try {
            // The type is sent by its enum constant name. A null type throws here and yields a 500
            // item.
            remoteSession.sendMessage(message, messageType.name());
            eventType = EventType.ADMIN_SESSION_SENDMSG;
            return new BulkItemResponseInfo(sessionId, HttpStatus.OK);
        } catch (Exception e) {
            String errorMsg = String.format(SEND_MESSAGE_FAILED, sessionId);
            LOGGER.trace(errorMsg, e);
            return new BulkItemResponseInfo(
                    "inventory.session.send.message.unexpected.error", null, sessionId,
                    HttpStatus.INTERNAL_SERVER_ERROR);
        } finally {
            // The message text goes into the event whether or not sending succeeded.
            String domainUserName = domainName + "\\" + userName;
            createAndSendSessionEvent(eventType, sessionInfo.getScaSessionId(),
                    domainUserName, machineName, message);
        }
    }

    /**
     * Builds the attribute map for one audit event and hands it to RestEventLogger.
     */
    private void createAndSendSessionEvent(
            EventType eventType,
            String sessionId, String userName, String machineName,
            String message) {

        // EnumMap keeps the attributes in enum order. A null user, machine or message is left out
        // rather than stored.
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
        // The same id fills both the object id and the session id attributes, and callers pass the
        // SCA session id here.
        attrs.put(EventAttribute.PROP_OBJECT_ID, sessionId);
        attrs.put(EventAttribute.PROP_SESSION_ID, sessionId);

        eventLogger.createAndSendEvent(eventType, attrs);
    }

    /**
     * Builds NOT_FOUND items for requested ids that have no item yet.
     */
    private List<BulkItemResponseInfo> buildResponseInfoForSessionIdsNotFound(
            List<String> sessionIds,
            List<BulkItemResponseInfo> responseInfoList) {
        // Response ids are lowercased into a list, so every contains call below scans that list.
        List<String> responseInfoSessionIds = responseInfoList.stream()
                .map(BulkItemResponseInfo::getId)
                .map(String::toLowerCase)
                .collect(Collectors.toList());
        // Matching ignores case. For example, a request for ["ABC", "xyz"] where an item exists
        // for "abc" yields one NOT_FOUND item for "xyz", and duplicate missing ids each get their
        // own item.
        return sessionIds.stream()
                .filter(id -> !responseInfoSessionIds.contains(id.toLowerCase()))
                .map(id -> new BulkItemResponseInfo(
                        "inventory.session.find.error", null, id,
                        HttpStatus.NOT_FOUND))
                .collect(Collectors.toList());
    }

    /**
     * Sends an insufficient-permission event and returns a 403 item with the given key for one
     * session.
     */
    private BulkItemResponseInfo buildBulkItemResponseForRbacFailure(
            SessionInfo session, String errorKey) {
        this.permissionHelper.createInsufficientPermissionErrorEvent();
        return new BulkItemResponseInfo(
                errorKey, null, session.getId(), HttpStatus.FORBIDDEN);
    }

    /**
     * Returns checkPrivileges for a single privilege. The bulk methods pass the result to the read
     * operation as its skip flag.
     */
    private boolean skipPrivilege(AdminPrivilege privilege) {
        return this.permissionHelper.checkPrivileges(
                List.of(privilege));
    }

    /**
     * Gives the skip flag used by every list and get path, based on DESKTOP_VIEW alone.
     */
    private boolean skipForMachineViewPrivilege() {
        // If global or resource role has desktop_view then they can see all machine and sessions
        return this.permissionHelper.checkPrivileges(
                List.of(AdminPrivilege.DESKTOP_VIEW));
    }

    /**
     * V4 list entry point. Global DESKTOP_VIEW skips the per-session checks, otherwise a view
     * privilege on some folder is needed.
     */
    public List<SessionInfoV4> listSessionInfoV4() {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        if (!skipPrivilegeCheck && !permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(
                List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW))) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, null);
        }
        return listSessionInfoV4(skipPrivilegeCheck);
    }

    /**
     * Resolves the optional search filter before delegating to the three-argument V4 list.
     */
    public List<SessionInfoV4> listSessionInfoV4(boolean skipPrivilegeCheck) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder
                .getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get()
                    .getFilter();
        }
        return listSessionInfoV4(skipPrivilegeCheck, baseFilter);
    }

    /**
     * V4 list. It reads all sessions with READ, keeps the permitted and matching ones and sorts
     * them.
     */
    public List<SessionInfoV4> listSessionInfoV4(boolean skipPrivilegeCheck, Filter.BaseFilter baseFilter) {

        List<SessionInfoV4> sessionInfos = this.sessionReadOperationV4.listSessionInfos(null,
                SessionOperationType.READ, skipPrivilegeCheck);

        // Filter Settings
        Predicate<SessionInfo> filter = session -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        // Sort Settings
        Comparator<SessionInfo> sorter = sortingHelper
                .createComparator(QueryContextHolder.getSortingContextHolder());

        // The privilege flag and then the request filter narrow the V4 list before sorting.
        List<SessionInfoV4> result = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .filter(filter)
                .sorted(sorter)
                .collect(Collectors.toList());

        // The count after filtering goes to the pagination header.
        PaginationUtils.setHasMoreRecordsHeader(result.size());

        return result;
    }

    /**
     * Reads one V4 session by id using the READ operation type.
     */
    public SessionInfoV4 getSessionInfoV4(String id) {
        return getSessionInfoByOperationTypeV4(id, SessionOperationType.READ);
    }

    /**
     * V4 single lookup. The first non-null model of a one-id read is used; none throws not-found,
     * and a failed flag goes to the permission handler.
     */
    public SessionInfoV4 getSessionInfoByOperationTypeV4(String id, SessionOperationType sessionOperationType) {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        Optional<SessionInfoV4> sessionInfoV4 = this.sessionReadOperationV4
                .listSessionInfos(List.of(id), sessionOperationType, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .findFirst();

        if (sessionInfoV4.isEmpty()) {
            throw new EntityNotFoundException("inventory.session.find.error", null, id);
        }

        SessionInfoV4 session = sessionInfoV4.get();
        if (!session.isPrivilegeCheckPassed()) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, id);
        }
        return sessionInfoV4.get();
    }

    /**
     * V5 list entry point, with the same view gate and skip-flag rule.
     */
    public List<SessionInfoV5> listSessionInfoV5() {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        if (!skipPrivilegeCheck && !permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(
                List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW))) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, null);
        }
        return listSessionInfoV5(skipPrivilegeCheck);
    }

    /**
     * A missing search context leaves the filter null, so only the privilege flag narrows the
     * list.
     */
    public List<SessionInfoV5> listSessionInfoV5(boolean skipPrivilegeCheck) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder
                .getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get()
                    .getFilter();
        }
        return listSessionInfoV5(skipPrivilegeCheck, baseFilter);
    }

    /**
     * V5 list built from an unscoped READ of every session.
     */
    public List<SessionInfoV5> listSessionInfoV5(boolean skipPrivilegeCheck, Filter.BaseFilter baseFilter) {

        List<SessionInfoV5> sessionInfos = this.sessionReadOperationV5.listSessionInfos(null,
                SessionOperationType.READ, skipPrivilegeCheck);

        // Filter Settings
        Predicate<SessionInfo> filter = session -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        // Sort Settings
        Comparator<SessionInfo> sorter = sortingHelper
                .createComparator(QueryContextHolder.getSortingContextHolder());

        // Sessions failing their check are removed before filter and sort.
        List<SessionInfoV5> result = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .filter(filter)
                .sorted(sorter)
                .collect(Collectors.toList());

        PaginationUtils.setHasMoreRecordsHeader(result.size());

        return result;
    }

    /**
     * Reads one V5 session by id using the READ operation type.
     */
    public SessionInfoV5 getSessionInfoV5(String id) {
        return getSessionInfoByOperationTypeV5(id, SessionOperationType.READ);
    }

    /**
     * V5 single lookup. An unknown id throws EntityNotFoundException before the privilege flag is
     * examined.
     */
    public SessionInfoV5 getSessionInfoByOperationTypeV5(String id, SessionOperationType sessionOperationType) {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        Optional<SessionInfoV5> sessionInfo = this.sessionReadOperationV5
                .listSessionInfos(List.of(id), sessionOperationType, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .findFirst();

        if (sessionInfo.isEmpty()) {
            throw new EntityNotFoundException("inventory.session.find.error", null, id);
        }

        SessionInfoV5 session = sessionInfo.get();
        if (!session.isPrivilegeCheckPassed()) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, id);
        }
        return sessionInfo.get();
    }

    /**
     * V6 list entry point with the shared view gate.
     */
    public List<SessionInfoV6> listSessionInfoV6() {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        if (!skipPrivilegeCheck && !permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(
                List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW))) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, null);
        }
        return listSessionInfoV6(skipPrivilegeCheck);
    }

    /**
     * Takes the filter from QueryContextHolder when present.
     */
    public List<SessionInfoV6> listSessionInfoV6(boolean skipPrivilegeCheck) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder
                .getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get()
                    .getFilter();
        }
        return listSessionInfoV6(skipPrivilegeCheck, baseFilter);
    }

    /**
     * V6 list: read all, keep permitted and matching, then sort.
     */
    public List<SessionInfoV6> listSessionInfoV6(boolean skipPrivilegeCheck, Filter.BaseFilter baseFilter) {

        List<SessionInfoV6> sessionInfos = this.sessionReadOperationV6.listSessionInfos(null,
                SessionOperationType.READ, skipPrivilegeCheck);

        // Filter Settings
        Predicate<SessionInfo> filter = session -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        // Sort Settings
        Comparator<SessionInfo> sorter = sortingHelper
                .createComparator(QueryContextHolder.getSortingContextHolder());

        // Same pipeline order as the other versions, so the sorter only sees kept sessions.
        List<SessionInfoV6> result = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .filter(filter)
                .sorted(sorter)
                .collect(Collectors.toList());

        PaginationUtils.setHasMoreRecordsHeader(result.size());

        return result;
    }

    /**
     * Reads one V6 session by id using the READ operation type.
     */
    public SessionInfoV6 getSessionInfoV6(String id) {
        return getSessionInfoByOperationTypeV6(id, SessionOperationType.READ);
    }

    /**
     * V6 single lookup. The operation type is passed through to the read, and the first non-null
     * result is checked for existence and then for privilege.
     */
    public SessionInfoV6 getSessionInfoByOperationTypeV6(String id, SessionOperationType sessionOperationType) {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        Optional<SessionInfoV6> sessionInfo = this.sessionReadOperationV6
                .listSessionInfos(List.of(id), sessionOperationType, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .findFirst();

        if (sessionInfo.isEmpty()) {
            throw new EntityNotFoundException("inventory.session.find.error", null, id);
        }

        SessionInfoV6 session = sessionInfo.get();
        if (!session.isPrivilegeCheckPassed()) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, id);
        }
        return sessionInfo.get();
    }

    /**
     * V7 list entry point with the shared view gate.
     */
    public List<SessionInfoV7> listSessionInfoV7() {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        if (!skipPrivilegeCheck && !permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(
                List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW))) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, null);
        }
        return listSessionInfoV7(skipPrivilegeCheck);
    }

    /**
     * Resolves the optional filter for the V7 list.
     */
    public List<SessionInfoV7> listSessionInfoV7(boolean skipPrivilegeCheck) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder
                .getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get()
                    .getFilter();
        }
        return listSessionInfoV7(skipPrivilegeCheck, baseFilter);
    }

    /**
     * V7 list built from an unscoped READ.
     */
    public List<SessionInfoV7> listSessionInfoV7(boolean skipPrivilegeCheck, Filter.BaseFilter baseFilter) {

        List<SessionInfoV7> sessionInfos = this.sessionReadOperationV7.listSessionInfos(null,
                SessionOperationType.READ, skipPrivilegeCheck);

        // Filter Settings
        Predicate<SessionInfo> filter = session -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        // Sort Settings
        Comparator<SessionInfo> sorter = sortingHelper
                .createComparator(QueryContextHolder.getSortingContextHolder());

        // Filters on the privilege flag and the request filter, then sorts, collecting with
        // Collectors.toList.
        List<SessionInfoV7> result = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .filter(filter)
                .sorted(sorter)
                .collect(Collectors.toList());

        PaginationUtils.setHasMoreRecordsHeader(result.size());

        return result;
    }

    /**
     * Reads one V7 session by id using the READ operation type.
     */
    public SessionInfoV7 getSessionInfoV7(String id) {
        return getSessionInfoByOperationTypeV7(id, SessionOperationType.READ);
    }

    /**
     * V7 single lookup with the same not-found and permission handling as the other versions.
     */
    public SessionInfoV7 getSessionInfoByOperationTypeV7(String id, SessionOperationType sessionOperationType) {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        Optional<SessionInfoV7> sessionInfo = this.sessionReadOperationV7
                .listSessionInfos(List.of(id), sessionOperationType, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .findFirst();

        if (sessionInfo.isEmpty()) {
            throw new EntityNotFoundException("inventory.session.find.error", null, id);
        }

        SessionInfoV7 session = sessionInfo.get();
        if (!session.isPrivilegeCheckPassed()) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, id);
        }
        return sessionInfo.get();
    }

    /**
     * V8 list entry point. The bulk actions skip this gate and call the flag overload below
     * directly.
     */
    public List<SessionInfoV8> listSessionInfoV8() {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        if (!skipPrivilegeCheck && !permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(
                List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW))) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, null);
        }
        return listSessionInfoV8(skipPrivilegeCheck);
    }

    /**
     * Also reached from getFilteredSessionIds, so the search filter here decides the bulk targets
     * when no ids are given.
     */
    public List<SessionInfoV8> listSessionInfoV8(boolean skipPrivilegeCheck) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder
                .getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get()
                    .getFilter();
        }
        return listSessionInfoV8(skipPrivilegeCheck, baseFilter);
    }

    /**
     * V8 list. Its sorted ids feed the bulk actions when they get no id list.
     */
    public List<SessionInfoV8> listSessionInfoV8(boolean skipPrivilegeCheck, Filter.BaseFilter baseFilter) {

        List<SessionInfoV8> sessionInfos = this.sessionReadOperationV8.listSessionInfos(null,
                SessionOperationType.READ, skipPrivilegeCheck);

        // Filter Settings
        Predicate<SessionInfo> filter = session -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        // Sort Settings
        Comparator<SessionInfo> sorter = sortingHelper
                .createComparator(QueryContextHolder.getSortingContextHolder());

        // Unlike V1 to V7, this collects with Stream.toList, so callers get a list they cannot
        // modify.
        List<SessionInfoV8> result = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .filter(filter)
                .sorted(sorter)
                .toList();

        // Sets the pagination header whether the call came from a REST list or from a bulk action
        // resolving its targets.
        PaginationUtils.setHasMoreRecordsHeader(result.size());

        return result;
    }

    /**
     * Reads one V8 session by id using the READ operation type.
     */
    public SessionInfoV8 getSessionInfoV8(String id) {
        return getSessionInfoByOperationTypeV8(id, SessionOperationType.READ);
    }

    /**
     * V8 single lookup: a one-id read, nulls removed, first model taken, then not-found and
     * permission handling.
     */
    public SessionInfoV8 getSessionInfoByOperationTypeV8(String id, SessionOperationType sessionOperationType) {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        Optional<SessionInfoV8> sessionInfo = this.sessionReadOperationV8
                .listSessionInfos(List.of(id), sessionOperationType, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .findFirst();

        if (sessionInfo.isEmpty()) {
            throw new EntityNotFoundException("inventory.session.find.error", null, id);
        }

        SessionInfoV8 session = sessionInfo.get();
        if (!session.isPrivilegeCheckPassed()) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, id);
        }
        return sessionInfo.get();
    }

    /**
     * V9 list entry point. V9 is also the read operation behind the latest alias used by several
     * bulk actions.
     */
    public List<SessionInfoV9> listSessionInfoV9() {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        if (!skipPrivilegeCheck && !permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(
                List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.FEDERATED_SESSIONS_VIEW))) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, null);
        }
        return listSessionInfoV9(skipPrivilegeCheck);
    }

    /**
     * Resolves the optional search filter for the V9 list.
     */
    public List<SessionInfoV9> listSessionInfoV9(boolean skipPrivilegeCheck) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder
                .getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get()
                    .getFilter();
        }
        return listSessionInfoV9(skipPrivilegeCheck, baseFilter);
    }

    /**
     * V9 list, read through the operation that also receives the application-pool utility.
     */
    public List<SessionInfoV9> listSessionInfoV9(boolean skipPrivilegeCheck, Filter.BaseFilter baseFilter) {

        List<SessionInfoV9> sessionInfos = this.sessionReadOperationV9.listSessionInfos(null,
                SessionOperationType.READ, skipPrivilegeCheck);

        // Filter Settings
        Predicate<SessionInfo> filter = session -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        // Sort Settings
        Comparator<SessionInfo> sorter = sortingHelper
                .createComparator(QueryContextHolder.getSortingContextHolder());

        // Collected with Stream.toList, so the returned list cannot be modified.
        List<SessionInfoV9> result = sessionInfos.stream()
                .filter(SessionInfo::isPrivilegeCheckPassed)
                .filter(filter)
                .sorted(sorter)
                .toList();

        // Pagination header from the filtered V9 count.
        PaginationUtils.setHasMoreRecordsHeader(result.size());

        return result;
    }

    /**
     * Reads one V9 session by id using the READ operation type.
     */
    public SessionInfoV9 getSessionInfoV9(String id) {
        return getSessionInfoByOperationTypeV9(id, SessionOperationType.READ);
    }

    /**
     * V9 single lookup. An empty result throws not-found, and a model with a failed flag goes to
     * the permission handler with the id.
     */
    public SessionInfoV9 getSessionInfoByOperationTypeV9(String id, SessionOperationType sessionOperationType) {
        boolean skipPrivilegeCheck = skipForMachineViewPrivilege();
        Optional<SessionInfoV9> sessionInfo = this.sessionReadOperationV9
                .listSessionInfos(List.of(id), sessionOperationType, skipPrivilegeCheck)
                .stream()
                .filter(Objects::nonNull)
                .findFirst();

        if (sessionInfo.isEmpty()) {
            throw new EntityNotFoundException("inventory.session.find.error", null, id);
        }

        SessionInfoV9 session = sessionInfo.get();
        if (!session.isPrivilegeCheckPassed()) {
            permissionHelper.handleInsufficientPermissionError(
                    "inventory.session.read.permission.error", null, id);
        }
        return sessionInfo.get();
    }

}
