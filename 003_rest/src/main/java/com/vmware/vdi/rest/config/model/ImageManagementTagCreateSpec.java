/*
 * Holds the request body for creating an image management tag: a name plus the stream and version
 * IDs it attaches to, and optional details. The name uses the same character pattern as stream
 * names, and both IDs must be non-blank.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.Map;

@Schema(description = "Information related to image management tag.")
public class ImageManagementTagCreateSpec {

    /**
     * The schema text says names are unique among a stream's tags. The constraints here check only
     * the 1 to 64 character pattern, so uniqueness is not checked in this class.
     */
    @Schema(description = "Image management tag name. "
            + "It is unique among all the tags of a stream.", required = true,
            example = "PROD")
    @Pattern(regexp = "[a-zA-Z0-9_-]{1,64}", message = "attr.config.name.pattern.error")
    @NotNull(message = "attr.config.name.null")
    private String name;

    @Schema(description = "Image management stream ID to which this tag belongs.", required = true,
            example = "abc16e8f-9ba0-4789-a5dd-6880f32c52df")
    @NotBlank(message = "attr.config.im_stream_id.blank")
    private String imStreamId;

    /**
     * The version ID follows the same non-blank rule, with its own message string.
     */
    @Schema(description = "Image management version ID to which this tag belongs.", required = true,
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    @NotBlank(message = "attr.config.im_version_id.blank")
    private String imVersionId;

    @Schema(description = "Additional details about image management tag.", required = false)
    private Map<String, String> additionalDetails;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImStreamId() {
        return imStreamId;
    }

    public void setImStreamId(String imStreamId) {
        this.imStreamId = imStreamId;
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
