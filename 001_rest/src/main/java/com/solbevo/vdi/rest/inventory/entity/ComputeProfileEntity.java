package com.solbevo.vdi.rest.inventory.entity;

/**
 * Compute profile of a pool: number of CPUs, RAM size, cores per socket and
 * vGPU grid profile.
 */
public final class ComputeProfileEntity {

    /**
     * Every field is a nullable Integer and is stored as passed, so a getter may return null when
     * the caller had no value.
     */
    private final Integer numCpus;
    private final Integer ramMb;
    private final Integer numCoresPerSocket;
    private final String vgpuGridProfile;

    /**
     * Instantiate the object with an empty vGPU grid profile.
     * 
     * @param numCpus           number of CPUs
     * @param ramMb             ram size in MB
     * @param numCoresPerSocket num cores per socket
     */
    public ComputeProfileEntity(final Integer numCpus, final Integer ramMb, final Integer numCoresPerSocket) {
        this.numCpus = numCpus;
        this.ramMb = ramMb;
        this.numCoresPerSocket = numCoresPerSocket;
        // The short form stores an empty string rather than null, so callers reading the vGPU
        // profile see "" when none was given.
        this.vgpuGridProfile = "";
    }


    /**
     * Instantiate the object.
     * @param numCpus           number of CPUs
     * @param ramMb             ram size in MB
     * @param numCoresPerSocket num cores per socket
     * @param vgpuGridProfile   vGPU grid profile
     */
    public ComputeProfileEntity(final Integer numCpus, final Integer ramMb, final Integer numCoresPerSocket,
            final String vgpuGridProfile) {
        this.numCpus = numCpus;
        this.ramMb = ramMb;
        this.numCoresPerSocket = numCoresPerSocket;
        // No null check here, so this form can hold a null profile where the three-argument form
        // never does.
        this.vgpuGridProfile = vgpuGridProfile;        
    }

    /**
     * Get the number of CPUs.
     * 
     * @return num cpus
     */
    public Integer getNumCpus() {
        return this.numCpus;
    }

    /**
     * Get the RAM size.
     * 
     * @return ram mb
     */
    public Integer getRamMb() {
        return this.ramMb;
    }

    /**
     * Get number of cores per socket.
     * 
     * @return num cores per socket
     */
    public Integer getNumCoresPerSocket() {
        return this.numCoresPerSocket;
    }

    /**
     * Get GPU profile
     * 
     * @return GPU Profile
     */
    public String getVgpuGridProfile() {
        return this.vgpuGridProfile;
    }
}
