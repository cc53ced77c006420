package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about validated license key.")
public class LicenseValidateInfo {

   @Schema(
      description = "The license mode.",
      example = "PERPETUAL_ONLY")
   private LicenseEnums.Mode licenseMode;

   /**
    * Holds the expiration as epoch milliseconds, as the example 1656527400000 shows. It is
    * nullable.
    */
   @Schema(
      description = "The expiration date of the license." ,
      example = "1656527400000")
   private Long expirationTime;

   /**
    * Gets the license mode.
    *
    * @return the license mode
    */
   public LicenseEnums.Mode getLicenseMode() {
      return this.licenseMode;
   }

   /**
    * Sets the license mode.
    *
    * @param licenseMode {LicenseEnums.Mode}
    */
   public void setLicenseMode(LicenseEnums.Mode licenseMode) {
      this.licenseMode = licenseMode;
   }

   /**
    * Gets the expiration time.
    *
    * @return the expiration time
    */
   public Long getExpirationTime() {
      return this.expirationTime;
   }

   /**
    * Sets the expiration time.
    *
    * @param expirationTime {Long}
    */
   public void setExpirationTime(Long expirationTime) {
      this.expirationTime = expirationTime;
   }

}
