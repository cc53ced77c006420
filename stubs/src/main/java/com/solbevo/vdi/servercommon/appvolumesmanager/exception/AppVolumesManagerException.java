// Stand-in for the host's App Volumes Manager client: a call to the App Volumes Manager failed (the cause tells why).
package com.solbevo.vdi.servercommon.appvolumesmanager.exception;

public class AppVolumesManagerException extends Exception {
   private static final long serialVersionUID = 1L;

   public AppVolumesManagerException(String message) {
      super(message);
   }

   public AppVolumesManagerException(String message, Throwable cause) {
      super(message, cause);
   }
}
