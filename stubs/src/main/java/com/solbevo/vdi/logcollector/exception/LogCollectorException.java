// Stand-in for the host's log collector: a log collection request the host cannot take.
package com.solbevo.vdi.logcollector.exception;

public class LogCollectorException extends Exception {
   private static final long serialVersionUID = 1L;

   public LogCollectorException(String message) {
      super(message);
   }
}
