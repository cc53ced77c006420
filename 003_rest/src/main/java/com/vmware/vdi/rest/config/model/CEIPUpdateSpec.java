/*
 * Request body for CEIP participation: a required enabled flag plus optional company size,
 * geolocation and vertical values. Only the flag is validated.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

public class CEIPUpdateSpec {
    @Schema(description = "Indicates whether to send information to VMware.", required = true, example = "true")
    @NotNull(message = "attr.config.enabled.null")
    private Boolean enabled;
    /**
     * The three descriptive enums carry no constraints, so each may be null.
     */
    @Schema(description = "The size of the company.", example = "SIZE_1_100")
    private CEIPEnums.CompanySize companySize;
    @Schema(description = "The geolocation of the company.", example = "ASIA_PACIFIC")
    private CEIPEnums.GeoLocation geolocation;
    @Schema(description = "The vertical of the company.", example = "BANKING_FINANCE")
    private CEIPEnums.Vertical vertical;

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setCompanySize(CEIPEnums.CompanySize companySize) {
        this.companySize = companySize;
    }

    public CEIPEnums.CompanySize getCompanySize() {
        return companySize;
    }

    public void setGeolocation(CEIPEnums.GeoLocation geolocation) {
        this.geolocation = geolocation;
    }

    public CEIPEnums.GeoLocation getGeolocation() {
        return geolocation;
    }

    public void setVertical(CEIPEnums.Vertical vertical) {
        this.vertical = vertical;
    }

    public CEIPEnums.Vertical getVertical() {
        return vertical;
    }
}
