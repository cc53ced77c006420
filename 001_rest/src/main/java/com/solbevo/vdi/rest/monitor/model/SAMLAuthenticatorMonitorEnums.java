/*
 * Holds the connection-status constants for a SAML authenticator, with a lenient lookup from text
 * that never fails.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface SAMLAuthenticatorMonitorEnums {

   /**
    * Defines valid values for connection status of a SAML Authenticator.
    */
   enum SAMLAuthCSStatusConstant {
      @ApiEnum("The connection to SAML authenticator is working properly.")
      OK,
      @ApiEnum("Error occurred when connecting to SAML authenticator.")
      ERROR,
      @ApiEnum("The connection to SAML authenticator has minor issues.")
      WARN,
      @ApiEnum("State of SAML authenticator is unknown.")
      UNKNOWN;

      /**
       * Matches the input against each constant's name ignoring case and returns the first hit;
       * any other input, including null, gives UNKNOWN instead of throwing as valueOf would. For
       * example, "warn" gives WARN and "down" gives UNKNOWN.
       */
      public static SAMLAuthCSStatusConstant getValueOf(String constant) {
         return Arrays.stream(SAMLAuthCSStatusConstant.values())
               .filter(commProtocol -> commProtocol.toString()
               .equalsIgnoreCase(constant))
               .findFirst().orElse(UNKNOWN);
      }
   }

}
