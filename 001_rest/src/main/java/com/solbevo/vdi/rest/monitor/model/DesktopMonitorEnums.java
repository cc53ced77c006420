/*
 * Defines the status values a desktop can report in monitoring results, each described for the API
 * by its @ApiEnum text.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

public interface DesktopMonitorEnums {
    /**
     * A type nested in an interface is implicitly public and static, so callers refer to it as
     * DesktopMonitorEnums.DesktopStatus without an instance.
     */
    enum DesktopStatus {
        @ApiEnum("Desktop is enabled and no machines are in WARNING or ERROR state."
                + " One or more machine(s) may be DISABLED (including the case where all of them are DISABLED).")
        OK,
        @ApiEnum("Desktop is enabled. One or more machine(s) is either in WARNING or ERROR (not exceeding the predefined threshold) state.")
        WARNING,
        @ApiEnum("Desktop is enabled. One or more machine(s) (exceeding the predefined threshold) is in ERROR state,"
                + " or, for Automated Desktops, there could be a provisioning error.")
        ERROR,
        @ApiEnum("Desktop is disabled.")
        DISABLED
    }

}
