package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * Specification for inventory operations around one or more global application entitlements.
 */
@Schema(description = "Information required to update global application entitlement.")
public class GlobalApplicationEntitlementUpdateSpecV2 extends GlobalApplicationEntitlementUpdateSpec {
   /**
    Sets session distribution policy to be used for this global application entitlement.
    */
   @Schema(
           description = "Session distribution policy to be used for this global application entitlement",
           required = true, example = "NONE")
   @NotNull(message = "attr.inventory.session_distribution_policy.null")
   private GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy;

   /**
    * Indicates whether application launch limit is enabled for the global application entitlement.
    */
   @Schema(description = "Indicates whether application launch limit is enabled for the global application entitlement. Default value is false.<br>", example = "false")
   private boolean appLaunchLimitEnabled;

   /**
    * Gets session distribution policy used for this global application entitlement.
    *
    * @return GlobalSessionDistributionPolicy
    */
   public GlobalEntitlementEnums.GlobalSessionDistributionPolicy getSessionDistributionPolicy() {
      // NotNull makes this required, unlike the same field in the summary model.
      return sessionDistributionPolicy;
   }

   /**
    * Sets session distribution policy used for this global application entitlement.
    *
    * @param sessionDistributionPolicy
    */
   public void setSessionDistributionPolicy(GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy) {
      this.sessionDistributionPolicy = sessionDistributionPolicy;
   }

   /**
    * Indicates whether application launch limit is enabled for the global application entitlement. <br>
    * @return boolean
    */
   public boolean isAppLaunchLimitEnabled() {
      // A primitive field, so a missing value in the request reads as false.
      return appLaunchLimitEnabled;
   }

   /**
    * Sets whether application launch limit is enabled for the global application entitlement. <br>
    *
    * @param appLaunchLimitEnabled boolean
    */
   public void setAppLaunchLimitEnabled(final boolean appLaunchLimitEnabled) {
      // Stored directly, with no validation.
      this.appLaunchLimitEnabled = appLaunchLimitEnabled;
   }

}
