/* Stand-in for the host: UnsupportedCapacityProviderAuthSchemeException. */
package com.solbevo.vdi.exception;

public class UnsupportedCapacityProviderAuthSchemeException extends RuntimeException {
   public UnsupportedCapacityProviderAuthSchemeException() {
   }

   public UnsupportedCapacityProviderAuthSchemeException(String message) {
      super(message);
   }
}
