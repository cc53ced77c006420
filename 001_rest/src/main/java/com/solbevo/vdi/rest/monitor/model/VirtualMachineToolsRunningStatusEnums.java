/*
 * Maps the lowercase status strings reported for guest tools to enum constants and back, with
 * ApiEnum text describing each constant for the API docs. value() gives the string stored in each
 * constant, and fromValue turns such a string back into its constant.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public enum VirtualMachineToolsRunningStatusEnums {
    @ApiEnum(value = "Indicates that VMware guest tools is running.")
    GUEST_TOOLS_RUNNING("running"),
    @ApiEnum(value = "Indicates that VMware guest tools is not running.")
    GUEST_TOOLS_STOPPED("stopped"),
    @ApiEnum(value = "Indicates that VMware guest tools is stopping.")
    GUEST_TOOLS_STOP_PENDING("stopping"),
    @ApiEnum(value = "Indicates that VMware guest tools is starting.")
    GUEST_TOOLS_START_PENDING("starting"),
    @ApiEnum(value = "Indicates that VMware guest tools is pausing.")
    GUEST_TOOLS_PAUSE_PENDING("pausing"),
    @ApiEnum(value = "Indicates that VMware guest tools has paused.")
    GUEST_TOOLS_PAUSED("paused"),
    @ApiEnum(value = "Indicates that VMware guest tools is continuing.")
    GUEST_TOOLS_CONTINUING("continuing"),
    @ApiEnum(value = "Indicates that VMware guest tools is unknown.")
    GUEST_TOOLS_UNKNOWN("unknown");

    /**
     * Set once by the constructor from the string beside each constant; for example,
     * GUEST_TOOLS_STOP_PENDING holds "stopping".
     */
    private final String value;

    private VirtualMachineToolsRunningStatusEnums(String status) {
        this.value = status;
    }

    public String value() {
        return this.value;
    }

    /**
     * Matches exactly and case-sensitively, so "Running" or any unlisted string falls to
     * GUEST_TOOLS_UNKNOWN; "unknown" also lands there through the default branch, so
     * fromValue(c.value()) returns c for every constant. A null argument throws
     * NullPointerException, since a switch on a String dereferences it.
     */
    public static VirtualMachineToolsRunningStatusEnums fromValue(String value) {
        switch (value) {
        case "running":
            return VirtualMachineToolsRunningStatusEnums.GUEST_TOOLS_RUNNING;
        case "stopped":
            return VirtualMachineToolsRunningStatusEnums.GUEST_TOOLS_STOPPED;
        case "stopping":
            return VirtualMachineToolsRunningStatusEnums.GUEST_TOOLS_STOP_PENDING;
        case "starting":
            return VirtualMachineToolsRunningStatusEnums.GUEST_TOOLS_START_PENDING;
        case "pausing":
            return VirtualMachineToolsRunningStatusEnums.GUEST_TOOLS_PAUSE_PENDING;
        case "paused":
            return VirtualMachineToolsRunningStatusEnums.GUEST_TOOLS_PAUSED;
        case "continuing":
            return VirtualMachineToolsRunningStatusEnums.GUEST_TOOLS_CONTINUING;
        default:
            return VirtualMachineToolsRunningStatusEnums.GUEST_TOOLS_UNKNOWN;
        }
    }
}
