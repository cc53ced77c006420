/* Stand-in for the host: PendingOperationException. */
package com.solbevo.vdi.exception;

public class PendingOperationException extends RuntimeException {
   public PendingOperationException() {
   }

   public PendingOperationException(String message) {
      super(message);
   }
}
