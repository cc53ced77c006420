/*
 * Holds one desktop pool as a plain data object for REST inventory responses, with OpenAPI @Schema
 * annotations that document each property for the generated API description. The data forms a
 * three-level tree: DesktopPoolInfo carries identity, type, source and enabled state plus one
 * DesktopPoolSettings, which in turn holds one DesktopPoolSessionSettings and one
 * DesktopPoolDisplayProtocolSettings. There is no logic beyond plain field reads and writes, so
 * none of the lengths, defaults or cross-field rules written in the schema text are checked or
 * applied here. Primitive boolean fields read false until set, while Integer, Boolean, String,
 * enum, list and nested-object fields stay null until a setter fills them.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Root of the pool tree, filled through setters after the implicit no-argument constructor, so any
 * field no caller sets keeps its Java default (null, or false for the primitive enabled).
 */
@Schema(description = "Information related to Desktop Pool.")
public class DesktopPoolInfo {

   /**
    * The schema example is a UUID, but the field takes any String or null; nothing in this class
    * parses or checks its form.
    */
   @Schema(description = "Unique ID representing Desktop Pool.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
   private String id;

    /**
    * Name of the Desktop Pool.
    */
   @Schema(description = "Name of the Desktop Pool. The maximum length is 64 characters.", example = "sales-pool1")
   private String name;

   /**
    * Kept apart from name; the 256-character limit is only documented, so setDisplayName stores a
    * 300-character value unchanged.
    */
   @Schema(description = "Display name of the Desktop Pool. The maximum length is 256 characters.", example = "pool")
   private String displayName;

   /**
    * Free text with a documented 1024-character limit that this class does not check; null stays
    * null.
    */
   @Schema(description = "Description of the Desktop Pool. The maximum length is 1024 characters.", example = "Desktop pool description")
   private String description;

   /**
    * Type and source are two independent enums and nothing here ties them together, so any pairing
    * can be stored, such as AUTOMATED with INSTANT_CLONE from the examples.
    */
   @Schema(description = "Type of the Desktop Pool.", example = "AUTOMATED")
   private DesktopPoolEnums.DesktopPoolType type;

   @Schema(description = "Source of the Machines in this Desktop Pool.", example = "INSTANT_CLONE")
   private DesktopPoolEnums.DesktopPoolSource source;

   /**
    * Primitive, so it has no unset state: a new instance reports false until setEnabled(true),
    * which readers cannot tell apart from an explicit false.
    */
   @Schema(description = "Indicates whether the Desktop Pool is enabled for brokering.", example = "true")
   private boolean enabled;

   /**
    * Null until set; a reader walking getSettings().getSessionSettings() must check for null at
    * each level to avoid a NullPointerException.
    */
   @Schema(description = "Settings related to the Desktop Pool.")
   private DesktopPoolSettings settings;


   public String getId() {
      return id;
   }

   /**
    * Stores the value exactly as given, without trimming or validation, and null is accepted.
    */
   public void setId(String id) {
      this.id = id;

   }

   public String getName() {
      return name;
   }

   /**
    * The 64-character limit from the schema is not checked here.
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

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public DesktopPoolEnums.DesktopPoolType getType() {
      return type;
   }

   public void setType(DesktopPoolEnums.DesktopPoolType type) {
      this.type = type;
   }


   /**
    * Uses the is-prefix that the JavaBeans convention gives to primitive boolean properties, so
    * the property is enabled rather than isEnabled.
    */
   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Returns the same nested object this pool holds, not a copy, so changes made through the
    * returned settings alter this pool.
    */
   public DesktopPoolSettings getSettings() {
      return settings;
   }

   /**
    * Replaces the whole settings subtree at once; passing null drops both nested session and
    * display protocol settings with it.
    */
   public void setSettings(DesktopPoolSettings settings) {
      this.settings = settings;
   }

   public DesktopPoolEnums.DesktopPoolSource getSource() {
      return source;
   }

   public void setSource(DesktopPoolEnums.DesktopPoolSource source) {
      this.source = source;
   }

   /**
    * Middle level of the tree: pool-wide flags and lists plus the two nested settings objects.
    * Being a static nested class, it can be built on its own, e.g. new
    * DesktopPoolInfo.DesktopPoolSettings(), and attached later with setSettings.
    */
   @Schema(description = "Information related to Desktop Pool Settings.")
    public static class DesktopPoolSettings {

      /**
       * Primitive, so the documented default of false is simply Java's default for a field that is
       * never set.
       */
      @Schema(description = "Indicates whether the desktop pool is in the process of being deleted." +
            "Default value is false.", example = "false")
        private boolean deleteInProgress;

        /* List of tags for which the access to the desktop pool is restricted to.No list indicates that
         * desktop pool can be accessed from any connection server.
         */
      @Schema(description = "List of tags for which the access to the desktop pool is restricted to." +
            "No list indicates that desktop pool can be accessed from any connection server.", example = "[\"CS1_TAG1\"]")
        private List<String> csRestrictionTags;


      /**
       * Stored for every pool type; the restriction to one kind of pool named in the schema is not
       * checked by this class.
       */
      @Schema(description = "Client restrictions to be applied to the desktop pool." +
            "Currently it is valid for RDS desktop pools only. Default value is false.", example = "false")
        private boolean enableClientRestrictions;

      /**
       * The path rules in the description (depth of 4, no leading, trailing or doubled
       * backslashes, no reserved names) are documentation only; a value such as dir1\\dir2\\ is
       * stored as given.
       */
      @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the desktop pool." +
            "Will be unset if the desktop does not belong to a category.This property defines valid folder names " +
            "with a max length of 64 characters and up to 4 subdirectory levels.The subdirectories can be specified " +
            "using a backslash, e.g. (dir1\\dir2\\dir3\\dir4). Folder names can't start or" +
            "end with a backslash nor can there be 2 or more backslashes together. Combinations such as" +
            "(\\dir1, dir1\\dir2\\, dir1\\\\dir2, dir1\\\\\\dir2) are invalid. The windows reserved keywords" +
            "(CON, PRN, NUL, AUX, COM1 - COM9, LPT1 - LPT9 etc.) are not allowed in subdirectory names.", example = "dir1")
        private String categoryFolderName;

      /**
       * Described as present only when categoryFolderName is set, but the two fields are
       * independent here: setting the folder name to null leaves this list as it was.
       */
      @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop pool." +
            "The value will be present if categoryFolderName is set.", example = "[\"Desktop\"]")
        private List<String> shortcutLocations;


      /**
       * A separate field from allowMultipleSessionsPerUser in DesktopPoolSessionSettings; the two
       * hold independent values, and the schema text says which one applies to which kind of pool.
       */
      @Schema(description = "Whether multiple sessions are allowed per user for this pool. This is valid for RDS desktop " +
            "pools.For other Desktops, allow_multiple_sessions_per_user in settings will be applicable." +
            "Default value is false.", example = "false")
        private boolean allowMutilpleSessionsPerUser;

      /**
       * The DESKTOP default named in the schema is not assigned here, so a new instance returns
       * null from getSessionType until a caller sets it.
       */
      @Schema(description = "Supported session types for this desktop pool. If application sessions are selected to be" +
          "supported then this desktop pool can be used for application pool creation. This will be" +
          "useful when the machines in the pool support application remoting. Default value of DESKTOP.", example = "DESKTOP")
        private DesktopPoolEnums.DesktopPoolSessionType sessionType;

        /**
         * Indicates whether this desktop is managed by Horizon Cloud Services.
         * This can be false only when cloud_assigned is false. Default value is false.
         */
      @Schema(description = "Indicates whether this desktop is managed by Horizon Cloud Services." +
            "This can be false only when cloud_assigned is false. Default value is false.", example = "false")
      private boolean cloudManaged;

        /**
         * Indicates whether this desktop is assigned to a workspace in Horizon Cloud Services.
         * Default value is false.
         */
      @Schema(description = "Indicates whether this desktop is assigned to a workspace in Horizon Cloud Services. " +
            "Default value is false.", example = "false")
      private boolean cloudAssigned;

      /**
       * Null until set; it groups the logoff and timeout rules that DesktopPoolSessionSettings
       * holds.
       */
      @Schema(description = "Includes machine settings applicable when a user logs off or when a desktop pool is no longer " +
                "keeping a machine as a spare.")
        private DesktopPoolSessionSettings sessionSettings;

        /* Remote display protocol settings. These relate to RDP/PCoIP/BLAST. */
      @Schema(description = "Remote display protocol settings. These relate to RDP/PCoIP/BLAST.")
        private DesktopPoolDisplayProtocolSettings displayProtocolSettings;

        public boolean isEnableClientRestrictions() {
            return enableClientRestrictions;
        }

        public void setEnableClientRestrictions(boolean enableClientRestrictions) {
            this.enableClientRestrictions = enableClientRestrictions;
        }

        public String getCategoryFolderName() {
            return categoryFolderName;
        }

        public void setCategoryFolderName(String categoryFolderName) {
            this.categoryFolderName = categoryFolderName;
        }

        /**
         * Reads the field named allowMutilpleSessionsPerUser, not the session-level
         * allowMultipleSessionsPerUser; the accessor name keeps that field's spelling.
         */
        public boolean isAllowMutilpleSessionsPerUser() {
            return allowMutilpleSessionsPerUser;
        }

        public void setAllowMutilpleSessionsPerUser(boolean allowMutilpleSessionsPerUser) {
            this.allowMutilpleSessionsPerUser = allowMutilpleSessionsPerUser;
        }

        /**
         * May return null, since the field has no initializer.
         */
        public DesktopPoolEnums.DesktopPoolSessionType getSessionType() {
            return sessionType;
        }

        public void setSessionType(DesktopPoolEnums.DesktopPoolSessionType sessionType) {
            this.sessionType = sessionType;
        }

        /**
         * Returns the live nested object, or null if none was set.
         */
        public DesktopPoolDisplayProtocolSettings getDisplayProtocolSettings() {
            return displayProtocolSettings;
        }

        public void setDisplayProtocolSettings(DesktopPoolDisplayProtocolSettings displayProtocolSettings) {
            this.displayProtocolSettings = displayProtocolSettings;
        }

        /**
         * Returns the stored list itself, which may be null; callers should not assume an empty
         * list when nothing was set.
         */
        public List<String> getShortcutLocations() {
            return shortcutLocations;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * through this object.
         */
        public void setShortcutLocations(List<String> shortcutLocations) {
            this.shortcutLocations = shortcutLocations;
        }

        /**
         * Null and an empty list are kept distinct and passed to readers as given; per the schema,
         * a missing list means the pool can be reached from any connection server.
         */
        public List<String> getCsRestrictionTags() {
            return csRestrictionTags;
        }

        /**
         * Stores the reference as passed; a shared list stays shared with the caller.
         */
        public void setCsRestrictionTags(List<String> csRestrictionTags) {
            this.csRestrictionTags = csRestrictionTags;
        }

        /**
         * The documented rule that this may be false only when cloudAssigned is false is not
         * enforced: cloudManaged false with cloudAssigned true is stored as is.
         */
        public boolean isCloudManaged() {
            return cloudManaged;
        }

        public void setCloudManaged(boolean cloudManaged) {
            this.cloudManaged = cloudManaged;
        }

        public boolean isCloudAssigned() {
            return cloudAssigned;
        }

        /**
         * Changes only this flag; cloudManaged is not adjusted to match.
         */
        public void setCloudAssigned(boolean cloudAssigned) {
            this.cloudAssigned = cloudAssigned;
        }
        /**
         * Primitive, so it reads false both when the flag was never set and when it was set to
         * false.
         */
        public boolean isDeleteInProgress() {
            return deleteInProgress;
        }

        public void setDeleteInProgress(boolean deleteInProgress) {
            this.deleteInProgress = deleteInProgress;
        }

        /**
         * Returns the live nested object, or null if none was set.
         */
        public DesktopPoolSessionSettings getSessionSettings() {
            return sessionSettings;
        }

        public void setSessionSettings(DesktopPoolSessionSettings sessionSettings) {
            this.sessionSettings = sessionSettings;
        }
    }

   @Schema(description = "Machine settings applicable when a user logs off or when a desktop pool is no longer " +
         "keeping a machine as a spare.")
    public static class DesktopPoolSessionSettings {
       /**
        * Null until set; the TAKE_NO_POWER_ACTION default named in the schema is not assigned
        * here.
        */
       @Schema(description = "Power policy for the machines in the desktop pool after logoff. This setting is only relevant for managed machines." +
             "Default value is TAKE_NO_POWER_ACTION.\n" +
             "This property can be used for sorting.", example = "ALWAYS_POWERED_ON")
       @Sortable
        private DesktopPoolEnums.DesktopPoolPowerPolicy powerPolicy;

       /**
        * Selects whether disconnectedSessionTimeoutMinutes applies: only the AFTER policy gives
        * that number a meaning.
        */
       @Schema(description = "Log-off policy after disconnected session. Default value is NEVER.\n" +
             "This property can be used for sorting.", example = "NEVER")
       @Sortable
        private InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy;

       /**
        * Integer so that null can mean no timeout. For example, policy AFTER with 5 means log off
        * five minutes after disconnect, while policy NEVER is expected to leave this null.
        */
       @Schema(description = "Disconnected sessions timeout (in minutes). Will be set when disconnected_session_timeout_policy is set to AFTER.\n" +
             "This property can be used for sorting.", example = "5")
       @Sortable
       private Integer disconnectedSessionTimeoutMinutes;

       /**
        * A wrapper Boolean, so it has three states: true, false and null for unset. Unboxing null
        * into a boolean throws NullPointerException, so callers must check for null first.
        */
       @Schema(description = "Indicates whether the user can be allowed to reset or restart their machines. Default value is false.\n" +
             "This property can be used for sorting.", example = "false")
       @Sortable
        private Boolean allowUsersToResetMachines;

       /**
        * Primitive, unlike its wrapper neighbours, so unset and false look the same to readers.
        */
       @Schema(description = "Indicates whether multiple sessions are allowed per user in case of Floating User Assignment. Default value is false.\n" +
             "This property can be used for sorting.", example = "false")
       @Sortable
        private boolean allowMultipleSessionsPerUser;

       /**
        * Null until set; the schema allows only DELETE for one source type, but nothing here
        * checks that against the pool's source.
        */
       @Schema(description = "Whether machines are to be deleted or refreshed after logoff in case of Floating User Assignment." +
             "This is applicable for automated desktops with virtual machines names based on" +
             "pattern naming. This is not applicable for desktops that are using specified naming since dynamic creation and deletion of VMs is not supported." +
             "For Instant clone desktops this setting can only be set to DELETE. Default value is NEVER.\n" +
             "This property can be used for sorting.", example = "NEVER")
       @Sortable
        private DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff;

       /**
        * Chooses which of the two following Integers applies: EVERY uses
        * refreshPeriodDaysForReplicaOsDisk, for example 20 days, and AT_SIZE uses
        * refreshThresholdPercentageForReplicaOsDisk, for example 30 percent.
        */
       @Schema(description = "Whether and when to refresh the OS disks for dedicated-assignment, linked-clone and instant-clone machines." +
             "Default value is NEVER.\n" +
             "This property can be used for sorting.", example = "NEVER")
       @Sortable
        private DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff refreshOsDiskAfterLogoff;

       /**
        * Number of days between refreshes when the policy is EVERY; expected to be null for other
        * policies.
        */
       @Schema(description = "Regular interval at which to refresh the OS disk. Will be set when refresh_os_disk_after_logoff set to EVERY.\n" +
             "This property can be used for sorting.", example = "20")
       @Sortable
       private Integer refreshPeriodDaysForReplicaOsDisk;

       /**
        * Percentage of the disk's maximum allowed size when the policy is AT_SIZE. Changing the
        * policy does not clear this value or the period field, so both can be set at once.
        */
       @Schema(description = "With the 'AT_SIZE' option for refreshOsDiskAfterLogoff, the size of the linked clone's OS disk" +
             "in the datastore is compared to its maximum allowable size. This disk-utilization percentage does not reflect disk usage that you might see inside the machine's guest operating system." +
             "Will be set when refresh_os_disk_after_logoff set to AT_SIZE.\n" +
             "This property can be used for sorting.", example = "30")
       @Sortable
        private Integer refreshThresholdPercentageForReplicaOsDisk;

       /**
        * Pairs with emptySessionTimeoutMinutes and logoffAfterTimeout: AFTER turns on the timeout,
        * and the other two say when it fires and what it does.
        */
       @Schema(description = "Application empty session timeout policy. Default value is AFTER.\n" +
             "This property can be used for sorting.", example = "AFTER")
       @Sortable
        private InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy;

       /**
        * With policy AFTER and 5, an empty session is acted on after five minutes. The default of
        * 1 in the schema is not assigned here, so an unset value reads null.
        */
       @Schema(description = "Application empty session timeout (in minutes). An empty session (that has no remote-able" +
             "window) is disconnected after the timeout. Default value is 1." +
             "Will be set when the empty_session_timeout_policy set to AFTER.\n" +
             "This property can be used for sorting.", example = "5")
       @Sortable
        private Integer emptySessionTimeoutMinutes;

       /**
        * Decides the action once the empty-session timeout fires: true logs the session off and
        * false disconnects it. Null means unset.
        */
       @Schema(description = "Indicates whether the empty application sessions are logged off (true) or disconnected (false) after timeout." +
             "Default value is false.\n" +
             "This property can be used for sorting.", example = "false")
       @Sortable
       private Boolean logoffAfterTimeout;

        public DesktopPoolEnums.DesktopPoolPowerPolicy getPowerPolicy() {
            return powerPolicy;
        }

        public void setPowerPolicy(DesktopPoolEnums.DesktopPoolPowerPolicy powerPolicy) {
            this.powerPolicy = powerPolicy;
        }

        /**
         * Returns the wrapper itself, so null passes straight to the caller.
         */
        public Boolean isAllowUsersToResetMachines() {
            return allowUsersToResetMachines;
        }

        public void setAllowUsersToResetMachines(Boolean allowUsersToResetMachines) {
            this.allowUsersToResetMachines = allowUsersToResetMachines;
        }

        /**
         * Session-level flag, independent of isAllowMutilpleSessionsPerUser on
         * DesktopPoolSettings.
         */
        public boolean isAllowMultipleSessionsPerUser() {
            return allowMultipleSessionsPerUser;
        }

        public void setAllowMultipleSessionsPerUser(boolean allowMultipleSessionsPerUser) {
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

        /**
         * Only sets the policy; the period and threshold fields keep whatever values they already
         * hold.
         */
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

        /**
         * Returns a Boolean that may be null, so using it directly in an if statement throws
         * NullPointerException when unset.
         */
        public Boolean isLogoffAfterTimeout() {
            return logoffAfterTimeout;
        }

        public void setLogoffAfterTimeout(Boolean logoffAfterTimeout) {
            this.logoffAfterTimeout = logoffAfterTimeout;
        }

        public InventoryEnums.DisconnectedSessionTimeoutPolicy getDisconnectedSessionTimeoutPolicy() {
            return disconnectedSessionTimeoutPolicy;
        }

        public void setDisconnectedSessionTimeoutPolicy(InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy) {
            this.disconnectedSessionTimeoutPolicy = disconnectedSessionTimeoutPolicy;
        }

        /**
         * Null unless a caller set it, which per the schema happens with the AFTER policy.
         */
        public Integer getDisconnectedSessionTimeoutMinutes() {
            return disconnectedSessionTimeoutMinutes;
        }

        public void setDisconnectedSessionTimeoutMinutes(Integer disconnectedSessionTimeoutMinutes) {
            this.disconnectedSessionTimeoutMinutes = disconnectedSessionTimeoutMinutes;
        }
    }

   @Schema(description = "Settings for the networking protocol to display the remote machine.")
    public static class DesktopPoolDisplayProtocolSettings {

      /**
       * Null until set; the default list named in the schema is not built here. The setter and
       * getter pass the same list reference through.
       */
      @Schema(description = "List of supported display protocols for this desktop pool." +
            "Default value is [PCOIP, RDP, BLAST].", example = "[\"PCOIP\", \"BLAST\", \"RDP\"]")
      private List<InventoryEnums.DisplayProtocol> displayProtocols;


       /**
        * The managed versus unmanaged defaults in the schema are not chosen here; the value is
        * whatever the caller set, or null.
        */
       @Schema(description = "The default display protocol for the desktop pool. For a managed desktop pool, this will default to PCOIP." +
             "For an unmanaged desktop pool, this will default to RDP.\n" +
             "This property can be used for sorting.", example = "PCOIP")
       @Sortable
        private InventoryEnums.DisplayProtocol defaultDisplayProtocol;

       /**
        * Primitive, so a fresh instance reads false until set; the true default in the schema has
        * to come from whoever fills this object.
        */
       @Schema(description = "Indicates whether the users can choose the protocol. Default value is true.\n" +
             "This property can be used for sorting.", example = "true")
       @Sortable
        private boolean allowUsersToChooseProtocol;

       /**
        * Also primitive: although the schema calls it always true, an instance that is never set
        * reports false.
        */
       @Schema(description = "This property is no longer in use for Horizon Components. It is always set to true. HTML Access, enabled by Solbevo Blast technology, allows users to connect to machines from Web browsers. Horizon Client software does not have to be installed on the client devices. To enable HTML Access, you must install the HTML Machine Access feature pack. Also, Blast must be configured as a supported protocol in displayProtocols.\n" +
             "This property can be used for sorting.", example = "true")
       @Sortable
        private boolean htmlAccessEnabled;

       /**
        * The schema ties this flag to one entry of displayProtocols, but nothing here checks that
        * list when the flag is set.
        */
       @Schema(description = "Enable session collaboration feature. Session collaboration" +
          "allows a user to share their remote session with other users." +
          "BLAST must be configured as a supported protocol in supported_display_protocols." +
          "Default value is false.\n" +
             "This property can be used for sorting.", example = "false")
       @Sortable
       private boolean sessionCollaborationEnabled;

       /**
        * Comes from VirtualCenterEnums in the external model package. The conditions written in
        * the schema, which involve defaultDisplayProtocol and allowUsersToChooseProtocol, are not
        * checked against those fields.
        */
       @Schema(description = "3D rendering is supported on Windows 7 or later guests running on VMs with virtual hardware version" +
             "8 or later. The default protocol must be PCoIP and users must not be allowed to choose their own" +
             "protocol to enable 3D rendering. For instant clone source desktop 3D rendering always mapped to " +
             "MANAGE_BY_VSPHERE_CLIENT.Default value is DISABLED.\n" +
             "This property can be used for sorting.", example = "true")
       @Sortable
        private VirtualCenterEnums.Renderer3D renderer3d;

       /**
        * Wrapper Boolean that may be null. The schema's bar on a suspend power policy refers to
        * powerPolicy in DesktopPoolSessionSettings, a sibling object this class holds no reference
        * to, so no cross-check can happen here.
        */
       @Schema(description = "When 3D rendering is managed by the vSphere Client, this enables support for NVIDIA GRID vGPUs." +
             "This will be false if 3D rendering is not managed by the vSphere Client. If this is true," +
             "the host or cluster associated with the desktop pool must support NVIDIA GRID and vGPU types required by the desktop pool's VirtualMachines," +
             "VmTemplate, or BaseImageSnapshot. If this is false, the desktop pool's VirtualMachines, VmTemplate, or" +
             "BaseImageSnapshot must not support NVIDIA GRID vGPUs. Since suspending VMs with passthroughdevices such as vGPUs is not possible, power_policy cannot be set to SUSPEND if this is enabled." +
             "Default value is false.\n" +
             "This property can be used for sorting.", example = "false")
       @Sortable
        private Boolean gridVgpusEnabled;

       /**
        * Expected only when gridVgpusEnabled is true; nothing clears it when that flag becomes
        * false.
        */
       @Schema(description = "NVIDIA GRID vGPUs might have multiple profiles and any one of the available profiles can be" +
             "applied to newly created instant clone desktop. The profile specified in this field will be" +
             "used in the newly created instant clone desktop. Will be set if enable_grid_vgpus set to true.\n" +
             "This property can be used for sorting.", example = "instant-profile")
       @Sortable
       private String vgpuGridProfile;

       /**
        * Size in megabytes, e.g. 64 as in the example; the default of 96 and the per-host maximums
        * in the schema are neither applied nor enforced here.
        */
       @Schema(description = "vRAM size for View managed 3D rendering. More VRAM can improve 3D performance." +
             "Size is in MB. On ESXi 5.0 hosts, the renderer allows a maximum VRAM size of 128MB. On ESXi 5.1and later hosts, the maximum VRAM size is 512MB. For Instant Clones, this value is inherited from snapshot of Master VM." +
             "This property is applicable when 3D renderer is not disabled. This has a default value of 96.\n" +
             "This property can be used for sorting.", example = "64")
       @Sortable
       private Integer vramSizeMb;

       /**
        * Null until set; the limit of 1 or 2 monitors that the schema gives for one 3D mode is not
        * checked against renderer3d.
        */
       @Schema(description = "When 3D is disabled, the 'Max number of monitors' and 'Max resolution of any one monitor' settings determine the amount of" +
             "vRAM assigned to machines in this desktop. The greater these values are, the more memory will be consume" +
             "on the associated ESX hosts. Existing virtual machines must be powered off and subsequently powered on" +
             "for the change to take effect. A restart will not cause the changes to take effect. If 3D is enabled and managed" +
             "by View, the maximum number of monitors must be 1 or 2. For Instant Clones, this value is inherited from snapshot of Master VM.\n" +
          "This property can be used for sorting.", example = "2")
       @Sortable
       private Integer maxNumberOfMonitors;

       /**
        * Null until set; the WUXGA default in the schema is not assigned here.
        */
       @Schema(description = "If 3D rendering is enabled and managed by View, this must be set to the default value. When 3D rendering is disabled," +
             "the 'Max number of monitors' and 'Max resolution of any one monitor' settings determine the amount of vRAM assigned" +
             "to machines in this desktop. The greater these values are, the more memory will be consumed on the associated ESX hosts." +
             "This setting is only relevant on managed machines. Existing virtual machines must be powered off and subsequently powered" +
             "on for the change to take effect. A restart will not cause the changes to take effect. For Instant Clones," +
             "this value is inherited from snapshot of Master VM. This property has a default value of WUXGA.\n" +
             "This property can be used for sorting.", example = "WUXGA")
       @Sortable
       private DesktopPoolEnums.MonitorResolution maxResolutionOfAnyOneMonitor;

        public InventoryEnums.DisplayProtocol getDefaultDisplayProtocol() {
            return defaultDisplayProtocol;
        }

        public void setDefaultDisplayProtocol(InventoryEnums.DisplayProtocol defaultDisplayProtocol) {
            this.defaultDisplayProtocol = defaultDisplayProtocol;
        }

        public boolean isAllowUsersToChooseProtocol() {
            return allowUsersToChooseProtocol;
        }

        public void setAllowUsersToChooseProtocol(boolean allowUsersToChooseProtocol) {
            this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
        }

        /**
         * Returns null when no renderer was set, which is not the same as the DISABLED value named
         * in the schema.
         */
        public VirtualCenterEnums.Renderer3D getRenderer3d() {
            return renderer3d;
        }

        public void setRenderer3d(VirtualCenterEnums.Renderer3D renderer3d) {
            this.renderer3d = renderer3d;
        }

        public String getVgpuGridProfile() {
            return vgpuGridProfile;
        }

        public void setVgpuGridProfile(String vgpuGridProfile) {
            this.vgpuGridProfile = vgpuGridProfile;
        }

        public Integer getVramSizeMb() {
            return vramSizeMb;
        }

        public void setVramSizeMb(Integer vramSizeMb) {
            this.vramSizeMb = vramSizeMb;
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

        /**
         * Returns the live list, or null if none was set; adding to it changes this object's
         * protocols directly.
         */
        public List<InventoryEnums.DisplayProtocol> getDisplayProtocols() {
            return displayProtocols;
        }

        public void setDisplayProtocols(List<InventoryEnums.DisplayProtocol> displayProtocols) {
            this.displayProtocols = displayProtocols;
        }

        /**
         * Reads false on an instance where the flag was never set, whatever the schema says about
         * its value.
         */
        public boolean isHtmlAccessEnabled() {
            return htmlAccessEnabled;
        }

        public void setHtmlAccessEnabled(boolean htmlAccessEnabled) {
            this.htmlAccessEnabled = htmlAccessEnabled;
        }

        public boolean isSessionCollaborationEnabled() {
            return sessionCollaborationEnabled;
        }

        public void setSessionCollaborationEnabled(boolean sessionCollaborationEnabled) {
            this.sessionCollaborationEnabled = sessionCollaborationEnabled;
        }

        /**
         * Returns a wrapper Boolean; null means unset and throws NullPointerException if unboxed
         * into a boolean.
         */
        public Boolean isGridVgpusEnabled() {
            return gridVgpusEnabled;
        }

        public void setGridVgpusEnabled(Boolean gridVgpusEnabled) {
            this.gridVgpusEnabled = gridVgpusEnabled;
        }
    }
}
