/*
 * Holds the customer experience improvement program settings as a plain bean that is read and
 * written through paired accessors. Schema annotations supply the descriptions and examples for
 * the generated API documentation.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.CEIPEnums.CompanySize;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Configuration information for the customer experience improvement program.")
public class CEIPInfo {

    /**
     * A primitive, so an instance whose setEnabled was never called reports false.
     */
    @Schema(description = "Indicates whether to send information to VMware.", example = "true")
    private boolean enabled;

    @Schema(description = "The size of the company.", example = "SIZE_1_100")
    private CompanySize companySize;

    /**
     * Geolocation and vertical are plain strings here, unlike the enum-typed fields of
     * CEIPUpdateSpec, so any text is accepted without a check.
     */
    @Schema(description = "The geolocation of the company.", example = "ASIA_PACIFIC")
    private String geolocation;

    @Schema(description = "The vertical of the company.", example = "BANKING_FINANCE")
    private String vertical;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setCompanySize(CompanySize companySize) {
        this.companySize = companySize;
    }

    public CompanySize getCompanySize() {
        return companySize;
    }

    public void setGeolocation(String geolocation) {
        this.geolocation = geolocation;
    }

    public String getGeolocation() {
        return geolocation;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

    public String getVertical() {
        return vertical;
    }
}
