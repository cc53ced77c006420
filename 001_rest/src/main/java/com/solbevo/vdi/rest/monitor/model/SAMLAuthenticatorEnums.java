/*
 * Holds the True SSO trigger modes for a SAML authenticator, each described through @ApiEnum.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface SAMLAuthenticatorEnums {

   /**
    * Defines different types of trigger mode for true SSO.
    */
   enum SAMLTrueSSOTriggerMode {
      /**
       * The modes differ on two points: whether a supplied password stops True SSO from being
       * used, and whether a matching connector is required or only used when present.
       */
      @ApiEnum("Do not use True SSO.")
      DISABLED,
      @ApiEnum("If no password is supplied, use a valid (domain matching) connector if it exists.")
      ENABLE_IF_NO_PASSWORD,
      @ApiEnum("If no password is supplied, use and require a valid (domain matching) connector.")
      REQUIRE_IF_NO_PASSWORD,
      @ApiEnum("Regardless of a password, use a valid (domain matching) connector if it exists.")
      ENABLE_ALWAYS,
      @ApiEnum("Regardless of a password, use and require a valid (domain matching) connector.")
      REQUIRE_ALWAYS;

   }
}
