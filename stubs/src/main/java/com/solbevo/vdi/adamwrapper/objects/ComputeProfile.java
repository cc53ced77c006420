/*
 * Stand-in for the host: a compute profile (CPUs, cores per socket, RAM, GPU, vTPM) that cloud
 * pools and farms refer to by DN, as ADAMComputeProfileManager keeps it in the directory.
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.HashSet;
import java.util.Set;

public class ComputeProfile {

    private String cn;
    private String objectGUID;
    private String name;
    private String dn;
    private Integer numberOfCpus;
    private Integer numCoresPerSocket;
    private Integer ramInGb;
    private String gpuProfile;
    private Boolean addVtpm;
    private Set<String> associatedDesktopDNs = new HashSet<>();

    public ComputeProfile() {
    }

    public ComputeProfile(String cn, String objectGUID, String name) {
        this.cn = cn;
        this.objectGUID = objectGUID;
        this.name = name;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getObjectGUID() {
        return objectGUID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public Integer getNumberOfCpus() {
        return numberOfCpus;
    }

    public void setNumberOfCpus(Integer numberOfCpus) {
        this.numberOfCpus = numberOfCpus;
    }

    public Integer getNumCoresPerSocket() {
        return numCoresPerSocket;
    }

    public void setNumCoresPerSocket(Integer numCoresPerSocket) {
        this.numCoresPerSocket = numCoresPerSocket;
    }

    public Integer getRamInGb() {
        return ramInGb;
    }

    public void setRamInGb(Integer ramInGb) {
        this.ramInGb = ramInGb;
    }

    public String getGpuProfile() {
        return gpuProfile;
    }

    public void setGpuProfile(String gpuProfile) {
        this.gpuProfile = gpuProfile;
    }

    public Boolean getAddVtpm() {
        return addVtpm;
    }

    public void setAddVtpm(Boolean addVtpm) {
        this.addVtpm = addVtpm;
    }

    public Set<String> getAssociatedDesktopDNs() {
        return associatedDesktopDNs;
    }

    public void setAssociatedDesktopDNs(Set<String> associatedDesktopDNs) {
        this.associatedDesktopDNs = associatedDesktopDNs;
    }


}
