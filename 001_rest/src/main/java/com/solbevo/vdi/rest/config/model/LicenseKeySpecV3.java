/*
 * Extends the license-key request with an optional perpetual-key consent flag; the inherited
 * NotBlank check on the key still applies.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information to set license key.")
public class LicenseKeySpecV3 extends LicenseKeySpec {

    /**
     * Carries no constraint, so null is accepted alongside true and false.
     */
    @Schema(description = "Specifies for a perpetual key if the admin has provided a consent stating that the admin owns this perpetual "
            + "key and have no other Horizon license.")
    private Boolean consent;

    public Boolean getConsent() {
        return consent;
    }

    public void setConsent(Boolean consent) {
        this.consent = consent;
    }
}
