/*
 * Runs bulk session actions (disconnect, log off, reset, restart and send message) across pods and
 * returns one result per pod, with per-session results inside it. Each public entry point first
 * loads the pod-id-to-is-local map once, then merges request specs that share a pod id so each pod
 * is handled exactly once. A pod id missing from the map gets a NOT_FOUND pod result. A local pod
 * is handed to SessionService. For a remote pod, the sessions are read through the read operation
 * and split into not-permitted, not-found and permitted groups, and only the permitted ones are
 * sent to the linked-mode brokering service. A successful brokering call is followed by an event
 * sent through RestEventLogger.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.linkedmode.ILinkedModeUtils;
import com.solbevo.vdi.linkedmode.LinkedModeBrokeringService;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.model.BulkGlobalSessionActionResponseInfo;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionActionSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionSendMessageSpec;
import com.solbevo.vdi.rest.inventory.model.SessionEnums;
import com.solbevo.vdi.rest.inventory.model.SessionSendMessageSpec;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.sessionclientapi.DesktopOperationType;
import com.solbevo.vdi.sessionclientapi.RemoteSession;

import java.text.MessageFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * Spring component built by constructor injection; it holds no per-request state, so one instance
 * serves concurrent requests as long as its collaborators do.
 */
@Component
public class GlobalSessionActionHelper {

    private static final Logger LOG = Logger.getLogger(GlobalSessionActionHelper.class);

    /**
     * The operation names DISCONNECT, LOGOFF, SEND_MESSAGE, RESET and RESTART are the {0} argument
     * of OPERATION_FAILED_MESSAGE, so they read as verb phrases.
     */
    private static final String DISCONNECT = "disconnect";

    private static final String LOGOFF = "logoff";

    /**
     * MessageFormat pattern for failed per-session operations; for example, with SEND_MESSAGE it
     * yields "Failed to send message to session.".
     */
    private static final String OPERATION_FAILED_MESSAGE = "Failed to {0} session.";

    private static final String SEND_MESSAGE = "send message to";

    private static final String RESET = "reset";

    private static final String RESTART = "restart";

    /**
     * MessageFormat pattern used only when reading pod information fails, giving "An error
     * occurred while retrieving pod information.".
     */
    private static final String UNEXPECTED_EXCEPTION_MESSAGE = "An error occurred while {0}.";

    private final GlobalSessionHelper globalSessionHelper;

    /**
     * Built in the constructor rather than injected, and used only for remote pods to fetch the
     * sessions together with their permission flag for the requested operation.
     */
    private final GlobalSessionReadOperation<GlobalSessionInfo> globalSessionReadOperation;

    /**
     * Singleton obtained once at construction; every remote disconnect, log-off, reset, restart
     * and message call goes through it.
     */
    private final LinkedModeBrokeringService linkedModeBrokeringService;

    private final PermissionHelper permissionHelper;

    private final RestEventLogger restEventLogger;

    private final SessionService sessionService;

    /**
     * InventoryHelper, SettingsHelper and FilterHelper are only forwarded to
     * GlobalSessionReadOperationV1 and are not kept as fields.
     */
    @Autowired
    public GlobalSessionActionHelper(
            GlobalSessionHelper globalSessionHelper,
            InventoryHelper inventoryHelper,
            PermissionHelper permissionHelper,
            RestEventLogger restEventLogger,
            SessionService sessionService,
            SettingsHelper settingsHelper,
            FilterHelper<GlobalSessionInfo> filterHelper
    ) {
        this.globalSessionHelper = globalSessionHelper;
        this.sessionService = sessionService;
        this.restEventLogger = restEventLogger;
        this.permissionHelper = permissionHelper;
        this.globalSessionReadOperation = new GlobalSessionReadOperationV1<>(globalSessionHelper, inventoryHelper,
                permissionHelper, settingsHelper, filterHelper);
        this.linkedModeBrokeringService = LinkedModeBrokeringService.getInstance();
    }

    /**
     * Returns one entry per distinct pod id, not per input spec; the order follows the groupingBy
     * map iteration rather than the request order.
     */
    public List<BulkGlobalSessionActionResponseInfo> disconnectGlobalSessions(List<GlobalSessionActionSpec> globalSessionActionSpecs) {
        // Loaded once before any pod is processed; if it fails, an UnexpectedServerException
        // propagates and no session in any pod is touched.
        Map<String, Boolean> podIdToIsLocalPodMap = getPodIdToIsLocalPodMap();
        globalSessionActionSpecs = mergeActionSpecsWithSamePodId(globalSessionActionSpecs);
        return globalSessionActionSpecs.stream().map(globalSessionActionSpec ->
                disconnectSessionsForPod(globalSessionActionSpec.getPodId(), globalSessionActionSpec.getIds(), podIdToIsLocalPodMap)
        ).collect(Collectors.toList());
    }

    /**
     * The forced flag is passed unchanged to both the local SessionService log-off and the remote
     * killSession call.
     */
    public List<BulkGlobalSessionActionResponseInfo> logOffGlobalSessions(List<GlobalSessionActionSpec> globalSessionActionSpecs,
                                                                          boolean forced) {
        Map<String, Boolean> podIdToIsLocalPodMap = getPodIdToIsLocalPodMap();
        globalSessionActionSpecs = mergeActionSpecsWithSamePodId(globalSessionActionSpecs);
        return globalSessionActionSpecs.stream().map(globalSessionActionSpec ->
                logOffSessionsForPod(globalSessionActionSpec.getPodId(), globalSessionActionSpec.getIds(), forced, podIdToIsLocalPodMap)
        ).collect(Collectors.toList());
    }

    /**
     * Same flow as disconnect, with reset as the action; remote resets are refused per session for
     * application, RDS and unmanaged sessions.
     */
    public List<BulkGlobalSessionActionResponseInfo> resetGlobalSessions(List<GlobalSessionActionSpec> globalSessionActionSpecs) {
        Map<String, Boolean> podIdToIsLocalPodMap = getPodIdToIsLocalPodMap();
        globalSessionActionSpecs = mergeActionSpecsWithSamePodId(globalSessionActionSpecs);
        return globalSessionActionSpecs.stream().map(globalSessionActionSpec ->
                resetSessionsForPod(globalSessionActionSpec.getPodId(), globalSessionActionSpec.getIds(), podIdToIsLocalPodMap)
        ).collect(Collectors.toList());
    }

    /**
     * Same flow as reset, with restart as the action and the same per-session refusals on remote
     * pods.
     */
    public List<BulkGlobalSessionActionResponseInfo> restartGlobalSessions(List<GlobalSessionActionSpec> globalSessionActionSpecs) {
        Map<String, Boolean> podIdToIsLocalPodMap = getPodIdToIsLocalPodMap();
        globalSessionActionSpecs = mergeActionSpecsWithSamePodId(globalSessionActionSpecs);
        return globalSessionActionSpecs.stream().map(globalSessionActionSpec ->
                restartSessionsForPod(globalSessionActionSpec.getPodId(), globalSessionActionSpec.getIds(), podIdToIsLocalPodMap)
        ).collect(Collectors.toList());
    }

    /**
     * The merged specs are written back into the caller's spec object, so after this call the
     * caller sees the merged list instead of the list it sent.
     */
    public List<BulkGlobalSessionActionResponseInfo> sendMessageToGlobalSessions(GlobalSessionSendMessageSpec globalSessionSendMessageSpec) {
        Map<String, Boolean> podIdToIsLocalPodMap = getPodIdToIsLocalPodMap();
        globalSessionSendMessageSpec.setGlobalSessionActionSpecs(mergeActionSpecsWithSamePodId(globalSessionSendMessageSpec.getGlobalSessionActionSpecs()));
        return globalSessionSendMessageSpec.getGlobalSessionActionSpecs().stream().map(globalSessionActionSpec ->
                sendMessageToSessionsForPod(globalSessionSendMessageSpec.getMessage(), globalSessionSendMessageSpec.getMessageType(),
                        globalSessionActionSpec.getPodId(), globalSessionActionSpec.getIds(), podIdToIsLocalPodMap)
        ).collect(Collectors.toList());
    }

    /**
     * Only DataLayerException is translated into UnexpectedServerException with the pod read error
     * key; it is logged at trace level, and any other exception propagates unchanged.
     */
    private Map<String, Boolean> getPodIdToIsLocalPodMap() {
        try {
            return globalSessionHelper.getPodIdToIsLocalPodMap();
        } catch (DataLayerException e) {
            String errorMessage = MessageFormat.format(UNEXPECTED_EXCEPTION_MESSAGE, "retrieving pod information");
            LOG.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.pod.read.unexpected.error", null, e);
        }
    }

    /**
     * Groups specs by pod id and merges each group; for example, [(p1,{a}), (p2,{b}), (p1,{a,c})]
     * becomes p1 with {a,c} and p2 with {b}. A null pod id makes groupingBy throw
     * NullPointerException.
     */
    private static List<GlobalSessionActionSpec> mergeActionSpecsWithSamePodId(List<GlobalSessionActionSpec> globalSessionActionSpecs) {
        Map<String, List<GlobalSessionActionSpec>> podIdToActionSpecs = globalSessionActionSpecs.stream().collect(Collectors.groupingBy(GlobalSessionActionSpec::getPodId));
        return podIdToActionSpecs.entrySet().stream()
                .map(entry -> mergeSpecsForPod(entry.getKey(), entry.getValue()))
                .collect(Collectors.toList());
    }

    /**
     * A pod with a single spec keeps that same spec object; for several specs, a new spec holds
     * the union of their ids, so duplicate ids collapse into one.
     */
    private static GlobalSessionActionSpec mergeSpecsForPod(String podId, List<GlobalSessionActionSpec> specsForPod) {
        if (specsForPod.size() == 1) {
            return specsForPod.get(0);
        }
        Set<String> idsForPod = specsForPod.stream()
                .map(GlobalSessionActionSpec::getIds)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
        GlobalSessionActionSpec globalSessionActionSpec = new GlobalSessionActionSpec();
        globalSessionActionSpec.setPodId(podId);
        globalSessionActionSpec.setIds(idsForPod);
        return globalSessionActionSpec;
    }

    /**
     * A pod absent from the map yields a NOT_FOUND pod result. A present pod whose value is false
     * or null is treated as remote, because Boolean.TRUE.equals is false for both. A found pod
     * always gets OK at pod level, even when every session inside it failed.
     */
    private BulkGlobalSessionActionResponseInfo disconnectSessionsForPod(String podId, Set<String> sessionIds, Map<String, Boolean> podIdToIsLocalPodMap) {
        if (!podIdToIsLocalPodMap.containsKey(podId)) {
            return prepareBulkActionResponseInfoForPodNotFound(podId);
        }
        boolean isLocalPod = Boolean.TRUE.equals(podIdToIsLocalPodMap.get(podId));
        List<BulkItemResponseInfo> bulkItemResponseInfos;
        if (isLocalPod) {
            // The set is copied into an ArrayList because SessionService takes a List.
            bulkItemResponseInfos = sessionService.disconnectSessions(new ArrayList<>(sessionIds));
        } else {
            bulkItemResponseInfos = disconnectRemoteSessions(podId, sessionIds);
        }
        return new BulkGlobalSessionActionResponseInfo(podId, HttpStatus.OK, bulkItemResponseInfos);
    }

    /**
     * Same pod resolution as disconnect, with forced carried to whichever path handles the pod.
     */
    private BulkGlobalSessionActionResponseInfo logOffSessionsForPod(String podId, Set<String> sessionIds, boolean forced, Map<String, Boolean> podIdToIsLocalPodMap) {
        if (!podIdToIsLocalPodMap.containsKey(podId)) {
            return prepareBulkActionResponseInfoForPodNotFound(podId);
        }
        boolean isLocalPod = Boolean.TRUE.equals(podIdToIsLocalPodMap.get(podId));
        List<BulkItemResponseInfo> bulkItemResponseInfos;
        if (isLocalPod) {
            bulkItemResponseInfos = sessionService.logOffSessions(new ArrayList<>(sessionIds), forced);
        } else {
            bulkItemResponseInfos = logOffRemoteSessions(podId, sessionIds, forced);
        }
        return new BulkGlobalSessionActionResponseInfo(podId, HttpStatus.OK, bulkItemResponseInfos);
    }

    /**
     * Same pod resolution as disconnect; the local path delegates reset to SessionService without
     * the remote-only refusal checks made here.
     */
    private BulkGlobalSessionActionResponseInfo resetSessionsForPod(String podId, Set<String> sessionIds, Map<String, Boolean> podIdToIsLocalPodMap) {
        if (!podIdToIsLocalPodMap.containsKey(podId)) {
            return prepareBulkActionResponseInfoForPodNotFound(podId);
        }
        boolean isLocalPod = Boolean.TRUE.equals(podIdToIsLocalPodMap.get(podId));
        List<BulkItemResponseInfo> bulkItemResponseInfos;
        if (isLocalPod) {
            bulkItemResponseInfos = sessionService.resetSessions(new ArrayList<>(sessionIds));
        } else {
            bulkItemResponseInfos = resetRemoteSessions(podId, sessionIds);
        }
        return new BulkGlobalSessionActionResponseInfo(podId, HttpStatus.OK, bulkItemResponseInfos);
    }

    /**
     * Same pod resolution as reset, with restart as the operation.
     */
    private BulkGlobalSessionActionResponseInfo restartSessionsForPod(String podId, Set<String> sessionIds, Map<String, Boolean> podIdToIsLocalPodMap) {
        if (!podIdToIsLocalPodMap.containsKey(podId)) {
            return prepareBulkActionResponseInfoForPodNotFound(podId);
        }
        boolean isLocalPod = Boolean.TRUE.equals(podIdToIsLocalPodMap.get(podId));
        List<BulkItemResponseInfo> bulkItemResponseInfos;
        if (isLocalPod) {
            bulkItemResponseInfos = sessionService.restartSessions(new ArrayList<>(sessionIds));
        } else {
            bulkItemResponseInfos = restartRemoteSessions(podId, sessionIds);
        }
        return new BulkGlobalSessionActionResponseInfo(podId, HttpStatus.OK, bulkItemResponseInfos);
    }

    /**
     * The message and message type are shared by every pod; only the session ids differ from pod
     * to pod.
     */
    private BulkGlobalSessionActionResponseInfo sendMessageToSessionsForPod(String message, SessionEnums.SessionMessageType messageType,
                                                                            String podId, Set<String> sessionIds, Map<String, Boolean> podIdToIsLocalPodMap) {
        if (!podIdToIsLocalPodMap.containsKey(podId)) {
            return prepareBulkActionResponseInfoForPodNotFound(podId);
        }
        boolean isLocalPod = Boolean.TRUE.equals(podIdToIsLocalPodMap.get(podId));
        List<BulkItemResponseInfo> bulkItemResponseInfos;
        if (isLocalPod) {
            // The local service takes a spec object rather than separate arguments, so one is
            // built per pod.
            SessionSendMessageSpec sessionSendMessageSpec = prepareLocalSessionSendMessageSpec(message, messageType, sessionIds);
            bulkItemResponseInfos = sessionService.sendMessageToSessions(sessionSendMessageSpec);
        } else {
            bulkItemResponseInfos = sendMessageToRemoteSessions(message, messageType, podId, sessionIds);
        }
        return new BulkGlobalSessionActionResponseInfo(podId, HttpStatus.OK, bulkItemResponseInfos);
    }

    /**
     * Copies the message, its type and the pod's session ids into a fresh SessionSendMessageSpec.
     */
    private static SessionSendMessageSpec prepareLocalSessionSendMessageSpec(String message, SessionEnums.SessionMessageType messageType, Set<String> sessionIds) {
        SessionSendMessageSpec sessionSendMessageSpec;
        sessionSendMessageSpec = new SessionSendMessageSpec();
        sessionSendMessageSpec.setMessage(message);
        sessionSendMessageSpec.setMessageType(messageType);
        sessionSendMessageSpec.setSessionIds(new ArrayList<>(sessionIds));
        return sessionSendMessageSpec;
    }


    /**
     * Pod-level NOT_FOUND carrying the pod error key; no per-session details are attached.
     */
    private static BulkGlobalSessionActionResponseInfo prepareBulkActionResponseInfoForPodNotFound(String podId) {
        return new BulkGlobalSessionActionResponseInfo(podId, "inventory.pod.find.error", null, HttpStatus.NOT_FOUND, null);
    }

    /**
     * DISCONNECT
     */

    private List<BulkItemResponseInfo> disconnectRemoteSessions(String podId, Set<String> sessionIds) {
        // Only sessions returned by this query are acted on or reported as forbidden; requested
        // ids absent from the result are reported as NOT_FOUND later.
        List<GlobalSessionInfo> globalSessionInfos = globalSessionReadOperation.queryGlobalSessionsForOperationType(null, podId, null,
                SessionEnums.GlobalSessionOperationType.DISCONNECT, sessionIds);

        // Permitted sessions are disconnected here, before the forbidden and not-found responses
        // are built, so brokering calls and their events happen first.
        List<BulkItemResponseInfo> responseInfosForValidPermittedIds = globalSessionInfos.stream()
                .filter(GlobalSessionInfo::hasPermissionForGlobalSessionOperation)
                .map(this::disconnectRemoteSession)
                .collect(Collectors.toList());

        // Result order is forbidden, then not found, then permitted results. For example, ids
        // {a,b,c}, where a is permitted, b is not permitted and c is missing, gives [b FORBIDDEN,
        // c NOT_FOUND, a's result].
        List<BulkItemResponseInfo> bulkItemResponseInfos = prepareForbiddenAndNotFoundResponses(sessionIds, globalSessionInfos, "inventory.session.disconnect.permission.error");
        bulkItemResponseInfos.addAll(responseInfosForValidPermittedIds);
        return bulkItemResponseInfos;
    }


    /**
     * Checks run in order: an already disconnected session or a console session gets BAD_REQUEST
     * with no brokering call; otherwise the brokering service is asked to disconnect. An OK return
     * code emits an event and returns OK. Any other code, or any exception, ends in
     * INTERNAL_SERVER_ERROR.
     */
    private BulkItemResponseInfo disconnectRemoteSession(GlobalSessionInfo globalSessionInfo) {
        try {
            if (SessionEnums.SessionState.DISCONNECTED == globalSessionInfo.getSessionState()) {
                return prepareBulkItemResponseInfoForBadRequest(globalSessionInfo.getId(), "inventory.session.disconnect.already.error");
            }

            if (SessionEnums.SessionProtocol.CONSOLE == globalSessionInfo.getSessionProtocol()) {
                return prepareBulkItemResponseInfoForBadRequest(globalSessionInfo.getId(), "inventory.session.disconnect.console.error");
            }

            // The remote session is addressed by the hosting pod CN plus the session id known to
            // that pod, not by the global session id returned to the caller.
            LinkedModeBrokeringService.LinkedModeSessionId linkedModeSessionId = new LinkedModeBrokeringService.LinkedModeSessionId(globalSessionInfo.getHostingPodCN(), globalSessionInfo.getScaSessionId());
            LinkedModeBrokeringService.ReturnCode lmvReturnCode = linkedModeBrokeringService.disconnectSession(linkedModeSessionId,
                    RemoteSession.SessionDisconnectReason.DISCONNECT_ADMIN_MANUAL);

            // A non-OK return code skips this branch and falls through to the
            // INTERNAL_SERVER_ERROR result below the try block.
            if (LinkedModeBrokeringService.ReturnCode.OK == lmvReturnCode) {
                handleEvent(EventType.VLSI_FEDERATED_DESKTOP_SESSION_DISCONNECT_REQUEST_SENT, globalSessionInfo, null);
                return new BulkItemResponseInfo(globalSessionInfo.getId(), HttpStatus.OK);
            }
        } catch (Exception e) {   // For unexpected exceptions - log stack trace and return INTERNAL_SERVER_ERROR
            // The exception is logged only at trace level; the response carries just the error
            // key.
            LOG.trace(e);
        }
        return prepareBulkItemResponseInfoForUnexpectedException(globalSessionInfo.getId(), DISCONNECT, "inventory.session.disconnect.unexpected.error");
    }


    /**
     * LOG Off
     */

    private List<BulkItemResponseInfo> logOffRemoteSessions(String podId, Set<String> sessionIds, boolean forced) {
        // Same pattern as disconnect, with the permission flag evaluated for log-off.
        List<GlobalSessionInfo> globalSessionInfos = globalSessionReadOperation.queryGlobalSessionsForOperationType(null, podId, null,
                SessionEnums.GlobalSessionOperationType.LOGOFF, sessionIds);
        List<BulkItemResponseInfo> responseInfosForValidPermittedIds = globalSessionInfos.stream()
                .filter(GlobalSessionInfo::hasPermissionForGlobalSessionOperation)
                .map(globalSessionInfo -> logOffRemoteSession(globalSessionInfo, forced))
                .collect(Collectors.toList());

        List<BulkItemResponseInfo> bulkItemResponseInfos = prepareForbiddenAndNotFoundResponses(sessionIds, globalSessionInfos, "inventory.session.logoff.permission.error");
        bulkItemResponseInfos.addAll(responseInfosForValidPermittedIds);
        return bulkItemResponseInfos;
    }

    /**
     * Unlike disconnect, there is no already-disconnected check here, so disconnected sessions can
     * still be logged off; only console sessions are refused.
     */
    private BulkItemResponseInfo logOffRemoteSession(GlobalSessionInfo globalSessionInfo, boolean forced) {
        try {
            if (SessionEnums.SessionProtocol.CONSOLE == globalSessionInfo.getSessionProtocol()) {
                return prepareBulkItemResponseInfoForBadRequest(globalSessionInfo.getId(), "inventory.session.logoff.console.error");
            }

            LinkedModeBrokeringService.LinkedModeSessionId linkedModeSessionId = new LinkedModeBrokeringService.LinkedModeSessionId(globalSessionInfo.getHostingPodCN(), globalSessionInfo.getScaSessionId());
            // With forced set, the request is passed through as a forced kill; the meaning of
            // forced is decided by the brokering service.
            LinkedModeBrokeringService.ReturnCode lmvReturnCode = linkedModeBrokeringService.killSession(linkedModeSessionId, forced);

            if (LinkedModeBrokeringService.ReturnCode.OK == lmvReturnCode) {
                handleEvent(EventType.VLSI_FEDERATED_DESKTOP_SESSION_LOGOFF_REQUEST_SENT, globalSessionInfo, null);
                return new BulkItemResponseInfo(globalSessionInfo.getId(), HttpStatus.OK);
            }
        } catch (Exception e) {   // For unexpected exceptions - log stack trace and return INTERNAL_SERVER_ERROR
            LOG.trace(e);
        }
        return prepareBulkItemResponseInfoForUnexpectedException(globalSessionInfo.getId(), LOGOFF, "inventory.session.logoff.unexpected.error");
    }


    /**
     * RESET
     */

    private List<BulkItemResponseInfo> resetRemoteSessions(String podId, Set<String> sessionIds) {
        // Same pattern as disconnect, with the permission flag evaluated for reset.
        List<GlobalSessionInfo> globalSessionInfos = globalSessionReadOperation.queryGlobalSessionsForOperationType(null, podId, null,
                SessionEnums.GlobalSessionOperationType.RESET, sessionIds);

        List<BulkItemResponseInfo> responseInfosForValidPermittedIds = globalSessionInfos.stream()
                .filter(GlobalSessionInfo::hasPermissionForGlobalSessionOperation)
                .map(this::resetRemoteSession)
                .collect(Collectors.toList());

        List<BulkItemResponseInfo> bulkItemResponseInfos = prepareForbiddenAndNotFoundResponses(sessionIds, globalSessionInfos, "inventory.session.reset.permission.error");
        bulkItemResponseInfos.addAll(responseInfosForValidPermittedIds);
        return bulkItemResponseInfos;
    }

    /**
     * Refuses application sessions, then RDS pool or farm sessions, then unmanaged sources, in
     * that order, so only the first matching reason is reported. Only what passes all three
     * reaches the brokering sessionOperation.
     */
    private BulkItemResponseInfo resetRemoteSession(GlobalSessionInfo globalSessionInfo) {
        try {
            if (SessionEnums.SessionType.APPLICATION == globalSessionInfo.getSessionType()) {
                return prepareBulkItemResponseInfoForBadRequest(globalSessionInfo.getId(), "inventory.session.reset.application.error");
            }

            if (DesktopPoolEnums.DesktopPoolType.RDS == globalSessionInfo.getDesktopPoolOrFarmType()) {
                return prepareBulkItemResponseInfoForBadRequest(globalSessionInfo.getId(), "inventory.session.reset.rds.error");
            }

            if (DesktopPoolEnums.DesktopPoolSource.UNMANAGED == globalSessionInfo.getDesktopPoolOrFarmSource()) {
                return prepareBulkItemResponseInfoForBadRequest(globalSessionInfo.getId(), "inventory.session.reset.unmanaged.error");
            }

            LinkedModeBrokeringService.LinkedModeSessionId linkedModeSessionId = new LinkedModeBrokeringService.LinkedModeSessionId(globalSessionInfo.getHostingPodCN(), globalSessionInfo.getScaSessionId());
            // Reset goes through the generic sessionOperation with DesktopOperationType.RESET
            // rather than a dedicated method.
            LinkedModeBrokeringService.ReturnCode lmvReturnCode = linkedModeBrokeringService.sessionOperation(linkedModeSessionId,
                    DesktopOperationType.RESET);

            if (LinkedModeBrokeringService.ReturnCode.OK == lmvReturnCode) {
                EventType eventType = EventType.VLSI_FEDERATED_DESKTOP_SESSION_RESET_REQUEST_SENT;
                handleEvent(eventType, globalSessionInfo, null);
                return new BulkItemResponseInfo(globalSessionInfo.getId(), HttpStatus.OK);
            }
        } catch (Exception e) {   // For unexpected exceptions - log stack trace and return INTERNAL_SERVER_ERROR
            LOG.trace(e);
        }
        return prepareBulkItemResponseInfoForUnexpectedException(globalSessionInfo.getId(), RESET, "inventory.session.reset.unexpected.error");
    }


    /**
     * RESTART
     */

    private List<BulkItemResponseInfo> restartRemoteSessions(String podId, Set<String> sessionIds) {
        // Same pattern as reset, with the permission flag evaluated for restart.
        List<GlobalSessionInfo> globalSessionInfos = globalSessionReadOperation.queryGlobalSessionsForOperationType(null, podId, null,
                SessionEnums.GlobalSessionOperationType.RESTART, sessionIds);

        List<BulkItemResponseInfo> responseInfosForValidPermittedIds = globalSessionInfos.stream()
                .filter(GlobalSessionInfo::hasPermissionForGlobalSessionOperation)
                .map(this::restartRemoteSession)
                .collect(Collectors.toList());

        List<BulkItemResponseInfo> bulkItemResponseInfos = prepareForbiddenAndNotFoundResponses(sessionIds, globalSessionInfos, "inventory.session.restart.permission.error");
        bulkItemResponseInfos.addAll(responseInfosForValidPermittedIds);
        return bulkItemResponseInfos;
    }

    /**
     * Mirrors the reset checks and their order exactly; only the error keys, operation type and
     * event differ.
     */
    private BulkItemResponseInfo restartRemoteSession(GlobalSessionInfo globalSessionInfo) {
        try {
            if (SessionEnums.SessionType.APPLICATION == globalSessionInfo.getSessionType()) {
                return prepareBulkItemResponseInfoForBadRequest(globalSessionInfo.getId(), "inventory.session.restart.application.error");
            }

            if (DesktopPoolEnums.DesktopPoolType.RDS == globalSessionInfo.getDesktopPoolOrFarmType()) {
                return prepareBulkItemResponseInfoForBadRequest(globalSessionInfo.getId(), "inventory.session.restart.rds.error");
            }

            if (DesktopPoolEnums.DesktopPoolSource.UNMANAGED == globalSessionInfo.getDesktopPoolOrFarmSource()) {
                return prepareBulkItemResponseInfoForBadRequest(globalSessionInfo.getId(), "inventory.session.restart.unmanaged.error");
            }

            LinkedModeBrokeringService.LinkedModeSessionId linkedModeSessionId = new LinkedModeBrokeringService.LinkedModeSessionId(globalSessionInfo.getHostingPodCN(), globalSessionInfo.getScaSessionId());
            LinkedModeBrokeringService.ReturnCode lmvReturnCode = linkedModeBrokeringService.sessionOperation(linkedModeSessionId,
                    DesktopOperationType.RESTART);

            if (LinkedModeBrokeringService.ReturnCode.OK == lmvReturnCode) {
                EventType eventType = EventType.VLSI_FEDERATED_DESKTOP_SESSION_RESTART_REQUEST_SENT;
                handleEvent(eventType, globalSessionInfo, null);
                return new BulkItemResponseInfo(globalSessionInfo.getId(), HttpStatus.OK);
            }
        } catch (Exception e) {   // For unexpected exceptions - log stack trace and return INTERNAL_SERVER_ERROR
            LOG.trace(e);
        }
        return prepareBulkItemResponseInfoForUnexpectedException(globalSessionInfo.getId(), RESTART, "inventory.session.restart.unexpected.error");
    }


    /**
     * SEND MESSAGE
     */

    private List<BulkItemResponseInfo> sendMessageToRemoteSessions(String message, SessionEnums.SessionMessageType messageType, String podId, Set<String> sessionIds) {
        // Same pattern as the other remote actions; the message and type are captured by the
        // lambda for every permitted session.
        List<GlobalSessionInfo> globalSessionInfos = globalSessionReadOperation.queryGlobalSessionsForOperationType(null, podId, null,
                SessionEnums.GlobalSessionOperationType.SEND_MESSAGE, sessionIds);

        List<BulkItemResponseInfo> responseInfosForValidPermittedIds = globalSessionInfos.stream()
                .filter(GlobalSessionInfo::hasPermissionForGlobalSessionOperation)
                .map(globalSessionInfo -> sendMessageToRemoteSession(globalSessionInfo, message, messageType))
                .collect(Collectors.toList());

        List<BulkItemResponseInfo> bulkItemResponseInfos = prepareForbiddenAndNotFoundResponses(sessionIds, globalSessionInfos, "inventory.session.send.message.permission.error");
        bulkItemResponseInfos.addAll(responseInfosForValidPermittedIds);
        return bulkItemResponseInfos;
    }

    /**
     * There are no state or type checks before sending, so every permitted session gets a
     * brokering call.
     */
    private BulkItemResponseInfo sendMessageToRemoteSession(GlobalSessionInfo globalSessionInfo, String message,
                                                            SessionEnums.SessionMessageType messageType) {
        try {
            LinkedModeBrokeringService.LinkedModeSessionId linkedModeSessionId = new LinkedModeBrokeringService.LinkedModeSessionId(globalSessionInfo.getHostingPodCN(), globalSessionInfo.getScaSessionId());
            // Resolving the icon inside the try block means a null message type, which makes the
            // switch throw NullPointerException, becomes an INTERNAL_SERVER_ERROR for that
            // session.
            ILinkedModeUtils.IconType iconType = getIconTypeFromMessageType(messageType);
            LinkedModeBrokeringService.ReturnCode lmvReturnCode = linkedModeBrokeringService.sendMessage(linkedModeSessionId, message, iconType);

            if (LinkedModeBrokeringService.ReturnCode.OK == lmvReturnCode) {
                // Only this action passes the message text into the event; the other actions pass
                // null, and that attribute is dropped.
                handleEvent(EventType.VLSI_FEDERATED_DESKTOP_SESSION_SEND_MESSAGE_REQUEST_SENT, globalSessionInfo, message);
                return new BulkItemResponseInfo(globalSessionInfo.getId(), HttpStatus.OK);
            }
        } catch (Exception e) {   // For unexpected exceptions - log stack trace and return INTERNAL_SERVER_ERROR
            LOG.trace(e);
        }
        return prepareBulkItemResponseInfoForUnexpectedException(globalSessionInfo.getId(), SEND_MESSAGE, "inventory.session.send.message.unexpected.error");
    }

    /**
     * ERROR maps to ICON_ERROR and WARNING maps to ICON_WARNING; any other message type falls to
     * ICON_INFO.
     */
    private static ILinkedModeUtils.IconType getIconTypeFromMessageType(SessionEnums.SessionMessageType messageType) {
        ILinkedModeUtils.IconType iconType;
        switch (messageType) {
            case ERROR:
                iconType = ILinkedModeUtils.IconType.ICON_ERROR;
                break;
            case WARNING:
                iconType = ILinkedModeUtils.IconType.ICON_WARNING;
                break;
            default:
                iconType = ILinkedModeUtils.IconType.ICON_INFO;
                break;
        }
        return iconType;
    }

    /**
     * Common
     */

    private static BulkItemResponseInfo prepareBulkItemResponseInfoForBadRequest(String sessionId, String errorKey) {
        // Per-session BAD_REQUEST carrying the refusal's error key; the second constructor
        // argument is left null.
        return new BulkItemResponseInfo(errorKey, null, sessionId, HttpStatus.BAD_REQUEST);
    }

    /**
     * Logs the generic "Failed to … session." text at trace level; the causing exception, if any,
     * was already traced by the caller.
     */
    private static BulkItemResponseInfo prepareBulkItemResponseInfoForUnexpectedException(String sessionId, String operation, String errorKey) {
        String errorMessage = MessageFormat.format(OPERATION_FAILED_MESSAGE, operation);
        LOG.trace(errorMessage);
        return new BulkItemResponseInfo(errorKey, null, sessionId, HttpStatus.INTERNAL_SERVER_ERROR);
    }


    /**
     * Returns a new mutable list so callers can append the permitted results to it.
     */
    private List<BulkItemResponseInfo> prepareForbiddenAndNotFoundResponses(Set<String> sessionIds, List<GlobalSessionInfo> globalSessionInfos,
                                                                            String permissionErrorKey) {
        List<BulkItemResponseInfo> responseInfosForRbacFailed = prepareBulkItemResponseInfosForRbacFailure(globalSessionInfos, permissionErrorKey);
        List<BulkItemResponseInfo> responseInfosForInvalidIds = prepareBulkItemResponseInfosForNotFound(globalSessionInfos, sessionIds);
        List<BulkItemResponseInfo> details = new ArrayList<>();
        details.addAll(responseInfosForRbacFailed);
        details.addAll(responseInfosForInvalidIds);
        return details;
    }


    /**
     * Selects exactly the sessions that the permitted filter in the callers excludes, so each
     * returned session lands in one group only.
     */
    private List<BulkItemResponseInfo> prepareBulkItemResponseInfosForRbacFailure(List<GlobalSessionInfo> globalSessionInfos, String errorKey) {
        return globalSessionInfos.stream().filter(globalSessionInfo -> !globalSessionInfo.hasPermissionForGlobalSessionOperation())
                .map(globalSessionInfo -> (prepareBulkItemResponseInfoForRbacFailure(globalSessionInfo.getId(), errorKey)))
                .collect(Collectors.toList());
    }

    private BulkItemResponseInfo prepareBulkItemResponseInfoForRbacFailure(String sessionId, String errorKey) {
        // One insufficient-permission event is raised per forbidden session, so a request with
        // five forbidden sessions produces five events.
        permissionHelper.createInsufficientPermissionErrorEvent();
        return new BulkItemResponseInfo(errorKey, null, sessionId, HttpStatus.FORBIDDEN);
    }

    /**
     * A requested id is NOT_FOUND when no returned session has that id; returned sessions whose
     * ids were not requested produce no entry here.
     */
    private static List<BulkItemResponseInfo> prepareBulkItemResponseInfosForNotFound(List<GlobalSessionInfo> globalSessionInfos, Set<String> sessionIds) {
        List<String> sessionIdsFound = globalSessionInfos.stream().map(GlobalSessionInfo::getId).collect(Collectors.toList());
        return sessionIds.stream().filter(sessionId -> !sessionIdsFound.contains(sessionId))
                .map(GlobalSessionActionHelper::prepareBulkItemResponseInfoForSessionNotFound)
                .collect(Collectors.toList());
    }

    private static BulkItemResponseInfo prepareBulkItemResponseInfoForSessionNotFound(String sessionId) {
        return new BulkItemResponseInfo("inventory.session.find.error", null, sessionId, HttpStatus.NOT_FOUND);
    }


    /**
     * Null values are dropped before collecting because Collectors.toMap throws
     * NullPointerException on a null value. For example, a disconnect event, whose message is
     * null, carries only the pod name and session id. The three keys are distinct, so toMap never
     * sees a duplicate key.
     */
    private void handleEvent(EventType eventType, GlobalSessionInfo globalSessionInfo, String message) {
        Map<EventAttribute, String> eventAttributeMap = Stream.of(
                        new AbstractMap.SimpleEntry<>(EventAttribute.PROP_POD_NAME, globalSessionInfo.getHostingPodName()),
                        new AbstractMap.SimpleEntry<>(EventAttribute.PROP_SESSION_ID, globalSessionInfo.getScaSessionId()),
                        new AbstractMap.SimpleEntry<>(EventAttribute.PROP_SESSION_MESSAGE, message))
                .filter(mapEntry -> mapEntry.getValue() != null)
                .collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));
        restEventLogger.createAndSendEvent(eventType, eventAttributeMap);
    }


}
