package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/**
 * NotBlank rejects a null, empty or whitespace-only key. Checking the key's format is left to the
 * code that uses it.
 */
@Schema(description = "Information to set license key.")
public class LicenseKeySpec {

   /*
    * The license key.
    */
   @Schema(
      description = "The license key to set.",
      example = "XXXXX-XXXXX-XXXXX-XXXXX-XXXXX",
      required = true)
   @NotBlank(message = "attr.config.license_key.blank")
   private String licenseKey;

   /**
    * Gets the license key.
    *
    * @return the license key
    */
   public String getLicenseKey() {
      return this.licenseKey;
   }

   /**
    * Sets the license key.
    *
    * @param licenseKey {String}
    */
   public void setLicenseKey(String licenseKey) {
      this.licenseKey = licenseKey;
   }
}
