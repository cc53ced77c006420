/*
 * Holds the monitoring view of one RDS server as a mutable bean. It covers identity, status, the
 * enabled flag, load preference and load index, session count and owning farm id. A details object
 * adds the operating system, state, agent version and build, and the configured session limit.
 * Setters store values as given, @Schema text feeds the OpenAPI description, and @Min/@Max mark
 * ranges that a validator checks.
 */
package com.vmware.vdi.rest.monitor.model;

import com.vmware.vdi.rest.common.model.OperatingSystemEnums.RDSServerOS;
import com.vmware.vdi.rest.monitor.model.RDSServerMonitorEnums.LoadPreference;
import com.vmware.vdi.rest.monitor.model.RDSServerMonitorEnums.RDSServerState;
import com.vmware.vdi.rest.monitor.model.RDSServerMonitorEnums.RDSServerStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

@Schema(description = "RDS Server Monitor Information.")
public class RDSServerMonitorInfo {

    @Schema(description = "Unique ID of the RDS server.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String id;

    @Schema(description =  "RDS Server name.", example = "rds-server.example.com")
    private String name;

    /**
     * Summarises reachability and application install state; the finer-grained machine state lives
     * in details.
     */
    @Schema(description = "RDS server status.", example = "OK")
    private RDSServerStatus status;

    /**
     * Primitive boolean, so an object whose flag was never set reports false.
     */
    @Schema(description =  "Indicates if RDS server is enabled.", example = "true")
    private boolean enabled;

    /**
     * Null when unset, whereas the enum's UNKNOWN constant covers a server that reported no
     * preference.
     */
    @Schema(description = """
      Based on the current load of this RDS Server, gives a measure of how preferential this server is to be chosen for new application sessions.""",
            example = "NORMAL")
    private LoadPreference loadPreference;

    /**
     * A validator accepts 0 to 100 inclusive, so 60 passes and 101 fails. The setter itself stores
     * any int, and the unset default 0 lies within the range.
     */
    @Max(100)
    @Min(0)
    @Schema(description = """
      This value is similar to load_preference and represents the load on RDS Server in the range of 0 to 100.""",
            example = "60")
    private int loadIndex;

    /**
     * Defaults to 0 when unset, which reads the same as a server with no sessions.
     */
    @Min(0)
    @Schema(description =  "RDS server session count.", example = "35")
    private int sessionCount;

    /**
     * Plain string id linking to a farm; nothing here checks it against existing farms.
     */
    @Schema(description =  "Indicates the Farm ID to which the RDS Server belongs to.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String farmId;

    /**
     * Created eagerly, so getDetails returns a non-null object unless setDetails(null) is called,
     * and details can be filled one field at a time.
     */
    @Schema(description =  "Server details of RDS Server.")
    private RDSServerMonitorDetails details = new RDSServerMonitorDetails();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RDSServerStatus getStatus() {
        return status;
    }

    public void setStatus(RDSServerStatus status) {
        this.status = status;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public LoadPreference getLoadPreference() {
        return loadPreference;
    }

    public void setLoadPreference(LoadPreference loadPreference) {
        this.loadPreference = loadPreference;
    }

    public int getLoadIndex() {
        return loadIndex;
    }

    public void setLoadIndex(int loadIndex) {
        this.loadIndex = loadIndex;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public RDSServerMonitorDetails getDetails() {
        return details;
    }

    public void setDetails(RDSServerMonitorDetails details) {
        this.details = details;
    }

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    @Schema(description =  "Details of RDS Server.")
    public static class RDSServerMonitorDetails {
        @Schema(description =  "Operating System version.", example = "WINDOWS_SERVER_2016")
        private RDSServerOS operatingSystem;

        /**
         * RDSServerState.getValueOf can turn a raw state string into this enum, yielding UNKNOWN
         * for null or unrecognised text instead of throwing.
         */
        @Schema(description =   "State of RDS Server.", example = "AVAILABLE")
        private RDSServerState state;

        @Schema(description = "Agent version.", example = "7.9.0")
        private String agentVersion;

        /**
         * Kept as a string, so build numbers are never parsed.
         */
        @Schema(description = "Agent build number.", example = "4445678")
        private String agentBuild;

        /**
         * Boxed so that null can mean not configured, which a primitive 0 could not tell apart
         * from a configured limit of 0.
         */
        @Schema(description = "Maximum number of sessions for RDS server as configured by administrator. "
            + "Will be unset if the value is not configured.", example = "123")
        private Integer maxSessionsCountConfigured;

        public RDSServerOS getOperatingSystem() {
            return operatingSystem;
        }

        public void setOperatingSystem(RDSServerOS operatingSystem) {
            this.operatingSystem = operatingSystem;
        }

        public String getAgentVersion() {
            return agentVersion;
        }

        public void setAgentVersion(String agentVersion) {
            this.agentVersion = agentVersion;
        }

        public String getAgentBuild() {
            return agentBuild;
        }

        public void setAgentBuild(String agentBuild) {
            this.agentBuild = agentBuild;
        }

        public Integer getMaxSessionsCountConfigured() {
            return maxSessionsCountConfigured;
        }

        public void setMaxSessionsCountConfigured(Integer maxSessionsCountConfigured) {
            this.maxSessionsCountConfigured = maxSessionsCountConfigured;
        }

        public RDSServerState getState() {
            return state;
        }

        public void setState(RDSServerState state) {
            this.state = state;
        }
    }
}
