/*
 * Carries the request body for creating an image management asset. It holds a required status,
 * clone type and image type; required stream, version and vCenter identifiers; an optional VM
 * template or base VM plus snapshot; and a free-form string map. The @NotNull and @NotBlank
 * constraints do the checking, and each failure reports its message string verbatim because none
 * is wrapped in braces. The schema text says the base VM and snapshot must be set when no template
 * is given, but the annotations leave all three optional.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.Map;

@Schema(description = "Information related to image management asset.")
public class ImageManagementAssetCreateSpec {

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
   * vmTemplateId, baseVmId and baseSnapshotId carry no constraint annotations, so any of them may
   * be null or empty and still pass validation.
   */
  @Schema(description = "Virtual machine template ID.", required = false, example = "vm-1")
  private String vmTemplateId;

  @Schema(description = "Virtual machine ID. Must be set if vm_template_id is unset.", required = false, example = "vm-2")
  private String baseVmId;

  @Schema(description = "Virtual machine snapshot. Must be set if vm_template_id is unset.", required = false, example = "snapshot-1")
  private String baseSnapshotId;

  @Schema(description = "Image management stream to which this asset belongs to.", required = true, example = "abc16e8f-9ba0-4789-a5dd-6880f32c52df")
  @NotBlank(message = "attr.config.im_stream_id.blank")
  private String imStreamId;

  @Schema(description = "Image management version to which this asset belongs to.", required = true, example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
  @NotBlank(message = "attr.config.im_version_id.blank")
  private String imVersionId;

  @Schema(description = "Virtual Center where this asset is created.", required = true, example = "f148f3e8-db0e-4abb-9c33-7e5205ccd360")
  @NotBlank(message = "attr.config.vcenter_id.blank")
  private String vcenterId;

  /**
   * The setter stores the caller's map reference and the getter returns that same reference, so
   * later changes to the map show through this object.
   */
  @Schema(description = "Additional details about image management asset.", required = false)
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

  public String getVmTemplateId() {
    return vmTemplateId;
  }

  public void setVmTemplateId(String vmTemplateId) {
    this.vmTemplateId = vmTemplateId;
  }

  public String getBaseVmId() {
    return baseVmId;
  }

  public void setBaseVmId(String baseVmId) {
    this.baseVmId = baseVmId;
  }

  public String getBaseSnapshotId() {
    return baseSnapshotId;
  }

  public void setBaseSnapshotId(String baseSnapshotId) {
    this.baseSnapshotId = baseSnapshotId;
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

  public String getVcenterId() {
    return vcenterId;
  }

  public void setVcenterId(String vcenterId) {
    this.vcenterId = vcenterId;
  }

  public Map<String, String> getAdditionalDetails() {
    return additionalDetails;
  }

  public void setAdditionalDetails(Map<String, String> additionalDetails) {
    this.additionalDetails = additionalDetails;
  }
}
