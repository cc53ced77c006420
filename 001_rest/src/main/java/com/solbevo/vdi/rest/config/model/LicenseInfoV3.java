/*
 * Extends the V2 license model with three nullable fields: a perpetual-key consent flag, the
 * originator of a subscription license request and the last subscription sync time.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about a license.")
public class LicenseInfoV3 extends LicenseInfoV2 {

    /**
     * Boxed Boolean, so it can stay null when unset, unlike the inherited primitive auto-upgrade
     * flag.
     */
    @Schema(description = "Specifies for a perpetual key if the admin has provided a consent stating that the admin owns this perpetual key and have no other Horizon license.", example = "true")
    private Boolean consent;

    /**
     * Per the schema text, true marks an Edge originator and false covers both Non-Edge and
     * Unknown, so false alone does not identify the originator.
     */
    @Schema(description = "Set only when licenseMode is set to SUBSCRIPTION. Originator of set subscription license request. "
            + "True = Edge and False = Non-Edge/Unknown.", example = "true")
    private Boolean originator;

    /**
     * A boxed Long, so it stays null until set; the class applies no range or unit check.
     */
    @Schema(description = "Set only when licenseMode is set to SUBSCRIPTION. Last time when subscription license was synced.", example = "1656527400000")
    private Long licenseSyncTime;

    public Boolean getConsent() {
        return consent;
    }

    public void setConsent(Boolean consent) {
        this.consent = consent;
    }

    public Boolean getOriginator() {
        return originator;
    }

    public void setOriginator(Boolean originator) {
        this.originator = originator;
    }

    public Long getLicenseSyncTime() {
        return licenseSyncTime;
    }

    public void setLicenseSyncTime(Long licenseSyncTime) {
        this.licenseSyncTime = licenseSyncTime;
    }
}
