// Stand-in for the host's client of another pod's connection server: a call failed.
package com.solbevo.vdi.cs.client.exceptions;

public class RestClientException extends Exception {
   private static final long serialVersionUID = 1L;

   public RestClientException(String message) {
      super(message);
   }

   public RestClientException(String message, Throwable cause) {
      super(message, cause);
   }
}
