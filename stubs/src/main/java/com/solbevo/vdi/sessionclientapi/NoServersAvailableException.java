// Stand-in for the host: a farm that has no server to ask about its applications.
package com.solbevo.vdi.sessionclientapi;

public class NoServersAvailableException extends Exception {
   public NoServersAvailableException(String message) {
      super(message);
   }
}
