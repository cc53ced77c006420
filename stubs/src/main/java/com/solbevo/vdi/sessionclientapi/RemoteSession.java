// Stand-in for the host: a session as the agent in it is reached through the host. There is no
// agent here: the session answers from the state the desktop tracker holds for it (its seeded agent
// data per helpdesk operation), and its operations change that state.
package com.solbevo.vdi.sessionclientapi;

import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.SessionInformation;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RemoteSession {

   public enum SessionDisconnectReason {
      DISCONNECT_ADMIN_MANUAL
   }

   private final String sessionId;
   private final String serverDn;
   private final String serverPoolDn;
   private final String serverProtocol;
   private final SessionType sessionType;
   private final String userSid;
   private final Map<String, Object> agentData;

   public RemoteSession(String sessionId, String serverDn, String serverPoolDn, String serverProtocol,
         SessionType sessionType, String userSid, Map<String, Object> agentData) {
      this.sessionId = sessionId;
      this.serverDn = serverDn;
      this.serverPoolDn = serverPoolDn;
      this.serverProtocol = serverProtocol;
      this.sessionType = sessionType;
      this.userSid = userSid;
      this.agentData = agentData;
   }

   /** The SCA session id. */
   public String getSessionId() {
      return sessionId;
   }

   public String getServerDn() {
      return serverDn;
   }

   public String getServerPoolDn() {
      return serverPoolDn;
   }

   public String getServerProtocol() {
      return serverProtocol;
   }

   public SessionType getSessionType() {
      return sessionType;
   }

   public String getUserSid() {
      return userSid;
   }

   /**
    * Reads answer with a copy of the agent's data for that operation; PROCESS_PERFORMANCE keeps the
    * processes that the request's filter asks for. END_PROCESS and END_APPLICATION take the process
    * or application out of that data; REMOTEASSISTANT makes an invitation ticket for the password
    * stub given; WS1_ASSIST_AGENT_ID starts assist for the agent id given, where the agent supports it.
    */
   public Map<String, Object> helpdeskOperation(HelpdeskOperationCode code, HashMap<String, Object> params, int timeoutMs)
         throws OperationFailedException {
      requireLive();
      switch (code) {
         case END_PROCESS:
            return result(Map.of("process", endItem("PROCESS_PERFORMANCE", "processMetrics", "process", "id",
                  String.valueOf(params.get("processId")))));
         case END_APPLICATION:
            return result(Map.of("application", endItem("APPLICATION_STATISTICS", "applicationMetrics", "application",
                  "application_id", String.valueOf(params.get("applicationId")))));
         case REMOTEASSISTANT:
            if (params.get("PASS_STUB") == null) {
               throw new OperationFailedException("no password stub for the invitation");
            }
            String invitation = "INVITATION;session=" + sessionId + ";stub=" + params.get("PASS_STUB");
            return result(Map.of("TICKET", Base64.getEncoder().encodeToString(invitation.getBytes(StandardCharsets.UTF_8))));
         case PROCESS_PERFORMANCE:
            return processes(seeded(code), params.get("processFilter"));
         case WS1_ASSIST_AGENT_ID:
            Map<String, Object> assist = seeded(code);
            if (!assist.isEmpty()) {
               assist.put("WS1RemoteHelpAgentId", String.valueOf(params.get("agentID")));
            }
            return assist;
         default:
            return seeded(code);
      }
   }

   private Map<String, Object> seeded(HelpdeskOperationCode code) {
      Object data = agentData.get(code.name());
      return data instanceof Map<?, ?> map ? result(map) : new HashMap<>();
   }

   /**
    * Keeps the processes of the session's user and, for SYSTEM_AND_CURRENT_USER_SESSION, those of
    * the system accounts; with no filter the agent keeps the user's alone.
    */
   private Map<String, Object> processes(Map<String, Object> data, Object filter) {
      Object value = filter instanceof Map<?, ?> map ? map.get("processSessionFilter") : null;
      boolean withSystem = "SYSTEM_AND_CURRENT_USER_SESSION".equals(String.valueOf(value));
      SessionInformation session = DesktopTracker.getInstance().getSessionBySessionId(sessionId);
      String user = session.getDomainName() + "\\" + session.getUserName();
      Object metrics = data.get("processMetrics");
      Object list = metrics instanceof Map<?, ?> map ? map.get("process") : null;
      if (list instanceof List<?> items) {
         items.removeIf(item -> {
            String owner = String.valueOf(((Map<?, ?>) item).get("user_name"));
            return !owner.equalsIgnoreCase(user) && !(withSystem && owner.startsWith("NT AUTHORITY\\"));
         });
      }
      return data;
   }

   /** The agent's answer, in a map the caller may change. */
   private static Map<String, Object> result(Map<?, ?> data) {
      Map<String, Object> result = new HashMap<>();
      data.forEach((k, v) -> result.put(String.valueOf(k), copy(v)));
      return result;
   }

   private static Object copy(Object value) {
      if (value instanceof Map<?, ?> map) {
         Map<String, Object> copy = new LinkedHashMap<>();
         map.forEach((k, v) -> copy.put(String.valueOf(k), copy(v)));
         return copy;
      }
      if (value instanceof List<?> list) {
         List<Object> copy = new ArrayList<>();
         list.forEach(v -> copy.add(copy(v)));
         return copy;
      }
      return value;
   }

   /** Takes the entry whose idKey field equals id out of the list data[group][listKey] of one operation. */
   private Object endItem(String code, String group, String listKey, String idKey, String id) throws OperationFailedException {
      Object data = agentData.get(code);
      Object metrics = data instanceof Map<?, ?> map ? map.get(group) : null;
      Object list = metrics instanceof Map<?, ?> map ? map.get(listKey) : null;
      if (list instanceof List<?> items) {
         for (Object item : items) {
            if (item instanceof Map<?, ?> m && id.equals(String.valueOf(m.get(idKey)))) {
               items.remove(item);
               return item;
            }
         }
      }
      throw new OperationFailedException("nothing with id " + id + " runs in session " + sessionId);
   }

   private void requireLive() throws OperationFailedException {
      if (DesktopTracker.getInstance().getSessionBySessionId(sessionId) == null) {
         throw new NoSuchSessionException("session " + sessionId + " has ended");
      }
   }

   public void disconnectSession(SessionDisconnectReason reason) throws OperationFailedException {
      requireLive();
      DesktopTracker.getInstance().disconnectSession(sessionId);
   }

   public void logoutSession() throws OperationFailedException {
      requireLive();
      if (Boolean.TRUE.equals(agentData.get("LOGOFF_BLOCKED"))) {
         throw new OperationFailedException.LogoffBlockedException("an application in the session blocks the logoff");
      }
      DesktopTracker.getInstance().endSession(sessionId);
   }

   public void killSession() throws OperationFailedException {
      requireLive();
      DesktopTracker.getInstance().endSession(sessionId);
   }

   public void sendMessage(String message, String messageType) throws OperationFailedException {
      requireLive();
      if (message == null || message.isEmpty()) {
         throw new OperationFailedException("empty message");
      }
      agentData.put("LAST_MESSAGE", messageType + ": " + message);
   }
}
