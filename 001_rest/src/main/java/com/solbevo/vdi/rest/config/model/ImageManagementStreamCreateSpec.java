/*
 * Carries the request body for creating an image management stream: a required name, an optional
 * description and publisher, a required operating system, status and source, and an optional
 * string map. The name and description are checked with @Pattern, and the name and the three enums
 * with @NotNull.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.Map;

@Schema(description = "Information related to image management stream.")
public class ImageManagementStreamCreateSpec {

  @Schema(description = "Image management stream name.", required = true, example = "Win10")
  @Pattern(regexp="[a-zA-Z0-9_-]{1,64}", message="attr.config.name.pattern.error")
  @NotNull(message = "attr.config.name.null")
  private String name;

  @Schema(description = "Image management stream description.", required = false, example = "Windows 10 Stream")
  @Pattern(regexp="[\\S\\s]{0,1024}", message="attr.config.description.pattern.error")
  private String description;

  /**
   * OperatingSystemEnums comes from the common model package, while status and source use
   * ImageManagementStreamEnums.
   */
  @Schema(description = "Operating system.", required = true, example = "WINDOWS_10")
  @NotNull(message = "attr.config.operating_system.null")
  private OperatingSystemEnums.VMOperatingSystem operatingSystem;

  @Schema(description = "Image management stream status.", required = true, example = "AVAILABLE")
  @NotNull(message = "attr.config.status.null")
  private ImageManagementStreamEnums.Status status;

  @Schema(description = "Image management stream source.", required = true, example = "MARKET_PLACE")
  @NotNull(message = "attr.config.source.null")
  private ImageManagementStreamEnums.Source source;

  /**
   * publisher has no constraint at all, so any length or content passes validation.
   */
  @Schema(description = "Image management stream publisher", required = false, example = "VMware")
  private String publisher;

  @Schema(description = "Additional details about image management stream.", required = false)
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

  public OperatingSystemEnums.VMOperatingSystem getOperatingSystem() {
    return operatingSystem;
  }

  public void setOperatingSystem(OperatingSystemEnums.VMOperatingSystem operatingSystem) {
    this.operatingSystem = operatingSystem;
  }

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
