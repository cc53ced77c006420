/*
 * Defines the request body for creating a farm as a tree of mutable beans. Jackson fills them
 * through the no-argument constructors and setters, and Jakarta Bean Validation then checks the
 * annotations. The top-level spec holds the common farm fields and nests session, load-balancer
 * and display-protocol settings, which start non-null from field initializers. It also holds an
 * automated-settings branch that stays null unless the client supplies it. @Valid makes validation
 * descend into a nested object only when that reference is non-null, and fields marked @JsonIgnore
 * are reachable only through their accessors in code. The @Schema annotations only shape the
 * generated OpenAPI description and enforce nothing; every runtime check comes from the validation
 * annotations.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.utils.ValidationGroups;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;
import java.util.Set;

/**
 * Information required to create a farm.
 *
 */
@Schema(description = "Information required to create a farm.")
public class FarmCreateSpec {

    @Schema(description = "Name of the farm. " +
            "This property must contain only alphanumerics, underscores, and dashes.",
            required = true, example = "ManualFarm")
    @Pattern(regexp = "[a-zA-Z0-9_-]{1,64}",
            message = "attr.inventory.name.pattern.error")
    @NotNull(message = "attr.inventory.name.null")
    private String name;

    @Schema(description = "Display name of the farm. " +
            "If the display name is left blank, it defaults to name.",
            example = "ManualFarm")
    @Size(max = 256, message = "attr.inventory.display_name.size.error")
    private String displayName;

    @Schema(description = "Type of the farm.", required = true, example = "MANUAL")
    @NotNull(message = "attr.inventory.farm.type.null")
    private FarmEnums.FarmType type;

    @Schema(description = "Access groups can organize the entities such as farms in the " +
            "organization. They can also be used for delegated administration.", required = true,
            example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
    @NotBlank(message = "attr.inventory.access_group_id.blank")
    private String accessGroupId;

    @Schema(description = "Description of the farm.", example = "Farm Description")
    @Size(max = 1024, message = "attr.inventory.description.size.error")
    private String description;

    /**
     * The initializer makes an omitted property come out true rather than Java's default false.
     * Jackson starts from the no-argument constructor and calls setters only for properties
     * present in the request.
     */
    @Schema(description = "Indicates whether the farm is enabled for brokering. " +
            "Default value is true.",
            example = "true")
    private boolean enabled = true;

    @Schema(description = "The minimum number of machines that must be fully operational in order" +
            " to avoid showing the farm in an error state. Default value is 0.",
            example = "0")
    @Min(value = 0, message = "attr.inventory.server_error_threshold.min.error")
    private int serverErrorThreshold;

    @Schema(description = "Session related settings for the Farm.")
    @Valid
    private FarmSessionSettings sessionSettings = new FarmSessionSettings();

    /**
     * A primitive that defaults to false. The schema text says it decides whether
     * loadBalancerSettings matters, but no constraint here links the two fields.
     */
    @Schema(description = "Indicates whether to use custom scripts for load balancing or not. " +
            "Default value is false.",
            example = "false")
    private boolean useCustomScriptForLoadBalancing;

    @Schema(description = "RDSH load balancer settings for the farm. This is required if " +
            "use_custom_script_for_load_balancing is false.")
    @Valid
    private RDSHLoadBalancerSettings loadBalancerSettings = new RDSHLoadBalancerSettings();

    /**
     * Built in advance, so a request without this block still carries allowUsersToChooseProtocol
     * true and PCOIP as the default protocol.
     */
    @Schema(description = "Display protocol settings for the farm.")
    @Valid
    private FarmDisplayProtocolSettings displayProtocolSettings = new FarmDisplayProtocolSettings();

    @Schema(description = "Settings for Automated farm. This is required if type is " +
            "set to AUTOMATED.")
    @Valid
    private FarmAutomatedSettings automatedFarmSettings;

    /**
     * Held as a Set, so duplicate IDs in the JSON array collapse: ["a","a","b"] becomes two
     * entries. The elements carry no constraint, so blank strings are not rejected here, and the
     * field stays null when the property is omitted.
     */
    @Schema(description = "List of IDs of RDS Servers in the Manual Farm. " +
            "This is applicable if type is set to MANUAL.",
            example = "[\"5134796a-322g-5fe5-343f-4daa5d25ebfe\"," +
                    "\"2a43f96c-102b-4ed3-953f-35deg43d43b0ge\"]")
    private Set<String> rdsServerIds;

    /**
     * Returns the stored set itself rather than a copy, so a caller that adds or removes IDs
     * changes this spec. The result may be null.
     */
    public Set<String> getRdsServerIds() {
        return rdsServerIds;
    }

    /**
     * Keeps the caller's set by reference, so later changes to that set show up here. Passing null
     * leaves no server list.
     */
    public void setRdsServerIds(Set<String> rdsServerIds) {
        this.rdsServerIds = rdsServerIds;
    }

    /**
     * Returns the raw value as bound. It matches the name pattern only if validation has already
     * run and passed.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns null until the type is bound or set, because the field has no default.
     */
    public FarmEnums.FarmType getType() {
        return type;
    }

    public void setType(FarmEnums.FarmType type) {
        this.type = type;
    }

    /**
     * Returns the value unchanged, which may be blank until validation has run.
     */
    public String getAccessGroupId() {
        return accessGroupId;
    }

    public void setAccessGroupId(String accessGroupId) {
        this.accessGroupId = accessGroupId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The is-prefix lets Jackson and other bean tooling expose this property under the name
     * enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns 0 when the client omitted the threshold.
     */
    public int getServerErrorThreshold() {
        return serverErrorThreshold;
    }

    public void setServerErrorThreshold(int serverErrorThreshold) {
        this.serverErrorThreshold = serverErrorThreshold;
    }

    /**
     * Non-null unless a caller or an explicit JSON null replaced the default instance. It is
     * returned by reference, so edits made through it change this spec.
     */
    public FarmSessionSettings getSessionSettings() {
        return sessionSettings;
    }

    /**
     * Replaces the default instance as a whole, so the nested defaults now come from the new
     * object; null removes the block entirely.
     */
    public void setSessionSettings(FarmSessionSettings sessionSettings) {
        this.sessionSettings = sessionSettings;
    }

    public boolean isUseCustomScriptForLoadBalancing() {
        return useCustomScriptForLoadBalancing;
    }

    public void setUseCustomScriptForLoadBalancing(boolean useCustomScriptForLoadBalancing) {
        this.useCustomScriptForLoadBalancing = useCustomScriptForLoadBalancing;
    }

    /**
     * Returns the pre-built instance unless the setter replaced it, and the instance is shared
     * rather than copied.
     */
    public RDSHLoadBalancerSettings getLoadBalancerSettings() {
        return loadBalancerSettings;
    }

    public void setLoadBalancerSettings(RDSHLoadBalancerSettings loadBalancerSettings) {
        this.loadBalancerSettings = loadBalancerSettings;
    }

    /**
     * Returns the live nested object; changing it changes the protocol settings of this spec.
     */
    public FarmDisplayProtocolSettings getDisplayProtocolSettings() {
        return displayProtocolSettings;
    }

    public void setDisplayProtocolSettings(FarmDisplayProtocolSettings displayProtocolSettings) {
        this.displayProtocolSettings = displayProtocolSettings;
    }

    /**
     * Callers must handle null, which is the normal value for requests that carry no automated
     * settings.
     */
    public FarmAutomatedSettings getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    /**
     * Setting a non-null value brings all of its nested required-field checks into play the next
     * time the spec is validated.
     */
    public void setAutomatedFarmSettings(FarmAutomatedSettings automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    /**
     * Session settings related to the Farm.
     *
     */
    @Schema(name = "FarmSessionSettingsCreateSpec", description = "Session settings related to " +
            "the Farm.")
    public static class FarmSessionSettings {

        /**
         * Initialized to NEVER, so an absent policy reads as NEVER rather than null, and no
         * timeout in minutes is needed in that case.
         */
        @Schema(description = "Log-off policy after disconnected session. " +
                "Default value is NEVER. ",
                example = "NEVER")
        private InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy =
                InventoryEnums.DisconnectedSessionTimeoutPolicy.NEVER;

        @Schema(description = "Disconnected sessions timeout (in minutes). An empty disconnected " +
                "session is logged off after the timeout. This is required if the " +
                "disconnect_session_timeout_policy is set to AFTER.", example = "5")
        @Min(value = 1,
                message = "attr.inventory.disconnected_session_timeout_minutes.min.error")
        private Integer disconnectedSessionTimeoutMinutes;

        /**
         * Has no initializer, so an omitted policy stays null here, unlike
         * disconnectedSessionTimeoutPolicy, which starts as NEVER.
         */
        @Schema(description = "Application empty session timeout policy. " +
                "Default value is AFTER", example = "AFTER")
        private InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy;

        @Schema(description = "Application empty session timeout (in minutes). " +
                "An empty session (that has no remote-able window) is disconnected " +
                "after the timeout. " +
                "Default value is 1. " +
                "This is required if the empty_session_timeout_policy is set to AFTER.",
                example = "5")
        @Min(value = 1,
                message = "attr.inventory.empty_session_timeout_minutes.min.error")
        private Integer emptySessionTimeoutMinutes;

        /**
         * The explicit false matches the primitive default. The flag is always a concrete true or
         * false, so the spec cannot tell an omitted flag from one sent as false.
         */
        @Schema(description = "Indicates whether the empty application sessions are logged off " +
                "(true) or disconnected (false) after timeout. " +
                "Default value is false if emptySessionTimeoutPolicy is set to AFTER or " +
                "IMMEDIATE.",
                example = "false")
        private boolean logoffAfterTimeout = false;

        /**
         * Like the empty-session policy, this field has no initializer and stays null when
         * omitted.
         */
        @Schema(description = "Application pre-launch session timeout policy. " +
                "Default value is AFTER", example = "AFTER")
        private InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy;

        @Schema(description = "Application pre-launch session timeout (in minutes). " +
                "A pre-launch session is disconnected after the timeout. " +
                "Default value is 10. " +
                "This is required if pre_launch_session_timeout_policy is set to AFTER.",
                example = "10")
        @Min(value = 10,
                message = "attr.inventory.pre_launch_session_timeout_minutes.min.error")
        private Integer preLaunchSessionTimeoutMinutes;

        /**
         * Returns NEVER unless the setter overwrote it; after a setter call with null it returns
         * null.
         */
        public InventoryEnums.DisconnectedSessionTimeoutPolicy getDisconnectedSessionTimeoutPolicy() {
            return disconnectedSessionTimeoutPolicy;
        }

        /**
         * Accepts null without a check, which removes the NEVER default this field starts with.
         */
        public void setDisconnectedSessionTimeoutPolicy(InventoryEnums.DisconnectedSessionTimeoutPolicy
                                                                disconnectedSessionTimeoutPolicy) {
            this.disconnectedSessionTimeoutPolicy = disconnectedSessionTimeoutPolicy;
        }

        /**
         * May return null, and unboxing the result into an int without a null check would throw
         * NullPointerException.
         */
        public Integer getDisconnectedSessionTimeoutMinutes() {
            return disconnectedSessionTimeoutMinutes;
        }

        /**
         * No range check is made here; a value of 0 is stored and is caught only if the object is
         * validated afterwards.
         */
        public void setDisconnectedSessionTimeoutMinutes(Integer
                                                                 disconnectedSessionTimeoutMinutes) {
            this.disconnectedSessionTimeoutMinutes = disconnectedSessionTimeoutMinutes;
        }

        /**
         * Returns null unless the client or code supplied a policy.
         */
        public InventoryEnums.EmptySessionTimeoutPolicy getEmptySessionTimeoutPolicy() {
            return emptySessionTimeoutPolicy;
        }

        public void setEmptySessionTimeoutPolicy(InventoryEnums.EmptySessionTimeoutPolicy
                                                         emptySessionTimeoutPolicy) {
            this.emptySessionTimeoutPolicy = emptySessionTimeoutPolicy;
        }

        /**
         * May return null, so it must not be unboxed without a check.
         */
        public Integer getEmptySessionTimeoutMinutes() {
            return emptySessionTimeoutMinutes;
        }

        public void setEmptySessionTimeoutMinutes(Integer emptySessionTimeoutMinutes) {
            this.emptySessionTimeoutMinutes = emptySessionTimeoutMinutes;
        }

        /**
         * Always returns a definite value, false unless set.
         */
        public boolean isLogoffAfterTimeout() {
            return logoffAfterTimeout;
        }

        public void setLogoffAfterTimeout(boolean logoffAfterTimeout) {
            this.logoffAfterTimeout = logoffAfterTimeout;
        }

        /**
         * Returns null when the client sent no pre-launch policy.
         */
        public InventoryEnums.PreLaunchSessionTimeoutPolicy getPreLaunchSessionTimeoutPolicy() {
            return preLaunchSessionTimeoutPolicy;
        }

        public void setPreLaunchSessionTimeoutPolicy(InventoryEnums.PreLaunchSessionTimeoutPolicy
                                                             preLaunchSessionTimeoutPolicy) {
            this.preLaunchSessionTimeoutPolicy = preLaunchSessionTimeoutPolicy;
        }

        /**
         * May return null; a stored value below 10 survives until validation rejects it.
         */
        public Integer getPreLaunchSessionTimeoutMinutes() {
            return preLaunchSessionTimeoutMinutes;
        }

        public void setPreLaunchSessionTimeoutMinutes(Integer preLaunchSessionTimeoutMinutes) {
            this.preLaunchSessionTimeoutMinutes = preLaunchSessionTimeoutMinutes;
        }
    }

    /**
     * RDSH load balancer settings for the farm.
     *
     */
    @Schema(name = "RDSHLoadBalancerSettingsCreateSpec", description = "RDSH load balancer " +
            "settings for the farm.")
    public static class RDSHLoadBalancerSettings {

        /**
         * A Boolean wrapper with three states: true, false, or null when the client omits it. The
         * field has no initializer.
         */
        @Schema(description = "Indicates whether to include session count for load balancing. " +
                "Default value is true when use_custom_script_for_load_balancing is false.",
                example = "true")
        private Boolean includeSessionCount;

        @Schema(description = "Represents threshold of CPU usage, in percentage. " +
                "If the value is 0, then this metric is not considered for load balancing. " +
                "Default value is 0.", example = "10")
        @Min(value = 0, message = "attr.inventory.farm.cpu_threshold.min.error")
        @Max(value = 100, message = "attr.inventory.farm.cpu_threshold.max.error")
        private int cpuThreshold;

        /**
         * Same 0 to 100 range as cpuThreshold: 85 passes and 150 fails.
         */
        @Schema(description = "Represents threshold of memory usage, in percentage. " +
                "If the value is 0, then this metric is not considered for load balancing. " +
                "Default value is 0.", example = "10")
        @Min(value = 0, message = "attr.inventory.farm.memory_threshold.min.error")
        @Max(value = 100, message = "attr.inventory.farm.memory_threshold.max.error")
        private int memoryThreshold;

        /**
         * Has only a lower bound of 0 and no maximum, so any non-negative int, such as 1000,
         * passes.
         */
        @Schema(description = "Represents the threshold of average number of both read and write " +
                "requests that were queued for the selected disk during the sample interval. " +
                "If the value is 0, then this metric is not considered for load balancing. " +
                "Default value is 0.", example = "15")
        @Min(value = 0, message =
                "attr.inventory.farm.disk_queue_length_threshold.min.error")
        private int diskQueueLengthThreshold;

        /**
         * A latency in milliseconds with only a lower bound; 0 is both the default and the value
         * that leaves the metric out.
         */
        @Schema(description = "Represents the threshold of average time, in milliseconds, of a " +
                "read of data from the disk. " +
                "If the value is 0, then this metric is not considered for load balancing. " +
                "Default value is 0.", example = "10")
        @Min(value = 0, message =
                "attr.inventory.farm.disk_read_latency_threshold.min.error")
        private int diskReadLatencyThreshold;

        /**
         * Validated the same way as the read latency: non-negative, no upper limit, default 0.
         */
        @Schema(description = "Represents the threshold of average time, in milliseconds, of a " +
                "write of data to the disk. " +
                "If the value is 0, then this metric is not considered for load balancing. " +
                "Default value is 0.", example = "15")
        @Min(value = 0, message =
                "attr.inventory.farm.disk_write_latency_threshold.min.error")
        private int diskWriteLatencyThreshold;

        /**
         * Returns null when the client omitted the value, so a test such as if
         * (getIncludeSessionCount()) would throw NullPointerException on unboxing.
         */
        public Boolean getIncludeSessionCount() {
            return includeSessionCount;
        }

        public void setIncludeSessionCount(Boolean includeSessionCount) {
            this.includeSessionCount = includeSessionCount;
        }

        /**
         * The 0 to 100 range holds only after successful validation, because the setter stores any
         * int.
         */
        public int getCpuThreshold() {
            return cpuThreshold;
        }

        /**
         * Makes no range check; 150 is stored and is rejected only if the object is validated
         * afterwards.
         */
        public void setCpuThreshold(int cpuThreshold) {
            this.cpuThreshold = cpuThreshold;
        }

        /**
         * Same contract as getCpuThreshold: within 0 to 100 only after validation.
         */
        public int getMemoryThreshold() {
            return memoryThreshold;
        }

        public void setMemoryThreshold(int memoryThreshold) {
            this.memoryThreshold = memoryThreshold;
        }

        /**
         * Returns 0 when the metric is unused or was omitted; the two cases cannot be told apart.
         */
        public int getDiskQueueLengthThreshold() {
            return diskQueueLengthThreshold;
        }

        public void setDiskQueueLengthThreshold(int diskQueueLengthThreshold) {
            this.diskQueueLengthThreshold = diskQueueLengthThreshold;
        }

        public int getDiskReadLatencyThreshold() {
            return diskReadLatencyThreshold;
        }

        public void setDiskReadLatencyThreshold(int diskReadLatencyThreshold) {
            this.diskReadLatencyThreshold = diskReadLatencyThreshold;
        }

        public int getDiskWriteLatencyThreshold() {
            return diskWriteLatencyThreshold;
        }

        public void setDiskWriteLatencyThreshold(int diskWriteLatencyThreshold) {
            this.diskWriteLatencyThreshold = diskWriteLatencyThreshold;
        }
    }

    /**
     * Display protocol settings for the farm.
     *
     */
    @Schema(name = "FarmDisplayProtocolSettingsCreateSpec", description = "Display protocol " +
            "settings for the farm.")
    public static class FarmDisplayProtocolSettings {

        /**
         * Defaults to true. The schema describes defaultDisplayProtocol as the protocol used when
         * this flag is false.
         */
        @Schema(description = "Indicates whether the users can choose the protocol. " +
                "Default value is true.", example = "true")
        private boolean allowUsersToChooseProtocol = true;

        /**
         * Starts as PCOIP. No constraint applies, so an explicit JSON null replaces it and passes
         * validation.
         */
        @Schema(description = "Indicates default server display protocol, when user is not " +
                "allowed to choose protocol." +
                "Farms support PCOIP, RDP and BLAST. " +
                "Default value is PCOIP.", example = "PCOIP")
        private InventoryEnums.DisplayProtocol defaultDisplayProtocol = InventoryEnums.DisplayProtocol.PCOIP;

        /**
         * A primitive that defaults to false when omitted.
         */
        @Schema(description = "Indicates whether session collaboration feature is enabled. " +
                "Session collaboration allows a user to share their remote session with other " +
                "users. " +
                "Default value is false.", example = "false")
        private boolean sessionCollaborationEnabled;

        /**
         * A plain boolean with no validation and no dependency check against any other setting in
         * this class.
         */
        @Schema(description = "Indicates whether RDSH instant clone farm must not support NVIDIA " +
                "GRID vGPUs. If this is true, the host or cluster associated with the farm " +
                "must support NVIDIA GRID and vGPU types required by the RDSH desktop pool " +
                "virtualMachines, VmTemplate, or BaseImageSnapshot. " +
                "If this is false, RDSH instant clone farm must not support NVIDIA GRID vGPUs. " +
                "This property is only applicable to " +
                "instant clone farm. Default value is false.", example = "true")
        private boolean gridVgpusEnabled;

        @JsonIgnore
        private String vgpuGridProfile;

        /**
         * The is-prefix exposes the property as allowUsersToChooseProtocol to Jackson.
         */
        public boolean isAllowUsersToChooseProtocol() {
            return allowUsersToChooseProtocol;
        }

        public void setAllowUsersToChooseProtocol(boolean allowUsersToChooseProtocol) {
            this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
        }

        /**
         * Returns PCOIP unless the value was replaced, possibly with null.
         */
        public InventoryEnums.DisplayProtocol getDefaultDisplayProtocol() {
            return defaultDisplayProtocol;
        }

        public void setDefaultDisplayProtocol(InventoryEnums.DisplayProtocol defaultDisplayProtocol) {
            this.defaultDisplayProtocol = defaultDisplayProtocol;
        }

        public boolean isSessionCollaborationEnabled() {
            return sessionCollaborationEnabled;
        }

        public void setSessionCollaborationEnabled(boolean sessionCollaborationEnabled) {
            this.sessionCollaborationEnabled = sessionCollaborationEnabled;
        }

        /**
         * Uses a get prefix on a primitive boolean, which Jackson still accepts as the accessor
         * for the gridVgpusEnabled property.
         */
        public boolean getGridVgpusEnabled() {
            return gridVgpusEnabled;
        }

        public void setGridVgpusEnabled(boolean gridVgpusEnabled) {
            this.gridVgpusEnabled = gridVgpusEnabled;
        }

        /**
         * Returns null unless code has called the setter, because JSON never fills this field.
         */
        public String getVgpuGridProfile() {
            return vgpuGridProfile;
        }

        public void setVgpuGridProfile(String vgpuGridProfile) {
            this.vgpuGridProfile = vgpuGridProfile;
        }
    }

    /**
     * Settings for Automated farm. This is required if type is set to AUTOMATED.
     *
     */
    @Schema(name = "FarmAutomatedSettingsCreateSpec", description = "Settings for Automated farm." +
            " This is required if type is set to AUTOMATED.")
    public static class FarmAutomatedSettings {

        @Schema(description = "ID of the virtual center server.", required = true,
                example = "f148f3e8-db0e-4abb-9c33-7e5205ccd360")
        @NotBlank(message = "attr.inventory.vcenter_id.blank")
        private String vcenterId;

        /**
         * Defaults to true, so provisioning is on unless the client sends false.
         */
        @Schema(description = "Indicates whether to enable provisioning immediately. " +
                "Default value is true.", example = "true")
        private boolean enableProvisioning = true;

        /**
         * Also defaults to true when omitted.
         */
        @Schema(description = "Indicates whether provisioning on all VMs stops on error. " +
                "Default value is true.", example = "true")
        private boolean stopProvisioningOnError = true;

        @Valid
        @Schema(description = "Specifies the naming scheme for the RDS Servers in the " +
                "automated farm.", required = true)
        @NotNull(message = "attr.inventory.pattern_naming_settings.null")
        private FarmRDSServersPatternNamingSettings patternNamingSettings;

        /**
         * Must be non-negative. It is not compared with maxNumberOfRdsServers, so minReadyVms 5
         * with a maximum of 1 still passes validation.
         */
        @Schema(description = "Minimum number of ready (provisioned) RDS Servers during Instant " +
                "clone maintenance operations. Use this setting to perform machine maintenance " +
                "operations in a rolling fashion. Increasing this count may decrease the " +
                "concurrency for Instant clone maintenance operations for the " +
                "automated farm. Default value is 0.", example = "0")
        @Min(value = 0, message = "attr.inventory.min_ready_vms.min.error")
        private int minReadyVms;

        @Valid
        @Schema(description = "Virtual center entities used for provisioning.",
                required = true)
        @NotNull(message = "attr.inventory.provisioning_settings.null",
                groups = ValidationGroups.V2.class)
        private FarmProvisioningSettings provisioningSettings;

        @Valid
        @Schema(description = "Virtual Center storage settings.", required = true)
        @NotNull(message = "attr.inventory.storage_settings.null")
        private FarmStorageSettings storageSettings;

        @Valid
        @Schema(description = "Network interface card settings for RDS Servers provisioned for " +
                "this farm. A NIC may appear at most once in these settings and must be present on " +
                "this RDS Server's parent's snapshot. Not all NICs need be configured. Any that " +
                "are not will use default settings.")
        private List<FarmNetworkInterfaceCardSettings> nics;

        /**
         * Starts as VM, so an omitted scope reads as VM; an explicit null replaces it unchecked.
         */
        @Schema(description = "Transparent page sharing scope for the farm. " +
                "Default value is VM.", example = "VM")
        private FarmEnums.FarmTransparentPageSharingScope transparentPageSharingScope =
                FarmEnums.FarmTransparentPageSharingScope.VM;

        @Valid
        @Schema(description = "Customization settings for this automated farm.", required = true)
        @NotNull(message = "attr.inventory.customization_settings.null",
                groups = ValidationGroups.V1.class)
        private FarmCustomizationSettings customizationSettings;

        /**
         * Required under the default group; a missing value fails with the max_session_type
         * message.
         */
        @Schema(description = "RDS Server type for max sessions.", required = true,
        example = "LIMITED")
        @NotNull(message = "attr.inventory.max_session_type.null")
        private RDSServerEnums.MaxSessionType maxSessionType;

        @Schema(description = "Maximum number of sessions allowed for RDS Server. This is " +
                "required if max_session_type is set to LIMITED.", example = "50")
        @Min(value = 1, message = "attr.inventory.max_sessions.min.error")
        private Integer maxSessions;

        /**
         * Returns the ID as bound; it is non-blank only after validation has passed.
         */
        public String getVcenterId() {
            return vcenterId;
        }

        public void setVcenterId(String vcenterId) {
            this.vcenterId = vcenterId;
        }

        public boolean isEnableProvisioning() {
            return enableProvisioning;
        }

        public void setEnableProvisioning(boolean enableProvisioning) {
            this.enableProvisioning = enableProvisioning;
        }

        public boolean isStopProvisioningOnError() {
            return stopProvisioningOnError;
        }

        public void setStopProvisioningOnError(boolean stopProvisioningOnError) {
            this.stopProvisioningOnError = stopProvisioningOnError;
        }

        /**
         * Non-null only after validation has passed, since the field has no initializer.
         */
        public FarmRDSServersPatternNamingSettings getPatternNamingSettings() {
            return patternNamingSettings;
        }

        public void setPatternNamingSettings(
                FarmRDSServersPatternNamingSettings patternNamingSettings) {
            this.patternNamingSettings = patternNamingSettings;
        }

        /**
         * Returns 0 when the client omitted the count.
         */
        public int getMinReadyVms() {
            return minReadyVms;
        }

        public void setMinReadyVms(int minReadyVms) {
            this.minReadyVms = minReadyVms;
        }

        /**
         * Can be null after validation under groups other than V2, because only that group
         * requires it.
         */
        public FarmProvisioningSettings getProvisioningSettings() {
            return provisioningSettings;
        }

        public void setProvisioningSettings(FarmProvisioningSettings provisioningSettings) {
            this.provisioningSettings = provisioningSettings;
        }

        /**
         * Non-null after a default-group validation has passed; before that it may be null.
         */
        public FarmStorageSettings getStorageSettings() {
            return storageSettings;
        }

        public void setStorageSettings(FarmStorageSettings storageSettings) {
            this.storageSettings = storageSettings;
        }

        /**
         * Returned by reference and null when the client sent no nics, so callers must check for
         * null before iterating.
         */
        public List<FarmNetworkInterfaceCardSettings> getNics() {
            return nics;
        }

        /**
         * Stores the caller's list itself; later changes to that list show up in this spec.
         */
        public void setNics(List<FarmNetworkInterfaceCardSettings> nics) {
            this.nics = nics;
        }

        /**
         * Returns VM unless the value was overwritten.
         */
        public FarmEnums.FarmTransparentPageSharingScope getTransparentPageSharingScope() {
            return transparentPageSharingScope;
        }

        public void setTransparentPageSharingScope(FarmEnums.FarmTransparentPageSharingScope
                                                           transparentPageSharingScope) {
            this.transparentPageSharingScope = transparentPageSharingScope;
        }

        /**
         * Can be null when validation did not run with the V1 group.
         */
        public FarmCustomizationSettings getCustomizationSettings() {
            return customizationSettings;
        }

        public void setCustomizationSettings(FarmCustomizationSettings customizationSettings) {
            this.customizationSettings = customizationSettings;
        }

        /**
         * Returns the enum as bound, or null before validation has rejected its absence.
         */
        public RDSServerEnums.MaxSessionType getMaxSessionType() {
            return maxSessionType;
        }

        public void setMaxSessionType(RDSServerEnums.MaxSessionType maxSessionType) {
            this.maxSessionType = maxSessionType;
        }

        /**
         * Null unless supplied, so it must be checked before unboxing.
         */
        public Integer getMaxSessions() {
            return maxSessions;
        }

        public void setMaxSessions(Integer maxSessions) {
            this.maxSessions = maxSessions;
        }
    }

    /**
     * RDS server naming Pattern settings for the farm.
     *
     */
    @Schema(name = "FarmRDSServersPatternNamingSettingsCreateSpec", description = "RDS server " +
            "naming Pattern settings for the farm.")
    public static class FarmRDSServersPatternNamingSettings {

        @Schema(description = "RDS Servers will be named according to the specified naming pattern." +
                " By default, Horizon appends a unique number to the specified pattern to provide" +
                " a unique name for each RDS Server. To place this unique number elsewhere in the" +
                " pattern, use '{n}'. (For example: rds-{n}-sales.) The unique number can also " +
                "be made a fixed length. (For example: rds-{n:fixed=3}-sales will name RDS " +
                "Servers from rds-001-sales to rds-999-sales).<br>RDS Server names are " +
                "constrained to a maximum size of 15 characters including the unique number. " +
                "Therefore, care must be taken when choosing a pattern. If the maximum farm " +
                "size is 9 RDS servers, the pattern must be at most 14 characters. For 99 RDS " +
                "servers, 13 characters, for 999 RDS servers, 12 characters. For 9999 RDS " +
                "servers, 11 characters. If using a fixed size token, use a maximum of 14 " +
                "characters for \"n=1\", 13 characters for \"n=2\", 12 characters for \"n=3\", " +
                "and 11 characters for \"n=4\". If {n} is specified with no size, a size of 2 " +
                "is automatically used and if no {} is specified, {n=2} is automatically " +
                "appended to the end of the pattern.<br>" +
                "This property must contain only alphanumerics and dashes. It must contain " +
                "at least one alpha character. It may also optionally contain a numeric " +
                "placement token {n} or {n:fixed=#}. If the pattern does not specify the numeric " +
                "placement token, the maximum length is 14 characters.", required = true, example = "vm-{n}-sales")
        @NotBlank(message = "attr.inventory.naming_pattern.blank")
        private String namingPattern;

        @Schema(description = "Maximum number of RDS Servers in the farm. Default value is 1.",
                example = "5")
        @Min(value = 1, message = "attr.inventory.max_number_of_rds_servers.min.error")
        private int maxNumberOfRdsServers = 1;

        /**
         * Returns the pattern unchanged; any {n} token is left as written and not expanded here.
         */
        public String getNamingPattern() {
            return namingPattern;
        }

        public void setNamingPattern(String namingPattern) {
            this.namingPattern = namingPattern;
        }

        /**
         * Returns 1 when the client sent no maximum.
         */
        public int getMaxNumberOfRdsServers() {
            return maxNumberOfRdsServers;
        }

        public void setMaxNumberOfRdsServers(int maxNumberOfRdsServers) {
            this.maxNumberOfRdsServers = maxNumberOfRdsServers;
        }
    }

    /**
     * Virtual center provisioning settings for the farm.
     *
     */
    @Schema(name = "FarmProvisioningSettingsCreateSpec", description = "Virtual center " +
            "provisioning settings for the farm.")
    public static class FarmProvisioningSettings {

        /**
         * Optional and unconstrained; null passes.
         */
        @Schema(description = "Current image snapshot for instant clone farm.",
                example = "snapshot-1")
        private String baseSnapshotId;

        @Schema(description = "Datacenter within which the farm is configured", required = true,
                example = "datacenter-1")
        @NotBlank(message = "attr.inventory.datacenter_id.blank")
        private String datacenterId;

        /**
         * Only presence is checked. The schema's rule that instant clone farms take only a cluster
         * ID is not tested by any annotation here.
         */
        @Schema(description = "Host or cluster where the machines are deployed in. " +
                "For Instant clone farms it can be only be a cluster id.",
                required = true, example = "domain-s425")
        @NotBlank(message = "attr.inventory.host_or_cluster_id.blank")
        private String hostOrClusterId;

        /**
         * Optional, with no cross-field check against parentVmId or baseSnapshotId; all three may
         * be null together and still pass validation.
         */
        @Schema(description = "Image management stream used in the farm. " +
                "This is required if parent_vm_id and base_snapshot_id are not set.",
                example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String imStreamId;

        /**
         * No annotation requires this when imStreamId is set, so a stream without a tag passes.
         */
        @Schema(description = "Image management tag used in the farm. " +
                "This is required if im_stream_id is set.",
                example = "3d45b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String imTagId;

        /**
         * Optional and unconstrained, like baseSnapshotId.
         */
        @Schema(description = "Current VM image for instant clone farm.", example = "vm-2")
        private String parentVmId;

        /**
         * Must be non-blank when this block is validated.
         */
        @Schema(description = "Resource pool to deploy the RDS Servers.", required = true,
                example = "resgroup-1")
        @NotBlank(message = "attr.inventory.resource_pool_id.blank")
        private String resourcePoolId;

        /**
         * Must be non-blank when this block is validated; presence is the only check.
         */
        @Schema(description = "VM folder to deploy the RDS Servers to.", required = true,
                example = "group-v1")
        @NotBlank(message = "attr.inventory.vm_folder_id.blank")
        private String vmFolderId;

        @JsonIgnore
        private Integer snapshotId;

        /**
         * Hidden from JSON like snapshotId and null until code sets it.
         */
        @JsonIgnore
        private String snapshotPath;

        public String getBaseSnapshotId() {
            return baseSnapshotId;
        }

        public void setBaseSnapshotId(String baseSnapshotId) {
            this.baseSnapshotId = baseSnapshotId;
        }

        public String getDatacenterId() {
            return datacenterId;
        }

        public void setDatacenterId(String datacenterId) {
            this.datacenterId = datacenterId;
        }

        public String getHostOrClusterId() {
            return hostOrClusterId;
        }

        public void setHostOrClusterId(String hostOrClusterId) {
            this.hostOrClusterId = hostOrClusterId;
        }

        /**
         * Returns null when the client chose no stream.
         */
        public String getImStreamId() {
            return imStreamId;
        }

        public void setImStreamId(String imStreamId) {
            this.imStreamId = imStreamId;
        }

        public String getImTagId() {
            return imTagId;
        }

        public void setImTagId(String imTagId) {
            this.imTagId = imTagId;
        }

        public String getParentVmId() {
            return parentVmId;
        }

        public void setParentVmId(String parentVmId) {
            this.parentVmId = parentVmId;
        }

        public String getResourcePoolId() {
            return resourcePoolId;
        }

        public void setResourcePoolId(String resourcePoolId) {
            this.resourcePoolId = resourcePoolId;
        }

        public String getVmFolderId() {
            return vmFolderId;
        }

        public void setVmFolderId(String vmFolderId) {
            this.vmFolderId = vmFolderId;
        }

        /**
         * Returns null unless code has called setSnapshotId.
         */
        public Integer getSnapshotId() {
            return snapshotId;
        }

        public void setSnapshotId(Integer snapshotId) {
            this.snapshotId = snapshotId;
        }

        /**
         * Returns null unless code has set a path; no request can fill it.
         */
        public String getSnapshotPath() {
            return snapshotPath;
        }

        public void setSnapshotPath(String snapshotPath) {
            this.snapshotPath = snapshotPath;
        }
    }

    /**
     * Virtual center storage settings for the farm.
     *
     */
    @Schema(name = "FarmStorageSettingsCreateSpec", description = "Virtual center storage " +
            "settings for the farm.")
    public static class FarmStorageSettings {

        @Valid
        @Schema(description = "List of IDs of the datastore used to store the RDS Server.",
                required = true)
        @NotNull(message = "attr.inventory.datastores.null")
        private List<FarmDatastoreSettings> datastores;

        /**
         * A primitive that defaults to false.
         */
        @Schema(description = "Indicates whether to use vSphere VSAN. Default value is false.",
                example = "false")
        private boolean useVsan;

        /**
         * When this is true the schema asks for replicaDiskDatastoreId, but no annotation enforces
         * that, so true with a null ID passes.
         */
        @Schema(description = "Indicates whether to use separate datastores for replica and OS " +
                "disks. Default value is false.", example = "false")
        private boolean useSeparateDatastoresReplicaAndOsDisks;

        /**
         * Optional and unconstrained; it is read only under the separate-datastore setting
         * described in the schema.
         */
        @Schema(description = "Datastore to store replica disks for " +
                "instant clone machines. " +
                "This is required if use_separate_datastores_replica_and_os_disks " +
                "is set to true.", example = "datastore-1")
        private String replicaDiskDatastoreId;

        @JsonIgnore
        private String replicaDataStorePath;

        /**
         * Defaults to false when omitted.
         */
        @Schema(description = "Indicates whether to use view storage accelerator. " +
                "Default value is false.", example = "false")
        private boolean useViewStorageAccelerator;

        /**
         * Returns the stored list by reference; it may be empty even after validation.
         */
        public List<FarmDatastoreSettings> getDatastores() {
            return datastores;
        }

        /**
         * Keeps the caller's list as given, null included.
         */
        public void setDatastores(List<FarmDatastoreSettings> datastores) {
            this.datastores = datastores;
        }

        public boolean isUseVsan() {
            return useVsan;
        }

        public void setUseVsan(boolean useVsan) {
            this.useVsan = useVsan;
        }

        public boolean isUseSeparateDatastoresReplicaAndOsDisks() {
            return useSeparateDatastoresReplicaAndOsDisks;
        }

        public void setUseSeparateDatastoresReplicaAndOsDisks(boolean
                                                                      useSeparateDatastoresReplicaAndOsDisks) {
            this.useSeparateDatastoresReplicaAndOsDisks =
                    useSeparateDatastoresReplicaAndOsDisks;
        }

        public String getReplicaDiskDatastoreId() {
            return replicaDiskDatastoreId;
        }

        public void setReplicaDiskDatastoreId(String replicaDiskDatastoreId) {
            this.replicaDiskDatastoreId = replicaDiskDatastoreId;
        }

        /**
         * Returns null unless code has filled it, because JSON never does.
         */
        public String getReplicaDataStorePath() {
            return replicaDataStorePath;
        }

        public void setReplicaDataStorePath(String replicaDataStorePath) {
            this.replicaDataStorePath = replicaDataStorePath;
        }

        public boolean isUseViewStorageAccelerator() {
            return useViewStorageAccelerator;
        }

        public void setUseViewStorageAccelerator(boolean useViewStorageAccelerator) {
            this.useViewStorageAccelerator = useViewStorageAccelerator;
        }
    }

    /**
     * Network interface card settings for RDS Servers provisioned for the farm.
     *
     */
    @Schema(name = "FarmNetworkInterfaceCardSettingsCreateSpec", description = "Network " +
            "interface card settings for RDS Servers provisioned for the farm.")
    public static class FarmNetworkInterfaceCardSettings {

        /**
         * Checked for blankness on each element of nics through the cascade from
         * FarmAutomatedSettings.
         */
        @Schema(description = "ID of the network interface card for these settings.", required = true,
                example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
        @NotBlank(message = "attr.inventory.network_interface_card_id.blank")
        private String networkInterfaceCardId;

        /**
         * Excluded from JSON, so it is null after deserialization until code sets it.
         */
        @JsonIgnore
        private String networkInterfaceCardName;

        @Valid
        @Schema(description = "Automatic network label assignment feature settings for this NIC. " +
                "If network_label_assignment_specs is not set, nics will be ignored. " +
                "By default, newly provisioned machines of an automated farm retain their " +
                "parent image's network labels on each of their network interface cards. " +
                "In certain circumstances, notably dealing with VLAN subset sizing and " +
                "DHCP IP address availability, it may be desirable for the cloned VM to " +
                "instead use different network labels for these newly provisioned machines. " +
                "This feature allows an administrator to provide a per NIC list of network " +
                "labels and their maximum availability to be automatically distributed to " +
                "newly provisioned machines.<br>If this is not set, the feature is disabled.<br>" +
                "Starting at the alphabetically first network label spec in the list that has " +
                "not yet been assigned its maximum count for this NIC on this VM, the VM will " +
                "have its next provisioned machine's NIC assigned that label. " +
                "If all network labels in this list have reached their maximum count, this VM " +
                "will have further provisioned machines assigned the last label in the list " +
                "over capacity, and an error will be logged. " +
                "Not all labels need be configured.")
        private List<NetworkLabelAssignmentSettings> networkLabelAssignmentSpecs;

        public String getNetworkInterfaceCardId() {
            return networkInterfaceCardId;
        }

        public void setNetworkInterfaceCardId(String networkInterfaceCardId) {
            this.networkInterfaceCardId = networkInterfaceCardId;
        }

        public String getNetworkInterfaceCardName() {
            return networkInterfaceCardName;
        }

        public void setNetworkInterfaceCardName(String networkInterfaceCardName) {
            this.networkInterfaceCardName = networkInterfaceCardName;
        }

        /**
         * Returned by reference in the order the client sent it.
         */
        public List<NetworkLabelAssignmentSettings> getNetworkLabelAssignmentSpecs() {
            return networkLabelAssignmentSpecs;
        }

        public void setNetworkLabelAssignmentSpecs(List<NetworkLabelAssignmentSettings>
                                                           networkLabelAssignmentSpecs) {
            this.networkLabelAssignmentSpecs = networkLabelAssignmentSpecs;
        }
    }

    /**
     * Customization settings for the automated farm.
     *
     */
    @Schema(name = "FarmCustomizationSettingsCreateSpec", description = "Customization settings" +
            " for the automated farm.")
    public static class FarmCustomizationSettings {

        /**
         * Starts as "CN=Computers" when omitted. No constraint applies, so an explicit empty
         * string or null replaces it and passes.
         */
        @Schema(description = "Instant Clone Engine Active Directory container for clone " +
                "prep. " +
                "Default value is CN=Computers", example = "CN=Computers")
        private String adContainerRdn = "CN=Computers";

        @Schema(description = "Clone prep customization settings for the farm.")
        private FarmCloneprepCustomizationSettings cloneprepCustomizationSettings;

        @Schema(description = "Instant clone domain account. " +
                "This is the administrator which will add the machines to its domain upon creation." ,
                required = true, example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        @NotBlank(message = "attr.inventory.instant_clone_domain_account_id.blank")
        private String instantCloneDomainAccountId;

        /**
         * Defaults to false. The schema says primingComputerAccount is ignored while this is
         * false.
         */
        @Schema(description = "Indicates whether to allow the use of existing AD computer " +
                "accounts when the VM names of newly created clones match the existing computer " +
                "account names. " +
                "Default value is false.",
                example = "false")
        private boolean reusePreExistingAccounts;

        /**
         * Returns "CN=Computers" unless the client or code replaced it.
         */
        public String getAdContainerRdn() {
            return adContainerRdn;
        }

        public void setAdContainerRdn(String adContainerRdn) {
            this.adContainerRdn = adContainerRdn;
        }

        /**
         * Returns null when the client sent no clone prep block.
         */
        public FarmCloneprepCustomizationSettings getCloneprepCustomizationSettings() {
            return cloneprepCustomizationSettings;
        }

        public void setCloneprepCustomizationSettings(
                FarmCloneprepCustomizationSettings cloneprepCustomizationSettings) {
            this.cloneprepCustomizationSettings = cloneprepCustomizationSettings;
        }

        public String getInstantCloneDomainAccountId() {
            return instantCloneDomainAccountId;
        }

        public void setInstantCloneDomainAccountId(String instantCloneDomainAccountId) {
            this.instantCloneDomainAccountId = instantCloneDomainAccountId;
        }

        public boolean isReusePreExistingAccounts() {
            return reusePreExistingAccounts;
        }

        public void setReusePreExistingAccounts(boolean reusePreExistingAccounts) {
            this.reusePreExistingAccounts = reusePreExistingAccounts;
        }
    }

    /**
     * Datastore settings for the automated farm.
     *
     */
    @Schema(name = "FarmDatastoreSettingsCreateSpec", description = "Datastore settings for" +
            " the automated farm.")
    public static class FarmDatastoreSettings {

        /**
         * Checked for blankness on every element of the datastores list.
         */
        @Schema(description = "Id of the datastore.", required = true,
                example = "datastore-1")
        @NotBlank(message = "attr.inventory.datastore_id.blank")
        private String datastoreId;

        @JsonIgnore
        private String datastorePath;

        @JsonIgnore
        private InventoryEnums.StorageOvercommit storageOvercommit =
                InventoryEnums.StorageOvercommit.UNBOUNDED;

        public String getDatastoreId() {
            return datastoreId;
        }

        public void setDatastoreId(String datastoreId) {
            this.datastoreId = datastoreId;
        }

        /**
         * Returns null unless code has filled the path.
         */
        public String getDatastorePath() {
            return datastorePath;
        }

        public void setDatastorePath(String datastorePath) {
            this.datastorePath = datastorePath;
        }

        /**
         * Returns UNBOUNDED unless code has called the setter.
         */
        public InventoryEnums.StorageOvercommit getStorageOvercommit() {
            return storageOvercommit;
        }

        public void setStorageOvercommit(InventoryEnums.StorageOvercommit storageOvercommit) {
            this.storageOvercommit = storageOvercommit;
        }
    }

    /**
     * Network label assignment settings for the farm.
     *
     */
    @Schema(name = "FarmNetworkLabelAssignmentSettingsCreateSpec", description = "Network label" +
            " assignment settings for the farm.")
    public static class NetworkLabelAssignmentSettings {

        /**
         * Defaults to true, so a spec is active unless the client sends false.
         */
        @Schema(description = "Indicates whether or not this specification is enabled. " +
                "While this specification is disabled, automatic network label assignment for " +
                "this automated farm will skip over the network label in this spec. " +
                "Default value is true.", example = "true")
        private boolean enabled = true;

        @Schema(description = "The maximum number of times this label can be assigned to a " +
                "RDS server. Note this count only encompasses this spec. That is, this label " +
                "may be used for other NICs and in other farms, but those assignments will " +
                "not be counted towards this total. This count also does not include " +
                "assignments of this label to RDS server not under the control of View. " +
                "This is required if max_label_type is set to LIMITED.", example = "1")
        @Min(value = 1, message = "attr.inventory.max_label.min.error")
        private Integer maxLabel;

        @Schema(description = "This type specifies whether or not there is a maximum limit to " +
                "the number of times this label may be assigned to machines within this spec. " +
                "While this specification is enabled and unlimited, specs after this one in the " +
                "NIC's network label specification list will never be used.", required = true,
                                example = "LIMITED")
        @NotNull(message = "attr.inventory.max_label_type.null")
        private InventoryEnums.MaxLabelsType maxLabelType;

        /**
         * Must be non-blank; only presence is checked, not whether the label is compatible.
         */
        @Schema(description = "The network label id for this spec. This network label must not " +
                "have any incompatibility reasons that would preclude it from automatic machine " +
                "assignment.", required = true, example = "vm-network")
        @NotBlank(message = "attr.inventory.network_label_name.blank")
        private String networkLabelName;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * May return null, so it must not be unboxed without a check.
         */
        public Integer getMaxLabel() {
            return maxLabel;
        }

        public void setMaxLabel(Integer maxLabel) {
            this.maxLabel = maxLabel;
        }

        public InventoryEnums.MaxLabelsType getMaxLabelType() {
            return maxLabelType;
        }

        public void setMaxLabelType(InventoryEnums.MaxLabelsType maxLabelType) {
            this.maxLabelType = maxLabelType;
        }

        public String getNetworkLabelName() {
            return networkLabelName;
        }

        public void setNetworkLabelName(String networkLabelName) {
            this.networkLabelName = networkLabelName;
        }
    }

    /**
     * Settings for ClonePrep customization for the farm.
     *
     */
    @Schema(name = "FarmCloneprepCustomizationSettingsCreateSpec", description = "Settings " +
            "for ClonePrep customization for the farm.")
    public static class FarmCloneprepCustomizationSettings {

        /**
         * A plain string with no constraint. All five clone prep fields stay null when omitted.
         */
        @Schema(description = "Post synchronization script. ClonePrep can run a " +
                "customization script on instant-clone machines after they are created " +
                "or recovered or a new image is pushed. Provide the path to the script on " +
                "the parent virtual machine.", example = "cloneprep_postsync_script")
        private String postSynchronizationScriptName;

        /**
         * Kept as one space-separated string such as "p1 p2 p3"; this class does not split it into
         * separate arguments.
         */
        @Schema(description = "Post synchronization script parameters.", example = "p1 p2 p3")
        private String postSynchronizationScriptParameters;

        /**
         * Unconstrained; null when omitted.
         */
        @Schema(description = "Power off script. ClonePrep can run a customization script on " +
                "instant-clone machines before they are powered off. Provide the path to the " +
                "script on the parent virtual machine.", example = "cloneprep_poweroff_script")
        private String powerOffScriptName;

        /**
         * Stored as a single string, like the post-synchronization parameters.
         */
        @Schema(description = "Power off script parameters.", example = "p1 p2 p3")
        private String powerOffScriptParameters;

        /**
         * Optional and unconstrained. The schema ties its use to reusePreExistingAccounts on the
         * enclosing customization settings.
         */
        @Schema(description = "Instant Clone publishing needs an additional computer account in " +
                "the same AD domain as the clones. This field accepts the pre-created " +
                "computer accounts. " +
                "This field accepts the pre-created computer accounts. " +
                "This property is ignored when reuse_pre_existing_accounts is set to false.",
                example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String primingComputerAccount;

        /**
         * @deprecated Deprecated since 2312 and marked for removal.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public String getPostSynchronizationScriptName() {
            // Still returns the bound value. The deprecation only raises compile-time warnings for
            // Java callers, and Jackson keeps reading and writing the property through these
            // accessors.
            return postSynchronizationScriptName;
        }

        /**
         * @deprecated Deprecated since 2312 and marked for removal.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public void setPostSynchronizationScriptName(String postSynchronizationScriptName) {
            // Stores the value as given; the deprecation has no effect on JSON binding.
            this.postSynchronizationScriptName = postSynchronizationScriptName;
        }

        /**
         * @deprecated Deprecated since 2312 and marked for removal.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public String getPostSynchronizationScriptParameters() {
            // Returns the raw parameter string, which may be null.
            return postSynchronizationScriptParameters;
        }

        /**
         * @deprecated Deprecated since 2312 and marked for removal.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters) {
            // Accepts any string, null included.
            this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
        }

        /**
         * @deprecated Deprecated since 2312 and marked for removal.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public String getPowerOffScriptName() {
            // Returns null when the client sent no power-off script.
            return powerOffScriptName;
        }

        /**
         * @deprecated Deprecated since 2312 and marked for removal.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public void setPowerOffScriptName(String powerOffScriptName) {
            // Stores the path exactly as sent; it is not checked or normalized here.
            this.powerOffScriptName = powerOffScriptName;
        }

        /**
         * @deprecated Deprecated since 2312 and marked for removal.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public String getPowerOffScriptParameters() {
            // Returns the parameter string as a single unsplit value.
            return powerOffScriptParameters;
        }

        /**
         * Stores the value as given, null included.
         */
        public void setPowerOffScriptParameters(String powerOffScriptParameters) {
            this.powerOffScriptParameters = powerOffScriptParameters;
        }

        /**
         * Returns null when the client sent no account.
         */
        public String getPrimingComputerAccount() {
            return primingComputerAccount;
        }

        /**
         * Stores the account ID without a format check.
         */
        public void setPrimingComputerAccount(String primingComputerAccount) {
            this.primingComputerAccount = primingComputerAccount;
        }
    }
}
