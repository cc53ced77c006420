/*
 * Issues a remote assistance ticket for a helpdesk session and records an event for it. Both entry
 * points first require the remote-assistant helpdesk privilege and then share
 * performHelpdeskOperation. The first passes a session id and lets that method find the session
 * through the local or global session service. The second decodes the internal id, finds the
 * session on the farm and passes the session and its details in instead. For the local pod the
 * operation runs on the remote session directly; for another pod it goes through the linked mode
 * brokering service. The ticket is read from the returned map under TICKET, and the event is sent
 * once the operation returns, with or without a ticket.
 */
package com.vmware.vdi.rest.helpdesk.service;

import com.vmware.daas.cloneprep.common.util.Base64;
import com.vmware.vdi.desktoptracker.SessionInformation;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.linkedmode.LinkedModeBrokeringService;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.helpdesk.helper.HelpdeskHelper;
import com.vmware.vdi.rest.helpdesk.model.RemoteAssistantTicketInfo;
import com.vmware.vdi.rest.inventory.model.GlobalSessionInfo;
import com.vmware.vdi.rest.inventory.model.SessionEnums;
import com.vmware.vdi.rest.inventory.model.SessionInfo;
import com.vmware.vdi.rest.inventory.service.GlobalSessionService;
import com.vmware.vdi.rest.inventory.service.SessionService;
import com.vmware.vdi.sessionclientapi.Farm;
import com.vmware.vdi.sessionclientapi.FarmImp;
import com.vmware.vdi.sessionclientapi.HelpdeskOperationCode;
import com.vmware.vdi.sessionclientapi.RemoteSession;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * REST Service for Remote Assistant Ticket operation
 *
 */
@Service
public class RemoteAssistantTicketService {
   private final SessionService sessionService;
   private final GlobalSessionService globalSessionService;
   private final RestEventLogger eventLogger;
   private final HelpdeskHelper helpdeskHelper;
   /**
    * Timeout in milliseconds for both the local and the linked-mode helpdesk operation calls, so
    * 100000 means 100 seconds.
    */
   private static final int TIME_OUT_MS = 100000;

   @Autowired
   public RemoteAssistantTicketService(SessionService sessionService, GlobalSessionService globalSessionService,
         RestEventLogger eventLogger, HelpdeskHelper helpdeskHelper) {
      this.sessionService = sessionService;
      this.globalSessionService = globalSessionService;
      this.eventLogger = eventLogger;
      this.helpdeskHelper = helpdeskHelper;
   }

   /**
    * Provide Remote Assistant Ticket.
    *
    * @param sessionId
    * @return
    */
   public RemoteAssistantTicketInfo getRemoteAssistantTicketInfo(String sessionId, String podId) {
      helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType.HELPDESK_REMOTEASSISTANT);
      // A null session and null details make performHelpdeskOperation resolve everything from the
      // session id, and that method then skips its folder permission step.
      return performHelpdeskOperation(sessionId, podId, null, null);
   }

   /**
    * Provide Remote Assistant Ticket based on internal SessionId and podId
    *
    * @param internalSessionId
    * @param podId
    * @return
    */
   public RemoteAssistantTicketInfo getRemoteAssistantTicketInfoV2(String internalSessionId, String podId) {
      helpdeskHelper.enforceAtleastOneHelpdeskPrivilege(SessionEnums.SessionOperationType.HELPDESK_REMOTEASSISTANT);

      RemoteSession remoteSession;
      SessionInformation sessionInformation = null;
      // Every exception in this block, whether from decoding, reaching the farm or reading session
      // details, is reported as session not found.
      try {
         Farm farm = FarmImp.getFarm(null);
         remoteSession = farm.getSessionById(Base64.decode(internalSessionId), null);
         if (remoteSession != null) {
            sessionInformation = helpdeskHelper.getSessionInformation(remoteSession, internalSessionId);
         }
      }
      catch (Exception e) {
         throw new EntityNotFoundException("helpdesk.session.find.error", null, internalSessionId);
      }
      // The session id is passed as null because this path identifies the session by the farm
      // object. The event sent from this path therefore holds null for the object id and the
      // session id.
      return performHelpdeskOperation(null, podId, remoteSession, sessionInformation);
   }

   /**
    * Gathers the user, machine and pod names for the event, runs the remote assistance operation
    * and copies any ticket into the result. The local-or-federated decision uses the same rule as
    * handleEventForRemoteAssistantTicket: a blank pod id or the local pod id counts as local.
    */
   private RemoteAssistantTicketInfo performHelpdeskOperation(String sessionId, String podId,
         RemoteSession remoteSession, SessionInformation sessionInformation) {

      String machineName = null;
      String podName = null;
      String userName;
      Map<String, Object> result;

      RemoteAssistantTicketInfo info = new RemoteAssistantTicketInfo();

      // Folder permission is checked only when session details were supplied, which happens only
      // on the internal-id path.
      if (sessionInformation != null) {
         helpdeskHelper.enforceHelpdeskPermissionOnFolder(sessionId, sessionInformation.getServerPoolDn(),
               sessionInformation.getSessionType(), podId, sessionInformation.getUserSID(),
               SessionEnums.SessionOperationType.HELPDESK_REMOTEASSISTANT);
      }

      if (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId())) {
         if (sessionInformation != null) {
            userName = sessionInformation.getUserName();
            // With session details present, the server pool DN is what fills the machine name
            // attribute of the event.
            machineName = sessionInformation.getServerPoolDn();
         } else {
            SessionInfo sessionInfo = getLocalSessionInfo(sessionId);
            userName = sessionInfo.getUserName();
            machineName = sessionInfo.getMachineName();
            // Without session details, the local session info also supplies the remote session
            // that the operation runs on.
            remoteSession = sessionInfo.getRemoteSession();
         }
         result = performHelpdeskOperationForLocalSession(remoteSession);
      } else {
         String hostingPodId;
         String scaSessionId;
         // On the internal-id path, the requested pod id serves both as the hosting pod and as the
         // event's pod name, and the sca id comes from the farm session. On the other path, all
         // three values come from the global session info.
         if (remoteSession != null) {
            hostingPodId = podId;
            scaSessionId = remoteSession.getSessionId();
            podName = podId;
         } else {
            GlobalSessionInfo globalSessionInfo = getGlobalSessionInfo(podId, sessionId);
            hostingPodId = globalSessionInfo.getHostingPodCN();
            scaSessionId = globalSessionInfo.getScaSessionId();
            podName = globalSessionInfo.getHostingPodName();
         }

         String userKey = EventAttribute.PROP_HELPDESK_ENDUSER_DISPLAY_NAME.name();
         result = performHelpdeskOperationForGlobalSession(hostingPodId, scaSessionId);
         // For another pod, the user name comes from the operation result under the display-name
         // attribute key. If that key is absent, the name stays null and is left out of the event.
         userName = result.containsKey(userKey) ? result.get(userKey).toString() : null;
      }

      // A null result, or one without TICKET, leaves the ticket unset, but the event is still sent
      // below.
      if (result != null && result.containsKey("TICKET")) {
         String ticket = (String) result.get("TICKET");
         info.setTicket(ticket);
      }

      handleEventForRemoteAssistantTicket(podId, sessionId, userName, machineName, podName);
      return info;
   }

   private void handleEventForRemoteAssistantTicket(String podId, String sessionId, String userName, String machineName,
                                                    String podName) {
      if (RestStringUtils.isBlank(podId) || podId.equals(FederationUtil.getLocalPodId())) {
         // Local events carry the machine name and no pod name, while federated events carry the
         // pod name and no machine name.
         createAndSendRemoteAssistantTicketSessionEvent(EventType.VLSI_REMOTE_ASSISTANCE, sessionId, userName,
               machineName, null);
      } else {
         createAndSendRemoteAssistantTicketSessionEvent(EventType.VLSI_FEDERATED_REMOTE_ASSISTANCE, sessionId, userName,
               null, podName);
      }
   }

   private SessionInfo getLocalSessionInfo(String sessionId) {
      return sessionService.getSessionInfoByOperationType(sessionId,
            SessionEnums.SessionOperationType.HELPDESK_REMOTEASSISTANT);
   }

   private GlobalSessionInfo getGlobalSessionInfo(String podId, String sessionId) {
      return globalSessionService.getGlobalSessionInfoByOperationType(podId, sessionId,
            SessionEnums.GlobalSessionOperationType.HELPDESK_REMOTEASSISTANT);
   }

   private Map<String, Object> performHelpdeskOperationForLocalSession(RemoteSession remoteSession) {
      Map<String, Object> result;
      // The remote assistance operation receives an empty parameter map.
      HashMap<String, Object> paramMap = new HashMap<>();
      try {
         result = remoteSession.helpdeskOperation(HelpdeskOperationCode.REMOTEASSISTANT, paramMap, TIME_OUT_MS);
      } catch (Exception e) {
         // Any failure here, including a call on a null remoteSession, is reported as an
         // unexpected server error without its cause.
         throw new UnexpectedServerException("helpdesk.operation.unexpected.error", null);
      }
      return result;
   }

   private Map<String, Object> performHelpdeskOperationForGlobalSession(String hostingPodId, String scaSessionId) {
      Map<String, Object> result;
      HashMap<String, Object> paramMap = new HashMap<>();
      // The linked-mode id identifies the session by its hosting pod and its sca session id.
      LinkedModeBrokeringService.LinkedModeSessionId id =
            new LinkedModeBrokeringService.LinkedModeSessionId(hostingPodId, scaSessionId);
      try {
         result = LinkedModeBrokeringService.getInstance().helpdeskOperation(id, HelpdeskOperationCode.REMOTEASSISTANT,
               paramMap, TIME_OUT_MS);
      } catch (Exception e) {
         throw new UnexpectedServerException("helpdesk.operation.unexpected.error", null);
      }
      return result;
   }

   private void createAndSendRemoteAssistantTicketSessionEvent(EventType eventType,
                                                               String sessionId,
                                                               String userName,
                                                               String machineName,
                                                               String podName) {
      // Null names are left out of the map, while the session id is always put under both the
      // object id and session id attributes.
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
