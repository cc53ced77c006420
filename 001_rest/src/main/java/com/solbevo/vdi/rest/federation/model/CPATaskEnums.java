/*
 * Enumerations for federation tasks: category, operation type, lifecycle status and result code.
 * Each enum has a getValueOf lookup that matches constant names ignoring case and returns null
 * instead of throwing when nothing matches, so callers must check for null.
 */
package com.solbevo.vdi.rest.federation.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface CPATaskEnums {

    enum Category {
        @ApiEnum("Category for PodFederation related tasks.")
        POD_FEDERATION_CATEGORY;

        /**
         * "pod_federation_category" finds the only constant; null or unknown text gives null,
         * since equalsIgnoreCase(null) is false.
         */
        public static Category getValueOf(String taskCategory) {
            return Arrays.stream(values())
                .filter(type -> type.name().equalsIgnoreCase(taskCategory))
                .findFirst().orElse(null);
        }
    }

    enum Type {
        @ApiEnum("Task performing PodFederation initialize operation.")
        POD_FEDERATION_INITIALIZING,

        @ApiEnum("Task performing PodFederation uninitialize operation.")
        POD_FEDERATION_UNINITIALIZING,

        @ApiEnum("Task performing PodFederation join operation.")
        POD_FEDERATION_JOINING,

        @ApiEnum("Task performing PodFederation unjoin operation.")
        POD_FEDERATION_UNJOINING;

        /**
         * Example: "pod_federation_joining" gives POD_FEDERATION_JOINING, while "joining" gives
         * null because only full names match.
         */
        public static Type getValueOf(String taskType) {
            return Arrays.stream(values())
                .filter(type -> type.name().equalsIgnoreCase(taskType))
                .findFirst().orElse(null);
        }
    }

    enum Status {
        @ApiEnum("The task is currently running.")
        RUNNING,

        @ApiEnum("The task is currently waiting to execute.")
        WAITING,

        @ApiEnum("The task execution has completed.")
        COMPLETED,

        @ApiEnum("The task execution has failed.")
        FAILED,

        @ApiEnum("The task execution has been paused.")
        PAUSED,

        @ApiEnum("The task execution has been cancelled.")
        CANCELLED;

        /**
         * Same case-insensitive name lookup; "Completed" gives COMPLETED.
         */
        public static Status getValueOf(String taskStatus) {
            return Arrays.stream(values())
                .filter(type -> type.name().equalsIgnoreCase(taskStatus))
                .findFirst().orElse(null);
        }
    }

    enum ResultCode {
        @ApiEnum("Task is completed successfully.")
        SUCCESS,

        @ApiEnum("Task is finished but has warning.")
        WARN,

        @ApiEnum("Task is finished but the it has error.")
        ERROR;

        /**
         * Same lookup for result codes; "warn" gives WARN and unknown text gives null.
         */
        public static ResultCode getValueOf(String taskResultCode) {
            return Arrays.stream(values())
                .filter(type -> type.name().equalsIgnoreCase(taskResultCode))
                .findFirst().orElse(null);
        }
    }

}
