// Stand-in for the host: an operation on a session that the agent refused or could not do.
package com.solbevo.vdi.sessionclientapi;

public class OperationFailedException extends Exception {

   public OperationFailedException(String message) {
      super(message);
   }

   /** A logoff that an application in the session blocks. */
   public static class LogoffBlockedException extends OperationFailedException {
      public LogoffBlockedException(String message) {
         super(message);
      }
   }
}
