package com.vmware.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;

import java.util.Set;

/**
 * Information to upgrade agents on a batch of machines.
 */
@Schema(description = "Information required to upgrade an agent on a machine/RDS Server")
public class AgentUpgradeSpec extends MachineAgentUpgradeSpec {

   /**
    * Machine Ids. Use machineOrRdsServerIds instead.
    */
   @JsonIgnore
   @Schema(hidden = true)
   private Set<String> machineIds;

   /** Machine or RDS Server ids. */
   @Schema(description = "Machines or RDS servers on which the upgrade is to be scheduled.",
         example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\", \"7cdd624f-37d1-46c1-ab96-695a5d13956f\"]")
   @NotEmpty(message = "attr.inventory.machine_ids.empty")
   private Set<String> machineOrRdsServerIds;

   /** Size of the batch. */
   @Schema(description = "Indicates the size of the batch to be considered for agent upgrade, in percentage.",
         example = "20", defaultValue = "20")
   @Min(value = 1, message = "attr.inventory.batch_size.min.error")
   @Max(value = 100, message = "attr.inventory.batch_size.max.error")
   private int batchSize = 20;

   /** Failure threshold. */
   @Schema(description = "Indicates the threshold for tolerating failures, beyond which upgrades will be skipped, in percentage.",
         example = "10", defaultValue = "10")
   @Min(value = 1, message = "attr.inventory.failure_threshold.min.error")
   @Max(value = 100, message = "attr.inventory.failure_threshold.max.error")
   private int failureThreshold = 10;

   /**
    * STRICTLY INTERNAL: Flag to indicate if targetIds are RDS Servers.
    */
   @JsonIgnore
   @Schema(hidden = true)
   private boolean rdsServer;

   /**
    * Gets the deprecated set of machine IDs.
    *
    * @return
    *        The set of machine IDs.
    * @deprecated The field has been deprecated. Use getMachineOrRdsServerIds instead.
    */
   @Override
   @Deprecated(since = "2309")
   public Set<String> getMachineIds() {
      // Ignored by JSON, so this stays null unless set in code; callers should read
      // getMachineOrRdsServerIds.
      return machineIds;
   }

   /**
    * Sets the deprecated set of machine IDs.
    *
    * @param machineIds
    *           The set of machine IDs to set.
    * @deprecated The field has been deprecated. Use setMachineOrRdsServerIds instead.
    */
   @Override
   @Deprecated(since = "2309")
   public void setMachineIds(final Set<String> machineIds) {
      // No JSON binding reaches this setter, so only server code fills the old field.
      this.machineIds = machineIds;
   }

   /**
    * Gets the set of machine or RDS Server IDs.
    *
    * @return
    *        The set of machine or RDS Server IDs.
    */
   public Set<String> getMachineOrRdsServerIds() {
      // Validation rejects a null or empty set. A Set drops duplicate ids the client sends.
      return machineOrRdsServerIds;
   }

   /**
    * Sets the set of machine or RDS Server IDs.
    *
    * @param machineOrRdsServerIds
    *           The set of machine or RDS Server IDs. to set
    */
   public void setMachineOrRdsServerIds(final Set<String> machineOrRdsServerIds) {
      this.machineOrRdsServerIds = machineOrRdsServerIds;
   }

   /**
    * Gets the batch size.
    *
    * @return int Batch size.
    */
   public int getBatchSize() {
      // A percentage from 1 to 100, with 20 when omitted. For example, 20 on 50 targets means
      // about 10 per batch.
      return batchSize;
   }

   /**
    * Sets the batch size.
    *
    * @param batchSize
    *          Batch size.
    */
   public void setBatchSize(final int batchSize) {
      // The 1 to 100 range is checked only by bean validation, not by this setter.
      this.batchSize = batchSize;
   }

   /**
    * Gets the failure threshold.
    *
    * @return int Failure threshold.
    */
   public int getFailureThreshold() {
      // A percentage from 1 to 100, with 10 when omitted. Upgrades past this failure rate are
      // skipped.
      return failureThreshold;
   }

   /**
    * Sets the failure threshold.
    *
    * @param failureThreshold
    *          Failure threshold.
    */
   public void setFailureThreshold(final int failureThreshold) {
      this.failureThreshold = failureThreshold;
   }

   /**
    * Gets whether targetIds are RDS Server IDs.
    *
    * @return true if targetIds are RDS Server IDs, false otherwise.
    */
   public boolean isRdsServer() {
      // Set only inside the server, because JSON ignores it; it tells how the target ids are
      // resolved.
      return rdsServer;
   }

   /**
    * Sets whether targetIds are RDS Server IDs.
    *
    * @param rdsServer
    *          True if targetIds are RDS Server IDs, false otherwise.
    */
   public void setRdsServer(final boolean rdsServer) {
      // A client cannot set this, since the field is left out of JSON binding.
      this.rdsServer = rdsServer;
   }
}
