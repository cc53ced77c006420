/*
 * Extends the global application entitlement create request with a session distribution policy and
 * an application launch limit flag; every inherited field, default and constraint still applies.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to create global application entitlement.")
public class GlobalApplicationEntitlementCreateSpecV2 extends
        GlobalApplicationEntitlementCreateSpec {

  /**
   * This starts at NONE for an instance made by the default constructor. The setter stores any
   * value, null included, because no constraint checks it.
   */
  @Schema(description = "Session distribution policy to be used for this global application "
        + "entitlement",
        example = "NONE")
  private GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy =
          GlobalEntitlementEnums.GlobalSessionDistributionPolicy.NONE;

  /**
   * This is a primitive, so it starts false and can never be null.
   */
  @Schema(description = "Indicates whether application launch limit is enabled for the global "
        + "application entitlement. Default value is false.<br>", example = "false")
  private boolean appLaunchLimitEnabled;

  public GlobalEntitlementEnums.GlobalSessionDistributionPolicy getSessionDistributionPolicy() {
    return sessionDistributionPolicy;
  }

  public void setSessionDistributionPolicy(
          GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy) {
    this.sessionDistributionPolicy = sessionDistributionPolicy;
  }

  public boolean isAppLaunchLimitEnabled() {
    return appLaunchLimitEnabled;
  }

  public void setAppLaunchLimitEnabled(boolean appLaunchLimitEnabled) {
    this.appLaunchLimitEnabled = appLaunchLimitEnabled;
  }
}
