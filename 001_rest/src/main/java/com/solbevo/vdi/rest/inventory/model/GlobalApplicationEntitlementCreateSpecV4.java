/*
 * Extends the global application entitlement create request with two preferred site options and an
 * Entra SSO flag. All three are held as Boolean wrappers, so a value left out stays null rather
 * than false.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to create global application entitlement.")
public class GlobalApplicationEntitlementCreateSpecV4 extends
        GlobalApplicationEntitlementCreateSpecV3 {

  /**
   * NotNull belongs to the Default group, so validation rejects a request that leaves this out;
   * true and false both pass.
   */
  @Schema(description = "Enable preferred site(s) during brokering flow", 
        requiredMode = Schema.RequiredMode.REQUIRED, example = "false")
  @NotNull(message = "attr.inventory.use_preferred_sites.null")
  private Boolean usePreferredSites;
  
  /**
   * This is checked the same way: null fails validation, and either Boolean value passes.
   */
  @Schema(description = "Ignores preferred site(s) with high load during brokering flow",
        requiredMode = Schema.RequiredMode.REQUIRED, example = "false")
  @NotNull(message = "attr.inventory.ignore_preferred_sites_with_high_load.null")
  private Boolean ignorePreferredSitesWithHighLoad;
  
  /**
   * Unlike the two fields above, this has no NotNull constraint, so it can still be null after
   * validation; unboxing the getter's result then throws NullPointerException.
   */
  @Schema(description = "Indicates whether Entra SSO is enabled",
        requiredMode = Schema.RequiredMode.REQUIRED, example = "false")
  private Boolean entraSsoEnabled;
  
  public Boolean isEntraSsoEnabled() {
    return entraSsoEnabled;
  }

  public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
    this.entraSsoEnabled = entraSsoEnabled;
  }

  public Boolean isUsePreferredSites() {
    return usePreferredSites;
  }

  public void setUsePreferredSites(Boolean usePreferredSites) {
    this.usePreferredSites = usePreferredSites;
  }

  public Boolean isIgnorePreferredSitesWithHighLoad() {
    return ignorePreferredSitesWithHighLoad;
  }

  public void setIgnorePreferredSitesWithHighLoad(Boolean ignorePreferredSitesWithHighLoad) {
    this.ignorePreferredSitesWithHighLoad = ignorePreferredSitesWithHighLoad;
  }
}
