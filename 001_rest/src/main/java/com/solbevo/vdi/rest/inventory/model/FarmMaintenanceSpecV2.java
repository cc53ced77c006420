package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

import java.util.Set;

/**
 * The spec required by admin to schedule maintenance operation on farm.
 */
@Schema(description = "Information required to schedule maintenance operation on farm.")
public class FarmMaintenanceSpecV2 extends FarmMaintenanceSpec {

    /**
     * Indicates whether to apply the newly published image to specific RDS servers.
     */
    @Schema(
        description = "Indicates whether selective scheduled maintenance is to be applied."
        + " If set to true, the new image will be applied to specified rds_server_ids in"
        + " the farm. The image published with this option will be held as a pending image,"
        + " unless it is promoted or cancelled. The default value is false.",
        example = "true")
    private boolean selectiveScheduleMaintenance;

    /**
     * RDS servers in the farm on which the new image is to be applied.
     */
    @Schema(
        description = "Set of RDS servers from the farm on which the new image is to be applied. This can be "
            + "set when selective_schedule_maintenance is set to true.",
        example = "[\"816d44cb-b486-3c97-adcb-cf3806d53657\", \"414927f3-1a3b-3e4c-81b3-d39602f634dc\"]")
    private Set<String> rdsServerIds;

    /**
     * Indicates the number of cores per socket in the compute profile.
     */
    @Schema(
        description = "Indicates the number of cores per socket for the CPU in the compute profile "
          + "to be configured on clones. \nIf set, both compute_profile_num_cpus and "
          + "compute_profile_ram_mb need to be set. ",
        example = "1")
    @Min(value = 1, message = "attr.inventory.compute_profile_num_cores_per_socket.min.error")
    private Integer computeProfileNumCoresPerSocket;

    /**
     * Indicates the number of CPUs in the compute profile.
     */
    @Schema(
        description = "Indicates the number of CPUs in the compute profile to be configured on clones. "
          + "\nIf set, this must be a multiple of compute_profile_num_cores_per_socket.",
        example = "4")
    @Min(value = 1, message = "attr.inventory.compute_profile_num_cpus.min.error")
    private Integer computeProfileNumCpus;

    /**
     * Indicates the amount of RAM in MB in the compute profile.
     */
    @Schema(
        description = "Indicates the RAM in MB in the compute profile to be configured on clones.",
        example = "4096")
    @Min(value = 1024, message = "attr.inventory.compute_profile_ram_mb.min.error")
    private Integer computeProfileRamMb;

    /**
     * Pending parent VM path. Not exposed in the REST API.
     */
    @JsonIgnore
    private String pendingParentVmPath;

    /**
     * Pending snapshot path. Not exposed in the REST API.
     */
    @JsonIgnore
    private String pendingSnapshotPath;

    /**
     * False by default; when true the published image is held as pending for the listed RDS
     * servers.
     */
    public boolean isSelectiveScheduleMaintenance() {
        return selectiveScheduleMaintenance;
    }

    public void setSelectiveScheduleMaintenance(boolean selectiveScheduleMaintenance) {
        this.selectiveScheduleMaintenance = selectiveScheduleMaintenance;
    }

    /**
     * Only meaningful when selective maintenance is on; a Set drops duplicate server ids.
     */
    public Set<String> getRdsServerIds() {
        return rdsServerIds;
    }

    public void setRdsServerIds(Set<String> rdsServerIds) {
        this.rdsServerIds = rdsServerIds;
    }

    /**
     * At least 1 when present. Setting it implies the CPU count and RAM must also be given, which
     * these annotations alone do not check.
     */
    public Integer getComputeProfileNumCoresPerSocket() {
        return computeProfileNumCoresPerSocket;
    }

    public void setComputeProfileNumCoresPerSocket(Integer computeProfileNumCoresPerSocket) {
        this.computeProfileNumCoresPerSocket = computeProfileNumCoresPerSocket;
    }

    /**
     * Must be a multiple of cores per socket, for example 4 CPUs with 2 cores per socket gives 2
     * sockets; only the minimum of 1 is annotated.
     */
    public Integer getComputeProfileNumCpus() {
        return computeProfileNumCpus;
    }

    public void setComputeProfileNumCpus(Integer computeProfileNumCpus) {
        this.computeProfileNumCpus = computeProfileNumCpus;
    }

    /**
     * At least 1024 MB when present; null skips the check.
     */
    public Integer getComputeProfileRamMb() {
        return computeProfileRamMb;
    }

    public void setComputeProfileRamMb(Integer computeProfileRamMb) {
        this.computeProfileRamMb = computeProfileRamMb;
    }

    /**
     * Excluded from JSON, so it is only filled in server side and never read from a request.
     */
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
