/* Stand-in for the host: ProviderException. */
package com.solbevo.vdi.provider.api.exception;

public class ProviderException extends RuntimeException {
   public ProviderException() {
   }

   public ProviderException(String message) {
      super(message);
   }
}
