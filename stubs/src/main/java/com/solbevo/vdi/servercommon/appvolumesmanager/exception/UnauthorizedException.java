// Stand-in for the host's App Volumes Manager client: the App Volumes Manager refused the credentials.
package com.solbevo.vdi.servercommon.appvolumesmanager.exception;

public class UnauthorizedException extends Exception {
   private static final long serialVersionUID = 1L;

   public UnauthorizedException(String message) {
      super(message);
   }

   public UnauthorizedException(String message, Throwable cause) {
      super(message, cause);
   }
}
