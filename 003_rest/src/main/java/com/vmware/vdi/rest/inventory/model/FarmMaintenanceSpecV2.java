/*
 * Extends the V1 maintenance spec with selective maintenance, which applies the new image only to
 * a chosen set of RDS server ids and holds it as pending. It also adds optional compute-profile
 * overrides for CPU count, cores per socket and RAM on clones. Two pending path fields are
 * excluded from JSON entirely and can only be set through their setters by server code. The range
 * rules are per-field @Min checks. Rules that link fields, such as the CPU multiple, are left to
 * the schema text.
 */
package com.vmware.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

import java.util.Set;

/**
 * Information required to schedule a maintenance operation on the farm.
 */
@Schema(description = "Information required to schedule maintenance operation on farm.")
public class FarmMaintenanceSpecV2 extends FarmMaintenanceSpec {

    /**
     * A primitive boolean, so an omitted value deserializes as false, which matches the documented
     * default.
     */
    @Schema(description = "Indicates whether selective scheduled maintenance is to be applied. " +
            "If set to true, the new image will be applied to specified rds_server_ids in the farm."
            + " The image published with this option will be held as a pending image, unless it is promoted or cancelled." +
            " The default value is false.", example = "true")
    private boolean selectiveScheduleMaintenance;

    /**
     * Stored as a Set, so duplicate ids in the request collapse into one entry. The value is null
     * when omitted, and no annotation links it to the selective flag.
     */
    @Schema(description = "Set of RDS servers from the farm on which the new image is to be applied." +
            " This can be set when selective_schedule_maintenance is set to true.", example = "[\"816d44cb-b486-3c97-adcb-cf3806d53657\"," +
            " \"414927f3-1a3b-3e4c-81b3-d39602f634dc\"]")
    private Set<String> rdsServerIds;

    // compute configurations
    @Schema(description = "Indicates the number of cores per socket for the CPU in the compute profile to be configured on clones. \n" +
            "If set, both compute_profile_num_cpus and compute_profile_ram_mb need to be set. ", example = "1")
    @Min(value = 1, message = "attr.inventory.compute_profile_num_cores_per_socket.min.error")
    private Integer computeProfileNumCoresPerSocket;

    @Schema(description = "Indicates the number of CPUs in the compute profile to be configured on clones. \n" +
            "If set, this must be a multiple of compute_profile_num_cores_per_socket.", example = "4")
    @Min(value = 1, message = "attr.inventory.compute_profile_num_cpus.min.error")
    private Integer computeProfileNumCpus;

    /**
     * Values below 1024 fail, so 512 is rejected and 4096 passes; null passes, and the override is
     * then simply not given.
     */
    @Schema(description = "Indicates the RAM in MB in the compute profile to be configured on clones.", example = "4096")
    @Min(value = 1024, message = "attr.inventory.compute_profile_ram_mb.min.error")
    private Integer computeProfileRamMb;

    @JsonIgnore
    private String pendingParentVmPath;

    /**
     * Also excluded from JSON in both directions, like the pending parent VM path, and set only by
     * code that holds the spec.
     */
    @JsonIgnore
    private String pendingSnapshotPath;

    public boolean isSelectiveScheduleMaintenance() {
        return selectiveScheduleMaintenance;
    }

    public void setSelectiveScheduleMaintenance(boolean selectiveScheduleMaintenance) {
        this.selectiveScheduleMaintenance = selectiveScheduleMaintenance;
    }

    public Set<String> getRdsServerIds() {
        return rdsServerIds;
    }

    public void setRdsServerIds(Set<String> rdsServerIds) {
        this.rdsServerIds = rdsServerIds;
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
