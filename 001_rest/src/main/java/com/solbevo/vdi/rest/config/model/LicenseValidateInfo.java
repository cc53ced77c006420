/*
 * Response model describing a validated license key by its mode and its expiration time, both
 * nullable.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about validated license key.")
public class LicenseValidateInfo {
    /**
     * Uses the same LicenseEnums.Mode type that LicenseModeSpec accepts.
     */
    @Schema(description = "The license mode.", example = "PERPETUAL_ONLY")
    private LicenseEnums.Mode licenseMode;

    /**
     * Boxed Long, so it can be left null; this class applies no range or unit check to it.
     */
    @Schema(description = "The expiration date of the license.", example = "1656527400000")
    private Long expirationTime;

    public LicenseEnums.Mode getLicenseMode() {
        return licenseMode;
    }

    public void setLicenseMode(LicenseEnums.Mode licenseMode) {
        this.licenseMode = licenseMode;
    }

    public Long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Long expirationTime) {
        this.expirationTime = expirationTime;
    }

}
