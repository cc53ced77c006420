/*
 * Carries the fields a client sends to change an image management stream, with Bean Validation
 * constraints that apply when the object is validated. Name, operating system, status and source
 * are required through @NotNull, and @Pattern bounds name and description. Publisher and
 * additionalDetails have no constraints, and the accessors only read and write fields.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.Map;

/**
 * Image Management Stream Update Specification.
 */
@Schema(description = "Information related to image management stream.")
public class ImageManagementStreamUpdateSpec {

    /** Image management stream name. */
    @Schema(description = "Image management stream name.", required = true, example = "Win10")
    @Pattern(regexp = "[a-zA-Z0-9_-]{1,64}", message = "attr.config.name.pattern.error")
    @NotNull(message = "attr.config.name.null")
    private String name;

    /** Stream description. */
    @Schema(description = "Image management stream description.", example = "Windows 10 Stream")
    @Pattern(regexp = "[\\S\\s]{0,1024}", message = "attr.config.description.max.error")
    private String description;

    /** Operating system. */
    @Schema(description = "Operating system.", required = true, example = "WINDOWS_10")
    @NotNull(message = "attr.config.operating_system.null")
    private OperatingSystemEnums.VMOperatingSystem operatingSystem;

    /** Stream status. */
    @Schema(description = "Image management stream status.", required = true, example = "AVAILABLE")
    @NotNull(message = "attr.config.status.null")
    private ImageManagementStreamEnums.Status status;

    /** Stream source. */
    @Schema(description = "Image management stream source.", required = true, example = "MARKET_PLACE")
    @NotNull(message = "attr.config.source.null")
    private ImageManagementStreamEnums.Source source;

    /** Stream publisher. */
    @Schema(description = "Image management stream publisher", example = "VMware")
    private String publisher;

    /** Additional details. */
    @Schema(description = "Additional details about image management stream.")
    private Map<String, String> additionalDetails;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * [\S\s] matches any character including line breaks, so the pattern only caps description at
     * 1024 characters. Both null and empty pass.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public OperatingSystemEnums.VMOperatingSystem getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(OperatingSystemEnums.VMOperatingSystem operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    /**
     * status is required, so an update must supply it even when only another field changes. Any
     * Status constant passes, DELETED included, because no constraint limits the value.
     */
    public ImageManagementStreamEnums.Status getStatus() {
        return status;
    }

    public void setStatus(ImageManagementStreamEnums.Status status) {
        this.status = status;
    }

    public ImageManagementStreamEnums.Source getSource() {
        return source;
    }

    public void setSource(ImageManagementStreamEnums.Source source) {
        this.source = source;
    }

    /**
     * publisher has no length or pattern constraint, unlike name and description.
     */
    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public Map<String, String> getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(Map<String, String> additionalDetails) {
        this.additionalDetails = additionalDetails;
    }
}
