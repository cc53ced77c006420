package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Adds consent and subscription details to the V2 license info. All the fields are nullable
 * wrappers, so null means the value was not set.
 */
@Schema(description = "Information about a license.")
public class LicenseInfoV3 extends LicenseInfoV2 {

   /*
    * for a perpetual key if the admin has provided a consent stating that the admin owns this
    * perpetual key and have no other Horizon license.
    */
   @Schema(
      description = "Specifies for a perpetual key if the admin has provided a consent stating "
         + "that the admin owns this perpetual key and have no other Horizon license.",
      example = "true")
   private Boolean consent;

   /*
    * Set only when licenseMode is set to SUBSCRIPTION. Originator of set subscription license
    * request. True = Edge, False = Non-Edge/Unknown.
    */
   @Schema(
      description = "Set only when licenseMode is set to SUBSCRIPTION. Originator of set subscription"
         + " license request. True = Edge and False = Non-Edge/Unknown.",
      example = "true")
   private Boolean originator;

   /*
    * Set only when licenseMode is set to SUBSCRIPTION. Last time when subscription license was synced.
    */
   @Schema(
      description = "Set only when licenseMode is set to SUBSCRIPTION. Last time when " +
         "subscription license was synced.",
      example = "1656527400000")
   private Long licenseSyncTime;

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
    *
    * @param consent {Boolean}
    */
   public void setConsent(Boolean consent) {
      this.consent = consent;
   }

   /**
    * Gets the originator.
    *
    * @return the originator
    */
   public Boolean getOriginator() {
         return this.originator;
   }

   /**
    * Sets the originator.
    *
    * @param originator {Boolean}
    */
   public void setOriginator(Boolean originator) {
      this.originator = originator;
   }

   /**
    * Gets the licenseSyncTime.
    *
    * @return the licenseSyncTime
    */
   public Long getLicenseSyncTime() {
         return this.licenseSyncTime;
   }

   /**
    * Sets the licenseSyncTime.
    *
    * @param licenseSyncTime {Long}
    */
   public void setLicenseSyncTime(Long licenseSyncTime) {
      this.licenseSyncTime = licenseSyncTime;
   }
}
