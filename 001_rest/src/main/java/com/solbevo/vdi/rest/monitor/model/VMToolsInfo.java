/*
 * Holds the VMware Tools state reported for a virtual machine: a running-status enum and a version
 * string that is marked for removal.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Object to keep track of VMware Tools status of a virtual machine
 */
@Schema(description = "Monitoring information related to VMware Tools.")
public class VMToolsInfo {

    /**
     * Deprecated for removal together with its getter and setter, so code that still uses any of
     * them gets removal warnings at compile time; the toolsStatus field below is not affected.
     */
    @Schema(description = "VMware Tools version.", example = "11.2.5")
    @Deprecated(since = "2503", forRemoval = true)
    private String toolsVersion;

    @Schema(description = "VMware tools status.", example = "GUEST_TOOLS_RUNNING")
    private VirtualMachineToolsRunningStatusEnums toolsStatus;

    /**
     * @deprecated since version 2503.
     *
     * @return the VMware Tools version
     */
    @Deprecated(since = "2503", forRemoval = true)
    public String getToolsVersion() {
       return toolsVersion;
    }

    @Deprecated(since = "2503", forRemoval = true)
    public void setToolsVersion(String toolsVersion) {
       this.toolsVersion = toolsVersion;
    }

    public VirtualMachineToolsRunningStatusEnums getToolsStatus() {
       return toolsStatus;
    }

    public void setToolsStatus(VirtualMachineToolsRunningStatusEnums toolsStatus) {
       this.toolsStatus = toolsStatus;
    }

}
