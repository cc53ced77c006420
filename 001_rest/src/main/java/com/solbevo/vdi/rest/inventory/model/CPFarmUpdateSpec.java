/*
 * Holds the request body for updating a farm as a tree of mutable JavaBean objects. The top-level
 * spec owns load-balancer, session and optional automated settings, and the automated branch owns
 * customization and provisioning settings, which in turn hold pattern or specified naming
 * settings. No method has logic of its own: each getter returns one field as stored and each
 * setter replaces it. What counts as valid comes entirely from Jakarta Bean Validation
 * annotations, and @Valid on each nested reference makes one validation call on the root object
 * check every non-null child. The @Schema annotations supply the OpenAPI descriptions and
 * examples, and give every nested class its own component name in the generated document.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

@Schema(description = "Information required to update a farm.")
public class CPFarmUpdateSpec {

    @Schema(description = "Access groups can organize the entities such as farms in the organization. They can also be used for delegated administration.",
            requiredMode = Schema.RequiredMode.REQUIRED,
            example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
    @NotBlank(message = "attr.inventory.access_group_id.blank")
    private String accessGroupId;

    @Schema(description = "Description of the farm.",
            example = "Farm Description")
    @Size(max = 1024, message = "attr.inventory.description.size.error")
    private String description;

    @Schema(description = "Indicates whether to use custom scripts for load balancing or not.",
            requiredMode = Schema.RequiredMode.REQUIRED,
            example = "false")
    @NotNull(message = "attr.inventory.use_custom_script_for_load_balancing.null")
    private Boolean useCustomScriptForLoadBalancing;

    /**
     * Required on every request. Its value does not switch any other annotation on or off, so
     * maxSessions is checked the same way whichever type is chosen.
     */
    @Schema(description = "RDS Server type for max sessions.",
            requiredMode = Schema.RequiredMode.REQUIRED,
            example = "LIMITED")
    @NotNull(message = "attr.inventory.max_session_type.null")
    private RDSServerEnums.MaxSessionType maxSessionType;

    @Schema(description = "Maximum number of sessions allowed for RDS Server. This is required if max_session_type is set to LIMITED.",
            example = "50")
    @Min(value = 1, message = "attr.inventory.max_sessions.min.error")
    private Integer maxSessions;

    @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.")
    @Valid
    private CPFarmUpdateSpec.AutomatedSettings automatedFarmSettings;

    @Schema(description = "RDSH load balancer settings for the farm. This is required if use_custom_script_for_load_balancing is false.")
    @Valid
    @NotNull(message = "attr.inventory.farm.load_balancer_settings.null")
    private CPFarmUpdateSpec.RDSHLoadBalancerSettings loadBalancerSettings;

    @Schema(description = "Session related settings for the Farm.")
    @Valid
    @NotNull (message = "attr.inventory.session_settings.null")
    private CPFarmUpdateSpec.FarmSessionSettings sessionSettings;

    @Schema(description = "Indicates whether the farm is enabled for brokering.",
            requiredMode = Schema.RequiredMode.REQUIRED,
            example = "true")
    @NotNull(message = "attr.inventory.enabled.null")
    private Boolean enabled;

    /**
     * Each accessor returns the stored reference unchanged and each setter overwrites it without
     * any checking. Constraints take effect only when a validator is run on the object, not when a
     * setter is called.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getAccessGroupId() {
        return accessGroupId;
    }

    public void setAccessGroupId(String accessGroupId) {
        this.accessGroupId = accessGroupId;
    }

    public CPFarmUpdateSpec.RDSHLoadBalancerSettings getLoadBalancerSettings() {
        return loadBalancerSettings;
    }

    public void setLoadBalancerSettings(CPFarmUpdateSpec.RDSHLoadBalancerSettings loadBalancerSettings) {
        this.loadBalancerSettings = loadBalancerSettings;
    }

    /**
     * May return null even after successful validation, because the field is optional, so callers
     * must test it before reading the nested settings.
     */
    public CPFarmUpdateSpec.AutomatedSettings getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    public void setAutomatedFarmSettings(CPFarmUpdateSpec.AutomatedSettings automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    public Integer getMaxSessions() {
        return maxSessions;
    }

    public void setMaxSessions(Integer maxSessions) {
        this.maxSessions = maxSessions;
    }

    public RDSServerEnums.MaxSessionType getMaxSessionType() {
        return maxSessionType;
    }

    public void setMaxSessionType(RDSServerEnums.MaxSessionType maxSessionType) {
        this.maxSessionType = maxSessionType;
    }

    public Boolean getUseCustomScriptForLoadBalancing() {
        return useCustomScriptForLoadBalancing;
    }

    public void setUseCustomScriptForLoadBalancing(Boolean useCustomScriptForLoadBalancing) {
        this.useCustomScriptForLoadBalancing = useCustomScriptForLoadBalancing;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CPFarmUpdateSpec.FarmSessionSettings getSessionSettings() {
        return sessionSettings;
    }

    public void setSessionSettings(CPFarmUpdateSpec.FarmSessionSettings sessionSettings) {
        this.sessionSettings = sessionSettings;
    }

    @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.",
            name = "CPFarmAutomatedSettingsUpdateSpec")
    public static class AutomatedSettings {
        @Valid
        @Schema(description = "Customization settings for this automated farm.",
                requiredMode = Schema.RequiredMode.REQUIRED)
        @NotNull(message = "attr.inventory.customization_settings.null")
        private CPFarmUpdateSpec.CustomizationSettings customizationSettings;

        @Valid
        @Schema(description = "Applicable To: Automated farm. <br>Entities used for provisioning.")
        @NotNull(message = "attr.inventory.provisioning_settings.null")
        private CPFarmUpdateSpec.ProvisioningSettings provisioningSettings;

        /**
         * The getter and setter pairs use the nested types by their simple names; these are the
         * same CPFarmUpdateSpec member classes the fields are declared with.
         */
        public ProvisioningSettings getProvisioningSettings() {
            return provisioningSettings;
        }

        public void setProvisioningSettings(ProvisioningSettings provisioningSettings) {
            this.provisioningSettings = provisioningSettings;
        }

        public CustomizationSettings getCustomizationSettings() {
            return customizationSettings;
        }

        public void setCustomizationSettings(CustomizationSettings customizationSettings) {
            this.customizationSettings = customizationSettings;
        }
    }

    /**
     * Every field here is required, and each integer field has a lower bound of 0. Only some
     * fields also have an upper bound, so the accepted range differs from field to field.
     */
    @Schema(description = "RDSH load balancer settings for the farm.",
            name = "CPFarmRDSHLoadBalancerSettingsUpdateSpec")
    public static class RDSHLoadBalancerSettings {

        /**
         * Required Boolean; null fails with include_session_count.null, while both true and false
         * pass.
         */
        @Schema(description = "Indicates whether to include session count for load balancing.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "true")
        @NotNull(message = "attr.inventory.farm.include_session_count.null")
        private Boolean includeSessionCount;

        /**
         * A percentage confined to 0–100 inclusive. For example, 0 and 100 pass, -1 fails with
         * min.error, 101 fails with max.error, and null fails with .null. Each out-of-range value
         * yields exactly one violation, since only one bound can be broken at a time.
         */
        @Schema(description = "Represents threshold of CPU usage, in percentage. If the value is 0, then this metric is not considered for load balancing. ",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "10")
        @Min(value = 0, message = "attr.inventory.farm.cpu_threshold.min.error")
        @Max(value = 100, message = "attr.inventory.farm.cpu_threshold.max.error")
        @NotNull(message = "attr.inventory.farm.cpu_threshold.null")
        private Integer cpuThreshold;

        /**
         * Same 0–100 percentage rule as cpuThreshold. A value of 55 passes, while 150 fails with
         * memory_threshold.max.error.
         */
        @Schema(description = "Represents threshold of memory usage, in percentage. If the value is 0, then this metric is not considered for load balancing. ",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "10")
        @Min(value = 0, message = "attr.inventory.farm.memory_threshold.min.error")
        @Max(value = 100, message = "attr.inventory.farm.memory_threshold.max.error")
        @NotNull(message = "attr.inventory.farm.memory_threshold.null")
        private Integer memoryThreshold;

        /**
         * Only a lower bound of 0 and non-null are enforced. There is no maximum, so any
         * non-negative int up to Integer.MAX_VALUE passes.
         */
        @Schema(description = "Represents the threshold of average number of both read and write requests that " +
                "were queued for the selected disk during the sample interval. If the value is 0, then this metric is not considered for load balancing. ",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "15")
        @Min(value = 0, message = "attr.inventory.farm.disk_queue_length_threshold.min.error")
        @NotNull(message = "attr.inventory.farm.disk_queue_length_threshold.null")
        private Integer diskQueueLengthThreshold;

        /**
         * Non-negative and required with no ceiling: 0 and 5000 both pass, and -1 fails with
         * disk_read_latency_threshold.min.error.
         */
        @Schema(description = "Represents the threshold of average time, in milliseconds, of a read of data from the disk. If the value is 0, then this metric is not considered for load balancing. ",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "10")
        @Min(value = 0, message = "attr.inventory.farm.disk_read_latency_threshold.min.error")
        @NotNull(message = "attr.inventory.farm.disk_read_latency_threshold.null")
        private Integer diskReadLatencyThreshold;

        /**
         * Same rules as the read-latency threshold: a required value of 0 or more with no upper
         * bound.
         */
        @Schema(description = "Represents the threshold of average time, in milliseconds, of a write of data to the disk. If the value is 0, then this metric is not considered for load balancing. ",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "15")
        @Min(value = 0, message = "attr.inventory.farm.disk_write_latency_threshold.min.error")
        @NotNull(message = "attr.inventory.farm.disk_write_latency_threshold.null")
        private Integer diskWriteLatencyThreshold;

        /**
         * Range 0–150 inclusive, a wider ceiling than the percentage thresholds. For example, 150
         * passes, 151 fails with max.error, and 0 passes.
         */
        @Schema(description = "Represents the maximum number of sessions that can concurrently log into each RDSH agent machine in the farm, " +
                "exempting reconnecting sessions.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "10")
        @Min(value = 0, message = "attr.inventory.farm.connecting_session_threshold.min.error")
        @Max(value = 150, message = "attr.inventory.farm.connecting_session_threshold.max.error")
        @NotNull(message = "attr.inventory.farm.connecting_session_threshold.null")
        private Integer connectingSessionThreshold;

        /**
         * Range 0–100 inclusive. No relation to loadIndexLbEnabled is checked, so a threshold is
         * still required and range-checked when that flag is false.
         */
        @Schema(description = "Represents the minimum load index at which each RDSH agent machine in the farm will start denying session logins, " +
                "exempting reconnecting sessions.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "20")
        @Min(value = 0, message = "attr.inventory.farm.load_index_threshold.min.error")
        @Max(value = 100, message = "attr.inventory.farm.load_index_threshold.max.error")
        @NotNull(message = "attr.inventory.farm.load_index_threshold.null")
        private Integer loadIndexThreshold;

        /**
         * Required Boolean. Its value does not relax any of the threshold constraints in this
         * class.
         */
        @Schema(description = "Indicates if load index based load balancing is enabled.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "true")
        @NotNull(message = "attr.inventory.farm.load_index_lb_enabled.null")
        private Boolean loadIndexLbEnabled;

        public Boolean getIncludeSessionCount() {
            return includeSessionCount;
        }

        public void setIncludeSessionCount(Boolean includeSessionCount) {
            this.includeSessionCount = includeSessionCount;
        }

        public Boolean getLoadIndexLbEnabled() {
            return loadIndexLbEnabled;
        }

        public void setLoadIndexLbEnabled(Boolean loadIndexLbEnabled) {
            this.loadIndexLbEnabled = loadIndexLbEnabled;
        }

        public Integer getLoadIndexThreshold() {
            return loadIndexThreshold;
        }

        public void setLoadIndexThreshold(Integer loadIndexThreshold) {
            this.loadIndexThreshold = loadIndexThreshold;
        }

        public Integer getConnectingSessionThreshold() {
            return connectingSessionThreshold;
        }

        public void setConnectingSessionThreshold(Integer connectingSessionThreshold) {
            this.connectingSessionThreshold = connectingSessionThreshold;
        }

        public Integer getDiskWriteLatencyThreshold() {
            return diskWriteLatencyThreshold;
        }

        public void setDiskWriteLatencyThreshold(Integer diskWriteLatencyThreshold) {
            this.diskWriteLatencyThreshold = diskWriteLatencyThreshold;
        }

        public Integer getDiskReadLatencyThreshold() {
            return diskReadLatencyThreshold;
        }

        public void setDiskReadLatencyThreshold(Integer diskReadLatencyThreshold) {
            this.diskReadLatencyThreshold = diskReadLatencyThreshold;
        }

        public Integer getDiskQueueLengthThreshold() {
            return diskQueueLengthThreshold;
        }

        public void setDiskQueueLengthThreshold(Integer diskQueueLengthThreshold) {
            this.diskQueueLengthThreshold = diskQueueLengthThreshold;
        }

        public Integer getMemoryThreshold() {
            return memoryThreshold;
        }

        public void setMemoryThreshold(Integer memoryThreshold) {
            this.memoryThreshold = memoryThreshold;
        }

        public Integer getCpuThreshold() {
            return cpuThreshold;
        }

        public void setCpuThreshold(Integer cpuThreshold) {
            this.cpuThreshold = cpuThreshold;
        }
    }

    @Schema(description = "Session settings related to the Farm.",
            name = "CPFarmSessionSettingsUpdateSpec")
    public static class FarmSessionSettings {

        /**
         * Required enum; a null value fails with disconnected_session_timeout_policy.null. An
         * unknown constant name would fail earlier, during JSON binding, before validation runs.
         */
        @Schema(description = "Log-off policy after disconnected session.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "NEVER")
        @NotNull(message = "attr.inventory.disconnected_session_timeout_policy.null")
        private InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy;

        /**
         * Optional. When present it must be at least 1, so 0 fails with min.error and 1 passes. A
         * null value passes even when the policy is AFTER, because no annotation links the two
         * fields.
         */
        @Schema(description = "Disconnected sessions timeout (in minutes). An empty disconnected session is logged off after the timeout. " +
                        "This is required if the disconnect_session_timeout_policy is set to AFTER.",
                example = "5")
        @Min(value = 1, message = "attr.inventory.disconnected_session_timeout_minutes.min.error")
        private Integer disconnectedSessionTimeoutMinutes;

        @Schema(description = "Application empty session timeout policy.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "AFTER")
        @NotNull(message = "attr.inventory.empty_session_timeout_policy.null")
        private InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy;

        /**
         * Minimum of 1 when present. The schema text mentions a default of 1, but no default is
         * assigned here, so an omitted value stays null after binding.
         */
        @Schema(description = "Application empty session timeout (in minutes). An empty session (that has no remote-able window) is disconnected after " +
                "the timeout. Default value is 1. This is required if the empty_session_timeout_policy is set to AFTER.",
                example = "5")
        @Min(value = 1, message = "attr.inventory.empty_session_timeout_minutes.min.error")
        private Integer emptySessionTimeoutMinutes;

        /**
         * The only field in this class with no constraint at all, so null, true and false all pass
         * validation.
         */
        @Schema(description = "Indicates whether the empty application sessions are logged off (true) or disconnected (false) after timeout.",
                example = "false")
        private Boolean logoffAfterTimeout;

        /**
         * Required enum. Its minutes counterpart below has a higher floor than the other timeouts.
         */
        @Schema(description = "Application pre-launch session timeout policy.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "AFTER")
        @NotNull(message = "attr.inventory.pre_launch_session_timeout_policy.null")
        private InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy;

        @Schema(description = "Application pre-launch session timeout (in minutes). A pre-launch session is disconnected after the timeout. ",
                example = "10")
        @Min(value = 10, message = "attr.inventory.pre_launch_session_timeout_minutes.min.error")
        private Integer preLaunchSessionTimeoutMinutes;

        /**
         * Required enum controlling how published application sessions time out. Null fails with
         * farm.session_timeout_policy.null.
         */
        @Schema(description = "Specifies the session timeout policy for the applications published from the Farm. This policy indicates whether the launched "+
                "application session is a forever application session or not.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "DEFAULT")
        @NotNull(message = "attr.inventory.farm.session_timeout_policy.null")
        private InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy;

        /**
         * Required Boolean; null is rejected, so clients must send an explicit false to leave
         * collaboration off.
         */
        @Schema(description = "Indicates whether session collaboration feature is enabled. Session collaboration allows a user to share their remote " +
                "session with other users.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "false")
        @NotNull (message = "attr.inventory.session_collaboration_enabled.null")
        private Boolean sessionCollaborationEnabled;

        public InventoryEnums.DisconnectedSessionTimeoutPolicy getDisconnectedSessionTimeoutPolicy() {
            return disconnectedSessionTimeoutPolicy;
        }

        public void setDisconnectedSessionTimeoutPolicy(InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy) {
            this.disconnectedSessionTimeoutPolicy = disconnectedSessionTimeoutPolicy;
        }

        public Integer getDisconnectedSessionTimeoutMinutes() {
            return disconnectedSessionTimeoutMinutes;
        }

        public void setDisconnectedSessionTimeoutMinutes(Integer disconnectedSessionTimeoutMinutes) {
            this.disconnectedSessionTimeoutMinutes = disconnectedSessionTimeoutMinutes;
        }

        public Boolean getLogoffAfterTimeout() {
            return logoffAfterTimeout;
        }

        public void setLogoffAfterTimeout(Boolean logoffAfterTimeout) {
            this.logoffAfterTimeout = logoffAfterTimeout;
        }

        public InventoryEnums.EmptySessionTimeoutPolicy getEmptySessionTimeoutPolicy() {
            return emptySessionTimeoutPolicy;
        }

        public void setEmptySessionTimeoutPolicy(InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy) {
            this.emptySessionTimeoutPolicy = emptySessionTimeoutPolicy;
        }

        public Integer getEmptySessionTimeoutMinutes() {
            return emptySessionTimeoutMinutes;
        }

        public void setEmptySessionTimeoutMinutes(Integer emptySessionTimeoutMinutes) {
            this.emptySessionTimeoutMinutes = emptySessionTimeoutMinutes;
        }

        public InventoryEnums.PreLaunchSessionTimeoutPolicy getPreLaunchSessionTimeoutPolicy() {
            return preLaunchSessionTimeoutPolicy;
        }

        public void setPreLaunchSessionTimeoutPolicy(InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy) {
            this.preLaunchSessionTimeoutPolicy = preLaunchSessionTimeoutPolicy;
        }

        public Integer getPreLaunchSessionTimeoutMinutes() {
            return preLaunchSessionTimeoutMinutes;
        }

        public void setPreLaunchSessionTimeoutMinutes(Integer preLaunchSessionTimeoutMinutes) {
            this.preLaunchSessionTimeoutMinutes = preLaunchSessionTimeoutMinutes;
        }

        public InventoryEnums.SessionTimeoutPolicy getSessionTimeoutPolicy() {
            return sessionTimeoutPolicy;
        }

        public void setSessionTimeoutPolicy(InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy) {
            this.sessionTimeoutPolicy = sessionTimeoutPolicy;
        }

        public Boolean getSessionCollaborationEnabled() {
            return sessionCollaborationEnabled;
        }

        public void setSessionCollaborationEnabled(Boolean sessionCollaborationEnabled) {
            this.sessionCollaborationEnabled = sessionCollaborationEnabled;
        }
    }

    /**
     * Mixes required fields (type, container, domain account, reuse flag) with unconstrained
     * optional strings. None of the optional strings depends on customizationType in any
     * annotation.
     */
    @Schema(description = "Customization settings for the automated farm.", name = "CPFarmCustomizationSettingsUpdateSpec")
    public static class CustomizationSettings {

        /**
         * Required enum. Its value does not make sysprepCustomizationSpecId mandatory in this
         * class, since that field carries no constraint.
         */
        @Schema(description = "Type of customization to use.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "SYS_PREP")
        @NotNull(message = "attr.inventory.customization_type.null")
        private FarmEnums.FarmCustomizationType customizationType;

        @Schema(description = "Applicable To : Full clone farms.<br>This is required for full clone farms. <br>Full Clone Active Directory container for ClonePrep and SysPrep respectively.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "CN=Computers")
        @NotBlank(message = "attr.inventory.ad_container_rdn.null")
        private String adContainerRdn;

        /**
         * Optional and limited to 256 characters. Null and the empty string pass, and 257
         * characters fail with the message key given here.
         */
        @Schema(description = "Applicable To: Automated farms.<br>Name of the AD Site.",
                example = "Default-First-Site-Name")
        @Size(max = 256, message = "attr.inventory.display_name.size.error")
        private String adSiteName;

        @Schema(description = "Applicable To :Automated farms.<br> This is required for automated farms.<br>This is the administrator which will add the machines to its domain upon creation.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        @NotNull(message = "attr.inventory.domain_account_id.null")
        private String domainAccountId;

        /**
         * Required Boolean; false and true both pass, and null fails with
         * reuse_pre_existing_accounts.null.
         */
        @Schema(description = "Indicates whether to allow the use of existing AD computer accounts when the VM names of " +
                "newly created clones match the existing computer account names.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "false")
        @NotNull(message = "attr.inventory.reuse_pre_existing_accounts.null")
        private Boolean reusePreExistingAccounts;

        /**
         * Unconstrained: null, empty or any text passes validation.
         */
        @Schema(description = "Compute profile to used.",
                example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String computeProfileId;

        /**
         * Carries no annotation, so it passes validation even when customizationType is SYS_PREP
         * and this value is null.
         */
        @Schema(description = "This is required when customization_type is set as SYS_PREP.<br>" +
                "Customization specification to use when Sysprep customization is requested.",
                example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String sysprepCustomizationSpecId;

        /**
         * Free text with no length or format check. The schema text says it is a path on the
         * parent machine, but no annotation enforces that.
         */
        @Schema(description = "Post synchronization script. Run a customization script on machines after they are created or recovered or a new image is pushed. " +
                "Provide the path to the script on the parent machine.",
                example = "postsync_script")
        private String postSynchronizationScriptName;

        /**
         * Kept as one string, so "p1 p2 p3" stays a single value; this class does no splitting
         * into separate arguments.
         */
        @Schema(description = "Post synchronization script parameters.",
                example = "p1 p2 p3")
        private String postSynchronizationScriptParameters;

        /**
         * Optional, unconstrained script path, documented the same way as the post-synchronization
         * script.
         */
        @Schema(description = "Power off script. Run a customization script on  machines before they are powered off. " +
                "Provide the path to the script on the parent machine.",
                example = "poweroff_script")
        private String powerOffScriptName;

        /**
         * Optional single parameter string, stored exactly as received with no splitting or
         * validation.
         */
        @Schema(description = "Power off script parameters.",
                example = "p1 p2 p3")
        private String powerOffScriptParameters;

        public FarmEnums.FarmCustomizationType getCustomizationType() {
            return customizationType;
        }

        public void setCustomizationType(FarmEnums.FarmCustomizationType customizationType) {
            this.customizationType = customizationType;
        }

        public String getAdContainerRdn() {
            return adContainerRdn;
        }

        public void setAdContainerRdn(String adContainerRdn) {
            this.adContainerRdn = adContainerRdn;
        }

        public String getAdSiteName() {
            return adSiteName;
        }

        public void setAdSiteName(String adSiteName) {
            this.adSiteName = adSiteName;
        }

        public String getDomainAccountId() {
            return domainAccountId;
        }

        public void setDomainAccountId(String domainAccountId) {
            this.domainAccountId = domainAccountId;
        }

        public Boolean getReusePreExistingAccounts() {
            return reusePreExistingAccounts;
        }

        public void setReusePreExistingAccounts(Boolean reusePreExistingAccounts) {
            this.reusePreExistingAccounts = reusePreExistingAccounts;
        }

        public String getComputeProfileId() {
            return computeProfileId;
        }

        public void setComputeProfileId(String computeProfileId) {
            this.computeProfileId = computeProfileId;
        }

        public String getSysprepCustomizationSpecId() {
            return sysprepCustomizationSpecId;
        }

        public void setSysprepCustomizationSpecId(String sysprepCustomizationSpecId) {
            this.sysprepCustomizationSpecId = sysprepCustomizationSpecId;
        }

        public String getPostSynchronizationScriptName() {
            return postSynchronizationScriptName;
        }

        public void setPostSynchronizationScriptName(String postSynchronizationScriptName) {
            this.postSynchronizationScriptName = postSynchronizationScriptName;
        }

        public String getPostSynchronizationScriptParameters() {
            return postSynchronizationScriptParameters;
        }

        public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters) {
            this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
        }

        public String getPowerOffScriptName() {
            return powerOffScriptName;
        }

        public void setPowerOffScriptName(String powerOffScriptName) {
            this.powerOffScriptName = powerOffScriptName;
        }

        public String getPowerOffScriptParameters() {
            return powerOffScriptParameters;
        }

        public void setPowerOffScriptParameters(String powerOffScriptParameters) {
            this.powerOffScriptParameters = powerOffScriptParameters;
        }
    }

    /**
     * Holds the provisioning flags and the two alternative naming blocks. The flags are mandatory,
     * while the naming blocks are optional and validated only when present.
     */
    @Schema(description = "Applicable To: Automated farm. <br>Capacity provider provisioning settings for Automated farm.",
            name = "CPFarmProvisioningSettingsUpdateSpec")
    public static class ProvisioningSettings {

        /**
         * Required Boolean; an omitted value is rejected instead of being read as false.
         */
        @Schema(description = "Indicates whether to enable provisioning immediately.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "true")
        @NotNull(message = "attr.inventory.enable_provisioning.null")
        private Boolean enableProvisioning;

        /**
         * Required Boolean, with the same null rule as enableProvisioning.
         */
        @Schema(description = "Indicates whether provisioning on all VMs stops on error. ",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "true")
        @NotNull(message = "attr.inventory.stop_provisioning_on_error.null")
        private Boolean stopProvisioningOnError;

        @Valid
        @Schema(description = "Applicable to : Automated farm. <br> Specifies the naming scheme for the automated farm. <br> This property is required if naming_method is set to PATTERN.")
        private FarmRDSServersPatternNamingSettings patternNamingSettings;

        /**
         * Optional. When present, its numUnassignedMachinesKeptPoweredOn must be non-null and at
         * least 1.
         */
        @Valid
        @Schema(description = "Applicable to : Automated desktop farm. <br> Specifies the naming scheme for the automated farm. <br> This property is required if naming_method is set to SPECIFIED.")
        private FarmRDSServersSpecifiedNamingSettings specifiedNamingSettings;

        public Boolean getEnableProvisioning() {
            return enableProvisioning;
        }

        public void setEnableProvisioning(Boolean enableProvisioning) {
            this.enableProvisioning = enableProvisioning;
        }

        public Boolean getStopProvisioningOnError() {
            return stopProvisioningOnError;
        }

        public void setStopProvisioningOnError(Boolean stopProvisioningOnError) {
            this.stopProvisioningOnError = stopProvisioningOnError;
        }

        public FarmRDSServersPatternNamingSettings getPatternNamingSettings() {
            return patternNamingSettings;
        }

        public void setPatternNamingSettings(FarmRDSServersPatternNamingSettings patternNamingSettings) {
            this.patternNamingSettings = patternNamingSettings;
        }

        public FarmRDSServersSpecifiedNamingSettings getSpecifiedNamingSettings() {
            return specifiedNamingSettings;
        }

        public void setSpecifiedNamingSettings(FarmRDSServersSpecifiedNamingSettings specifiedNamingSettings) {
            this.specifiedNamingSettings = specifiedNamingSettings;
        }

    }

    /**
     * Every field is required, and each is checked on its own. For example, minReadyVms = 7 with
     * maxNumberOfRdsServers = 5 passes, because no annotation compares the two.
     */
    @Schema(description = "RDS server naming Pattern settings for the farm",
            name = "CPFarmRDSServersPatternNamingSettingsUpdateSpec")
    public static class FarmRDSServersPatternNamingSettings {

        /**
         * Only blankness is checked: "vm-{n}-sales" passes, "" fails with naming_pattern.blank,
         * and a 40-character pattern also passes here. The 15-character machine-name limit and the
         * {n} token rules in the description are not applied by any annotation in this class.
         */
        @Schema(description = "Machines will be named according to the specified naming pattern.<br> By default, view manager appends a unique number to the specified pattern " +
                "to provide a unique name for each virtual machine. To place this unique number elsewhere in the pattern, use '{n}'. (For example: vm-{n}-sales.) " +
                "The unique number can also be made a fixed length. (For example: vm-{n:fixed=3}-sales will name VMs from vm-001-sales to vm-999-sales). " +
                "<br>Machine names are constrained to a maximum size of 15 characters including the unique number. " +
                "Therefore, care must be taken when choosing a pattern. If the maximum desktop size is 9 machines, " +
                "the pattern must be at most 14 characters. For 99 machines, 13 characters, for 999 machines, 12 characters. " +
                "For 9999 machines, 11 characters. If using a fixed size token, use a maximum of 14 characters for \"n=1\", " +
                "13 characters for \"n=2\", 12 characters for \"n=3\", and 11 characters for \"n=4\"." +
                "<br>If {n} is specified with no size, a size of 2 is automatically used and if no {} is specified, " +
                "{n=2} is automatically appended to the end of the pattern.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "vm-{n}-sales")
        @NotBlank(message = "attr.inventory.naming_pattern.blank")
        private String namingPattern;

        /**
         * Non-negative and required: 0 passes, -1 fails with min_ready_vms.min.error, and there is
         * no upper bound.
         */
        @Schema(description = "Minimum number of ready (provisioned) RDS Servers during Instant clone maintenance operations. " +
                "Use this setting to perform machine maintenance operations in a rolling fashion. " +
                "Increasing this count may decrease the concurrency for Instant clone maintenance operations for the automated farm. ",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "0")
        @Min(value = 0, message = "attr.inventory.min_ready_vms.min.error")
        @NotNull(message = "attr.inventory.min_ready_vms.null")
        private Integer minReadyVms;

        /**
         * At least 1 and required: 0 fails with max_number_of_rds_servers.min.error, 1 passes, and
         * there is no ceiling.
         */
        @Schema(description = "Maximum number of RDS Servers in the farm.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "5")
        @Min(value = 1, message = "attr.inventory.max_number_of_rds_servers.min.error")
        @NotNull(message = "attr.inventory.max_number_of_rds_servers.null")
        private Integer maxNumberOfRdsServers;

        public String getNamingPattern() {
            return namingPattern;
        }

        public void setNamingPattern(String namingPattern) {
            this.namingPattern = namingPattern;
        }

        public Integer getMinReadyVms() {
            return minReadyVms;
        }

        public void setMinReadyVms(Integer minReadyVms) {
            this.minReadyVms = minReadyVms;
        }

        public Integer getMaxNumberOfRdsServers() {
            return maxNumberOfRdsServers;
        }

        public void setMaxNumberOfRdsServers(Integer maxNumberOfRdsServers) {
            this.maxNumberOfRdsServers = maxNumberOfRdsServers;
        }
    }

    /**
     * Naming by an explicit list of machine names. Only the powered-on count is constrained; the
     * list and the maintenance flag accept any value, including null.
     */
    @Schema(description = "RDS server specific naming settings for the farm",
            name = "CPFarmRDSServersSpecificNamingSettingsUpdateSpec")
    public static class FarmRDSServersSpecifiedNamingSettings {

        /**
         * Unconstrained Boolean; null passes, so an omitted flag stays null rather than false.
         */
        @Schema(description = "Allows virtual machines to be customized manually before users can log in and access them. This mode must be exited manually.",
                example = "false")
        private Boolean startMachinesInMaintenanceMode;

        /**
         * Required with a floor of 1. No comparison with the size of specifiedNames is made here,
         * so a value of 3 with a two-name list passes validation.
         */
        @Schema(description = "Number of unassigned machines kept powered on. This property must be lesser than or equal to the number of specified names.",
                requiredMode = Schema.RequiredMode.REQUIRED,
                example = "1")
        @Min(value = 1, message = "attr.inventory.num_unassigned_machines_kept_powered_on.min.error")
        @NotNull(message = "attr.inventory.num_unassigned_machines_kept_powered_on.null")
        private Integer numUnassignedMachinesKeptPoweredOn;

        @Schema(description = "Specified names for the machines.")
        List<MachineSpecifiedName> specifiedNames;

        public Boolean getStartMachinesInMaintenanceMode() {
            return startMachinesInMaintenanceMode;
        }

        public void setStartMachinesInMaintenanceMode(Boolean startMachinesInMaintenanceMode) {
            this.startMachinesInMaintenanceMode = startMachinesInMaintenanceMode;
        }

        public Integer getNumUnassignedMachinesKeptPoweredOn() {
            return numUnassignedMachinesKeptPoweredOn;
        }

        public void setNumUnassignedMachinesKeptPoweredOn(Integer numUnassignedMachinesKeptPoweredOn) {
            this.numUnassignedMachinesKeptPoweredOn = numUnassignedMachinesKeptPoweredOn;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it alter this spec.
         */
        public List<MachineSpecifiedName> getSpecifiedNames() {
            return specifiedNames;
        }

        /**
         * Stores the caller's list reference without copying, so later changes to that list show
         * through here.
         */
        public void setSpecifiedNames(List<MachineSpecifiedName> specifiedNames) {
            this.specifiedNames = specifiedNames;
        }
    }
}
