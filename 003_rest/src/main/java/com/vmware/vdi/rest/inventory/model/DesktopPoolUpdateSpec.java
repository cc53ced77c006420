/*
 * Carries the JSON body of a desktop pool update request. It is made of a top-level bean plus
 * static nested beans for session, display protocol, naming, provisioning, storage, storage
 * accelerator, NIC, customization, datastore, blackout time, network label and ClonePrep settings.
 * Jackson fills each bean through its public setters. Jakarta Bean Validation then checks the
 * constraint annotations, descending into nested beans, and into every element of nested lists,
 * wherever a field is marked @Valid. Fields marked @JsonIgnore are neither read from nor written
 * to JSON, so they keep their Java defaults until server code calls their setters. The @Schema
 * annotations only shape the generated OpenAPI document and its required flag is not enforced at
 * run time; every method reads or writes a single field, so no call order is imposed.
 */
package com.vmware.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vdi.rest.external.model.VirtualCenterEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.time.LocalTime;
import java.util.List;
import java.util.Set;

/**
 * Value object for updating a desktop pool.
 */
@Schema(description="Information required to update a desktop pool.")
public class DesktopPoolUpdateSpec {

   @Schema(description = "Display name of the desktop pool.", required = true, example="pool")
   @Size(max = 256, message = "attr.inventory.display_name.size.error")
   @NotBlank(message = "attr.inventory.display_name.blank")
   private String displayName;

   /**
    * No constraint annotation sits on this field, so null, an empty string or any text passes
    * validation. The description says every pool type except RDS needs this value, but nothing in
    * this class enforces that.
    */
   @Schema(description = "Access groups can organize the entities such as desktop pools in the organization. They can also be used for delegated administration. <br> "
         + "This property is required for all the pools except for RDS desktop pool, which will be inherited from the corresponding Farm.", example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
   private String accessGroupId;

   @Schema(description = "Description of the desktop pool.", example = "Desktop Pool Description")
   @Size(max = 1024, message = "attr.inventory.description.size.error")
   private String description;

   @Schema(description = "Indicates whether the desktop pool is enabled for brokering.", required = true, example = "true")
   @NotNull(message = "attr.inventory.enabled.null")
   private Boolean enabled;

   /**
    * Plain list with no constraints: null, an empty list and duplicate tags all pass validation,
    * and the elements themselves are not checked.
    */
   @Schema(description = "List of Connection server restriction tags for which the access to the desktop pool is restricted to. If this property is not set then it indicates that desktop pool can be accessed from any connection server.", example = "[\"CS1_TAG1\"]")
   private List<String> csRestrictionTags;

   /**
    * Folder name for desktop pool in user's OS.
    */
   @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the desktop pool."
         +"This property will not be set if the desktop pool does not belong to a category."
         +"This property defines valid folder names with a max length of 64 characters and up to 4 subdirectory levels."
         +"The subdirectories can be specified using a backslash, e.g. (dir1\\dir2\\dir3\\dir4). Folder names can't start or"
         +"end with a backslash nor can there be 2 or more backslashes together. Combinations such as"
         +"(\\dir1, dir1\\dir2\\, dir1\\\\\\dir2, dir1\\\\\\\\\\dir2) are invalid. The windows reserved keywords"
         +"(CON, PRN, NUL, AUX, COM1 - COM9, LPT1 - LPT9 etc.) are not allowed in subdirectory names.", example = "dir1")
   @Pattern(regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$",
            message = "attr.inventory.category_folder_name.pattern.error")
   private String categoryFolderName;

   @Schema(description = "Indicates whether client restrictions are to be applied to desktop pool. ", required = true, example = "false")
   @NotNull(message = "attr.inventory.enable_client_restrictions.null")
   private Boolean enableClientRestrictions;

   /**
    * Declared as a Set, so a JSON array such as ["DESKTOP","DESKTOP"] is bound to a one-element
    * set. The descriptions call categoryFolderName category_folder_name and say this set is needed
    * when it is set, but no annotation links the two. Either field can therefore be present
    * without the other as far as bean validation goes.
    */
   @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop pool."
         + " This is required if category_folder_name is set.", example = "[\"DESKTOP\"]")
   private Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2;

   @Schema(description = "Applicable To: RDS desktop pools.<br>"
         + "Indicates whether multiple sessions are allowed per user for this pool. This is required for RDS desktop pool."
         + " For other desktop pools, allow_multiple_sessions_per_user in session_settings will be applicable.", example = "false")
   private Boolean allowRdsPoolMultiSessionPerUser;

   /**
    * Optional enum with no annotation, so null passes. The session settings describe
    * emptySessionTimeoutPolicy and logoffAfterTimeout as applying only when this is APPLICATION or
    * DESKTOP_AND_APPLICATION, a dependency that is stated in text only.
    */
   @Schema(description = "Applicable To: Managed desktop pools.<br>Supported session types for this desktop pool."
         + " If this property is set to APPLICATION then this desktop pool can be used for application pool creation."
         + " This will beuseful when the machines in the pool support application remoting. This is required for managed desktop pools.", example = "DESKTOP")
   private DesktopPoolEnums.DesktopPoolSessionType sessionType;

   @Schema(description = "Indicates whether this desktop pool is managed by Horizon Cloud Services."
         + "This can be false only when cloud_assigned is false.<br>"
         + "This cannot be set to true, if any of the conditions are satisfied:<br>"
         + "1. user is provided.<br>"
         + "2. enabled is false.<br>"
         + "3. session_type is not DESKTOP.<br>"
         + "4. global_entitlement is set.<br>"
         + "5. user_assignment is DEDICATED.<br>"
         + "6. automatic_user_assignment is false.<br>"
         + "7. Local entitlements are configured.<br>"
         + "8. Any of the machines in the pool have users assigned.<br>"
         + "9. cs_restriction_tags is not set.<br>"
         + "10. type is MANUAL.<br>", required = true, example = "false")
   @NotNull(message = "attr.inventory.cloud_managed.null")
   private Boolean cloudManaged;

   /**
    * Must be non-null. Its description ties it to cloudManaged being true and to the absence of
    * entitlements, and neither condition is expressed by the annotations here. Bean validation
    * alone therefore accepts cloudAssigned=true with cloudManaged=false.
    */
   @Schema(description = "Indicates whether this desktop pool is assigned to a workspace in Horizon Cloud Services.<br>"
         + "This can be set to true from cloud session only and only when cloud_managed is true."
         + "This can be changed to false only if there are no entitlements.", required = true, example = "false")
   @NotNull(message = "attr.inventory.cloud_assigned.null")
   private Boolean cloudAssigned;

   @Schema(description = "Applicable To: Dedicated desktop pools.<br>"
         + "Indicates whether users should see the hostname of the machine assigned to them instead of display_name when they connect using Horizon Client."
         + " If no machine is assigned to the user then \"display_name (No machine assigned)\" will be displayed in the client.", required = true, example = "false")
   @NotNull(message = "attr.inventory.display_assigned_machine_name.null")
   private Boolean displayAssignedMachineName;

   /**
    * Optional flag for dedicated pools; null passes validation, so code that unboxes this value
    * has to handle null first.
    */
   @Schema(description = "Applicable To: Dedicated desktop pools.<br>Automatic assignment of a user the first time they access the machine.<br>", example = "false")
   private Boolean automaticUserAssignment;

   /**
    * Optional by annotation. The description marks it required for dedicated manual and automated
    * pools, but with no constraint a null value reaches later code unchanged.
    */
   @Schema(description = "Applicable To: Dedicated manual and automated desktop pools. with manual user assignment.<br>"
         + "Indicates whether assignment of multiple users to a single machine is allowed. This is required for Dedicated manual and automated desktop pools<br>",
         example = "true")
   private Boolean allowMultipleUserAssignments;

   /**
    * This and stopProvisioningOnError are optional wrappers even though the descriptions make them
    * required for automated pools. A request can leave both null and still pass validation.
    */
   @Schema(description = "Applicable To: Automated desktop pools.<br>"
         + "Indicates whether provisioning is enabled. This is required for Automated desktop pools.", example = "true")
   private Boolean enableProvisioning;

   @Schema(description = "Applicable To: Automated desktop pools.<br>"
         + "Indicates whether provisioning on all machines stops on error. This is required for Automated desktop pools.", example = "true")
   private Boolean stopProvisioningOnError;

   /**
    * Optional enum from DesktopPoolEnums; no annotation applies, so null passes for every pool
    * type.
    */
   @Schema(description = "Applicable To: Managed Manual and Automated desktop pools.<br>"
         + "The transparent page sharing scope. This is required for Manual and Automated desktop pools.", example = "VM")
   private DesktopPoolEnums.DesktopPoolTransparentPageSharingScope transparentPageSharingScope;

   @Schema(description = "Applicable To: Dedicated desktop pools.<br>"
         + "Indicates whether users should see the machine alias of the machine assigned to them instead of displayName when they connect using Horizon Client."
         + " If no machine is assigned to the user then \"display_name (No machine assigned)\" will be displayed in the client."
         + " If both display_assigned_machine_name and this property is set to true, machine alias of the assigned machine is displayed"
         + " if the user has machine alias set. Otherwise hostname will be displayed.", required = true, example = "true")
   @NotNull(message = "attr.inventory.display_machine_alias.null")
   private Boolean displayMachineAlias;

   /**
    * Optional; described as required for RDS pools only, with no annotation enforcing it.
    */
   @Schema(description= "Applicable To: RDS Desktop Pools. <br>This is required for RDS Desktop Pools.", example = "false")
   private Boolean cloudBrokered;

   @JsonIgnore
   private DesktopPoolEnums.DesktopPoolNamingMethod namingMethod;

   @Valid
   @Schema(description = "Applicable To: Automated and Manual desktop pools.<br>"
         + "Includes machine settings applicable when a user logs off or when a desktop pool is no longer keeping a machine as a spare."
         + " For RDS Desktop Pools, it's Farm's FarmSessionSettings will be used")
   private DesktopPoolSessionSettings sessionSettings;

   /**
    * Cascaded like the other settings beans. When present, hostOrClusterId and resourcePoolId must
    * be non-blank, while vmTemplateId, imStreamId and imTagId stay optional.
    */
   @Valid
   @Schema(description = "Applicable To: Automated desktop pools.<br>Virtual center entities used for provisioning.")
   private DesktopPoolProvisioningSettings provisioningSettings;

   /**
    * When present, defaultDisplayProtocol and allowUsersToChooseProtocol must be set, and
    * vramSizeMb and maxNumberOfMonitors must fall within their ranges if given.
    */
   @Valid
   @Schema(description = "Applicable To: Automated and Manual desktop pools.<br>"
         + "Remote display protocol settings for desktop pool."
         + " For RDS Desktop Pools, it's Farm's FarmDisplayProtocolSettings will be used ")
   private DesktopPoolDisplayProtocolSettings displayProtocolSettings;

   /**
    * Cascaded only when sent; then startMachinesInMaintenanceMode and
    * numUnassignedMachinesKeptPoweredOn become mandatory and each entry of specifiedNames is
    * validated too. The description links it to the naming method held in namingMethod, which JSON
    * cannot set.
    */
   @Valid
   @Schema(description = "Applicable To: Automated desktop pools.<br> Specifies the naming scheme. <br> This property is required if naming_method is set to SPECIFIED.")
   private DesktopPoolVirtualMachineSpecifiedNamingSettings specificNamingSettings;

   /**
    * When present, namingPattern must be non-blank and provisioningTime, maxNumberOfMachines and
    * numberOfSpareMachines must be set. Both naming beans may arrive together, since no annotation
    * makes them exclusive.
    */
   @Valid
   @Schema(description = "Applicable To: Automated desktop pools.<br>Specifies the naming scheme. <br> This property is required if naming_method is set to PATTERN.")
   private DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings;

   /**
    * When present, datastores must be a non-empty list whose entries each carry a non-blank
    * datastoreId, and useVsan must be set.
    */
   @Valid
   @Schema(description = "Applicable To: Automated desktop pools.<br>Virtual Center storage settings.")
   private DesktopPoolStorageSettings storageSettings;

   /**
    * When present, useViewStorageAccelerator must be non-null and each blackout time entry is
    * validated in turn.
    */
   @Valid
   @Schema(description = "Applicable To: Manual and automated desktop pools.<br>View Storage Accelerator settings.")
   private DesktopPoolViewStorageAcceleratorSettings viewStorageAcceleratorSettings;

   @Valid
   @Schema(description = "Applicable To: Instant Clone desktop pools.<br>"
         + "Network interface card settings for machines provisioned for this desktop pool. "
         + "A NIC may appear at most once in these settings and must be present on this desktop pool's parent's snapshot or template. "
         + "Not all NICs need be configured. If value is not configured than will use default settings.")
   private List<DesktopPoolNetworkInterfaceCardSettings> nics;

   /**
    * When present, customizationType must be set. The per-type requirements in the descriptions,
    * such as sysprepCustomizationSpecId for SYS_PREP, carry no annotation.
    */
   @Valid
   @Schema(description = "Applicable To: Automated desktop pools.<br>Customization settings for this desktop pool.")
   private DesktopPoolCustomizationSettings customizationSettings;

   @JsonIgnore
   private DesktopPoolEnums.DesktopPoolType type;

   @JsonIgnore
   private DesktopPoolEnums.DesktopPoolSource source;

   @JsonIgnore
   private String vcenterId;

   public String getDisplayName() {
      return displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public String getAccessGroupId() {
      return accessGroupId;
   }

   public void setAccessGroupId(String accessGroupId) {
      this.accessGroupId = accessGroupId;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   /**
    * Returns the Boolean wrapper. Code that unboxes it, for example in an if condition, throws
    * NullPointerException on an instance whose value was never set or has not passed validation.
    */
   public Boolean getEnabled() {
      return enabled;
   }

   public void setEnabled(Boolean enabled) {
      this.enabled = enabled;
   }

   public List<String> getCsRestrictionTags() {
      return csRestrictionTags;
   }

   /**
    * The setter stores the given list itself, not a copy, so later changes the caller makes to
    * that list show through this object. The same holds for every collection setter in these
    * classes.
    */
   public void setCsRestrictionTags(List<String> csRestrictionTags) {
      this.csRestrictionTags = csRestrictionTags;
   }

   public String getCategoryFolderName() {
      return categoryFolderName;
   }

   /**
    * Worked cases for that pattern: "dir1\dir2\dir3\dir4" matches as four segments, and a fifth
    * fails because the repeated group allows at most three segment-plus-backslash prefixes.
    * "\dir1", "dir1\" and "dir1\\dir2" fail because every segment needs at least one character.
    * "con" and "Sales\lpt3" fail the lookaheads, but "CONSOLE" and "COM10" pass, since a reserved
    * name must end at a backslash or the end. An empty string fails, and the longest accepted
    * value is 4 × 64 + 3 = 259 characters.
    */
   public void setCategoryFolderName(String categoryFolderName) {
      this.categoryFolderName = categoryFolderName;
   }

   public Boolean getEnableClientRestrictions() {
      return enableClientRestrictions;
   }

   public void setEnableClientRestrictions(Boolean enableClientRestrictions) {
      this.enableClientRestrictions = enableClientRestrictions;
   }

   public Set<InventoryEnums.ShortcutLocations> getShortcutLocationsV2() {
      return shortcutLocationsV2;
   }

   public void setShortcutLocationsV2(Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2) {
      this.shortcutLocationsV2 = shortcutLocationsV2;
   }

   public Boolean getAllowRdsPoolMultiSessionPerUser() {
      return allowRdsPoolMultiSessionPerUser;
   }

   public void setAllowRdsPoolMultiSessionPerUser(Boolean allowRdsPoolMultiSessionPerUser) {
      this.allowRdsPoolMultiSessionPerUser = allowRdsPoolMultiSessionPerUser;
   }

   public DesktopPoolEnums.DesktopPoolSessionType getSessionType() {
      return sessionType;
   }

   public void setSessionType(DesktopPoolEnums.DesktopPoolSessionType sessionType) {
      this.sessionType = sessionType;
   }

   public Boolean getCloudManaged() {
      return cloudManaged;
   }

   public void setCloudManaged(Boolean cloudManaged) {
      this.cloudManaged = cloudManaged;
   }

   public Boolean getCloudAssigned() {
      return cloudAssigned;
   }

   public void setCloudAssigned(Boolean cloudAssigned) {
      this.cloudAssigned = cloudAssigned;
   }

   public Boolean getDisplayAssignedMachineName() {
      return displayAssignedMachineName;
   }

   public void setDisplayAssignedMachineName(Boolean displayAssignedMachineName) {
      this.displayAssignedMachineName = displayAssignedMachineName;
   }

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

   public DesktopPoolEnums.DesktopPoolTransparentPageSharingScope getTransparentPageSharingScope() {
      return transparentPageSharingScope;
   }

   public void setTransparentPageSharingScope(DesktopPoolEnums.DesktopPoolTransparentPageSharingScope transparentPageSharingScope) {
      this.transparentPageSharingScope = transparentPageSharingScope;
   }

   public Boolean getDisplayMachineAlias() {
      return displayMachineAlias;
   }

   public void setDisplayMachineAlias(Boolean displayMachineAlias) {
      this.displayMachineAlias = displayMachineAlias;
   }

   public Boolean getCloudBrokered() {
      return cloudBrokered;
   }

   public void setCloudBrokered(Boolean cloudBrokered) {
      this.cloudBrokered = cloudBrokered;
   }

   public DesktopPoolSessionSettings getSessionSettings() {
      return sessionSettings;
   }

   public void setSessionSettings(DesktopPoolSessionSettings sessionSettings) {
      this.sessionSettings = sessionSettings;
   }

   public DesktopPoolProvisioningSettings getProvisioningSettings() {
      return provisioningSettings;
   }

   public void setProvisioningSettings(DesktopPoolProvisioningSettings provisioningSettings) {
      this.provisioningSettings = provisioningSettings;
   }

   public DesktopPoolDisplayProtocolSettings getDisplayProtocolSettings() {
      return displayProtocolSettings;
   }

   public void setDisplayProtocolSettings(DesktopPoolDisplayProtocolSettings displayProtocolSettings) {
      this.displayProtocolSettings = displayProtocolSettings;
   }

   /**
    * Returns null unless server code has called setNamingMethod, because the field is never bound
    * from JSON.
    */
   public DesktopPoolEnums.DesktopPoolNamingMethod getNamingMethod() {
      return namingMethod;
   }

   public void setNamingMethod(DesktopPoolEnums.DesktopPoolNamingMethod namingMethod) {
      this.namingMethod = namingMethod;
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

   public DesktopPoolEnums.DesktopPoolType getType() {
      return type;
   }

   public void setType(DesktopPoolEnums.DesktopPoolType type) {
      this.type = type;
   }

   public DesktopPoolEnums.DesktopPoolSource getSource() {
      return source;
   }

   public void setSource(DesktopPoolEnums.DesktopPoolSource source) {
      this.source = source;
   }

   public String getVcenterId() {
      return vcenterId;
   }

   public void setVcenterId(String vcenterId) {
      this.vcenterId = vcenterId;
   }

   /**
    * Class containing information required for session settings for the desktop pool.
    */
   @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>Session related setting for Automated and Manual desktop pool.",
           name = "DesktopPoolSessionSettingsUpdateSpec")
   public static class DesktopPoolSessionSettings {

      /**
       * First field of the session settings bean, which groups several policy enums, each paired
       * with a minutes, days or percentage value. The pairing ("required if ... is AFTER") appears
       * only in the descriptions, because each number carries just a range check. powerPolicy
       * itself is optional.
       */
      @Schema(description = "Power policy for the machines in the desktop pool after logoff. This setting is only relevant for managed machines. ", example = "ALWAYS_POWERED_ON")
      private DesktopPoolEnums.DesktopPoolPowerPolicy powerPolicy;

      @Schema(description = "Log-off policy after disconnected session.", required = true, example = "NEVER")
      @NotNull(message = "attr.inventory.disconnected_session_timeout_policy.null")
      private InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy;

      @Schema(description = "Disconnected sessions timeout (in minutes). This is required if disconnected_session_timeout_policy is set to AFTER.", example = "5")
      @Min(value = 1, message = "attr.inventory.disconnected_session_timeout_minutes.min.error")
      private Integer disconnectedSessionTimeoutMinutes;

      /**
       * Optional flag; null passes and is distinct from false.
       */
      @Schema(description = "Indicates whether the user can be allowed to reset or restart their machines.", example = "false")
      private Boolean allowUsersToResetMachines;

      /**
       * The second mandatory field in this bean, and a different value from the top-level
       * allowRdsPoolMultiSessionPerUser.
       */
      @Schema(description = "Indicates whether multiple sessions are allowed per user in case of Floating User Assignment.", required = true, example = "false")
      @NotNull(message = "attr.inventory.allow_multiple_sessions_per_user.null")
      private Boolean allowMultipleSessionsPerUser;

      /**
       * Optional enum. The description restricts instant-clone pools to DELETE, which no
       * annotation enforces.
       */
      @Schema(description = "Indicates whether machines are to be deleted or refreshed after logoff in case of Floating User Assignment."
         + " This is applicable for automated desktop pools with virtual machines names based on pattern naming."
         + " This is not applicable for desktop pools that are using specified naming since dynamic creation and deletion of VMs is not supported."
         + " For Instant clone desktop pools this setting can only be set to DELETE.", example = "NEVER")
      private DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff;

      /**
       * Optional enum whose value, per the descriptions, selects which number below is needed:
       * refreshPeriodDaysForReplicaOsDisk for EVERY and refreshThresholdPercentageForReplicaOsDisk
       * for AT_SIZE.
       */
      @Schema(description = "Indicates whether and when to refresh the OS disks for dedicated instant-clone desktop pools.", example = "NEVER")
      private DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff refreshOsDiskAfterLogoff;

      /**
       * Days between refreshes, at least 1 when given: 20 passes, 0 fails, null passes.
       */
      @Schema(description = "Regular interval at which to refresh the OS disk. This is required if when refresh_os_disk_after_logoff set to EVERY.", example = "20")
      @Min(value = 1, message = "attr.inventory.refresh_period_days_for_replica_os_disk.min.error")
      private Integer refreshPeriodDaysForReplicaOsDisk;

      @Schema(description = "With the AT_SIZE option for refresh_os_disk_after_logoff, the size of the instant clone's OS disk"
         + "in the datastore is compared to its maximum allowable size. This disk-utilization percentage does not reflect disk usage that you might see inside the machine's guest operating system."
         + "This is required if refresh_os_disk_after_logoff is set to AT_SIZE.", example = "30")
      @Min(value = 1, message = "attr.inventory.refresh_threshold_percentage_for_replica_os_disk.min.error")
      @Max(value = 100, message = "attr.inventory.refresh_threshold_percentage_for_replica_os_disk.max.error")
      private Integer refreshThresholdPercentageForReplicaOsDisk;

      /**
       * Optional; pairs with emptySessionTimeoutMinutes below, with no annotation linking the two.
       */
      @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. <br>Desktop Pool empty session timeout policy.", example = "AFTER")
      private InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy;

      @Schema(description = "Desktop Pool empty session timeout (in minutes). An empty session (that has no remote-able"
         + "window) is disconnected after the timeout. This is required if empty_session_timeout_policy is set to AFTER.", example = "5")
      @Min(value = 1, message = "attr.inventory.empty_session_timeout_minutes.min.error")
      private Integer emptySessionTimeoutMinutes;

      @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. Indicates whether the empty desktop pool sessions are logged off (true)"
         + " or disconnected (false) after timeout.", example = "false")
      private Boolean logoffAfterTimeout;

      /**
       * Optional; pairs with preLaunchSessionTimeoutMinutes below.
       */
      @Schema(description = "Desktop Pool pre-launch session timeout policy.", example = "AFTER")
      private InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy;

      /**
       * The lower bound here is 10, not 1 as for the other timeouts: 10 passes, 9 fails, null
       * passes.
       */
      @Schema(description = "Desktop Pool pre-launch session timeout (in minutes). A pre-launch session is disconnected after the timeout."
         + " This is required if pre-launch session timeout policy is set to AFTER.", example = "10")
      @Min(value = 10, message = "attr.inventory.pre_launch_session_timeout_minutes.min.error")
      private Integer preLaunchSessionTimeoutMinutes;

      /**
       * Optional enum with no constraint; null passes.
       */
      @Schema(description = "Specifies the session timeout policy for the applications published from the Desktop pool."
            + " This policy indicates whether the launched application session is a forever application session or not.", example = "DEFAULT")
      private InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy;

      public DesktopPoolEnums.DesktopPoolPowerPolicy getPowerPolicy() {
         return powerPolicy;
      }

      public void setPowerPolicy(DesktopPoolEnums.DesktopPoolPowerPolicy powerPolicy) {
         this.powerPolicy = powerPolicy;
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

      public Boolean getAllowUsersToResetMachines() {
         return allowUsersToResetMachines;
      }

      public void setAllowUsersToResetMachines(Boolean allowUsersToResetMachines) {
         this.allowUsersToResetMachines = allowUsersToResetMachines;
      }

      public Boolean getAllowMultipleSessionsPerUser() {
         return allowMultipleSessionsPerUser;
      }

      public void setAllowMultipleSessionsPerUser(Boolean allowMultipleSessionsPerUser) {
         this.allowMultipleSessionsPerUser = allowMultipleSessionsPerUser;
      }

      public DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff getDeleteOrRefreshMachineAfterLogoff() {
         return deleteOrRefreshMachineAfterLogoff;
      }

      public void setDeleteOrRefreshMachineAfterLogoff(DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff) {
         this.deleteOrRefreshMachineAfterLogoff = deleteOrRefreshMachineAfterLogoff;
      }

      public DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff getRefreshOsDiskAfterLogoff() {
         return refreshOsDiskAfterLogoff;
      }

      public void setRefreshOsDiskAfterLogoff(DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff refreshOsDiskAfterLogoff) {
         this.refreshOsDiskAfterLogoff = refreshOsDiskAfterLogoff;
      }

      public Integer getRefreshPeriodDaysForReplicaOsDisk() {
         return refreshPeriodDaysForReplicaOsDisk;
      }

      public void setRefreshPeriodDaysForReplicaOsDisk(Integer refreshPeriodDaysForReplicaOsDisk) {
         this.refreshPeriodDaysForReplicaOsDisk = refreshPeriodDaysForReplicaOsDisk;
      }

      public Integer getRefreshThresholdPercentageForReplicaOsDisk() {
         return refreshThresholdPercentageForReplicaOsDisk;
      }

      public void setRefreshThresholdPercentageForReplicaOsDisk(Integer refreshThresholdPercentageForReplicaOsDisk) {
         this.refreshThresholdPercentageForReplicaOsDisk = refreshThresholdPercentageForReplicaOsDisk;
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

      public Boolean getLogoffAfterTimeout() {
         return logoffAfterTimeout;
      }

      public void setLogoffAfterTimeout(Boolean logoffAfterTimeout) {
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
   }

   /**
    * Class containing information required for remote display protocol.
    */
   @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>Display protocol setting for Automated and Manual desktop pool.",
           name = "DesktopPoolDisplayProtocolSettingsUpdateSpec")
   public static class DesktopPoolDisplayProtocolSettings {

      /**
       * First field of the display protocol bean. It and allowUsersToChooseProtocol are the only
       * mandatory values, checked whenever displayProtocolSettings is sent.
       */
      @Schema(description = "The default display protocol for the desktop pool.", required = true, example = "PCOIP")
      @NotNull(message = "attr.inventory.default_display_protocol.null")
      private InventoryEnums.DisplayProtocol defaultDisplayProtocol;

      @Schema(description = "Indicates whether the users can choose the protocol.", required = true, example = "true")
      @NotNull(message = "attr.inventory.allow_users_to_choose_protocol.null")
      private Boolean allowUsersToChooseProtocol;

      /**
       * Optional. The dependency on BLAST as a supported protocol, mentioned in the description,
       * is not checked here.
       */
      @Schema(description = "Applicable To: Automated and Manual pools.<br>Enable session collaboration feature. Session collaboration"
         + "allows a user to share their remote session with other users."
         + "BLAST must be configured as a supported protocol in supported_display_protocols.", example = "false")
      private Boolean sessionCollaborationEnabled;

      /**
       * Enum from VirtualCenterEnums in the external model package rather than from
       * DesktopPoolEnums. Per the descriptions its value decides whether vramSizeMb and
       * maxNumberOfMonitors are needed, but no annotation links them.
       */
      @Schema(description = "3D rendering is supported on Windows 7 or later guests running on VMs with virtual hardware version"
         + "8 or later. The default_display_protocol must set to PCOIP or BLAST "
         + "and allow_users_to_choose_protocol must be set to false to enable 3D rendering protocol to enable 3D rendering."
         + " For instant clone source desktop pool 3D rendering always mapped to MANAGE_BY_VSPHERE_CLIENT.", example = "DISABLED")
      private VirtualCenterEnums.Renderer3D renderer3d;

      /**
       * If this field is set to true indicates that user has requested to setup virtual GPUs.
       */
      @JsonIgnore
      private boolean gridVgpusEnabled;

      /**
       * This field indicates the profile type to be used by vgpus.
       */
      @JsonIgnore
      private String vgpuGridProfile;

      /**
       * Inclusive range 64 to 512, in MB: 64 and 512 pass, 32 and 1024 fail, and null passes. The
       * narrower host-specific limits in the description are not checked.
       */
      @Schema(description = "vRAM size for Horizon managed 3D rendering. More VRAM can improve 3D performance. Size is in MB."
         + " On ESXi 5.0 hosts, the renderer allows a maximum VRAM size of 128MB. On ESXi 5.1 and later hosts, the maximum VRAM size is 512MB."
         + " For Instant Clones, this value is inherited from snapshot of Master VM.This property is applicable when 3D renderer is not disabled."
         + " This property is required if renderer3d is set to AUTOMATIC, SOFTWARE, or HARDWARE.", example = "64")
      @Min(value = 64, message = "attr.inventory.vram_size_mb.min.error")
      @Max(value = 512, message = "attr.inventory.vram_size_mb.max.error")
      private Integer vramSizeMb;

      /**
       * Inclusive range 1 to 4: 2 passes, 0 and 5 fail, null passes. The tighter limit of 1 or 2
       * described for Horizon-managed 3D is not checked here.
       */
      @Schema(description = "When renderer3d is disabled, the max_number_of_monitors" +
         " and max_resolution_of_any_one_monitor' settings determine the amount of"
         + "vRAM assigned to machines in this desktop pool. The greater these values are, the more memory will be consume"
         + "on the associated ESX hosts. Existing virtual machines must be powered off and subsequently powered on"
         + "for the change to take effect. A restart will not cause the changes to take effect. If 3D is enabled and managed"
         + "by Horizon, the maximum number of monitors must be 1 or 2. For Instant Clones, this value is inherited from snapshot of Master VM. This property is required if renderer3D is set to AUTOMATIC, SOFTWARE, HARDWARE, or DISABLED.", example = "2")
      @Min(value = 1, message = "attr.inventory.max_number_of_monitors.min.error")
      @Max(value = 4, message = "attr.inventory.max_number_of_monitors.max.error")
      private Integer maxNumberOfMonitors;

      /**
       * Optional enum. The described default WUXGA is not assigned by this class, so an omitted
       * value stays null.
       */
      @Schema(description = "If 3D rendering is enabled and managed by Horizon, this must be set to the default value. When 3D rendering is disabled,"
         + "the max_number_of_monitors and max_resolution_of_any_one_monitor' settings determine the amount of vRAM assigned"
         + "to machines in this desktop pool. The greater these values are, the more memory will be consumed on the associated ESX hosts."
         + "This setting is only relevant on managed machines. Existing virtual machines must be powered off and subsequently powered"
         + "on for the change to take effect. A restart will not cause the changes to take effect. For Instant Clones,"
         + "this value is inherited from snapshot of Master VM. This property has a default value of WUXGA."
         + "<br> This property is required if renderer3D is set to AUTOMATIC, SOFTWARE, HARDWARE or DISABLED.", example = "WUXGA")
      private DesktopPoolEnums.MonitorResolution maxResolutionOfAnyOneMonitor;

      public InventoryEnums.DisplayProtocol getDefaultDisplayProtocol() {
         return defaultDisplayProtocol;
      }

      public void setDefaultDisplayProtocol(InventoryEnums.DisplayProtocol defaultDisplayProtocol) {
         this.defaultDisplayProtocol = defaultDisplayProtocol;
      }

      public Boolean getAllowUsersToChooseProtocol() {
         return allowUsersToChooseProtocol;
      }

      public void setAllowUsersToChooseProtocol(Boolean allowUsersToChooseProtocol) {
         this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
      }

      public Boolean getSessionCollaborationEnabled() {
         return sessionCollaborationEnabled;
      }

      public void setSessionCollaborationEnabled(Boolean sessionCollaborationEnabled) {
         this.sessionCollaborationEnabled = sessionCollaborationEnabled;
      }

      public VirtualCenterEnums.Renderer3D getRenderer3d() {
         return renderer3d;
      }

      public void setRenderer3d(VirtualCenterEnums.Renderer3D renderer3d) {
         this.renderer3d = renderer3d;
      }

      public Integer getVramSizeMb() {
         return vramSizeMb;
      }

      public void setVramSizeMb(Integer vramSizeMb) {
         this.vramSizeMb = vramSizeMb;
      }

      public boolean isGridVgpusEnabled() {
         return gridVgpusEnabled;
      }

      public void setGridVgpusEnabled(boolean gridVgpusEnabled) {
         this.gridVgpusEnabled = gridVgpusEnabled;
      }

      /**
       * Null until set by server code, since JSON never fills it.
       */
      public String getVgpuGridProfile() {
         return vgpuGridProfile;
      }

      public void setVgpuGridProfile(String vgpuGridProfile) {
         this.vgpuGridProfile = vgpuGridProfile;
      }

      public Integer getMaxNumberOfMonitors() {
         return maxNumberOfMonitors;
      }

      public void setMaxNumberOfMonitors(Integer maxNumberOfMonitors) {
         this.maxNumberOfMonitors = maxNumberOfMonitors;
      }

      public DesktopPoolEnums.MonitorResolution getMaxResolutionOfAnyOneMonitor() {
         return maxResolutionOfAnyOneMonitor;
      }

      public void setMaxResolutionOfAnyOneMonitor(DesktopPoolEnums.MonitorResolution maxResolutionOfAnyOneMonitor) {
         this.maxResolutionOfAnyOneMonitor = maxResolutionOfAnyOneMonitor;
      }
   }

   /**
    * Information for a pattern based naming scheme.
    */
   @Schema(description = "Applicable To: Automated desktop pool. <br>"
         + "Naming pattern settings for Automated desktop pool.",
         name = "DesktopPoolVirtualMachinePatternNamingSettingsUpdateSpec")
   public static class DesktopPoolVirtualMachinePatternNamingSettings {

      @Schema(description = "Virtual machines will be named according to the specified naming pattern."
         + " Horizon appends a unique number to the specified pattern to provide a unique name for each virtual machine."
         + " To place this unique number elsewhere in the pattern, use '{n}'. (For example: vm-{n}-sales.) The unique number"
         + " can also be made a fixed length. (For example: vm-{n:fixed=3}-sales"
         + " will name VMs from vm-001-sales to vm-999-sales).\n"
         + "Machine names are constrained to a maximum size of 15 characters including the unique number. "
         + "Therefore, care must be taken when choosing a pattern. If the maximum desktop pool size is 9 "
         + "machines, the pattern must be at most 14 characters. For 99 machines, 13 characters, for 999 "
         + "machines, 12 characters. For 9999 machines, 11 characters. "
         + "If using a fixed size token, use a maximum of 14 characters "
         + "for \"n=1\", 13 characters for \"n=2\", 12 characters for \"n=3\", and 11 characters for \"n=4\"."
         + "If {n} is specified with no size, a size of 2 is automatically used and "
         + "if no {} is specified, {n=2} is automatically appended to the end of the pattern. "
         + "This property must contain only alphanumerics and dashes. It must contain at "
         + "least one alpha character. It may also optionally contain a numeric placement "
         + "token {n} or {n:fixed=#}. If the pattern does not specify the numeric placement "
         + "token, the maximum length is 14 characters.",
         required = true,
         example = "vm-{n}-sales")
      @NotBlank(message = "attr.inventory.naming_pattern.blank")
      private String namingPattern;

      /**
       * Mandatory whenever patternNamingSettings is sent.
       */
      @Schema(description = "Determines when the machines are provisioned.",
        required = true, example = "ON_DEMAND")
      @NotNull(message = "attr.inventory.provisioning_time.null")
      private DesktopPoolEnums.DesktopPoolProvisioningTime provisioningTime;

      @Schema(description = "Maximum number of machines in the desktop pool.",
            required = true, example = "100")
      @Min(value = 1, message = "attr.inventory.max_number_of_machines.min.error")
      @NotNull(message = "attr.inventory.max_number_of_machines.null")
      private Integer maxNumberOfMachines;

      /**
       * The lower bound is 0, so zero is allowed here, unlike for maxNumberOfMachines. No
       * annotation compares the two counts, so min 10 with max 5 passes bean validation.
       */
      @Schema(description = "The minimum number of machines to have provisioned if on demand"
            + " provisioning is selected. This property is required if provisioning_time is set"
            + " to \"ON_DEMAND\" .", example = "10")
      @Min(value = 0, message = "attr.inventory.min_number_of_machines.min.error")
      private Integer minNumberOfMachines;

      @Schema(description = "Number of spare powered on machines.",
            required = true, example = "10")
      @NotNull(message = "attr.inventory.number_of_spare_machines.null")
      @Min(value = 1, message = "attr.inventory.number_of_spare_machines.min.error")
      private Integer numberOfSpareMachines;

      public String getNamingPattern() {
         return namingPattern;
      }

      public void setNamingPattern(String namingPattern) {
         this.namingPattern = namingPattern;
      }

      public DesktopPoolEnums.DesktopPoolProvisioningTime getProvisioningTime() {
         return provisioningTime;
      }

      public void setProvisioningTime(DesktopPoolEnums.DesktopPoolProvisioningTime provisioningTime) {
         this.provisioningTime = provisioningTime;
      }

      public Integer getMaxNumberOfMachines() {
         return maxNumberOfMachines;
      }

      public void setMaxNumberOfMachines(Integer maxNumberOfMachines) {
         this.maxNumberOfMachines = maxNumberOfMachines;
      }

      public Integer getMinNumberOfMachines() {
         return minNumberOfMachines;
      }

      public void setMinNumberOfMachines(Integer minNumberOfMachines) {
         this.minNumberOfMachines = minNumberOfMachines;
      }

      public Integer getNumberOfSpareMachines() {
         return numberOfSpareMachines;
      }

      public void setNumberOfSpareMachines(Integer numberOfSpareMachines) {
         this.numberOfSpareMachines = numberOfSpareMachines;
      }
   }

   /**
    * Information for a specification based naming scheme.
    */
   @Schema(description = "Applicable To: Automated desktop pool. <br>"
         + "Specified naming setting for Automated desktop pool.",
         name = "DesktopPoolVirtualMachineSpecifiedNamingSettingsUpdateSpec")
   public static class DesktopPoolVirtualMachineSpecifiedNamingSettings {

      /**
       * First field of the specified naming bean; mandatory whenever specificNamingSettings is
       * sent.
       */
      @Schema(description = "Allows virtual machines to be customized manually before users can log in"
         + " and access them. This mode must be exited manually.",
         required = true, example = "false")
      @NotNull(message = "attr.inventory.start_machines_in_maintenance_mode.null")
      private Boolean startMachinesInMaintenanceMode;

      /**
       * Present and at least 1. The description says it must not exceed the number of specified
       * names, but that comparison is not annotated, so 5 with two names passes bean validation.
       */
      @Schema(description = "Number of unassigned machines kept powered on."
         + " This value must be lesser than or equal to the number of specified names.",
         required = true, example = "1")
      @Min(value = 1, message = "attr.inventory.num_unassigned_machines_kept_powered_on.min.error")
      @NotNull(message = "attr.inventory.num_unassigned_machines_kept_powered_on.null")
      private Integer numUnassignedMachinesKeptPoweredOn;

      @Valid
      @Schema(description = "Initial specified names of machines in the desktop pool.")
      private List<MachineSpecifiedName> specifiedNames;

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

      public List<MachineSpecifiedName> getSpecifiedNames() {
         return specifiedNames;
      }

      public void setSpecifiedNames(List<MachineSpecifiedName> specifiedNames) {
         this.specifiedNames = specifiedNames;
      }
   }

   /**
    * Class containing information required for instant clone or full clone machines provisioning.
    */
   @Schema(description = "Applicable To: Automated desktop pool. <br>"
         + "Virtual Center provisioning settings for automated desktop pool.",
         name = "DesktopPoolProvisioningSettingsUpdateSpec")
   public static class DesktopPoolProvisioningSettings {

      /**
       * Optional. Per the descriptions either this or imStreamId together with imTagId identifies
       * the source of full clones, a choice that no annotation enforces.
       */
      @Schema(description = "Applicable To: Full clone desktop pools.<br>"
            + "Template from which full clone machines are deployed.", example = "vm-1")
      private String vmTemplateId;

      @Schema(description = "Host or cluster where the machines are deployed in.",
            required = true, example = "domain-s425")
      @NotBlank(message = "attr.inventory.host_or_cluster_id.blank")
      private String hostOrClusterId;

      /**
       * Same rule as hostOrClusterId: null, "" and whitespace-only text fail.
       */
      @Schema(description = "Resource pool to deploy the machines.",
            required = true, example = "resgroup-1")
      @NotBlank(message = "attr.inventory.resource_pool_id.blank")
      private String resourcePoolId;

      /**
       * Optional; per the descriptions it pairs with imTagId, and neither field is annotated.
       */
      @Schema(description = "Applicable To: Full clone desktop pools.<br> "
              + "This is required when vm_template_id is not set.",
              example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
      private String imStreamId;


      @Schema(description = "Applicable To: Full clone desktop pools.<br> "
              + "This is required when im_stream_id is set.",
              example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
      private String imTagId;

      /**
       * Parent virtual machine Id.
       */
      @JsonIgnore
      private String parentVmId;

      /**
       * Base snapshot Id.
       */
      @JsonIgnore
      private String baseSnapshotId;

      /*
       * Snapshot Id.
       */
      @JsonIgnore
      private int snapshotId;

      /*
       * Base snapshot path.
       */
      @JsonIgnore
      private String baseSnapshotPath;

      /**
       * Enable infrastructure change.
       */
      @JsonIgnore
      private boolean enableInfrastructureChange;

      public String getVmTemplateId() {
         return vmTemplateId;
      }

      public void setVmTemplateId(String vmTemplateId) {
         this.vmTemplateId = vmTemplateId;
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

      /**
       * Returns a primitive int, so an instance on which setSnapshotId was never called reports 0
       * rather than null.
       */
      public int getSnapshotId() {
         return snapshotId;
      }

      public void setSnapshotId(int snapshotId) {
         this.snapshotId = snapshotId;
      }

      public String getBaseSnapshotPath() {
         return baseSnapshotPath;
      }

      public void setBaseSnapshotPath(String baseSnapshotPath) {
         this.baseSnapshotPath = baseSnapshotPath;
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

      /**
       * Primitive boolean read with the is- prefix; false unless
       * setEnableInfrastructureChange(true) was called.
       */
      public boolean isEnableInfrastructureChange() {
         return enableInfrastructureChange;
      }

      public void setEnableInfrastructureChange(boolean enableInfrastructureChange) {
         this.enableInfrastructureChange = enableInfrastructureChange;
      }
   }

   /**
    * Class containing information required for storage.
    */
   @Schema(description = "Applicable To: Automated desktop pool. <br>"
         + "Virtual Center storage settings for Automated desktop pool.",
         name = "DesktopPoolStorageSettingsUpdateSpec")
   public static class DesktopPoolStorageSettings {

      @Valid
      @Schema(description = "Datastores to store the machine (or the OS disk using other options for instant clone machine storage)", required = true)
      @NotEmpty(message = "attr.inventory.datastores.empty")
      private List<DesktopPoolDatastoreSettings> datastores;

      /**
       * Mandatory whenever storageSettings is sent.
       */
      @Schema(description = "Indicates whether to use vSphere vSAN.", required = true, example = "false")
      @NotNull(message = "attr.inventory.use_vsan.null")
      private Boolean useVsan;

      /**
       * For instant-clone, Indicates whether to create replica disks on a separate datastore from OS disks.
       */
      @Schema(description = "Indicates whether to use separate datastores for replica and OS disks.", example = "false")
      private Boolean useSeparateDatastoresReplicaAndOsDisks;

      /**
       * Optional id; no annotation requires it when useSeparateDatastoresReplicaAndOsDisks is
       * true.
       */
      @Schema(description = "Datastore to store replica disks for instant clone machines.", example = "datastore-1")
      private String replicaDiskDatastoreId;

      /**
       * Path counterpart of replicaDiskDatastoreId that JSON never sets; null until server code
       * calls setReplicaDataStorePath.
       */
      @JsonIgnore
      private String replicaDataStorePath;

      /**
       * Optional flag that pairs with reclamationThresholdMB below.
       */
      @Schema(description = "With vSphere 5.x, virtual machines can be configured to use a space efficient disk format that supports reclamation of unused disk space (such as deleted files)."
         + " This option reclaims unused disk space on each virtual machine. The operation is initiated when an estimate of used disk space exceeds the specified threshold.", example = "false")
      private Boolean reclaimVmDiskSpace;

      @Schema(description = "Initiate reclamation when unused space on virtual machine exceeds the threshold in MB. Default value is 1.", example = "1024")
      @Min(value = 1, message = "attr.inventory.reclamation_threshold_mb.min.error")
      private Long reclamationThresholdMB;

      public List<DesktopPoolDatastoreSettings> getDatastores() {
         return datastores;
      }

      public void setDatastores(List<DesktopPoolDatastoreSettings> datastores) {
         this.datastores = datastores;
      }

      public Boolean getUseVsan() {
         return useVsan;
      }

      public void setUseVsan(Boolean useVsan) {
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

      public Boolean getReclaimVmDiskSpace() {
         return reclaimVmDiskSpace;
      }

      public void setReclaimVmDiskSpace(Boolean reclaimVmDiskSpace) {
         this.reclaimVmDiskSpace = reclaimVmDiskSpace;
      }

      public String getReplicaDataStorePath() {
         return replicaDataStorePath;
      }

      public void setReplicaDataStorePath(String replicaDataStorePath) {
         this.replicaDataStorePath = replicaDataStorePath;
      }

      public Long getReclamationThresholdMB() {
         return reclamationThresholdMB;
      }

      public void setReclamationThresholdMB(Long reclamationThresholdMB) {
         this.reclamationThresholdMB = reclamationThresholdMB;
      }
   }

   /**
    * View Storage Accelerator settings for managed desktop pool.
    */
   @Schema(description = "Applicable To: Managed desktop pool. <br>"
         + "Settings related to the View Storage Accelerator for Managed desktop pool. ",
         name = "DesktopPoolViewStorageAcceleratorSettingsUpdateSpec")
   public static class DesktopPoolViewStorageAcceleratorSettings {

      @Schema(description = "Indicates whether to use View Storage Accelerator.", example = "false")
      @NotNull(message = "attr.inventory.use_view_storage_accelerator.null")
      private Boolean useViewStorageAccelerator;

      /**
       * Inclusive range 1 to 999 days: 7 and 999 pass, 0 and 1000 fail. With no initializer, an
       * omitted value stays null rather than the described 7.
       */
      @Schema(description = "How often to regenerate the View Storage Accelerator cache. Measured in Days."
            + " This property has a default value of 7.", example = "7")
      @Min(value = 1, message = "attr.inventory.regenerate_view_storage_accelerator_days.min.error")
      @Max(value = 999, message = "attr.inventory.regenerate_view_storage_accelerator_days.max.error")
      private Integer regenerateViewStorageAcceleratorDays;

      @Valid
      @Schema(description = "A list of blackout times.")
      private List<ViewStorageAcceleratorBlackoutTimeSettings> blackoutTimes;

      public Boolean getUseViewStorageAccelerator() {
         return useViewStorageAccelerator;
      }

      public void setUseViewStorageAccelerator(Boolean useViewStorageAccelerator) {
         this.useViewStorageAccelerator = useViewStorageAccelerator;
      }

      public Integer getRegenerateViewStorageAcceleratorDays() {
         return regenerateViewStorageAcceleratorDays;
      }

      public void setRegenerateViewStorageAcceleratorDays(Integer regenerateViewStorageAcceleratorDays) {
         this.regenerateViewStorageAcceleratorDays = regenerateViewStorageAcceleratorDays;
      }

      public List<ViewStorageAcceleratorBlackoutTimeSettings> getBlackoutTimes() {
         return blackoutTimes;
      }

      public void setBlackoutTimes(List<ViewStorageAcceleratorBlackoutTimeSettings> blackoutTimes) {
         this.blackoutTimes = blackoutTimes;
      }
   }

   /**
    * Class containing network interface card settings.
    */
   @Schema(description = "Applicable To: Instant Clone desktop pool. <br>"
         + "Network interface card settings for machines provisioned for Instant Clone desktop pool.",
         name = "DesktopPoolNetworkInterfaceCardSettingsUpdateSpec")
   public static class DesktopPoolNetworkInterfaceCardSettings {

      @Valid
      @Schema(description = "The network interface card id for these settings.", required = true, example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
      @NotBlank(message = "attr.inventory.network_interface_card_id.blank")
      private String networkInterfaceCardId;

      /**
       * Name counterpart of the id. It is not bound from JSON, so it is null until server code
       * sets it.
       */
      @JsonIgnore
      private String networkInterfaceCardName;

      @Valid
      @Schema(description = "Automatic network label assignment feature settings for this NIC."
         + " If network_label_assignment_specs is not set, nics will be ignored. "
         + "By default, newly provisioned machines of an automated desktop pool retain their parent image's network labels on each of "
         + "their network interface cards. In certain circumstances, notably dealing with VLAN subset sizing and DHCP IP address availability,"
         + " it may be desirable for the desktop pool to instead use different network labels for these newly provisioned machines. "
         + "This feature allows an administrator to provide a per NIC list of network labels and their maximum availability to "
         + "be automatically distributed to newly provisioned machines. <br> "
         + "If this is unset, the feature is disabled.<br> "
         + "Starting at the alphabetically first network label specification in the list that has not yet been assigned its maximum "
         + "count for this NIC on this desktop pool, the desktop pool will have its next provisioned machine's NIC "
         + "assigned that label. If all network labels in this list have reached their maximum count, this desktop pool will have "
         + "further provisioned machines assigned the last label in the list over capacity, and an error will be logged. "
         + "Not all labels need be configured. <br>Any changes to these settings will be applicable only to machines provisioned after the "
         + "change. Already provisioned machines will never have their network label assignments altered by this feature.")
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

      public void setNetworkLabelAssignmentSpecs(List<NetworkLabelAssignmentSettings> networkLabelAssignmentSpecs) {
         this.networkLabelAssignmentSpecs = networkLabelAssignmentSpecs;
      }
   }

   /**
    * Class containing information required for customization.
    */
   @Schema(description = "Applicable To: Automated Desktop pool. <br> Customization settings for Automated desktop pool.",
           name = "DesktopPoolCustomizationSettingsUpdateSpec")
   public static class DesktopPoolCustomizationSettings {

      /**
       * First field of the customization bean; mandatory whenever customizationSettings is sent.
       */
      @Schema(description = "Type of customization to use.", required = true, example = "CLONE_PREP")
      @NotNull(message = "attr.inventory.customization_type.null")
      private DesktopPoolEnums.DesktopPoolCustomizationType customizationType;

      /**
       * Optional by annotation; the instant-clone requirement in the description is not enforced
       * here.
       */
      @Schema(description = "Applicable To : Instant clone and Full clone desktop pools.<br> This is required for instant clone desktop pools.<br>"
            + "This is the administrator which will add the machines to its domain upon creation.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
      private String instantCloneDomainAccountId;

      @Schema(description = "Applicable To : Instant clone and Full clone desktop pools.<br> This is required for instant clone desktop pools.<br>"
            + "Instant Clone Engine and Full Clone Active Directory container for ClonePrep and SysPrep respectively.",
            example = "CN=Computers")
      private String adContainerRDN;

      /**
       * Optional wrapper; a null here is distinct from false and passes validation.
       */
      @Schema(description = "Applicable To: Automated desktop pools.<br>"
         + "Indicates whether to allow the use of existing AD computer accounts "
         + "when the VM names of newly created clones match the existing computer account names.", example = "false")
      private Boolean reusePreExistingAccounts;

      @Schema(description = "Indicates whether to power on VMs after creation. This is the settings when customization will be done manually."
            + " This property is required if customization_type is set NONE.", example = "false")
      private Boolean doNotPowerOnVMsAfterCreation;

      /**
       * Optional; the description requires it for SYS_PREP, but no annotation enforces that.
       */
      @Schema(description = "This is required when customization_type is set as SYS_PREP.<br>"
            + "Customization specification to use when Sysprep customization is requested.",
            example = "a219420d-4799-4517-8f78-39c74c7c4efc")
      private String sysprepCustomizationSpecId;

      @Valid
      @Schema(description = "Applicable to : Instant clone desktop pools.<br>Settings when ClonePrep customization is requested.")
      private DesktopPoolCloneprepCustomizationSettings cloneprepCustomizationSettings;

      public DesktopPoolEnums.DesktopPoolCustomizationType getCustomizationType() {
         return customizationType;
      }

      public void setCustomizationType(DesktopPoolEnums.DesktopPoolCustomizationType customizationType) {
         this.customizationType = customizationType;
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

      public DesktopPoolCloneprepCustomizationSettings getCloneprepCustomizationSettings() {
         return cloneprepCustomizationSettings;
      }

      public void setCloneprepCustomizationSettings(DesktopPoolCloneprepCustomizationSettings cloneprepCustomizationSettings) {
         this.cloneprepCustomizationSettings = cloneprepCustomizationSettings;
      }
   }

   /**
    * Datastore entry used inside DesktopPoolStorageSettings.datastores. The name attribute gives
    * it its own OpenAPI component name ending in UpdateSpec instead of the simple class name, as
    * with the other nested beans.
    */
   @Schema(description = "Settings for a Virtual Center datastore.",
           name = "DesktopPoolDatastoreSettingsUpdateSpec")
   public static class DesktopPoolDatastoreSettings {

      /**
       * Mandatory and non-blank for every entry in the list.
       */
      @Schema(description = "Id of the datastore.", required = true, example = "datastore-1")
      @NotBlank(message = "attr.inventory.datastore_id.blank")
      private String datastoreId;

      /**
       * Not bound from JSON; null until server code sets the path.
       */
      @JsonIgnore
      private String datastorePath;

      /**
       * Optional flag; null passes.
       */
      @Schema(description = "Indicates whether datastore represents a Storage DRS cluster.", example = "false")
      private Boolean sdrsCluster;

      public String getDatastoreId() {
         return datastoreId;
      }

      public void setDatastoreId(String datastoreId) {
         this.datastoreId = datastoreId;
      }

      public String getDatastorePath() {
         return datastorePath;
      }

      public void setDatastorePath(String datastorePath) {
         this.datastorePath = datastorePath;
      }

      public Boolean getSdrsCluster() {
         return sdrsCluster;
      }

      public void setSdrsCluster(Boolean sdrsCluster) {
         this.sdrsCluster = sdrsCluster;
      }
   }

   /**
    * Fields for specifying blackout time for View Storage Accelerator.
    * Storage accelerator regeneration and VM disk space reclamation
    * do not occur during blackout times. The same blackout policy applies to both operations.
    */
   @Schema(description = "Fields for specifying blackout time for View Storage Accelerator. "
         + "Storage accelerator regeneration and VM disk space reclamation "
         + "do not occur during blackout times. The same blackout policy applies to both operations.",
         name = "ViewStorageAcceleratorBlackoutTimeSettingsUpdateSpec")
   public static class ViewStorageAcceleratorBlackoutTimeSettings {

      @Schema(description = "List of days for a given range of time.",
            required = true,
            example = "[\"MONDAY\", \"TUESDAY\"]")
      @NotEmpty(message = "attr.inventory.days.empty")
      private List<DesktopPoolEnums.ViewStorageAcceleratorBlackoutTimeDays> days;

      @Schema(description = "Starting time for the blackout in 24-hour format.",
            required = true,
            type = "string",
            example = "10:00")
      @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
      @NotNull(message = "attr.inventory.start_time.null")
      private LocalTime startTime;

      /**
       * Mandatory like startTime. No annotation compares the two, so a start of 22:00 with an end
       * of 06:00, or two equal times, pass bean validation.
       */
      @Schema(description = "Ending time for the blackout in 24-hour format.",
            required = true,
            type = "string",
            example = "22:00")
      @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
      @NotNull(message = "attr.inventory.end_time.null")
      private LocalTime endTime;


      public List<DesktopPoolEnums.ViewStorageAcceleratorBlackoutTimeDays> getDays() {
         return days;
      }

      public void setDays(List<DesktopPoolEnums.ViewStorageAcceleratorBlackoutTimeDays> days) {
         this.days = days;
      }

      public LocalTime getStartTime() {
         return startTime;
      }

      public void setStartTime(LocalTime startTime) {
         this.startTime = startTime;
      }

      public LocalTime getEndTime() {
         return endTime;
      }

      public void setEndTime(LocalTime endTime) {
         this.endTime = endTime;
      }
   }

   @Schema(description="Specification for an individual network label assignment, stipulating"
         + " the label and how many times it may be assigned to machines with this spec.",
         name = "DesktopPoolNetworkLabelAssignmentSettingsUpdateSpec")
   public static class NetworkLabelAssignmentSettings {

      /**
       * Reuses the message string of the top-level enabled field, so only the violation's property
       * path, not its message, tells the two apart.
       */
      @Schema(description = "Indicates whether or not this specification is enabled. "
         + "While this specification is disabled, automatic network "
         + "label assigment for this desktop pool will skip over the network label in this spec.",
         required = true,
         example = "true")
      @NotNull(message = "attr.inventory.enabled.null")
      private Boolean enabled;

      /**
       * A non-blank label name is required for every entry.
       */
      @Schema(description = "The network label id for this spec. This network label must not "
         + "have any incompatibility reasons that would preclude it from automatic machine assignment.",
         required = true,
         example = "vm-network")
      @NotBlank(message = "attr.inventory.network_label_name.blank")
      private String networkLabelName;

      /**
       * Mandatory enum. Per the description, an enabled entry of the unlimited kind makes later
       * entries in the same list unreachable.
       */
      @Schema(description = "This type specifies whether or not there is a maximum limit to the"
            + " number of times this label may be assigned to machines within this spec. "
            + "While this specification is enabled and unlimited, "
            + "specs after this one in the NIC's network label specification list will never be used.",
            required = true,
            example = "LIMITED")
      @NotNull(message = "attr.inventory.max_label_type.null")
      private InventoryEnums.MaxLabelsType maxLabelType;

      @Schema(description = "The maximum number of times this label can be assigned to a machine. "
         + "Note this count only encompasses this spec. That is, this label may be used for other NICs "
         + "and in other Desktop pools, but those assignments will not be counted towards this total. "
         + "This count also does not include assignments of this label to machines not "
         + "under the control of Horizon.",
         required = true,
         example = "1")
      @Min(value = 1, message = "attr.inventory.max_label.min.error")
      private Integer maxLabel;

      public Boolean getEnabled() {
         return enabled;
      }

      public void setEnabled(Boolean enabled) {
         this.enabled = enabled;
      }

      public String getNetworkLabelName() {
         return networkLabelName;
      }

      public void setNetworkLabelName(String networkLabelName) {
         this.networkLabelName = networkLabelName;
      }

      public InventoryEnums.MaxLabelsType getMaxLabelType() {
         return maxLabelType;
      }

      public void setMaxLabelType(InventoryEnums.MaxLabelsType maxLabelType) {
         this.maxLabelType = maxLabelType;
      }

      public Integer getMaxLabel() {
         return maxLabel;
      }

      public void setMaxLabel(Integer maxLabel) {
         this.maxLabel = maxLabel;
      }
   }

   /**
    * Class containing information required for CLONE_PREP customization.
    */
   @Schema(description = "Settings for CLONE_PREP customization for Instant Clone desktop pool.",
           name = "DesktopPoolCloneprepCustomizationSettingsUpdateSpec")
   public static class DesktopPoolCloneprepCustomizationSettings {

      /**
       * First field of the ClonePrep bean. None of its fields carry constraint annotations, so any
       * combination of values, including all null, passes validation.
       */
      @Schema(description = "Power off script. ClonePrep can run a customization script on "
            + "instant-clone machines before they are powered off."
            + " Provide the path to the script on the parent virtual machine.", example = "cloneprep_poweroff_script")
      private String powerOffScriptName;

      /**
       * Free-form parameter text held as one string, such as "p1 p2 p3"; this class does no
       * splitting.
       */
      @Schema(description = "Power off script parameters.", example = "p1 p2 p3")
      private String powerOffScriptParameters;

      @Schema(description = "Post synchronization script. ClonePrep can run a customization script on "
            + "instant-clone machines after they are created or recovered or a new image is pushed."
            + " Provide the path to the script on the parent virtual machine.", example = "cloneprep_postsync_script")
      private String postSynchronizationScriptName;

      @Schema(description = "Post synchronization script parameters.", example = "p1 p2 p3")
      private String postSynchronizationScriptParameters;

      /**
       * The only field of this bean whose accessors are not marked deprecated.
       */
      @Schema(description = "Instant Clone publishing needs an additional computer account in the "
            + "same AD domain as the clones. This field accepts the pre-created computer accounts.",
            example = "priming")
      private String primingComputerAccount;

      @Deprecated(since = "2312", forRemoval = true)
      public String getPowerOffScriptName() {
         return powerOffScriptName;
      }

      @Deprecated(since = "2312", forRemoval = true)
      public void setPowerOffScriptName(String powerOffScriptName) {
         this.powerOffScriptName = powerOffScriptName;
      }

      @Deprecated(since = "2312", forRemoval = true)
      public String getPowerOffScriptParameters() {
         return powerOffScriptParameters;
      }

      @Deprecated(since = "2312", forRemoval = true)
      public void setPowerOffScriptParameters(String powerOffScriptParameters) {
         this.powerOffScriptParameters = powerOffScriptParameters;
      }

      @Deprecated(since = "2312", forRemoval = true)
      public String getPostSynchronizationScriptName() {
         return postSynchronizationScriptName;
      }

      @Deprecated(since = "2312", forRemoval = true)
      public void setPostSynchronizationScriptName(String postSynchronizationScriptName) {
         this.postSynchronizationScriptName = postSynchronizationScriptName;
      }

      @Deprecated(since = "2312", forRemoval = true)
      public String getPostSynchronizationScriptParameters() {
         return postSynchronizationScriptParameters;
      }

      @Deprecated(since = "2312", forRemoval = true)
      public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters) {
         this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
      }

      public String getPrimingComputerAccount() {
         return primingComputerAccount;
      }

      public void setPrimingComputerAccount(String primingComputerAccount) {
         this.primingComputerAccount = primingComputerAccount;
      }
   }
}
