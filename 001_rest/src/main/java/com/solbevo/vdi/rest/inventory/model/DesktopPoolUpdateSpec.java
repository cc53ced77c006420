package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.external.model.VirtualCenterEnums;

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

import lombok.Getter;
import lombok.Setter;

/**
 * A class to hold update specification for a desktop pool object. Applicable to all level of inheritance.
 */

@Getter
@Setter
@Schema(description = "Information required to update a desktop pool.")
public class DesktopPoolUpdateSpec {

    /**
     * Display name of desktop pool.
     */
    @Schema(description = "Display name of the desktop pool.", example = "pool")
    @Size(max = 256, message = "attr.inventory.display_name.size.error")
    @NotBlank(message = "attr.inventory.display_name.blank")
    private String displayName;

    /**
     * Access group ID for this pool.
     */
    @Schema(description = "Access groups can organize the entities such as desktop pools in the organization."
            + " They can also be used for delegated administration. <br>"
            + " This property is required for all the pools except for RDS desktop pool, which will be inherited "
            + "from the corresponding Farm.", example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
    private String accessGroupId;

    /**
     * Description of the desktop pool.
     */
    @Schema(description = "Description of the desktop pool.", example = "Desktop Pool Description")
    @Size(max = 1024, message = "attr.inventory.description.size.error")
    private String description;

    /**
     * Specifies if the desktop pool is enabled for brokering.
     */
    @Schema(description = "Indicates whether the desktop pool is enabled for brokering.", example = "true")
    @NotNull(message = "attr.inventory.enabled.null")
    private Boolean enabled;

    /**
     * Connection server restriction tags associated with this pool.
     */
    @Schema(description = "List of Connection server restriction tags for which the access to the desktop pool is "
            + "restricted to. If this property is not set then it indicates that desktop pool can be accessed from "
            + "any connection server.", example = "[\"CS1_TAG1\"]")
    private List<String> csRestrictionTags;

    /**
     * Name of the category folder in the user's OS containing a shortcut to the desktop pool.This property will not be
     * set if the desktop pool does not belong to a category.This property defines valid folder names with a max length
     * of 64 characters and up to 4 subdirectory levels.The subdirectories can be specified using a backslash,
     * e.g. (dir1\\dir2\\dir3\\dir4). Folder names can't start orend with a backslash nor can there be 2 or more
     * backslashes together. Combinations such as(\\dir1, dir1\\dir2\\, dir1\\\\\\dir2, dir1\\\\\\\\\\dir2) are invalid.
     * The windows reserved keywords(CON, PRN, NUL, AUX, COM1 - COM9, LPT1 - LPT9 etc.) are not allowed in subdirectory
     * names.
     */
    @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the desktop pool."
            + "This property will not be set if the desktop pool does not belong to a category."
            + "This property defines valid folder names with a max length of 64 characters and up to 4 "
            + "subdirectory levels."
            + "The subdirectories can be specified using a backslash, e.g. (dir1\\dir2\\dir3\\dir4). "
            + "Folder names can't start orend with a backslash nor can there be 2 or more backslashes together. "
            + "Combinations such as(\\dir1, dir1\\dir2\\, dir1\\\\\\dir2, dir1\\\\\\\\\\dir2) "
            + "are invalid. The windows reserved keywords(CON, PRN, NUL, AUX, COM1 - COM9, LPT1 - LPT9 etc.) "
            + "are not allowed in subdirectory names.", example = "dir1")
    @Pattern(regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)"
            + "(?!(?:CON\\\\.*|PRN\\\\.*|AUX\\\\.*|NUL\\\\.*|COM[1-9]\\\\.*|LPT[1-9]\\\\.*)$)"
            + "(?!(?:.*\\\\CON|.*\\\\PRN|.*\\\\AUX|.*\\\\NUL|.*\\\\COM[1-9]|.*\\\\LPT[1-9])$)"
            + "(?!(?:.*\\\\CON\\\\.*|.*\\\\PRN\\\\.*|.*\\\\AUX\\\\.*|.*\\\\NUL\\\\.*|"
            + ".*\\\\COM[1-9]\\\\.*|.*\\\\LPT[1-9]\\\\.*)$))"
            + "([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\""
            + "#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$",
            message = "attr.inventory.category_folder_name.pattern.error")
    private String categoryFolderName;

    /**
     * Boolean specifying whether to apply client restrictions to desktop pool.
     */
    @Schema(description = "Indicates whether client restrictions are to be applied to desktop pool. ",
            example = "false")
    @NotNull(message = "attr.inventory.enable_client_restrictions.null")
    private Boolean enableClientRestrictions;

    /**
     * Supported locations of the category folder in the user's OS containing a shortcut to the desktop pool.
     */
    @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop pool."
            + " This is required if category_folder_name is set.", example = "[\"DESKTOP\"]")
    private Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2;

    /**
     * Indicates whether multiple sessions are allowed per user for this pool.
     */
    @Schema(description = "Applicable To: RDS desktop pools.<br>"
            + "Indicates whether multiple sessions are allowed per user for this pool. "
            + "This is required for RDS desktop pool. For other desktop pools, allow_multiple_sessions_per_user "
            + "in session_settings will be applicable.",
            example = "false")
    private Boolean allowRdsPoolMultiSessionPerUser;

    /**
     * Supported session types for the pool.
     */
    @Schema(description = "Applicable To: Managed desktop pools.<br>Supported session types for this desktop"
            + " pool. If this property is set to APPLICATION then this desktop pool can be used for application"
            + " pool creation. This will beuseful when the machines in the pool support application remoting. "
            + "This is required for managed desktop pools.", example = "DESKTOP")
    private DesktopPoolEnums.DesktopPoolSessionType sessionType;

    /**
     * Specifies if the desktop pool is managed by cloud services.
     */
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
            + "10. type is MANUAL.<br>",
            example = "false")
    @NotNull(message = "attr.inventory.cloud_managed.null")
    private Boolean cloudManaged;

    /**
     * Specifies if the desktop pool is assigned to a workspace in cloud services.
     */
    @Schema(description = "Indicates whether this desktop pool is assigned to a workspace in"
            + " Horizon Cloud Services.<br>"
            + "This can be set to true from cloud session only and only when cloud_managed is true."
            + "This can be changed to false only if there are no entitlements.",
            example = "false")
    @NotNull(message = "attr.inventory.cloud_assigned.null")
    private Boolean cloudAssigned;

    /**
     * Indicates whether users should see the name of the assigned machine.
     */
    @Schema(description = "Applicable To: Dedicated desktop pools.<br>"
            + "Indicates whether users should see the hostname of the machine assigned to them instead of"
            + " display_name when they connect using Horizon Client. If no machine is assigned to the user then "
            + "\"display_name (No machine assigned)\" will be displayed in the client.", example = "false")
    @NotNull(message = "attr.inventory.display_assigned_machine_name.null")
    private Boolean displayAssignedMachineName;

    /**
     * Specifies if user assignments are done automatically when they access the pool.
     */
    @Schema(description = "Applicable To: Dedicated desktop pools.<br>"
            + "Automatic assignment of a user the first time they access the machine.<br>",
            example = "false")
    private Boolean automaticUserAssignment;

    /**
     * Indicates if multiple users are to be assigned to a single machine.
     */
    @Schema(description = "Applicable To: Dedicated manual and automated desktop pools. with manual user assignment."
            + "<br>"
            + "Indicates whether assignment of multiple users to a single machine is allowed. This is required"
            + " for Dedicated manual and automated desktop pools<br>", example = "true")
    private Boolean allowMultipleUserAssignments;

    /**
     * Indicates whether vCenter provisioning is enabled.
     */
    @Schema(description = "Applicable To: Automated desktop pools.<br>"
            + "Indicates whether provisioning is enabled. This is required for Automated desktop pools.",
            example = "true")
    private Boolean enableProvisioning;

    /**
     * Indicates whether provisioning on all machines stops on error.
     */
    @Schema(description = "Applicable To: Automated desktop pools.<br>"
            + "Indicates whether provisioning on all machines stops on error."
            + " This is required for Automated desktop pools.",
            example = "true")
    private Boolean stopProvisioningOnError;

    /**
     * Transparent page sharing scope.
     */
    @Schema(description = "Applicable To: Managed Manual and Automated desktop pools.<br>"
            + "The transparent page sharing scope. This is required for Manual and Automated desktop pools.",
            example = "VM")
    private DesktopPoolEnums.DesktopPoolTransparentPageSharingScope transparentPageSharingScope;

    /**
     * Specifies if the display name of the client should be same as machine alias.
     */
    @Schema(description = "Applicable To: Dedicated desktop pools.<br>Indicates whether users should see the machine "
            + "alias of the machine assigned to them instead of displayName when they connect using Horizon Client. If "
            + "no machine is assigned to the user then \"display_name (No machine assigned)\" will be displayed in the"
            + " client. If both display_assigned_machine_name and this property is set to true, machine alias of the "
            + "assigned machine is displayed if the user has machine alias set. Otherwise hostname will be displayed.",
            example = "true")
    @NotNull(message = "attr.inventory.display_machine_alias.null")
    private Boolean displayMachineAlias;

    /**
     * Specifies if the rds desktop is of type Cloud Brokered or it is a Standalone RDS Desktop
     */
    @Schema(description = "Applicable To: RDS Desktop Pools. <br>"
            + "This is required for RDS Desktop Pools.",
            example = "false")
    private Boolean cloudBrokered;

    /**
     * Naming method of the machines in the pool.
     */
    @JsonIgnore
    private DesktopPoolEnums.DesktopPoolNamingMethod namingMethod;

    /**
     * Session setting.
     */
    @Valid
    @Schema(description = "Applicable To: Automated and Manual desktop pools.<br>Includes machine settings applicable "
            + "when a user logs off or when a desktop pool is no longer keeping a machine as a spare. "
            + "For RDS Desktop Pools, it's Farm's FarmSessionSettings will be used")
    private DesktopPoolSessionSettings sessionSettings;

    /**
     * Provisioning settings for the pool.
     */
    @Valid
    @Schema(description = "Applicable To: Automated desktop pools.<br>Virtual center entities used for provisioning.")
    private DesktopPoolProvisioningSettings provisioningSettings;

    /**
     * Settings for display protocols.
     */
    @Valid
    @Schema(description = "Applicable To: Automated and Manual desktop pools.<br>"
            + "Remote display protocol settings for desktop pool. "
            + "For RDS Desktop Pools, it's Farm's FarmDisplayProtocolSettings will be used ")
    private DesktopPoolDisplayProtocolSettings displayProtocolSettings;

    /**
     * Specified naming settings for the pool.
     */
    @Valid
    @Schema(description = "Applicable To: Automated desktop pools.<br> "
            + "Specifies the naming scheme. <br> This property is required if naming_method is set to SPECIFIED.")
    private DesktopPoolVirtualMachineSpecifiedNamingSettings specificNamingSettings;

    /**
     * Pattern naming settings for the pool.
     */
    @Valid
    @Schema(description = "Applicable To: Automated desktop pools.<br>"
            + "Specifies the naming scheme. <br> This property is required if naming_method is set to PATTERN.")
    private DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings;

    /**
     * Settings for Virtual Center storage.
     */
    @Valid
    @Schema(description = "Applicable To: Automated desktop pools.<br>Virtual Center storage settings.")
    private DesktopPoolStorageSettings storageSettings;


    /**
     * Settings for View Storage Accelerator.
     */
    @Valid
    @Schema(description = "Applicable To: Manual and automated desktop pools.<br>View Storage Accelerator settings.")
    private DesktopPoolViewStorageAcceleratorSettings viewStorageAcceleratorSettings;


    /**
     * NIC level customization.
     */
    @Valid
    @Schema(description = "Applicable To: Instant Clone desktop pools.<br>"
            + "Network interface card settings for machines provisioned for this desktop pool. A NIC"
            + " may appear at most once in these settings and must be present on this desktop pool's parent's "
            + "snapshot or template. Not all NICs need be configured. If value is not configured than will use"
            + " default settings.")
    private List<DesktopPoolNetworkInterfaceCardSettings> nics;

    /**
     * Customization settings for pool.
     */
    @Valid
    @Schema(description = "Applicable To: Automated desktop pools.<br>Customization settings for this desktop pool.")
    private DesktopPoolCustomizationSettings customizationSettings;

    /**
     * Type of pool.
     */
    @JsonIgnore
    private DesktopPoolEnums.DesktopPoolType type;

    /**
     * The source from which pool was created.
     */
    @JsonIgnore
    private DesktopPoolEnums.DesktopPoolSource source;

    /**
     * vCenter ID
     */
    @JsonIgnore
    private String vcenterId;

    /**
     * A class to hold update specification for session related settings for automated and manual.
     */
    @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>"
            + "Session related setting for Automated and Manual desktop pool.",
            name = "DesktopPoolSessionSettingsUpdateSpec")
    @Getter
    @Setter
    public static class DesktopPoolSessionSettings {

        /**
         * The desktop pool power policy.
         */
        @Schema(description = "Power policy for the machines in the desktop pool after logoff. "
                + "This setting is only relevant for managed machines. ",
                example = "ALWAYS_POWERED_ON")
        private DesktopPoolEnums.DesktopPoolPowerPolicy powerPolicy;

        /**
         * The desktop pool disconnect session timeout policy.
         */
        @Schema(description = "Log-off policy after disconnected session.", example = "NEVER")
        @NotNull(message = "attr.inventory.disconnected_session_timeout_policy.null")
        private InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy;

        /**
         * Desktop pool disconnected session timeout (in minutes).
         */
        @Schema(description = "Disconnected sessions timeout (in minutes). This is required if "
                + "disconnected_session_timeout_policy is set to AFTER.", example = "5")
        @Min(value = 1, message = "attr.inventory.disconnected_session_timeout_minutes.min.error")
        private Integer disconnectedSessionTimeoutMinutes;

        /**
         * Desktop pool to specify user reset should be allowed.
         */
        @Schema(description = "Indicates whether the user can be allowed to reset or restart their machines.",
                example = "false")
        private Boolean allowUsersToResetMachines;

        /**
         * Desktop pool to specify whether multiple sessions per user are allowed.
         */
        @Schema(description = "Indicates whether multiple sessions are allowed per user in "
                + "case of Floating User Assignment.", example = "false")
        @NotNull(message = "attr.inventory.allow_multiple_sessions_per_user.null")
        private Boolean allowMultipleSessionsPerUser;

        /**
         * Specifies if machines are to be deleted or refreshed after logoff.
         */
        @Schema(description = "Indicates whether machines are to be deleted or refreshed after logoff in case of "
                + "Floating User Assignment. "
                + "This is applicable for automated desktop pools with virtual machines names based on pattern "
                + "naming. This is not applicable for desktop pools that are using specified naming since dynamic "
                + "creation and deletion of VMs is not supported. For Instant clone desktop pools this setting can"
                + " only be set to DELETE.", example = "NEVER")
        private DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff;

        /**
         * When to refresh the OS disk.
         */
        @Schema(description = "Indicates whether and when to refresh the OS disks for"
                + " dedicated instant-clone desktop pools.", example = "NEVER")
        private DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff refreshOsDiskAfterLogoff;

        /**
         * For EVERY option, define period.
         */
        @Schema(description = "Regular interval at which to refresh the OS disk. "
                + "This is required if when refresh_os_disk_after_logoff"
                + " set to EVERY.", example = "20")
        @Min(value = 1, message = "attr.inventory.refresh_period_days_for_replica_os_disk.min.error")
        private Integer refreshPeriodDaysForReplicaOsDisk;

        /**
         * For AT_SIZE option, define the limit.
         */
        @Schema(description = "With the AT_SIZE option for refresh_os_disk_after_logoff,"
                + " the size of the instant clone's OS disk"
                + "in the datastore is compared to its maximum allowable size. This disk-utilization percentage does not reflect"
                + " disk usage that you might see inside the machine's guest operating system."
                + "This is required if refresh_os_disk_after_logoff is set to AT_SIZE.", example = "30")
        @Min(value = 1, message = "attr.inventory.refresh_threshold_percentage_for_replica_os_disk.min.error")
        @Max(value = 100, message = "attr.inventory.refresh_threshold_percentage_for_replica_os_disk.max.error")
        private Integer refreshThresholdPercentageForReplicaOsDisk;

        /**
         * Desktop Pool empty session timeout policy.
         */
        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. <br>"
                + "Desktop Pool empty session timeout policy.", example = "AFTER")
        private InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy;

        /**
         * Desktop Pool empty session timeout (in minutes).
         */
        @Schema(description = "Desktop Pool empty session timeout (in minutes). An empty session (that has no "
                + "remote-ablewindow) is disconnected after the timeout. This is required if "
                + "empty_session_timeout_policy is set to AFTER.", example = "5")
        @Min(value = 1, message = "attr.inventory.empty_session_timeout_minutes.min.error")
        private Integer emptySessionTimeoutMinutes;

        /**
         * Desktop Pool Logoff After Timeout.
         */
        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. Indicates"
                + " whether the empty desktop pool sessions are logged off (true) or disconnected (false) after "
                + "timeout.", example = "false")
        private Boolean logoffAfterTimeout;

        /**
         * Desktop Pool pre-launch session timeout policy.
         */
        @Schema(description = "Desktop Pool pre-launch session timeout policy.", example = "AFTER")
        private InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy;

        /**
         * Desktop Pool pre-launch session timeout (in minutes).
         */
        @Schema(description = "Desktop Pool pre-launch session timeout (in minutes). "
                + "A pre-launch session is disconnected after the timeout. This is required if "
                + "pre-launch session timeout policy is set to AFTER.", example = "10")
        @Min(value = 10, message = "attr.inventory.pre_launch_session_timeout_minutes.min.error")
        private Integer preLaunchSessionTimeoutMinutes;

        /**
         * Applications session timeout policy.
         */
        @Schema(description = "Specifies the session timeout policy for the applications published from the Desktop "
                + "pool. This policy indicates whether the launched application session is a forever application "
                + "session or not.", example = "DEFAULT")
        private InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy;
    }

    /**
     * A class to hold update specification for display protocol related settings for automated and manual.
     */
    @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>"
            + "Display protocol setting for Automated and Manual desktop pool.",
            name = "DesktopPoolDisplayProtocolSettingsUpdateSpec")
    @Getter
    @Setter
    public static class DesktopPoolDisplayProtocolSettings {

        /**
         * The default display protocol to be used.
         */
        @Schema(description = "The default display protocol for the desktop pool.", example = "PCOIP")
        @NotNull(message = "attr.inventory.default_display_protocol.null")
        private InventoryEnums.DisplayProtocol defaultDisplayProtocol;

        /**
         * Flag used to specify if allow users to choose the protocol.
         */
        @Schema(description = "Indicates whether the users can choose the protocol.", example = "true")
        @NotNull(message = "attr.inventory.allow_users_to_choose_protocol.null")
        private Boolean allowUsersToChooseProtocol;

        /**
         * Enable session collaboration feature.
         */
        @Schema(description = "Applicable To: Automated and Manual pools.<br>"
                + "Enable session collaboration feature. "
                + "Session collaborationallows a user to share their remote session with other "
                + "users.BLAST must be configured as a supported protocol in supported_display_protocols.",
                example = "false")
        private Boolean sessionCollaborationEnabled;

        /**
         * 3D renderer settings.
         */
        @Schema(description = "3D rendering is supported on Windows 7 or later guests running on "
                + "VMs with virtual hardware version"
                + "8 or later. The default_display_protocol must set to PCOIP or BLAST and "
                + "allow_users_to_choose_protocol must be set to false to enable "
                + "3D rendering protocol to enable 3D rendering."
                + " For instant clone source desktop pool 3D rendering always mapped to"
                + " MANAGE_BY_VSPHERE_CLIENT.", example = "DISABLED")
        private VirtualCenterEnums.Renderer3D renderer3d;

        /**
         * Whether GRID vGPUs are enabled.
         */
        @JsonIgnore
        private boolean gridVgpusEnabled;

        /**
         * The vGPU GRID profile.
         */
        @JsonIgnore
        private String vgpuGridProfile;

        /**
         * The vRAM size.
         */
        @Schema(description = "vRAM size for Horizon managed 3D rendering. More VRAM can improve 3D performance. Size"
                + " is in MB. On ESXi 5.0 hosts, the renderer allows a maximum VRAM size of 128MB. On ESXi 5.1 and later"
                + " hosts, the maximum VRAM size is 512MB. For Instant Clones, this value is inherited from snapshot of "
                + "Master VM."
                + "This property is applicable when 3D renderer is not disabled. This property is required "
                + "if renderer3d is set to AUTOMATIC, SOFTWARE, or HARDWARE.", example = "64")
        @Min(value = 64, message = "attr.inventory.vram_size_mb.min.error")
        @Max(value = 512, message = "attr.inventory.vram_size_mb.max.error")
        private Integer vramSizeMb;

        /**
         * The max number of monitors.
         */
        @Schema(description = "When renderer3d is disabled, the max_number_of_monitors and max_resolution_of_any_one_"
                + "monitor' settings determine the amount ofvRAM assigned to machines in this desktop pool. The greater "
                + "these values are, the more memory will be consumeon the associated ESX hosts. Existing virtual machines"
                + " must be powered off and subsequently powered onfor the change to take effect. A restart will not cause"
                + " the changes to take effect. If 3D is enabled and managedby Horizon, the maximum number of monitors must"
                + " be 1 or 2. For Instant Clones, this value is inherited from snapshot of Master VM."
                + " This property is required if renderer3D is set to AUTOMATIC, SOFTWARE, HARDWARE, or DISABLED.",
                example = "2")
        @Min(value = 1, message = "attr.inventory.max_number_of_monitors.min.error")
        @Max(value = 4, message = "attr.inventory.max_number_of_monitors.max.error")
        private Integer maxNumberOfMonitors;

        /**
         * The max resolution of any one monitor.
         */
        @Schema(description = "If 3D rendering is enabled and managed by Horizon, this must be set to the default "
                + "value. When 3D rendering is disabled,"
                + "the max_number_of_monitors and max_resolution_of_any_one_monitor' settings "
                + "determine the amount of vRAM assignedto machines in this desktop pool. The greater these values are, "
                + "the more memory will be consumed on the associated ESX hosts.This setting is only relevant on managed"
                + " machines. Existing virtual machines must be powered off and subsequently poweredon for the change to"
                + " take effect. A restart will not cause the changes to take effect. For Instant Clones,"
                + "this value is inherited from snapshot of Master VM. This property has a default value of WUXGA."
                + "<br> This property is required if renderer3D is set to AUTOMATIC, SOFTWARE, HARDWARE or DISABLED.",
                example = "WUXGA")
        private DesktopPoolEnums.MonitorResolution maxResolutionOfAnyOneMonitor;

    }

    /**
     * A class to hold update specification for naming pattern related settings.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>"
            + "Naming pattern settings for Automated desktop pool.",
            name = "DesktopPoolVirtualMachinePatternNamingSettingsUpdateSpec")
    @Getter
    @Setter
    public static class DesktopPoolVirtualMachinePatternNamingSettings {

        /**
         * Naming pattern of the machines in the pool.
         */
        @Schema(description = "Virtual machines will be named according to the specified naming pattern. "
                + "Horizon appends a unique number to the specified pattern to provide a unique name for each "
                + "virtual machine. To place this unique number elsewhere in the pattern, use '{n}'. "
                + "(For example: vm-{n}-sales.) The unique number can also be made a fixed length. "
                + "(For example: vm-{n:fixed=3}-sales will name VMs from vm-001-sales to vm-999-sales)."
                + "\nMachine names are constrained to a maximum size of 15 characters including the unique number,"
                + " for Windows VMs. For non-Windows VMs, the maximum size is 60 characters. Therefore, care must"
                + " be taken when choosing a pattern. Examples for Windows machines (15 characters): If the"
                + " maximum desktop pool size is 9 machines, the pattern must be at most 14 characters."
                + " For 99 machines, 13 characters, for 999 machines, 12 characters. For 9999 machines,"
                + " 11 characters. If using a fixed size token, use a maximum of 14 characters for \"n=1\","
                + " 13 characters for \"n=2\", 12 characters for \"n=3\", and 11 characters for \"n=4\"."
                + "If {n} is specified with no size, a size of 2 is automatically used and if no {} is specified,"
                + " {n=2} is automatically appended to the end of the pattern."
                + " This property must contain only alphanumerics and dashes. It must contain at least one "
                + "alpha character. It may also optionally contain a numeric placement token {n} or {n:fixed=#}."
                + " If the pattern does not specify the numeric placement token, the maximum length is 14 characters.",
                example = "vm-{n}-sales")
        @NotBlank(message = "attr.inventory.naming_pattern.blank")
        private String namingPattern;

        /**
         * Provisioning time for the pool.
         */
        @Schema(description = "Determines when the machines are provisioned.", example = "ON_DEMAND")
        @NotNull(message = "attr.inventory.provisioning_time.null")
        private DesktopPoolEnums.DesktopPoolProvisioningTime provisioningTime;

        /**
         * Max number of machines for the pool.
         */
        @Schema(description = "Maximum number of machines in the desktop pool.", example = "100")
        @Min(value = 1, message = "attr.inventory.max_number_of_machines.min.error")
        @NotNull(message = "attr.inventory.max_number_of_machines.null")
        private Integer maxNumberOfMachines;

        /**
         * Min number of machines for on demand machine creation.
         */
        @Schema(description = "The minimum number of machines to have provisioned if on demand provisioning"
                + " is selected. This property is required if provisioning_time is set to \"ON_DEMAND\" .",
                example = "10")
        @Min(value = 0, message = "attr.inventory.min_number_of_machines.min.error")
        private Integer minNumberOfMachines;

        /**
         * The number of spare machines.
         */
        @Schema(description = "Number of spare powered on machines.", example = "10")
        @NotNull(message = "attr.inventory.number_of_spare_machines.null")
        @Min(value = 0, message = "attr.inventory.number_of_spare_machines.min.error")
        private Integer numberOfSpareMachines;
    }

    /**
     * A class to hold specification for user specified naming settings.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>"
            + "Specified naming setting for Automated desktop pool.",
            name = "DesktopPoolVirtualMachineSpecifiedNamingSettingsUpdateSpec")
    @Getter
    @Setter
    public static class DesktopPoolVirtualMachineSpecifiedNamingSettings {

        /**
         * Flag to start machines in maintenance mode.
         */
        @Schema(description = "Allows virtual machines to be customized manually before users can log in and "
                + "access them. This mode must be exited manually.", example = "false")
        @NotNull(message = "attr.inventory.start_machines_in_maintenance_mode.null")
        private Boolean startMachinesInMaintenanceMode;

        /**
         * Number of unassigned machines kept powered on.
         */
        @Schema(description = "Number of unassigned machines kept powered on."
                + " This value must be lesser than or equal to the number of specified names.",
                example = "1")
        @Min(value = 1, message = "attr.inventory.num_unassigned_machines_kept_powered_on.min.error")
        @NotNull(message = "attr.inventory.num_unassigned_machines_kept_powered_on.null")
        private Integer numUnassignedMachinesKeptPoweredOn;

        /**
         * Specified names of the machines in the pool.
         */
        @Valid
        @Schema(description = "Initial specified names of machines in the desktop pool.")
        private List<MachineSpecifiedName> specifiedNames;
    }

    /**
     * A class to hold update specification for provisioning settings.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>"
            + "Virtual Center provisioning settings for automated desktop pool.",
            name = "DesktopPoolProvisioningSettingsUpdateSpec")
    @Getter
    @Setter
    public static class DesktopPoolProvisioningSettings {

        /**
         * The Virtual Center template ID.
         */
        @Schema(description = "Applicable To: Full clone desktop pools.<br>"
                + "Template from which full clone machines are deployed.", example = "vm-1")
        private String vmTemplateId;

        /**
         * The host or cluster ID.
         */
        @Schema(description =
                "Host or cluster where the machines are deployed in.", example = "domain-s425")
        @NotBlank(message = "attr.inventory.host_or_cluster_id.blank")
        private String hostOrClusterId;

        /**
         * The resource pool ID.
         */
        @Schema(description =
                "Resource pool to deploy the machines.", example = "resgroup-1")
        @NotBlank(message = "attr.inventory.resource_pool_id.blank")
        private String resourcePoolId;

        /**
         * Image management stream ID.
         */
        @Schema(description =
                "Applicable To: Full clone desktop pools.<br> This is required when vm_template_id is not set.",
                example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String imStreamId;

        /**
         * Image management tag ID.
         */
        @Schema(description =
                "Applicable To: Full clone desktop pools.<br> This is required when im_stream_id is set.",
                example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String imTagId;

        /**
         * The parent VM ID.
         */
        @JsonIgnore
        private String parentVmId;

        /**
         * The base snapshot.
         */
        @JsonIgnore
        private String baseSnapshotId;

        /**
         * Snapshot Id.
         */
        @JsonIgnore
        private int snapshotId;

        /**
         * The snapshot path.
         */
        @JsonIgnore
        private String baseSnapshotPath;

        /**
         * Whether infrastructure changes are enabled.
         */
        @JsonIgnore
        private boolean enableInfrastructureChange;
    }

    /**
     * A class to hold update specification for storage settings.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>"
            + "Virtual Center storage settings for Automated desktop pool.",
            name = "DesktopPoolStorageSettingsUpdateSpec")
    @Getter
    @Setter
    public static class DesktopPoolStorageSettings {

        /**
         * The datastores.
         */
        @Valid
        @Schema(description =
                "Datastores to store the machine (or the OS disk using other options for instant"
                        + " clone machine storage)")
        @NotEmpty(message = "attr.inventory.datastores.empty")
        private List<DesktopPoolDatastoreSettings> datastores;

        /**
         * Flag indicating to use vSphere vSAN.
         */
        @Schema(description = "Indicates whether to use vSphere vSAN.", example = "false")
        @NotNull(message = "attr.inventory.use_vsan.null")
        private Boolean useVsan;

        /**
         * Flag indicating use separate datastores for replica and OS disks.
         */
        @Schema(description = "Indicates whether to use separate datastores for replica and OS disks.",
                example = "false")
        private Boolean useSeparateDatastoresReplicaAndOsDisks;

        /**
         * The replica disk datastore ID for instant clones.
         */
        @Schema(description =
                "Datastore to store replica disks for instant clone machines.", example = "datastore-1")
        private String replicaDiskDatastoreId;

        /**
         * Path to replica data store.
         */
        @JsonIgnore
        private String replicaDataStorePath;

        /**
         * Flag to reclaim VM disk space.
         */
        @Schema(description =
                "With vSphere 5.x, virtual machines can be configured to use a space efficient disk format"
                        + " that supports reclamation of unused disk space (such as deleted files). This option"
                        + " reclaims unused disk space on each virtual machine."
                        + " The operation is initiated when an estimate of used disk space exceeds"
                        + " the specified threshold.", example = "false")
        private Boolean reclaimVmDiskSpace;

        /**
         * Reclaim VM disk space threshold.
         */
        @Schema(description = "Initiate reclamation when unused space on virtual machine exceeds the"
                + " threshold in MB. Default value is 1.", example = "1024")
        @Min(value = 1, message = "attr.inventory.reclamation_threshold_mb.min.error")
        private Long reclamationThresholdMB;
    }


    /**
     * A class to hold update specifications for View Storage Accelerator settings.
     */
    @Schema(description = "Applicable To: Managed desktop pool. <br>"
            + "Settings related to the View Storage "
            + "Accelerator for Managed desktop pool. ",
            name = "DesktopPoolViewStorageAcceleratorSettingsUpdateSpec")
    @Getter
    @Setter
    public static class DesktopPoolViewStorageAcceleratorSettings {

        /**
         * Indicates whether to use the View Storage Accelerator.
         */
        @Schema(description =
                "Indicates whether to use View Storage Accelerator.", example = "false")
        @NotNull(message = "attr.inventory.use_view_storage_accelerator.null")
        private Boolean useViewStorageAccelerator;

        /**
         * How often (in days) to regenerate content in the View Storage Accelerator cache.
         */
        @Schema(description =
                "How often to regenerate the View Storage Accelerator cache. "
                        + "Measured in Days. This property has a default value of 7.", example = "7")
        @Min(value = 1, message = "attr.inventory.regenerate_view_storage_accelerator_days.min.error")
        @Max(value = 999, message = "attr.inventory.regenerate_view_storage_accelerator_days.max.error")
        private Integer regenerateViewStorageAcceleratorDays;

        /**
         * A list of blackout times during which regeneration and reclamation will not run.
         */
        @Valid
        @Schema(description = "A list of blackout times.")
        private List<ViewStorageAcceleratorBlackoutTimeSettings> blackoutTimes;
    }


    /**
     * A class to hold update specifications for NIC settings.
     */
    @Schema(description = "Applicable To: Instant Clone desktop pool. <br>"
            + "Network interface card settings for machines provisioned for Instant Clone desktop pool.",
            name = "DesktopPoolNetworkInterfaceCardSettingsUpdateSpec")
    @Getter
    @Setter
    public static class DesktopPoolNetworkInterfaceCardSettings {
        /**
         * The NIC ID.
         */
        @Valid
        @Schema(description =
                "The network interface card id for these settings.", example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
        @NotBlank(message = "attr.inventory.network_interface_card_id.blank")
        private String networkInterfaceCardId;

        /**
         * The NIC name.
         */
        @JsonIgnore
        private String networkInterfaceCardName;

        /**
         * Automatic network label assignment feature settings for this NIC.
         */
        @Valid
        @Schema(description =
                "Automatic network label assignment feature settings for this NIC. If network_label_assignment_specs"
                        + " is not set, nics will be ignored. By default, newly provisioned machines of an automated desktop"
                        + " pool retain their parent image's network labels on each of their network interface cards."
                        + " In certain circumstances, notably dealing with VLAN subset sizing and DHCP IP address availability, "
                        + "it may be desirable for the desktop pool to instead use different network labels for these "
                        + "newly provisioned machines. This feature allows an administrator to provide a per NIC list of "
                        + "network labels and their maximum availability to be automatically distributed to newly provisioned"
                        + " machines."
                        + " <br> If this is unset, the feature is disabled.<br> Starting at the alphabetically first "
                        + "network label specification in the list that has not yet been assigned its maximum count for this"
                        + " NIC on this desktop pool, the desktop pool will have its next provisioned machine's NIC assigned "
                        + "that label. If all network labels in this list have reached their maximum count, this desktop pool"
                        + " will have further provisioned machines assigned the last label in the list over capacity, and an"
                        + " error will be logged. Not all labels need be configured."
                        + " <br>Any changes to these settings will be applicable only to machines provisioned after the"
                        + " change. Already provisioned machines will never have their network label assignments altered by"
                        + " this feature.")
        private List<NetworkLabelAssignmentSettings> networkLabelAssignmentSpecs;
    }

    /**
     * A class to hold update specifications for Customization settings.
     */
    @Schema(description = "Applicable To: Automated Desktop pool. <br>"
        + " Customization settings for Automated desktop pool.",
        name = "DesktopPoolCustomizationSettingsUpdateSpec")
    @Getter
    @Setter
    public static class DesktopPoolCustomizationSettings {

        /**
         * The type of customization to be used.
         */
        @Schema(description = "Type of customization to use.", example = "CLONE_PREP")
        @NotNull(message = "attr.inventory.customization_type.null")
        private DesktopPoolEnums.DesktopPoolCustomizationType customizationType;

        /**
         * The ID of the Active Directory domain account
         */
        @Schema(description =
                "Applicable To : Instant clone and Full clone desktop pools.<br> "
                        + "This is required for instant clone desktop pools.<br>"
                        + "This is the administrator which will add the machines to its domain upon creation.",
                example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String instantCloneDomainAccountId;

        /**
         * Instant Clone Engine and Full Clone Active Directory container for ClonePrep and SysPrep respectively.
         */
        @Schema(description =
                "Applicable To : Instant clone and Full clone desktop pools.<br> "
                        + "This is required for instant clone desktop pools.<br>"
                        + "Instant Clone Engine and Full Clone Active Directory container for ClonePrep "
                        + "and SysPrep respectively.",
                example = "CN=Computers")
        private String adContainerRDN;

        /**
         * Tells whether the pool uses an AD container.
         */
        @Schema(description =
                """
                Applicable To : Full clone desktop pools.<br> \
                Tells whether the pool uses an AD container.<br>\
                When false, any AD container and instant clone domain account already stored for the pool are cleared\
                 and the values in this payload are ignored.<br>\
                When true, ad_container_rdn is stored.<br>\
                When not set and ad_container_rdn is not provided, the stored AD container and domain account are\
                 left unchanged, except when customization_type is NONE, which always clears them.""",
                example = "true")
        private Boolean adContainerInUse;

        /**
         * Returns true when the client requested the AD container to be cleared.
         */
        @JsonIgnore
        public boolean isAdContainerCleared() {
            // The rule is three-way because adContainerInUse is a Boolean: only an explicit false
            // means "clear". Both null (not sent) and true return false here. Boolean.FALSE.equals
            // is used instead of unboxing, so a missing value cannot throw a NullPointerException
            // and is treated as "not cleared".
            return Boolean.FALSE.equals(adContainerInUse);
        }

        /**
         * Computes the AD container value to store, or null when the inventory must be cleared.
         */
        @JsonIgnore
        public String getEffectiveAdContainerRDN() {
            // When the client asked for clearing, any ad_container_rdn sent in the same payload is
            // dropped and null is returned. For example, adContainerInUse=false with
            // adContainerRDN="CN=Computers" gives null, while adContainerInUse=null with the same
            // RDN gives "CN=Computers". A null result is also returned when the field was never
            // sent, so callers must use isAdContainerCleared(), not this null, to tell "clear"
            // from "leave unchanged".
            return isAdContainerCleared() ? null : adContainerRDN;
        }

        /**
         * Computes the instant clone domain account to store, or null when the inventory must be cleared.
         */
        @JsonIgnore
        public String getEffectiveInstantCloneDomainAccountId() {
            // This uses the same flag as getEffectiveAdContainerRDN, so the container and the
            // domain account are always cleared together and are never cleared one without the
            // other. With adContainerInUse=false, a domain account ID sent in the payload is
            // ignored and null is returned. The customization_type NONE rule described in the
            // schema is not applied here.
            return isAdContainerCleared() ? null : instantCloneDomainAccountId;
        }

        /**
         * Indicates whether to allow the use of existing AD computer accounts.
         */
        @Schema(description =
                "Applicable To: Automated desktop pools.<br>"
                        + "Indicates whether to allow the use of existing AD computer accounts "
                        + "when the VM names of newly created clones match the existing computer "
                        + "account names.",
                example = "false")
        private Boolean reusePreExistingAccounts;

        /**
         * Indicates whether to power on VMs after creation.
         */
        @Schema(description =
                "Indicates whether to power on VMs after creation. This is the settings when"
                        + " customization will be done manually. This property is required if "
                        + "customization_type is set NONE.",
                example = "false")
        private Boolean doNotPowerOnVMsAfterCreation;

        /**
         * ID of the sysprep customization specification to use when Sysprep customization is requested.
         */
        @Schema(description =
                "This is required when customization_type is set as SYS_PREP."
                        + "<br>"
                        + "Customization specification to use when Sysprep customization is requested.",
                example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String sysprepCustomizationSpecId;

        /**
         * Settings when ClonePrep customization is requested.
         */
        @Valid
        @Schema(description =
                "Applicable to : Instant clone desktop pools.<br>Settings when ClonePrep customization is requested.")
        private DesktopPoolCloneprepCustomizationSettings cloneprepCustomizationSettings;

    }

    /**
     * A class for holding update specification for a Virtual Center datastore.
     */
    @Schema(description =
            "Settings for a Virtual Center datastore.",
            name = "DesktopPoolDatastoreSettingsUpdateSpec")
    @Getter
    @Setter
    public static class DesktopPoolDatastoreSettings {

        /**
         * The datastore ID.
         */
        @Schema(description = "Id of the datastore.", example = "datastore-1")
        @NotBlank(message = "attr.inventory.datastore_id.blank")
        private String datastoreId;

        /**
         * The datastore path.
         */
        @JsonIgnore
        private String datastorePath;

        /**
         * Whether the datastore represents a Storage DRS cluster.
         */
        @Schema(description = "Indicates whether datastore represents a Storage DRS cluster.", example = "false")
        private Boolean sdrsCluster;
    }

    /**
     * A Class to hold specification for blackout time.
     */
    @Schema(description =
            "Fields for specifying blackout time for View Storage Accelerator. Storage "
                    + "accelerator regeneration and VM disk space reclamation do not occur "
                    + "during blackout times. The same blackout policy applies to both operations.",
            name = "ViewStorageAcceleratorBlackoutTimeSettingsUpdateSpec")
    @Getter
    @Setter
    public static class ViewStorageAcceleratorBlackoutTimeSettings {

        /**
         * The list of days for a given range of time.
         */
        @Schema(description =
                "List of days for a given range of time.", example = "[\"MONDAY\", \"TUESDAY\"]")
        @NotEmpty(message = "attr.inventory.days.empty")
        private List<DesktopPoolEnums.ViewStorageAcceleratorBlackoutTimeDays> days;

        /**
         * Blackout start time given. Must be in 24 hour format. Example 10:00, 11:00, 21:00 are valid.
         */
        @Schema(description =
                "Starting time for the blackout in 24-hour format.", type = "string",
                example = "10:00")
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
        @NotNull(message = "attr.inventory.start_time.null")
        private LocalTime startTime;

        /**
         * Blackout end time given. Must be in 24 hour format. Example 10:00, 11:00, 21:00 are valid.
         */
        @Schema(description =
                "Ending time for the blackout in 24-hour format.", type = "string",
                example = "22:00")
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
        @NotNull(message = "attr.inventory.end_time.null")
        private LocalTime endTime;
    }

    /**
     * A network label assignment specification, stipulating a network label and how it is to be assigned to machines
     * with this desktop pool.
     */
    @Schema(description =
            "Specification for an individual network label assignment, stipulating the label and how many times it "
                    + "may be assigned to machines with this spec.", name = "DesktopPoolNetworkLabelAssignmentSettingsUpdateSpec")
    @Getter
    @Setter
    public static class NetworkLabelAssignmentSettings {
        /**
         * Whether or not this spec is enabled.
         */
        @Schema(description =
                "Indicates whether or not this specification is enabled. While this specification is disabled, "
                        + "automatic network label assigment for this desktop pool will skip over the network label in this spec.",
                example = "true")
        @NotNull(message = "attr.inventory.enabled.null")
        private Boolean enabled;

        /**
         * This entry's network label name.
         */
        @Schema(description =
                "The network label id for this spec. This network label must not have any incompatibility reasons "
                        + "that would preclude it from automatic machine assignment.",
                example = "vm-network")
        @NotBlank(message = "attr.inventory.network_label_name.blank")
        private String networkLabelName;

        /**
         * Whether this spec should have a limited number of machines it may assign its label to, or be unlimited.
         */
        @Schema(description =
                "This type specifies whether or not there is a maximum limit to the number of times this label may "
                        + "be assigned to machines within this spec. While this specification is enabled and unlimited, "
                        + "specs after this one in the NIC's network label specification list will never be used.",
                example = "LIMITED")
        @NotNull(message = "attr.inventory.max_label_type.null")
        private InventoryEnums.MaxLabelsType maxLabelType;

        /**
         * In a limited spec, this is the maximum number of machines the label may be assigned to.
         */
        @Schema(description =
                "The maximum number of times this label can be assigned to a machine. Note this count only "
                        + "encompasses this spec. That is, this label may be used for other NICs and in other Desktop pools, "
                        + "but those assignments will not be counted towards "
                        + "this total. This count also does not include assignments of this label to machines not "
                        + "under the control of Horizon.",
                example = "1")
        @Min(value = 1, message = "attr.inventory.max_label.min.error")
        private Integer maxLabel;
    }

    /**
     * A class to hold update specifications for ClonePrep customization settings.
     */
    @Schema(description =
            "Settings for CLONE_PREP customization for Instant Clone desktop pool.",
            name = "DesktopPoolCloneprepCustomizationSettingsUpdateSpec")
    @Getter
    @Setter
    public static class DesktopPoolCloneprepCustomizationSettings {

        /**
         * Fully qualified path of the power off script.
         */
        @Schema(description = "Power off script. ClonePrep can run a customization script on instant-clone machines"
                + " before they are powered off. Provide the path to the script on the parent virtual machine.",
                example = "cloneprep_poweroff_script")
        private String powerOffScriptName;

        /**
         * Parameters for the power off script.
         */
        @Schema(description = "Power off script parameters.", example = "p1 p2 p3")
        private String powerOffScriptParameters;

        /**
         * Fully qualified path of the post synchronization script.
         */
        @Schema(description = "Post synchronization script. ClonePrep can run a customization script on instant-clone"
                + " machines after they are created or recovered or a new image is pushed. "
                + "Provide the path to the script on the parent virtual machine.",
                example = "cloneprep_postsync_script")
        private String postSynchronizationScriptName;

        /**
         * Parameters for the post synchronization script.
         */
        @Schema(description = "Post synchronization script parameters.", example = "p1 p2 p3")
        private String postSynchronizationScriptParameters;

        /**
         * A priming computer account is required for the instant clone publishing operation.
         */
        @Schema(description = "Instant Clone publishing needs an additional computer"
                + " account in the same AD domain as the clones. This field accepts the pre-created computer accounts.",
                example = "priming")
        private String primingComputerAccount;

        @Deprecated(since = "2312", forRemoval = true)
        public String getPowerOffScriptName() {
            // This plain field read keeps the same behaviour the Lombok-generated getter would
            // have had, so JSON serialization and existing callers see no change.
            return powerOffScriptName;
        }

        @Deprecated(since = "2312", forRemoval = true)
        public void setPowerOffScriptName(String powerOffScriptName) {
            // This is a plain assignment with no validation or trimming, the same as the generated
            // setter would do. Null is stored as given.
            this.powerOffScriptName = powerOffScriptName;
        }

        /**
         * This replaces the Lombok getter so the deprecation reaches callers. The method name must
         * match the field's getter name, or Lombok would also generate an undeprecated getter.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public String getPowerOffScriptParameters() {
            // This returns the raw parameter string as received, for example "p1 p2 p3". It is not
            // split or parsed here.
            return powerOffScriptParameters;
        }

        /**
         * This replaces the Lombok setter for the same reason as the other script setters. Jackson
         * still binds request JSON through it.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public void setPowerOffScriptParameters(String powerOffScriptParameters) {
            // The value is stored verbatim, and null is allowed.
            this.powerOffScriptParameters = powerOffScriptParameters;
        }

        /**
         * This replaces the Lombok getter so that reads of the post synchronization script path
         * are flagged as deprecated.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public String getPostSynchronizationScriptName() {
            // This is a plain field read with the same behaviour as the generated getter.
            return postSynchronizationScriptName;
        }

        /**
         * This replaces the Lombok setter so writes are flagged. It is still the binding point for
         * JSON deserialization of this property.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public void setPostSynchronizationScriptName(String postSynchronizationScriptName) {
            // This is a direct assignment with no checks, and null is stored unchanged.
            this.postSynchronizationScriptName = postSynchronizationScriptName;
        }

        /**
         * This replaces the Lombok getter for the post synchronization parameters so the
         * deprecation reaches callers.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public String getPostSynchronizationScriptParameters() {
            // This returns the stored string unchanged, and it may be null.
            return postSynchronizationScriptParameters;
        }

        /**
         * This replaces the Lombok setter. Jackson still populates the field through it.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters) {
            // The value is stored verbatim, with no validation of the parameter format.
            this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
        }

    }

}
