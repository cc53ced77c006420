// Stand-in for the host: the kinds of session: a whole desktop or applications.
package com.solbevo.vdi.sessionclientapi;

public enum SessionType  {
   DESKTOP, APPLICATION;
}
