package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.config.model.SettingsEnums;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorEnums;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {
  Filter.AndFilter.class,
  Filter.OrFilter.class,
  Filter.EqualsFilter.class,
  Filter.NotEqualsFilter.class,
  Filter.StartsWithFilter.class,
  Filter.ContainsFilter.class,
  Filter.EndsWithFilter.class
})
@Schema(description = "Information related to an RDS Server.<br>"
  + "List API returning this summary information can use search filter query to filter on specific fields supported by filters.<br> "
  + "Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
  + "See the field description to know the filter types it supports.")
public class RDSServerInfo {
  // Only exact matching is exposed, so partial-ID lookups are rejected by the filter layer.
  @Filterable(filterTypes = {Filter.EqualsFilter.class})
  @Schema(description = "Unique ID representing the RDS Server.<br>"
      + "Supported Filters : 'Equals'.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
  private String id;

  // Name accepts substring and prefix matching besides equality, but not EndsWith. dnsName is the
  // field that adds EndsWith.
  @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
  @Schema(description = "Name of the RDS Server.<br>"
      + "Supported Filters : 'Equals', 'StartsWith' and 'Contains'.\n"
      + "This property can be used for sorting.", example = "server1")
  @Sortable
  private String name;

  @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
  @Schema(description = "Description of the RDS Server.<br>"
      + "Supported Filters : 'Equals', 'StartsWith' and 'Contains'.\n"
      + "This property can be used for sorting.", example = "New RDS Server.")
  @Sortable
  private String description;

  @Filterable(filterTypes = {Filter.EqualsFilter.class})
  @Schema(description = "The id of the Farm that the RDS Server belongs to.<br>"
      + "Supported Filters : 'Equals'.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
  private String farmId;

  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "The id of the Access Group that the RDS Server belongs to.<br>"
      + "Supported Filters : 'Equals'.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
  private String accessGroupId;

  // An enum-typed field, so an Equals filter value has to match one of the MessageSecurityMode
  // constant names.
  @Filterable(filterTypes = {Filter.EqualsFilter.class})
  @Schema(description = "The current JMS message security mode used by this machine.<br>"
    + "Supported Filters : 'Equals'.\n"
    + "This property can be used for sorting.", example = "MIXED")
  @Sortable
  private SettingsEnums.MessageSecurityMode messageSecurityMode;

  // A primitive boolean, so an absent value serializes as false rather than being omitted. It has
  // no @Filterable, so filter queries cannot target it even though it is sortable.
  @Schema(description = "Indicates whether ENHANCED message security mode is currently supported by this machine.\n"
    + "This property can be used for sorting.", example = "true")
  @Sortable
  private boolean messageSecurityEnhancedModeSupported;

  // The only field here that also accepts EndsWith, which allows matching on a domain suffix such
  // as ".example.com".
  @Filterable(filterTypes = {
    Filter.EqualsFilter.class,
    Filter.StartsWithFilter.class,
    Filter.EndsWithFilter.class,
    Filter.ContainsFilter.class
  })
  @Schema(description = "DNS name of the machine.<br>"
    + "Supported Filters : 'Equals', 'StartsWith', 'EndsWith' and 'Contains'.\n"
    + "This property can be used for sorting.", example = "machine1.example.com")
  @Sortable
  private String dnsName;

  // Sorting and Equals filtering on this enum go by its constant names, for example
  // WINDOWS_SERVER_2012.
  @Filterable(filterTypes = {Filter.EqualsFilter.class})
  @Schema(description = "The machine operating system."
      + "Supported Filters : 'Equals'.\n"
      + "This property can be used for sorting.", example = "WINDOWS_SERVER_2012")
  @Sortable
  private OperatingSystemEnums.RDSServerOS operatingSystem;

  @Filterable(filterTypes = {Filter.EqualsFilter.class})
  @Schema(description = "The Horizon Agent version.<br>"
      + "Supported Filters : 'Equals'.\n"
      + "This property can be used for sorting.", example = "7.12")
  @Sortable
  private String agentVersion;

  @Filterable(filterTypes = {Filter.EqualsFilter.class})
  @Schema(description = "The Horizon Agent build number.<br>"
      + "Supported Filters : 'Equals'.\n"
      + "This property can be used for sorting.", example = "22673015")
  @Sortable
  private String agentBuildNumber;

  @Filterable(filterTypes = {Filter.EqualsFilter.class})
  @Schema(description = "The remote experience Horizon Agent version.<br>"
    + "Supported Filters : 'Equals'.\n"
    + "This property can be used for sorting.", example = "7.12")
  @Sortable
  private String remoteExperienceAgentVersion;

  @Filterable(filterTypes = {Filter.EqualsFilter.class})
  @Schema(description = "The remote experience Horizon Agent build number.<br>"
    + "Supported Filters : 'Equals'.\n"
    + "This property can be used for sorting.", example = "32573985")
  @Sortable
  private String remoteExperienceAgentBuildNumber;

  // A primitive boolean, so a freshly built instance reports the server as disabled until the
  // setter runs.
  @Filterable(filterTypes = {Filter.EqualsFilter.class})
  @Schema(description = "Indicates if RDS server is enabled.<br>"
      + "Supported Filters : 'Equals'.\n"
      + "This property can be used for sorting.", example = "true")
  @Sortable
  private boolean enabled;

  // The schema promises a default of UNCONFIGURED, but the field starts as null here. Whatever
  // populates this object has to supply the default.
  @Schema(description = "The configured RDS Server max sessions type. If the RDS Server is part of an automated farm, "
      + "this value is inherited from the farm configuration. This property has a default value of UNCONFIGURED.",
      example = "LIMITED")
  private RDSServerEnums.MaxSessionTypeConfigured maxSessionsTypeConfigured;

  // Boxed Integer rather than int, so "not configured" can be null instead of 0. Callers must
  // null-check before unboxing, or they get a NullPointerException.
  @Schema(description = "Maximum number of sessions for RDS server as configured by administrator. "
    + "This will be unset if the value is not configured.", example = "123")
  private Integer maxSessionsCountConfigured;

  // This type is RDSServerEnums.MaxSessionType, not the MaxSessionTypeConfigured type of the
  // configured field. The agent-reported and administrator-configured values are separate types
  // and should not be assigned across.
  @Schema(description = "RDS Server max sessions type as reported by the Horizon Agent.", example = "LIMITED")
  private RDSServerEnums.MaxSessionType maxSessionsType;

  // Boxed for the same reason as the configured count: null means the agent reported no value.
  // Keep it separate from the configured count, because the two can differ.
  @Schema(description = "Maximum number of sessions for RDS server as reported by the Horizon Agent. "
    + "This will be unset if the value is not configured.", example = "123")
  private Integer maxSessionsCount;

  // An enum field that accepts both Equals and Contains. A Contains filter can match several state
  // names sharing a fragment.
  @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class})
  @Schema(description = "The state of the RDS server.<br>"
      + "Supported Filters : 'Equals', 'Contains'.\n"
      + "This property can be used for sorting.", example = "AVAILABLE")
  @Sortable
  private RDSServerMonitorEnums.RDSServerState state;

  // A primitive int, so an unset count reads as 0 rather than null, and an Equals filter on 0 also
  // matches records where the count was never filled in.
  @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.BetweenFilter.class})
  @Schema(description = "RDS server session count.<br>"
      + "Supported Filters : 'Equals', 'Between'.\n"
      + "This property can be used for sorting.", example = "35")
  @Sortable
  private int sessionCount;

  // Sortable but not filterable, so queries can order by load preference but cannot select on it.
  @Schema(description = "Based on the current load of this RDS Server, gives a measure of how preferential this server is "
      + "to be chosen for new application sessions.\n"
      + "This property can be used for sorting.", example = "NORMAL")
  @Sortable
  private RDSServerMonitorEnums.LoadPreference loadPreference;

  // A primitive int with a schema range of 0 to 100. Nothing in this class enforces that range, so
  // a value outside it passes through unchanged. An unset index reads as 0.
  @Schema(description = "This value is similar to load_preference and represents the load on RDS Server in the range of 0 to 100.\n"
      + "This property can be used for sorting.", example = "60")
  @Sortable
  private int loadIndex;

  // The operation and operationState fields describe one maintenance action and are meant to be
  // read together.
  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "The current maintenance operation on the RDS Server.<br>"
      + "Supported Filters : 'Equals'.\n"
      + "This property can be used for sorting.", example = "REFRESH")
  @Sortable
  private InventoryEnums.InventoryOperation operation;

  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "The state of the current maintenance operation on the RDS Server.<br>"
      + "Supported Filters : 'Equals'.\n"
      + "This property can be used for sorting.", example = "AVAILABLE")
  @Sortable
  private InventoryEnums.InventoryOperationState operationState;

  // Sortable but carries no @Filterable, so it cannot appear in a filter query.
  @Schema(description = "The user log off behavior at the time of maintenance.\n"
      + "This property can be used for sorting.", example = "FORCE_LOGOFF")
  @Sortable
  private InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy;

  // The schema text mentions an Equals filter, but this field has no @Filterable, so the filter
  // layer does not accept it.
  @Schema(description = "The base vm id.<br>"
    + "Supported Filters : 'Equals'.", example = "vm-23")
  private String baseVmId;

  @Schema(description = "The base vm snapshot id.<br>"
    + "Supported Filters : 'Equals'.", example = "snapshot-2")
  private String baseVmSnapshotId;

  // The pending base fields sit beside the current ones. They hold the values that replace
  // baseVmId and baseVmSnapshotId once the pending change is applied.
  @Schema(description = "The pending base vm id.<br>"
    + "Supported Filters : 'Equals'.", example = "vm-8")
  private String pendingBaseVmId;

  @Schema(description = "The pending base vm snapshot id.<br>"
    + "Supported Filters : 'Equals'.", example = "snapshot-7")
  private String pendingBaseVmSnapshotId;

  // The schema says this is populated only for Instant Clone farms created from the image catalog.
  // For other servers, expect null.
  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "The id of the image management stream. This will be populated only for RDS server belonging to "
    + "Instant Clone farms created using image catalog.<br>"
    + "Supported Filters : 'Equals'.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
  private String imageManagementStreamId;

  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "The id of the image management tag. This will be populated only for RDS server belonging to "
    + "Instant Clone farms created using image catalog.<br>"
    + "Supported Filters : 'Equals'.", example = "c9896e51-48a2-4d82-ae9e-a0246981b47d")
  private String imageManagementTagId;

  // The pending stream and tag pair with the current stream and tag the same way the pending base
  // VM fields pair with the current ones.
  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "The id of the pending image management stream. This will be populated only for RDS server belonging to "
    + "Instant Clone farms created using image catalog.<br>"
    + "Supported Filters : 'Equals'.", example = "ec88b3a5-e7d0-4ad6-a1e3-37168dd1fa25")
  private String pendingImageManagementStreamId;

  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "The id of the pending image management tag. This will be populated only for RDS server belonging to "
    + "Instant Clone farms created using image catalog.<br>"
    + "Supported Filters : 'Equals'.", example = "c9896e51-48a2-4d82-ae9e-a0246981b47d")
  private String pendingImageManagementTagId;

  /**
   * Get the RDS server ID.
   * @return ID.
   */
  public String getId() {
    return id;
  }

  /**
   * Set the RDS server ID.
   * @param id ID
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * Get the name of RDS server.
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * Set the name of RDS server.
   * @param name RDS Server name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Get the RDS server description.
   * @return description
   */
  public String getDescription() {
    return description;
  }

  /**
   * Set the description of RDS server.
   * @param description RDS Server description
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Get the farm ID.
   * @return farm ID
   */
  public String getFarmId() {
    return farmId;
  }

   /**
   * Set the farm ID
   * @param farmId farm id
   */
  public void setFarmId(String farmId) {
    this.farmId = farmId;
  }

  /**
   * Get the access group ID.
   * @return accessGroupId Access group ID
   */
  public String getAccessGroupId() {
    return accessGroupId;
  }

  /**
   * Set the access group id.
   * @param accessGroupId Access group id
   */
  public void setAccessGroupId(String accessGroupId) {
    this.accessGroupId = accessGroupId;
  }

  /**
   * Get the message security mode.
   * @return messageSecurityMode Message security mode
   */
  public SettingsEnums.MessageSecurityMode getMessageSecurityMode() {
    return messageSecurityMode;
  }

  /**
   * Set the message security mode.
   * @param messageSecurityMode Message security mode
   */
  public void setMessageSecurityMode(SettingsEnums.MessageSecurityMode messageSecurityMode) {
    this.messageSecurityMode = messageSecurityMode;
  }

  /**
   * Check if enhanced mode is supported.
   * @return true if enhanced mode is supported
   */
  public boolean isMessageSecurityEnhancedModeSupported() {
    return messageSecurityEnhancedModeSupported;
  }

  /**
   * Set if enhanced mode is supported
   * @param messageSecurityEnhancedModeSupported true if enhanced mode is supported
   */
  public void setMessageSecurityEnhancedModeSupported(boolean messageSecurityEnhancedModeSupported) {
    this.messageSecurityEnhancedModeSupported = messageSecurityEnhancedModeSupported;
  }

  /**
   * DNS name of the machine.
   * @return machine DNS name
   */
  public String getDnsName() {
    return dnsName;
  }

   /**
   * DNS name of the machine.
   * @param dnsName machine DNS name
   */
  public void setDnsName(String dnsName) {
    this.dnsName = dnsName;
  }

  /**
   * Get the machine operating system.
   * @return operatingSystem
   */
  public OperatingSystemEnums.RDSServerOS getOperatingSystem() {
    return operatingSystem;
  }

  /**
   * Set the machine operating system.
   * @param operatingSystem RDSServerOS operating system.
   */
  public void setOperatingSystem(OperatingSystemEnums.RDSServerOS operatingSystem) {
    this.operatingSystem = operatingSystem;
  }

  /**
   * Get the Horizon Agent version.
   * @return Horizon Agent version
   */
  @Deprecated(since="2503")
  public String getAgentVersion() {
    // Kept for compatibility. Use the agent fields that replace it, since this one may stop being
    // populated.
    return agentVersion;
  }

  /**
   * Set the Horizon Agent version.
   * @param agentVersion Horizon Agent version.
   */
  @Deprecated(since="2503")
  public void setAgentVersion(String agentVersion) {
    this.agentVersion = agentVersion;
  }

  /**
   * Get the Horizon Agent build number.
   * @return Horizon Agent build number
   */
  @Deprecated(since="2503")
  public String getAgentBuildNumber() {
    return agentBuildNumber;
  }

  /**
   * Set the Horizon Agent build number.
   * @param agentBuildNumber Horizon Agent build number
   */
  @Deprecated(since="2503")
  public void setAgentBuildNumber(String agentBuildNumber) {
    this.agentBuildNumber = agentBuildNumber;
  }

  /**
   * Get the Horizon Agent version for remote experience plugin.
   * @return remoteExperienceAgentVersion Horizon Agent version
   */
  @Deprecated(since="2503")
  public String getRemoteExperienceAgentVersion() {
    // Deprecated together with the plain agent version and build number. Treat all four agent
    // fields the same way.
    return remoteExperienceAgentVersion;
  }

  /**
   * Set the Horizon Agent version for remote experience plugin.
   * @param remoteExperienceAgentVersion Horizon Agent version
   */
  @Deprecated(since="2503")
  public void setRemoteExperienceAgentVersion(String remoteExperienceAgentVersion) {
    this.remoteExperienceAgentVersion = remoteExperienceAgentVersion;
  }

  /**
   * Get the Horizon Agent build number for remote experience plugin.
   * @return remoteExperienceAgentBuildNumber Horizon Agent build number
   */
  @Deprecated(since="2503")
  public String getRemoteExperienceAgentBuildNumber() {
    return remoteExperienceAgentBuildNumber;
  }


  /**
   * Set the Horizon Agent build number for remote experience plugin.
   * @param remoteExperienceAgentBuildNumber Horizon Agent build number
   */
  @Deprecated(since="2503")
  public void setRemoteExperienceAgentBuildNumber(String remoteExperienceAgentBuildNumber) {
    this.remoteExperienceAgentBuildNumber = remoteExperienceAgentBuildNumber;
  }

  /**
   * Check if RDS server is enabled.
   * @return enabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Set if RDS server is enabled.
   * @param enabled Indicates if the RDS server is enabled.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Get the configured max session type.
   * @return maxSessionsTypeConfigured.
   */
  public RDSServerEnums.MaxSessionTypeConfigured getMaxSessionsTypeConfigured() {
    return maxSessionsTypeConfigured;
  }

  /**
   * Set the configured max session type.
   * @param maxSessionsTypeConfigured configured max session type
   */
  public void setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured maxSessionsTypeConfigured) {
    this.maxSessionsTypeConfigured = maxSessionsTypeConfigured;
  }

  /**
   * Get the configured max session count.
   * @return maxSessionsCountConfigured
   */
  public Integer getMaxSessionsCountConfigured() {
    return maxSessionsCountConfigured;
  }

  /**
   * Set the configured max session count.
   * @param maxSessionsCountConfigured configured max session count
   */
  public void setMaxSessionsCountConfigured(Integer maxSessionsCountConfigured) {
    this.maxSessionsCountConfigured = maxSessionsCountConfigured;
  }

  /**
   * Get the max session type reported by Horizon Agent.
   * @return maxSessionsType.
   */
  public RDSServerEnums.MaxSessionType getMaxSessionsType() {
    return maxSessionsType;
  }

  /**
   * Set the max session type reported by Horizon Agent.
   * @param maxSessionsType max session type
   */
  public void setMaxSessionsType(RDSServerEnums.MaxSessionType maxSessionsType) {
    this.maxSessionsType = maxSessionsType;
  }

  /**
   * Get the max session count reported by Horizon Agent.
   * @return maxSessionsCount
   */
  public Integer getMaxSessionsCount() {
    return maxSessionsCount;
  }

  /**
   * Set the max session count reported by Horizon Agent.
   * @param maxSessionsCount max session count
   */
  public void setMaxSessionsCount(Integer maxSessionsCount) {
    this.maxSessionsCount = maxSessionsCount;
  }

  /**
   * Get the state of the RDS server.
   * @return state
   */
  public RDSServerMonitorEnums.RDSServerState getState() {
    return state;
  }

  /**
   * Set the state of the RDS server.
   * @param state State
   */
  public void setState(RDSServerMonitorEnums.RDSServerState state) {
    this.state = state;
  }

  /**
   * Get the session count.
   * @return sessionCount
   */
  public int getSessionCount() {
    return sessionCount;
  }

  /**
   * Set the session count.
   * @param sessionCount session count
   */
  public void setSessionCount(int sessionCount) {
    this.sessionCount = sessionCount;
  }

  // Returns whatever the caller last set, or null if nothing was set. No value is computed from
  // the load index here.
  public RDSServerMonitorEnums.LoadPreference getLoadPreference() {
    return loadPreference;
  }

  // Not kept in sync with loadIndex. Callers must set the two fields consistently themselves.
  public void setLoadPreference(RDSServerMonitorEnums.LoadPreference loadPreference) {
    this.loadPreference = loadPreference;
  }

  /**
   * Get the load index.
   * @return loadIndex
   */
  public int getLoadIndex() {
    return loadIndex;
  }

  /**
   * Set the load index.
   * @param loadIndex load index
   */
  public void setLoadIndex(int loadIndex) {
    this.loadIndex = loadIndex;
  }

  /**
   * Get the ongoing operation if any for the RDS Server.
   * @return operation
   */
  public InventoryEnums.InventoryOperation getOperation() {
    return operation;
  }

  /**
   * Set the ongoing operation for the RDS Server.
   * @param operation Inventory Operation
   */
  public void setOperation(InventoryEnums.InventoryOperation operation) {
    this.operation = operation;
  }

  /**
   * Get the operation state.
   * @return operation state
   */
  public InventoryEnums.InventoryOperationState getOperationState() {
    return operationState;
  }

  /**
   * Set the operation state.
   * @param operationState operation state.
   */
  public void setOperationState(InventoryEnums.InventoryOperationState operationState) {
    this.operationState = operationState;
  }

  /**
   * Get the user log off behaviour at the time of maintenance.
   * @return logoffPolicy
   */
  public InventoryEnums.InventoryOperationLogoffPolicy getLogoffPolicy() {
    return logoffPolicy;
  }

  /**
   * Set the user log off behaviour at the time of maintenance.
   * @param logOffPolicy log off policy
   */
  public void setLogoffPolicy(InventoryEnums.InventoryOperationLogoffPolicy logOffPolicy) {
    // The parameter is spelled logOffPolicy, but it is stored in logoffPolicy. The accessor pair
    // still matches the field for serialization.
    this.logoffPolicy = logOffPolicy;
  }

  // A plain accessor pair with no filter or sort support. The value is a free-form string such as
  // "vm-23".
  public String getBaseVmId() {
    return baseVmId;
  }

  public void setBaseVmId(String baseVmId) {
    this.baseVmId = baseVmId;
  }

  public String getBaseVmSnapshotId() {
    return baseVmSnapshotId;
  }

  public void setBaseVmSnapshotId(String baseVmSnapshotId) {
    this.baseVmSnapshotId = baseVmSnapshotId;
  }

  public String getPendingBaseVmId() {
    return pendingBaseVmId;
  }

  public void setPendingBaseVmId(String pendingBaseVmId) {
    this.pendingBaseVmId = pendingBaseVmId;
  }

  public String getPendingBaseVmSnapshotId() {
    return pendingBaseVmSnapshotId;
  }

  public void setPendingBaseVmSnapshotId(String pendingBaseVmSnapshotId) {
    this.pendingBaseVmSnapshotId = pendingBaseVmSnapshotId;
  }

  /**
   * Get the ID of the image management stream.
   * @return imageManagementStreamId
   */
  public String getImageManagementStreamId() {
    return imageManagementStreamId;
  }

  /**
   * Set the ID of the image management stream.
   * @param imageManagementStreamId image management stream ID
   */
  public void setImageManagementStreamId(String imageManagementStreamId) {
    this.imageManagementStreamId = imageManagementStreamId;
  }

  /**
   * Get the ID of the image management tag.
   * @return imageManagementTagId
   */
  public String getImageManagementTagId() {
    return imageManagementTagId;
  }

  /**
   * Set the ID of the image management tag.
   * @param imageManagementTagId image management tag ID
   */
  public void setImageManagementTagId(String imageManagementTagId) {
    this.imageManagementTagId = imageManagementTagId;
  }

  /**
   * Get the ID of the pending image management stream.
   * @return pendingImageManagementStreamId
   */
  public String getPendingImageManagementStreamId() {
    return pendingImageManagementStreamId;
  }

  /**
   * Set the ID of the pending image management stream.
   * @param pendingImageManagementStreamId pending image management stream ID
   */
  public void setPendingImageManagementStreamId(String pendingImageManagementStreamId) {
    this.pendingImageManagementStreamId = pendingImageManagementStreamId;
  }

  /**
   * Get the ID of the pending image management tag.
   * @return pendingImageManagementTagId
   */
  public String getPendingImageManagementTagId() {
    return pendingImageManagementTagId;
  }

  /**
   * Set the ID of the pending image management tag.
   * @param pendingImageManagementTagId pending image management tag ID
   */
  public void setPendingImageManagementTagId(String pendingImageManagementTagId) {
    this.pendingImageManagementTagId = pendingImageManagementTagId;
  }
}
