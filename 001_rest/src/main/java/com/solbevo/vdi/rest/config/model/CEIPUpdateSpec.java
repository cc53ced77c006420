/*
 * Carries a request to change the customer experience improvement program settings, checked by
 * Bean Validation, in which only the enabled flag is required.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.CEIPEnums.CompanySize;
import com.solbevo.vdi.rest.config.model.CEIPEnums.GeoLocation;
import com.solbevo.vdi.rest.config.model.CEIPEnums.Vertical;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

public class CEIPUpdateSpec {

    /**
     * A Boolean wrapper rather than a primitive, so a missing value stays null and NotNull rejects
     * it; a primitive would quietly default to false and never fail the check.
     */
    @Schema(description = "Indicates whether to send information to Solbevo.", required = true, example = "true")
    @NotNull(message = "attr.config.enabled.null")
    private Boolean enabled;

    /**
     * The three descriptive fields carry no constraint, so each may be null; because they are
     * enums, a value outside the declared constants cannot be stored.
     */
    @Schema(description = "The size of the company.", example = "SIZE_1_100")
    private CompanySize companySize;

    @Schema(description = "The geolocation of the company.", example = "ASIA_PACIFIC")
    private GeoLocation geolocation;

    @Schema(description = "The vertical of the company.", example = "BANKING_FINANCE")
    private Vertical vertical;

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setCompanySize(CompanySize companySize) {
        this.companySize = companySize;
    }

    public CompanySize getCompanySize() {
        return companySize;
    }

    public void setGeolocation(GeoLocation geolocation) {
        this.geolocation = geolocation;
    }

    public GeoLocation getGeolocation() {
        return geolocation;
    }

    public void setVertical(Vertical vertical) {
        this.vertical = vertical;
    }

    public Vertical getVertical() {
        return vertical;
    }
}
