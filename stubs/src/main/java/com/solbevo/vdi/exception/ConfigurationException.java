/* Stand-in for the host: ConfigurationException. */
package com.solbevo.vdi.exception;

public class ConfigurationException extends RuntimeException {
   public ConfigurationException() {
   }

   public ConfigurationException(String message) {
      super(message);
   }
}
