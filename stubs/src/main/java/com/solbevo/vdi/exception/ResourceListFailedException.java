/* Stand-in for the host: ResourceListFailedException. */
package com.solbevo.vdi.exception;

public class ResourceListFailedException extends RuntimeException {
   public ResourceListFailedException() {
   }

   public ResourceListFailedException(String message) {
      super(message);
   }
}
