// Stand-in for the host: a session of a whole desktop (see RemoteSession).
package com.solbevo.vdi.sessionclientapi;

import java.util.Map;

public class DesktopSession extends RemoteSession {

   public DesktopSession(String sessionId, String serverDn, String serverPoolDn, String serverProtocol,
         SessionType sessionType, String userSid, Map<String, Object> agentData) {
      super(sessionId, serverDn, serverPoolDn, serverProtocol, sessionType, userSid, agentData);
   }
}
