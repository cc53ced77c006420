/* Stand-in for the host: UnsupportedCapacityProviderTypeException. */
package com.solbevo.vdi.exception;

public class UnsupportedCapacityProviderTypeException extends RuntimeException {
   public UnsupportedCapacityProviderTypeException() {
   }

   public UnsupportedCapacityProviderTypeException(String message) {
      super(message);
   }
}
