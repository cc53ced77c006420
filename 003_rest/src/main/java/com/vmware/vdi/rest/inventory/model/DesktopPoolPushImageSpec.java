/*
 * Request body for scheduling a push image on a desktop pool. The new image is named either by a
 * parent VM plus snapshot or by an image management stream plus tag. Only logoffPolicy has a
 * validation constraint, so no annotation in this class checks that pairing rule. The other
 * settings are optional: a null start time means "now", and the two booleans get their defaults
 * from field initializers.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to schedule push image operation on a desktop pool.")
public class DesktopPoolPushImageSpec {

   @Schema(description = "New base image virtual machine for the desktop pool. This must be in the same datacenter as the base image "
      + "of the desktop pool.<br>Either parent VM and snapshot or image management stream and tag are to be specified.", example = "vm-1")
   private String parentVmId;

   @Schema(description = "New base image snapshot for the desktop pool. This must be a snapshot of the parent VM.", example = "snapshot-1")
   private String snapshotId;

   @Schema(description = "New image management stream for the desktop pool.<br>Either parent VM and snapshot or image management stream "
      + "and tag are to be specified.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
   private String imStreamId;

   @Schema(description = "New image management tag for the desktop pool. This must be a tag of the image management stream.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
   private String imTagId;

   /**
    * A Long rather than a long, so null can mean "not given". The 13-digit example is milliseconds
    * since the epoch.
    */
   @Schema(description = "When to start the operation. If unset or the time is in the past, the operation will begin immediately. Measured as epoch time.",
      example = "1587081283000")
   private Long startTime;

   /**
    * The message is a key for a localized error text, not the text itself; Bean Validation rejects
    * the request when this field is null.
    */
   @NotNull(message = "attr.inventory.logoff_policy.null")
   @Schema(description = "Determines when to perform the operation on machines which have an active session.", example = "WAIT_FOR_LOGOFF", required = true)
   private InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy;

   /**
    * The initializer sets the default to true. A deserializer that calls setters only for fields
    * present in the JSON leaves it true when the field is omitted.
    */
   @Schema(description = "Indicates that the operation should stop on first error. Default: true", example = "true")
   private boolean stopOnFirstError = true;

   /**
    * Has no initializer, so it falls back to the primitive default of false.
    */
   @Schema(description = "Indicates whether to add Virtual TPM device. Default: false", example = "false")
   private boolean addVirtualTPM;

   public String getParentVmId() {
      return parentVmId;
   }

   public void setParentVmId(String parentVmId) {
      this.parentVmId = parentVmId;
   }

   public String getSnapshotId() {
      return snapshotId;
   }

   public void setSnapshotId(String snapshotId) {
      this.snapshotId = snapshotId;
   }

   public String getImStreamId() {
      return imStreamId;
   }

   public void setImStreamId(String imStreamId) {
      this.imStreamId = imStreamId;
   }

   public String getImTagId() {
      return imTagId;
   }

   public void setImTagId(String imTagId) {
      this.imTagId = imTagId;
   }

   public Long getStartTime() {
      return this.startTime;
   }

   public void setStartTime(Long startTime) {
      this.startTime = startTime;
   }

   public InventoryEnums.InventoryOperationLogoffPolicy getLogoffPolicy() {
      return logoffPolicy;
   }

   public void setLogoffPolicy(InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy) {
      this.logoffPolicy = logoffPolicy;
   }

   /**
    * Uses a get prefix for a boolean; JavaBeans introspection still exposes it as the
    * stopOnFirstError property.
    */
   public boolean getStopOnFirstError() {
      return stopOnFirstError;
   }

   public void setStopOnFirstError(boolean stopOnFirstError) {
      this.stopOnFirstError = stopOnFirstError;
   }

   public boolean getAddVirtualTPM() {
      return this.addVirtualTPM;
   }

   public void setAddVirtualTPM(boolean addVirtualTPM) {
      this.addVirtualTPM = addVirtualTPM;
   }
}
