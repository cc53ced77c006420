/*
 * Extends the V3 license model with a count of days left to migrate the license key.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about a license.")
public class LicenseInfoV4 extends LicenseInfoV3 {

    /**
     * Boxed Integer, so it can stay null when never set, which keeps "no value" apart from zero
     * days left.
     */
    @Schema(description = "The number of days left to update the Solbevo license key.", example = "60")
    private Integer daysRemainingToMigrateLicenseKey;


    public Integer getDaysRemainingToMigrateLicenseKey() {
        return daysRemainingToMigrateLicenseKey;
    }

    public void setDaysRemainingToMigrateLicenseKey(Integer daysRemainingToMigrateLicenseKey) {
        this.daysRemainingToMigrateLicenseKey = daysRemainingToMigrateLicenseKey;
    }

}
