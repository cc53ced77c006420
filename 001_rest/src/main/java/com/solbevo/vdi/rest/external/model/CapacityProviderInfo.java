/*
 * Carries a capacity provider's id, display name, provider type and region as a plain bean, with a
 * getter and setter for each field. The @Schema annotations feed the generated API description and
 * its examples.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to a Capacity Provider.")
public class CapacityProviderInfo {

    @Schema(description = "Unique ID representing the capacity provider.", example = "2a1d4c6e-8f0b-4a3c-9e5d-7b6a5c4d3e2f")
    private String id;

    @Schema(description = "Display name of the capacity provider.", example = "Capacity Provider")
    private String displayName;

    /**
     * Typed as the nested ProviderType enum rather than a String, so only that enum's constants
     * can be stored here.
     */
    @Schema(description = "Provider type of the capacity provider.", example = "AWS_CORE")
    private CapacityProviderEnums.ProviderType type;

    @Schema(description = "Region of the capacity provider.", example = "US West (Oregon)")
    private String region;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public CapacityProviderEnums.ProviderType getType() {
        return type;
    }

    public void setType(CapacityProviderEnums.ProviderType type) {
        this.type = type;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
