/*
 * Request body selecting the license mode as one value of LicenseEnums.Mode.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information to set the mode of license")
public class LicenseModeSpec {

    /**
     * NotNull rejects a missing mode; there is no blank check because an enum field is either a
     * constant or null.
     */
    @Schema(description = "The license mode used.", required = true,
            example = "SUBSCRIPTION")
    @NotNull(message = "attr.config.license_mode.null")
    private LicenseEnums.Mode licenseMode;

    public LicenseEnums.Mode getLicenseMode() {
        return licenseMode;
    }

    public void setLicenseMode(LicenseEnums.Mode licenseMode) {
        this.licenseMode = licenseMode;
    }

}
