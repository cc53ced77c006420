/*
 * Extends the push image request with selective push to chosen machines and an optional compute
 * profile (cores per socket, CPUs, RAM) for the clones. It also holds two pending path fields that
 * Jackson ignores, so clients can never send or receive them. They can only be filled through
 * their setters by server code. The cross-field rules in the descriptions, such as CPUs being a
 * multiple of cores per socket, are not expressed as annotations here.
 */
package com.vmware.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

import java.util.Set;

@Schema(description = "Information required to schedule push image operation on a desktop pool.")
public class DesktopPoolPushImageSpecV2 extends DesktopPoolPushImageSpec {

   /**
    * Defaults to false as a primitive; machineIds only matters when this is true.
    */
   @Schema(description = "Indicates whether selective push image is to be applied. "
         + "If set to true, the new image will be applied to specified machine_ids in the desktop pool. "
         + "The image published with this option will be held as a pending image, unless it is promoted or cancelled. "
         + "The default value is false.", example = "true")
   private boolean selectivePushImage;


   /**
    * A Set, so a machine id repeated in the request collapses to one entry. The field stays null
    * when the list is omitted.
    */
   @Schema(description = "Set of machines from the desktop pool on which the new image is to be applied. "
         + "This can be set when selective_push_image is set to true.",
         example = "[\"816d44cb-b486-3c97-adcb-cf3806d53657\", \"414927f3-1a3b-3e4c-81b3-d39602f634dc\"]")
   private Set<String> machineIds;

   @Schema(description = "Indicates the number of cores per socket for the CPU in the compute profile to be configured on clones. "
         + "\nIf set, both compute_profile_num_cpus and compute_profile_ram_mb need to be set. ",
         example = "1")
   @Min(value = 1, message = "attr.inventory.compute_profile_num_cores_per_socket.min.error")
   private Integer computeProfileNumCoresPerSocket;

   /**
    * Example: 4 CPUs with 2 cores per socket gives 2 sockets, which fits the multiple rule. 4 CPUs
    * with 3 cores per socket does not fit, yet it passes these annotations.
    */
   @Schema(description = "Indicates the number of CPUs in the compute profile to be configured on clones. "
         + "\nIf set, this must be a multiple of compute_profile_num_cores_per_socket.",
         example = "4")
   @Min(value = 1, message = "attr.inventory.compute_profile_num_cpus.min.error")
   private Integer computeProfileNumCpus;

   /**
    * The floor of 1024 MB rejects a value such as 512, but null still passes.
    */
   @Schema(description = "Indicates the RAM in MB in the compute profile to be configured on clones.",
         example = "4096")
   @Min(value = 1024, message = "attr.inventory.compute_profile_ram_mb.min.error")
   private Integer computeProfileRamMb;

   @JsonIgnore
   private String pendingParentVmPath;

   @JsonIgnore
   private String pendingSnapshotPath;

   /**
    * Uses an is prefix, unlike the get-style boolean accessors in the parent class; both forms map
    * to a bean property.
    */
   public boolean isSelectivePushImage() {
      return this.selectivePushImage;
   }

   public void setSelectivePushImage(boolean selectivePushImage) {
      this.selectivePushImage = selectivePushImage;
   }

   public Set<String> getMachineIds() {
      return machineIds;
   }

   public void setMachineIds(Set<String> machineIds) {
      this.machineIds = machineIds;
   }

   public Integer getComputeProfileNumCoresPerSocket() {
      return computeProfileNumCoresPerSocket;
   }

   public void setComputeProfileNumCoresPerSocket(Integer computeProfileNumCoresPerSocket) {
      this.computeProfileNumCoresPerSocket = computeProfileNumCoresPerSocket;
   }

   public Integer getComputeProfileNumCpus() {
      return computeProfileNumCpus;
   }

   public void setComputeProfileNumCpus(Integer computeProfileNumCpus) {
      this.computeProfileNumCpus = computeProfileNumCpus;
   }

   public Integer getComputeProfileRamMb() {
      return computeProfileRamMb;
   }

   public void setComputeProfileRamMb(Integer computeProfileRamMb) {
      this.computeProfileRamMb = computeProfileRamMb;
   }

   public String getPendingParentVmPath() {
      return pendingParentVmPath;
   }

   public void setPendingParentVmPath(String pendingParentVmPath) {
      this.pendingParentVmPath = pendingParentVmPath;
   }

   public String getPendingSnapshotPath() {
      return pendingSnapshotPath;
   }

   public void setPendingSnapshotPath(String pendingSnapshotPath) {
      this.pendingSnapshotPath = pendingSnapshotPath;
   }
}
