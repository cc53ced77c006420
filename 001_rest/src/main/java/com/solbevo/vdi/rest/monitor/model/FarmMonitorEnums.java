/*
 * Declares the enumerations used by the farm monitoring model: farm status, farm type and the
 * source of farm machines. FarmSource can also turn an internal source name into one of its
 * constants.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

/**
 * Enum for farm monitor info.
 */

public interface FarmMonitorEnums {

    enum FarmStatus {
        @ApiEnum("Farm is enabled and no servers are in WARNING or ERROR state. One or more server(s) may be DISABLED (including the case "
                + "where all of them are DISABLED).")
        OK,

        @ApiEnum("Farm is enabled. One or more of the following is true:\n"
                + "1) One or more server(s) is either in WARNING or ERROR (not exceeding the predefined threshold) state.\n"
                + "2) The RDS Servers in this Farm present a mix of both known and unknown load preferences.")
        WARNING,

        @ApiEnum("Farm is enabled. One or more server(s) (exceeding the predefined threshold) is in ERROR state, or, for Automated Farms, "
                + "there could be a provisioning error.")
        ERROR,

        @ApiEnum("Farm is disabled.")
        DISABLED,
    }

    enum FarmType {
        @ApiEnum("Automated Farm.")
        AUTOMATED,

        @ApiEnum("Manual farm.")
        MANUAL,
    }

    enum FarmSource {
        @ApiEnum("Linked clone share the same base image and use less storage space than full RDS Servers.")
        LINKED_CLONE,

        @ApiEnum("Instant clone engine uses vmfork technology to create the instant clones. "
                + "These clones take much less time for provisioning.")
        INSTANT_CLONE;

        /**
         * Matches only the exact, case-sensitive strings "INSTANT_CLONE_ENGINE" and
         * "VIEW_COMPOSER". For example, "VIEW_COMPOSER" yields LINKED_CLONE, while "view_composer"
         * or any other value falls to default and returns null, so callers must handle a null
         * result. A null argument throws NullPointerException, because a switch on a String
         * dereferences it.
         */
        public static FarmSource getValueOf(String source) {
            switch (source) {
                case "INSTANT_CLONE_ENGINE":
                    return FarmSource.INSTANT_CLONE;
                case "VIEW_COMPOSER":
                    return FarmSource.LINKED_CLONE;

                // Breaks instead of returning so that every unmatched value reaches the single
                // null return below.
                default:
                    break;
            }
            return null;
        }
    }

}
