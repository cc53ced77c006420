/*
 * Holds the input for computing how much datastore space a desktop pool or farm needs. It covers
 * the inventory resource, how its machines are provisioned, the vCenter and parent image, the
 * target size and the disk layout choices. Bean validation checks type, source, vcenterId and
 * poolSize. The image fields that depend on source carry only schema text. userAssignment starts
 * as FLOATING and both flags start false, so an omitted value keeps those defaults.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

@Schema(description = "Information required to compute Datastore Space Requirement.")
public class DatastoreSpaceRequirementSpec {

  @Schema(description = "Id of inventory resource for which space requirement is to be found. Can be desktop pool or farm id.",
          example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
  private String id;

  @Schema(description = "Type of inventory resource for which space requirement is to be found.",
          required = true,
          example = "FARM")
  @NotNull(message = "attr.external.datastore.compute.requirements.type.null")
  private DatastoreEnums.InventoryType type;

  @Schema(description = "Source or provisioning type of machines.",
          required = true,
          example = "INSTANT_CLONE")
  @NotNull(message = "attr.external.datastore.compute.requirements.source.null")
  private DatastoreEnums.Source source;

  @Schema(description = "ID of virtual center where parent VM or master image is present.",
          example = "ed3f92f3-0eef-4bf1-a405-de69f138d382",
          required = true)
  @NotBlank(message = "attr.external.datastore.compute.requirements.vcenter_id.blank")
  private String vcenterId;

  @Schema(description = "Parent VM ID. Must be set if source is INSTANT_CLONE.",
          example = "vm-34")
  private String baseVmId;

  @Schema(description = "Parent VM snapshot ID. Must be set if source is INSTANT_CLONE.",
          example = "snapshot-22")
  private String baseSnapshotId;

  @Schema(description = "VM template ID. Must be set if source is FULL_CLONE.",
          example = "vm-344")
  private String vmTemplateId;

  @Schema(description = "Desired size of the desktop pool or farm.", required = true)
  @Positive(message = "attr.external.datastore.compute.requirements.pool_size.min.error")
  private int poolSize;

  @Schema(description = "User assignment of the desktop pool. Will be ignored if type is FARM. Default value is FLOATING.")
  private DatastoreEnums.UserAssignment userAssignment = DatastoreEnums.UserAssignment.FLOATING;

  @Schema(description = "Indicates whether vSAN is to be configured for the desktop pool or farm. " +
          "Default value is false. vSAN should be configured if set to true.",
          example = "false")
  private boolean useVsan;

  @Schema(description = "Indicates whether separate datastores are to be used for OS and replica disks. " +
          "Will be ignored if source is FULL_CLONE or vSAN is to be configured. Default value is false.",
          example = "false")
  private boolean useSeparateReplicaAndOsDisk;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public DatastoreEnums.InventoryType getType() {
    return type;
  }

  public void setType(DatastoreEnums.InventoryType type) {
    this.type = type;
  }

  public DatastoreEnums.Source getSource() {
    return source;
  }

  public void setSource(DatastoreEnums.Source source) {
    this.source = source;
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

  public String getVmTemplateId() {
    return vmTemplateId;
  }

  public void setVmTemplateId(String vmTemplateId) {
    this.vmTemplateId = vmTemplateId;
  }

  /**
   * Boxes the stored int, so the result is never null.
   */
  public Integer getPoolSize() {
    return poolSize;
  }

  public void setPoolSize(Integer poolSize) {
    this.poolSize = poolSize;
  }

  public DatastoreEnums.UserAssignment getUserAssignment() {
    return userAssignment;
  }

  public void setUserAssignment(DatastoreEnums.UserAssignment userAssignment) {
    this.userAssignment = userAssignment;
  }

  public boolean isUseVsan() {
    return useVsan;
  }

  public void setUseVsan(boolean useVsan) {
    this.useVsan = useVsan;
  }

  public boolean isUseSeparateReplicaAndOsDisk() {
    return useSeparateReplicaAndOsDisk;
  }

  public void setUseSeparateReplicaAndOsDisk(boolean useSeparateReplicaAndOsDisk) {
    this.useSeparateReplicaAndOsDisk = useSeparateReplicaAndOsDisk;
  }

  public String getVcenterId() {
    return vcenterId;
  }

  public void setVcenterId(String vcenterId) {
    this.vcenterId = vcenterId;
  }
}
