package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.utils.ValidationGroups;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

/**
 * This class contains parameters to be specified when updating the farm.
 */
@Schema(description = "Information required to update a farm.")
public class FarmUpdateSpec {
   @Schema(description = "Display name of the farm.",
           required = true,
           example = "ManualFarm")
   @Size(
         max = 256,
         message = "attr.inventory.display_name.size.error")
   @NotBlank(
           message = "attr.inventory.display_name.blank")
   private String displayName;

   @Schema(description = "Access groups can organize the entities such as farms in the organization. " +
                         "They can also be used for delegated administration.",
           required = true,
           example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
   @NotBlank(message = "attr.inventory.access_group_id.blank")
   private String accessGroupId;

   @Schema(description = "Description of the farm.", example = "Farm Description")
   @Size(
         max = 1024,
         message = "attr.inventory.description.size.error")
   private String description;

   @Schema(description = "Indicates whether the farm is enabled for brokering.",
           required = true,
           example = "true")
   @NotNull(message = "attr.inventory.enabled.null")
   private Boolean enabled;

   /**
    * The value must be present and at least 0. Zero is the smallest value accepted, and there is
    * no upper bound.
    */
   @Schema(description = "The minimum number of machines that must be fully operational in order to avoid showing the farm in an error state. ",
         required = true,
         example = "0")
   @Min(
         value = 0,
         message = "attr.inventory.server_error_threshold.min.error")
   @NotNull(message = "attr.inventory.server_error_threshold.null")
   private Integer serverErrorThreshold;

   @Schema(description = "Session related settings for the Farm.", required = true)
   @Valid
   @NotNull(message = "attr.inventory.session_settings.null",
            groups = ValidationGroups.V2.class)
   private FarmSessionSettings sessionSettings;

   /**
    * This uses a Boolean wrapper so that omission is detected. The true or false value decides
    * whether loadBalancerSettings is needed, but that link is not validated here.
    */
   @Schema(description = "Indicates whether to use custom scripts for load balancing or not. ",
         required = true,
         example = "false")
   @NotNull(message = "attr.inventory.use_custom_script_for_load_balancing.null")
   private Boolean useCustomScriptForLoadBalancing;

   @Schema(description = "RDSH load balancer settings for the farm. This is required if use_custom_script_for_load_balancing is false.")
   @Valid
   private RDSHLoadBalancerSettings loadBalancerSettings;

   @Schema(description = "Display protocol settings for the farm.", required = true)
   @Valid
   @NotNull(message = "attr.inventory.display_protocol_settings.null")
   private FarmDisplayProtocolSettings displayProtocolSettings;

   @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.")
   @Valid
   private FarmAutomatedSettings automatedFarmSettings;

   /**
    * Get the display name of the farm.
    *
    * @return display name
    */
   public String getDisplayName() {
      return displayName;
   }

   /**
    * Set the display name of the farm.
    *
    * @param displayName display name
    */
   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   /**
    * Get the access group ID of the farm.
    *
    * @return access group ID
    */
   public String getAccessGroupId() {
      return accessGroupId;
   }

   /**
    * Set the access group ID of the farm.
    *
    * @param accessGroupId access group ID
    */
   public void setAccessGroupId(
         String accessGroupId) {
      this.accessGroupId = accessGroupId;
   }

   /**
    * Get the description of the farm.
    *
    * @return description
    */
   public String getDescription() {
      return description;
   }

   /**
    * Set the description of the farm.
    *
    * @param description description
    */
   public void setDescription(String description) {
      this.description = description;
   }

   /**
    * Check if the farm is enabled or disabled.
    *
    * @return enabled or disabled
    */
   public Boolean getEnabled() {
      return enabled;
   }

   /**
    * Set the enabled or disabled status of the farm.
    *
    * @param enabled enabled
    */
   public void setEnabled(Boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Get the server error threshold of the farm.
    *
    * @return server error threshold
    */
   public Integer getServerErrorThreshold() {
      return serverErrorThreshold;
   }

   /**
    * Set the server error threshold of the farm.
    *
    * @param serverErrorThreshold server error threshold
    */
   public void setServerErrorThreshold(Integer serverErrorThreshold) {
      this.serverErrorThreshold = serverErrorThreshold;
   }

   /**
    * Get the session settings of the farm.
    *
    * @return session settings
    */
   public FarmSessionSettings getSessionSettings() {
      return sessionSettings;
   }

   /**
    * Set the session settings of the farm.
    *
    * @param sessionSettings session settings
    */
   public void setSessionSettings(FarmSessionSettings sessionSettings) {
      this.sessionSettings = sessionSettings;
   }

   /**
    * Check if the farm is using a custom script for load balancing.
    *
    * @return true or false
    */
   public Boolean getUseCustomScriptForLoadBalancing() {
      return useCustomScriptForLoadBalancing;
   }

   /**
    * Set whether the farm is using a custom script for load balancing.
    *
    * @param useCustomScriptForLoadBalancing use custom script for load balancing
    */
   public void setUseCustomScriptForLoadBalancing(Boolean useCustomScriptForLoadBalancing) {
      this.useCustomScriptForLoadBalancing = useCustomScriptForLoadBalancing;
   }

   /**
    * Get the RDSH load balancer settings of the farm.
    *
    * @return RDSH load balancer settings.
    */
   public RDSHLoadBalancerSettings getLoadBalancerSettings() {
      return loadBalancerSettings;
   }

   /**
    * Set the RDSH load balancer settings of the farm.
    *
    * @param loadBalancerSettings RDSH load balancer settings
    */
   public void setLoadBalancerSettings(RDSHLoadBalancerSettings loadBalancerSettings) {
      this.loadBalancerSettings = loadBalancerSettings;
   }

   /**
    * Get the display protocol settings of the farm.
    *
    * @return display protocol settings
    */
   public FarmDisplayProtocolSettings getDisplayProtocolSettings() {
      return displayProtocolSettings;
   }

   /**
    * Set the display protocol settings of the farm.
    *
    * @param displayProtocolSettings display protocol settings
    */
   public void setDisplayProtocolSettings(FarmDisplayProtocolSettings displayProtocolSettings) {
      this.displayProtocolSettings = displayProtocolSettings;
   }

   /**
    * Get the automated farm settings of the farm.
    *
    * @return automated farm settings
    */
   public FarmAutomatedSettings getAutomatedFarmSettings() {
      return automatedFarmSettings;
   }

   /**
    * Set the automated farm settings of the farm.
    *
    * @param automatedFarmSettings automated farm settings
    */
   public void setAutomatedFarmSettings(
         FarmAutomatedSettings automatedFarmSettings) {
      this.automatedFarmSettings = automatedFarmSettings;
   }

   /**
    * Farm session settings.
    */
   @Schema(description = "Session settings related to the Farm.",
         name = "FarmSessionSettingsUpdateSpec")
   static public class FarmSessionSettings {
      /**
       * A policy is required, even though the matching minutes value is optional here.
       */
      @Schema(description = "Log-off policy after disconnected session.",
              required = true,
              example = "NEVER")
      @NotNull(message = "attr.inventory.disconnected_session_timeout_policy.null")
      private InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy;

      @Schema(description = "Disconnected sessions timeout (in minutes). An empty disconnected session is logged off after the timeout. This is required if the disconnect_session_timeout_policy is set to AFTER.",
            example = "5")
      @Min(
            value = 1,
            message = "attr.inventory.disconnected_session_timeout_minutes.min.error")
      private Integer disconnectedSessionTimeoutMinutes;

      /**
       * This policy is mandatory. Its minutes field and logoffAfterTimeout only describe what
       * happens under AFTER or IMMEDIATE.
       */
      @Schema(description = "Application empty session timeout policy.",
              required = true,
              example = "AFTER")
      @NotNull(message = "attr.inventory.empty_session_timeout_policy.null")
      private InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy;

      @Schema(description = "Application empty session timeout (in minutes). An empty session (that has no remote-able window) is disconnected after the timeout. This is required if the empty_session_timeout_policy is set to AFTER.",
              example = "5")
      @Min(
            value = 1,
            message = "attr.inventory.empty_session_timeout_minutes.min.error")
      private Integer emptySessionTimeoutMinutes;

      /**
       * This is a primitive boolean, so it can never be null. If the request leaves it out, the
       * initializer keeps it false, which means empty sessions are disconnected rather than logged
       * off. Changing it to Boolean would let a missing value reach callers as null.
       */
      @Schema(description = "Indicates whether the empty application sessions are logged off (true) or disconnected (false) after timeout. Default value is false if emptySessionTimeoutPolicy is set to AFTER or IMMEDIATE ",
            example = "false")
      private boolean logoffAfterTimeout = false;

      /**
       * There is no not-null rule, so this policy may be omitted even though the other two
       * policies in this class are mandatory.
       */
      @Schema(description = "Application pre-launch session timeout policy.",
            example = "AFTER")
      private InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy;

      @Schema(description = "Application pre-launch session timeout (in minutes). A pre-launch session is disconnected after the timeout.This is required if pre_launch_session_timeout_policy is set to AFTER.",
              example = "10")
      @Min(
            value = 10,
            message = "attr.inventory.pre_launch_session_timeout_minutes.min.error")
      private Integer preLaunchSessionTimeoutMinutes;

      /**
       * Get the disconnected session timeout policy of the farm.
       *
       * @return disconnected session timeout policy
       */
      public InventoryEnums.DisconnectedSessionTimeoutPolicy getDisconnectedSessionTimeoutPolicy() {
         return disconnectedSessionTimeoutPolicy;
      }

      /**
       * Set the disconnected session timeout policy of the farm.
       *
       * @param disconnectedSessionTimeoutPolicy disconnected session timeout policy
       */
      public void setDisconnectedSessionTimeoutPolicy(
            InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy) {
         this.disconnectedSessionTimeoutPolicy = disconnectedSessionTimeoutPolicy;
      }

      /**
       * Get the disconnected session timeout minutes of the farm.
       *
       * @return disconnected session timeout minutes
       */
      public Integer getDisconnectedSessionTimeoutMinutes() {
         return disconnectedSessionTimeoutMinutes;
      }

      /**
       * Set the disconnected session timeout minutes of the farm.
       *
       * @param disconnectedSessionTimeoutMinutes disconnected session timeout minutes
       */
      public void setDisconnectedSessionTimeoutMinutes(Integer disconnectedSessionTimeoutMinutes) {
         this.disconnectedSessionTimeoutMinutes = disconnectedSessionTimeoutMinutes;
      }

      /**
       * Get the empty session timeout policy of the farm.
       *
       * @return the empty session timeout policy
       */
      public InventoryEnums.EmptySessionTimeoutPolicy getEmptySessionTimeoutPolicy() {
         return emptySessionTimeoutPolicy;
      }

      /**
       * Set the empty session timeout policy of the farm.
       *
       * @param emptySessionTimeoutPolicy empty session timeout policy
       */
      public void setEmptySessionTimeoutPolicy(
            InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy) {
         this.emptySessionTimeoutPolicy = emptySessionTimeoutPolicy;
      }

      /**
       * Get the empty session timeout minutes of the farm.
       *
       * @return empty session timeout minutes
       */
      public Integer getEmptySessionTimeoutMinutes() {
         return emptySessionTimeoutMinutes;
      }

      /**
       * Set the empty session timeout minutes of the farm.
       *
       * @param emptySessionTimeoutMinutes empty session timeout minutes
       */
      public void setEmptySessionTimeoutMinutes(Integer emptySessionTimeoutMinutes) {
         this.emptySessionTimeoutMinutes = emptySessionTimeoutMinutes;
      }

      /**
       * Get log-off action after timeout.
       *
       * @return true if the session will be logged off after timeout elapsed, false if is disconnected.
       */
      public boolean getLogoffAfterTimeout() {
         // This always returns a non-null value, because the field is primitive.
         return logoffAfterTimeout;
      }

      /**
       * Set log-off action after timeout.
       *
       * @param logoffAfterTimeout specify if the session will be logged off after timeout
       */
      public void setLogoffAfterTimeout(boolean logoffAfterTimeout) {
         this.logoffAfterTimeout = logoffAfterTimeout;
      }

      /**
       * Get the pre launch session timeout policy of the farm.
       *
       * @return the pre launch session timeout policy
       */
      public InventoryEnums.PreLaunchSessionTimeoutPolicy getPreLaunchSessionTimeoutPolicy() {
         return preLaunchSessionTimeoutPolicy;
      }

      /**
       * Set the pre launch session timeout policy of the farm.
       *
       * @param preLaunchSessionTimeoutPolicy pre launch session timeout policy
       */
      public void setPreLaunchSessionTimeoutPolicy(InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy) {
         this.preLaunchSessionTimeoutPolicy = preLaunchSessionTimeoutPolicy;
      }

      /**
       * Get the pre launch session timeout minutes of the farm.
       *
       * @return pre launch session timeout minutes
       */
      public Integer getPreLaunchSessionTimeoutMinutes() {
         return preLaunchSessionTimeoutMinutes;
      }

      /**
       * Set the pre launch session timeout minutes of the farm.
       *
       * @param preLaunchSessionTimeoutMinutes pre launch session timeout minutes
       */
      public void setPreLaunchSessionTimeoutMinutes(Integer preLaunchSessionTimeoutMinutes) {
         this.preLaunchSessionTimeoutMinutes = preLaunchSessionTimeoutMinutes;
      }
   }

   /**
    * Farm RDSH load balancer settings.
    */
   @Schema(description = "RDSH load balancer settings for the farm. This is required if use_custom_script_for_load_balancing is false.",
         name = "RDSHLoadBalancerSettingsUpdateSpec")
   static public class RDSHLoadBalancerSettings {
      @Schema(description = "Indicates whether to include session count for load balancing.",
              required = true,
              example = "true")
      @NotNull(message = "attr.inventory.farm.include_session_count.null")
      private Boolean includeSessionCount;

      @Schema(description = "Represents threshold of CPU usage, in percentage. If the value is 0, then this metric is not considered for load balancing.",
            required = true,
            example = "10")
      @Min(
            value = 0,
            message = "attr.inventory.farm.cpu_threshold.min.error")
      @Max(
            value = 100,
            message = "attr.inventory.farm.cpu_threshold.max.error")
      @NotNull(message = "attr.inventory.farm.cpu_threshold.null")
      private Integer cpuThreshold;

      /**
       * Like the CPU threshold, this is a percentage from 0 to 100, where 0 disables the metric.
       * Both bounds and the not-null rule each report their own message key.
       */
      @Schema(description = "Represents threshold of memory usage, in percentage. If the value is 0, then this metric is not considered for load balancing. ",
            required = true,
            example = "10")
      @Min(
            value = 0,
            message = "attr.inventory.farm.memory_threshold.min.error")
      @Max(
            value = 100,
            message = "attr.inventory.farm.memory_threshold.max.error")
      @NotNull(message = "attr.inventory.farm.memory_threshold.null")
      private Integer memoryThreshold;

      /**
       * This field has a lower bound of 0 only and no upper bound, so any non-negative int is
       * accepted. A value of 0 excludes the metric from load balancing.
       */
      @Schema(description = "Represents the threshold of average number of both read and write requests that were queued for the selected disk during the sample interval. If the value is 0, then this metric is not considered for load balancing. ",
            required = true,
            example = "15")
      @Min(
            value = 0,
            message = "attr.inventory.farm.disk_queue_length_threshold.min.error")
      @NotNull(message = "attr.inventory.farm.disk_queue_length_threshold.null")
      private Integer diskQueueLengthThreshold;

      /**
       * This is a latency in milliseconds with only a lower bound of 0. A value of 0 disables the
       * metric, and a missing value is rejected.
       */
      @Schema(description = "Represents the threshold of average time, in milliseconds, of a read of data from the disk. If the value is 0, then this metric is not considered for load balancing.",
            required = true,
            example = "10")
      @Min(
            value = 0,
            message = "attr.inventory.farm.disk_read_latency_threshold.min.error")
      @NotNull(message = "attr.inventory.farm.disk_read_latency_threshold.null")
      private Integer diskReadLatencyThreshold;

      /**
       * This is a write latency in milliseconds with the same rules as the read latency: it must
       * be 0 or more, 0 disables the metric, and it must not be null.
       */
      @Schema(description = "Represents the threshold of average time, in milliseconds, of a write of data to the disk. If the value is 0, then this metric is not considered for load balancing. ",
            required = true,
            example = "15")
      @Min(
            value = 0,
            message = "attr.inventory.farm.disk_write_latency_threshold.min.error")
      @NotNull(message = "attr.inventory.farm.disk_write_latency_threshold.null")
      private Integer diskWriteLatencyThreshold;

      /**
       * Check if include session count for load balancing.
       *
       * @return true or false
       */
      public Boolean getIncludeSessionCount() {
         return includeSessionCount;
      }

      /**
       * Set whether include session count for load balancing.
       *
       * @param includeSessionCount include session count for load balancing
       */
      public void setIncludeSessionCount(Boolean includeSessionCount) {
         this.includeSessionCount = includeSessionCount;
      }

      /**
       * Get the CPU threshold for load balancing. If the value is 0, then this metric is
       * not considered for load balancing.
       *
       * @return CPU usage threshold
       */
      public Integer getCpuThreshold() {
         return cpuThreshold;
      }

      /**
       * Set the CPU threshold for load balancing. If the value is 0, then this metric is
       * not considered for load balancing.
       *
       * @param cpuThreshold CPU usage threshold
       */
      public void setCpuThreshold(Integer cpuThreshold) {
         this.cpuThreshold = cpuThreshold;
      }

      /**
       * Get the memory threshold for load balancing. If the value is 0, then this metric is not considered for load balancing.
       * 
       * @return memory usage threshold
       */
      public Integer getMemoryThreshold() {
         return memoryThreshold;
      }

      /**
       * Set the memory threshold for load balancing. If the value is 0, then this metric is not considered for load balancing.
       * 
       * @param memoryThreshold memory usage threshold
       */
      public void setMemoryThreshold(Integer memoryThreshold) {
         this.memoryThreshold = memoryThreshold;
      }

      /**
       * Get the disk queue length threshold for load balancing. If the value is 0, then this metric is not considered for load balancing.
       * 
       * @return disk queue length
       */
      public Integer getDiskQueueLengthThreshold() {
         return diskQueueLengthThreshold;
      }

      /**
       * Set the disk queue length threshold for load balancing. If the value is 0, then this metric is not considered for load balancing.
       * 
       * @param diskQueueLengthThreshold disk queue length
       */
      public void setDiskQueueLengthThreshold(Integer diskQueueLengthThreshold) {
         this.diskQueueLengthThreshold = diskQueueLengthThreshold;
      }

      /**
       * Get the disk read latency threshold for load balancing. If the value is 0, then this metric is not considered for load balancing.
       * 
       * @return disk read latency
       */
      public Integer getDiskReadLatencyThreshold() {
         return diskReadLatencyThreshold;
      }

      /**
       * Set the disk read latency threshold for load balancing. If the value is 0, then this metric is not considered for load balancing.
       * 
       * @param diskReadLatencyThreshold disk read latency
       */
      public void setDiskReadLatencyThreshold(Integer diskReadLatencyThreshold) {
         this.diskReadLatencyThreshold = diskReadLatencyThreshold;
      }

      /**
       * Get the disk write latency threshold for load balancing. If the value is 0, then this metric is not considered for load balancing.
       * 
       * @return disk write latency
       */
      public Integer getDiskWriteLatencyThreshold() {
         return diskWriteLatencyThreshold;
      }

      /**
       * Set the disk write latency threshold for load balancing. If the value is 0, then this metric is not considered for load balancing.
       * 
       * @param diskWriteLatencyThreshold disk write latency
       */
      public void setDiskWriteLatencyThreshold(Integer diskWriteLatencyThreshold) {
         this.diskWriteLatencyThreshold = diskWriteLatencyThreshold;
      }
   }

   /**
    * Farm display protocol settings.
    */
   @Schema(description = "Display protocol settings for the farm.",
           name = "FarmDisplayProtocolSettingsUpdateSpec")
   static public class FarmDisplayProtocolSettings {
      @Schema(description = "Indicates whether the users can choose the protocol.",
              required = true,
              example = "true")
      @NotNull(message = "attr.inventory.allow_users_to_choose_protocol.null")
      private Boolean allowUsersToChooseProtocol;

      /**
       * This is required even when users are allowed to choose the protocol.
       */
      @Schema(description = "Indicates default server display protocol, when user is not allowed to choose protocol." +
                            "Farms support PCOIP, RDP and BLAST.",
              required = true,
              example = "PCOIP")
      @NotNull(message = "attr.inventory.default_display_protocol.null")
      private InventoryEnums.DisplayProtocol defaultDisplayProtocol;

      @Schema(description = "Indicates whether session collaboration feature is enabled. " +
                            "Session collaboration allows a user to share their remote session with other users.",
              required = true,
              example = "false")
      @NotNull(message = "attr.inventory.session_collaboration_enabled.null")
      private Boolean sessionCollaborationEnabled;

      /**
       * Check if the users can choose the protocol.
       *
       * @return true or false
       */
      public Boolean getAllowUsersToChooseProtocol() {
         return allowUsersToChooseProtocol;
      }

      /**
       * Set whether the users can choose the protocol.
       *
       * @param allowUsersToChooseProtocol allow users to choose protocol
       */
      public void setAllowUsersToChooseProtocol(Boolean allowUsersToChooseProtocol) {
         this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
      }

      /**
       * Get the default display protocol of the farm.
       *
       * @return default display protocol
       */
      public InventoryEnums.DisplayProtocol getDefaultDisplayProtocol() {
         return defaultDisplayProtocol;
      }

      /**
       * Set the default display protocol of the farm.
       *
       * @param defaultDisplayProtocol default display protocol
       */
      public void setDefaultDisplayProtocol(InventoryEnums.DisplayProtocol defaultDisplayProtocol) {
         this.defaultDisplayProtocol = defaultDisplayProtocol;
      }

      /**
       * Check if session collaboration is enabled.
       *
       * @return true or false
       */
      public Boolean getSessionCollaborationEnabled() {
         return sessionCollaborationEnabled;
      }

      /**
       * Set whether session collaboration is enabled.
       *
       * @param sessionCollaborationEnabled session collaboration enabled
       */
      public void setSessionCollaborationEnabled(Boolean sessionCollaborationEnabled) {
         this.sessionCollaborationEnabled = sessionCollaborationEnabled;
      }
   }

   /**
    * Automated farm settings. Required if type is set to "AUTOMATED".
    */
   @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.",
           name = "FarmAutomatedSettingsUpdateSpec")
   static public class FarmAutomatedSettings {
      /**
       * This is a wrapper type, so an omitted value is rejected instead of becoming false.
       */
      @Schema(description = "Indicates whether to enable provisioning immediately.",
              required = true,
              example = "true")
      @NotNull(message = "attr.inventory.enable_provisioning.null")
      private Boolean enableProvisioning;

      @Schema(description = "Indicates whether provisioning on all VMs stops on error.",
              required = true,
              example = "true")
      @NotNull(message = "attr.inventory.stop_provisioning_on_error.null")
      private Boolean stopProvisioningOnError;

      @Schema(description = "Specifies the naming scheme for the RDS Servers in the automated farm.",
              required = true)
      @Valid
      @NotNull(message = "attr.inventory.pattern_naming_settings.null")
      private FarmRDSServersPatternNamingSettings patternNamingSettings;

      /**
       * The value must be present and at least 0. Zero is allowed, and there is no upper bound
       * relative to the farm size.
       */
      @Schema(description = "Minimum number of ready (provisioned) RDS Servers during Instant clone maintenance operations. " +
                            "Use this setting to perform machine maintenance operations in a rolling fashion. " +
                            "Increasing this count may decrease the concurrency for Instant clone maintenance operations " +
                            "for the automated farm. ",
              required = true,
              example = "0")
      @Min(
            value = 0,
            message = "attr.inventory.min_ready_vms.min.error")
      @NotNull(message = "attr.inventory.min_ready_vms.null")
      private Integer minReadyVms;

      @Schema(description = "Virtual center entities used for provisioning.",
              required = true)
      @Valid
      @NotNull(message = "attr.inventory.provisioning_settings.null")
      private FarmProvisioningSettings provisioningSettings;

      @Schema(description = "Virtual Center storage settings.",
              required = true)
      @Valid
      @NotNull(message = "attr.inventory.storage_settings.null")
      private FarmStorageSettings storageSettings;

      @Schema(description = "Network interface card settings for RDS Servers provisioned for this farm. " +
                            "A NIC may appear at most once in these settings and must be present on this " +
                            "RDS Server's parent's snapshot. Not all NICs need be configured. Any that are not " +
                            "will use default settings.")
      @Valid
      private List<FarmNetworkInterfaceCardSettings> nics;

      /**
       * This is required. Its allowed values come from FarmEnums.FarmTransparentPageSharingScope.
       */
      @Schema(description = "Transparent page sharing scope for the farm.",
              required = true,
              example = "VM")
      @NotNull(message = "attr.inventory.transparent_page_sharing_scope.null")
      private FarmEnums.FarmTransparentPageSharingScope transparentPageSharingScope;

      @Schema(description = "Customization settings for this automated farm.",
              required = true)
      @Valid
      @NotNull(message = "attr.inventory.customization_settings.null",
               groups = ValidationGroups.V1.class)
      private FarmCustomizationSettings customizationSettings;

      @Schema(description = "RDS Server type for max sessions.",
              required = true,
              example = "LIMITED")
      @NotNull(message = "attr.inventory.max_session_type.null")
      private RDSServerEnums.MaxSessionType maxSessionType;

      @Schema(description = "Maximum number of sessions allowed for RDS Server. " +
                            "This is required if max_session_type is set to LIMITED.",
            example = "50")
      @Min(
            value = 1,
            message = "attr.inventory.max_sessions.min.error")
      private Integer maxSessions;

      /**
       * Check if provisioning will enable immediately.
       *
       * @return enable or not
       */
      public Boolean getEnableProvisioning() {
         return enableProvisioning;
      }

      /**
       * Set whether provisioning will enable immediately.
       *
       * @param enableProvisioning enable or not
       */
      public void setEnableProvisioning(Boolean enableProvisioning) {
         this.enableProvisioning = enableProvisioning;
      }

      /**
       * Check if provisioning on all VMs stops on error.
       *
       * @return stop or not
       */
      public Boolean getStopProvisioningOnError() {
         return stopProvisioningOnError;
      }

      /**
       * Set whether provisioning on all VMs stops on error.
       *
       * @param stopProvisioningOnError stop or not
       */
      public void setStopProvisioningOnError(Boolean stopProvisioningOnError) {
         this.stopProvisioningOnError = stopProvisioningOnError;
      }

      /**
       * Get the RDS server pattern naming setting of the farm.
       *
       * @return RDS server pattern naming setting
       */
      public FarmRDSServersPatternNamingSettings getPatternNamingSettings() {
         return patternNamingSettings;
      }

      /**
       * Set the RDS server pattern naming setting of the farm.
       *
       * @param patternNamingSettings RDS server pattern naming setting
       */
      public void setPatternNamingSettings(
            FarmRDSServersPatternNamingSettings patternNamingSettings) {
         this.patternNamingSettings = patternNamingSettings;
      }

      /**
       * Get the minimum ready or provisioned VMs count of the farm.
       *
       * @return minimum ready VMs count
       */
      public Integer getMinReadyVms() {
         return minReadyVms;
      }

      /**
       * Set the minimum ready or provisioned VMs count of the farm.
       *
       * @param minReadyVms minimum ready VMs count
       */
      public void setMinReadyVms(Integer minReadyVms) {
         this.minReadyVms = minReadyVms;
      }

      /**
       * Get the provisioning settings of the farm.
       *
       * @return provisioning settings
       */
      public FarmProvisioningSettings getProvisioningSettings() {
         return provisioningSettings;
      }

      /**
       * Set the provisioning settings of the farm.
       *
       * @param provisioningSettings provisioning settings
       */
      public void setProvisioningSettings(FarmProvisioningSettings provisioningSettings) {
         this.provisioningSettings = provisioningSettings;
      }

      /**
       * Get the storage settings of the farm.
       *
       * @return storage settings
       */
      public FarmStorageSettings getStorageSettings() {
         return storageSettings;
      }

      /**
       * Set the storage settings of the farm.
       *
       * @param storageSettings storage settings
       */
      public void setStorageSettings(FarmStorageSettings storageSettings) {
         this.storageSettings = storageSettings;
      }

      /**
       * Get the NIC settings of the farm.
       *
       * @return NIC settings
       */
      public List<FarmNetworkInterfaceCardSettings> getNics() {
         // This returns the stored list itself and not a copy. Changes made by the caller
         // therefore show up in this object.
         return nics;
      }

      /**
       * Set the NIC settings of the farm.
       *
       * @param nics NIC settings
       */
      public void setNics(List<FarmNetworkInterfaceCardSettings> nics) {
         // The list is stored by reference without copying, so later changes to the caller's list
         // change this object.
         this.nics = nics;
      }

      /**
       * Get the transparent page sharing scope of the farm.
       *
       * @return transparent page sharing scope
       */
      public FarmEnums.FarmTransparentPageSharingScope getTransparentPageSharingScope() {
         return transparentPageSharingScope;
      }

      /**
       * Set the transparent page sharing scope of the farm.
       *
       * @param transparentPageSharingScope transparent page sharing scope
       */
      public void setTransparentPageSharingScope(FarmEnums.FarmTransparentPageSharingScope transparentPageSharingScope) {
         this.transparentPageSharingScope = transparentPageSharingScope;
      }

      /**
       * Get the customization settings of the farm.
       *
       * @return customization settings
       */
      public FarmCustomizationSettings getCustomizationSettings() {
         return customizationSettings;
      }

      /**
       * Set the customization settings of the farm.
       *
       * @param customizationSettings customization settings
       */
      public void setCustomizationSettings(FarmCustomizationSettings customizationSettings) {
         this.customizationSettings = customizationSettings;
      }

      /**
       * Get the max session type of the farm.
       *
       * @return max session type
       */
      public RDSServerEnums.MaxSessionType getMaxSessionType() {
         return maxSessionType;
      }

      /**
       * Set the max session type of the farm.
       *
       * @param maxSessionType max session type
       */
      public void setMaxSessionType(RDSServerEnums.MaxSessionType maxSessionType) {
         this.maxSessionType = maxSessionType;
      }

      /**
       * Get the maximum number of sessions allowed for RDS Server.
       * 
       * @return maximum number of sessions allowed for RDS Server
       */
      public Integer getMaxSessions() {
         return maxSessions;
      }

      /**
       * Set the maximum number of sessions allowed for RDS Server. This is required if max_session_type is set to LIMITED.
       * 
       * @param maxSessions maximum number of sessions allowed for RDS Server
       */
      public void setMaxSessions(Integer maxSessions) {
         this.maxSessions = maxSessions;
      }
   }

   /**
    * RDS Server naming pattern settings.
    */
   @Schema(description = "RDS server naming Pattern settings for the farm.",
         name = "FarmRDSServersPatternNamingSettingsUpdateSpec")
   static public class FarmRDSServersPatternNamingSettings {
      @Schema(description = "RDS Servers will be named according to the specified naming pattern. " +
                            "By default, Horizon appends a unique number to the specified pattern " +
                            "to provide a unique name for each RDS Server. To place this unique number elsewhere " +
                            "in the pattern, use '{n}'. (For example: rds-{n}-sales.) The unique number can also be " +
                            "made a fixed length. (For example: rds-{n:fixed=3}-sales will name RDS Servers from " +
                            "rds-001-sales to rds-999-sales).<br>RDS Server names are constrained to a maximum " +
                            "size of 15 characters including the unique number. Therefore, care must be taken " +
                            "when choosing a pattern. If the maximum farm size is 9 RDS servers, the pattern " +
                            "must be at most 14 characters. For 99 RDS servers, 13 characters, for 999 RDS servers, " +
                            "12 characters. For 9999 RDS servers, 11 characters. If using a fixed size token, " +
                            "use a maximum of 14 characters for \"n=1\", 13 characters for \"n=2\", " +
                            "12 characters for \"n=3\", and 11 characters for \"n=4\". If {n} is specified with " +
                            "no size, a size of 2 is automatically used and if no {} is specified, {n=2} is " +
                            "automatically appended to the end of the pattern.<br>This property must contain only " +
                            "alphanumerics and dashes. It must contain at least one alpha character. It may also " +
                            "optionally contain a numeric placement token {n} or {n:fixed=#}. If the pattern does " +
                            "not specify the numeric placement token, the maximum length is 14 characters.",
              required = true,
              example = "vm-{n}-sales")
      @NotBlank(message = "attr.inventory.naming_pattern.blank")
      private String namingPattern;

      /**
       * This value must be present and at least 1, so 0 servers is rejected. It also sets the
       * digit count that the naming-pattern length must leave room for.
       */
      @Schema(description = "Maximum number of RDS Servers in the farm.",
              required = true,
              example = "5")
      @Min(
            value = 1,
            message = "attr.inventory.max_number_of_rds_servers.min.error")
      @NotNull(message = "attr.inventory.max_number_of_rds_servers.null")
      private Integer maxNumberOfRdsServers;

      /**
       * Get the naming pattern of the farm.
       *
       * @return naming pattern
       */
      public String getNamingPattern() {
         return namingPattern;
      }

      /**
       * Set the naming pattern of the farm.
       *
       * @param namingPattern naming pattern
       */
      public void setNamingPattern(String namingPattern) {
         this.namingPattern = namingPattern;
      }

      /**
       * Get the maximum number of RDS Servers of the farm.
       *
       * @return maximum number of RDS Servers
       */
      public Integer getMaxNumberOfRdsServers() {
         return maxNumberOfRdsServers;
      }

      /**
       * Set the maximum number of RDS Servers of the farm.
       *
       * @param maxNumberOfRdsServers maximum number of RDS Servers
       */
      public void setMaxNumberOfRdsServers(Integer maxNumberOfRdsServers) {
         this.maxNumberOfRdsServers = maxNumberOfRdsServers;
      }
   }

   /**
    * Vcenter entities used for provisioning.
    */
   @Schema(description = "Virtual center provisioning settings for the farm.",
         name = "FarmProvisioningSettingsUpdateSpec")
   static public class FarmProvisioningSettings {
      @Schema(description = "Host or cluster where the machines are deployed in. For Instant clone farms " +
                            "it can be only be a cluster id. This can be modified only if there are no current " +
                            "operations ( operation is NONE).",
              required = true,
              example = "domain-s425")
      @NotBlank(message = "attr.inventory.host_or_cluster_id.blank")
      private String hostOrClusterId;

      @Schema(description = "Resource pool to deploy the RDS Servers.",
              required = true,
              example = "resgroup-1")
      @NotBlank(message = "attr.inventory.resource_pool_id.blank")
      private String resourcePoolId;

      /**
       * Get the host cluster id of the VCenter.
       *
       * @return host cluster id
       */
      public String getHostOrClusterId() {
         return hostOrClusterId;
      }

      /**
       * Set the host cluster id of the VCenter.
       *
       * @param hostOrClusterId host cluster id
       */
      public void setHostOrClusterId(String hostOrClusterId) {
         this.hostOrClusterId = hostOrClusterId;
      }

      /**
       * Get the resource pool id of the VCenter.
       *
       * @return resource pool id
       */
      public String getResourcePoolId() {
         return resourcePoolId;
      }

      /**
       * Set the resource pool id of the VCenter.
       *
       * @param resourcePoolId resource pool id
       */
      public void setResourcePoolId(String resourcePoolId) {
         this.resourcePoolId = resourcePoolId;
      }
   }

   /**
    * Vcenter storage settings.
    */
   @Schema(description = "Virtual center storage settings for the farm.",
         name = "FarmStorageSettingsUpdateSpec")
   static public class FarmStorageSettings {
      @Schema(description = "List of IDs of the datastore used to store the RDS Server. " +
                            "This can be modified only if there are no current " +
                            "operations ( operation is NONE).",
              required = true)
      @Valid
      @NotNull(message = "attr.inventory.datastores.null")
      private List<FarmDatastoreSettings> datastores;

      @JsonIgnore
      private Boolean useVsan;

      @JsonIgnore
      private Boolean useSeparateDatastoresReplicaAndOsDisks;

      @Schema(description = "Datastore to store replica disks for instant clone machines. " +
                            "This is required if use_separate_datastores_replica_and_os_disks " +
                            "is set to true. This can be modified only if there are no current " +
                            "operations ( operation is NONE).",
            example = "datastore-1")
      private String replicaDiskDatastoreId;

      @JsonIgnore
      private String replicaDataStorePath;

      /**
       * Get the list of datastores of the VCenter.
       *
       * @return list of datastores
       */
      public List<FarmDatastoreSettings> getDatastores() {
         // The stored list is returned directly, so changes made through it affect this object.
         return datastores;
      }

      /**
       * Set the list of datastores of the VCenter.
       *
       * @param datastores list of datastores
       */
      public void setDatastores(List<FarmDatastoreSettings> datastores) {
         // The argument is kept by reference and not copied.
         this.datastores = datastores;
      }

      /**
       * Check whether use vSAN or not.
       *
       * @return use vSAN or not
       */
      public Boolean getUseVsan() {
         return useVsan;
      }

      /**
       * Set whether use vSAN or not.
       *
       * @param useVsan use vSAN or not
       */
      public void setUseVsan(Boolean useVsan) {
         this.useVsan = useVsan;
      }

      /**
       * Check whether use separate datastores for replica and OS disks or not.
       *
       * @return use separate datastores or not
       */
      public Boolean getUseSeparateDatastoresReplicaAndOsDisks() {
         return useSeparateDatastoresReplicaAndOsDisks;
      }

      /**
       * Set whether use separate datastores for replica and OS disks or not.
       *
       * @param useSeparateDatastoresReplicaAndOsDisks use separate datastores for replica and OS disks or not
       */
      public void setUseSeparateDatastoresReplicaAndOsDisks(Boolean useSeparateDatastoresReplicaAndOsDisks) {
         this.useSeparateDatastoresReplicaAndOsDisks = useSeparateDatastoresReplicaAndOsDisks;
      }

      /**
       * Get the ID of the replica disk datastore.
       *
       * @return replica disk datastore ID
       */
      public String getReplicaDiskDatastoreId() {
         return replicaDiskDatastoreId;
      }

      /**
       * Set the ID of the replica disk datastore.
       *
       * @param replicaDiskDatastoreId replica disk datastore ID
       */
      public void setReplicaDiskDatastoreId(String replicaDiskDatastoreId) {
         this.replicaDiskDatastoreId = replicaDiskDatastoreId;
      }

      /**
       * Get the datastore path of the replica disk.
       *
       * @return replica disk datastore path
       */
      public String getReplicaDataStorePath() {
         return replicaDataStorePath;
      }

      /**
       * Set the datastore path of the replica disk.
       *
       * @param replicaDataStorePath replica disk datastore path
       */
      public void setReplicaDataStorePath(String replicaDataStorePath) {
         this.replicaDataStorePath = replicaDataStorePath;
      }
   }

   /**
    * Vcenter NIC settings.
    */
   @Schema(description = "Network interface card settings for RDS Servers provisioned for the farm.",
         name = "FarmNetworkInterfaceCardSettingsUpdateSpec")
   static public class FarmNetworkInterfaceCardSettings {
      @Schema(description = "ID of the network interface card for these settings.",
              required = true,
              example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
      @NotBlank(message = "attr.inventory.network_interface_card_id.blank")
      private String networkInterfaceCardId;

      @JsonIgnore
      private String networkInterfaceCardName;

      @Schema(description = "Automatic network label assignment feature settings for this NIC. " +
                            "If network_label_assignment_specs is not set, nics will be ignored. By default, " +
                            "newly provisioned machines of an automated farm retain their parent image's " +
                            "network labels on each of their network interface cards. In certain circumstances, " +
                            "notably dealing with VLAN subset sizing and DHCP IP address availability, it may be " +
                            "desirable for the cloned VM to instead use different network labels for these " +
                            "newly provisioned machines. This feature allows an administrator to provide a per " +
                            "NIC list of network labels and their maximum availability to be automatically distributed " +
                            "to newly provisioned machines.<br>If this is not set, the feature " +
                            "is disabled.<br>Starting at the alphabetically first network label spec in the list " +
                            "that has not yet been assigned its maximum count for this NIC on this VM, the VM will " +
                            "have its next provisioned machine's NIC assigned that label. If all network labels " +
                            "in this list have reached their maximum count, this VM will have further provisioned " +
                            "machines assigned the last label in the list over capacity, and an error will be logged. " +
                            "Not all labels need be configured.<br>Any changes to these settings will be applicable " +
                            "only to RDS servers provisioned after the change. Already provisioned RDS servers will " +
                            "never have their network label assignments altered by this feature.")
      @Valid
      private List<NetworkLabelAssignmentSettings> networkLabelAssignmentSpecs;

      /**
       * Get the ID of the NIC for these settings.
       *
       * @return NIC ID
       */
      public String getNetworkInterfaceCardId() {
         return networkInterfaceCardId;
      }

      /**
       * Set the ID of the NIC for these settings.
       *
       * @param networkInterfaceCardId NIC ID
       */
      public void setNetworkInterfaceCardId(String networkInterfaceCardId) {
         this.networkInterfaceCardId = networkInterfaceCardId;
      }

      /**
       * Get the name of the NIC for these settings.
       *
       * @return NIC name
       */
      public String getNetworkInterfaceCardName() {
         return networkInterfaceCardName;
      }

      /**
       * Set the name of the NIC for these settings.
       *
       * @param networkInterfaceCardName NIC name
       */
      public void setNetworkInterfaceCardName(String networkInterfaceCardName) {
         this.networkInterfaceCardName = networkInterfaceCardName;
      }

      /**
       * Get the network label assignment spec list of the NIC.
       *
       * @return network label assignment specs
       */
      public List<NetworkLabelAssignmentSettings> getNetworkLabelAssignmentSpecs() {
         // This returns the same list instance that is held in the field.
         return networkLabelAssignmentSpecs;
      }

      /**
       * Set the network label assignment spec list of the NIC.
       *
       * @param networkLabelAssignmentSpecs network label assignment spec list
       */
      public void setNetworkLabelAssignmentSpecs(
            List<NetworkLabelAssignmentSettings> networkLabelAssignmentSpecs) {
         // The list is stored as given, with no copy and no null check.
         this.networkLabelAssignmentSpecs = networkLabelAssignmentSpecs;
      }
   }

   /**
    * Vcenter customization settings.
    */
   @Schema(description = "Customization settings for the automated farm.",
         name = "FarmCustomizationSettingsUpdateSpec")
   static public class FarmCustomizationSettings {
      @Schema(description = "Instant Clone Engine Active Directory container for clone prep.",
              required = true,
              example = "CN=Computers")
      @NotBlank(message = "attr.inventory.ad_container_rdn.null")
      private String adContainerRdn;

      @Schema(description = "Clone prep customization settings for the farm.",
              required = true)
      @NotNull(message = "attr.inventory.cloneprep_customization_settings.null",
               groups = ValidationGroups.V1.class)
      private FarmCloneprepCustomizationSettings cloneprepCustomizationSettings;

      @Schema(description = "Indicates whether to allow the use of existing AD computer accounts when the " +
                            "VM names of newly created clones match the existing computer account names.",
              required = true,
              example = "false")
      @NotNull(message = "attr.inventory.reuse_pre_existing_accounts.null")
      private Boolean reusePreExistingAccounts;

      /**
       * Get the AD container RDN.
       *
       * @return AD container RDN
       */
      public String getAdContainerRdn() {
         return adContainerRdn;
      }

      /**
       * Set the AD container RDN.
       *
       * @param adContainerRdn AD container RDN
       */
      public void setAdContainerRdn(String adContainerRdn) {
         this.adContainerRdn = adContainerRdn;
      }

      /**
       * Get the ClonePrep customization settings.
       *
       * @return ClonePrep customization settings
       */
      public FarmCloneprepCustomizationSettings getCloneprepCustomizationSettings() {
         return cloneprepCustomizationSettings;
      }

      /**
       * Set the ClonePrep customization settings.
       *
       * @param cloneprepCustomizationSettings ClonePrep customization settings
       */
      public void setCloneprepCustomizationSettings(
            FarmCloneprepCustomizationSettings cloneprepCustomizationSettings) {
         this.cloneprepCustomizationSettings = cloneprepCustomizationSettings;
      }

      /**
       * Check if reusing the pre-existing AD computer accounts.
       *
       * @return reuse or not
       */
      public Boolean getReusePreExistingAccounts() {
         return reusePreExistingAccounts;
      }

      /**
       * Set whether to reuse the pre-existing AD computer accounts.
       *
       * @param reusePreExistingAccounts reuse or not
       */
      public void setReusePreExistingAccounts(Boolean reusePreExistingAccounts) {
         this.reusePreExistingAccounts = reusePreExistingAccounts;
      }
   }

   /**
    * Vcenter datastore settings.
    */
   @Schema(description = "Datastore settings for the automated farm.",
         name = "FarmDatastoreSettingsUpdateSpec")
   static public class FarmDatastoreSettings {
      @Schema(description = "Id of the datastore.",
              required = true,
              example = "datastore-1")
      @NotBlank(message = "attr.inventory.datastore_id.blank")
      private String datastoreId;

      @JsonIgnore
      private String datastorePath;

      @JsonIgnore
      private InventoryEnums.StorageOvercommit storageOvercommit = InventoryEnums.StorageOvercommit.UNBOUNDED;

      /**
       * Get the ID of the datastore.
       *
       * @return datastore ID
       */
      public String getDatastoreId() {
         return datastoreId;
      }

      /**
       * Set the ID of the datastore.
       *
       * @param datastoreId datastore ID
       */
      public void setDatastoreId(String datastoreId) {
         this.datastoreId = datastoreId;
      }

      /**
       * Get the path of the datastore.
       *
       * @return datastore path
       */
      public String getDatastorePath() {
         return datastorePath;
      }

      /**
       * Set the path of the datastore.
       *
       * @param datastorePath datastore path
       */
      public void setDatastorePath(String datastorePath) {
         this.datastorePath = datastorePath;
      }

      /**
       * Get the overcommit setting of the datastore.
       *
       * @return storage overcommit setting
       */
      public InventoryEnums.StorageOvercommit getStorageOvercommit() {
         // This returns UNBOUNDED unless server code has called the setter.
         return storageOvercommit;
      }

      /**
       * Set the overcommit setting of the datastore.
       *
       * @param storageOvercommit storage overcommit setting
       */
      public void setStorageOvercommit(InventoryEnums.StorageOvercommit storageOvercommit) {
         // This accepts null, which would replace the UNBOUNDED default.
         this.storageOvercommit = storageOvercommit;
      }
   }

   /**
    * Network Label Assignment settings.
    */
   @Schema(description = "Network label assignment settings for the farm.",
         name = "FarmNetworkLabelAssignmentSettingsUpdateSpec")
   static public class NetworkLabelAssignmentSettings {
      /**
       * This field reuses the same message key as the farm-level enabled flag, so the key alone
       * does not show which object failed.
       */
      @Schema(description = "Indicates whether or not this specification is enabled. " +
                            "While this specification is disabled, automatic network label " +
                            "assignment for this automated farm will skip over the network label in this spec.",
              required = true,
              example = "true")
      @NotNull(message = "attr.inventory.enabled.null")
      private Boolean enabled;

      @Schema(description = "The maximum number of times this label can be assigned to a RDS server. " +
                            "Note this count only encompasses this spec. That is, this label may be used " +
                            "for other NICs and in other farms, but those assignments will not be counted " +
                            "towards this total. This count also does not include assignments of this label " +
                            "to RDS server not under the control of View. This is required if max_label_type " +
                            "is set to LIMITED.",
              example = "1")
      @Min(
            value = 1,
            message = "attr.inventory.max_label.min.error")
      private Integer maxLabel;

      /**
       * This field is mandatory. The LIMITED value is what gives meaning to maxLabel, and that
       * field is otherwise optional.
       */
      @Schema(description = "This type specifies whether or not there is a maximum limit to the number of " +
                            "times this label may be assigned to machines within this spec. While this " +
                            "specification is enabled and unlimited, specs after this one in the NIC's " +
                            "network label specification list will never be used.",
              required = true,
              example = "LIMITED")
      @NotNull(message = "attr.inventory.max_label_type.null")
      private InventoryEnums.MaxLabelsType maxLabelType;

      @Schema(description = "The network label id for this spec. This network label " +
                            "must not have any incompatibility reasons that would preclude " +
                            "it from automatic machine assignment.",
              required = true,
              example = "vm-network")
      @NotBlank(
            message = "attr.inventory.network_label_name.blank")
      private String networkLabelName;

      /**
       * Check if the network label assignment setting is enabled or not.
       *
       * @return enabled or disabled
       */
      public Boolean getEnabled() {
         return enabled;
      }

      /**
       * Set whether the network label assignment setting is enabled or not.
       *
       * @param enabled enabled or disabled
       */
      public void setEnabled(Boolean enabled) {
         this.enabled = enabled;
      }

      /**
       * Get the max label count of the the network label assignment setting.
       *
       * @return max label count
       */
      public Integer getMaxLabel() {
         return maxLabel;
      }

      /**
       * Set the max label count of the the network label assignment setting.
       *
       * @param maxLabel max label count
       */
      public void setMaxLabel(Integer maxLabel) {
         this.maxLabel = maxLabel;
      }

      /**
       * Get the max label type of the the network label assignment setting.
       *
       * @return max label type
       */
      public InventoryEnums.MaxLabelsType getMaxLabelType() {
         return maxLabelType;
      }

      /**
       * Set the max label type of the the network label assignment setting.
       *
       * @param maxLabelType max label type
       */
      public void setMaxLabelType(InventoryEnums.MaxLabelsType maxLabelType) {
         this.maxLabelType = maxLabelType;
      }

      /**
       * Get the network label name of the the network label assignment setting.
       *
       * @return network label name
       */
      public String getNetworkLabelName() {
         return networkLabelName;
      }

      /**
       * Set the network label name of the the network label assignment setting.
       *
       * @param networkLabelName network label name
       */
      public void setNetworkLabelName(String networkLabelName) {
         this.networkLabelName = networkLabelName;
      }
   }

   /**
    * ClonePrep customization settings.
    */
   @Schema(description = "Settings for ClonePrep customization for the farm.",
           name = "FarmCloneprepCustomizationSettingsUpdateSpec")
   static public class FarmCloneprepCustomizationSettings {
      @Schema(description = "Post synchronization script. ClonePrep can run a customization script on instant-clone " +
                            "machines after they are created or recovered or a new image is pushed. Provide the path " +
                            "to the script on the parent virtual machine.",
              example = "cloneprep_postsync_script")
      private String postSynchronizationScriptName;

      @Schema(description = "Post synchronization script parameters.",
              example = "p1 p2 p3")
      private String postSynchronizationScriptParameters;

      @Schema(description = "Power off script. ClonePrep can run a customization script on instant-clone " +
                            "machines before they are powered off. Provide the path to the script on the " +
                            "parent virtual machine.",
              example = "cloneprep_poweroff_script")
      private String powerOffScriptName;

      @Schema(description = "Power off script parameters.",
              example = "p1 p2 p3")
      private String powerOffScriptParameters;

      /**
       * This field is optional and unchecked. According to its description, it has no effect when
       * reuse_pre_existing_accounts is false.
       */
      @Schema(description = "Instant Clone publishing needs an additional computer account in the same " +
                            "AD domain as the clones. This field accepts the pre-created computer accounts. " +
                            "This field accepts the pre-created computer accounts. This property is ignored when " +
                            "reuse_pre_existing_accounts is set to false.",
              example = "a219420d-4799-4517-8f78-39c74c7c4efc")
      private String primingComputerAccount;

      /**
       * Get the post-synchronization script name.
       *
       * @return post-synchronization script name
       */
      @Deprecated(since = "2312", forRemoval = true)
      public String getPostSynchronizationScriptName() {
         // This is marked for removal, so callers get deprecation warnings. The field is still
         // serialized through this getter until the getter is removed.
         return postSynchronizationScriptName;
      }

      /**
       * Set the post-synchronization script name.
       *
       * @param postSynchronizationScriptName post-synchronization script name
       */
      @Deprecated(since = "2312", forRemoval = true)
      public void setPostSynchronizationScriptName(String postSynchronizationScriptName) {
         // This setter is marked for removal. Jackson can still use it to bind the incoming field.
         this.postSynchronizationScriptName = postSynchronizationScriptName;
      }

      /**
       * Get the post-synchronization script parameters.
       *
       * @return post-synchronization script parameters
       */
      @Deprecated(since = "2312", forRemoval = true)
      public String getPostSynchronizationScriptParameters() {
         return postSynchronizationScriptParameters;
      }

      /**
       * Set the post-synchronization script parameters.
       *
       * @param postSynchronizationScriptParameters post-synchronization script parameters
       */
      @Deprecated(since = "2312", forRemoval = true)
      public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters) {
         this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
      }

      /**
       * Get the power off script name.
       *
       * @return power off script name
       */
      @Deprecated(since = "2312", forRemoval = true)
      public String getPowerOffScriptName() {
         // This getter is marked for removal, together with the other script accessors in this
         // class.
         return powerOffScriptName;
      }

      /**
       * Set the power off script name.
       *
       * @param powerOffScriptName power off script name
       */
      @Deprecated(since = "2312", forRemoval = true)
      public void setPowerOffScriptName(String powerOffScriptName) {
         // This setter is marked for removal. It still stores the value for as long as it exists.
         this.powerOffScriptName = powerOffScriptName;
      }

      /**
       * Get the power off script parameters.
       *
       * @return power off script parameters
       */
      @Deprecated(since = "2312", forRemoval = true)
      public String getPowerOffScriptParameters() {
         return powerOffScriptParameters;
      }

      /**
       * Set the power off script parameters.
       *
       * @param powerOffScriptParameters power off script parameters
       */
      @Deprecated(since = "2312", forRemoval = true)
      public void setPowerOffScriptParameters(String powerOffScriptParameters) {
         this.powerOffScriptParameters = powerOffScriptParameters;
      }

      /**
       * Get the priming computer account.
       *
       * @return priming computer account
       */
      public String getPrimingComputerAccount() {
         return primingComputerAccount;
      }

      /**
       * Set the priming computer account.
       *
       * @param primingComputerAccount priming computer account
       */
      public void setPrimingComputerAccount(String primingComputerAccount) {
         this.primingComputerAccount = primingComputerAccount;
      }
   }
}
