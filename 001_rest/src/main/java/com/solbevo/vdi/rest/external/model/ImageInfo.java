/*
 * Describes one image of a capacity provider: id, name, description and a map of extra details,
 * all stored as given through plain getters and setters.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "Information related to the capacity provider's images.")
public class ImageInfo {

    /**
     * The example is a UUID-style string, but the field accepts any String.
     */
    @Schema(description = "Unique identifier for the image.", example = "00061d88-9491-eff9-43cf-246e967105e0")
    private String id;

    @Schema(description = "Capacity provider's image name.", example = "windows-10")
    private String name;

    @Schema(description = "Capacity provider's image description.", example = "Windows 10 image")
    private String description;

    /**
     * Keys and values are free-form strings. The setter keeps the caller's map instance rather
     * than a copy, so later changes to that map show here.
     */
    @Schema(description = "Additional details of the capacity provider's image.")
    private Map<String, String> additionalDetails;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, String> getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(Map<String, String> additionalDetails) {
        this.additionalDetails = additionalDetails;
    }
}
