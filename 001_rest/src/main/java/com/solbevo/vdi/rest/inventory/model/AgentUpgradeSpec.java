/*
 * Request body for scheduling an agent upgrade on a set of machines or RDS servers in
 * percentage-sized batches, stopping past a failure percentage. The client supplies the target
 * ids, batch size and failure threshold. Two fields are hidden from the JSON and schema and can
 * only be set from code. It overrides the machine-id accessors inherited from
 * MachineAgentUpgradeSpec, so those read this class's hidden field instead.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;

import java.util.Set;

/** Agent Upgrade model. */
@Schema(description = "Information required to upgrade an agent on a machine/RDS Server")
public class AgentUpgradeSpec extends MachineAgentUpgradeSpec {

    @Schema(hidden = true)
    @JsonIgnore
    private Set<String> machineIds;

    @Schema(
            description = "Machines or RDS servers on which the upgrade is to be scheduled.",
            example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\", "
                    + "\"7cdd624f-37d1-46c1-ab96-695a5d13956f\"]")
    @NotEmpty(message = "attr.inventory.machine_ids.empty")
    private Set<String> machineOrRdsServerIds;

    /**
     * Percentage from 1 to 100; 0 or 101 fails validation. If the field is left out of the JSON,
     * the initializer keeps 20.
     */
    @Schema(
            description =
                    "Indicates the size of the batch to be considered for agent upgrade, in percentage.",
            example = "20",
            defaultValue = "20")
    @Min(value = 1, message = "attr.inventory.batch_size.min.error")
    @Max(value = 100, message = "attr.inventory.batch_size.max.error")
    private int batchSize = 20;

    /**
     * Percentage from 1 to 100, defaulting to 10 when omitted, with the same range check as
     * batchSize.
     */
    @Schema(
            description =
                    "Indicates the threshold for tolerating failures, beyond which upgrades will be skipped, in percentage.",
            example = "10",
            defaultValue = "10")
    @Min(value = 1, message = "attr.inventory.failure_threshold.min.error")
    @Max(value = 100, message = "attr.inventory.failure_threshold.max.error")
    private int failureThreshold = 10;

    /**
     * Hidden from JSON and the schema, so it is false unless code sets it.
     */
    @Schema(hidden = true)
    @JsonIgnore
    private boolean rdsServer;

    /**
     * Gets machine ids.
     *
     * @return the machine ids
     */
    @Override
    @Deprecated(since = "2309")
    public Set<String> getMachineIds() {
        // Returns the hidden field, not machineOrRdsServerIds, so after a request is parsed this
        // is null until code fills it.
        return machineIds;
    }

    /**
     * Sets machine ids.
     *
     * @param machineIds the machine ids
     */
    @Override
    @Deprecated(since = "2309")
    public void setMachineIds(Set<String> machineIds) {
        // Writes only the hidden field; the ids in the request body stay in machineOrRdsServerIds.
        this.machineIds = machineIds;
    }

    public Set<String> getMachineOrRdsServerIds() {
        return machineOrRdsServerIds;
    }

    public void setMachineOrRdsServerIds(Set<String> machineOrRdsServerIds) {
        this.machineOrRdsServerIds = machineOrRdsServerIds;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public int getFailureThreshold() {
        return failureThreshold;
    }

    public void setFailureThreshold(int failureThreshold) {
        this.failureThreshold = failureThreshold;
    }

    public boolean isRdsServer() {
        return rdsServer;
    }

    public void setRdsServer(boolean rdsServer) {
        this.rdsServer = rdsServer;
    }
}
