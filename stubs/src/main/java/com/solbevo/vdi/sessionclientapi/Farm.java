// Stand-in for the host: the sessions of this pod, found through the desktop tracker.
package com.solbevo.vdi.sessionclientapi;

public interface Farm {

   RemoteSession getSessionById(String scaSessionId, Object options) throws NoSuchSessionException;

   /** The same, by the UTF-8 bytes of the SCA session id. */
   default RemoteSession getSessionById(byte[] scaSessionId, Object options) throws NoSuchSessionException {
      return getSessionById(new String(scaSessionId, java.nio.charset.StandardCharsets.UTF_8), options);
   }
}
