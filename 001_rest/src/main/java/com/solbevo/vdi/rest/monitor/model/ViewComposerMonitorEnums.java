package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

/**
 * A container that groups the enums related to the View Composer Monitor.
 *
 */
public interface ViewComposerMonitorEnums {

   /**
    * Represents the connection server connection status to a View Composer.
    */
   public enum ViewComposerMonitorCSConnectionStatus {
      @ApiEnum("The connection to View Composer server is working properly.")
      OK,
      @ApiEnum("The connection to View Composer server was not possible due to a malformed URL.")
      MALFORMED_URL,
      @ApiEnum("Error occurred when connecting to View Composer server.")
      ERROR,
      @ApiEnum("Certificate validation error when connecting to the View Composer server.")
      CERT_ERROR;

      /**
       * Matching ignores case, and any unmatched value, including null, falls back to ERROR, so
       * unknown input never throws and is reported as a failure.
       */
      public static ViewComposerMonitorCSConnectionStatus getValueOf(final String value) {
         return Arrays.stream(ViewComposerMonitorCSConnectionStatus.values())
               .filter(status -> status.toString().equalsIgnoreCase(value))
               .findFirst()
               .orElse(ViewComposerMonitorCSConnectionStatus.ERROR);
      }
   }
}
