/*
 * Describes the JSON request body for creating a farm as a tree of mutable beans that Jackson
 * fills through no-arg constructors and setters, that Bean Validation checks through field
 * constraints, and that Swagger annotations publish as schemas. The top-level class holds
 * identity, type, session-limit and brokering fields, and it owns nested objects for automated
 * provisioning, RDSH load balancing and session timeouts. @Valid on a reference field makes
 * validation descend into that object when it is non-null. Field initializers supply defaults, so
 * a property left out of the JSON keeps its initial value, while a property that is sent replaces
 * it. Several rules in the schema text depend on other fields, such as maxSessions with a LIMITED
 * session type, and no annotation here enforces those cross-field rules.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonProperty;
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
 * The nested static classes carry explicit schema names such as CPFarmSessionSettingsCreateSpec,
 * which the generated API document uses for them instead of the Java class name.
 */
@Schema(description = "Information required to create a farm.")
public class CPFarmCreateSpec {

  @Schema(
      description = "Name of the farm. This property must contain only alphanumerics, underscores, and dashes.",
      example = "ManualFarm",
      requiredMode = Schema.RequiredMode.REQUIRED)
  @Pattern(regexp = "[a-zA-Z0-9_-]{1,64}",
      message = "attr.inventory.name.pattern.error")
  @NotNull(message = "attr.inventory.name.null")
  private String name;

  @Schema(
      description = "Display name of the farm. If the display name is left blank, it defaults to name.",
      example = "ManualFarm")
  @Size(max = 256,
      message = "attr.inventory.display_name.size.error")
  private String displayName;

  /**
   * Required: a missing or null type fails with the farm.type.null message. The schema text ties
   * automatedFarmSettings to AUTOMATED and rdsServerIds to MANUAL, but nothing in this class
   * checks that pairing.
   */
  @Schema(
      description = "Type of the farm.",
      example = "MANUAL",
      requiredMode = Schema.RequiredMode.REQUIRED)
  @NotNull(message = "attr.inventory.farm.type.null")
  private FarmEnums.FarmType type;

  @Schema(
      description = "Access groups can organize the entities such as farms in the organization. "
          + "They can also be used for delegated administration.",
      example = "6fd4638a-381f-4518-aed6-042aa3d9f14c",
      requiredMode = Schema.RequiredMode.REQUIRED)
  @NotBlank(message = "attr.inventory.access_group_id.blank")
  private String accessGroupId;

  /**
   * Optional; only length is limited, so null and any text up to 1024 characters pass.
   */
  @Schema(
      description = "Description of the farm.",
      example = "Farm Description")
  @Size(max = 1024,
      message = "attr.inventory.description.size.error")
  private String description;

  /**
   * Primitive with an initializer of true, so a request that omits the property creates an enabled
   * farm. Only an explicit false turns brokering off.
   */
  @Schema(
      description = "Indicates whether the farm is enabled for brokering. Default value is true.",
      example = "true")
  private boolean enabled = true;

  @Schema(
      description = "The minimum number of machines that must be fully operational in order to avoid "
          + "showing the farm in an error state. Default value is 0.",
      example = "0")
  @Min(value = 0,
      message = "attr.inventory.server_error_threshold.min.error")
  private int serverErrorThreshold;

  /**
   * Defaults to false. The load balancer block is described as needed when this is false, and
   * loadBalancerSettings is already initialized to a default object. A request that sends neither
   * therefore still has a settings object to read.
   */
  @Schema(
      description = "Indicates whether to use custom scripts for load balancing or not. "
          + "Default value is false.",
      example = "false")
  private boolean useCustomScriptForLoadBalancing;

  @Schema(
      description = "Disk type of the Farm Pool.",
      example = "INSTANT_CLONE")
  @NotNull(message = "attr.inventory.message.disk_type.null")
  private FarmEnums.DiskType diskType;

  /**
   * Required. When it is LIMITED, the schema text expects maxSessions as well; no annotation in
   * this class expresses that dependency.
   */
  @Schema(
      description = "RDS Server type for max sessions.",
      example = "LIMITED",
      requiredMode = Schema.RequiredMode.REQUIRED)
  @NotNull(message = "attr.inventory.max_session_type.null")
  private RDSServerEnums.MaxSessionType maxSessionType;

  @Schema(
      description = "Maximum number of sessions allowed for RDS Server. This is required "
          + "if max_session_type is set to LIMITED.",
      example = "50")
  @Min(value = 1, message = "attr.inventory.max_sessions.min.error")
  private Integer maxSessions;

  @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.")
  @Valid
  private AutomatedFarmSettings automatedFarmSettings;

  @Schema(
      description = "RDSH load balancer settings for the farm. This is required if "
          + "use_custom_script_for_load_balancing is false.")
  @Valid
  @JsonProperty("load_balancer_settings")
  private RDSHLoadBalancerSettings loadBalancerSettings = new RDSHLoadBalancerSettings();

  @Schema(description = "Session related settings for the Farm.")
  @Valid
  @JsonProperty("session_settings")
  private FarmSessionSettings sessionSettings = new FarmSessionSettings();


  /**
   * A Set, so duplicate IDs in the JSON array collapse to one entry. Entries are not checked for
   * format or blankness. The field stays null when omitted rather than becoming an empty set.
   */
  @Schema(
      description = "List of IDs of RDS Servers in the Manual Farm. This is applicable if "
          + "type is set to MANUAL.",
      example = "[\"5134796a-322g-5fe5-343f-4daa5d25ebfe\","
          + "\"2a43f96c-102b-4ed3-953f-35deg43d43b0ge\"]")
  private Set<String> rdsServerIds;

  public String getName() {
    return name;
  }

  /**
   * Stores the value as given. The pattern and null checks run only when a validator is invoked on
   * the whole object, not in this setter; the same holds for every setter in this file.
   */
  public void setName(String name) {
    this.name = name;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public FarmEnums.FarmType getType() {
    return type;
  }

  public void setType(FarmEnums.FarmType type) {
    this.type = type;
  }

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

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public int getServerErrorThreshold() {
    return serverErrorThreshold;
  }

  public void setServerErrorThreshold(int serverErrorThreshold) {
    this.serverErrorThreshold = serverErrorThreshold;
  }

  public boolean isUseCustomScriptForLoadBalancing() {
    return useCustomScriptForLoadBalancing;
  }

  public void setUseCustomScriptForLoadBalancing(boolean useCustomScriptForLoadBalancing) {
    this.useCustomScriptForLoadBalancing = useCustomScriptForLoadBalancing;
  }

  public FarmEnums.DiskType getDiskType() {
    return diskType;
  }

  public void setDiskType(FarmEnums.DiskType diskType) {
    this.diskType = diskType;
  }

  public RDSServerEnums.MaxSessionType getMaxSessionType() {
    return maxSessionType;
  }

  public void setMaxSessionType(RDSServerEnums.MaxSessionType maxSessionType) {
    this.maxSessionType = maxSessionType;
  }

  public Integer getMaxSessions() {
    return maxSessions;
  }

  public void setMaxSessions(Integer maxSessions) {
    this.maxSessions = maxSessions;
  }

  public AutomatedFarmSettings getAutomatedFarmSettings() {
    return automatedFarmSettings;
  }

  public void setAutomatedFarmSettings(
      AutomatedFarmSettings automatedFarmSettings) {
    this.automatedFarmSettings = automatedFarmSettings;
  }

  /**
   * Returns the held instance itself, so a caller that changes it changes this spec. It can be
   * null only after setLoadBalancerSettings(null).
   */
  public RDSHLoadBalancerSettings getLoadBalancerSettings() {
    return loadBalancerSettings;
  }

  public void setLoadBalancerSettings(
      RDSHLoadBalancerSettings loadBalancerSettings) {
    this.loadBalancerSettings = loadBalancerSettings;
  }

  public FarmSessionSettings getSessionSettings() {
    return sessionSettings;
  }

  /**
   * Replaces the pre-built default object entirely. Any property missing from the passed object
   * takes that object's own initializer value.
   */
  public void setSessionSettings(FarmSessionSettings sessionSettings) {
    this.sessionSettings = sessionSettings;
  }

  /**
   * Returns the stored set without copying; the result is null when the property was never set.
   */
  public Set<String> getRdsServerIds() {
    return rdsServerIds;
  }

  public void setRdsServerIds(Set<String> rdsServerIds) {
    this.rdsServerIds = rdsServerIds;
  }

  /**
   * Groups the capacity-provider references for an AUTOMATED farm. Its constraints mix the default
   * group with ValidationGroups.V1 and V2, so which fields are required depends on the groups the
   * caller passes to the validator.
   */
  @Schema(
      description = "Settings for Automated farm. This is required if type is set to AUTOMATED.",
      name = "CPFarmAutomatedSettingsCreateSpec")
  public static class AutomatedFarmSettings {

    /**
     * Checked in the default group, so it is required whenever this block is present and default
     * validation runs. An empty string still passes, because only null is rejected.
     */
    @Schema(
        description = "ID of the capacity provider",
        example = "d5dd82ec-a38d-470b-bb47-64149c022d8a")
    @NotNull(message = "attr.inventory.capacity_provider_id.null")
    private String capacityProviderId;

    @Valid
    @Schema(
        description = "Customization settings for this automated farm.",
        requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "attr.inventory.customization_settings.null", groups = ValidationGroups.V1.class)
    @JsonProperty("customization_settings")
    private CustomizationSettings customizationSettings;

    @Schema(
        description = "Applicable To: Automated farm. <br>"
            + "Capacity provider resource settings for Automated farm.")
    @JsonProperty("capacity_provider_resource_settings")
    private CapacityProviderResourceSettings capacityProviderResourceSettings;

    @Valid
    @Schema(
        description = "Applicable To: Automated farm. <br>"
            + "Entities used for provisioning..")
    @NotNull(message = "attr.inventory.provisioning_settings.null", groups = ValidationGroups.V2.class)
    @JsonProperty("provisioning_settings")
    private ProvisioningSettings provisioningSettings;

    /**
     * Explicit no-arg constructor used when the object is built from JSON; all four reference
     * fields start null.
     */
    public AutomatedFarmSettings() {
    }

    public CapacityProviderResourceSettings getCapacityProviderResourceSettings() {
      return capacityProviderResourceSettings;
    }

    public void setCapacityProviderResourceSettings(CapacityProviderResourceSettings capacityProviderResourceSettings) {
      this.capacityProviderResourceSettings = capacityProviderResourceSettings;
    }

    public ProvisioningSettings getProvisioningSettings() {
      return provisioningSettings;
    }

    public void setProvisioningSettings(ProvisioningSettings provisioningSettings) {
      this.provisioningSettings = provisioningSettings;
    }

    public CustomizationSettings getCustomizationSettings() {
      return customizationSettings;
    }

    public void setCustomizationSettings(
        CustomizationSettings customizationSettings) {
      this.customizationSettings = customizationSettings;
    }

    public String getCapacityProviderId() {
      return capacityProviderId;
    }

    public void setCapacityProviderId(String capacityProviderId) {
      this.capacityProviderId = capacityProviderId;
    }

  }

  @Schema(
      description = "RDSH load balancer settings for the farm.",
      name = "CPFarmRDSHLoadBalancerSettingsCreateSpec")
  public static class RDSHLoadBalancerSettings {

    /**
     * Boxed and left null by default. The schema text gives true as the default only when custom
     * scripts are off, but the class does not derive it, so code reading this field must decide
     * what null means.
     */
    @Schema(
        description = "Indicates whether to include session count for load balancing. "
            + "Default value is true when use_custom_script_for_load_balancing is false.",
        example = "true")
    private Boolean includeSessionCount;

    /**
     * Inclusive range of 0 to 100: 0, 10 and 100 pass, while -1 and 101 fail with the
     * cpu_threshold min or max message.
     */
    @Schema(
        description = "Represents threshold of CPU usage, in percentage. "
            + "If the value is 0, then this metric is not considered for load balancing. "
            + "Default value is 0.",
        example = "10")
    @Min(value = 0, message = "attr.inventory.farm.cpu_threshold.min.error")
    @Max(value = 100, message = "attr.inventory.farm.cpu_threshold.max.error")
    private int cpuThreshold;

    /**
     * Same inclusive 0 to 100 range as the CPU threshold, with memory_threshold messages.
     */
    @Schema(
        description = "Represents threshold of memory usage, in percentage. "
            + "If the value is 0, then this metric is not considered for load balancing. "
            + "Default value is 0.",
        example = "10")
    @Min(value = 0, message = "attr.inventory.farm.memory_threshold.min.error")
    @Max(value = 100, message = "attr.inventory.farm.memory_threshold.max.error")
    private int memoryThreshold;

    /**
     * Only a lower bound of 0; any positive queue length, however large, passes.
     */
    @Schema(
        description = "Represents the threshold of average number of both read and write requests "
            + "that were queued for the selected disk during the sample interval. "
            + "If the value is 0, then this metric is not considered for load balancing. "
            + "Default value is 0.",
        example = "15")
    @Min(value = 0, message = "attr.inventory.farm.disk_queue_length_threshold.min.error")
    private int diskQueueLengthThreshold;

    /**
     * Milliseconds, with a lower bound of 0 and no upper bound.
     */
    @Schema(
        description = "Represents the threshold of average time, in milliseconds, "
            + "of a read of data from the disk. "
            + "If the value is 0, then this metric is not considered for load balancing. "
            + "Default value is 0.",
        example = "10")
    @Min(value = 0, message = "attr.inventory.farm.disk_read_latency_threshold.min.error")
    private int diskReadLatencyThreshold;

    /**
     * Same rule as the read latency threshold, applied to writes.
     */
    @Schema(
        description = "Represents the threshold of average time, in milliseconds, "
            + "of a write of data to the disk. "
            + "If the value is 0, then this metric is not considered for load balancing. "
            + "Default value is 0.",
        example = "15")
    @Min(value = 0, message = "attr.inventory.farm.disk_write_latency_threshold.min.error")
    private int diskWriteLatencyThreshold;

    /**
     * Counts sessions rather than a percentage, and its upper bound is 150: 150 passes and 151
     * fails. 0 leaves the threshold off.
     */
    @Schema(
        description = "Represents the maximum number of sessions that can concurrently log into "
            + "each RDSH agent machine in the farm, exempting reconnecting sessions. "
            + "By default, this threshold is disabled and does not deny session logins. "
            + "Default value is 0.",
        example = "10")
    @Min(value = 0, message = "attr.inventory.farm.connecting_session_threshold.min.error")
    @Max(value = 150, message = "attr.inventory.farm.connecting_session_threshold.max.error")
    private int connectingSessionThreshold;

    /**
     * Inclusive range of 0 to 100; 0 is the disabled value named in the schema text.
     */
    @Schema(
        description = "Represents the minimum load index at which each RDSH agent machine in the farm "
            + "will start denying session logins, exempting reconnecting sessions. "
            + "By default, this threshold is disabled and does not deny session logins. "
            + "Default value is 0.",
        example = "20")
    @Min(value = 0, message = "attr.inventory.farm.load_index_threshold.min.error")
    @Max(value = 100, message = "attr.inventory.farm.load_index_threshold.max.error")
    private int loadIndexThreshold;

    /**
     * Defaults to true, so load-index balancing stays on unless a request sends false.
     */
    @Schema(
        description = "Indicates if load index based load balancing is enabled. Default value is true.")
    private boolean loadIndexLbEnabled = true;

    /**
     * No-arg constructor. The outer spec's field initializer calls it, which is how the defaults
     * above reach a request that omits the block.
     */
    public RDSHLoadBalancerSettings() {
    }

    public Boolean getIncludeSessionCount() {
      return includeSessionCount;
    }

    public void setIncludeSessionCount(Boolean includeSessionCount) {
      this.includeSessionCount = includeSessionCount;
    }

    public int getCpuThreshold() {
      return cpuThreshold;
    }

    public void setCpuThreshold(int cpuThreshold) {
      this.cpuThreshold = cpuThreshold;
    }

    public int getMemoryThreshold() {
      return memoryThreshold;
    }

    public void setMemoryThreshold(int memoryThreshold) {
      this.memoryThreshold = memoryThreshold;
    }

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

    public int getLoadIndexThreshold() {
      return loadIndexThreshold;
    }

    public void setLoadIndexThreshold(int loadIndexThreshold) {
      this.loadIndexThreshold = loadIndexThreshold;
    }

    public int getConnectingSessionThreshold() {
      return connectingSessionThreshold;
    }

    public void setConnectingSessionThreshold(int connectingSessionThreshold) {
      this.connectingSessionThreshold = connectingSessionThreshold;
    }

    public boolean isLoadIndexLbEnabled() {
      return loadIndexLbEnabled;
    }

    public void setLoadIndexLbEnabled(boolean loadIndexLbEnabled) {
      this.loadIndexLbEnabled = loadIndexLbEnabled;
    }
  }

  @Schema(description = "Session settings related to the Farm.",
      name = "CPFarmSessionSettingsCreateSpec")
  public static class FarmSessionSettings {

    // Disconnect sessions
    @Schema(
        description = "Log-off policy after disconnected session. "
            + "Default value is NEVER. ",
        example = "NEVER")
    private InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy = InventoryEnums.DisconnectedSessionTimeoutPolicy.NEVER;

    @Schema(
        description = "Disconnected sessions timeout (in minutes). "
            + "An empty disconnected session is logged off after the timeout. "
            + "This is required if the disconnect_session_timeout_policy is set to AFTER.",
        example = "5")
    @Min(value = 1, message = "attr.inventory.disconnected_session_timeout_minutes.min.error")
    private Integer disconnectedSessionTimeoutMinutes;

    // Empty session
    @Schema(
        description = "Application empty session timeout policy. "
            + "Default value is AFTER",
        example = "AFTER")
    private InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy = InventoryEnums.EmptySessionTimeoutPolicy.AFTER;

    /**
     * Initialized to 10, so an omitted value becomes a 10-minute timeout. When sent, it must be at
     * least 1, so 0 fails.
     */
    @Schema(
        description = "Application empty session timeout (in minutes). "
            + "An empty session (that has no remote-able window) is disconnected after the timeout. "
            + "Default value is 1. "
            + "This is required if the empty_session_timeout_policy is set to AFTER.",
        example = "5")
    @Min(value = 1, message = "attr.inventory.empty_session_timeout_minutes.min.error")
    private Integer emptySessionTimeoutMinutes = 10;

    /**
     * Defaults to false, so after the timeout an empty session is disconnected rather than logged
     * off, per the schema text.
     */
    @Schema(
        description = "Indicates whether the empty application sessions are logged off (true) "
            + "or disconnected (false) after timeout. "
            + "Default value is false if emptySessionTimeoutPolicy is set to AFTER or "
            + "IMMEDIATE.",
        example = "false")
    private boolean logoffAfterTimeout = false;

    // Pre-launch session settings
    @Schema(
        description = "Application pre-launch session timeout policy. "
            + "Default value is AFTER",
        example = "AFTER")
    private InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy = InventoryEnums.PreLaunchSessionTimeoutPolicy.AFTER;

    /**
     * The minimum is 10, equal to the initial value. Omitting it yields 10, sending 10 or 30
     * passes, and sending 5 fails with the pre_launch min message.
     */
    @Schema(
        description = "Application pre-launch session timeout (in minutes). "
            + "A pre-launch session is disconnected after the timeout. "
            + "Default value is 10. "
            + "This is required if pre_launch_session_timeout_policy is set to AFTER.",
        example = "10")
    @Min(value = 10, message = "attr.inventory.pre_launch_session_timeout_minutes.min.error")
    private Integer preLaunchSessionTimeoutMinutes = 10;

    /**
     * Takes DEFAULT when omitted; unlike the other policies, it has no accompanying minutes field.
     */
    @Schema(
        description = "Specifies the session timeout policy for the applications published from the Farm. "
            + "This policy indicates whether the launched application session is a forever "
            + "application session or not. "
            + "Default value is DEFAULT.",
        example = "DEFAULT")
    private InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy = InventoryEnums.SessionTimeoutPolicy.DEFAULT;

    /**
     * Primitive boolean, so collaboration is off when the property is omitted.
     */
    @Schema(
        description = "Indicates whether session collaboration feature is enabled. "
            + "Session collaboration allows a user to share their remote session with other users. "
            + "Default value is false.",
        example = "false")
    private boolean sessionCollaborationEnabled;

    /**
     * No-arg constructor. The field initializers give each new instance NEVER with no minutes,
     * AFTER with 10, AFTER with 10, and DEFAULT.
     */
    public FarmSessionSettings() {
    }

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

    public boolean isLogoffAfterTimeout() {
      return logoffAfterTimeout;
    }

    public void setLogoffAfterTimeout(boolean logoffAfterTimeout) {
      this.logoffAfterTimeout = logoffAfterTimeout;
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

    public boolean isSessionCollaborationEnabled() {
      return sessionCollaborationEnabled;
    }

    public void setSessionCollaborationEnabled(boolean sessionCollaborationEnabled) {
      this.sessionCollaborationEnabled = sessionCollaborationEnabled;
    }

  }

  @Schema(
      description = "Customization settings for the automated farm.",
      name = "CPFarmCustomizationSettingsCreateSpec")
  public static class CustomizationSettings {

    /**
     * Required. The schema text says the chosen type decides whether sysprepCustomizationSpecId is
     * needed, but no annotation links the two.
     */
    @Schema(
        description = "Type of customization to use.",
        example = "SYS_PREP")
    @NotNull(message = "attr.inventory.customization_type.null")
    private FarmEnums.FarmCustomizationType customizationType;

    @Schema(
        description = "Applicable To : Full clone farms.<br>"
            + "This is required for full clone farms. <br>"
            + "Full Clone Active Directory container for ClonePrep and SysPrep respectively.",
        example = "CN=Computers")
    @NotNull(message = "attr.inventory.ad_container_rdn.null")
    private String adContainerRdn = "CN=Computers";

    /**
     * Optional site name limited to 256 characters; null passes.
     */
    @Schema(
        description = "Applicable To: Automated farms.<br>"
            + "Name of the AD Site.",
        example = "Default-First-Site-Name")
    @Size(max = 256,
        message = "attr.inventory.display_name.size.error")
    private String adSiteName;

    /**
     * Free text with no constraint; it is null when not sent.
     */
    @Schema(
        description = "Publishing needs an additional computer account in the same AD domain "
            + "as the clones. This field accepts the pre-created computer accounts.",
        example = "primingComputerAccount-1")
    private String primingComputerAccount;

    /**
     * Required in the default group; any non-null string passes, including an empty one.
     */
    @Schema(
        description = "Applicable To :Automated farms.<br> "
            + "This is required for automated farms.<br>"
            + "This is the administrator which will add the machines "
            + "to its domain upon creation.",
        example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    @NotNull(message = "attr.inventory.domain_account_id.null")
    private String domainAccountId;

    /**
     * Defaults to false, so existing AD computer accounts with matching names are not reused
     * unless the request asks for it.
     */
    @Schema(
        description = "Indicates whether to allow the use of existing AD computer accounts "
            + "when the VM names of newly created clones match the existing computer account names. "
            + "Default value is false.",
        example = "false")
    private boolean reusePreExistingAccounts;

    /**
     * Optional identifier with no format check.
     */
    @Schema(
        description = "Compute profile to used.",
        example = "a219420d-4799-4517-8f78-39c74c7c4efc")
    private String computeProfileId;

    /**
     * The schema text makes this required for SYS_PREP, but it has no constraint, so a SYS_PREP
     * request without it passes validation here.
     */
    @Schema(
        description = "This is required when customization_type is set as SYS_PREP.<br>"
            + "Customization specification to use when Sysprep customization is requested.",
        example = "a219420d-4799-4517-8f78-39c74c7c4efc")
    private String sysprepCustomizationSpecId;

    /**
     * The script path and its parameters are stored as two independent strings. A parameters value
     * without a script name, or a name without parameters, is accepted.
     */
    @Schema(
        description = "Post synchronization script. "
            + "Run a customization script on machines after they are created or "
            + "recovered or a new image is pushed. "
            + "Provide the path to the script on the parent machine.",
        example = "postsync_script")
    private String postSynchronizationScriptName;

    /**
     * Parameters are one unsplit string, as in the example "p1 p2 p3"; no tokenizing happens here.
     */
    @Schema(
        description = "Post synchronization script parameters.",
        example = "p1 p2 p3")
    private String postSynchronizationScriptParameters;

    /**
     * Same two-field shape as the post-synchronization script, and likewise unconstrained.
     */
    @Schema(
        description = "Power off script. "
            + "Run a customization script on  machines before they are powered off. "
            + "Provide the path to the script on the parent machine.",
        example = "poweroff_script")
    private String powerOffScriptName;

    /**
     * Unsplit parameter string for the power-off script; it is accepted even when no script name
     * is set.
     */
    @Schema(
        description = "Power off script parameters.",
        example = "p1 p2 p3")
    private String powerOffScriptParameters;

    /**
     * No-arg constructor. Apart from adContainerRdn and the false reusePreExistingAccounts flag,
     * every field starts null.
     */
    public CustomizationSettings() {
    }

    public String getPowerOffScriptParameters() {
      return powerOffScriptParameters;
    }

    public void setPowerOffScriptParameters(String powerOffScriptParameters) {
      this.powerOffScriptParameters = powerOffScriptParameters;
    }

    public String getPowerOffScriptName() {
      return powerOffScriptName;
    }

    public void setPowerOffScriptName(String powerOffScriptName) {
      this.powerOffScriptName = powerOffScriptName;
    }

    public String getPostSynchronizationScriptParameters() {
      return postSynchronizationScriptParameters;
    }

    public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters) {
      this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
    }

    public String getPostSynchronizationScriptName() {
      return postSynchronizationScriptName;
    }

    public void setPostSynchronizationScriptName(String postSynchronizationScriptName) {
      this.postSynchronizationScriptName = postSynchronizationScriptName;
    }

    public String getSysprepCustomizationSpecId() {
      return sysprepCustomizationSpecId;
    }

    public void setSysprepCustomizationSpecId(String sysprepCustomizationSpecId) {
      this.sysprepCustomizationSpecId = sysprepCustomizationSpecId;
    }

    public String getComputeProfileId() {
      return computeProfileId;
    }

    public void setComputeProfileId(String computeProfileId) {
      this.computeProfileId = computeProfileId;
    }

    public boolean isReusePreExistingAccounts() {
      return reusePreExistingAccounts;
    }

    public void setReusePreExistingAccounts(boolean reusePreExistingAccounts) {
      this.reusePreExistingAccounts = reusePreExistingAccounts;
    }

    public String getDomainAccountId() {
      return domainAccountId;
    }

    public void setDomainAccountId(String domainAccountId) {
      this.domainAccountId = domainAccountId;
    }

    public String getAdSiteName() {
      return adSiteName;
    }

    public void setAdSiteName(String adSiteName) {
      this.adSiteName = adSiteName;
    }

    public String getPrimingComputerAccount() {
      return primingComputerAccount;
    }

    public void setPrimingComputerAccount(String primingComputerAccount) {
      this.primingComputerAccount = primingComputerAccount;
    }

    public String getAdContainerRdn() {
      return adContainerRdn;
    }

    public void setAdContainerRdn(String adContainerRdn) {
      this.adContainerRdn = adContainerRdn;
    }

    public FarmEnums.FarmCustomizationType getCustomizationType() {
      return customizationType;
    }

    public void setCustomizationType(FarmEnums.FarmCustomizationType customizationType) {
      this.customizationType = customizationType;
    }

  }

  /**
   * VM placement references for an automated farm: folder, resource pool, image, datastores and
   * networks. It has no constraint annotations and validation does not cascade into it, so every
   * field is optional at this layer. That includes the replica fields that the schema text ties to
   * useSeparateDatastoresReplicaAndOsDisks.
   */
  @Schema(
      description = "Applicable To: Automated farm. "
          + "<br>Capacity provider resource settings for Automated farm.",
      name = "CPFarmCapacityProviderResourceSettingsCreateSpec")
  public static class CapacityProviderResourceSettings {

    /**
     * Opaque ID string with no format or existence check here.
     */
    @Schema(
        description = "Folder where the machines are deployed to.",
        example = "group-v1")
    private String folderId;

    /**
     * Opaque resource pool ID; null when not sent.
     */
    @Schema(
        description = "Resource pool to deploy the machines.",
        example = "resgroup-1")
    private String resourcePoolId;

    /**
     * The schema text limits this to AUTOMATED farms. Since the whole block sits under
     * AutomatedFarmSettings, placement meets that limit rather than any check.
     */
    @Schema(
        description = "This property can be set only when type is set to AUTOMATED.",
        example = "0a950b74-5175-4a4a-b73e-bb323562ba34")
    private String imageId;

    /**
     * Paired with imageId by meaning only; either may be sent without the other.
     */
    @Schema(
        description = "This property can be set only when type is set to AUTOMATED.",
        example = "80ba9ed8-f8b7-43c8-ae3c-4c14bc5b230e")
    private String imageSnapshotId;

    /**
     * Primitive boolean, false when omitted.
     */
    @Schema(
        description = "Applicable To: Automated farm with default value as false.<br>"
            + "Indicates whether to use parent network or different network",
        example = "false")
    private boolean useParentImageNetwork;

    /**
     * Clone datastore reference; null when not sent.
     */
    @Schema(
        description = "Datastore to store the machines",
        example = "datastore-1")
    private String cloneDatastoreId;

    /**
     * Gates the replica datastore and policy fields in the schema text. It defaults to false, and
     * setting it to true does not make those fields required during validation.
     */
    @Schema(
        description = "Indicates whether to use separate datastores for replica and OS disks. "
            + "<br> Default value is false.",
        example = "false")
    private boolean useSeparateDatastoresReplicaAndOsDisks;


    /**
     * Described as needed only when separate datastores are enabled; it is an unconstrained string
     * stored as sent either way.
     */
    @Schema(
        description = "Datastore to store replica disks. <br> This property is required "
            + "if use_separate_datastores_replica_and_os_disks is set to true. <br>",
        example = "datastore-1")
    private String replicaDiskDatastoreId;

    /**
     * Storage policy reference for clone disks; optional.
     */
    @Schema(
        description = "Datastore to store policy id for the clone disks.",
        example = "policy-1")
    private String cloneDiskDatastorePolicyId;


    /**
     * Policy counterpart of replicaDiskDatastoreId, tied to the same flag only in the schema text.
     */
    @Schema(
        description = "Datastore to store policy id foe the replicate disks. <br> "
            + "This property is required if use_separate_datastores_replica_and_os_disks "
            + "is set to true. <br>",
        example = "policy-2")
    private String replicaDiskDatastorePolicyId;

    /**
     * CBRC stays off unless true is sent.
     */
    @Schema(
        description = "Indicates whether to use CBRC. <br> Default value is false.",
        example = "false")
    private boolean enableCbrc;

    @Schema(
        description = "Network settings for the automated farm",
        example = "[{\"networkId\":\"c9896e51-48a2-4d82-ae9e-a0246981b473\"},"
            + " {\"networkId\":\"a1234567-89ab-cdef-0123-456789abcdef\"}]")
    private List<NetworkSettings> networkAttributes;


    /**
     * No-arg constructor; all references start null and all flags start false.
     */
    public CapacityProviderResourceSettings() {
    }

    public String getFolderId() {
      return folderId;
    }

    public void setFolderId(String folderId) {
      this.folderId = folderId;
    }

    public String getResourcePoolId() {
      return resourcePoolId;
    }

    public void setResourcePoolId(String resourcePoolId) {
      this.resourcePoolId = resourcePoolId;
    }

    public String getImageId() {
      return imageId;
    }

    public void setImageId(String imageId) {
      this.imageId = imageId;
    }

    public String getImageSnapshotId() {
      return imageSnapshotId;
    }

    public void setImageSnapshotId(String imageSnapshotId) {
      this.imageSnapshotId = imageSnapshotId;
    }

    public boolean isUseParentImageNetwork() {
      return useParentImageNetwork;
    }

    public void setUseParentImageNetwork(boolean useParentImageNetwork) {
      this.useParentImageNetwork = useParentImageNetwork;
    }

    public String getCloneDatastoreId() {
      return cloneDatastoreId;
    }

    public void setCloneDatastoreId(String cloneDatastoreId) {
      this.cloneDatastoreId = cloneDatastoreId;
    }

    public boolean isUseSeparateDatastoresReplicaAndOsDisks() {
      return useSeparateDatastoresReplicaAndOsDisks;
    }

    public void setUseSeparateDatastoresReplicaAndOsDisks(boolean useSeparateDatastoresReplicaAndOsDisks) {
      this.useSeparateDatastoresReplicaAndOsDisks = useSeparateDatastoresReplicaAndOsDisks;
    }

    public String getReplicaDiskDatastoreId() {
      return replicaDiskDatastoreId;
    }

    public void setReplicaDiskDatastoreId(String replicaDiskDatastoreId) {
      this.replicaDiskDatastoreId = replicaDiskDatastoreId;
    }

    public String getCloneDiskDatastorePolicyId() {
      return cloneDiskDatastorePolicyId;
    }

    public void setCloneDiskDatastorePolicyId(String cloneDiskDatastorePolicyId) {
      this.cloneDiskDatastorePolicyId = cloneDiskDatastorePolicyId;
    }

    public String getReplicaDiskDatastorePolicyId() {
      return replicaDiskDatastorePolicyId;
    }

    public void setReplicaDiskDatastorePolicyId(String replicaDiskDatastorePolicyId) {
      this.replicaDiskDatastorePolicyId = replicaDiskDatastorePolicyId;
    }

    public boolean isEnableCbrc() {
      return enableCbrc;
    }

    public void setEnableCbrc(boolean enableCbrc) {
      this.enableCbrc = enableCbrc;
    }

    public List<NetworkSettings> getNetworkAttributes() {
      return networkAttributes;
    }

    public void setNetworkAttributes(List<NetworkSettings> networkAttributes) {
      this.networkAttributes = networkAttributes;
    }
  }

  /**
   * Wraps a single network ID, so the list entries serialize as objects rather than bare strings.
   */
  @Schema(
      description = "Network settings for the automated farm",
      name = "CPFarmNetworkSettingsCreateSpec")
  public static class NetworkSettings {

    /**
     * Unconstrained, so an entry with a null ID is accepted.
     */
    @Schema(
        description = "NetworkId of the network",
        example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
    private String networkId;

    public String getNetworkId() {
      return networkId;
    }

    public void setNetworkId(String networkId) {
      this.networkId = networkId;
    }
  }

  /**
   * Provisioning switches plus the naming scheme. namingMethod is described as selecting between
   * the pattern and specified naming blocks, but both are independent optional fields. A request
   * may therefore send one, both or neither.
   */
  @Schema(
      description = "Applicable To: Automated farm. "
          + "<br>Capacity provider provisioning settings for Automated farm.",
      name = "CPFarmProvisioningSettingsCreateSpec")
  public static class ProvisioningSettings {

    /**
     * Defaults to true, so provisioning starts right away unless false is sent.
     */
    @Schema(
        description = "Indicates whether to enable provisioning immediately. "
            + "Default value is true.",
        example = "true")
    private boolean enableProvisioning = true;

    /**
     * Also defaults to true; a request must send false to keep provisioning after an error.
     */
    @Schema(
        description = "Indicates whether provisioning on all VMs stops on error. "
            + "Default value is true.",
        example = "true")
    private boolean stopProvisioningOnError = true;

    @Schema(
        description = "Specifies the naming scheme for the RDS Servers in the automated farm.",
        example = "PATTERN")
    private InventoryEnums.NamingMethod namingMethod;

    /**
     * Cascaded when present, which enforces minReadyVms of at least 0 and maxNumberOfRdsServers of
     * at least 1. Null passes even when namingMethod is PATTERN.
     */
    @Valid
    @Schema(
        description = "Applicable to : Automated farm. <br> "
            + "Specifies the naming scheme for the automated farm. <br> "
            + "This property is required if naming_method is set to PATTERN.")
    private FarmRDSServersPatternNamingSettings patternNamingSettings;

    /**
     * Cascaded when present, which enforces numUnassignedMachinesKeptPoweredOn of at least 1. Null
     * passes even when namingMethod is SPECIFIED.
     */
    @Valid
    @Schema(
        description = "Applicable to : Automated farm. <br> "
            + "Specifies the naming scheme for the automated farm. <br> "
            + "This property is required if naming_method is set to SPECIFIED.")
    private FarmRDSServersSpecifiedNamingSettings specifiedNamingSettings;

    /**
     * No-arg constructor; both provisioning flags start true and the naming fields start null.
     */
    public ProvisioningSettings() {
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

    public InventoryEnums.NamingMethod getNamingMethod() {
      return namingMethod;
    }

    public void setNamingMethod(InventoryEnums.NamingMethod namingMethod) {
      this.namingMethod = namingMethod;
    }

    public FarmRDSServersPatternNamingSettings getPatternNamingSettings() {
      return patternNamingSettings;
    }

    public void setPatternNamingSettings(
        FarmRDSServersPatternNamingSettings patternNamingSettings) {
      this.patternNamingSettings = patternNamingSettings;
    }

    public FarmRDSServersSpecifiedNamingSettings getSpecifiedNamingSettings() {
      return specifiedNamingSettings;
    }

    public void setSpecifiedNamingSettings(
        FarmRDSServersSpecifiedNamingSettings specifiedNamingSettings) {
      this.specifiedNamingSettings = specifiedNamingSettings;
    }
  }

  /**
   * Pattern-based naming together with the farm's size limits.
   */
  @Schema(
      description = "RDS server naming Pattern settings for the farm",
      name = "CPFarmRDSServersPatternNamingSettingsCreateSpec")
  public static class FarmRDSServersPatternNamingSettings {

    @Schema(
        description = "Machines will be named according to the specified naming pattern.<br>"
            + " By default, view manager appends a unique number to the specified pattern "
            + "to provide a unique name for each virtual machine. To place this unique number "
            + "elsewhere in the pattern, use '{n}'. (For example: vm-{n}-sales.) "
            + "The unique number can also be made a fixed length. "
            + "(For example: vm-{n:fixed=3}-sales will name VMs from vm-001-sales to vm-999-sales). "
            + "<br>Machine names are constrained to a maximum size of 15 characters including "
            + "the unique number. Therefore, care must be taken when choosing a pattern. "
            + "If the maximum farm size is 9 machines, the pattern must be at most 14 characters. "
            + "For 99 machines, 13 characters, for 999 machines, 12 characters. "
            + "For 9999 machines, 11 characters. "
            + "If using a fixed size token, use a maximum of 14 characters for \"n=1\", "
            + "13 characters for \"n=2\", 12 characters for \"n=3\", "
            + "and 11 characters for \"n=4\"."
            + "<br>If {n} is specified with no size, a size of 2 is automatically used and "
            + "if no {} is specified, {n=2} is automatically appended to the end of the pattern.",
        example = "vm-{n}-sales", requiredMode = Schema.RequiredMode.REQUIRED)
    private String namingPattern;

    /**
     * Lower bound of 0 only. It is not compared with maxNumberOfRdsServers, so a value larger than
     * the farm size passes.
     */
    @Schema(
        description = "Minimum number of ready (provisioned) RDS Servers during "
            + "Instant clone maintenance operations. "
            + "Use this setting to perform machine maintenance operations in a rolling "
            + "fashion. Increasing this count may decrease the concurrency for Instant "
            + "clone maintenance operations for the automated farm. Default value is 0.",
        example = "0")
    @Min(value = 0, message = "attr.inventory.min_ready_vms.min.error")
    private int minReadyVms;

    /**
     * Initialized to 1, which is also the minimum: omitting it gives 1, and sending 0 fails with
     * max_number_of_rds_servers.min.error.
     */
    @Schema(
        description = "Maximum number of RDS Servers in the farm. Default value is 1.",
        example = "5")
    @Min(value = 1, message = "attr.inventory.max_number_of_rds_servers.min.error")
    private int maxNumberOfRdsServers = 1;

    /**
     * No-arg constructor; it starts with a null pattern, 0 ready VMs and a maximum of 1 server.
     */
    public FarmRDSServersPatternNamingSettings() {
    }

    public String getNamingPattern() {
      return namingPattern;
    }

    public void setNamingPattern(String namingPattern) {
      this.namingPattern = namingPattern;
    }

    public int getMinReadyVms() {
      return minReadyVms;
    }

    public void setMinReadyVms(int minReadyVms) {
      this.minReadyVms = minReadyVms;
    }

    public int getMaxNumberOfRdsServers() {
      return maxNumberOfRdsServers;
    }

    public void setMaxNumberOfRdsServers(int maxNumberOfRdsServers) {
      this.maxNumberOfRdsServers = maxNumberOfRdsServers;
    }
  }

  /**
   * Naming by an explicit list of machine names.
   */
  @Schema(
      description = "RDS server specific naming settings for the farm",
      name = "CPFarmRDSServersSpecificNamingSettingsCreateSpec")
  public static class FarmRDSServersSpecifiedNamingSettings {

    /**
     * False when omitted, so machines are not held in maintenance mode.
     */
    @Schema(
        description = "Allows virtual machines to be customized manually "
            + "before users can log in and access them. This mode must be exited manually. "
            + "<br> Default value is false.",
        example = "false")
    private boolean startMachinesInMaintenanceMode;

    /**
     * Defaults to 1 and must be at least 1. The schema text caps it at the number of specified
     * names, but no check compares it with specifiedNames, so 5 with two names passes.
     */
    @Schema(
        description = "Number of unassigned machines kept powered on. "
            + "This property must be lesser than or equal to the number of specified names."
            + "<br> Default value is 1.",
        example = "1")
    @Min(value = 1, message = "attr.inventory.num_unassigned_machines_kept_powered_on.min.error")
    private int numUnassignedMachinesKeptPoweredOn = 1;

    @Schema(description = "Specified names for the machines.")
    List<MachineSpecifiedName> specifiedNames;

    /**
     * No-arg constructor; it starts with maintenance mode off, one machine kept powered on and a
     * null name list.
     */
    public FarmRDSServersSpecifiedNamingSettings() {
    }

    public boolean isStartMachinesInMaintenanceMode() {
      return startMachinesInMaintenanceMode;
    }

    public void setStartMachinesInMaintenanceMode(boolean startMachinesInMaintenanceMode) {
      this.startMachinesInMaintenanceMode = startMachinesInMaintenanceMode;
    }

    public int getNumUnassignedMachinesKeptPoweredOn() {
      return numUnassignedMachinesKeptPoweredOn;
    }

    public void setNumUnassignedMachinesKeptPoweredOn(int numUnassignedMachinesKeptPoweredOn) {
      this.numUnassignedMachinesKeptPoweredOn = numUnassignedMachinesKeptPoweredOn;
    }

    public List<MachineSpecifiedName> getSpecifiedNames() {
      return specifiedNames;
    }

    public void setSpecifiedNames(List<MachineSpecifiedName> specifiedNames) {
      this.specifiedNames = specifiedNames;
    }
  }
}
