/*
 * Models a farm as returned by the REST inventory API, built as mutable beans that Jackson, whose
 * annotations appear here, reads and writes through the public getters and setters, while the
 * Swagger @Schema annotations shape the published OpenAPI model. FarmInfoV2 is the root. Its
 * settings fields hold the static nested classes below, and these nest further: automated settings
 * hold naming, provisioning, storage, NIC, customization and status objects, status holds
 * scheduled maintenance, and that holds the recurring settings. Each method only gets or sets one
 * field, so the classes share no state and need no call order, and every field starts as null,
 * false or 0 until a setter or the deserializer fills it. The @FilterMask, @Filterable and
 * @Sortable markers tag fields the same way the schema descriptions advertise filtering and
 * sorting.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter.AndFilter;
import com.solbevo.vdi.rest.common.model.Filter.ContainsFilter;
import com.solbevo.vdi.rest.common.model.Filter.EndsWithFilter;
import com.solbevo.vdi.rest.common.model.Filter.EqualsFilter;
import com.solbevo.vdi.rest.common.model.Filter.OrFilter;
import com.solbevo.vdi.rest.common.model.Filter.StartsWithFilter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums.OperatingSystemArchitecture;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums.RDSServerOS;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmInstantCloneOperation;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmRecurringMaintenancePeriod;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmTransparentPageSharingScope;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmType;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.DisconnectedSessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.DisplayProtocol;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.EmptySessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.ImageSource;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InstantCloneCurrentImageState;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InstantClonePendingImageState;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationLogoffPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.MaxLabelsType;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.PreLaunchSessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.StorageOvercommit;
import com.solbevo.vdi.rest.inventory.model.RDSServerEnums.MaxSessionType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalTime;
import java.util.List;

@FilterMask(
      filterMasks = {
                     AndFilter.class,
                     OrFilter.class,
                     EqualsFilter.class,
                     StartsWithFilter.class,
                     ContainsFilter.class,
                     EndsWithFilter.class,
      })
@Schema(description = "Information related to Farm."
      + "<br>List API returning this information can use search filter query to "
      + "filter on specific fields supported by filters."
      + "<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and "
      + "'EndsWith'."
      + "<br>See the field description to know the filter types it supports.")
public class FarmInfoV2 {

   // Held as a plain String, not a UUID type, so the dashed hex form of the example is never
   // checked here and any text or null can be stored. Equals is its only listed filter, and it
   // carries no @Sortable marker.
   @Filterable(filterTypes = {EqualsFilter.class})
   @Schema(description = "Unique ID representing farm."
         + "<br>Supported Filters: 'Equals'.",
         example = "50d77b95-fcc0-448a-a478-ec4f3b657ca4")
   private String id;

   // The 64-character limit in the description is documentation only: the setter stores a string
   // of any length, null included. Of the root fields, this is one of three with the Equals,
   // StartsWith and Contains filter set.
   @Filterable(filterTypes = {EqualsFilter.class,
                              StartsWithFilter.class,
                              ContainsFilter.class})
   @Schema(description = "Name of the farm. The maximum length is 64 characters."
         + "<br>Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\n"
         + "This property can be used for sorting.",
          example = "ManualFarm")
   @Sortable
   private String name;

   // Carries the same three filter kinds and the sort marker as name, so both the short name and
   // the longer display name can be matched by prefix or substring. The 256-character limit is
   // likewise not checked by the setter.
   @Filterable(filterTypes = {EqualsFilter.class,
                              StartsWithFilter.class,
                              ContainsFilter.class})
   @Schema(description = "Display name of the farm. The maximum length is 256 characters."
         + "<br>Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\n"
         + "This property can be used for sorting.",
         example = "ManualFarm")
   @Sortable
   private String displayName;

   // The value comes from FarmEnums. The description of automatedFarmSettings ties that object to
   // this type being AUTOMATED, but no code in this class keeps the two in step: setting one never
   // sets or clears the other.
   @Filterable(filterTypes = {EqualsFilter.class})
   @Schema(description = "Type of the farm."
         + "<br>Supported Filters: 'Equals'.\n"
         + "This property can be used for sorting.",
         example = "MANUAL")
   @Sortable
   private FarmType type;

   // A bare ID reference to an access group, not the group itself. Only Equals is listed and no
   // @Sortable is present, unlike the name and description fields above it.
   @Filterable(filterTypes = {EqualsFilter.class})
   @Schema(description = "Access groups can organize the entities such as farms in the "
            + "organization. They can also be used for delegated administration."
            + "<br>Supported Filters: 'Equals'.",
            example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
   private String accessGroupId;

   // The third root field with the Equals, StartsWith and Contains set plus sorting. Its
   // 1024-character limit is not enforced in this class.
   @Filterable(filterTypes = {EqualsFilter.class,
                              StartsWithFilter.class,
                              ContainsFilter.class})
   @Schema(description = "Description of the farm. The maximum length is 1024 characters."
            + "<br>Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\n"
            + "This property can be used for sorting.",
            example = "Farm Description")
   @Sortable
   private String description;

   // A primitive boolean cannot be null, so a farm built without calling setEnabled reads as
   // disabled, and a missing value cannot be told apart from an explicit false.
   @Filterable(filterTypes = {EqualsFilter.class})
   @Schema(description = "Indicates whether the farm is enabled for brokering."
            + "<br>Supported Filters: 'Equals'.\n"
            + "This property can be used for sorting.",
            example = "true")
   @Sortable
   private boolean enabled;

   // Reported state rather than configuration. Because it is primitive, an object that never
   // received a value reports false, the same as a farm whose deletion has not started.
   @Filterable(filterTypes = {EqualsFilter.class})
   @Schema(description = "Indicates whether the farm is in the process of being deleted."
            + "<br>Supported Filters: 'Equals'.\n"
            + "This property can be used for sorting.",
         example = "false")
   @Sortable
   private boolean deleteInProgress;

   // A reference by ID to the RDS desktop pool. It is a String and may be null, since nothing in
   // this class requires a pool to be attached.
   @Filterable(filterTypes = {EqualsFilter.class})
   @Schema(description = "ID of RDS desktop pool associated with the farm."
            + "<br>Supported Filters: 'Equals'.",
            example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
   private String desktopPoolId;

   // A primitive int that defaults to 0, matching the example. It is sortable but not filterable,
   // and the setter accepts negative numbers, since nothing checks the range.
   @Sortable
   @Schema(description = "The minimum number of machines that must be fully operational in "
            + "order to avoid showing the farm in an error state. \nThis property can be"
            + " used for sorting.",
         example = "0")
   private int serverErrorThreshold;

   // isNestedClass marks this field as holding an object whose own fields carry @Sortable. In this
   // class, every settings field whose type has sortable members is marked this way, and those
   // without sortable members are not.
   @Sortable(isNestedClass = true)
   @Schema(description = "Session related settings for the Farm.")
   private FarmSessionSettings sessionSettings;

   // Stored independently of loadBalancerSettings. The description of that field says it applies
   // only while this flag is false, yet neither setter clears or checks the other, so callers keep
   // the pair consistent.
   @Sortable
   @Schema(description = "Indicates whether to use custom scripts for load balancing or not."
            + "\nThis property can be used for sorting.",
         example = "false")
   private boolean useCustomScriptForLoadBalancing;

   // Has neither @Sortable nor @Filterable, and none of the fields of RDSHLoadBalancerSettings
   // carry them either. Its values therefore appear in responses but have no sort or filter
   // markers anywhere along their path.
   @Schema(description = "RDSH load balancer settings for the farm. This is set when"
            + " use_custom_script_for_load_balancing is false.")
   private RDSHLoadBalancerSettings loadBalancerSettings;

   // Marked as a nested sortable holder because FarmDisplayProtocolSettings has sortable fields.
   // It has no filter marker, since none of those fields are filterable.
   @Sortable(isNestedClass = true)
   @Schema(description = "Display protocol settings for the farm.")
   private FarmDisplayProtocolSettings displayProtocolSettings;

   // The only root field marked both for nested filtering and for nested sorting. Filterable
   // fields several levels down sit beneath this marker, for example imStreamId inside
   // FarmProvisioningSettings, which is also reached through the nestedFiltering marker on
   // provisioningSettings.
   @Filterable(nestedFiltering = true)
   @Sortable(isNestedClass = true)
   @Schema(description = "Settings for Automated farm. This is set when type is AUTOMATED.")
   private FarmAutomatedSettings automatedFarmSettings;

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

   public String getDisplayName() {
      return displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public FarmType getType() {
      return type;
   }

   public void setType(FarmType type) {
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

   // Uses the is prefix because the field is a primitive boolean, a form that JavaBeans
   // introspection and Jackson recognise as the property enabled.
   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isDeleteInProgress() {
      return deleteInProgress;
   }

   public void setDeleteInProgress(boolean deleteInProgress) {
      this.deleteInProgress = deleteInProgress;
   }

   public String getDesktopPoolId() {
      return desktopPoolId;
   }

   public void setDesktopPoolId(String desktopPoolId) {
      this.desktopPoolId = desktopPoolId;
   }

   public int getServerErrorThreshold() {
      return serverErrorThreshold;
   }

   public void setServerErrorThreshold(int serverErrorThreshold) {
      this.serverErrorThreshold = serverErrorThreshold;
   }

   // Returns the held object itself rather than a copy, so changes made through the returned
   // reference show up in this farm. Nested getters throughout this class behave the same way.
   public FarmSessionSettings getSessionSettings() {
      return sessionSettings;
   }

   public void setSessionSettings(FarmSessionSettings sessionSettings) {
      this.sessionSettings = sessionSettings;
   }

   public boolean isUseCustomScriptForLoadBalancing() {
      return useCustomScriptForLoadBalancing;
   }

   public void setUseCustomScriptForLoadBalancing(boolean useCustomScriptForLoadBalancing) {
      this.useCustomScriptForLoadBalancing = useCustomScriptForLoadBalancing;
   }

   public RDSHLoadBalancerSettings getLoadBalancerSettings() {
      return loadBalancerSettings;
   }

   public void setLoadBalancerSettings(RDSHLoadBalancerSettings loadBalancerSettings) {
      this.loadBalancerSettings = loadBalancerSettings;
   }

   public FarmDisplayProtocolSettings getDisplayProtocolSettings() {
      return displayProtocolSettings;
   }

   public void setDisplayProtocolSettings(FarmDisplayProtocolSettings displayProtocolSettings) {
      this.displayProtocolSettings = displayProtocolSettings;
   }

   public FarmAutomatedSettings getAutomatedFarmSettings() {
      return automatedFarmSettings;
   }

   public void setAutomatedFarmSettings(FarmAutomatedSettings automatedFarmSettings) {
      this.automatedFarmSettings = automatedFarmSettings;
   }

   /**
    * Farm session related settings.
    */
   @Schema(description = "Session settings related to the Farm."
         , name = "FarmSessionSettingsInfo")
   public static class FarmSessionSettings {

      /**
       * Paired with disconnectedSessionTimeoutMinutes. The two setters are independent, so
       * switching the policy away from AFTER leaves the stored minute count untouched.
       */
      @Sortable
      @Schema(description = "Log-off policy after disconnected session."
            + "\nThis property can be used for sorting.",
            example = "NEVER")
      private DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy;

      /**
       * An Integer rather than an int, so it can be null when the policy is not AFTER instead of
       * reading as 0 minutes. Code that unboxes it into an int must handle null, or it throws
       * NullPointerException.
       */
      @Sortable
      @Schema(description = "Disconnected sessions timeout (in minutes). An empty disconnected "
            + "session is logged off after the timeout. This is set when the "
            + "disconnect_session_timeout_policy is set to AFTER."
            + "\nThis property can be used for sorting.",
            example = "5")
      private Integer disconnectedSessionTimeoutMinutes;

      /**
       * Governs emptySessionTimeoutMinutes in the same way that the disconnected policy governs
       * its minutes. Neither setter checks the other.
       */
      @Sortable
      @Schema(description = "Application empty session timeout policy."
            + "\nThis property can be used for sorting.",
            example = "AFTER")
      private EmptySessionTimeoutPolicy emptySessionTimeoutPolicy;

      /**
       * Nullable for the same reason as the disconnected timeout: it only has meaning while the
       * empty-session policy is AFTER, and a null says so more plainly than 0 would.
       */
      @Sortable
      @Schema(description = "Application empty session timeout (in minutes). An empty session"
            + " (that has no remote-able window) is disconnected after the timeout. This is"
            + " set when the empty_session_timeout_policy is set to AFTER."
            + "\nThis property can be used for sorting.",
            example = "5")
      private Integer emptySessionTimeoutMinutes;

      /**
       * A boxed Boolean, so it has three states. Null leaves the action unset, true logs an empty
       * session off and false disconnects it, both once the empty-session timeout expires.
       */
      @Sortable
      @Schema(description = "Indicates whether the empty application sessions are logged off"
            + " (true) or disconnected (false) after timeout."
            + "\nThis property can be used for sorting.",
            example = "false")
      private Boolean logoffAfterTimeout;

      /**
       * A third policy-and-minutes pair, handled like the two above. The policy gates
       * preLaunchSessionTimeoutMinutes only by description, not in code.
       */
      @Sortable
      @Schema(description = "Application pre-launch session timeout policy. "
            + "\nThis property can be used for sorting.",
            example = "AFTER")
      private PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy;

      /**
       * Nullable Integer. A value such as 10 applies only together with an AFTER policy, and
       * nothing stops a value from being stored alongside any other policy.
       */
      @Sortable
      @Schema(description = "Application pre-launch session timeout (in minutes). A pre-launch"
            + " session is disconnected after the timeout.This is set when the "
            + "pre_launch_session_timeout_policy is set to AFTER."
            + "\nThis property can be used for sorting.",
            example = "10")
      private Integer preLaunchSessionTimeoutMinutes;

      public DisconnectedSessionTimeoutPolicy getDisconnectedSessionTimeoutPolicy() {
         return disconnectedSessionTimeoutPolicy;
      }

      public void setDisconnectedSessionTimeoutPolicy(
            DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy) {
         this.disconnectedSessionTimeoutPolicy = disconnectedSessionTimeoutPolicy;
      }

      public Integer getDisconnectedSessionTimeoutMinutes() {
         return disconnectedSessionTimeoutMinutes;
      }

      public void setDisconnectedSessionTimeoutMinutes(Integer disconnectedSessionTimeoutMinutes) {
         this.disconnectedSessionTimeoutMinutes = disconnectedSessionTimeoutMinutes;
      }

      public EmptySessionTimeoutPolicy getEmptySessionTimeoutPolicy() {
         return emptySessionTimeoutPolicy;
      }

      /**
       * Assigns without this. because the parameter's spelling differs from the field's, so the
       * bare name on the left resolves to the field and the assignment still stores the argument.
       */
      public void setEmptySessionTimeoutPolicy(EmptySessionTimeoutPolicy emptySessionTimoutPolicy) {
         emptySessionTimeoutPolicy = emptySessionTimoutPolicy;
      }

      public Integer getEmptySessionTimeoutMinutes() {
         return emptySessionTimeoutMinutes;
      }

      public void setEmptySessionTimeoutMinutes(Integer emptySessionTimeoutMinutes) {
         this.emptySessionTimeoutMinutes = emptySessionTimeoutMinutes;
      }

      public PreLaunchSessionTimeoutPolicy getPreLaunchSessionTimeoutPolicy() {
         return preLaunchSessionTimeoutPolicy;
      }

      public void setPreLaunchSessionTimeoutPolicy(
            PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy) {
         this.preLaunchSessionTimeoutPolicy = preLaunchSessionTimeoutPolicy;
      }

      public Integer getPreLaunchSessionTimeoutMinutes() {
         return preLaunchSessionTimeoutMinutes;
      }

      public void setPreLaunchSessionTimeoutMinutes(Integer preLaunchSessionTimeoutMinutes) {
         this.preLaunchSessionTimeoutMinutes = preLaunchSessionTimeoutMinutes;
      }

      public Boolean getLogoffAfterTimeout() {
         return logoffAfterTimeout;
      }

      public void setLogoffAfterTimeout(Boolean logoffAfterTimeout) {
         this.logoffAfterTimeout = logoffAfterTimeout;
      }
   }

   /**
    * Farm RDSH load balancer settings.
    */
   @Schema(description = "RDSH load balancer settings for the farm."
         , name = "RDSHLoadBalancerSettingsInfo")
   public static class RDSHLoadBalancerSettings {

      /**
       * Primitive, so an unset value is false and session count is then left out of the
       * load-balancing inputs described for this class.
       */
      @Schema(description = "Indicates whether to include session count for load balancing.",
            example = "true")
      private boolean includeSessionCount;

      /**
       * Stored as a plain int percentage with no bounds check, so values outside 0 to 100 are kept
       * as given. Because int cannot be null, an unset threshold reads as 0, which the description
       * treats as leaving CPU out of load balancing.
       */
      @Schema(description = "Represents threshold of CPU usage, in percentage. If the value is "
            + "0, then this metric is not considered for load balancing.",
            example = "10")
      private int cpuThreshold;

      /**
       * Follows the same zero rule as cpuThreshold. A settings object created without a memory
       * value ends up with memory ignored, since the default 0 is the disabling value.
       */
      @Schema(description = "Represents threshold of memory usage, in percentage. If the value "
            + "is 0, then this metric is not considered for load balancing. ",
            example = "10")
      private int memoryThreshold;

      /**
       * A count of queued read and write requests, not a percentage, so unlike the CPU and memory
       * thresholds it has no natural upper limit of 100. It is still 0 by default, which disables
       * it.
       */
      @Schema(description = "Represents the threshold of average number of both read and write"
            + " requests that were queued for the selected disk during the sample interval. If"
            + " the value is 0, then this metric is not considered for load balancing.",
            example = "15")
      private int diskQueueLengthThreshold;

      /**
       * Measured in milliseconds per read. It shares the zero-disables rule, so a farm that only
       * sets write latency, for example to 15, still ignores read latency.
       */
      @Schema(description = "Represents the threshold of average time, in milliseconds, of"
            + " a read of data from the disk. If the value is 0, then this metric is not "
            + "considered for load balancing. ",
            example = "10")
      private int diskReadLatencyThreshold;

      /**
       * The write counterpart of diskReadLatencyThreshold, also in milliseconds. The two latencies
       * are independent thresholds, not one combined limit.
       */
      @Schema(description = "Represents the threshold of average time, in milliseconds, of"
            + " a write of data to the disk. If the value is 0, then this metric is not "
            + "considered for load balancing.",
            example = "15")
      private int diskWriteLatencyThreshold;

      public boolean isIncludeSessionCount() {
         return includeSessionCount;
      }

      public void setIncludeSessionCount(boolean includeSessionCount) {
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
   }


   /**
    * Farm display protocol related settings.
    */
   @Schema(description = "Display protocol settings for the farm."
         , name = "FarmDisplayProtocolSettingsInfo")
   public static class FarmDisplayProtocolSettings {

      /**
       * Primitive boolean. Per the description of defaultDisplayProtocol, that protocol matters
       * when this flag is false, but the two values are stored independently.
       */
      @Sortable
      @Schema(description = "Indicates whether the users can choose the protocol."
            + "\nThis property can be used for sorting.",
            example = "true")
      private boolean allowUsersToChooseProtocol;

      /**
       * A DisplayProtocol enum constant. The description limits farms to three protocols, yet the
       * setter places no restriction on which constant is stored.
       */
      @Sortable
      @Schema(description = "Indicates default server display protocol, when user is not allowed"
            + " to choose protocol."
            + "Farms support PCOIP, RDP and BLAST."
            + "\nThis property can be used for sorting.",
            example = "PCOIP")
      private DisplayProtocol defaultDisplayProtocol;

      /**
       * Primitive and sortable. An unset value reads as false, that is, collaboration is off.
       */
      @Sortable
      @Schema(description = "Indicates whether session collaboration feature is enabled. Session"
            + " collaboration allows a user to share their remote session with other users."
            + "\nThis property can be used for sorting.",
            example = "false")
      private boolean sessionCollaborationEnabled;

      /**
       * A boxed Boolean, so it can be null as well as true or false. Per the description of
       * vgpuGridProfile, that profile is set only while this value is true.
       */
      @Sortable
      @Schema(description = "Indicates whether RDSH instant clone farm must not support NVIDIA"
            + " GRID vGPUs. If this is true, the host or cluster associated with the farm "
            + "must support NVIDIA GRID and vGPU types required by the RDSH desktop pool"
            + " virtualMachines, VmTemplate, or BaseImageSnapshot. If this is false, RDSH"
            + " instant clone farm must not support NVIDIA GRID vGPUs."
            + "\nThis property can be used for sorting.",
            example = "false")
      private Boolean gridVgpusEnabled;

      /**
       * A free-form profile name, for example instant-profile. Nothing here checks it against
       * gridVgpusEnabled, so it can stay set after that flag turns false.
       */
      @Sortable
      @Schema(description = "NVIDIA GRID vGPUs have multiple profiles and any one of the "
            + "available profiles can be applied to newly created instant clone RDSH desktop"
            + " pool. The profile specified in this field will be used in the newly created"
            + " instant clone RDSH server. This is set when grid_vgpus_enabled is true."
            + "\nThis property can be used for sorting.",
            example = "instant-profile")
      private String vgpuGridProfile;

      public boolean isAllowUsersToChooseProtocol() {
         return allowUsersToChooseProtocol;
      }

      public void setAllowUsersToChooseProtocol(boolean allowUsersToChooseProtocol) {
         this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
      }

      public DisplayProtocol getDefaultDisplayProtocol() {
         return defaultDisplayProtocol;
      }

      public void setDefaultDisplayProtocol(DisplayProtocol defaultDisplayProtocol) {
         this.defaultDisplayProtocol = defaultDisplayProtocol;
      }

      public boolean isSessionCollaborationEnabled() {
         return sessionCollaborationEnabled;
      }

      public void setSessionCollaborationEnabled(boolean sessionCollaborationEnabled) {
         this.sessionCollaborationEnabled = sessionCollaborationEnabled;
      }

      public Boolean getGridVgpusEnabled() {
         return gridVgpusEnabled;
      }

      public void setGridVgpusEnabled(Boolean gridVgpusEnabled) {
         this.gridVgpusEnabled = gridVgpusEnabled;
      }

      public String getVgpuGridProfile() {
         return vgpuGridProfile;
      }

      public void setVgpuGridProfile(String vgpuGridProfile) {
         this.vgpuGridProfile = vgpuGridProfile;
      }

   }

   /**
    * Farm Automated Settings.
    */
   @Schema(description = "Settings for Automated farm."
         , name = "FarmAutomatedSettingsInfo")
   public static class FarmAutomatedSettings {

      /**
       * The only field of FarmAutomatedSettings that is both filterable and sortable as a scalar.
       * Matching uses Equals against an ImageSource constant such as VIRTUAL_CENTER.
       */
      @Filterable(filterTypes = {EqualsFilter.class})
      @Sortable
      @Schema(description = "Source of image used in the farm."
            + "<br>Supported Filters: 'Equals'.\n"
            + "This property can be used for sorting.",
            example = "VIRTUAL_CENTER")
      private ImageSource imageSource;

      /**
       * Filterable by Equals but not sortable. It refers to the virtual center by ID, not by name.
       */
      @Filterable(filterTypes = {EqualsFilter.class})
      @Schema(description = "ID of the virtual center server."
            + "<br>Supported Filters: 'Equals'.",
            example = "f148f3e8-db0e-4abb-9c33-7e5205ccd360")
      private String vcenterId;

      /**
       * Both filterable and sortable. As a primitive it is false unless set, so an automated farm
       * built without this value reads as not provisioning.
       */
      @Filterable(filterTypes = {EqualsFilter.class})
      @Sortable
      @Schema(description = "Indicates whether to enable provisioning immediately."
            + "<br>Supported Filters: 'Equals'.\n"
            + "This property can be used for sorting.",
            example = "true")
      private boolean enableProvisioning;

      /**
       * Ties into FarmProvisioningStatus, whose lastProvisioningError and
       * lastProvisioningErrorTime are described as filled only while this flag is true.
       */
      @Sortable
      @Schema(description = "Indicates whether provisioning on all VMs stops on error."
            + "\nThis property can be used for sorting.",
            example = "true")
      private boolean stopProvisioningOnError;

      /**
       * Carries both nested markers because FarmRDSServersPatternNamingSettings has a field that
       * is filterable and sortable (namingPattern) as well as a sortable server count.
       */
      @Sortable(isNestedClass = true)
      @Filterable(nestedFiltering = true)
      @Schema(description = "Specifies the naming scheme for the RDS Servers in the"
            + " automated farm.")
      private FarmRDSServersPatternNamingSettings patternNamingSettings;

      /**
       * A primitive int that defaults to 0. It is not checked against maxNumberOfRdsServers in
       * patternNamingSettings, so a value larger than the farm's maximum is stored as given.
       */
      @Sortable
      @Schema(description = "Minimum number of ready (provisioned) RDS Servers during Instant"
            + " clone maintenance operations. Use this setting to perform machine maintenance"
            + " operations in a rolling fashion. Increasing this count may decrease the"
            + " concurrency for Instant clone maintenance operations for the automated farm."
            + "\nThis property can be used for sorting.",
            example = "0")
      private int minReadyVms;

      /**
       * Marked for nested filtering but not for nested sorting. This matches the rule in this
       * class: FarmProvisioningSettings has Equals-filterable stream and tag IDs but no sortable
       * members.
       */
      @Filterable(nestedFiltering = true)
      @Schema(description = "Virtual center entities used for provisioning.")
      private FarmProvisioningSettings provisioningSettings;

      /**
       * The reverse of provisioningSettings. FarmStorageSettings has sortable booleans but no
       * filterable fields, so only the nested-sort marker is present.
       */
      @Sortable(isNestedClass = true)
      @Schema(description = "Virtual Center storage settings.")
      private FarmStorageSettings storageSettings;

      /**
       * Each element holds one NIC's settings. The rule that a NIC appears at most once is not
       * enforced in this class, so duplicates or a null list are kept exactly as supplied.
       */
      @Schema(description = "Network interface card settings for RDS Servers provisioned for "
            + "this farm. A NIC may appear at most once in these settings and must be present "
            + "on this RDS Server's parent's snapshot. Not all NICs need be configured. Any "
            + "that are not will use default settings.")
      private List<FarmNetworkInterfaceCardSettings> nics;

      /**
       * Sortable only. The enum comes from FarmEnums, for example VM.
       */
      @Sortable
      @Schema(description = "Transparent page sharing scope for the farm."
            + "\nThis property can be used for sorting.",
            example = "VM")
      private FarmTransparentPageSharingScope transparentPageSharingScope;

      /**
       * Holds reported status rather than configuration. Its nested markers let the filterable
       * pending image stream and tag IDs, and the sortable image states and progress, sit under
       * this farm for list queries.
       */
      @Filterable(nestedFiltering = true)
      @Sortable(isNestedClass = true)
      @Schema(description = "Provisioning status data about this automated farm.")
      private FarmProvisioningStatus provisioningStatusData;

      /**
       * Nested sortable because FarmCustomizationSettings has sortable members (adContainerRdn and
       * reusePreExistingAccounts). None of its members are filterable, so it has no filter marker.
       */
      @Sortable(isNestedClass = true)
      @Schema(description = "Customization settings for this automated farm.")
      private FarmCustomizationSettings customizationSettings;

      /**
       * Has no query markers. Together with maxSessions it forms a type-and-limit pair, in the
       * same way as maxLabelType and maxLabel further down.
       */
      @Schema(description = "RDS Server type for max sessions.",
            example = "LIMITED")
      private MaxSessionType maxSessionType;

      /**
       * A nullable Integer, so it can be absent when the type is not LIMITED. Nothing links it to
       * maxSessionType in code.
       */
      @Schema(description = "Maximum number of sessions allowed for RDS Server. This is set"
            + " when max_session_type is LIMITED.",
            example = "50")
      private Integer maxSessions;

      /**
       * An RDSServerOS constant from the common model, for example WINDOWS_SERVER_2016. It carries
       * no sort or filter marker.
       */
      @Schema(description = "The guest operating system.",
            example = "WINDOWS_SERVER_2016")
      private RDSServerOS operatingSystem;

      /**
       * Kept separate from operatingSystem, so a farm records the OS and its architecture, such as
       * BIT_64, as two independent values.
       */
      @Schema(description = "The guest operating system architecture.",
            example = "BIT_64")
      private OperatingSystemArchitecture operatingSystemArchitecture;

      public ImageSource getImageSource() {
         return imageSource;
      }

      public void setImageSource(ImageSource imageSource) {
         this.imageSource = imageSource;
      }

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

      public FarmRDSServersPatternNamingSettings getPatternNamingSettings() {
         return patternNamingSettings;
      }

      public void setPatternNamingSettings(
            FarmRDSServersPatternNamingSettings patternNamingSettings) {
         this.patternNamingSettings = patternNamingSettings;
      }

      public int getMinReadyVms() {
         return minReadyVms;
      }

      public void setMinReadyVms(int minReadyVms) {
         this.minReadyVms = minReadyVms;
      }

      public FarmProvisioningSettings getProvisioningSettings() {
         return provisioningSettings;
      }

      public void setProvisioningSettings(FarmProvisioningSettings provisioningSettings) {
         this.provisioningSettings = provisioningSettings;
      }

      public FarmStorageSettings getStorageSettings() {
         return storageSettings;
      }

      public void setStorageSettings(FarmStorageSettings storageSettings) {
         this.storageSettings = storageSettings;
      }

      /**
       * Returns the stored list itself, not a copy, so adding to or removing from it changes this
       * farm's NIC settings. setNics likewise keeps the caller's list by reference.
       */
      public List<FarmNetworkInterfaceCardSettings> getNics() {
         return nics;
      }

      public void setNics(List<FarmNetworkInterfaceCardSettings> nics) {
         this.nics = nics;
      }

      public FarmTransparentPageSharingScope getTransparentPageSharingScope() {
         return transparentPageSharingScope;
      }

      public void setTransparentPageSharingScope(
            FarmTransparentPageSharingScope transparentPageSharingScope) {
         this.transparentPageSharingScope = transparentPageSharingScope;
      }

      public FarmProvisioningStatus getProvisioningStatusData() {
         return provisioningStatusData;
      }

      public void setProvisioningStatusData(FarmProvisioningStatus provisioningStatusData) {
         this.provisioningStatusData = provisioningStatusData;
      }

      public FarmCustomizationSettings getCustomizationSettings() {
         return customizationSettings;
      }

      public void setCustomizationSettings(
            FarmCustomizationSettings customizationSettings) {
         this.customizationSettings = customizationSettings;
      }

      public MaxSessionType getMaxSessionType() {
         return maxSessionType;
      }

      public void setMaxSessionType(MaxSessionType maxSessionType) {
         this.maxSessionType = maxSessionType;
      }

      public Integer getMaxSessions() {
         return maxSessions;
      }

      public void setMaxSessions(Integer maxSessions) {
         this.maxSessions = maxSessions;
      }

      public RDSServerOS getOperatingSystem() {
         return operatingSystem;
      }

      public void setOperatingSystem(RDSServerOS operatingSystem) {
         this.operatingSystem = operatingSystem;
      }

      public OperatingSystemArchitecture getOperatingSystemArchitecture() {
         return operatingSystemArchitecture;
      }

      public void setOperatingSystemArchitecture(
            OperatingSystemArchitecture operatingSystemArchitecture) {
         this.operatingSystemArchitecture = operatingSystemArchitecture;
      }
   }

   /**
    * Farm RDS server naming pattern settings.
    */
   @Schema(description = "RDS server naming Pattern settings for the farm."
         , name = "FarmRDSServersPatternNamingSettingsInfo")
   public static class FarmRDSServersPatternNamingSettings {

      /**
       * A worked example of the length rules in the description: a farm of up to 99 servers needs
       * 2 digits, so the pattern may take 15 - 2 = 13 characters. For rds-{n:fixed=3}-sales, the
       * literal part rds--sales is 10 characters, plus 3 digits gives 13, which fits within 15.
       * Only Equals is listed, and nothing in this class validates the length or the token syntax.
       */
      @Filterable(filterTypes = {EqualsFilter.class})
      @Sortable
      @Schema(description = "RDS Servers will be named according to the specified naming"
            + " pattern. By default, Horizon appends a unique number to the specified pattern"
            + " to provide a unique name for each RDS Server. To place this unique number"
            + " elsewhere in the pattern, use '{n}'. (For example: rds-{n}-sales.) The"
            + " unique number can also be made a fixed length. (For example: rds-{n:fixed=3}"
            + "-sales will name RDS Servers from rds-001-sales to rds-999-sales).\nRDS"
            + " Server names are constrained to a maximum size of 15 characters including the"
            + " unique number. Therefore, care must be taken when choosing a pattern. If the"
            + " maximum farm size is 9 RDS servers, the pattern must be at most 14 characters."
            + " For 99 RDS servers, 13 characters, for 999 RDS servers, 12 characters. For 9999"
            + " RDS servers, 11 characters. If using a fixed size token, use a maximum of"
            + " 14 characters for \"n=1\", 13 characters for \"n=2\", 12 characters for \"n=3\","
            + " and 11 characters for \"n=4\". If {n} is specified with no size, a size of 2"
            + " is automatically used and if no {} is specified, {n=2} is automatically"
            + " appended to the end of the pattern. If the numeric placement token not present,"
            + " then maximum length is 14 characters."
            + "<br>Supported Filters: 'Equals'.\n"
            + "This property can be used for sorting.",
            example = "vm-{n}-sales")
      private String namingPattern;

      /**
       * Sets how many digits the unique number must hold. A maximum of 5 fits in 1 digit, while 10
       * to 99 need 2, so raising this value past a power of ten leaves one character less for
       * namingPattern. It is a primitive int with a default of 0.
       */
      @Sortable
      @Schema(description = "Maximum number of RDS Servers in the farm."
            + "\nThis property can be used for sorting.",
            example = "5")
      private int maxNumberOfRdsServers;

      public String getNamingPattern() {
         return namingPattern;
      }

      public void setNamingPattern(String namingPattern) {
         this.namingPattern = namingPattern;
      }

      public int getMaxNumberOfRdsServers() {
         return maxNumberOfRdsServers;
      }

      public void setMaxNumberOfRdsServers(int maxNumberOfRdsServers) {
         this.maxNumberOfRdsServers = maxNumberOfRdsServers;
      }
   }

   /**
    * Farm provisioning settings.
    */
   @Schema(description = "Virtual center provisioning settings for the farm."
         , name = "FarmProvisioningSettingsInfo")
   public static class FarmProvisioningSettings {

      /**
       * Pairs with parentVmId to name the current image as a VM and one of its snapshots.
       * FarmProvisioningStatus holds the pending counterparts, instantClonePendingImageParentVmId
       * and instantClonePendingImageSnapshotId.
       */
      @Schema(description = "Current image snapshot for instant clone farm.",
            example = "snapshot-1")
      private String baseSnapshotId;

      /**
       * An ID string such as datacenter-1, stored as given. No check ties it to hostOrClusterId or
       * the other placement IDs.
       */
      @Schema(description = "Datacenter within which the farm is configured",
            example = "datacenter-1")
      private String datacenterId;

      /**
       * A single field covers either a host or a cluster. Its String type does not record which
       * kind the ID refers to.
       */
      @Schema(description = "Host or cluster where the machines are deployed in.",
            example = "domain-s425")
      private String hostOrClusterId;

      /**
       * Equals-filterable two levels below the root, reached through the nestedFiltering markers
       * on automatedFarmSettings and provisioningSettings. It pairs with imTagId.
       */
      @Filterable(filterTypes = {EqualsFilter.class})
      @Schema(description = "Image management stream used in the farm."
            + "<br>Supported Filters: 'Equals'.",
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
      private String imStreamId;

      /**
       * Filtered like imStreamId. Its pending counterpart is instantClonePendingImTagId in
       * FarmProvisioningStatus.
       */
      @Filterable(filterTypes = {EqualsFilter.class})
      @Schema(description = "Image management tag used in the farm."
            + "<br>Supported Filters: 'Equals'.",
            example = "3d45b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
      private String imTagId;

      /**
       * The VM half of the current image reference. baseSnapshotId names the snapshot, and the two
       * are set separately.
       */
      @Schema(description = "Current VM image for instant clone farm.",
            example = "vm-2")
      private String parentVmId;

      /**
       * A placement ID for the RDS servers, stored only as a reference string.
       */
      @Schema(description = "Resource pool to deploy the RDS Servers.",
            example = "resgroup-1")
      private String resourcePoolId;

      /**
       * The folder ID used for placement, such as group-v1. It has no sort or filter markers.
       */
      @Schema(description = "VM folder to deploy the RDS Servers to.",
            example = "group-v1")
      private String vmFolderId;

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
   }

   /**
    * Farm storage settings.
    */
   @Schema(description = "Virtual center storage settings for the farm."
         , name = "FarmStorageSettingsInfo")
   public static class FarmStorageSettings {

      /**
       * Each element is a FarmDatastoreSettings holding a datastore ID together with its
       * overcommit level. The list is kept by reference and may be null or empty.
       */
      @Schema(description = "List of IDs of the datastore used to store the RDS Server.")
      private List<FarmDatastoreSettings> datastores;

      /**
       * A primitive boolean and sortable, false unless set.
       */
      @Sortable
      @Schema(description = "Indicates whether to use vSphere VSAN."
            + "\nThis property can be used for sorting.",
            example = "false")
      private boolean useVsan;

      /**
       * Acts as a gate for replicaDiskDatastoreId. Like the other flag-and-value pairs in this
       * class, it is not enforced by the setters.
       */
      @Schema(description = "Indicates whether to use separate datastores for replica and OS"
            + " disks.",
            example = "false")
      private boolean useSeparateDatastoresReplicaAndOsDisks;

      /**
       * A nullable String that the description expects to be set only when separate replica and OS
       * datastores are in use. Setting it does not change that flag.
       */
      @Schema(description = "Datastore to store replica disks for instant clone machines. This "
            + "is set when use_separate_datastores_replica_and_os_disks is true.",
            example = "datastore-1")
      private String replicaDiskDatastoreId;

      /**
       * Primitive and sortable, like useVsan. An unset value reads as false.
       */
      @Sortable
      @Schema(description = "Indicates whether to use view storage accelerator."
            + "\nThis property can be used for sorting.",
            example = "false")
      private boolean useViewStorageAccelerator;

      public List<FarmDatastoreSettings> getDatastores() {
         return datastores;
      }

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

      public void setUseSeparateDatastoresReplicaAndOsDisks(
            boolean useSeparateDatastoresReplicaAndOsDisks) {
         this.useSeparateDatastoresReplicaAndOsDisks = useSeparateDatastoresReplicaAndOsDisks;
      }

      public String getReplicaDiskDatastoreId() {
         return replicaDiskDatastoreId;
      }

      public void setReplicaDiskDatastoreId(String replicaDiskDatastoreId) {
         this.replicaDiskDatastoreId = replicaDiskDatastoreId;
      }

      public boolean isUseViewStorageAccelerator() {
         return useViewStorageAccelerator;
      }

      public void setUseViewStorageAccelerator(boolean useViewStorageAccelerator) {
         this.useViewStorageAccelerator = useViewStorageAccelerator;
      }
   }

   /**
    * Farm network interface card settings.
    */
   @Schema(description = "Network interface card settings for RDS Servers provisioned for the"
      + " farm.", name = "FarmNetworkInterfaceCardSettingsInfo")
   public static class FarmNetworkInterfaceCardSettings {

      /**
       * The ID and the display name of the NIC are stored separately. Nothing here keeps them
       * consistent with each other.
       */
      @Schema(description = "ID of the network interface card for these settings.",
            example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
      private String networkInterfaceCardId;

      /**
       * A human-readable label such as Network adapter 1, kept alongside the ID.
       */
      @Schema(description = "Name of the network interface card for these settings.",
            example = "Network adapter 1")
      private String networkInterfaceCardName;

      /**
       * The list order acts as a priority. Per maxLabelType, an enabled spec with no limit makes
       * every later spec in this list unused, so this is an ordered sequence, not a set.
       */
      @Schema(description = "Automatic network label assignment feature settings for this NIC.")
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

      public List<NetworkLabelAssignmentSettings> getNetworkLabelAssignmentSpecs() {
         return networkLabelAssignmentSpecs;
      }

      public void setNetworkLabelAssignmentSpecs(
            List<NetworkLabelAssignmentSettings> networkLabelAssignmentSpecs) {
         this.networkLabelAssignmentSpecs = networkLabelAssignmentSpecs;
      }
   }

   /**
    * Farm customization settings for cloneprep.
    */
   @Schema(description = "Customization settings for the automated farm."
         , name = "FarmCustomizationSettingsInfo")
   public static class FarmCustomizationSettings {

      /**
       * Sortable. It holds a relative distinguished name such as CN=Computers, not a full
       * distinguished name.
       */
      @Sortable
      @Schema(description = "Instant Clone Engine Active Directory container for clone prep."
            + "\nThis property can be used for sorting.",
            example = "CN=Computers")
      private String adContainerRdn;

      /**
       * Groups the ClonePrep script settings. Most of the accessors of that class are deprecated,
       * but this holder field is not.
       */
      @Schema(description = "Clone prep customization settings for the farm.")
      private FarmCloneprepCustomizationSettings cloneprepCustomizationSettings;

      /**
       * Refers to the domain account by ID, not by user name; the example value has UUID form.
       */
      @Schema(description = "Instant clone domain account. This is the administrator which will"
            + " add the machines to its domain upon creation.",
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
      private String instantCloneDomainAccountId;

      /**
       * Primitive and sortable. An unset value reads as false, meaning accounts that already exist
       * are not reused.
       */
      @Sortable
      @Schema(description = "Indicates whether to allow the use of existing AD computer accounts"
            + " when the VM names of newly created clones match the existing computer account"
            + " names."
            + "\nThis property can be used for sorting.",
            example = "false")
      private boolean reusePreExistingAccounts;

      public String getAdContainerRdn() {
         return adContainerRdn;
      }

      public void setAdContainerRdn(String adContainerRdn) {
         this.adContainerRdn = adContainerRdn;
      }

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
    * Farm datastore specific settings.
    */
   @Schema(description = "Datastore settings for the automated farm."
         , name = "FarmDatastoreSettingsInfo")
   public static class FarmDatastoreSettings {

      /**
       * An ID string such as datastore-1. Each element of the datastores list carries one of
       * these.
       */
      @Schema(description = "Id of the datastore.",
            example = "datastore-1")
      private String datastoreId;

      /**
       * The overcommit level for this one datastore, so datastores in the same farm can use
       * different levels.
       */
      @Schema(description = "Storage overcommit determines how view places new RDS Servers on"
            + " the selected datastores. With an aggressive overcommit level, view reserves "
            + "less space for sparse disk growth, but fits more RDS Servers on the datastore.",
            example = "CONSERVATIVE")
      private StorageOvercommit storageOvercommit;

      @JsonIgnore
      private String datastorePath;

      public String getDatastoreId() {
         return datastoreId;
      }

      public void setDatastoreId(String datastoreId) {
         this.datastoreId = datastoreId;
      }

      public StorageOvercommit getStorageOvercommit() {
         return storageOvercommit;
      }

      public void setStorageOvercommit(StorageOvercommit storageOvercommit) {
         this.storageOvercommit = storageOvercommit;
      }

      public String getDatastorePath() {
         return datastorePath;
      }

      public void setDatastorePath(String datastorePath) {
         this.datastorePath = datastorePath;
      }
   }

   /**
    * Farm network label assignment settings.
    */
   @Schema(description = "Network label assignment settings for the farm."
         , name = "NetworkLabelAssignmentSettingsInfo")
   public static class NetworkLabelAssignmentSettings {

      /**
       * Primitive, so a spec created without setting this flag is disabled, and its label is then
       * skipped during assignment, as the description states.
       */
      @Schema(description = "Indicates whether or not this specification is enabled. While"
            + " this specification is disabled, automatic network label assignment for this"
            + " automated farm will skip over the network label in this spec.",
            example = "true")
      private boolean enabled;

      /**
       * A nullable Integer, meaningful only when maxLabelType is LIMITED. The count covers this
       * one spec, so the same label used by another NIC or farm does not add to it.
       */
      @Schema(description = "The maximum number of times this label can be assigned to a RDS"
            + " server. Note this count only encompasses this spec. That is, this label may be"
            + " used for other NICs and in other farms, but those assignments will not be counted"
            + " towards this total. This count also does not include assignments of this label"
            + " to RDS server not under the control of View. This is set when max_label_type is"
            + " LIMITED.",
            example = "1")
      private Integer maxLabel;

      /**
       * A worked example: given specs A (LIMITED, maxLabel 1), B (enabled, unlimited) and C, spec
       * C is never used while B stays enabled. Disabling B makes C reachable again once A has been
       * used once.
       */
      @Schema(description = "This type specifies whether or not there is a maximum limit to the"
            + " number of times this label may be assigned to machines within this spec."
            + " While this specification is enabled and unlimited, specs after this one in the"
            + " NIC's network label specification list will never be used.",
            example = "LIMITED")
      private MaxLabelsType maxLabelType;

      /**
       * Holds the value that the description calls the network label id, for example vm-network.
       * It is stored as given.
       */
      @Schema(description = "The network label id for this spec. This network label must not"
            + " have any incompatibility reasons that would preclude it from automatic machine"
            + " assignment.",
            example = "vm-network")
      private String networkLabelName;

      public boolean isEnabled() {
         return enabled;
      }

      public void setEnabled(boolean enabled) {
         this.enabled = enabled;
      }

      public Integer getMaxLabel() {
         return maxLabel;
      }

      public void setMaxLabel(Integer maxLabel) {
         this.maxLabel = maxLabel;
      }

      public MaxLabelsType getMaxLabelType() {
         return maxLabelType;
      }

      public void setMaxLabelType(MaxLabelsType maxLabelType) {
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
    * Farm clone prep customization settings.
    */
   @Schema(description = "Settings for ClonePrep customization for the farm."
         , name = "FarmCloneprepCustomizationSettingsInfo")
   public static class FarmCloneprepCustomizationSettings {

      @Schema(description = "Post synchronization script. ClonePrep can run a customization "
            + "script on instant-clone machines after they are created or recovered or a new "
            + "image is pushed. Provide the path to the script on the parent virtual machine.",
            example = "cloneprep_postsync_script")
      private String postSynchronizationScriptName;

      /**
       * The parameters are kept as one space-separated string, such as p1 p2 p3. No splitting or
       * quoting is done in this class.
       */
      @Schema(description = "Post synchronization script parameters.",
            example = "p1 p2 p3")
      private String postSynchronizationScriptParameters;

      /**
       * The power-off counterpart of postSynchronizationScriptName, with the same deprecated
       * accessors.
       */
      @Schema(description = "Power off script. ClonePrep can run a customization script on "
            + "instant-clone machines before they are powered off. Provide the path to the "
            + "script on the parent virtual machine.",
            example = "cloneprep_poweroff_script")
      private String powerOffScriptName;

      /**
       * A single string, like the post-sync parameters, and not split here.
       */
      @Schema(description = "Power off script parameters.",
            example = "p1 p2 p3")
      private String powerOffScriptParameters;

      /**
       * The one ClonePrep field whose accessors are not deprecated. It refers to a computer
       * account by ID.
       */
      @Schema(description = "Instant Clone publishing needs an additional computer account in"
            + " the same AD domain as the clones. This field accepts the pre-created computer"
            + " accounts.",
            example = "a219420d-4799-4517-8f78-39c74c7c4efc")
      private String primingComputerAccount;

      /**
       * Marking an accessor deprecated does not stop Jackson from calling it, so these script
       * values are still read and written in JSON.
       */
      @Deprecated
      public String getPostSynchronizationScriptName() {
         return postSynchronizationScriptName;
      }

      @Deprecated
      public void setPostSynchronizationScriptName(String postSynchronizationScriptName) {
         this.postSynchronizationScriptName = postSynchronizationScriptName;
      }

      @Deprecated
      public String getPostSynchronizationScriptParameters() {
         return postSynchronizationScriptParameters;
      }

      @Deprecated
      public void setPostSynchronizationScriptParameters(
            String postSynchronizationScriptParameters) {
         this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
      }

      @Deprecated(forRemoval = true, since = "2312")
      public String getPowerOffScriptName() {
         return powerOffScriptName;
      }

      @Deprecated
      public void setPowerOffScriptName(String powerOffScriptName) {
         this.powerOffScriptName = powerOffScriptName;
      }

      @Deprecated
      public String getPowerOffScriptParameters() {
         return powerOffScriptParameters;
      }

      @Deprecated
      public void setPowerOffScriptParameters(String powerOffScriptParameters) {
         this.powerOffScriptParameters = powerOffScriptParameters;
      }

      public String getPrimingComputerAccount() {
         return primingComputerAccount;
      }

      public void setPrimingComputerAccount(String primingComputerAccount) {
         this.primingComputerAccount = primingComputerAccount;
      }
   }

   /**
    * Farm provisioning status.
    */
   @Schema(description = "Provisioning status data about this automated farm."
         , name = "FarmProvisioningStatusInfo")
   public static class FarmProvisioningStatus {

      /**
       * Describes the state of the current image, while instantClonePendingImageState describes
       * the pending image. The two are separate fields.
       */
      @Sortable
      @Schema(description = "This represents the state of the current image of this instant"
            + " clone farms."
            + "\nThis property can be used for sorting.",
            example = "READY")
      private InstantCloneCurrentImageState instantCloneCurrentImageState;

      /**
       * A FarmEnums constant such as INITIAL_PUBLISH. It has no query markers.
       */
      @Schema(description = "The operation that this instant clone farm is undergoing.",
            example = "INITIAL_PUBLISH")
      private FarmInstantCloneOperation instantCloneOperation;

      /**
       * A boxed Long, so it can be null, unlike a primitive long. It is stored as a plain number
       * with no time type attached.
       */
      @Schema(description = "Time of the operation that instant clone farm is undergoing.",
            example = "1587081283000")
      private Long instantCloneOperationTime;

      /**
       * Equals-filterable. It is reached through the nestedFiltering markers on
       * automatedFarmSettings and provisioningStatusData.
       */
      @Filterable(filterTypes = {EqualsFilter.class})
      @Schema(description = "Pending image management stream for instant clone farms."
            + "<br>Supported Filters: 'Equals'.",
            example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
      private String instantClonePendingImStreamId;

      /**
       * Filtered the same way as the pending stream ID, and paired with it.
       */
      @Filterable(filterTypes = {EqualsFilter.class})
      @Schema(description = "Pending image management tag for instant clone farms."
            + "<br>Supported Filters: 'Equals'.",
            example = "e9896e51-48a2-4d82-ae9e-a0246981b484")
      private String instantClonePendingImTagId;

      /**
       * A free-text message for a failed pending-image publish. It is independent of
       * lastProvisioningError.
       */
      @Schema(description = "This represents the error message if publishing of push image"
            + " operation is failed.",
            example = "Could not authenticate with domain administrator credentials")
      private String instantClonePendingImageError;

      /**
       * The pending counterpart of parentVmId in FarmProvisioningSettings.
       */
      @Schema(description = "Pending base image VM for instant clone farms. This is used to"
            + " return the information about the parent VM of the pending Image.",
            example = "vm-1")
      private String instantClonePendingImageParentVmId;

      /**
       * An Integer percentage, so 10 means 10 percent done. There is no range check, and it can be
       * null.
       */
      @Sortable
      @Schema(description = "This represents the pending image publish progress in percentage"
            + " for an instant clone farm."
            + "\nThis property can be used for sorting.",
            example = "10")
      private Integer instantClonePendingImageProgress;

      /**
       * The pending counterpart of baseSnapshotId.
       */
      @Schema(description = "Pending base image snapshot for instant clone farms. This is"
            + " used to return the information about the snapshot of the pending image.",
            example = "snapshot-1")
      private String instantClonePendingImageSnapshotId;

      /**
       * Null when there is no pending image, per the description. The pending fields above have
       * their own setters, so clearing this state does not clear them.
       */
      @Sortable
      @Schema(description = "This represents the state of the pending image of this instant"
            + " clone farms. This will be null when there is no pending image for the farm."
            + "\nThis property can be used for sorting.",
            example = "FAILED")
      private InstantClonePendingImageState instantClonePendingImageState;

      /**
       * The description says this is filled only while stopProvisioningOnError is on. It is stored
       * as plain text.
       */
      @Schema(description = "String message detailing the last provisioning error on this farm"
            + " while stop_provisioning_on_error is enabled.",
            example = "Initial publish failed: Could not authenticate with domain "
                  + "administrator credentials")
      private String lastProvisioningError;

      /**
       * A boxed Long recorded together with lastProvisioningError. The two have separate setters.
       */
      @Schema(description = "Time the last provisioning error occurred on this farm while stop"
            + "_provisioning_on_error is enabled. Measured as epoch time.",
            example = "1587081283000")
      private Long lastProvisioningErrorTime;

      /**
       * The one path from status data to maintenance settings. It has no query markers, so nothing
       * beneath it is marked for sorting or filtering.
       */
      @Schema(description = "Scheduled maintenance settings for automated instant clone farm.")
      private FarmScheduledMaintenance instantCloneScheduledMaintenanceData;

      public InstantCloneCurrentImageState getInstantCloneCurrentImageState() {
         return instantCloneCurrentImageState;
      }

      public void setInstantCloneCurrentImageState(
            InstantCloneCurrentImageState instantCloneCurrentImageState) {
         this.instantCloneCurrentImageState = instantCloneCurrentImageState;
      }

      public FarmInstantCloneOperation getInstantCloneOperation() {
         return instantCloneOperation;
      }

      public void setInstantCloneOperation(FarmInstantCloneOperation instantCloneOperation) {
         this.instantCloneOperation = instantCloneOperation;
      }

      public Long getInstantCloneOperationTime() {
         return instantCloneOperationTime;
      }

      public void setInstantCloneOperationTime(Long instantCloneOperationTime) {
         this.instantCloneOperationTime = instantCloneOperationTime;
      }

      public String getInstantClonePendingImStreamId() {
         return instantClonePendingImStreamId;
      }

      public void setInstantClonePendingImStreamId(String instantClonePendingImStreamId) {
         this.instantClonePendingImStreamId = instantClonePendingImStreamId;
      }

      public String getInstantClonePendingImTagId() {
         return instantClonePendingImTagId;
      }

      public void setInstantClonePendingImTagId(String instantClonePendingImTagId) {
         this.instantClonePendingImTagId = instantClonePendingImTagId;
      }

      public String getInstantClonePendingImageError() {
         return instantClonePendingImageError;
      }

      public void setInstantClonePendingImageError(String instantClonePendingImageError) {
         this.instantClonePendingImageError = instantClonePendingImageError;
      }

      public String getInstantClonePendingImageParentVmId() {
         return instantClonePendingImageParentVmId;
      }

      public void setInstantClonePendingImageParentVmId(
            String instantClonePendingImageParentVmId) {
         this.instantClonePendingImageParentVmId = instantClonePendingImageParentVmId;
      }

      public Integer getInstantClonePendingImageProgress() {
         return instantClonePendingImageProgress;
      }

      public void setInstantClonePendingImageProgress(
            Integer instantClonePendingImageProgress) {
         this.instantClonePendingImageProgress = instantClonePendingImageProgress;
      }

      public String getInstantClonePendingImageSnapshotId() {
         return instantClonePendingImageSnapshotId;
      }

      public void setInstantClonePendingImageSnapshotId(
            String instantClonePendingImageSnapshotId) {
         this.instantClonePendingImageSnapshotId = instantClonePendingImageSnapshotId;
      }

      public InstantClonePendingImageState getInstantClonePendingImageState() {
         return instantClonePendingImageState;
      }

      public void setInstantClonePendingImageState(
            InstantClonePendingImageState instantClonePendingImageState) {
         this.instantClonePendingImageState = instantClonePendingImageState;
      }

      public String getLastProvisioningError() {
         return lastProvisioningError;
      }

      public void setLastProvisioningError(String lastProvisioningError) {
         this.lastProvisioningError = lastProvisioningError;
      }

      public Long getLastProvisioningErrorTime() {
         return lastProvisioningErrorTime;
      }

      public void setLastProvisioningErrorTime(Long lastProvisioningErrorTime) {
         this.lastProvisioningErrorTime = lastProvisioningErrorTime;
      }

      public FarmScheduledMaintenance getInstantCloneScheduledMaintenanceData() {
         return instantCloneScheduledMaintenanceData;
      }

      public void setInstantCloneScheduledMaintenanceData(
            FarmScheduledMaintenance instantCloneScheduledMaintenanceData) {
         this.instantCloneScheduledMaintenanceData = instantCloneScheduledMaintenanceData;
      }
   }

   /**
    * Farm scheduled maintenance.
    */
   @Schema(description = "Scheduled maintenance settings for the automated farm."
         , name = "FarmScheduledMaintenanceInfo")
   public static class FarmScheduledMaintenance {

      /**
       * A boxed Long, so it can be null when no maintenance is scheduled.
       */
      @Schema(description = "Time when next scheduled maintenance would happen.",
            example = "1237081283000")
      private Long nextScheduledTime;

      /**
       * A primitive, false unless set. It is kept separately from nextScheduledTime.
       */
      @Schema(description = "Indicates whether immediate maintenance is scheduled.",
            example = "true")
      private boolean immediateMaintenanceScheduled;

      /**
       * An InventoryOperationLogoffPolicy constant, such as WAIT_FOR_LOGOFF, that applies to RDS
       * servers with active sessions.
       */
      @Schema(description = "Determines when to perform the operation on RDS servers which"
            + " have an active session.",
            example = "WAIT_FOR_LOGOFF")
      private InventoryOperationLogoffPolicy logoffPolicy;

      /**
       * A boxed Boolean, so it can be null, unlike immediateMaintenanceScheduled. Its getter uses
       * the is prefix even though it returns Boolean.
       */
      @Schema(description = "Indicates whether the operation should stop on first error.",
            example = "true")
      private Boolean stopOnFirstError;

      /**
       * Holds the repeat schedule. The one-off fields above stay in this class.
       */
      @Schema(description = "Settings for recurring maintenance operation for the farm.")
      private FarmRecurringMaintenanceSettings recurringMaintenanceSettings;

      public Long getNextScheduledTime() {
         return nextScheduledTime;
      }

      public void setNextScheduledTime(Long nextScheduledTime) {
         this.nextScheduledTime = nextScheduledTime;
      }

      public boolean isImmediateMaintenanceScheduled() {
         return immediateMaintenanceScheduled;
      }

      public void setImmediateMaintenanceScheduled(boolean immediateMaintenanceScheduled) {
         this.immediateMaintenanceScheduled = immediateMaintenanceScheduled;
      }

      public InventoryOperationLogoffPolicy getLogoffPolicy() {
         return logoffPolicy;
      }

      public void setLogoffPolicy(InventoryOperationLogoffPolicy logoffPolicy) {
         this.logoffPolicy = logoffPolicy;
      }

      public Boolean isStopOnFirstError() {
         return stopOnFirstError;
      }

      public void setStopOnFirstError(Boolean stopOnFirstError) {
         this.stopOnFirstError = stopOnFirstError;
      }

      public FarmRecurringMaintenanceSettings getRecurringMaintenanceSettings() {
         return recurringMaintenanceSettings;
      }

      public void setRecurringMaintenanceSettings(
            FarmRecurringMaintenanceSettings recurringMaintenanceSettings) {
         this.recurringMaintenanceSettings = recurringMaintenanceSettings;
      }
   }

   /**
    * Farm recurring maintenance settings.
    */
   @Schema(description = "Settings for recurring maintenance operation for the farm."
         , name = "FarmRecurringMaintenanceSettingsInfo")
   public static class FarmRecurringMaintenanceSettings {

      /**
       * With shape STRING and pattern HH:mm, Jackson reads and writes LocalTime as text:
       * LocalTime.of(22, 5) is written as 22:05, and 10:00 is read back as 10:00. Seconds are not
       * in the pattern, so 10:00:30 is written as 10:00. type = "string" makes the OpenAPI schema
       * show a string instead of an object.
       */
      @Schema(description = "Start time configured for the recurring maintenance. This is in"
            + " the form hh:mm in 24 hours format",
            type = "string",
            example = "10:00")
      @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
      private LocalTime startTime;

      /**
       * A FarmEnums constant such as WEEKLY. Both startIndex and maintenancePeriodFrequency are
       * read relative to it.
       */
      @Schema(description = "Settings for recurring maintenance operations.",
            example = "WEEKLY")
      private FarmRecurringMaintenancePeriod maintenancePeriod;

      /**
       * An example following the ranges in the description: with WEEKLY, 1 is Sunday and 2 is
       * Monday; with MONTHLY, 31 is the 31st. It is nullable for other periods, and with no range
       * check, 0 or 32 is stored as given.
       */
      @Schema(description = "Start index for weekly or monthly maintenance. Weekly: 1-7"
            + " (Sun-Sat), Monthly: 1-31. This is set when maintenance_period is WEEKLY"
            + " or MONTHLY.",
            example = "1")
      private Integer startIndex;

      /**
       * A multiple of maintenancePeriod, so WEEKLY with the example 10 means every tenth week. As
       * a primitive int, an unset value reads as 0.
       */
      @Schema(description = "Indicates frequency of repeating maintenance and is expressed as"
            + " a multiple of the maintenance_period. ",
            example = "10")
      private int maintenancePeriodFrequency;

      public LocalTime getStartTime() {
         return startTime;
      }

      public void setStartTime(LocalTime startTime) {
         this.startTime = startTime;
      }

      public FarmRecurringMaintenancePeriod getMaintenancePeriod() {
         return maintenancePeriod;
      }

      public void setMaintenancePeriod(FarmRecurringMaintenancePeriod maintenancePeriod) {
         this.maintenancePeriod = maintenancePeriod;
      }

      public Integer getStartIndex() {
         return startIndex;
      }

      public void setStartIndex(Integer startIndex) {
         this.startIndex = startIndex;
      }

      public int getMaintenancePeriodFrequency() {
         return maintenancePeriodFrequency;
      }

      public void setMaintenancePeriodFrequency(int maintenancePeriodFrequency) {
         this.maintenancePeriodFrequency = maintenancePeriodFrequency;
      }
   }
}
