package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * Specification for inventory operations around one or more global application entitlements.
 */
@Schema(description = "Information required to update global application entitlement.")
public class GlobalApplicationEntitlementUpdateSpecV4 extends GlobalApplicationEntitlementUpdateSpecV3 {

   /**
    * Enabled preferred site(s) during brokering flow
    */
   @Schema(description = "Enabled preferred site(s) during brokering flow",
           requiredMode = Schema.RequiredMode.REQUIRED,
           example = "false")
   @NotNull(message = "attr.inventory.use_preferred_sites.null")
   private Boolean usePreferredSites;

   /**
    * Ignores preferred site(s) with high load during brokering flow
    */
   @Schema(description = "Ignores preferred site(s) with high load during brokering flow",
           requiredMode = Schema.RequiredMode.REQUIRED,
           example = "false")
   @NotNull(message = "attr.inventory.ignore_preferred_sites_with_high_load.null")
   private Boolean ignorePreferredSitesWithHighLoad;

   /**
    * Indicates whether Entra SSO is enabled
    */
   @Schema(description = "Indicates whether Entra SSO is enabled",
           requiredMode = Schema.RequiredMode.REQUIRED,
           example = "false")
   private Boolean entraSsoEnabled;

   /**
    * This getter is not covered by NotNull, unlike the other fields in this version, so the value
    * may be null despite the REQUIRED schema mode.
    */
   public Boolean isEntraSsoEnabled() {
      return entraSsoEnabled;
   }

   /**
    * Accepts null without any validation error.
    */
   public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
      this.entraSsoEnabled = entraSsoEnabled;
   }

   /**
    * Gets whether preferred sites are used for global entitlement
    *
    * @return boolean
    */
   public Boolean isUsePreferredSites() {
      // NotNull makes this field required when bean validation runs.
      return usePreferredSites;
   }

   /**
    * Sets whether preferred sites are used for global entitlement
    *
    * @param usePreferredSites - boolean value showing whether preferred sites should be used or not
    */
   public void setUsePreferredSites(Boolean usePreferredSites) {
      this.usePreferredSites = usePreferredSites;
   }

   /**
    * Gets ignore preferred sites with high load
    *
    * @return boolean
    */
   public Boolean isIgnorePreferredSitesWithHighLoad() {
      // Also required through NotNull.
      return ignorePreferredSitesWithHighLoad;
   }

   /**
    * Sets ignore preferred sites with high load
    *
    * @param ignorePreferredSitesWithHighLoad - boolean value
    */
   public void setIgnorePreferredSitesWithHighLoad(Boolean ignorePreferredSitesWithHighLoad) {
      // Stored as given. A null value is rejected only at validation time.
      this.ignorePreferredSitesWithHighLoad = ignorePreferredSitesWithHighLoad;
   }
}
