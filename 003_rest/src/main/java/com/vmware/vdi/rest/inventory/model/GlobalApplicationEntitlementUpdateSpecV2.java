/*
 * Extends the update spec with a required global session distribution policy and a flag for the
 * application launch limit, both held as plain fields behind getters and setters.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.inventory.model.GlobalEntitlementEnums.GlobalSessionDistributionPolicy;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/*
 * This class adds further fields to the parent class.
 */
@Schema(
      description = "Information required to update global application entitlement."
)
public class GlobalApplicationEntitlementUpdateSpecV2 extends GlobalApplicationEntitlementUpdateSpec {

   @NotNull(message = "attr.inventory.session_distribution_policy.null")
   @Schema(description = "Session distribution policy to be used for this global application entitlement",
           required = true, example = "NONE")
   private GlobalSessionDistributionPolicy sessionDistributionPolicy;
   
   /**
    * A primitive boolean, so it is false unless set and can never be null; an omitted value
    * therefore means the limit is disabled.
    */
   @Schema(description = "Indicates whether application launch limit is enabled for the global application entitlement."
           + " Default value is false.<br>", example = "false")
   private boolean appLaunchLimitEnabled;
   
   /**
    * Leaves every field at its default: null for objects and false for the flag.
    */
   public GlobalApplicationEntitlementUpdateSpecV2() {
   }

   public GlobalSessionDistributionPolicy getSessionDistributionPolicy() {
      return sessionDistributionPolicy;
   }

   public void setSessionDistributionPolicy(GlobalSessionDistributionPolicy sessionDistributionPolicy) {
      this.sessionDistributionPolicy = sessionDistributionPolicy;
   }

   public boolean isAppLaunchLimitEnabled() {
      return appLaunchLimitEnabled;
   }

   public void setAppLaunchLimitEnabled(boolean appLaunchLimitEnabled) {
      this.appLaunchLimitEnabled = appLaunchLimitEnabled;
   }
}
