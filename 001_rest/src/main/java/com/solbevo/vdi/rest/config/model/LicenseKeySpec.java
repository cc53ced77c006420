/*
 * Request body carrying one license key string, constrained by Bean Validation.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information to set license key.")
public class LicenseKeySpec {
    /**
     * NotBlank rejects null, an empty string and whitespace-only keys, reporting the
     * attr.config.license_key.blank message.
     */
    @Schema(description = "The license key to set.", required = true,
            example = "Z16CH-J2QDL-P8TJT-0CX2M-949MH")
    @NotBlank(message = "attr.config.license_key.blank")
    private String licenseKey;

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

}
