// Stand-in for the host: an application discovery on a farm's servers that failed.
package com.solbevo.vdi.sessionclientapi;

public class ApplicationDiscoveryException extends Exception {
   public ApplicationDiscoveryException() {
   }

   public ApplicationDiscoveryException(String message) {
      super(message);
   }

   public ApplicationDiscoveryException(String message, Throwable cause) {
      super(message, cause);
   }
}
