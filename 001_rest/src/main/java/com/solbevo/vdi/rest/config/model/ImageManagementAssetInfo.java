/*
 * Describes one image management asset. It has the create spec's fields plus its own id and a
 * datacenter id. The class-level @FilterMask admits And, Or and Equals filters, while each field
 * except additionalDetails allows only Equals on itself, so a compound query joins per-field
 * equality tests with And and Or. Only status, cloneType and imageType are marked @Sortable.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Map;

/**
 * The filter and sorting support given by these annotations is repeated by hand in each schema
 * description. Changing an annotation without editing that text leaves the published documentation
 * out of step with the code.
 */
@FilterMask(filterMasks = {
  Filter.AndFilter.class,
  Filter.OrFilter.class,
  Filter.EqualsFilter.class
})
@Schema(description = "Information related to image management asset." +
                      "\nSupported Filters : " + "'And', 'Or', 'Equals'.")
public class ImageManagementAssetInfo {

  // Unlike the three enum fields below, id has no @NotNull; like every field except
  // additionalDetails, it accepts Equals filtering.
  @Filterable(filterTypes={Filter.EqualsFilter.class})
  @Schema(description = "Unique ID representing image management asset." +
                        "\nSupported Filters : " + "'Equals'.",
          example = "c9896e51-48a2-4d82-ae9e-a0246981b47d")
  private String id;

  // This @NotNull has no message attribute, so a violation reports the validator's default
  // message, unlike the spec classes, which name their own. @Sortable appears on this field and
  // the next two only, so these three are the only sortable properties.
  @Filterable(filterTypes={Filter.EqualsFilter.class})
  @Schema(description = "Image management asset status." +
                        "\nSupported Filters : " + "'Equals'." +
                        "\nThis property can be used for sorting.",
          example = "AVAILABLE")
  @NotNull
  @Sortable
  private ImageManagementAssetEnums.Status status;

  @Filterable(filterTypes={Filter.EqualsFilter.class})
  @Schema(description = "Image management asset clone type." +
                         "\nSupported Filters : " + "'Equals'." +
                         "\nThis property can be used for sorting.",
          example = "INSTANT_CLONE")
  @NotNull
  @Sortable
  private ImageManagementAssetEnums.CloneType cloneType;

  @Filterable(filterTypes={Filter.EqualsFilter.class})
  @Schema(description = "Image management asset image type." +
                         "\nSupported Filters : " + "'Equals'." +
                         "\nThis property can be used for sorting.",
          example = "RDSH_APPs")
  @NotNull
  @Sortable
  private ImageManagementAssetEnums.ImageType imageType;

  // Each of the three VM source fields can be filtered with Equals. The rule that a template or a
  // base VM must be given appears only in the description text.
  @Filterable(filterTypes={Filter.EqualsFilter.class})
  @Schema(description = "Virtual machine template ID." +
                         "\nSupported Filters : " + "'Equals'.",
          example = "vm-1")
  private String vmTemplateId;

  @Filterable(filterTypes={Filter.EqualsFilter.class})
  @Schema(description = "Virtual machine ID. Must be set if vm_template_id is unset." +
                        "\nSupported Filters : " + "'Equals'.",
          example = "vm-2")
  private String baseVmId;

   @Filterable(filterTypes={Filter.EqualsFilter.class})
  @Schema(description = "Virtual machine snapshot. Must be set if vm_template_id is unset." +
                         "\nSupported Filters : " + "'Equals'.",
          example = "snapshot-1")
  private String baseSnapshotId;

  @Filterable(filterTypes={Filter.EqualsFilter.class})
  @Schema(description = "Image management stream to which this asset belongs to." +
                         "\nSupported Filters : " + "'Equals'.",
          example = "abc16e8f-9ba0-4789-a5dd-6880f32c52df")
  private String imStreamId;

  @Filterable(filterTypes={Filter.EqualsFilter.class})
  @Schema(description = "Image management version to which this asset belongs to." +
                        "\nSupported Filters : " + "'Equals'.",
          example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
  private String imVersionId;

  @Filterable(filterTypes={Filter.EqualsFilter.class})
  @Schema(description = "Virtual Center where this asset is created." +
                         "\nSupported Filters : " + "'Equals'.",
          example = "f148f3e8-db0e-4abb-9c33-7e5205ccd360")
  private String vcenterId;

  // datacenterId exists here but not in ImageManagementAssetCreateSpec, so a create request built
  // from that spec cannot carry it, and whatever fills this object has to set it.
  @Filterable(filterTypes={Filter.EqualsFilter.class})
  @Schema(description = "Datacenter where this asset is created." +
                         "\nSupported Filters : " + "'Equals'.",
          example = "datacenter-1")
  private String datacenterId;

  // This is the only field without @Filterable, and, as in the specs, the setter keeps the
  // caller's map reference.
  @Schema(description = "Additional details about image management asset.")
  private Map<String, String> additionalDetails;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  // The getters return fields exactly as stored and apply no defaults, so an unset enum comes back
  // null despite @NotNull, which only takes effect when validation is run.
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

  public String getDatacenterId() {
    return datacenterId;
  }

  public void setDatacenterId(String datacenterId) {
    this.datacenterId = datacenterId;
  }

  public Map<String, String> getAdditionalDetails() {
    return additionalDetails;
  }

  public void setAdditionalDetails(Map<String, String> additionalDetails) {
    this.additionalDetails = additionalDetails;
  }
}
