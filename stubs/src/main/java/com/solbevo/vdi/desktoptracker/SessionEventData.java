// Stand-in for the host: the states a session reported by an agent goes through.
package com.solbevo.vdi.desktoptracker;

public class SessionEventData {

   public enum SessionState {
      /** Any connected state; a session in CONNECTED is in TYPE_CONNECT too. */
      TYPE_CONNECT, CONNECTED, DISCONNECTED
   }
}
