/*
 * Request body for updating a compute profile. It has the same sizing, GPU and vTPM fields and
 * constraints as the create request, but no name, so the name cannot be changed through this body.
 * Each numeric sizing field is @NotNull, so all of them must be sent again even for a partial
 * change.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update a compute profile.")
public class ComputeProfileUpdateSpec {

    @Schema(
        description = """
            Indicates the number of CPUs in the compute profile to be configured on clones.
            If set, this must be a multiple of num_cores_per_socket.""",
        example = "4")
    @Min(value = 1, message = "attr.config.num_cpus.min.error")
    @NotNull(message = "attr.config.num_cpus.null")
    private Integer numCpus;

    @Schema(
        description = """
            Indicates the number of cores per socket for the CPU in the compute profile to be configured on clones.
            If set, both num_cpus and ram_mb need to be set.\s""",
        example = "1")
    @Min(value = 1, message = "attr.config.num_cores_per_socket.min.error")
    @NotNull(message = "attr.config.num_cores_per_socket.null")
    private Integer numCoresPerSocket;

    @Schema(
        description = "Indicates the gpu profile.",
        example = "gpuprofile-1")
    private String gpuProfile;

    /**
     * The value is in whole gigabytes and is stored as given. Its schema example is 4 here against
     * 2 in the create request, which affects only the documentation.
     */
    @Schema(
        description = "Specifies the RAM in GB within the compute profile to be set on clones",
        example = "4")
    @Min(value = 1, message = "attr.config.ram_in_gb.min.error")
    @NotNull(message = "attr.config.ram_in_gb.null")
    private Integer ramInGB;

    /**
     * The flag is optional, and an omitted flag stays null. This class does not substitute the
     * false default that the description states.
     */
    @Schema(
        description = "Indicates whether to add vtpm in the compute profile to be configured on clones. "
            + "By default this value will be false",
        example = "true")
    private Boolean addVtpm;

    /**
     * Constructor.
     */
    public ComputeProfileUpdateSpec() {
        // Empty Constructor.
    }

    /**
     * Get number of cpu.
     *
     * @return number of CPU
     */
    public Integer getNumCpus() {
        return numCpus;
    }

    public void setNumCpus(final Integer numCpus) {
        this.numCpus = numCpus;
    }

    /**
     * Get the number of cores per socket.
     *
     * @return The number of cores per socket
     */
    public Integer getNumCoresPerSocket() {
        return numCoresPerSocket;
    }

    public void setNumCoresPerSocket(final Integer numCoresPerSocket) {
        this.numCoresPerSocket = numCoresPerSocket;
    }

    /**
     * Get the gpu profile.
     *
     * @return The gpu profile
     */
    public String getGpuProfile() {
        return gpuProfile;
    }

    public void setGpuProfile(final String gpuProfile) {
        this.gpuProfile = gpuProfile;
    }

    /**
     * Get ram in GB.
     *
     * @return RAM in GB
     */
    public Integer getRamInGB() {
        return ramInGB;
    }

    public void setRamInGB(final Integer ramMb) {
        this.ramInGB = ramMb;
    }

    /**
     * get add vtpm flag.
     *
     * @return add vtpm flag
     */
    public Boolean getAddVtpm() {
        return addVtpm;
    }

    public void setAddVtpm(final Boolean addVtpm) {
        this.addVtpm = addVtpm;
    }
}
