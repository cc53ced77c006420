package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Repeats the filter mask so this version keeps its filter behaviour. The fields added here use
 * Boolean wrappers, so any of them can be null.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
        Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
@Schema(description = "Summary Information about Global Application Entitlement. <br>Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'."
        + "<br>See the field description to know the filter types it supports.")
public class GlobalApplicationEntitlementSummaryV7 extends GlobalApplicationEntitlementSummaryV6 {

   /**
    * Enabled preferred site(s) during brokering flow
    */
   @Schema(description = "Enabled preferred site(s) during brokering flow",
           example = "false")
   private Boolean usePreferredSites;

   /**
    * Ignores preferred site(s) with high load during brokering flow
    */
   @Schema(description = "Ignores preferred site(s) with high load during brokering flow",
           example = "false")
   private Boolean ignorePreferredSitesWithHighLoad;

   /**
    * Indicates whether Entra SSO is enabled
    */
   @Schema(description = "Indicates whether Entra SSO is enabled",
           requiredMode = Schema.RequiredMode.REQUIRED,
           example = "false")
   private Boolean entraSsoEnabled;

   // Returns a Boolean that may be null even though the schema marks it REQUIRED. Unboxing it
   // straight into a boolean can throw NullPointerException.
   public Boolean isEntraSsoEnabled() {
      return entraSsoEnabled;
   }

   // Accepts null, because there is no NotNull check on this field.
   public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
      this.entraSsoEnabled = entraSsoEnabled;
   }

   /**
    * Gets whether preferred sites are used for global entitlement
    *
    * @return boolean
    */
   public Boolean isUsePreferredSites() {
      // Boolean wrapper, so the result may be null. Callers must handle null before unboxing.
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
      // May be null, in the same way as usePreferredSites.
      return ignorePreferredSitesWithHighLoad;
   }

   /**
    * Sets ignore preferred sites with high load
    *
    * @param ignorePreferredSitesWithHighLoad - boolean value
    */
   public void setIgnorePreferredSitesWithHighLoad(Boolean ignorePreferredSitesWithHighLoad) {
      this.ignorePreferredSitesWithHighLoad = ignorePreferredSitesWithHighLoad;
   }
}
