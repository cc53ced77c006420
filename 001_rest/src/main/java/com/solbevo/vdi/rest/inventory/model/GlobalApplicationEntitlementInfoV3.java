/*
 * Extends the version 2 entitlement info with a global session distribution policy and an
 * application launch limit flag, each exposed through plain accessors that Jackson and the OpenAPI
 * schema pick up.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information about Global Application Entitlement.
 *
 */
@Schema(description = "Information about Global Application Entitlement.")
public class GlobalApplicationEntitlementInfoV3 extends GlobalApplicationEntitlementInfoV2 {

   /**
    * Session distribution policy to be used for this global application entitlement.
    */
   @Schema(
      description = "Session distribution policy to be used for this global application entitlement",
      example = "NONE"
   )
   private GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy;

   /**
    * Indicates whether the application launch limit is enabled for this GAE.
    */
   @Schema(
      description = "Indicates whether application launch limit is enabled for the global application entitlement. Default value is false.<br>",
      example = "false"
   )
   private boolean appLaunchLimitEnabled;

   /**
    * Returns null when no policy was set. The schema example NONE is documentation only, not a
    * default this class applies.
    */
   public GlobalEntitlementEnums.GlobalSessionDistributionPolicy getSessionDistributionPolicy() {
      return sessionDistributionPolicy;
   }

   public void setSessionDistributionPolicy(GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy) {
      this.sessionDistributionPolicy = sessionDistributionPolicy;
   }

   /**
    * A primitive boolean, so it reads false until set, which matches the documented default.
    */
   public boolean isAppLaunchLimitEnabled() {
      return appLaunchLimitEnabled;
   }

   public void setAppLaunchLimitEnabled(boolean appLaunchLimitEnabled) {
      this.appLaunchLimitEnabled = appLaunchLimitEnabled;
   }
}
