/*
 * Holds two enums used by the pod federation entities. The first lists operation types, each
 * paired with a display name and an optional task type name. The second lists the keys that a
 * Message status map can carry.
 */
package com.solbevo.vdi.rest.federation.entity;

import com.solbevo.vdi.rest.federation.model.CPATaskEnums;

/**
 * Pod Federation Enum mapping for Entities.
 */
public class PodFederationEnums {

    public enum PodFederationOperationType {
        INIT("initialize", CPATaskEnums.Type.POD_FEDERATION_INITIALIZING),
        JOIN("join", CPATaskEnums.Type.POD_FEDERATION_JOINING),
        UNJOIN("unjoin", CPATaskEnums.Type.POD_FEDERATION_UNJOINING),
        UNINIT("uninitialize", CPATaskEnums.Type.POD_FEDERATION_UNINITIALIZING),
        EJECT("eject", null),
        ERROR("error", null);

        private final String opType;
        private final String taskType;

        /**
         * The task type is stored as the enum constant's name, so JOIN yields
         * POD_FEDERATION_JOINING. EJECT and ERROR pass null, so getTaskType returns null for them.
         */
        PodFederationOperationType(final String name, final CPATaskEnums.Type tasktype) {
            this.opType = name;
            this.taskType = tasktype != null ? tasktype.name() : null;
        }

        /**
         * Gets operationType.
         *
         */
        public String getOperationType() {
            return opType;
        }

        /**
         * Gets taskType.
         *
         */
        public String getTaskType() {
            return taskType;
        }
    }

    /**
     * Pod Federation Status Message attributes enum.
     */
    public enum MessageAttribute {
        REMOTE_SERVER_ADDRESS,
        CONCURRENT_OPERATION_NAME,
        NODE_NAME,
        TASK_ID,
        ERROR_TEXT
    }

}
