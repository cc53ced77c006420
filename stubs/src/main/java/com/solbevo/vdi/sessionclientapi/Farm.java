// Stand-in for the host: the sessions of this pod, found through the desktop tracker.
package com.solbevo.vdi.sessionclientapi;

public interface Farm {

   RemoteSession getSessionById(String scaSessionId, Object options) throws NoSuchSessionException;
}
