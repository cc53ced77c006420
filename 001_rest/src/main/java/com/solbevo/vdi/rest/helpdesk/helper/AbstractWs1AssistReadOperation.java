/*
 * Runs the two Workspace ONE Assist helpdesk operations on a session: requesting an agent id,
 * which needs HELPDESK_WS1ASSIST, and reading the agent status, which needs HELPDESK_READ. Both
 * pick the local or the linked-mode path from podId. Session info comes from SessionService or
 * GlobalSessionService, the agent must be at least version 8.17.0, and the operation is then
 * invoked on the RemoteSession directly or through LinkedModeBrokeringService. Error and status
 * fields from the result map are copied into a model that the subclass creates. An "Invalid
 * opcode" failure becomes error code 20021 with an empty result. A successful agent-id request
 * also emits an audit event, and the subclass hook runs on the model before it is returned.
 */
package com.solbevo.vdi.rest.helpdesk.helper;

import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.linkedmode.LinkedModeBrokeringService;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.util.SettingsUtil;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.helpdesk.model.Ws1AssistInfo;
import com.solbevo.vdi.rest.helpdesk.model.Ws1AssistSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfo;
import com.solbevo.vdi.rest.inventory.model.SessionEnums;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;
import com.solbevo.vdi.rest.inventory.service.GlobalSessionService;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.sessionclientapi.HelpdeskOperationCode;
import com.solbevo.vdi.sessionclientapi.RemoteSession;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract Helper class for Workspace ONE Assist operations.
 */
public abstract class AbstractWs1AssistReadOperation<I extends Ws1AssistInfo> implements Ws1AssistReadOperation<I> {
    private static final Logger LOGGER = Logger.getLogger(AbstractWs1AssistReadOperation.class);

    /**
     * Supplies local session info, including the RemoteSession and the agent version.
     */
    private final SessionService sessionService;
    /**
     * Supplies session info for sessions hosted on another pod, including the hosting pod and that
     * pod's session id.
     */
    private final GlobalSessionService globalSessionService;
    private final RestEventLogger eventLogger;
    /**
     * Used only for the privilege checks; the operations themselves are sent by this class.
     */
    private final HelpdeskHelper helpdeskHelper;

    // keys and values expected from broker in helpdesk operation results
    private static final String TAG_NAME_ERROR_CODE = "ErrorCode";
    private static final String TAG_NAME_ERROR_TEXT = "ErrorText";
    private static final String TAG_NAME_STATUS_CODE = "StatusCode";
    private static final String TAG_NAME_STATUS_MESSAGE = "StatusMessage";
    /**
     * Expected as the string "1" when the agent supports remote help; the status read treats any
     * other value as unsupported.
     */
    private static final String TAG_NAME_SUPPORTED = "WS1RemoteHelpSupported";
    private static final String TAG_NAME_AGENT_ID = "WS1RemoteHelpAgentId";

    /**
     * Matched as a substring of an exception message to detect agents that do not recognise the
     * requested operation code.
     */
    public static final String INVALID_OP_CODE_ERROR_STRING = "Invalid opcode";
    /**
     * Stored as the model's error code when the agent rejects the operation code.
     */
    public static final Integer AGENT_VERSION_NOT_SUPPORTED = 20021;
    /**
     * Lower bound passed to SettingsUtil.compareVersions before any operation is sent.
     */
    public static final String MINIMUM_AGENT_VERSION_SUPPORTED = "8.17.0";


    /**
     * Abstract method to be implemented by derived classes to create a WS1Assist Info object.
     *
     * @return The created Ws1AssistInfo object.
     */
    protected abstract I createWs1AssistInfoModel();

    /**
     * Runs after the result map has been copied into the model, on both the initiate and the
     * status paths.
     */
    protected abstract void postProcessWs1AssistInfo(I ws1AssistInfo);

    /**
     * Constructor for AbstractWs1AssistReadOperation.
     *
     * @param sessionService      The SessionService for local session operations.
     * @param globalSessionService The GlobalSessionService for global session operations.
     * @param eventLogger         The RestEventLogger for logging events.
     * @param helpdeskHelper      The HelpdeskHelper for helpdesk-related operations.
     */
    AbstractWs1AssistReadOperation(SessionService sessionService, GlobalSessionService globalSessionService, RestEventLogger eventLogger, HelpdeskHelper helpdeskHelper) {
        this.sessionService = sessionService;
        this.globalSessionService = globalSessionService;
        this.eventLogger = eventLogger;
        this.helpdeskHelper = helpdeskHelper;
    }

    /**
     * The spec's agent id and assist spec are forwarded to the agent as the parameters "agentID"
     * and "assistSpec"; a blank podId or the local pod id selects the local path.
     */
    @Override
    public I initiateWs1Assist(Ws1AssistSpec ws1AssistSpec) {
        this.helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType.HELPDESK_WS1ASSIST);

        String sessionId = ws1AssistSpec.getSessionId();
        String podId = ws1AssistSpec.getPodId();

        boolean isLocalSession = RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId());

        HashMap<String,Object> paramMap = new HashMap<>();
        paramMap.put("agentID",ws1AssistSpec.getAgentId());
        paramMap.put("assistSpec",ws1AssistSpec.getAssistSpec());

        I info = performHelpDeskOperationAgentId(sessionId, podId, paramMap, isLocalSession);

        postProcessWs1AssistInfo(info);
        return info;
    }

    @Override
    public I getWs1AssistAgentStatusInfo(String sessionId, String podId) {
        // Only helpdesk_read permission is needed
        this.helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType.HELPDESK_READ);

        boolean isLocalSession = RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId());

        // The status operation sends an empty parameter map.
        I info = performHelpDeskOperationAgentStatus(sessionId, podId, new HashMap<>(), isLocalSession);

        postProcessWs1AssistInfo(info);
        return info;
    }

    /**
     * Sends WS1_ASSIST_AGENT_ID and fills the model. The user name for the audit event comes from
     * a second SessionService lookup on the local path, or from the result entry keyed by the
     * display-name attribute's enum name on the remote path. The handle call runs first, so the
     * version check happens before the name is read.
     */
    private I performHelpDeskOperationAgentId(String sessionId, String podId, HashMap<String,Object> paramMap, boolean isLocalSession) {
        I info = createWs1AssistInfoModel();
        String userName;

        Map<String,Object> result;
        if (isLocalSession) {
            result = handleLocalSession(sessionId, paramMap, SessionEnums.SessionOperationType.HELPDESK_WS1ASSIST, HelpdeskOperationCode.WS1_ASSIST_AGENT_ID, info);
            SessionInfo sessionInfo = this.sessionService.getSessionInfoByOperationType(sessionId,SessionEnums.SessionOperationType.HELPDESK_WS1ASSIST);
            userName = sessionInfo.getUserName();
        } else {
            result = handleGlobalSession(sessionId, podId, paramMap, SessionEnums.GlobalSessionOperationType.HELPDESK_WS1ASSIST, HelpdeskOperationCode.WS1_ASSIST_AGENT_ID, info);
            String userKey = EventAttribute.PROP_HELPDESK_ENDUSER_DISPLAY_NAME.name();
            userName = result.containsKey(userKey) ? result.get(userKey).toString() : null;
        }

        // A null result ends the request with null, and no event is sent.
        if (result == null) {
            LOGGER.debug("failed to get Workspace ONE Assist agent ID for helpdesk operation {}",
                    new Object[]{HelpdeskOperationCode.WS1_ASSIST_AGENT_ID});
            return null;
        }
        if (result.containsKey(TAG_NAME_AGENT_ID)) {
            info.setAgentId((String) result.get(TAG_NAME_AGENT_ID));
        }

        handleWs1AssistResult(result, info);
        // A non-zero error code returns the model without an event. For example, an invalid-opcode
        // failure sets 20021 and yields an empty map, so the model has no agent id and error code
        // 20021. Only a null or 0 error code reaches the event.
        if (info.getErrorCode() != null && info.getErrorCode() != 0) {
            LOGGER.debug("failed to get Workspace ONE Assist agent ID, error code : {}", new Object[]{info.getErrorCode()});
            return info;
        }

        createAndSendEvent(EventType.HELPDESK_GET_WS1_ASSIST_AGENT_ID, sessionId, userName);
        return info;
    }

    /**
     * Sends WS1_ASSIST_AGENT_STATUS. A WS1RemoteHelpSupported of "1" sets error code 0 before the
     * general mapping runs. Because that mapping writes ErrorCode only when none is set, the flag
     * wins: {"WS1RemoteHelpSupported":"1","ErrorCode":"5"} ends with error code 0. With "0" or an
     * unparsable value the code stays null, so a reported ErrorCode applies.
     */
    private I performHelpDeskOperationAgentStatus(String sessionId, String podId, HashMap<String,Object> paramMap, boolean isLocalSession) {
        I info = createWs1AssistInfoModel();

        Map<String,Object> result;
        if (isLocalSession) {
            result = handleLocalSession(sessionId, paramMap, SessionEnums.SessionOperationType.HELPDESK_READ, HelpdeskOperationCode.WS1_ASSIST_AGENT_STATUS, info);
        } else {
            result = handleGlobalSession(sessionId, podId, paramMap, SessionEnums.GlobalSessionOperationType.HELPDESK_READ, HelpdeskOperationCode.WS1_ASSIST_AGENT_STATUS, info);
        }

        if (result == null) {
            LOGGER.debug("failed to get Workspace ONE Assist agent status for operation {}",
                    new Object[]{HelpdeskOperationCode.WS1_ASSIST_AGENT_STATUS});
            return null;
        }
        if (result.containsKey(TAG_NAME_SUPPORTED)) {
            try {
                String supported = (String) result.get(TAG_NAME_SUPPORTED);
                int value = Integer.parseInt(supported);
                if (value == 1) {
                    info.setErrorCode(0);
                }
            } catch (Exception e) {
                // A non-String or non-numeric flag is only logged; the model keeps a null error
                // code.
                LOGGER.debug("Failed to get ws1 remotehelpsupported for helpdesk operation {}", e);
            }
        }

        handleWs1AssistResult(result, info);
        return info;
    }

    /**
     * The agent version is validated before the operation, so an agent that is too old gets a
     * BadPayloadException without being contacted.
     */
    private Map<String,Object> handleLocalSession(String sessionId, HashMap<String,Object> paramMap,SessionEnums.SessionOperationType sessionOperationType, HelpdeskOperationCode code, I info) {
        SessionInfo sessionInfo = this.sessionService.getSessionInfoByOperationType(sessionId,sessionOperationType);
        RemoteSession session = sessionInfo.getRemoteSession();

        validateWs1AssistMinAgentVersion(sessionInfo.getAgentVersion());

        try {
            return session.helpdeskOperation(code, paramMap, 0);

        } catch (Exception e) {
            // Only messages containing "Invalid opcode" are turned into a model error, with an
            // empty map so the callers go on to read it; any other failure becomes
            // UnexpectedServerException.
            if (e.getMessage() != null && e.getMessage().contains(INVALID_OP_CODE_ERROR_STRING)) {
                handleInvalidOpCodeError(info);
                return Collections.emptyMap();
            }
            throw new UnexpectedServerException("helpdesk.operation.unexpected.error", null);
        }
    }

    /**
     * Addresses the session on its hosting pod: the hosting pod CN and that pod's session id
     * together form the LinkedModeSessionId. The version check and the failure handling are the
     * same as on the local path.
     */
    private Map<String,Object> handleGlobalSession(String sessionId, String podId, HashMap<String,Object> paramMap, SessionEnums.GlobalSessionOperationType globalSessionOperationType, HelpdeskOperationCode code, I info) {

        GlobalSessionInfo globalSessionInfo = this.globalSessionService.getGlobalSessionInfoByOperationType(podId, sessionId, globalSessionOperationType);
        validateWs1AssistMinAgentVersion(globalSessionInfo.getAgentVersion());
        String hostingPodId = globalSessionInfo.getHostingPodCN();
        String scaSessionId = globalSessionInfo.getScaSessionId();

        LinkedModeBrokeringService.LinkedModeSessionId id = new LinkedModeBrokeringService.LinkedModeSessionId(hostingPodId, scaSessionId);

        try {
            return LinkedModeBrokeringService.getInstance().helpdeskOperation(id, code, paramMap, 0);
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains(INVALID_OP_CODE_ERROR_STRING)) {
                handleInvalidOpCodeError(info);
                return Collections.emptyMap();
            }
            throw new UnexpectedServerException("helpdesk.operation.unexpected.error", null);
        }
    }

    /**
     * Copies the error and status fields out of the result map. ErrorCode is written only when no
     * code is set yet, which keeps a 0 from the supported flag or the 20021 from an invalid
     * opcode. Unparsable numeric fields are logged and skipped, while the text fields are cast
     * straight to String.
     */
    private void handleWs1AssistResult(Map<String, Object> result, I info) {
        if (result.containsKey(TAG_NAME_ERROR_CODE)) {
            try {
                int errorCode = Integer.parseInt((String) result.get(TAG_NAME_ERROR_CODE));
                if (info.getErrorCode() == null) {
                    info.setErrorCode(errorCode);
                }
            } catch (Exception e) {
                LOGGER.debug("Failed to get error code for helpdesk operation {}", e);
            }
        }
        if (result.containsKey(TAG_NAME_ERROR_TEXT)) {
            info.setErrorText((String) result.get(TAG_NAME_ERROR_TEXT));
        }

        if (result.containsKey(TAG_NAME_STATUS_CODE)) {
            try {
                int statusCode = Integer.parseInt((String) result.get(TAG_NAME_STATUS_CODE));
                info.setStatusCode(statusCode);
            } catch (Exception e) {
                LOGGER.debug("Failed to get status code for helpdesk operation {}", e);
            }
        }
        if (result.containsKey(TAG_NAME_STATUS_MESSAGE)) {
            info.setStatusMessage((String) result.get(TAG_NAME_STATUS_MESSAGE));
        }
    }

    private void handleInvalidOpCodeError(I info) {
        info.setErrorCode(AGENT_VERSION_NOT_SUPPORTED);
    }

    /**
     * Rejects the request when compareVersions ranks the agent version below 8.17.0. For example,
     * "8.16.2" fails with BadPayloadException and the error message names 8.17.0 as the minimum.
     */
    private void validateWs1AssistMinAgentVersion(String agentVersion) {
        if (SettingsUtil.compareVersions(agentVersion, MINIMUM_AGENT_VERSION_SUPPORTED) < 0) {
            throw new BadPayloadException("helpdesk.ws1.assist.min.agent.version.supported.error", new Object[]{MINIMUM_AGENT_VERSION_SUPPORTED});
        }
    }

    /**
     * Create and send an event to log the operation.
     *
     * @param eventType  The type of the event to be created.
     * @param sessionId  The ID of the session associated with the event.
     * @param userName   The display username associated with the event.
     */
    private void createAndSendEvent(EventType eventType, String sessionId, String userName) {
        // The user-name attribute is left out when no name was found, for example when a remote
        // result lacks the display-name entry; the session id is always included.
        Map<EventAttribute, String> attrs = new EnumMap<EventAttribute, String>(EventAttribute.class);
        if (userName != null) {
            attrs.put(EventAttribute.PROP_HELPDESK_ENDUSER_DISPLAY_NAME, userName);
        }
        attrs.put(EventAttribute.PROP_SESSION_ID, sessionId);
        this.eventLogger.createAndSendEvent(eventType, attrs);
    }
}
