/*
 * Holds the request body for updating an image management version: name, description, status and
 * details. There is no stream ID field, so this body carries no stream for the version. The name
 * and status are required just as on create.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.Map;

@Schema(description = "Information related to image management version.")
public class ImageManagementVersionUpdateSpec {

    @Schema(description = "Image management version name.", required = true,
            example = "v1")
    @Pattern(regexp = "[a-zA-Z0-9_.-]{1,64}", message = "attr.config.im-version.name.pattern.error")
    @NotNull(message = "attr.config.name.null")
    private String name;

    /**
     * The description is still limited to 0 to 1024 characters, and null passes. Its failure
     * message string differs from the one the create body uses.
     */
    @Schema(description = "Image management version description.")
    @Pattern(regexp = "[\\S\\s]{0,1024}", message = "attr.config.description.max.error")
    private String description;

    /**
     * Status is required; only null fails.
     */
    @Schema(description = "Image management version status.", required = true,
            example = "AVAILABLE")
    @NotNull(message = "attr.config.status.null")
    private ImageManagementVersionEnums.Status status;

    @Schema(description = "Additional details about image management version.")
    private Map<String, String> additionalDetails;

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

    public ImageManagementVersionEnums.Status getStatus() {
        return status;
    }

    public void setStatus(ImageManagementVersionEnums.Status status) {
        this.status = status;
    }

    /**
     * Returns the stored map itself, not a copy, and it may be null.
     */
    public Map<String, String> getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(Map<String, String> additionalDetails) {
        this.additionalDetails = additionalDetails;
    }

}
