// Stand-in for the host: no session with that id.
package com.solbevo.vdi.sessionclientapi;

public class NoSuchSessionException extends OperationFailedException {

   public NoSuchSessionException(String message) {
      super(message);
   }
}
