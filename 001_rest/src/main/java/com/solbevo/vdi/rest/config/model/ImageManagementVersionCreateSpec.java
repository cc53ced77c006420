/*
 * Request body for creating an image management version within a stream. Name, status and stream
 * ID are required, name and description are checked against patterns, and additionalDetails is
 * optional. The accessors only store and return values.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.Map;

/**
 * Image Management Version Create Specification.
 */
@Schema(description = "Information related to image management version.")
public class ImageManagementVersionCreateSpec {

    /** Version name. */
    @Schema(description = "Image management version name.", required = true, example = "v1")
    @Pattern(regexp = "[a-zA-Z0-9_.-]{1,64}", message = "attr.config.im-version.name.pattern.error")
    @NotNull(message = "attr.config.name.null")
    private String name;

    /** Description. */
    @Schema(description = "Image management version description.", required = false)
    @Pattern(regexp = "[\\S\\s]{0,1024}", message = "attr.config.description.pattern.error")
    private String description;

    /** Status. */
    @Schema(description = "Image management version status.", required = true, example = "AVAILABLE")
    @NotNull(message = "attr.config.status.null")
    private ImageManagementVersionEnums.Status status;

    /** Image management stream ID. */
    @Schema(description = "Image management stream ID", required = true, example = "abc16e8f-9ba0-4789-a5dd-6880f32c52df")
    @NotBlank(message = "attr.config.im_stream_id.blank")
    private String imStreamId;

    /** Additional details. */
    @Schema(description = "Additional details about image management version.", required = false)
    private Map<String, String> additionalDetails;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Description may be null or empty. The pattern only limits it to 1024 characters of any kind,
     * line breaks included.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The client supplies the initial status, and any version Status constant passes validation.
     */
    public ImageManagementVersionEnums.Status getStatus() {
        return status;
    }

    public void setStatus(ImageManagementVersionEnums.Status status) {
        this.status = status;
    }

    public String getImStreamId() {
        return imStreamId;
    }

    public void setImStreamId(String imStreamId) {
        this.imStreamId = imStreamId;
    }

    public Map<String, String> getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(Map<String, String> additionalDetails) {
        this.additionalDetails = additionalDetails;
    }
}
