// Stand-in for the host: an application discovery on a farm's servers that failed.
package com.solbevo.vdi.sessionclientapi;

public class NoServersAvailableException extends Exception {
   public NoServersAvailableException() {
   }

   public NoServersAvailableException(String message) {
      super(message);
   }

   public NoServersAvailableException(String message, Throwable cause) {
      super(message, cause);
   }
}
