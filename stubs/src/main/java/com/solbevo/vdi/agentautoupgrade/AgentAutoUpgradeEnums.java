/*
 * Stand-in for the host: the names and states of agent upgrade tasks.
 */
package com.solbevo.vdi.agentautoupgrade;

public class AgentAutoUpgradeEnums {
    public enum AAUAgentType {
        HORIZON_AGENT("Horizon-Enterprise-Agent"),
        APP_VOLUME("App-Volumes-Agent"),
        DEEM("Solbevo-Telemetry-Agent"),
        DEM_AGENT("DEM-Agent");

        private final String agentType;

        AAUAgentType(String agentType) {
            this.agentType = agentType;
        }

        public String getAgentType() {
            return agentType;
        }

        /** Matches the display name or the constant name, ignoring case; unknown names give null. */
        public static AAUAgentType getValueOf(String value) {
            for (AAUAgentType type : values()) {
                if (type.agentType.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum AAUMachineType {
        MACHINE,
        RDS_SERVER
    }

    public enum AAUMachineState {
        NOT_STARTED,
        IN_PROGRESS,
        SUCCEEDED,
        FAILED,
        SKIPPED,
        CANCELLED
    }

    public enum AAUOperation {
        SCHEDULED,
        CANCELLED
    }

    public enum AAUTaskState {
        NOT_STARTED,
        IN_PROGRESS,
        COMPLETED
    }

    public enum AAUTaskTrackerAttr {
        AGENT_INSTALLER_PACKAGE_ID,
        START_TIME,
        END_TIME,
        AAU_TASK_STATE,
        AAU_OPERATION,
        AGENT_BUILD,
        AGENT_TYPE,
        AGENT_VERSION_PRE_UPGRADE,
        AAU_MACHINE_TYPE,
        BATCH_SIZE,
        FAILURE_THRESHOLD,
        TASK_NAME,
        MACHINE_SUB_TYPE,
        COMPLETION_TIME
    }

    public enum CertType {
        THUMBPRINT,
        CERT_SYSTEM_CA
    }

    public enum ErrorType {
        ADMIN_CANCELLED_TASK
    }
}
