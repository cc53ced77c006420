/*
 * Issues remote assistance tickets for a helpdesk user and sends an event for each one. Every
 * public method first checks a helpdesk remote-assistance privilege. performHelpdeskOperation then
 * resolves the session, either on this pod or through a hosting pod, checks folder permission when
 * a RemoteSession is already known, gets the result map from LHTicketHelper and sends the event.
 * The first method finds the session by sessionId through the session services. The V2 and V3
 * methods first look the session up in the farm by a Base64 internalSessionId. V3 also returns the
 * password from the result, Base64-encoded and packed by KeyAgreementService, unless the ticket is
 * legacy.
 */
package com.solbevo.vdi.rest.helpdesk.service;

import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.helpdesk.helper.HelpdeskHelper;
import com.solbevo.vdi.rest.helpdesk.helper.LHTicketHelper;
import com.solbevo.vdi.rest.helpdesk.model.RemoteAssistantTicketInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteAssistantTicketInfoV3;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV2;
import com.solbevo.vdi.rest.inventory.model.SessionEnums;
import com.solbevo.vdi.rest.inventory.model.SessionInfo;
import com.solbevo.vdi.rest.inventory.service.GlobalSessionService;
import com.solbevo.vdi.rest.inventory.service.SessionService;
import com.solbevo.vdi.sessionclientapi.Farm;
import com.solbevo.vdi.sessionclientapi.FarmImp;
import com.solbevo.vdi.sessionclientapi.RemoteSession;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RemoteAssistantTicketService {

    private static final Logger log = Logger.getLogger(RemoteAssistantTicketService.class);
    /**
     * Searched for in the Base64-decoded ticket; a ticket whose decoded text contains it counts as
     * legacy and gets no password in the V3 response.
     */
    private static final String LEGACY_RCTICKET_MARKER = "RCTICKET=";

    private final SessionService sessionService;
    private final GlobalSessionService globalSessionService;
    private final RestEventLogger eventLogger;
    private final HelpdeskHelper helpdeskHelper;
    private final LHTicketHelper lhTicketHelper;
    private final KeyAgreementService keyAgreementService;

    @Autowired
    public RemoteAssistantTicketService(SessionService sessionService,
                                        GlobalSessionService globalSessionService,
                                        RestEventLogger eventLogger,
                                        HelpdeskHelper helpdeskHelper,
                                        LHTicketHelper lhTicketHelper,
                                        KeyAgreementService keyAgreementService) {
        this.sessionService = sessionService;
        this.globalSessionService = globalSessionService;
        this.eventLogger = eventLogger;
        this.helpdeskHelper = helpdeskHelper;
        this.lhTicketHelper = lhTicketHelper;
        this.keyAgreementService = keyAgreementService;
    }

    public RemoteAssistantTicketInfo getRemoteAssistantTicketInfo(String sessionId, String podId) {
        // Runs before any session lookup, ticket request or event.
        helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType.HELPDESK_REMOTEASSISTANT);

        // A blank podId, or one equal to the local pod id, means the session is on this pod; any
        // other value takes the global-session path.
        boolean isLocalSession = RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId());

        // No RemoteSession or SessionInformation is passed, so performHelpdeskOperation finds the
        // session from sessionId alone and skips the folder permission check.
        Map<String, Object> result = performHelpdeskOperation(sessionId, podId, null, null, isLocalSession);

        RemoteAssistantTicketInfo remoteAssistantTicketInfo = new RemoteAssistantTicketInfo();
        // The ticket is null when the result map is null or has no TICKET key.
        remoteAssistantTicketInfo.setTicket(extractTicket(result));

        return remoteAssistantTicketInfo;
    }

    public RemoteAssistantTicketInfo getRemoteAssistantTicketInfoV2(String internalSessionId, String podId) {
        // Uses the same lookup as V3 but returns only the ticket, never a password.
        Map<String, Object> result = lookupSessionAndPerformOperation(internalSessionId, podId);

        RemoteAssistantTicketInfo remoteAssistantTicketInfo = new RemoteAssistantTicketInfo();
        remoteAssistantTicketInfo.setTicket(extractTicket(result));

        return remoteAssistantTicketInfo;
    }

    public RemoteAssistantTicketInfoV3 getRemoteAssistantTicketInfoV3(String internalSessionId, String podId) {
        Map<String, Object> result = lookupSessionAndPerformOperation(internalSessionId, podId);

        RemoteAssistantTicketInfoV3 inviteTicketInfo = new RemoteAssistantTicketInfoV3();
        String ticket = extractTicket(result);
        inviteTicketInfo.setTicket(ticket);

        // Legacy tickets are returned without a password even if the result holds one.
        if (isLegacyRemoteAssistanceTicket(ticket)) {
            return inviteTicketInfo;
        }

        // The password is Base64-encoded from its UTF-8 bytes before packing; for example "ab"
        // becomes "YWI=" and that text is what packSensitiveData receives.
        if (result != null && result.containsKey("PASSWORD")) {
            String password = (String) result.get("PASSWORD");
            try {
                password = Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
                password = this.keyAgreementService.packSensitiveData(password);
            } catch (Exception e) {
                log.error("Failed to encrypt password for helpdesk remote assistance response", e);
                throw new UnexpectedServerException("helpdesk.operation.unexpected.error", null);
            }
            inviteTicketInfo.setPassword(password);
        }
        return inviteTicketInfo;
    }

    private Map<String, Object> lookupSessionAndPerformOperation(String internalSessionId, String podId) {
        helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType.HELPDESK_REMOTEASSISTANT);

        // Stays null for sessions on other pods and when the farm has no session for the id.
        SessionInformation sessionInformation = null;

        boolean isLocalSession = RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId());
        RemoteSession remoteSession;

        try {
            // Any exception in this block, whether from decoding internalSessionId, the farm
            // lookup or getSessionInformation, becomes a session-not-found error carrying the id
            // given.
            Farm farm = FarmImp.getFarm(null);
            remoteSession = farm.getSessionById(com.solbevo.daas.cloneprep.common.util.Base64.decode(internalSessionId), null);
            if (remoteSession != null && isLocalSession) {
                sessionInformation = helpdeskHelper.getSessionInformation(remoteSession, internalSessionId);
            }
        } catch (Exception e) {
            throw new EntityNotFoundException("helpdesk.session.find.error", null, internalSessionId);
        }

        // sessionId is null here; performHelpdeskOperation later fills it from the re-encoded farm
        // session id for the event.
        return performHelpdeskOperation(null, podId, remoteSession, sessionInformation, isLocalSession);
    }

    private static String extractTicket(Map<String, Object> result) {
        if (result != null && result.containsKey("TICKET")) {
            return (String) result.get("TICKET");
        }
        return null;
    }

    private static boolean isLegacyRemoteAssistanceTicket(String ticket) {
        if (RestStringUtils.isBlank(ticket)) {
            return false;
        }
        try {
            String decoded = com.solbevo.daas.cloneprep.common.util.Base64.decode(ticket);
            return decoded.contains(LEGACY_RCTICKET_MARKER);
        } catch (Exception e) {
            log.warn("Unable to decode remote assistance ticket to determine its type; assuming non-legacy", e);
            return false;
        }
    }

    private Map<String, Object> performHelpdeskOperation(String sessionId, String podId,
                                                         RemoteSession remoteSession,
                                                         SessionInformation sessionInformation,
                                                         boolean isLocalSession) {
        String userName;
        String machineName = null;
        String podName = null;
        String internalSessionId = null;
        GlobalSessionInfoV2 globalSessionInfoV2 = null;

        // A known RemoteSession is re-encoded into the internalSessionId used by the permission
        // check and the event. For other pods its global info is fetched first, because both the
        // folder check and the remote branch below read it.
        if (remoteSession != null) {
            internalSessionId = com.solbevo.daas.cloneprep.common.util.Base64.encode(remoteSession.getSessionId());
            if (!isLocalSession) {
                globalSessionInfoV2 = helpdeskHelper.getGlobalSessionInfo(remoteSession.getUserSid(), podId, internalSessionId);
            }
            helpdeskHelper.enforceHelpdeskPermissionOnFolder(internalSessionId, remoteSession.getServerPoolDn(), remoteSession.getSessionType(),
                SessionEnums.SessionOperationType.HELPDESK_REMOTEASSISTANT, globalSessionInfoV2, isLocalSession);
        }

        Map<String, Object> result;
        if (isLocalSession) {

            // SessionInformation supplies the user and gives the server pool DN as the machine
            // name. Without it, the session service lookup supplies both, plus the RemoteSession
            // passed to the ticket helper.
            if (sessionInformation != null) {
                userName = sessionInformation.getUserName();
                machineName = sessionInformation.getServerPoolDn();
            } else {
                SessionInfo sessionInfo = getLocalSessionInfo(sessionId);
                userName = sessionInfo.getUserName();
                machineName = sessionInfo.getMachineName();
                remoteSession = sessionInfo.getRemoteSession();
            }

            result = performHelpdeskOperationForLocalSession(remoteSession);
        } else {
            String hostingPodId;
            String scaSessionId;
            // globalSessionInfoV2 is non-null here, because above it is set whenever a
            // RemoteSession exists and the session is not local.
            if (remoteSession != null) {
                hostingPodId = globalSessionInfoV2.getHostingPodCN();
                scaSessionId = remoteSession.getSessionId();
                podName = globalSessionInfoV2.getHostingPodName();
            } else {
                GlobalSessionInfo globalSessionInfo = getGlobalSessionInfo(podId, sessionId);
                hostingPodId = globalSessionInfo.getHostingPodCN();
                scaSessionId = globalSessionInfo.getScaSessionId();
                podName = globalSessionInfo.getHostingPodName();
            }
            // For sessions on other pods, the user name is read from the result map under the
            // event attribute's enum name; it stays null when that key is absent.
            String userKey = EventAttribute.PROP_HELPDESK_ENDUSER_DISPLAY_NAME.name();
            result = performHelpdeskOperationForGlobalSession(hostingPodId, scaSessionId);
            userName = result.containsKey(userKey) ? result.get(userKey).toString() : null;
        }
        // V2 and V3 calls arrive with sessionId null, so the event reports the internalSessionId
        // instead.
        if (sessionId == null) {
            sessionId = internalSessionId;
        }
        handleEventForRemoteAssistantTicket(podId, sessionId, userName, machineName, podName);

        return result;
    }

    private void handleEventForRemoteAssistantTicket(String podId, String sessionId, String userName, String machineName, String podName) {
        // Locality is recomputed from podId by the same rule the callers use, so local events
        // carry a machine name and federated events a pod name.
        if (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId())) {
            createAndSendRemoteAssistantTicketSessionEvent(EventType.VLSI_REMOTE_ASSISTANCE, sessionId, userName, machineName, null);
        } else {
            createAndSendRemoteAssistantTicketSessionEvent(EventType.VLSI_FEDERATED_REMOTE_ASSISTANCE, sessionId, userName, null, podName);
        }
    }

    private SessionInfo getLocalSessionInfo(String sessionId) {
        return sessionService.getSessionInfoByOperationType(sessionId, SessionEnums.SessionOperationType.HELPDESK_REMOTEASSISTANT);
    }

    private GlobalSessionInfo getGlobalSessionInfo(String podId, String sessionId) {
        return globalSessionService.getGlobalSessionInfoByOperationType(podId, sessionId, SessionEnums.GlobalSessionOperationType.HELPDESK_REMOTEASSISTANT);
    }

    /**
     * The cause is logged and the caller sees only a generic unexpected-server error.
     */
    private Map<String, Object> performHelpdeskOperationForLocalSession(RemoteSession remoteSession) {
        try {
            return lhTicketHelper.performHelpdeskOperationForLocalSession(remoteSession);
        } catch (Exception e) {
            log.error("Failed to perform helpdesk operation for local session", e);
            throw new UnexpectedServerException("helpdesk.operation.unexpected.error", null);
        }
    }

    /**
     * Wraps failures the same way as the local variant and adds the hosting pod id to the log
     * message.
     */
    private Map<String, Object> performHelpdeskOperationForGlobalSession(String hostingPodId, String scaSessionId) {
        try {
            return lhTicketHelper.performHelpdeskOperationForGlobalSession(hostingPodId, scaSessionId);
        } catch (Exception e) {
            log.error("Failed to perform helpdesk operation for global session on pod: " + hostingPodId, e);
            throw new UnexpectedServerException("helpdesk.operation.unexpected.error", null);
        }
    }

    private void createAndSendRemoteAssistantTicketSessionEvent(EventType eventType, String sessionId, String userName, String machineName, String podName) {
        // Null user, machine and pod names are left out, while sessionId is written as both the
        // object id and the session id.
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        if (userName != null) {
            attrs.put(EventAttribute.PROP_HELPDESK_ENDUSER_DISPLAY_NAME, userName);
        }
        if (machineName != null) {
            attrs.put(EventAttribute.PROP_MACHINE_NAME, machineName);
        }
        if (podName != null) {
            attrs.put(EventAttribute.PROP_POD_NAME, podName);
        }
        attrs.put(EventAttribute.PROP_OBJECT_ID, sessionId);
        attrs.put(EventAttribute.PROP_SESSION_ID, sessionId);
        eventLogger.createAndSendEvent(eventType, attrs);
    }

}
