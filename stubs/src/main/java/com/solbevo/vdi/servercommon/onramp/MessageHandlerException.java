// Stand-in for the host's message handling: a request to a host service failed or got no answer.
package com.solbevo.vdi.servercommon.onramp;

public class MessageHandlerException extends Exception {
   private static final long serialVersionUID = 1L;

   public MessageHandlerException(String message) {
      super(message);
   }

   public MessageHandlerException(String message, Throwable cause) {
      super(message, cause);
   }
}
