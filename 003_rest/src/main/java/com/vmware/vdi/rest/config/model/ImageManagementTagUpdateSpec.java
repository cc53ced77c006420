/*
 * Holds the request body for updating an image management tag: name, version ID and optional
 * details. There is no stream ID field, so this body carries no stream for the tag.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.Map;

@Schema(description = "Information related to image management tag.")
public class ImageManagementTagUpdateSpec {

    /**
     * The character rule matches the create body, 1 to 64 letters, digits, underscores or hyphens.
     * Unlike the other specs, its message is English text rather than a dotted key string.
     */
    @Schema(description = "Image management tag name.", required = true, example = "PROD")
    @Pattern(regexp = "[a-zA-Z0-9_-]{1,64}", message = "This property must contain only alphanumerics, underscores and dashes. The maximum length is 64 characters.")
    @NotNull(message = "attr.config.name.null")
    private String name;

    @Schema(description = "Image management version ID to which this tag belongs.", required = true, example = "7e85b3a5-e7d0-4ad6-a1e3-37168dd1ed62")
    @NotBlank(message = "attr.config.im_version_id.blank")
    private String imVersionId;

    @Schema(description = "Additional details about image management tag.")
    private Map<String, String> additionalDetails;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImVersionId() {
        return imVersionId;
    }

    public void setImVersionId(String imVersionId) {
        this.imVersionId = imVersionId;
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
