package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information about Global Application Entitlement.
 *
 */
@Schema(description = "Information about Global Application Entitlement.")
public class GlobalApplicationEntitlementInfoV6 extends GlobalApplicationEntitlementInfoV5 {

   /**
    * Indicates whether preferred sites are used during brokering.
    */
   @Schema(
      description = "Enabled preferred site(s) during brokering flow", example = "false"
   )
   private Boolean usePreferredSites;

   /**
    * Indicates whether preferred sites with high load are ignored during brokering.
    */
   @Schema(
      description = "Ignores preferred site(s) with high load during brokering flow", example = "false"
   )
   private Boolean ignorePreferredSitesWithHighLoad;

   /**
    * Indicates if the global application entitlement is enabled for Entra SSO or not.
    */
   @Schema(description = "Indicates whether Entra SSO is enabled",
      example = "false", requiredMode = Schema.RequiredMode.REQUIRED)
   private Boolean entraSsoEnabled;

   /**
    * Boxed Boolean, so this may return null despite the is prefix; unboxing into a boolean would
    * throw NullPointerException.
    */
   public Boolean isEntraSsoEnabled() {
      return entraSsoEnabled;
   }

   public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
      this.entraSsoEnabled = entraSsoEnabled;
   }

   /**
    * May return null when unset; callers must handle null before unboxing.
    */
   public Boolean isUsePreferredSites() {
      return usePreferredSites;
   }

   public void setUsePreferredSites(Boolean usePreferredSites) {
      this.usePreferredSites = usePreferredSites;
   }

   /**
    * Boxed like the other V6 flags, so null, true and false are three distinct states.
    */
   public Boolean isIgnorePreferredSitesWithHighLoad() {
      return ignorePreferredSitesWithHighLoad;
   }

   public void setIgnorePreferredSitesWithHighLoad(Boolean ignorePreferredSitesWithHighLoad) {
      this.ignorePreferredSitesWithHighLoad = ignorePreferredSitesWithHighLoad;
   }
}
