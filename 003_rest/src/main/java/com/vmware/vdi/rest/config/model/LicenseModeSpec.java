/*
 * Request body that holds a single license mode, bound to the LicenseEnums.Mode constants.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information to set the mode of license")
public class LicenseModeSpec {

   /*
    * The License Mode.
    */
   @Schema(
      description = "The license mode used.",
      example = "SUBSCRIPTION",
      required = true)
   @NotNull(message = "attr.config.license_mode.null")
   private LicenseEnums.Mode licenseMode;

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

}
