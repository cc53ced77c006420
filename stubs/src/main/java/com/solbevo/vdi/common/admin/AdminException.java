// Stand-in for the host: an admin operation of the host that failed.
package com.solbevo.vdi.common.admin;

public class AdminException extends Exception {
   public AdminException(String message) {
      super(message);
   }

   public AdminException(String message, Throwable cause) {
      super(message, cause);
   }
}
