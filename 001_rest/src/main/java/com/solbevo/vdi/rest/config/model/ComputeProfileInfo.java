/*
 * Carries the settings of one compute profile as a mutable bean for the REST layer: CPU count,
 * cores per socket, RAM, a GPU profile, a vTPM flag, and how many desktops and farms use the
 * profile. Callers create it with the empty constructor, fill it through setters and read it back
 * through the matching getters. The @Schema annotations give the OpenAPI description and example
 * for each field.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to compute profile settings.")
public class ComputeProfileInfo {
    @Schema(description = "ID of the Compute Profile.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    private String id;

    @Schema(description = "Indicates the compute profile name.", example = "Computeprofile-1")
    private String name;

    /**
     * Boxed Integer rather than int, so this and the other numeric fields stay null until a setter
     * runs instead of reading as 0.
     */
    @Schema(description = "Indicates the number of CPUs in the compute profile configured on clones.", example = "4")
    private Integer numCpus;

    @Schema(description = "Indicates the number of cores per socket for the CPU in the compute profile configured on clones.", example = "1")
    private Integer numCoresPerSocket;

    @Schema(description = "Indicates the gpu profile.", example = "gpuprofile-1")
    private String gpuProfile;

    /**
     * Holds whole gigabytes only, so 4 means 4 GB and a fractional size cannot be stored.
     */
    @Schema(description = "Specifies the RAM in GB within the compute profile to be set on clones.", example = "4")
    private Integer ramInGb;

    /**
     * The Boolean wrapper gives three states: true, false, or null when never set.
     */
    @Schema(description = "Indicates whether to add vtpm in the compute profile to be configured on clones.", example = "true")
    private Boolean addVtpm;

    @Schema(description = "Indicates the total count of desktops and farms utilizing the compute profile.", example = "3")
    private Integer computeProfileUsageCount;

    /**
     * Leaves every field null; Jackson's default binding creates instances through a public no-arg
     * constructor like this one.
     */
    public ComputeProfileInfo() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNumCpus() {
        return numCpus;
    }

    /**
     * Stores the value as given, with no check against numCoresPerSocket and no rejection of null,
     * zero or negative counts.
     */
    public void setNumCpus(Integer numCpus) {
        this.numCpus = numCpus;
    }

    public Integer getNumCoresPerSocket() {
        return numCoresPerSocket;
    }

    public void setNumCoresPerSocket(Integer numCoresPerSocket) {
        this.numCoresPerSocket = numCoresPerSocket;
    }

    public String getGpuProfile() {
        return gpuProfile;
    }

    public void setGpuProfile(String gpuProfile) {
        this.gpuProfile = gpuProfile;
    }

    public Integer getRamInGb() {
        return ramInGb;
    }

    public void setRamInGb(Integer ramInGb) {
        this.ramInGb = ramInGb;
    }

    public Boolean getAddVtpm() {
        return addVtpm;
    }

    public void setAddVtpm(Boolean addVtpm) {
        this.addVtpm = addVtpm;
    }

    public Integer getComputeProfileUsageCount() {
        return computeProfileUsageCount;
    }

    public void setComputeProfileUsageCount(Integer computeProfileUsageCount) {
        this.computeProfileUsageCount = computeProfileUsageCount;
    }
}
