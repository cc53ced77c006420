/*
 * Stand-in for the host: the configuration of a virtual machine or of one of its snapshots.
 */
package com.solbevo.vim25hic;

import java.util.ArrayList;
import java.util.List;

public class VirtualMachineConfigInfo {
    private String version;
    private VirtualHardware hardware;
    private ResourceAllocationInfo memoryAllocation;
    private List<OptionValue> extraConfig = new ArrayList<>();



    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public VirtualHardware getHardware() {
        return hardware;
    }

    public void setHardware(VirtualHardware hardware) {
        this.hardware = hardware;
    }

    public ResourceAllocationInfo getMemoryAllocation() {
        return memoryAllocation;
    }

    public void setMemoryAllocation(ResourceAllocationInfo memoryAllocation) {
        this.memoryAllocation = memoryAllocation;
    }

    public List<OptionValue> getExtraConfig() {
        return extraConfig;
    }
}
