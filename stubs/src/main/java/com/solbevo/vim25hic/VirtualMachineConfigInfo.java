/*
 * Stand-in for the host: the configuration of a virtual machine or of one of its snapshots.
 */
package com.solbevo.vim25hic;

import java.util.ArrayList;
import java.util.List;

public class VirtualMachineConfigInfo {
    private String name;
    private String guestId;
    private String guestFullName;
    private String version;
    private String instanceUuid;
    private boolean template;
    private VirtualHardware hardware;
    private ResourceAllocationInfo memoryAllocation;
    private List<OptionValue> extraConfig = new ArrayList<>();



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getGuestFullName() {
        return guestFullName;
    }

    public void setGuestFullName(String guestFullName) {
        this.guestFullName = guestFullName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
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

    public void setExtraConfig(List<OptionValue> extraConfig) {
        this.extraConfig = extraConfig;
    }
}
