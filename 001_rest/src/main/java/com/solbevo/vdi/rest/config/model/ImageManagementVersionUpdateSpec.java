/*
 * Request body for changing an image management version: name, description, status and details. It
 * has no id or stream ID field, so a version cannot be moved to another stream through it. Name
 * and status are required, and the accessors only read and write fields.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.Map;

/**
 * Image Management Version Update Specification.
 */
@Schema(description = "Information related to image management version.")
public class ImageManagementVersionUpdateSpec {

    /** Version name. */
    @Schema(description = "Image management version name.", required = true, example = "v1")
    @Pattern(regexp = "[a-zA-Z0-9_.-]{1,64}",
            message = "attr.config.im-version.name.pattern.error")
    @NotNull(message = "attr.config.name.null")
    private String name;

    /** Description. */
    @Schema(description = "Image management version description.")
    @Pattern(regexp = "[\\S\\s]{0,1024}", message = "attr.config.description.max.error")
    private String description;

    /** Status. */
    @Schema(description = "Image management version status.", required = true, example = "AVAILABLE")
    @NotNull(message = "attr.config.status.null")
    private ImageManagementVersionEnums.Status status;

    /** Additional details. */
    @Schema(description = "Additional details about image management version.")
    private Map<String, String> additionalDetails;

    /**
     * Same constraint as version creation: 1 to 64 letters, digits, dots, underscores or hyphens,
     * and not null.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only length is limited, to 1024 characters of any kind. Null passes validation.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * status is required, so an update must give a status even when only the name changes. Any
     * version Status constant is accepted.
     */
    public ImageManagementVersionEnums.Status getStatus() {
        return status;
    }

    public void setStatus(ImageManagementVersionEnums.Status status) {
        this.status = status;
    }

    /**
     * Returns the stored map itself, or null, since details are optional.
     */
    public Map<String, String> getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(Map<String, String> additionalDetails) {
        this.additionalDetails = additionalDetails;
    }
}
