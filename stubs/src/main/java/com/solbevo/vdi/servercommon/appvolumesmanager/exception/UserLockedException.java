// Stand-in for the host's App Volumes Manager client: the App Volumes Manager account is locked.
package com.solbevo.vdi.servercommon.appvolumesmanager.exception;

public class UserLockedException extends Exception {
   private static final long serialVersionUID = 1L;

   public UserLockedException(String message) {
      super(message);
   }

   public UserLockedException(String message, Throwable cause) {
      super(message, cause);
   }
}
