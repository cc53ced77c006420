/*
 * Carries the request body for updating an image management asset: the three enum fields, all
 * required, and an optional string map. It has none of the create spec's stream, version, vCenter
 * or VM fields, so those cannot be changed through this body.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Map;

@Schema(description = "Information related to image management asset.")
public class ImageManagementAssetUpdateSpec {

  @Schema(description = "Image management asset status.", required = true, example = "AVAILABLE")
  @NotNull(message = "attr.config.status.null")
  private ImageManagementAssetEnums.Status status;

  @Schema(description = "Image management asset clone type.", required = true, example = "INSTANT_CLONE")
  @NotNull(message = "attr.config.clone_type.null")
  private ImageManagementAssetEnums.CloneType cloneType;

  @Schema(description = "Image management asset image type.", required = true, example = "RDSH_APPS")
  @NotNull(message = "attr.config.image_type.null")
  private ImageManagementAssetEnums.ImageType imageType;

  /**
   * Optional: validation accepts null here, and the setter stores the given map reference as it
   * is.
   */
  @Schema(description = "Additional details about image management asset.")
  private Map<String, String> additionalDetails;

  public ImageManagementAssetEnums.Status getStatus() {
    return status;
  }

  public void setStatus(ImageManagementAssetEnums.Status status) {
    this.status = status;
  }

  public ImageManagementAssetEnums.CloneType getCloneType() {
    return cloneType;
  }

  public void setCloneType(ImageManagementAssetEnums.CloneType cloneType) {
    this.cloneType = cloneType;
  }

  public ImageManagementAssetEnums.ImageType getImageType() {
    return imageType;
  }

  public void setImageType(ImageManagementAssetEnums.ImageType imageType) {
    this.imageType = imageType;
  }

  public Map<String, String> getAdditionalDetails() {
    return additionalDetails;
  }

  public void setAdditionalDetails(Map<String, String> additionalDetails) {
    this.additionalDetails = additionalDetails;
  }
}
