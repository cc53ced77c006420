// Stand-in for the host: the operations on a user's desktop machine.
package com.solbevo.vdi.sessionclientapi;

public enum DesktopOperationType  {
   RESET, RESTART;
}
