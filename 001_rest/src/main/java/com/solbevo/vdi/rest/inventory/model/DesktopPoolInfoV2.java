/*
 * Holds the REST representation of one desktop pool as a mutable bean, with nested static classes
 * for each group of settings (session, naming, provisioning, storage, storage accelerator, NICs,
 * customization and provisioning status). A JSON mapper fills and reads it through the paired
 * getters and setters, and the swagger @Schema annotations describe each property in the generated
 * OpenAPI document. @FilterMask, @Filterable and @Sortable mark which properties a list query may
 * filter or sort on; fields holding nested objects carry nestedFiltering or isNestedClass so the
 * marks inside those classes can be reached. No method validates, defaults or cross-checks
 * anything, so until a setter runs, object and boxed fields are null, primitive flags are false
 * and primitive counts are 0.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolCustomizationType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolInstantCloneOperation;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolProvisioningTime;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSessionType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolTransparentPageSharingScope;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolUserAssignment;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.ViewStorageAcceleratorBlackoutTimeDays;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.ViewStorageAcceleratorDiskType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfo.DesktopPoolDisplayProtocolSettings;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfo.DesktopPoolSessionSettings;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.ImageSource;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InstantCloneCurrentImageState;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InstantClonePendingImageState;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationLogoffPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.MaxLabelsType;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.PreLaunchSessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.StorageOvercommit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalTime;
import java.util.List;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
      Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = """
      Information related to Desktop Pool.<br>List API returning this information can use search filter query to filter on specific fields supported by filters.<br>\
      Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>\
      See the field description to know the filter types it supports.""")
public class DesktopPoolInfoV2 {
   // Matched only by Equals and not marked @Sortable, so the pool id can be looked up exactly but
   // cannot order results. It is a plain String and is null until setId is called.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Unique ID representing Desktop Pool.<br>\
         Supported Filters: 'Equals'.""", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
   private String id;

   // Takes three filter kinds and is sortable. The 64-character limit in the schema text is
   // documentation only: setName stores any string, including null or a longer value.
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
   @Schema(description = """
         Name of the Desktop Pool. The maximum length is 64 characters.<br>\
         Supported Filters: 'Equals', 'StartsWith' and 'Contains'.
         This property can be used for sorting.""", example = "sales-pool1")
   @Sortable
   private String name;

   // Same filter and sort marks as name. The 256-character limit in the text is not checked
   // anywhere in this class.
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
   @Schema(description = """
         Display name of the Desktop Pool. The maximum length is 256 characters.<br>\
         Supported Filters: 'Equals', 'StartsWith' and 'Contains'.
         This property can be used for sorting.""", example = "pool")
   @Sortable
   private String displayName;

   // Same filter and sort marks as name and displayName. The 1024-character limit is documentation
   // only; setDescription accepts any length.
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
   @Schema(description = """
         Description of the Desktop Pool. The maximum length is 1024 characters.<br>\
         Supported Filters: 'Equals', 'StartsWith' and 'Contains'.
         This property can be used for sorting.""", example = "Desktop pool description")
   @Sortable
   private String description;

   // Equals-only and not sortable, like the other id references on this type (id, vcenterId,
   // farmId).
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Access groups can organize the entities (like application pools, desktop pools) in the organization. \
         They can also be used for delegated administration.<br>\
         Supported Filters: 'Equals'.""", example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
   private String accessGroupId;

   // A primitive boolean, so it can never be null. A new instance reports false, which cannot be
   // told apart from a pool set to disabled. Filterable by Equals and sortable.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Indicates whether the Desktop Pool is enabled for brokering.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "true")
   @Sortable
   private boolean enabled;
   
   // Primitive, so the default false given in the schema text comes from Java's field default
   // rather than from any code here. Filterable by Equals and sortable.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Indicates whether the desktop pool is in the process of being deleted.\
         Default value is false.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "false")
   @Sortable
   private boolean deleteInProgress;

   // Carries no filter or sort mark. The schema gives meaning to "no list", but at the Java level
   // null and an empty list are distinct values, and the setter stores whichever reference it is
   // given. The example is a JSON array of one tag.
   @Schema(description = """
         List of tags for which the access to the desktop pool is restricted to.\
         No list indicates that desktop pool can be accessed from any connection server.""", example = """
         ["CS1_TAG1"]""")
   private List<String> csRestrictionTags;

   // The validation rules in this text (length, depth, backslash placement, reserved names) are
   // not enforced by this class; setCategoryFolderName stores any string. In the text block each
   // \\ yields a single backslash, so dir1\\dir2 in source appears as dir1\dir2 in the published
   // description. The lone backslash at a line end is a continuation instead.
   @Schema(description = """
         Name of the category folder in the user's OS containing a shortcut to the desktop pool.\
         Will be unset if the desktop does not belong to a category.\
         This property defines valid folder names with a max length of 64 characters and up to 4 subdirectory levels.\
         The subdirectories can be specified using a backslash, e.g. (dir1\\dir2\\dir3\\dir4). Folder names can't start or\
         end with a backslash nor can there be 2 or more backslashes together. Combinations such as\
         (\\dir1, dir1\\dir2\\, dir1\\\\dir2, dir1\\\\\\dir2) are invalid. The windows reserved keywords\
         (CON, PRN, NUL, AUX, COM1 - COM9, LPT1 - LPT9 etc.) are not allowed in subdirectory names.""", example = "dir1")
   private String categoryFolderName;

   // A primitive flag filterable by Equals and sortable. An instance never given a value reports
   // false.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Client restrictions to be applied to the desktop pool.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "false")
   @Sortable
   private boolean enableClientRestrictions;

   // The schema ties this list to categoryFolderName, but the two setters are independent and
   // nothing here keeps them consistent. A caller who sets one must set the other. Like
   // csRestrictionTags, it has no filter or sort mark.
   @Schema(description = """
         Locations of the category folder in the user's OS containing a shortcut to the desktop pool.\
         The value will be present if categoryFolderName is set.""", example = """
         ["Desktop"]""")
   private List<String> shortcutLocations;

   // Boxed Boolean rather than boolean, so null can stand for "not applicable" on pools that are
   // not RDS pools. Callers reading it into a primitive must check for null first, since unboxing
   // null throws NullPointerException. Sortable but not filterable.
   @Schema(description = """
         Applicable To: RDS desktop pools.<br>\
         Whether multiple sessions are allowed per user for this pool.\
         For other desktop pools, allow_multiple_sessions_per_user in sessionSettings will be applicable.
         This property can be used for sorting.""", example = "false")
   @Sortable
   private Boolean allowRdsPoolMultiSessionPerUser;

   // Enum value, filterable by Equals and sortable. The schema's default of DESKTOP is not applied
   // here; a new instance holds null until setSessionType runs.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Supported session types for this desktop pool. If application sessions are selected to be\
         supported then this desktop pool can be used for application pool creation. This will be\
         useful when the machines in the pool support application remoting. Default value of DESKTOP.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "DESKTOP")
   @Sortable
   private DesktopPoolSessionType sessionType;

   // Primitive flag. The schema says it may be false only when cloudAssigned is false. The setters
   // do not check that pairing, so any combination of the two flags can be stored.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Indicates whether this desktop is managed by Horizon Cloud Services.\
         This can be false only when cloud_assigned is false.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "false")
   @Sortable
   private boolean cloudManaged;

   // Primitive flag paired with cloudManaged, filterable by Equals and sortable. It defaults to
   // false.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Indicates whether this desktop is assigned to a workspace in Horizon Cloud Services.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "false")
   @Sortable
   private boolean cloudAssigned;

   // Primitive even though the schema limits it to dedicated pools. Pools where it does not apply
   // therefore still carry false rather than an absent value.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Applicable To: Dedicated manual and automated desktop pools.<br>\
         Indicates whether users should see the hostname of the machine assigned to them instead of \
         displayName when they connect using View Client. If no machine is assigned to the user then \
         "displayName (No machine assigned)" will be displayed in the client.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "false")
   @Sortable
   private boolean displayAssignedMachineName;

   // Pool type enum, filterable by Equals and sortable. It is null until set because the field is
   // an object type.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Type of the desktop pool.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "AUTOMATED")
   @Sortable
   private DesktopPoolType type;

   // Machine source enum. It has the same Equals filter and sort marks as type, and is null until
   // set.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Source of the Machines in this Desktop Pool.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "INSTANT_CLONE")
   @Sortable
   private DesktopPoolSource source;

   // Image source enum, documented for automated pools only. It carries both Equals filtering and
   // sorting.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Applicable To: Automated desktop pools.<br>\
         Source of image used in the desktop pool.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "VIRTUAL_CENTER")
   @Sortable
   private ImageSource imageSource;

   // Opaque id string filterable by Equals but not sortable. Null for pool kinds the schema lists
   // as not applicable.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Applicable To: Manual and automated desktop pools.<br>\
         Virtual Center that manages the machines of the desktop pool.<br>\
         Supported Filters: 'Equals'.""", example = "f148f3e8-db0e-4abb-9c33-7e5205ccd360")
   private String vcenterId;

   // Farm reference for RDS pools: Equals-only and not sortable. Null on other pool kinds unless a
   // caller sets it.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Applicable To: RDS desktop pools.<br>\
         Farm needed to create RDS desktop pool.<br>\
         Supported Filters: 'Equals'.""", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
   private String farmId;

   // User assignment enum, filterable and sortable. Several boxed flags below
   // (automaticUserAssignment, allowMultipleUserAssignments) are documented as meaningful only for
   // some values of this enum.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Applicable To: Manual and automated desktop pools.<br>\
         User assignment scheme.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "DEDICATED")
   @Sortable
   private DesktopPoolUserAssignment userAssignment;

   // Boxed so pools where the setting does not apply can leave it null. Filtering by Equals on
   // this field compares against a Boolean that may be absent.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Applicable To: Dedicated manual and automated desktop pools.<br>\
         Automatic assignment of a user the first time they access the machine.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "false")
   @Sortable
   private Boolean automaticUserAssignment;

   // Boxed Boolean with Equals filtering and sorting. The narrow applicability in the schema text
   // is not checked; any pool instance may hold true, false or null.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Applicable To: Dedicated manual and automated desktop pools (except linked clone pools) with manual user assignment.<br>\
         Whether assignment of multiple users to a single machine is allowed.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "true")
   @Sortable
   private Boolean allowMultipleUserAssignments;

   // Boxed flag. The status text says the last provisioning error is cleared when this becomes
   // true, but setEnableProvisioning only stores the value and does not touch
   // provisioningStatusData.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = """
         Applicable To: Automated desktop pools.<br>\
         Whether provisioning is enabled.<br>\
         Supported Filters: 'Equals'.
         This property can be used for sorting.""", example = "true")
   @Sortable
   private Boolean enableProvisioning;

   // Sortable but, unlike enableProvisioning, not filterable. Boxed, so null is possible.
   @Schema(description = """
         Applicable To: Automated desktop pools.<br>\
         Whether provisioning on all machines stops on error.
         This property can be used for sorting.""", example = "true")
   @Sortable
   private Boolean stopProvisioningOnError;

   // Enum, sortable only. Null until set.
   @Schema(description = """
         Applicable To: Manual and automated desktop pools.<br>\
         The transparent page sharing scope.
         This property can be used for sorting.""", example = "VM")
   @Sortable
   private DesktopPoolTransparentPageSharingScope transparentPageSharingScope;

   // Typed as the V2 subclass declared below, so the two pre-launch timeout fields travel with the
   // inherited session fields. isNestedClass = true sets this holder apart from the scalar
   // @Sortable fields, since its own @Sortable members are inside the nested type.
   @Schema(description = """
         Includes machine settings applicable when a user logs off or when a desktop pool is no longer \
         keeping a machine as a spare.""")
   @Sortable(isNestedClass = true)
   private DesktopPoolSessionSettingsV2 sessionSettings;

   // Reuses the display protocol type nested in DesktopPoolInfo rather than a class from this
   // file. It is marked as a nested sortable holder like the other settings groups.
   @Schema(description = """
         Remote display protocol settings. These relate to RDP/PCoIP/BLAST.""")
   @Sortable(isNestedClass = true)
   private DesktopPoolDisplayProtocolSettings displayProtocolSettings;

   // The JSON property name follows the getter, so it is specificNamingSettings, even though the
   // class is DesktopPoolVirtualMachineSpecifiedNamingSettings. Sortable as a nested holder but,
   // unlike patternNamingSettings, not filterable.
   @Schema(description = """
         Applicable To: Automated desktop pools.<br>\
         Specified name settings.""")
   @Sortable(isNestedClass = true)
   private DesktopPoolVirtualMachineSpecifiedNamingSettings specificNamingSettings;

   // @Filterable here names no filter types and only sets nestedFiltering, so the usable filter
   // lives on namingPattern inside the nested class.
   @Filterable(nestedFiltering = true)
   @Schema(description = """
         Applicable To: Automated desktop pools.<br>\
         Pattern naming settings.""")
   @Sortable(isNestedClass = true)
   private DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings;

   // Nested filtering reaches imStreamId and imTagId, the two Equals-filterable fields of
   // DesktopPoolProvisioningSettings.
   @Filterable(nestedFiltering = true)
   @Schema(description = """
         Applicable To: Automated desktop pools.<br>\
         Virtual center entities used for provisioning.""")
   @Sortable(isNestedClass = true)
   private DesktopPoolProvisioningSettings provisioningSettings;

   // Storage group, marked only as a nested sortable holder. None of its fields carries
   // @Filterable.
   @Schema(description = """
         Applicable To: Automated desktop pools.<br>\
         Virtual Center storage settings.""")
   @Sortable(isNestedClass = true)
   private DesktopPoolStorageSettings storageSettings;

   // Storage accelerator group: nested sortable holder, no filtering.
   @Schema(description = """
         Applicable To: Manual and automated desktop pools.<br>\
         View Storage Accelerator settings.""")
   @Sortable(isNestedClass = true)
   private DesktopPoolViewStorageAcceleratorSettings viewStorageAcceleratorSettings;

   // Built with string concatenation instead of a text block, so each piece ends in a space to
   // keep words apart. The "at most once per NIC" rule in the text is not enforced: the list may
   // hold duplicates or be null. It has neither a filter nor a sort mark.
   @Schema(description = "Applicable To: Automated desktop pools.<br>" +
         "Network interface card settings for machines provisioned for this desktop. A NIC may appear at most once in these settings " +
         "and must be present on this desktop pool's parent's snapshot or template. Not all NICs need be configured. " +
         "Any that are not will use default settings.")
   private List<DesktopPoolNetworkInterfaceCardSettings> nics;

   // Customization group, sortable as a nested holder. Its inner objects select between sysprep,
   // quickprep and cloneprep settings.
   @Schema(description = """
         Applicable To: Automated desktop pools.<br>\
         Customization settings for this desktop pool.""")
   @Sortable(isNestedClass = true)
   private DesktopPoolCustomizationSettings customizationSettings;

   // Nested filtering reaches the pending image-management stream and tag ids inside
   // DesktopPoolProvisioningStatusData. The other status fields there are sortable only.
   @Filterable(nestedFiltering = true)
   @Schema(description = """
         Applicable To: Automated desktop pools.<br>\
         Provisioning status data about this desktop pool.""")
   @Sortable(isNestedClass = true)
   private DesktopPoolProvisioningStatusData provisioningStatusData;

   // Every accessor in this class and its nested classes is a direct field read or write, with no
   // validation, defaulting or copying. A getter returns exactly what the last setter stored, or
   // the field default.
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

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getAccessGroupId() {
      return accessGroupId;
   }
   
   public void setAccessGroupId(String accessGroupId) {
      this.accessGroupId = accessGroupId;
   }

   // Boolean accessors use the get prefix instead of is; the JSON property name is still enabled,
   // derived from getEnabled/setEnabled.
   public boolean getEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
   
   public boolean getDeleteInProgress() {
      return deleteInProgress;
   }

   public void setDeleteInProgress(boolean deleteInProgress) {
      this.deleteInProgress = deleteInProgress;
   }
   
   // Returns the stored list reference itself, and setCsRestrictionTags keeps the caller's
   // reference as given. A change made to the list after either call is visible through this
   // object.
   public List<String> getCsRestrictionTags() {
      return csRestrictionTags;
   }

   public void setCsRestrictionTags(List<String> csRestrictionTags) {
      this.csRestrictionTags = csRestrictionTags;
   }

   public String getCategoryFolderName() {
      return categoryFolderName;
   }

   public void setCategoryFolderName(String categoryFolderName) {
      this.categoryFolderName = categoryFolderName;
   }

   public boolean getEnableClientRestrictions() {
      return enableClientRestrictions;
   }

   public void setEnableClientRestrictions(boolean enableClientRestrictions) {
      this.enableClientRestrictions = enableClientRestrictions;
   }

   public List<String> getShortcutLocations() {
      return shortcutLocations;
   }

   public void setShortcutLocations(List<String> shortcutLocations) {
      this.shortcutLocations = shortcutLocations;
   }

   // May return null because the field is boxed; assigning the result to a primitive boolean
   // without a check would throw NullPointerException.
   public Boolean getAllowRdsPoolMultiSessionPerUser() {
      return allowRdsPoolMultiSessionPerUser;
   }

   public void setAllowRdsPoolMultiSessionPerUser(Boolean allowRdsPoolMultiSessionPerUser) {
      this.allowRdsPoolMultiSessionPerUser = allowRdsPoolMultiSessionPerUser;
   }

   public DesktopPoolSessionType getSessionType() {
      return sessionType;
   }

   public void setSessionType(DesktopPoolSessionType sessionType) {
      this.sessionType = sessionType;
   }

   // Returns the primitive flag, so the result is false both for an unset instance and for one set
   // to false.
   public boolean getCloudManaged() {
      return cloudManaged;
   }

   public void setCloudManaged(boolean cloudManaged) {
      this.cloudManaged = cloudManaged;
   }

   public boolean getCloudAssigned() {
      return cloudAssigned;
   }

   public void setCloudAssigned(boolean cloudAssigned) {
      this.cloudAssigned = cloudAssigned;
   }

   public boolean getDisplayAssignedMachineName() {
      return displayAssignedMachineName;
   }

   public void setDisplayAssignedMachineName(boolean displayAssignedMachineName) {
      this.displayAssignedMachineName = displayAssignedMachineName;
   }

   public DesktopPoolType getType() {
      return type;
   }

   public void setType(DesktopPoolType type) {
      this.type = type;
   }

   public DesktopPoolSource getSource() {
      return source;
   }

   public void setSource(DesktopPoolSource source) {
      this.source = source;
   }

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

   public String getFarmId() {
      return farmId;
   }

   public void setFarmId(String farmId) {
      this.farmId = farmId;
   }

   public DesktopPoolUserAssignment getUserAssignment() {
      return userAssignment;
   }

   public void setUserAssignment(DesktopPoolUserAssignment userAssignment) {
      this.userAssignment = userAssignment;
   }

   // Returns null for pools that never set the flag. Callers must handle three states (true,
   // false, null) rather than two.
   public Boolean getAutomaticUserAssignment() {
      return automaticUserAssignment;
   }

   public void setAutomaticUserAssignment(Boolean automaticUserAssignment) {
      this.automaticUserAssignment = automaticUserAssignment;
   }

   public Boolean getAllowMultipleUserAssignments() {
      return allowMultipleUserAssignments;
   }

   public void setAllowMultipleUserAssignments(Boolean allowMultipleUserAssignments) {
      this.allowMultipleUserAssignments = allowMultipleUserAssignments;
   }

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

   public DesktopPoolTransparentPageSharingScope getTransparentPageSharingScope() {
      return transparentPageSharingScope;
   }

   public void setTransparentPageSharingScope(DesktopPoolTransparentPageSharingScope transparentPageSharingScope) {
      this.transparentPageSharingScope = transparentPageSharingScope;
   }

   // Returns the V2 subclass type, so callers can reach the pre-launch timeout accessors without a
   // cast.
   public DesktopPoolSessionSettingsV2 getSessionSettings() {
      return sessionSettings;
   }

   public void setSessionSettings(DesktopPoolSessionSettingsV2 sessionSettings) {
      this.sessionSettings = sessionSettings;
   }

   public DesktopPoolDisplayProtocolSettings getDisplayProtocolSettings() {
      return displayProtocolSettings;
   }

   public void setDisplayProtocolSettings(DesktopPoolDisplayProtocolSettings displayProtocolSettings) {
      this.displayProtocolSettings = displayProtocolSettings;
   }

   public DesktopPoolVirtualMachineSpecifiedNamingSettings getSpecificNamingSettings() {
      return specificNamingSettings;
   }

   public void setSpecificNamingSettings(DesktopPoolVirtualMachineSpecifiedNamingSettings specificNamingSettings) {
      this.specificNamingSettings = specificNamingSettings;
   }

   public DesktopPoolVirtualMachinePatternNamingSettings getPatternNamingSettings() {
      return patternNamingSettings;
   }

   public void setPatternNamingSettings(DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings) {
      this.patternNamingSettings = patternNamingSettings;
   }

   public DesktopPoolProvisioningSettings getProvisioningSettings() {
      return provisioningSettings;
   }

   public void setProvisioningSettings(DesktopPoolProvisioningSettings provisioningSettings) {
      this.provisioningSettings = provisioningSettings;
   }

   public DesktopPoolStorageSettings getStorageSettings() {
      return storageSettings;
   }

   public void setStorageSettings(DesktopPoolStorageSettings storageSettings) {
      this.storageSettings = storageSettings;
   }

   public DesktopPoolViewStorageAcceleratorSettings getViewStorageAcceleratorSettings() {
      return viewStorageAcceleratorSettings;
   }

   public void setViewStorageAcceleratorSettings(DesktopPoolViewStorageAcceleratorSettings viewStorageAcceleratorSettings) {
      this.viewStorageAcceleratorSettings = viewStorageAcceleratorSettings;
   }

   // Returns the live list given to setNics, or null if none was set.
   public List<DesktopPoolNetworkInterfaceCardSettings> getNics() {
      return nics;
   }

   public void setNics(List<DesktopPoolNetworkInterfaceCardSettings> nics) {
      this.nics = nics;
   }

   public DesktopPoolCustomizationSettings getCustomizationSettings() {
      return customizationSettings;
   }

   public void setCustomizationSettings(DesktopPoolCustomizationSettings customizationSettings) {
      this.customizationSettings = customizationSettings;
   }

   // Returns the nested status holder, or null when no status has been attached.
   public DesktopPoolProvisioningStatusData getProvisioningStatusData() {
      return provisioningStatusData;
   }

   public void setProvisioningStatusData(DesktopPoolProvisioningStatusData provisioningStatusData) {
      this.provisioningStatusData = provisioningStatusData;
   }

   // Adds the two pre-launch timeout properties to the session settings inherited from
   // DesktopPoolSessionSettings. An instance of this class serializes the inherited properties and
   // these two together.
   @Schema(description = """
         Machine settings applicable when a user logs off or when a desktop pool is no longer keeping a machine as a spare.""")
   public static class DesktopPoolSessionSettingsV2 extends DesktopPoolSessionSettings {

      /**
       * Enum policy, sortable. The schema gives AFTER as the default, but a new instance holds
       * null until the setter runs.
       */
      @Schema(description = "Application pre-launch session timeout policy. Default value is AFTER.\n" +
            "This property can be used for sorting.", example = "AFTER")
      @Sortable
      private PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy;

      /**
       * Boxed minutes, so an absent value stays distinct from 0. The schema requires it when the
       * policy is AFTER, but nothing here checks the pair: policy AFTER with minutes null can be
       * stored. With the documented default of 10, a pre-launch session would end ten minutes
       * after it starts.
       */
      @Schema(description = "Application pre-launch session timeout (in minutes). A pre-launch session is disconnected after the timeout. Default value is 10." +
            "Will be required when the pre-launch session timeout policy is set to AFTER.\n" +
            "This property can be used for sorting.", example = "10")
      @Sortable
      private Integer preLaunchSessionTimeoutMinutes;

      /**
       * Returns null when no policy was set, not the documented AFTER default.
       */
      public PreLaunchSessionTimeoutPolicy getPreLaunchSessionTimeoutPolicy() {
         return preLaunchSessionTimeoutPolicy;
      }

      public void setPreLaunchSessionTimeoutPolicy(PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy) {
         this.preLaunchSessionTimeoutPolicy = preLaunchSessionTimeoutPolicy;
      }

      /**
       * Returns the boxed minutes; null means none was set, while 0 means an explicit zero.
       */
      public Integer getPreLaunchSessionTimeoutMinutes() {
         return preLaunchSessionTimeoutMinutes;
      }

      public void setPreLaunchSessionTimeoutMinutes(Integer preLaunchSessionTimeoutMinutes) {
         this.preLaunchSessionTimeoutMinutes = preLaunchSessionTimeoutMinutes;
      }
   }
   
   // Settings used when machines are named from an explicit list. All three fields are primitives,
   // so an unset instance reads as not in maintenance mode, with 0 powered-on machines and 0
   // machines.
   @Schema(description = "Settings related to specified naming of machines.")
   public static class DesktopPoolVirtualMachineSpecifiedNamingSettings{
      /**
       * Primitive flag, sortable. False unless set.
       */
      @Schema(description = """
            Allows virtual machines to be customized manually before users can log in and access them. This mode must be exited manually.\n\
            This property can be used for sorting.""", example = "false")
      @Sortable
      private boolean startMachinesInMaintenanceMode;

      /**
       * The schema requires this to be at most the number of specified names, but the setter
       * accepts any int, including negatives. For example, 3 kept powered on with only 2 names is
       * representable.
       */
      @Schema(description = """
            Number of unassigned machines kept powered on. This value must be less than or equal to the number of specified names.\n\
            This property can be used for sorting.""", example = "1")
      @Sortable
      private int numUnassignedMachinesKeptPoweredOn;
      
      @Schema(description = "Number of machines in the pool.", example = "10")
      private int numMachines;

      /**
       * Returns false both when unset and when explicitly disabled.
       */
      public boolean getStartMachinesInMaintenanceMode() {
         return startMachinesInMaintenanceMode;
      }

      public void setStartMachinesInMaintenanceMode(boolean startMachinesInMaintenanceMode) {
         this.startMachinesInMaintenanceMode = startMachinesInMaintenanceMode;
      }

      /**
       * Returns 0 for an instance that was never given a value.
       */
      public int getNumUnassignedMachinesKeptPoweredOn() {
         return numUnassignedMachinesKeptPoweredOn;
      }

      public void setNumUnassignedMachinesKeptPoweredOn(int numUnassignedMachinesKeptPoweredOn) {
         this.numUnassignedMachinesKeptPoweredOn = numUnassignedMachinesKeptPoweredOn;
      }
      
      /**
       * Returns the stored machine count; 0 if never set.
       */
      public int getNumMachines() {
         return numMachines;
      }

      public void setNumMachines(int numMachines) {
         this.numMachines = numMachines;
      }
   }
   
   // Pairs one machine name with an optional user reference. userId may be left null, since the
   // schema calls the user optional and only meaningful for dedicated pools.
   @Schema(description = """
         Fields for specifying a machine name and optional user id to entitle the user to the machine in case of dedicated desktop pools.""")
   public static class DesktopPoolVirtualMachineSpecifiedName {
      /**
       * Machine name as a plain string; nothing here checks its format or uniqueness.
       */
      @Schema(description = "The name of the machine.", example = "vm-1-sales")
      private String machineName;

      /**
       * User reference string; null when no user is assigned.
       */
      @Schema(description = "User to assign to the machine in case of dedicated desktop pools.", example = "S-1-5-21-1111111111-2222222222-3333333333-500")
      private String userId;

      /**
       * Returns the stored machine name, or null.
       */
      public String getMachineName() {
         return machineName;
      }

      public void setMachineName(String machineName) {
         this.machineName = machineName;
      }

      /**
       * Returns null when no user was set.
       */
      public String getUserId() {
         return userId;
      }

      public void setUserId(String userId) {
         this.userId = userId;
      }
   }
   
   // Settings used when machine names come from a pattern. Counts here mix primitives (max and
   // spare) with one boxed field (min), so only the minimum can be absent.
   @Schema(description = "Settings related to specification of VMs with a naming pattern.")
   public static class DesktopPoolVirtualMachinePatternNamingSettings{
      @Filterable(filterTypes = { Filter.EqualsFilter.class })
      @Schema(description = """
            Virtual machines will be named according to the specified naming pattern.<br>\
            Supported Filters: 'Equals'.
            This property can be used for sorting.""", example = "vm-{n}-sales")
      @Sortable
      private String namingPattern;
      
      /**
       * Enum choosing when machines are provisioned. minNumberOfMachines is documented as relevant
       * only for the on-demand value.
       */
      @Schema(description = """
            Determines when the machines are provisioned.
            This property can be used for sorting.""", example = "ON_DEMAND")
      @Sortable
      private DesktopPoolProvisioningTime provisioningTime;

      /**
       * Primitive, so it reads 0 when unset, whereas minNumberOfMachines reads null. A pool with a
       * maximum of 100 that provisions all machines up front can carry min null, but its max
       * cannot be null.
       */
      @Schema(description = """
            Maximum number of machines in the desktop pool.
            This property can be used for sorting.""", example = "100")
      @Sortable
      private int maxNumberOfMachines;

      /**
       * Boxed because it only applies to on-demand provisioning. For example, ON_DEMAND with min
       * 10 and max 100 is representable, and so is min greater than max, since no check is made.
       */
      @Schema(description = """
            The minimum number of machines to have provisioned if on demand provisioning is selected.
            This property can be used for sorting.""", example = "10")
      @Sortable
      private Integer minNumberOfMachines;

      /**
       * Primitive spare count, sortable; 0 when unset.
       */
      @Schema(description = """
            Number of spare powered on machines.
            This property can be used for sorting.""", example = "10")
      @Sortable
      private int numberOfSpareMachines;

      /**
       * Returns the naming pattern string unchanged.
       */
      public String getNamingPattern() {
         return namingPattern;
      }

      public void setNamingPattern(String namingPattern) {
         this.namingPattern = namingPattern;
      }

      public DesktopPoolProvisioningTime getProvisioningTime() {
         return provisioningTime;
      }

      public void setProvisioningTime(DesktopPoolProvisioningTime provisioningTime) {
         this.provisioningTime = provisioningTime;
      }

      /**
       * Returns 0 when the maximum was never set.
       */
      public int getMaxNumberOfMachines() {
         return maxNumberOfMachines;
      }

      public void setMaxNumberOfMachines(int maxNumberOfMachines) {
         this.maxNumberOfMachines = maxNumberOfMachines;
      }

      /**
       * Returns null when no minimum applies.
       */
      public Integer getMinNumberOfMachines() {
         return minNumberOfMachines;
      }

      public void setMinNumberOfMachines(Integer minNumberOfMachines) {
         this.minNumberOfMachines = minNumberOfMachines;
      }

      public int getNumberOfSpareMachines() {
         return numberOfSpareMachines;
      }

      public void setNumberOfSpareMachines(int numberOfSpareMachines) {
         this.numberOfSpareMachines = numberOfSpareMachines;
      }
   }
   
   // Placement and source settings for automated pools. Which source id is filled depends on clone
   // type: full clones use vmTemplateId, while linked and instant clones use parentVmId with
   // baseSnapshotId. The class itself holds all three without requiring any.
   @Schema(description = "Virtual Center provisioning settings for the automated desktop pool.")
   public static class DesktopPoolProvisioningSettings{
      /**
       * Primitive, so pools that are not linked clone still report 0 rather than an absent value.
       */
      @Schema(description = """
            Applicable To: Linked clone automated desktop pools.<br>\
            Minimum number of ready (provisioned) machines during View Composer maintenance operations.
            This property can be used for sorting.""", example = "10")
      @Sortable
      private int minReadyVmsOnVcomposerMaintenance;

      /**
       * Separate from the field of the same name in DesktopPoolInstantClonePushImageSettings;
       * setting one does not change the other.
       */
      @Schema(description = """
            Whether to add Virtual TPM device.
            This property can be used for sorting.""", example = "false")
      @Sortable
      private boolean addVirtualTPM;

      /**
       * Full-clone source template id; null for other clone kinds unless a caller sets it.
       */
      @Schema(description = """
            Applicable To: Full clone automated desktop pools.<br>\
            Template from which full clone machines are deployed.""", example = "vm-1")
      private String vmTemplateId;

      /**
       * For linked clones this names the base image VM, and for instant clones the current image.
       * The field is shared, so its meaning depends on source.
       */
      @Schema(description = """
            Applicable To: Linked/instant clone automated desktop pools.<br>\
            Base image VM for linked clone desktop pool and current image for instant clone desktop pool.""", example = "vm-2")
      private String parentVmId;

      /**
       * Snapshot that goes with parentVmId. The two are set separately and nothing keeps them
       * consistent.
       */
      @Schema(description = """
            Applicable To: Linked/instant clone automated desktop pools.<br>\
            Base image snapshot for linked clone desktop pool and current image snapshot for instant clone desktop pool.""", example = "snapshot-1")
      private String baseSnapshotId;

      /**
       * Placement ids from here through resourcePoolId are opaque strings with no filter or sort
       * marks. The class does not check that they belong to the same datacenter.
       */
      @Schema(description = "Datacenter within which the desktop pool is configured.", example = "datacenter-1")
      private String datacenterId;

      /**
       * Folder id for deployed machines, stored as given.
       */
      @Schema(description = "VM folder where the machines are deployed to.", example = "group-v1")
      private String vmFolderId;

      /**
       * A single field holds either a host or a cluster id. Nothing in this class records which
       * kind it is.
       */
      @Schema(description = "Host or cluster where the machines are deployed in.", example = "domain-s425")
      private String hostOrClusterId;

      /**
       * Resource pool id, stored as given; null if never set.
       */
      @Schema(description = "Resource pool to deploy the machines.", example = "resgroup-1")
      private String resourcePoolId;
       
      /**
       * Equals-filterable, reached through the nestedFiltering mark on provisioningSettings. Null
       * when image management is not in use.
       */
      @Filterable(filterTypes = { Filter.EqualsFilter.class })
      @Schema(description = """
            Applicable To: Full/instant clone automated desktop pools.<br>\
            Image management stream used in desktop pool when Image Management feature is enabled.<br>\
            Supported Filters: 'Equals'.""", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
      private String imStreamId;

      /**
       * Tag id within the stream named by imStreamId. Equals-filterable, with no check that it
       * belongs to that stream.
       */
      @Filterable(filterTypes = { Filter.EqualsFilter.class })
      @Schema(description = """
            Applicable To: Full/instant clone automated desktop pools.<br>\
            Image management tag associated with the selected image management stream which is used in desktop pool when Image Management feature is enabled.<br>\
            Supported Filters: 'Equals'.""", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
      private String imTagId;
      
      /**
       * Returns 0 when unset, even for pool kinds where the value does not apply.
       */
      public int getMinReadyVmsOnVcomposerMaintenance() {
         return minReadyVmsOnVcomposerMaintenance;
      }

      public void setMinReadyVmsOnVcomposerMaintenance(int minReadyVmsOnVcomposerMaintenance) {
         this.minReadyVmsOnVcomposerMaintenance = minReadyVmsOnVcomposerMaintenance;
      }

      /**
       * Returns the primitive TPM flag; false by default.
       */
      public boolean getAddVirtualTPM() {
         return addVirtualTPM;
      }
      
      public void setAddVirtualTPM(boolean addVirtualTPM) {
         this.addVirtualTPM = addVirtualTPM;
      }

      /**
       * Returns null for pools whose source is not a template.
       */
      public String getVmTemplateId() {
         return vmTemplateId;
      }

      public void setVmTemplateId(String vmTemplateId) {
         this.vmTemplateId = vmTemplateId;
      }
      
      /**
       * Returns the base or current image VM id, depending on clone kind.
       */
      public String getParentVmId() {
         return parentVmId;
      }

      public void setParentVmId(String parentVmId) {
         this.parentVmId = parentVmId;
      }
      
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
      
      public String getVmFolderId() {
         return vmFolderId;
      }

      public void setVmFolderId(String vmFolderId) {
         this.vmFolderId = vmFolderId;
      }
      
      public String getHostOrClusterId() {
         return hostOrClusterId;
      }

      public void setHostOrClusterId(String hostOrClusterId) {
         this.hostOrClusterId = hostOrClusterId;
      }
      
      public String getResourcePoolId() {
         return resourcePoolId;
      }

      public void setResourcePoolId(String resourcePoolId) {
         this.resourcePoolId = resourcePoolId;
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
   }
   
   // Storage settings grouped for automated pools. Datastore lists use
   // DesktopPoolDatastoreSettings, and disk sizes are whole megabytes held in boxed types, so each
   // can be absent.
   @Schema(description = "Virtual Center storage settings for the automated desktop pool.")
   public static class DesktopPoolStorageSettings{
      /**
       * Main datastore list. It is the same element type as persistentDiskDatastores, though the
       * two lists are separate objects.
       */
      @Schema(description = """
            Datastores to store the machine (or the OS disk using other options for linked clone or instant clone machine storage)""")
      private List<DesktopPoolDatastoreSettings> datastores;

      /**
       * Primitive, so it reads false when unset; most other flags in this class are boxed and can
       * be null.
       */
      @Schema(description = """
            Whether to use vSphere vSAN.
            This property can be used for sorting.""", example = "false")
      @Sortable
      private boolean useVsan;

      /**
       * Boxed flag documented to work with replicaDiskDatastoreId. The setters are independent, so
       * the flag may be true with no replica datastore id stored.
       */
      @Schema(description = """
            Whether to use separate datastores for replica and OS disks.
            This property can be used for sorting.""", example = "false")
      @Sortable
      private Boolean useSeparateDatastoresReplicaAndOsDisks;

      /**
       * Replica datastore id, not sortable. Null unless the separate-datastores option is used and
       * a caller sets it.
       */
      @Schema(description = """
            Datastore to store replica disks for linked clone and instant clone machines.""", example = "datastore-1")
      private String replicaDiskDatastoreId;

      /**
       * Boxed, sortable flag, documented for linked and instant clone pools; null elsewhere.
       */
      @Schema(description = """
            Applicable To: Linked/instant clone automated desktop pool.<br>\
            Native NFS Snapshots (VAAI - vStorage API for Array Integration) is a hardware feature of certain storage arrays. It uses native snapshotting technology to provide linked clone functionality.
            This property can be used for sorting.""", example = "false")
      @Sortable
      private Boolean useNativeSnapshots;

      /**
       * Boxed flag that goes with reclamationThresholdMB. Either can be set without the other.
       */
      @Schema(description = """
            With vSphere 5.x, virtual machines can be configured to use a space efficient disk format that supports reclamation of unused disk space (such as deleted files). \
            This option reclaims unused disk space on each virtual machine. The operation is initiated when an estimate of used disk space exceeds the specified threshold.
            This property can be used for sorting.""", example = "false")
      @Sortable
      private Boolean reclaimVmDiskSpace;

      /**
       * A Long, while the disk sizes below are Integer. The threshold is in megabytes, so the
       * example 1024 means reclamation starts once more than 1024 MB (1 GB) is unused.
       */
      @Schema(description = """
            Initiate reclamation when unused space on virtual machine exceeds the threshold in MB.
            This property can be used for sorting.""", example = "1024")
      @Sortable
      private Long reclamationThresholdMB;

      /**
       * Boxed flag. Null when the pool kind has no persistent disks.
       */
      @Schema(description = """
            Windows profiles will be redirected to persistent disks, which are not affected by View Composer operations such as refresh, recompose and rebalance.
            This property can be used for sorting.""", example = "false")
      @Sortable
      private Boolean redirectWindowsProfile;

      /**
       * Boxed flag that, per the text, goes with persistentDiskDatastores. Nothing here links
       * them.
       */
      @Schema(description = """
            Whether to use separate datastores for persistent and OS disks.
            This property can be used for sorting.""", example = "false")
      @Sortable
      private Boolean useSeparateDatastoresPersistentAndOsDisks;

      /**
       * A second list of datastore settings, used for persistent disks. It has no sort mark
       * because it is a list.
       */
      @Schema(description = """
            Datastores to store persistent disks for linked clone machines.""")
      private List<DesktopPoolDatastoreSettings> persistentDiskDatastores;

      /**
       * Size in megabytes; the example 2048 is 2 GB. Boxed, so a pool without persistent disks can
       * leave it null.
       */
      @Schema(description = """
            Size of the persistent disk in MB.
            This property can be used for sorting.""", example = "2048")
      @Sortable
      private Integer persistentDiskSizeMB;

      /**
       * Held as a String rather than a char, so a single letter such as D is carried as a
       * one-character string.
       */
      @Schema(description = """
            Persistent disk drive letter.
            This property can be used for sorting.""", example = "D")
      @Sortable
      private String persistentDiskDriveLetter;

      /**
       * Boxed flag that pairs with nonPersistentDiskSizeMB and nonPersistentDiskDriveLetter. The
       * three are set independently.
       */
      @Schema(description = """
            Redirect disposable files to a non-persistent disk that will be deleted automatically when a user's session ends.
            This property can be used for sorting.""", example = "true")
      @Sortable
      private Boolean nonPersistentRedirectDisposableFiles;

      /**
       * Size in megabytes; the example 4096 is 4 GB. Null when unset.
       */
      @Schema(description = """
            Size of the non persistent disk in MB.
            This property can be used for sorting.""", example = "4096")
      @Sortable
      private Integer nonPersistentDiskSizeMB;

      /**
       * A String, which lets it carry a word such as Auto (as in the example) as well as a single
       * drive letter.
       */
      @Schema(description = """
            Non persistent disk drive letter.
            This property can be used for sorting.""", example = "Auto")
      @Sortable
      private String nonPersistentDiskDriveLetter;

      /**
       * Returns the caller's own list reference, or null.
       */
      public List<DesktopPoolDatastoreSettings> getDatastores() {
         return datastores;
      }

      public void setDatastores(List<DesktopPoolDatastoreSettings> datastores) {
         this.datastores = datastores;
      }

      /**
       * Returns false when unset.
       */
      public boolean getUseVsan() {
         return useVsan;
      }

      public void setUseVsan(boolean useVsan) {
         this.useVsan = useVsan;
      }

      public Boolean getUseSeparateDatastoresReplicaAndOsDisks() {
         return useSeparateDatastoresReplicaAndOsDisks;
      }

      public void setUseSeparateDatastoresReplicaAndOsDisks(Boolean useSeparateDatastoresReplicaAndOsDisks) {
         this.useSeparateDatastoresReplicaAndOsDisks = useSeparateDatastoresReplicaAndOsDisks;
      }

      public String getReplicaDiskDatastoreId() {
         return replicaDiskDatastoreId;
      }

      public void setReplicaDiskDatastoreId(String replicaDiskDatastoreId) {
         this.replicaDiskDatastoreId = replicaDiskDatastoreId;
      }

      public Boolean getUseNativeSnapshots() {
         return useNativeSnapshots;
      }

      public void setUseNativeSnapshots(Boolean useNativeSnapshots) {
         this.useNativeSnapshots = useNativeSnapshots;
      }

      public Boolean getReclaimVmDiskSpace() {
         return reclaimVmDiskSpace;
      }

      public void setReclaimVmDiskSpace(Boolean reclaimVmDiskSpace) {
         this.reclaimVmDiskSpace = reclaimVmDiskSpace;
      }

      /**
       * Returns the threshold as a Long, or null if none was given.
       */
      public Long getReclamationThresholdMB() {
         return reclamationThresholdMB;
      }

      public void setReclamationThresholdMB(Long reclamationThresholdMB) {
         this.reclamationThresholdMB = reclamationThresholdMB;
      }

      public Boolean getRedirectWindowsProfile() {
         return redirectWindowsProfile;
      }

      public void setRedirectWindowsProfile(Boolean redirectWindowsProfile) {
         this.redirectWindowsProfile = redirectWindowsProfile;
      }

      public Boolean getUseSeparateDatastoresPersistentAndOsDisks() {
         return useSeparateDatastoresPersistentAndOsDisks;
      }

      public void setUseSeparateDatastoresPersistentAndOsDisks(Boolean useSeparateDatastoresPersistentAndOsDisks) {
         this.useSeparateDatastoresPersistentAndOsDisks = useSeparateDatastoresPersistentAndOsDisks;
      }

      /**
       * Returns the persistent-disk datastore list as stored, or null.
       */
      public List<DesktopPoolDatastoreSettings> getPersistentDiskDatastores() {
         return persistentDiskDatastores;
      }

      public void setPersistentDiskDatastores(List<DesktopPoolDatastoreSettings> persistentDiskDatastores) {
         this.persistentDiskDatastores = persistentDiskDatastores;
      }

      /**
       * Returns null when no persistent disk size was set.
       */
      public Integer getPersistentDiskSizeMB() {
         return persistentDiskSizeMB;
      }

      public void setPersistentDiskSizeMB(Integer persistentDiskSizeMB) {
         this.persistentDiskSizeMB = persistentDiskSizeMB;
      }

      public String getPersistentDiskDriveLetter() {
         return persistentDiskDriveLetter;
      }

      public void setPersistentDiskDriveLetter(String persistentDiskDriveLetter) {
         this.persistentDiskDriveLetter = persistentDiskDriveLetter;
      }

      public Boolean getNonPersistentRedirectDisposableFiles() {
         return nonPersistentRedirectDisposableFiles;
      }

      public void setNonPersistentRedirectDisposableFiles(Boolean nonPersistentRedirectDisposableFiles) {
         this.nonPersistentRedirectDisposableFiles = nonPersistentRedirectDisposableFiles;
      }

      /**
       * Returns null when no non-persistent disk size was set.
       */
      public Integer getNonPersistentDiskSizeMB() {
         return nonPersistentDiskSizeMB;
      }

      public void setNonPersistentDiskSizeMB(Integer nonPersistentDiskSizeMB) {
         this.nonPersistentDiskSizeMB = nonPersistentDiskSizeMB;
      }

      public String getNonPersistentDiskDriveLetter() {
         return nonPersistentDiskDriveLetter;
      }

      public void setNonPersistentDiskDriveLetter(String nonPersistentDiskDriveLetter) {
         this.nonPersistentDiskDriveLetter = nonPersistentDiskDriveLetter;
      }
   }
   
   // One datastore entry, used in both datastores and persistentDiskDatastores. Three of its
   // fields are published in JSON; datastorePath is kept only on the Java side.
   @Schema(description = "Settings for a Virtual Center datastore.")
   public static class DesktopPoolDatastoreSettings{
      /**
       * Datastore id as an opaque string.
       */
      @Schema(description = "Id of the datastore.", example = "datastore-1")
      private String datastoreId;

      /**
       * Boxed, so an entry may leave it null as well as true or false.
       */
      @Schema(description = "Whether datastore represents a Storage DRS cluster.", example = "false")
      private Boolean sdrsCluster;

      /**
       * Enum for the overcommit level, null until set. Nothing here fills a default such as the
       * CONSERVATIVE value in the example.
       */
      @Schema(description = """
            Storage overcommit determines how Horizon places new machines on the selected datastores. With an aggressive overcommit level, Horizon reserves less space \
            for sparse disk growth, but fits more machines on the datastore.""", example = "CONSERVATIVE")
      private StorageOvercommit storageOvercommit;
      
      @JsonIgnore
      private String datastorePath;

      public String getDatastoreId() {
         return datastoreId;
      }

      public void setDatastoreId(String datastoreId) {
         this.datastoreId = datastoreId;
      }

      public Boolean getSdrsCluster() {
         return sdrsCluster;
      }

      public void setSdrsCluster(Boolean sdrsCluster) {
         this.sdrsCluster = sdrsCluster;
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
   
   // Storage accelerator settings. Only useViewStorageAccelerator is primitive, and the blackout
   // list governs when regeneration and disk reclamation may run.
   @Schema(description = "Settings related to the View Storage Accelerator feature.")
   public static class DesktopPoolViewStorageAcceleratorSettings{
      /**
       * Primitive flag, sortable; false when unset.
       */
      @Schema(description = """
            Whether to use View Storage Accelerator.
            This property can be used for sorting.""", example = "false")
      @Sortable
      private boolean useViewStorageAccelerator;

      /**
       * Holds a single enum value despite its plural name. It is sortable and null until set.
       */
      @Schema(description = """
            Disk types to enable for the View Storage Accelerator feature. This is only applicable to linked clone desktop pools.
            This property can be used for sorting.""", example = "OS_DISKS")
      @Sortable
      private ViewStorageAcceleratorDiskType viewStorageAcceleratorDiskTypes;

      /**
       * Interval in days; the example 7 means regeneration once a week. Boxed, and no range check
       * is made.
       */
      @Schema(description = """
            How often to regenerate the View Storage Accelerator cache. Measured in Days.
            This property can be used for sorting.""", example = "7")
      @Sortable
      private Integer regenerateViewStorageAcceleratorDays;

      /**
       * The schema says unset means no blackout times. An empty list is a different Java value
       * from null, and the setter stores either as given.
       */
      @Schema(description = """
            A list of blackout times. Storage accelerator regeneration and machine disk space reclamation do not occur during blackout times. \
            The same blackout policy applies to both operations. If unset, no blackout times are used.""")
      private List<ViewStorageAcceleratorBlackoutTimeSettings> blackoutTimes;

      /**
       * Returns false both when unset and when the accelerator is off.
       */
      public boolean getUseViewStorageAccelerator() {
         return useViewStorageAccelerator;
      }

      public void setUseViewStorageAccelerator(boolean useViewStorageAccelerator) {
         this.useViewStorageAccelerator = useViewStorageAccelerator;
      }

      public ViewStorageAcceleratorDiskType getViewStorageAcceleratorDiskTypes() {
         return viewStorageAcceleratorDiskTypes;
      }

      public void setViewStorageAcceleratorDiskTypes(ViewStorageAcceleratorDiskType viewStorageAcceleratorDiskTypes) {
         this.viewStorageAcceleratorDiskTypes = viewStorageAcceleratorDiskTypes;
      }

      public Integer getRegenerateViewStorageAcceleratorDays() {
         return regenerateViewStorageAcceleratorDays;
      }

      public void setRegenerateViewStorageAcceleratorDays(Integer regenerateViewStorageAcceleratorDays) {
         this.regenerateViewStorageAcceleratorDays = regenerateViewStorageAcceleratorDays;
      }

      /**
       * Returns the stored blackout list reference, or null.
       */
      public List<ViewStorageAcceleratorBlackoutTimeSettings> getBlackoutTimes() {
         return blackoutTimes;
      }

      public void setBlackoutTimes(List<ViewStorageAcceleratorBlackoutTimeSettings> blackoutTimes) {
         this.blackoutTimes = blackoutTimes;
      }
   }
   
   // One blackout window: a set of days plus a start and end time of day. The days are an enum
   // list, and the times are LocalTime values formatted as hour and minute strings.
   @Schema(description = """
         Fields for specifying blackout time for View Storage Accelerator. Storage accelerator regeneration and VM disk space reclamation do not occur during blackout times. \
         The same blackout policy applies to both operations.""")
   public static class ViewStorageAcceleratorBlackoutTimeSettings{
      /**
       * Enum list of days; duplicates and an empty list are not rejected here.
       */
      @Schema(description = """
            List of days for a given range of time.""", example = """
            ["MONDAY", "TUESDAY"]""")
      private List<ViewStorageAcceleratorBlackoutTimeDays> days;

      @Schema(description = """
            Starting time for the blackout in 24-hour format.""", example = "10:00", type = "string")
      @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
      private LocalTime startTime;

      /**
       * Same format as startTime. No order check is made, so an end before the start (for example
       * 22:00 to 06:00) can be stored; this class does not decide whether that spans midnight.
       */
      @Schema(description = """
            Ending time for the blackout in 24-hour format.""", example = "22:00", type = "string")
      @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
      private LocalTime endTime;

      /**
       * Returns the stored day list, or null.
       */
      public List<ViewStorageAcceleratorBlackoutTimeDays> getDays() {
         return days;
      }

      public void setDays(List<ViewStorageAcceleratorBlackoutTimeDays> days) {
         this.days = days;
      }

      /**
       * Returns the LocalTime as stored; formatting to HH:mm happens only during serialization.
       */
      public LocalTime getStartTime() {
         return startTime;
      }

      public void setStartTime(LocalTime startTime) {
         this.startTime = startTime;
      }

      /**
       * Returns the end time as stored, with any seconds that were set.
       */
      public LocalTime getEndTime() {
         return endTime;
      }

      public void setEndTime(LocalTime endTime) {
         this.endTime = endTime;
      }
   }
   
   // Settings for one network interface card: its id, its name, and an optional ordered list of
   // label assignment specs.
   @Schema(description = """
         Network interface card settings for machines provisioned for this desktop pool.""")
   public static class DesktopPoolNetworkInterfaceCardSettings{
      /**
       * NIC id string; the "at most once" rule on the parent list is not checked against it.
       */
      @Schema(description = "The network interface card id for these settings.", example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
      private String networkInterfaceCardId;

      /**
       * Display name of the NIC, separate from its id.
       */
      @Schema(description = "The network interface card name.", example = "Network adapter 1")
      private String networkInterfaceCardName;

      /**
       * This class only stores the list in the order given: it does not sort it, count assignments
       * or apply the over-capacity rule the text describes. Null leaves the feature disabled, and
       * an empty list is a distinct value.
       */
      @Schema(description= "Automatic network label assignment feature settings for " +
               "this NIC. By default, newly provisioned machines of an automated desktop pool retain their parent image's network labels on each of their " +
               "network interface cards. In certain circumstances, notably dealing with VLAN subset sizing and DHCP IP address availability, it may be desirable " +
               "for the desktop pool to instead use different network labels for these newly provisioned machines. This feature allows an administrator to provide " +
               "a per NIC list of network labels and their maximum availability to be automatically distributed to newly provisioned machines. <br> " +
               "If this is unset, the feature is disabled.<br> " +
               "Starting at the alphabetically first network label specification in the list that has not yet been assigned its maximum count for this NIC on this " +
               "desktop pool, the desktop pool will have its next provisioned machine's NIC assigned that label. If all network labels in this list have reached " +
               "their maximum count, this desktop pool will have further provisioned machines assigned the last label in the list over capacity, and an error will " +
               "be logged. Not all labels need be configured. <br> " +
               "Any changes to these settings will be applicable only to machines provisioned after the change. " +
               "Already provisioned machines will never have their network label assignments altered by this feature.")
      private List<NetworkLabelAssignmentSettings> networkLabelAssignmentSpecs;

      /**
       * Returns the NIC id string, or null.
       */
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
       * Returns the caller's list reference, so edits to it show through this object.
       */
      public List<NetworkLabelAssignmentSettings> getNetworkLabelAssignmentSpecs() {
         return networkLabelAssignmentSpecs;
      }

      public void setNetworkLabelAssignmentSpecs(List<NetworkLabelAssignmentSettings> networkLabelAssignmentSpecs) {
         this.networkLabelAssignmentSpecs = networkLabelAssignmentSpecs;
      }
   }
   
   // One label spec inside a NIC's list. enabled and maxLabelType decide whether maxLabel is
   // consulted. For example, enabled true with LIMITED and maxLabel 1 allows a single assignment
   // under this spec.
   @Schema(description = """
         Specification for an individual network label assignment, stipulating the label and how many times it may be assigned to machines with this spec.""")
   public static class NetworkLabelAssignmentSettings{
      /**
       * Primitive, so a spec built without calling setEnabled is disabled (false). That state
       * makes assignment skip this label, per the text.
       */
      @Schema(description= "Whether or not this specification is enabled. While this " +
               "specification is disabled, automatic network label assigment for this desktop pool will skip over the network label in this spec.", example = "true")
      private boolean enabled;

      /**
       * Named as a name but described as an id; the example is a label name string. No
       * compatibility check happens here.
       */
      @Schema(description= "The network label id for this spec. This network label "  +
               "must not have any incompatibility reasons that would preclude it from automatic machine assignment.", example = "vm-network")
      private String networkLabelName;

      /**
       * Enum choosing limited or unlimited use. Per the text, an enabled unlimited spec makes
       * later specs in the list unreachable.
       */
      @Schema(description= "This type specifies whether or not there is a "+
               "maximum limit to the number of times this label may be assigned to machines within this spec. "+
               "While this specification is enabled and unlimited, specs after this one in the NIC's network label specification list will never be used.", example = "LIMITED")
      private MaxLabelsType maxLabelType;

      /**
       * Boxed, so it can be null when maxLabelType means no limit. It can also be null under
       * LIMITED, since nothing here requires it. The count covers this spec only.
       */
      @Schema(description= "The maximum number of times this label can be assigned to a machine. " +
               "Note this count only encompasses this spec. That is, this label may be used for other NICs and in other Desktop pools, but those assignments "+
               "will not be counted towards this total. This count also does not include assignments of this label to machines not under the control of View.", example = "1")
      private Integer maxLabel;

      /**
       * Returns false for a spec never enabled.
       */
      public boolean getEnabled() {
         return enabled;
      }

      public void setEnabled(boolean enabled) {
         this.enabled = enabled;
      }

      public String getNetworkLabelName() {
         return networkLabelName;
      }

      public void setNetworkLabelName(String networkLabelName) {
         this.networkLabelName = networkLabelName;
      }

      public MaxLabelsType getMaxLabelType() {
         return maxLabelType;
      }

      public void setMaxLabelType(MaxLabelsType maxLabelType) {
         this.maxLabelType = maxLabelType;
      }

      /**
       * Returns null when no maximum was stored.
       */
      public Integer getMaxLabel() {
         return maxLabel;
      }

      public void setMaxLabel(Integer maxLabel) {
         this.maxLabel = maxLabel;
      }
   }
   
   // Customization settings. customizationType selects which of the sysprep spec id, quickprep
   // settings or cloneprep settings applies, but all three may be set at once because no
   // exclusivity check is made.
   @Schema(description = "Customization settings.")
   public static class DesktopPoolCustomizationSettings {
      /**
       * Enum selecting the customization kind, sortable; null until set.
       */
      @Schema(description = """
            Type of customization to use.
            This property can be used for sorting.""", example = "CLONE_PREP")
      @Sortable
      private DesktopPoolCustomizationType customizationType;

      /**
       * Domain account id for linked clone pools. The text says it must be set for them, but the
       * setter accepts null.
       */
      @Schema(description = """
            Applicable To: Linked clone automated desktop pools.<br>\
            View Composer domain account. This is the administrator which will add the machines to its domain upon creation. This must be set for linked-clone automated desktop pools.""", example = "0ebb464a-8780-4860-924f-8b2d1d1b33ef")
      private String viewComposerDomainAccountId;

      /**
       * Domain account id for instant and full clone pools, kept separate from
       * viewComposerDomainAccountId.
       */
      @Schema(description = """
            Applicable To: Instant clone and Full clone desktop pools.<br>\
            Instant clone or full clone domain account. This is the administrator which will add the machines to its domain upon creation.""", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
      private String instantCloneDomainAccountId;

      /**
       * Relative distinguished name of the AD container, such as CN=Computers, stored as a plain
       * string and sortable.
       */
      @Schema(description = """
            Applicable To: Full/instant clone automated desktop pools.<br>\
            Full clone and Instant Clone Engine Active Directory container for SysPrep and ClonePrep.
            This property can be used for sorting.""", example = "CN=Computers")
      @Sortable
      private String adContainerRDN;

      /**
       * Boxed flag; null when unset.
       */
      @Schema(description = """
            Applicable To: Manual and automated desktop pools.<br>\
            Whether to allow the use of existing AD computer accounts when the VM names of newly created clones match the existing computer account names. This is applicable only for automated desktop pools.
            This property can be used for sorting.""", example = "false")
      @Sortable
      private Boolean reusePreExistingAccounts;

      /**
       * Boxed flag. As with the other boxed flags, null means the value was not supplied.
       */
      @Schema(description = """
            Whether to power on VMs after creation. This is the settings when customization will be done manually.
            This property can be used for sorting.""", example = "false")
      @Sortable
      private Boolean doNotPowerOnVMsAfterCreation;

      /**
       * Spec id used when customizationType selects sysprep; ignored by this class otherwise.
       */
      @Schema(description = """
            Customization specification to use when Sysprep customization is requested.""", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
      private String sysprepCustomizationSpecId;

      /**
       * QuickPrep holder, null unless a caller attaches one.
       */
      @Schema(description = """
            Settings when QuickPrep customization is requested.""")
      private DesktopPoolQuickprepCustomizationSettings quickprepCustomizationSettings;

      /**
       * ClonePrep holder. It uses Name where QuickPrep uses Path in its script property names.
       */
      @Schema(description = """
            Settings when ClonePrep customization is requested.""")
      private DesktopPoolCloneprepCustomizationSettings cloneprepCustomizationSettings;

      /**
       * Returns null when no customization type was set.
       */
      public DesktopPoolCustomizationType getCustomizationType() {
         return customizationType;
      }

      public void setCustomizationType(DesktopPoolCustomizationType customizationType) {
         this.customizationType = customizationType;
      }

      public String getViewComposerDomainAccountId() {
         return viewComposerDomainAccountId;
      }

      public void setViewComposerDomainAccountId(String viewComposerDomainAccountId) {
         this.viewComposerDomainAccountId = viewComposerDomainAccountId;
      }

      public String getInstantCloneDomainAccountId() {
         return instantCloneDomainAccountId;
      }

      public void setInstantCloneDomainAccountId(String instantCloneDomainAccountId) {
         this.instantCloneDomainAccountId = instantCloneDomainAccountId;
      }

      public String getAdContainerRDN() {
         return adContainerRDN;
      }

      public void setAdContainerRDN(String adContainerRDN) {
         this.adContainerRDN = adContainerRDN;
      }

      public Boolean getReusePreExistingAccounts() {
         return reusePreExistingAccounts;
      }

      public void setReusePreExistingAccounts(Boolean reusePreExistingAccounts) {
         this.reusePreExistingAccounts = reusePreExistingAccounts;
      }

      public Boolean getDoNotPowerOnVMsAfterCreation() {
         return doNotPowerOnVMsAfterCreation;
      }

      public void setDoNotPowerOnVMsAfterCreation(Boolean doNotPowerOnVMsAfterCreation) {
         this.doNotPowerOnVMsAfterCreation = doNotPowerOnVMsAfterCreation;
      }

      public String getSysprepCustomizationSpecId() {
         return sysprepCustomizationSpecId;
      }

      public void setSysprepCustomizationSpecId(String sysprepCustomizationSpecId) {
         this.sysprepCustomizationSpecId = sysprepCustomizationSpecId;
      }

      /**
       * Returns the QuickPrep holder, or null.
       */
      public DesktopPoolQuickprepCustomizationSettings getQuickprepCustomizationSettings() {
         return quickprepCustomizationSettings;
      }

      public void setQuickprepCustomizationSettings(DesktopPoolQuickprepCustomizationSettings quickprepCustomizationSettings) {
         this.quickprepCustomizationSettings = quickprepCustomizationSettings;
      }

      /**
       * Returns the ClonePrep holder, or null.
       */
      public DesktopPoolCloneprepCustomizationSettings getCloneprepCustomizationSettings() {
         return cloneprepCustomizationSettings;
      }

      public void setCloneprepCustomizationSettings(DesktopPoolCloneprepCustomizationSettings cloneprepCustomizationSettings) {
         this.cloneprepCustomizationSettings = cloneprepCustomizationSettings;
      }
   }

   // QuickPrep script settings: two script paths, each with its own parameter string.
   @Schema(description = "Settings for QuickPrep customization.")
   public static class DesktopPoolQuickprepCustomizationSettings {
      /**
       * Path to the script on the parent VM, stored as given; no existence or format check.
       */
      @Schema(description = """
            Power off script. QuickPrep can run a customization script on linked-clone machines before they are powered off. \
            Provide the path to the script on the parent virtual machine.""", example = "quickprep_poweroff_script")
      private String powerOffScriptPath;

      /**
       * All parameters in one string, as in "p1 p2 p3". This class does not split or quote them.
       */
      @Schema(description = """
            Power off script parameters.""", example = "p1 p2 p3")
      private String powerOffScriptParameters;

      /**
       * Second script path, run at a different point from powerOffScriptPath. The two are
       * independent.
       */
      @Schema(description = """
            Post synchronization script. QuickPrep can run a customization script on linked-clone machines after they are created, recomposed, and refreshed. \
            Provide the path to the script on the parent virtual machine.""", example = "quickprep_postsync_script")
      private String postSynchronizationScriptPath;

      /**
       * Single parameter string for the post-synchronization script, stored unsplit.
       */
      @Schema(description = """
            Post synchronization script parameters.""", example = "p1 p2 p3")
      private String postSynchronizationScriptParameters;

      /**
       * Returns the power-off script path, or null.
       */
      public String getPowerOffScriptPath() {
         return powerOffScriptPath;
      }

      public void setPowerOffScriptPath(String powerOffScriptPath) {
         this.powerOffScriptPath = powerOffScriptPath;
      }

      public String getPowerOffScriptParameters() {
         return powerOffScriptParameters;
      }

      public void setPowerOffScriptParameters(String powerOffScriptParameters) {
         this.powerOffScriptParameters = powerOffScriptParameters;
      }

      /**
       * Returns the post-synchronization script path, or null.
       */
      public String getPostSynchronizationScriptPath() {
         return postSynchronizationScriptPath;
      }

      public void setPostSynchronizationScriptPath(String postSynchronizationScriptPath) {
         this.postSynchronizationScriptPath = postSynchronizationScriptPath;
      }

      public String getPostSynchronizationScriptParameters() {
         return postSynchronizationScriptParameters;
      }

      public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters) {
         this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
      }
   }

   // ClonePrep settings for instant clone pools. Its JSON properties are powerOffScriptName and
   // postSynchronizationScriptName, not the Path names QuickPrep uses, so clients must use the
   // right names for each type.
   @Schema(description = """
         Settings for ClonePrep customization. This setting is only applicable to instant clone desktop pools.""")
   public static class DesktopPoolCloneprepCustomizationSettings {
      /**
       * Script reference stored as a string; its accessors are deprecated for removal below.
       */
      @Schema(description = """
            Power off script. ClonePrep can run a customization script on instant-clone machines before they are powered off. \
            Provide the path to the script on the parent virtual machine.""", example = "cloneprep_poweroff_script")
      private String powerOffScriptName;

      /**
       * Parameter string stored unsplit, sharing its property name with the QuickPrep field of the
       * same name.
       */
      @Schema(description = """
            Power off script parameters.""", example = "p1 p2 p3")
      private String powerOffScriptParameters;

      /**
       * Post-synchronization script reference, also with deprecated accessors.
       */
      @Schema(description = """
            Post synchronization script. ClonePrep can run a customization script on instant-clone machines after they are created or recovered or a new image is pushed. \
            Provide the path to the script on the parent virtual machine.""", example = "cloneprep_postsync_script")
      private String postSynchronizationScriptName;

      /**
       * Parameter string for the post-synchronization script; its accessors are deprecated too.
       */
      @Schema(description = """
            Post synchronization script parameters.""", example = "p1 p2 p3")
      private String postSynchronizationScriptParameters;

      /**
       * Computer account reference. Unlike the four script fields, its accessors are not
       * deprecated.
       */
      @Schema(description = """
            Instant Clone publishing needs an additional computer account in the same AD domain as the clones. This field accepts the pre-created computer accounts.""", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
      private String primingComputerAccount;

      @Deprecated(since = "2312", forRemoval = true)
      public String getPowerOffScriptName() {
         return powerOffScriptName;
      }

      /**
       * Same deprecation marks as the getter. Deserialization still calls it when the property is
       * present.
       */
      @Deprecated(since = "2312", forRemoval = true)
      public void setPowerOffScriptName(String powerOffScriptName) {
         this.powerOffScriptName = powerOffScriptName;
      }

      /**
       * Deprecated getter for the power-off parameter string.
       */
      @Deprecated(since = "2312", forRemoval = true)
      public String getPowerOffScriptParameters() {
         return powerOffScriptParameters;
      }

      @Deprecated(since = "2312", forRemoval = true)
      public void setPowerOffScriptParameters(String powerOffScriptParameters) {
         this.powerOffScriptParameters = powerOffScriptParameters;
      }

      /**
       * Deprecated getter; returns the stored script name, or null.
       */
      @Deprecated(since = "2312", forRemoval = true)
      public String getPostSynchronizationScriptName() {
         return postSynchronizationScriptName;
      }

      @Deprecated(since = "2312", forRemoval = true)
      public void setPostSynchronizationScriptName(String postSynchronizationScriptName) {
         this.postSynchronizationScriptName = postSynchronizationScriptName;
      }

      /**
       * Deprecated getter for the post-synchronization parameters.
       */
      @Deprecated(since = "2312", forRemoval = true)
      public String getPostSynchronizationScriptParameters() {
         return postSynchronizationScriptParameters;
      }

      @Deprecated(since = "2312", forRemoval = true)
      public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters) {
         this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
      }

      /**
       * Returns the priming account reference, or null.
       */
      public String getPrimingComputerAccount() {
         return primingComputerAccount;
      }

      public void setPrimingComputerAccount(String primingComputerAccount) {
         this.primingComputerAccount = primingComputerAccount;
      }
   }
   
   // Read-side status for an automated pool: the last provisioning error, instant clone operation
   // and image states, and details of any pending image.
   @Schema(description = "Provisioning status data about this automated desktop pool.")
   public static class DesktopPoolProvisioningStatusData {
      /**
       * Message of the last provisioning error, sortable. This class does not clear it when
       * enableProvisioning changes; only setLastProvisioningError writes it.
       */
      @Schema(description = """
            String message detailing the last provisioning error on this desktop pool while stop_provisioning_on_error is enabled. \
            This will be cleared when enable_provisioning is updated to true.
            This property can be used for sorting.""", example = "Initial publish failed: Could not authenticate with domain administrator credentials")
      @Sortable
      private String lastProvisioningError;

      /**
       * Stored as a Long epoch count rather than a java.time type, so callers convert it
       * themselves. It is sortable and null when no error is recorded.
       */
      @Schema(description = """
            Time the last provisioning error occurred on this desktop while stop_provisioning_on_error is enabled. \
            This will be cleared when enable_provisioning is updated to true. Measured as epoch time.
            This property can be used for sorting.""", example = "1587081283000")
      @Sortable
      private Long lastProvisioningErrorTime;

      /**
       * Current instant clone operation enum, sortable; null for pools where it does not apply.
       */
      @Schema(description = """
            Applicable To: instant clone automated desktop pools.<br>\
            The operation that this instant clone desktop pool is undergoing.
            This property can be used for sorting.""", example = "NONE")
      @Sortable
      private DesktopPoolInstantCloneOperation instantCloneOperation;

      /**
       * Null means no pending image, per the text. A non-null value is one of the pending-state
       * enum constants.
       */
      @Schema(description = """
            Applicable To: instant clone automated desktop pools.<br>\
            This represents the state of the pending image of this instant clone desktop pool. This will be null when there is no pending image for the desktop pool.
            This property can be used for sorting.""", example = "FAILED")
      @Sortable
      private InstantClonePendingImageState instantClonePendingImageState;

      /**
       * Current image state enum, sortable. It is set independently of the pending image state.
       */
      @Schema(description = """
            Applicable To: instant clone automated desktop pools.<br>\
            This represents the state of the current image of this instant clone desktop pool.
            This property can be used for sorting.""", example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
      @Sortable
      private InstantCloneCurrentImageState instantCloneCurrentImageState;

      /**
       * Parent VM id of the pending image. It pairs with instantClonePendingImageSnapshotId but is
       * set separately.
       */
      @Schema(description = """
            Applicable To: instant clone automated desktop pools.<br>\
            Pending base image VM for instant clone desktop pools. This is used to return the information about the parent VM of the pending Image.""", example = "vm-1")
      private String instantClonePendingImageParentVmId;

      /**
       * Snapshot id of the pending image; null when none is pending or it was not supplied.
       */
      @Schema(description = """
            Applicable To: instant clone automated desktop pools.<br>\
            Pending base image snapshot for instant clone desktop pools. This is used to return the information about the snapshot of the pending image.""", example = "snapshot-1")
      private String instantClonePendingImageSnapshotId;

      /**
       * Equals-filterable, reached through the nestedFiltering mark on provisioningStatusData.
       */
      @Filterable(filterTypes = { Filter.EqualsFilter.class })
      @Schema(description = """
            Applicable To: instant clone automated desktop pools.<br>\
            Pending image management stream for instant clone desktop pools.<br>\
            Supported Filters: 'Equals'.""", example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
      private String instantClonePendingImStreamId;

      /**
       * Pending tag id, Equals-filterable through the same nested route as the stream id.
       */
      @Filterable(filterTypes = { Filter.EqualsFilter.class })
      @Schema(description = """
            Applicable To: instant clone automated desktop pools.<br>\
            Pending image management tag for instant clone desktop pools<br>\
            Supported Filters: 'Equals'.""", example = "e9896e51-48a2-4d82-ae9e-a0246981b484")
      private String instantClonePendingImTagId;

      /**
       * Push image settings holder. The text ties it to a push image operation, but it can be set
       * whatever instantCloneOperation holds.
       */
      @Schema(description = """
            Applicable To: instant clone automated desktop pools.<br>\
            If the current operation is a push image, the settings for that operation.""")
      private DesktopPoolInstantClonePushImageSettings instantClonePushImageSettings;

      /**
       * Error text for a failed publish, sortable; null when none is stored.
       */
      @Schema(description = """
            Applicable To: instant clone automated desktop pools.<br>\
            This represents the error message if publishing of push image operation is failed.
            This property can be used for sorting.""", example = "Could not authenticate with domain administrator credentials")
      @Sortable
      private String instantClonePendingImageError;

      /**
       * Publish progress in percent, so 10 means a tenth done. Boxed with no range check, so null
       * or values outside 0 to 100 are not rejected here.
       */
      @Schema(description = """
            Applicable To: instant clone automated desktop pools.<br>\
            This represents the pending image publish progress in percentage for an instant clone desktop pool.
            This property can be used for sorting.""", example = "10")
      @Sortable
      private Integer instantClonePendingImageProgress;
      
      /**
       * Returns the stored error message, or null.
       */
      public String getLastProvisioningError() {
         return lastProvisioningError;
      }

      public void setLastProvisioningError(String lastProvisioningError) {
         this.lastProvisioningError = lastProvisioningError;
      }

      /**
       * Returns the raw epoch value, or null.
       */
      public Long getLastProvisioningErrorTime() {
         return lastProvisioningErrorTime;
      }

      public void setLastProvisioningErrorTime(Long lastProvisioningErrorTime) {
         this.lastProvisioningErrorTime = lastProvisioningErrorTime;
      }

      public DesktopPoolInstantCloneOperation getInstantCloneOperation() {
         return instantCloneOperation;
      }

      public void setInstantCloneOperation(DesktopPoolInstantCloneOperation instantCloneOperation) {
         this.instantCloneOperation = instantCloneOperation;
      }

      /**
       * Returns null when there is no pending image.
       */
      public InstantClonePendingImageState getInstantClonePendingImageState() {
         return instantClonePendingImageState;
      }

      public void setInstantClonePendingImageState(InstantClonePendingImageState instantClonePendingImageState) {
         this.instantClonePendingImageState = instantClonePendingImageState;
      }

      public InstantCloneCurrentImageState getInstantCloneCurrentImageState() {
         return instantCloneCurrentImageState;
      }

      public void setInstantCloneCurrentImageState(InstantCloneCurrentImageState instantCloneCurrentImageState) {
         this.instantCloneCurrentImageState = instantCloneCurrentImageState;
      }

      public String getInstantClonePendingImageParentVmId() {
         return instantClonePendingImageParentVmId;
      }

      public void setInstantClonePendingImageParentVmId(String instantClonePendingImageParentVmId) {
         this.instantClonePendingImageParentVmId = instantClonePendingImageParentVmId;
      }

      public String getInstantClonePendingImageSnapshotId() {
         return instantClonePendingImageSnapshotId;
      }

      public void setInstantClonePendingImageSnapshotId(String instantClonePendingImageSnapshotId) {
         this.instantClonePendingImageSnapshotId = instantClonePendingImageSnapshotId;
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

      /**
       * Returns the push settings holder, or null.
       */
      public DesktopPoolInstantClonePushImageSettings getInstantClonePushImageSettings() {
         return instantClonePushImageSettings;
      }

      public void setInstantClonePushImageSettings(DesktopPoolInstantClonePushImageSettings instantClonePushImageSettings) {
         this.instantClonePushImageSettings = instantClonePushImageSettings;
      }

      public String getInstantClonePendingImageError() {
         return instantClonePendingImageError;
      }

      public void setInstantClonePendingImageError(String instantClonePendingImageError) {
         this.instantClonePendingImageError = instantClonePendingImageError;
      }

      /**
       * Returns the progress percentage, or null when none was reported.
       */
      public Integer getInstantClonePendingImageProgress() {
         return instantClonePendingImageProgress;
      }

      public void setInstantClonePendingImageProgress(Integer instantClonePendingImageProgress) {
         this.instantClonePendingImageProgress = instantClonePendingImageProgress;
      }
   }

   // Options for a push image operation. startTime is a boxed epoch value, while the two flags are
   // primitives that default to false.
   @Schema(description = """
         Settings for the push image operation.""")
   public static class DesktopPoolInstantClonePushImageSettings {
      /**
       * A Long epoch value, unlike the LocalTime startTime in the blackout settings. The text says
       * null or a past time starts the operation at once; this class only stores the value.
       */
      @Schema(description = """
            When to start the operation. If unset or the time is in the past, the operation will begin immediately. Measured as epoch time.""", example = "1587081283000")
      private Long startTime;

      /**
       * Enum deciding how machines with active sessions are handled; null until set.
       */
      @Schema(description = """
            Determines when to perform the operation on machines which have an active session.""", example = "WAIT_FOR_LOGOFF")
      private InventoryOperationLogoffPolicy logoffPolicy;

      /**
       * Primitive, so an unset instance reads as "do not stop on first error" (false).
       */
      @Schema(description = """
            Indicates that the operation should stop on first error.""", example = "true")
      private boolean stopOnFirstError;

      /**
       * Independent of addVirtualTPM in DesktopPoolProvisioningSettings; false unless set here.
       */
      @Schema(description = """
            Whether to add Virtual TPM device.""", example = "false")
      private boolean addVirtualTPM;

      /**
       * Returns null when no start time was given.
       */
      public Long getStartTime() {
         return startTime;
      }

      public void setStartTime(Long startTime) {
         this.startTime = startTime;
      }

      public InventoryOperationLogoffPolicy getLogoffPolicy() {
         return logoffPolicy;
      }

      public void setLogoffPolicy(InventoryOperationLogoffPolicy logoffPolicy) {
         this.logoffPolicy = logoffPolicy;
      }

      /**
       * Returns false when the flag was never set.
       */
      public boolean getStopOnFirstError() {
         return stopOnFirstError;
      }

      public void setStopOnFirstError(boolean stopOnFirstError) {
         this.stopOnFirstError = stopOnFirstError;
      }
      
      /**
       * Returns this object's own TPM flag, not the one in the provisioning settings.
       */
      public boolean getAddVirtualTPM() {
         return addVirtualTPM;
      }

      public void setAddVirtualTPM(boolean addVirtualTPM) {
         this.addVirtualTPM = addVirtualTPM;
      }
   }
}
