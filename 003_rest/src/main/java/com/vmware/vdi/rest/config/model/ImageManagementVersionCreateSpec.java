/*
 * Holds the request body for creating an image management version within a stream. It requires a
 * name, a status and a non-blank stream ID; a description and a details map are optional.
 * Constraint annotations carry every rule, and the accessors only store and return values.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.Map;

@Schema(description = "Information related to image management version.")
public class ImageManagementVersionCreateSpec {

    /**
     * Version names also allow '.', beyond letters, digits, underscore and hyphen. So "v1.2"
     * passes here, where the stream and tag name patterns would reject it. Length is still 1 to
     * 64.
     */
    @Schema(description = "Image management version name.", required = true, example = "v1")
    @Pattern(regexp = "[a-zA-Z0-9_.-]{1,64}", message = "attr.config.im-version.name.pattern.error")
    @NotNull(message = "attr.config.name.null")
    private String name;

    /**
     * The description may hold 0 to 1024 characters of any kind, line breaks included, and null
     * passes.
     */
    @Schema(description = "Image management version description.", required = false)
    @Pattern(regexp = "[\\S\\s]{0,1024}", message = "attr.config.description.pattern.error")
    private String description;

    /**
     * Status is a required enum; only null fails.
     */
    @Schema(description = "Image management version status.", required = true, example = "AVAILABLE")
    @NotNull(message = "attr.config.status.null")
    private ImageManagementVersionEnums.Status status;

    @Schema(description = "Image management stream ID", required = true,
            example = "abc16e8f-9ba0-4789-a5dd-6880f32c52df")
    @NotBlank(message = "attr.config.im_stream_id.blank")
    private String imStreamId;

    @Schema(description = "Additional details about image management version.", required = false)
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

    public String getImStreamId() {
        return imStreamId;
    }

    public void setImStreamId(String imStreamId) {
        this.imStreamId = imStreamId;
    }

    public Map<String, String> getAdditionalDetails() {
        return additionalDetails;
    }

    /**
     * Stores the caller's map reference without copying it.
     */
    public void setAdditionalDetails(Map<String, String> additionalDetails) {
        this.additionalDetails = additionalDetails;
    }

}
