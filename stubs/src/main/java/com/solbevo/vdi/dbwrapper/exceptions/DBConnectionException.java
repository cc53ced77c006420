// Stand-in for the host's database wrapper: a failure to reach or use the configured database.
package com.solbevo.vdi.dbwrapper.exceptions;

public class DBConnectionException extends Exception {
   private static final long serialVersionUID = 1L;

   public DBConnectionException(String message) {
      super(message);
   }

   public DBConnectionException(String message, Throwable cause) {
      super(message, cause);
   }
}
