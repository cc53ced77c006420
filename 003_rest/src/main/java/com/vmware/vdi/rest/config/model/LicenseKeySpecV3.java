/*
 * Extends the license key request with an optional consent flag for perpetual keys; the license
 * key and its non-blank check come from LicenseKeySpec.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information to set license key.")
public class LicenseKeySpecV3 extends LicenseKeySpec {

   /**
    * The flag is boxed and has no constraint, so a request that leaves it out keeps it null.
    */
   @Schema(description = "Specifies for a perpetual key if the admin has provided a consent "
         + "stating that the admin owns this perpetual key and have no other Horizon license.")
   private Boolean consent;

   /**
    * Gets the consent.
    *
    * @return the consent
    */
   public Boolean getConsent() {
      return this.consent;
   }

   /**
    * Sets the consent.
    * @param consent {Boolean}
    */
   public void setConsent(Boolean consent) {
      this.consent = consent;
   }
}
