/*
 * Holds the request body for updating a desktop pool as a mutable bean: top-level pool settings,
 * plus nested static classes for provisioning, machine naming, guest customization, session
 * behaviour and power schedules. Every method is a plain getter or setter. The only logic is
 * declarative: Jakarta Bean Validation annotations limit values, and swagger @Schema annotations
 * describe them in the OpenAPI document. Validation descends through @Valid into
 * customizationSettings, desktopSessionSettings and provisioningSettings, and from
 * provisioningSettings into its two naming objects, but only when those references are non-null.
 * No annotation in this class enforces the conditional rules stated in the schema descriptions,
 * such as a field being required when another is set.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.utils.ValidationGroups;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.AssignmentMethod;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolCustomizationType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolNamingMethod;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolProvisioningTime;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSessionType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DiskRefreshPolicy;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.Persistence;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.PowerPolicy;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.UsedVMPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.DisconnectedSessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.EmptySessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.PreLaunchSessionTimeoutPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.ShortcutLocations;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;
import java.util.Set;

/**
 * Top-level settings sit directly on this class and the grouped settings live in nested classes.
 * Reference-typed fields start as null, so an unset field and a field sent as null look the same
 * to a consumer of this spec.
 */
@Schema(description = "Information required to update a desktop pool.")
public class CPDesktopPoolUpdateSpec
{
    @Schema(description = "Display name of the desktop pool. If the display name is left blank, it defaults to name.", example =
            "ManualPool")
    @Size(max = 256, message = "attr.inventory.display_name.size.error")
    private String displayName;

    /**
     * Same rule as displayName with a larger bound: null or up to 1024 characters passes, and 1025
     * characters fails.
     */
    @Schema(description = "Description of the desktop pool.", example =
            "Desktop pool description")
    @Size(max = 1024, message = "attr.inventory.description.size.error")
    private String description;

    /**
     * No constraint annotation is declared, so any string, including null or an empty one, passes
     * validation in this class. Whether the id must be present for a given pool type is not
     * checked here.
     */
    @Schema(description = "Access groups can organize the entities such as desktop pools in the organization." +
            " They can also be used for delegated administration. <br> This property is required for all the pools except for " +
            "RDS desktop pool, which will be inherited from the corresponding Farm.", example =
            "6fd4638a-381f-4518-aed6-042aa3d9f14c")
    private String accessGroupId;

    @Schema(description = "Applicable To: Dedicated desktop pools<br>Assignment method of the machine. ", example =
            "AUTOMATIC")
    private AssignmentMethod assignmentMethod;

    /**
     * The constraint names only ValidationGroups.V1, so it is checked only when validation is
     * asked to run that group. A plain Default-group validation accepts a null persistence.
     */
    @Schema(description = "Persistence of the Desktop Pool.", example =
            "Persistent")
    @NotNull(message = "attr.inventory.message.persistence.null", groups = {ValidationGroups.V1.class})
    private Persistence persistence;

    /**
     * Nullable enum with no constraint. The DESKTOP default mentioned in the schema is not
     * assigned in this class, so an unset value stays null.
     */
    @Schema(description = "Applicable To: Managed desktop pools with default value as DESKTOP.<br> Supported session types for"
            + " this desktop pool. If this property is set to APPLICATION then this desktop pool can be used for application pool"
            + " creation. This will be useful when the machines in the pool support application remoting.", example =
            "DESKTOP")
    private DesktopPoolSessionType sessionType;

    /**
     * A primitive initialised to true, so a new instance whose setter is never called reports the
     * pool as enabled. A caller cannot tell an explicit true from a value that was never set.
     */
    @Schema(description = "Indicates whether the desktop pool is enabled for brokering. Default value is true.", example =
            "true")
    private boolean enabled = true;

    /**
     * Defaults to true like enabled. The false value expected for AWS-CORE pools is only
     * documented; nothing in this class sets or checks it.
     */
    @Schema(description = "Indicates whether the users can choose the protocol. Default value is true. This should be false for the AWS-CORE desktop pools.", example =
            "true")
    private boolean allowUsersToChooseProtocol = true;

    /**
     * Nullable enum. The ALWAYS_POWERED_ON default in the schema is not assigned here, so an unset
     * policy reads as null.
     */
    @Schema(description = "Applicable to managed machines with default value as ALWAYS_POWERED_ON. Power policy for the" +
            " machines in the desktop pool.", example =
            "ALWAYS_POWERED_ON")
    private PowerPolicy powerPolicy;

    /**
     * Stored and returned by reference, with no size or element constraints. A null list and an
     * empty list both pass validation, and this class treats them as separate values.
     */
    @Schema(description = "List of Connection server restriction tags for which the access to the desktop pool is restricted to." +
            " If this property is not set then it indicates that desktop pool can be accessed from any connection server.", example =
            "[\"CS1_TAG1\"]")
    private List<String> csRestrictionTags;

    @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the desktop pool." +
            "This property will not be set if the desktop pool does not belong to a category." +
            "This property defines valid folder names with a max length of 64 characters and up to 4 subdirectory levels." +
            "The subdirectories can be specified using a backslash, e.g. (dir1\\dir2\\dir3\\dir4). " +
            "Folder names can't start orend with a backslash nor can there be 2 or more backslashes together. Combinations such as" +
            "(\\dir1, dir1\\dir2\\, dir1\\\\\\dir2, dir1\\\\\\\\\\dir2) are invalid. The windows reserved keywords" +
            "(CON, PRN, NUL, AUX, COM1 - COM9, LPT1 - LPT9 etc.) are not allowed in subdirectory names.", example =
            "dir1")
    @Pattern(regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$", message = "attr.inventory.category_folder_name.pattern.error")
    private String categoryFolderName;

    /**
     * Primitive with the default false. Two accessors read it: isEnableClientRestrictions and
     * getEnableClientRestrictions.
     */
    @Schema(description = "Client restrictions to be applied to the desktop pool.<br>Default value is false.", example =
            "false")
    private boolean enableClientRestrictions;

    /**
     * Primitive boolean with the default false. Nothing in this class ties it to other protocol
     * settings such as allowUsersToChooseProtocol.
     */
    @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this desktop pool. Default value is false.", example = "false")
    private boolean pcoipUltraProtocolEnabled;

    /**
     * As a Set, repeated locations in the input collapse into one entry. The rule that this is
     * required when categoryFolderName is set is not enforced by any annotation here.
     */
    @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop pool. " +
            "This is required if the category_folder_name is set.", example =
            "[\"DESKTOP\"]")
    private Set<ShortcutLocations> shortcutLocations;

    @Valid
    @Schema(description = "Customization settings for the desktop.")
    private CustomizationSettings customizationSettings;

    @Valid
    @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>Desktop session settings for Automated and Manual desktop pool.")
    private DesktopSessionSettings desktopSessionSettings;

    /**
     * Cascaded, and ProvisioningSettings cascades further into its naming objects. A null value
     * here skips validation of all of them.
     */
    @Valid
    @Schema(description = "Applicable To: Automated desktop pool. <br>Entities used for provisioning..")
    private ProvisioningSettings provisioningSettings;

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getAccessGroupId()
    {
        return accessGroupId;
    }

    public void setAccessGroupId(String accessGroupId)
    {
        this.accessGroupId = accessGroupId;
    }

    public AssignmentMethod getAssignmentMethod()
    {
        return assignmentMethod;
    }

    public void setAssignmentMethod(AssignmentMethod assignmentMethod)
    {
        this.assignmentMethod = assignmentMethod;
    }

    public Persistence getPersistence()
    {
        return persistence;
    }

    public void setPersistence(Persistence persistence)
    {
        this.persistence = persistence;
    }

    /**
     * Returns the same field as getEnableClientRestrictions further down. Both read
     * enableClientRestrictions, so they always agree.
     */
    public boolean isEnableClientRestrictions()
    {
        return enableClientRestrictions;
    }

    public DesktopPoolSessionType getSessionType()
    {
        return sessionType;
    }

    public void setSessionType(DesktopPoolSessionType sessionType)
    {
        this.sessionType = sessionType;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isAllowUsersToChooseProtocol()
    {
        return allowUsersToChooseProtocol;
    }

    public void setAllowUsersToChooseProtocol(boolean allowUsersToChooseProtocol)
    {
        this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
    }

    public PowerPolicy getPowerPolicy()
    {
        return powerPolicy;
    }

    public void setPowerPolicy(PowerPolicy powerPolicy)
    {
        this.powerPolicy = powerPolicy;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this spec.
     */
    public List<String> getCsRestrictionTags()
    {
        return csRestrictionTags;
    }

    /**
     * Keeps the caller's list reference without copying it. Later changes to that list are visible
     * through this spec.
     */
    public void setCsRestrictionTags(List<String> csRestrictionTags)
    {
        this.csRestrictionTags = csRestrictionTags;
    }

    public String getCategoryFolderName()
    {
        return categoryFolderName;
    }

    public void setCategoryFolderName(String categoryFolderName)
    {
        this.categoryFolderName = categoryFolderName;
    }

    /**
     * A second reader of enableClientRestrictions, using the get prefix instead of is. Its value
     * is identical to isEnableClientRestrictions.
     */
    public boolean getEnableClientRestrictions()
    {
        return enableClientRestrictions;
    }

    public void setEnableClientRestrictions(boolean enableClientRestrictions)
    {
        this.enableClientRestrictions = enableClientRestrictions;
    }

    public boolean isPcoipUltraProtocolEnabled()
    {
        return pcoipUltraProtocolEnabled;
    }

    public void setPcoipUltraProtocolEnabled(boolean pcoipUltraProtocolEnabled)
    {
        this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
    }

    /**
     * Returns the stored set, not a copy.
     */
    public Set<ShortcutLocations> getShortcutLocations()
    {
        return shortcutLocations;
    }

    public void setShortcutLocations(Set<ShortcutLocations> shortcutLocations)
    {
        this.shortcutLocations = shortcutLocations;
    }

    public CustomizationSettings getCustomizationSettings()
    {
        return customizationSettings;
    }

    public void setCustomizationSettings(CustomizationSettings customizationSettings)
    {
        this.customizationSettings = customizationSettings;
    }

    public ProvisioningSettings getProvisioningSettings()
    {
        return provisioningSettings;
    }

    public void setProvisioningSettings(ProvisioningSettings provisioningSettings)
    {
        this.provisioningSettings = provisioningSettings;
    }

    public DesktopSessionSettings getDesktopSessionSettings()
    {
        return desktopSessionSettings;
    }

    public void setDesktopSessionSettings(DesktopSessionSettings desktopSessionSettings)
    {
        this.desktopSessionSettings = desktopSessionSettings;
    }

    /**
     * Groups provisioning switches with the two alternative naming configurations. The name
     * attribute publishes it in the OpenAPI document as DesktopProvisioningSettingsUpdateSpec
     * instead of its simple class name.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>Capacity provider provisioning settings for Automated desktop pool.", name = "DesktopProvisioningSettingsUpdateSpec")
    public static class ProvisioningSettings
    {
        /**
         * Primitive initialised to true, so a new instance stops provisioning on error unless the
         * setter is called with false.
         */
        @Schema(description = "Applicable for Automated pools only with default value as true.", example = "true")
        private boolean stopProvisioningOnError = true;

        /**
         * Also initialised to true, so provisioning counts as enabled when the setter is not
         * called.
         */
        @Schema(description = "Applicable To: Automated desktop pools with default value as true.<br>Indicates whether provisioning is enabled.<br>", example = "true")
        private boolean enableProvisioning = true;

        /**
         * Nullable and unconstrained. Nothing here checks that it matches whichever of
         * desktopNamePatternSettings or specificNamingSettings is filled in.
         */
        @Schema(description = "Applicable To: Automated desktop pool.<br>Naming method for the desktop pool. This is required "
                + "for Automated desktop pools.", example = "PATTERN")
        private DesktopPoolNamingMethod namingMethod;

        @Valid
        @Schema(description =
                "Applicable to : Automated desktop pools. <br> Specifies the naming scheme for the automated desktop pool. <br>"
                        + " This property is required if naming_method is set to PATTERN.")
        private DesktopNamePatternSettings desktopNamePatternSettings;

        /**
         * Cascaded like desktopNamePatternSettings. Its numUnassignedMachinesKeptPoweredOn lower
         * bound is checked whenever this object is present.
         */
        @Valid
        @Schema(description =
                "Applicable to : Automated desktop pools. <br> Specifies the naming scheme for the automated desktop pool. <br>"
                        + " This property is required if naming_method is set to SPECIFIED.")
        private DesktopSpecifiedNamingSettings specificNamingSettings;

        public boolean isStopProvisioningOnError()
        {
            return stopProvisioningOnError;
        }

        public void setStopProvisioningOnError(boolean stopProvisioningOnError)
        {
            this.stopProvisioningOnError = stopProvisioningOnError;
        }

        public boolean isEnableProvisioning()
        {
            return enableProvisioning;
        }

        public void setEnableProvisioning(boolean enableProvisioning)
        {
            this.enableProvisioning = enableProvisioning;
        }

        public DesktopPoolNamingMethod getNamingMethod()
        {
            return namingMethod;
        }

        public void setNamingMethod(DesktopPoolNamingMethod namingMethod)
        {
            this.namingMethod = namingMethod;
        }

        public DesktopNamePatternSettings getDesktopNamePatternSettings()
        {
            return desktopNamePatternSettings;
        }

        /**
         * The parameter is named machineNamePatternSettings, but it is stored in
         * desktopNamePatternSettings, the field returned by the getter above.
         */
        public void setDesktopNamePatternSettings(DesktopNamePatternSettings machineNamePatternSettings)
        {
            this.desktopNamePatternSettings = machineNamePatternSettings;
        }

        public DesktopSpecifiedNamingSettings getSpecificNamingSettings()
        {
            return specificNamingSettings;
        }

        public void setSpecificNamingSettings(DesktopSpecifiedNamingSettings specificNamingSettings)
        {
            this.specificNamingSettings = specificNamingSettings;
        }
    }

    /**
     * Carries the pattern and the size limits of a pattern-named pool. The name attribute
     * publishes it as DesktopNamePatternSettingsUpdateSpec.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>Naming pattern settings for Automated desktop pool.", name = "DesktopNamePatternSettingsUpdateSpec")
    public static class DesktopNamePatternSettings
    {
        /**
         * required = true only marks the property as required in the OpenAPI document. No Bean
         * Validation annotation backs it, so a null or empty pattern passes validation here. The
         * length limits described, such as at most 12 characters for 999 machines, are not checked
         * by this class.
         */
        @Schema(description = "Machines will be named according to the specified naming pattern."
                + "<br> By default, view manager appends a unique number to the specified "
                + "pattern to provide a unique name for each virtual machine. To place this "
                + "unique number elsewhere in the pattern, use '{n}'. (For example: vm-{n}-sales.) "
                + "The unique number can also be made a fixed length. (For example: vm-{n:fixed=3}-sales "
                + "will name VMs from vm-001-sales to vm-999-sales). <br>Machine names are constrained to a "
                + "maximum size of 15 characters including the unique number. Therefore, care must be taken "
                + "when choosing a pattern. If the maximum desktop size is 9 machines, the pattern must be at "
                + "most 14 characters. For 99 machines, 13 characters, for 999 machines, 12 characters. For "
                + "9999 machines, 11 characters. If using a fixed size token, use a maximum of 14 characters "
                + "for \"n=1\", 13 characters for \"n=2\", 12 characters for \"n=3\", and 11 characters for \"n=4\".<br>"
                + "If {n} is specified with no size, a size of 2 is automatically used and "
                + "if no {} is specified, {n=2} is automatically appended to the end of the pattern.", required = true, example =
                "vm-{n}-sales")
        private String namingPattern;

        /**
         * Initialised to UP_FRONT, so an instance whose setter is never called reports up-front
         * provisioning rather than null.
         */
        @Schema(description = "Determines when the machines are provisioned. <br> Default value is UP_FRONT", example =
                "UP_FRONT")
        private DesktopPoolProvisioningTime provisioningTime = DesktopPoolProvisioningTime.UP_FRONT;

        @Schema(description = "Maximum number of machines in the desktop pool. <br> Default value is 1.", example =
                "100")
        @Min(value = 1, message = "attr.inventory.max_number_of_machines.min.error")
        private int maxNumberOfMachines = 1;

        @Schema(description = "This is applicable if provisioning_time is set to ON_DEMAND with default value of 0. <br>", example =
                "10")
        @Min(value = 0, message = "attr.inventory.min_number_of_machines.min.error")
        private Integer minNumberOfMachines;

        @Schema(description = "Number of spare powered on machines. <br> Default value is 1.", example =
                "10")
        @Min(value = 1, message = "attr.inventory.number_of_spare_machines.min.error")
        private int numberOfSpareMachines = 1;

        public String getNamingPattern()
        {
            return namingPattern;
        }

        public void setNamingPattern(String namingPattern)
        {
            this.namingPattern = namingPattern;
        }

        public DesktopPoolProvisioningTime getProvisioningTime()
        {
            return provisioningTime;
        }

        public void setProvisioningTime(DesktopPoolProvisioningTime provisioningTime)
        {
            this.provisioningTime = provisioningTime;
        }

        public int getMaxNumberOfMachines()
        {
            return maxNumberOfMachines;
        }

        public void setMaxNumberOfMachines(int maxNumberOfMachines)
        {
            this.maxNumberOfMachines = maxNumberOfMachines;
        }

        public Integer getMinNumberOfMachines()
        {
            return minNumberOfMachines;
        }

        public void setMinNumberOfMachines(Integer minNumberOfMachines)
        {
            this.minNumberOfMachines = minNumberOfMachines;
        }

        public int getNumberOfSpareMachines()
        {
            return numberOfSpareMachines;
        }

        public void setNumberOfSpareMachines(int numberOfSpareMachines)
        {
            this.numberOfSpareMachines = numberOfSpareMachines;
        }
    }

    /**
     * Settings for pools whose machines are named from an explicit list. The name attribute
     * publishes it as DesktopSpecifiedNamingSettingsUpdateSpec.
     */
    @Schema(description = "Applicable To: Automated Desktop Pool. <br>Settings related to specified naming of machines for Automated desktop pool.", name = "DesktopSpecifiedNamingSettingsUpdateSpec")
    public static class DesktopSpecifiedNamingSettings
    {
        /**
         * Primitive with the default false, so machines are not started in maintenance mode unless
         * this is set.
         */
        @Schema(description =
                "Allows virtual machines to be customized manually before users can log in and access them. This mode must be exited manually. <br> Default value is false.", example = "false")
        private boolean startMachinesInMaintenanceMode;

        /**
         * Starts at 1 and must stay at least 1. The upper limit stated in the schema, the number
         * of specified names, is not compared with specifiedNames.size() anywhere in this class.
         */
        @Schema(description =
                "Number of unassigned machines kept powered on. This property must be lesser than or equal to the number of specified names."
                        + "<br> Default value is 1.", example = "1")
        @Min(value = 1, message = "attr.inventory.num_unassigned_machines_kept_powered_on.min.error")
        private int numUnassignedMachinesKeptPoweredOn = 1;

        /**
         * Package-private, with no constraint annotation, so null or an empty list passes
         * validation here. The getter and setter hand out and keep the same list reference.
         */
        @Schema(description =
                "Specified names for the machines.")
        List<MachineSpecifiedName> specifiedNames;

        public boolean isStartMachinesInMaintenanceMode()
        {
            return startMachinesInMaintenanceMode;
        }

        public void setStartMachinesInMaintenanceMode(boolean startMachinesInMaintenanceMode)
        {
            this.startMachinesInMaintenanceMode = startMachinesInMaintenanceMode;
        }

        public int getNumUnassignedMachinesKeptPoweredOn()
        {
            return numUnassignedMachinesKeptPoweredOn;
        }

        public void setNumUnassignedMachinesKeptPoweredOn(int numUnassignedMachinesKeptPoweredOn)
        {
            this.numUnassignedMachinesKeptPoweredOn = numUnassignedMachinesKeptPoweredOn;
        }

        public List<MachineSpecifiedName> getSpecifiedNames()
        {
            return specifiedNames;
        }

        public void setSpecifiedNames(List<MachineSpecifiedName> specifiedNames)
        {
            this.specifiedNames = specifiedNames;
        }
    }

    /**
     * Guest customization settings for automated pools. The name attribute publishes it as
     * DesktopCustomizationSettingsUpdateSpec.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>Customization settings for Automated desktop pool.", name = "DesktopCustomizationSettingsUpdateSpec")
    public static class CustomizationSettings
    {
        @Schema(description =
                "Type of customization to use.", example = "SYS_PREP")
        @NotNull(message = "attr.inventory.customization_type.null")
        private DesktopPoolCustomizationType customizationType;

        /**
         * The dependency on customizationType being SYS_PREP is stated only in the schema. No
         * annotation enforces it, so a null spec id passes alongside SYS_PREP.
         */
        @Schema(description =
                "This is required when customization_type is set as SYS_PREP."
                        + "<br>Customization specification to use when Sysprep customization is requested.", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String sysprepCustomizationSpecId;

        /**
         * Unconstrained string. No format check is made on the identifier.
         */
        @Schema(description =
                "Compute profile to used.", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String computeProfileId;

        /**
         * Stored as given, with no length or pattern check. The path is taken as text and is not
         * resolved here.
         */
        @Schema(description =
                "Power off script. Run a customization script on  machines before they are powered off. Provide the path to the script on the parent machine.", example = "poweroff_script")
        private String powerOffScriptName;

        /**
         * A single string. Splitting it into separate parameters, as in the example "p1 p2 p3", is
         * not done by this class.
         */
        @Schema(description =
                "Power off script parameters.", example = "p1 p2 p3")
        private String powerOffScriptParameters;

        /**
         * Unconstrained like powerOffScriptName. Null and empty strings both pass.
         */
        @Schema(description =
                "Post synchronization script. Run a customization script on machines after they are created or recovered or "
                        + "a new image is pushed. Provide the path to the script on the parent machine.", example = "postsync_script")
        private String postSynchronizationScriptName;

        @Schema(description =
                "Post synchronization script parameters.", example = "p1 p2 p3")
        private String postSynchronizationScriptParameters;

        /**
         * Primitive with the default false, so pre-existing accounts are not reused unless this is
         * set to true.
         */
        @Schema(description =
                "Applicable To: Automated desktop pools with default value as false.<br>Indicates whether to allow the use of existing AD computer accounts when the VM names of newly created clones match" +
                        " the existing computer account names. <br>", example = "false")
        private boolean reusePreExistingAccounts;

        /**
         * Described as required for full clone pools, but no annotation enforces it, so null
         * passes validation in this class.
         */
        @Schema(description = "Applicable To : Full clone desktop pools.<br>This is required for full clone desktop pools. <br>Full Clone Active Directory container for ClonePrep " +
                "and SysPrep respectively.", example = "CN=Computers")
        private String adContainerRDN;

        /**
         * Null or up to 256 characters passes. A 257-character site name is rejected.
         */
        @Schema(description = "Applicable To: Automated desktop pools.<br>Name of the AD Site.", example = "Default-First-Site-Name")
        @Size(max = 256, message = "attr.inventory.display_name.size.error")
        private String adSiteName;

        public DesktopPoolCustomizationType getCustomizationType()
        {
            return customizationType;
        }

        public void setCustomizationType(DesktopPoolCustomizationType customizationType)
        {
            this.customizationType = customizationType;
        }

        public String getSysprepCustomizationSpecId()
        {
            return sysprepCustomizationSpecId;
        }

        public void setSysprepCustomizationSpecId(String sysprepCustomizationSpecId)
        {
            this.sysprepCustomizationSpecId = sysprepCustomizationSpecId;
        }

        public String getComputeProfileId()
        {
            return computeProfileId;
        }

        public void setComputeProfileId(String computeProfileId)
        {
            this.computeProfileId = computeProfileId;
        }

        public String getPowerOffScriptName()
        {
            return powerOffScriptName;
        }

        public void setPowerOffScriptName(String powerOffScriptName)
        {
            this.powerOffScriptName = powerOffScriptName;
        }

        public String getPowerOffScriptParameters()
        {
            return powerOffScriptParameters;
        }

        public void setPowerOffScriptParameters(String powerOffScriptParameters)
        {
            this.powerOffScriptParameters = powerOffScriptParameters;
        }

        public String getPostSynchronizationScriptName()
        {
            return postSynchronizationScriptName;
        }

        public void setPostSynchronizationScriptName(String postSynchronizationScriptName)
        {
            this.postSynchronizationScriptName = postSynchronizationScriptName;
        }

        public String getPostSynchronizationScriptParameters()
        {
            return postSynchronizationScriptParameters;
        }

        public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters)
        {
            this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
        }

        public String getAdContainerRDN()
        {
            return adContainerRDN;
        }

        public void setAdContainerRDN(String adContainerRDN)
        {
            this.adContainerRDN = adContainerRDN;
        }

        public String getAdSiteName()
        {
            return adSiteName;
        }

        public void setAdSiteName(String adSiteName)
        {
            this.adSiteName = adSiteName;
        }

        public boolean isReusePreExistingAccounts()
        {
            return reusePreExistingAccounts;
        }

        public void setReusePreExistingAccounts(boolean reusePreExistingAccounts)
        {
            this.reusePreExistingAccounts = reusePreExistingAccounts;
        }
    }

    @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>Desktop session settings for Automated and Manual desktop pool.", name = "DesktopSessionSettingsUpdateSpec")
    public static class DesktopSessionSettings
    {
        /**
         * Nullable enum. The NEVER default in the schema is not assigned here.
         */
        @Schema(description = "Indicates whether and when to refresh the OS disks. Applicable To: dedicated desktop pools with default "
                + "value as NEVER.", example = "NEVER")
        private DiskRefreshPolicy refreshOsDiskAfterLogoff;

        @Schema(description =
                "Regular interval at which to refresh the OS disk. This is required if when refresh_os_disk_after_logoff set to EVERY.", example = "20")
        @Min(value = 1, message = "attr.inventory.refresh_period_days_for_replica_os_disk.min.error")
        private Integer refreshPeriodDaysForReplicaOsDisk;

        /**
         * Nullable enum. Its documented NEVER default is not assigned in this class.
         */
        @Schema(description = "Log-off policy after disconnected session. Default value is NEVER.", example = "NEVER")
        private DisconnectedSessionTimeoutPolicy logOffAfterDisconnect;

        /**
         * Null passes. When given, it must be at least 1 minute, so 0 fails. It is not required
         * here when logOffAfterDisconnect is AFTER.
         */
        @Schema(description =
                "Disconnected sessions timeout (in minutes). This is required if logOff_after_disconnect is set to AFTER.<br>", example = "5")
        @Min(value = 1, message = "attr.inventory.disconnected_session_timeout_minutes.min.error")
        private Integer logOffAfterDisconnectTimeoutMinutes;

        /**
         * Primitive with the default false.
         */
        @Schema(description =
                "Indicates whether the user can be allowed to reset or restart their machines. Default value is false.", example = "false")
        private boolean allowUsersToResetMachines;

        /**
         * Primitive with the default false. The BLAST protocol requirement in the description is
         * not checked here.
         */
        @Schema(description =
                "Applicable To: Automated and Manual pools with default value of false. <br> Enable session collaboration feature. "
                        + "Session collaboration allows a user to share their remote session with other users. BLAST must be configured as a supported protocol ", example = "false")
        private boolean sessionCollaborationEnabled;

        /**
         * Nullable enum with no constraint. Its applicability to floating assignment is not
         * checked.
         */
        @Schema(description = "Specifies the cleanup action to be taken in the event of not cleanly logged off for VMs within a pool that is configured with either a 'Refresh machine after logoff' or 'Delete machine after logoff'"
                + " policy, or to block user access in case of uncleaned logoff. This is applicable for automated desktop pools with floating user assignment.", example = "BLOCK_ACCESS")
        private UsedVMPolicy usedVmPolicy;

        /**
         * Primitive with the default false. Nothing here prevents setting it for dedicated
         * assignment.
         */
        @Schema(description = "Indicates whether the desktop pool supports session launch from user specified machines."
                + "Not applicable for dedicated user assignment. Default value is false.", example = "true")
        private boolean allowUsersToChooseMachines;

        /**
         * Primitive with the default false.
         */
        @Schema(description = "Indicates whether multiple sessions are allowed per user in case of Floating User Assignment. Default value is false.", example = "false")
        private boolean allowMultipleSessionsPerUser;

        /**
         * Nullable enum. The AFTER default in the schema is not assigned, and sessionType is not
         * consulted.
         */
        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. <br>Application empty session timeout policy. Default value is AFTER.", example = "AFTER")
        private EmptySessionTimeoutPolicy emptySessionTimeoutPolicy;

        /**
         * Null passes. A present value must be at least 1, so 0 fails with the empty-session
         * message key. The documented default of 1 is not assigned.
         */
        @Schema(description = "Application empty session timeout (in minutes). An empty session (that has no remote-able window) is disconnected after the timeout. This is required if the"
                + " empty_session_timeout_policy set to AFTER. Default value is 1.", example = "5")
        @Min(value = 1, message = "attr.inventory.empty_session_timeout_minutes.min.error")
        private Integer emptySessionTimeoutMinutes;

        /**
         * Nullable enum. Its dependency on sessionType is not checked here.
         */
        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. <br>Application pre-launch session timeout policy. Default value is AFTER.", example = "AFTER")
        private PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy;

        /**
         * The lower bound is 10, not 1: null passes, 9 is rejected and 10 is the smallest accepted
         * value. The documented default of 10 is not assigned.
         */
        @Schema(description = "Application pre-launch session timeout (in minutes). A pre-launch session is disconnected after the timeout. This is required if pre_launch_session_timeout_policy"
                + " is set to AFTER. Default value is 10.", example = "10")
        @Min(value = 10, message = "attr.inventory.pre_launch_session_timeout_minutes.min.error")
        private Integer preLaunchSessionTimeoutMinutes;

        /**
         * Primitive with the default false.
         */
        @Schema(description = "Session timeout policy. Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION with "
                + "default value as false.", example = "true")
        private boolean bypassSessionTimeout;

        /**
         * Primitive with the default false. Per its description, true means logoff and false means
         * disconnect, and this class only stores the flag.
         */
        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. " +
                "<br>Indicates whether the empty application sessions are logged off (true) or disconnected (false) after timeout. Default value is false.", example = "false")
        private boolean logoffAfterTimeout;

        public DiskRefreshPolicy getRefreshOsDiskAfterLogoff()
        {
            return refreshOsDiskAfterLogoff;
        }

        public void setRefreshOsDiskAfterLogoff(DiskRefreshPolicy refreshOsDiskAfterLogoff)
        {
            this.refreshOsDiskAfterLogoff = refreshOsDiskAfterLogoff;
        }

        public Integer getRefreshPeriodDaysForReplicaOsDisk()
        {
            return refreshPeriodDaysForReplicaOsDisk;
        }

        public void setRefreshPeriodDaysForReplicaOsDisk(Integer refreshPeriodDaysForReplicaOsDisk)
        {
            this.refreshPeriodDaysForReplicaOsDisk = refreshPeriodDaysForReplicaOsDisk;
        }

        public DisconnectedSessionTimeoutPolicy getLogOffAfterDisconnect()
        {
            return logOffAfterDisconnect;
        }

        public void setLogOffAfterDisconnectPolicy(DisconnectedSessionTimeoutPolicy logOffAfterDisconnect)
        {
            this.logOffAfterDisconnect = logOffAfterDisconnect;
        }

        public Integer getLogOffAfterDisconnectTimeoutMinutes()
        {
            return logOffAfterDisconnectTimeoutMinutes;
        }

        public void setLogOffAfterDisconnectTimeoutMinutes(Integer logOffAfterDisconnectTimeoutMinutes)
        {
            this.logOffAfterDisconnectTimeoutMinutes = logOffAfterDisconnectTimeoutMinutes;
        }

        public boolean isAllowUsersToResetMachines()
        {
            return allowUsersToResetMachines;
        }

        public void setAllowUsersToResetMachines(boolean allowUsersToResetMachines)
        {
            this.allowUsersToResetMachines = allowUsersToResetMachines;
        }

        public boolean isSessionCollaborationEnabled()
        {
            return sessionCollaborationEnabled;
        }

        public void setSessionCollaborationEnabled(boolean sessionCollaborationEnabled)
        {
            this.sessionCollaborationEnabled = sessionCollaborationEnabled;
        }

        public UsedVMPolicy getUsedVmPolicy()
        {
            return usedVmPolicy;
        }

        public void setUsedVmPolicy(UsedVMPolicy usedVmPolicy)
        {
            this.usedVmPolicy = usedVmPolicy;
        }

        public boolean isAllowUsersToChooseMachines()
        {
            return allowUsersToChooseMachines;
        }

        public void setAllowUsersToChooseMachines(boolean allowUsersToChooseMachines)
        {
            this.allowUsersToChooseMachines = allowUsersToChooseMachines;
        }

        public boolean isAllowMultipleSessionsPerUser()
        {
            return allowMultipleSessionsPerUser;
        }

        public void setAllowMultipleSessionsPerUser(boolean allowMultipleSessionsPerUser)
        {
            this.allowMultipleSessionsPerUser = allowMultipleSessionsPerUser;
        }

        public EmptySessionTimeoutPolicy getEmptySessionTimeoutPolicy()
        {
            return emptySessionTimeoutPolicy;
        }

        public void setEmptySessionTimeoutPolicy(EmptySessionTimeoutPolicy emptySessionTimeoutPolicy)
        {
            this.emptySessionTimeoutPolicy = emptySessionTimeoutPolicy;
        }

        public Integer getEmptySessionTimeoutMinutes()
        {
            return emptySessionTimeoutMinutes;
        }

        public void setEmptySessionTimeoutMinutes(Integer emptySessionTimeoutMinutes)
        {
            this.emptySessionTimeoutMinutes = emptySessionTimeoutMinutes;
        }

        public PreLaunchSessionTimeoutPolicy getPreLaunchSessionTimeoutPolicy()
        {
            return preLaunchSessionTimeoutPolicy;
        }

        public void setPreLaunchSessionTimeoutPolicy(PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy)
        {
            this.preLaunchSessionTimeoutPolicy = preLaunchSessionTimeoutPolicy;
        }

        public Integer getPreLaunchSessionTimeoutMinutes()
        {
            return preLaunchSessionTimeoutMinutes;
        }

        public void setPreLaunchSessionTimeoutMinutes(Integer preLaunchSessionTimeoutMinutes)
        {
            this.preLaunchSessionTimeoutMinutes = preLaunchSessionTimeoutMinutes;
        }

        public boolean isBypassSessionTimeout()
        {
            return bypassSessionTimeout;
        }

        public void setBypassSessionTimeout(boolean bypassSessionTimeout)
        {
            this.bypassSessionTimeout = bypassSessionTimeout;
        }

        public boolean isLogoffAfterTimeout()
        {
            return logoffAfterTimeout;
        }

        public void setLogoffAfterTimeout(boolean logoffAfterTimeout)
        {
            this.logoffAfterTimeout = logoffAfterTimeout;
        }
    }

    @Schema(description = "The Schedules for the machines. This can only be set when the power_policy is set to SCHEDULED", name = "DesktopPowerScheduleUpdateSpec")
    public static class PowerSchedule
    {
        @Schema(description = "Name of the schedule", example = "weekday")
        @NotBlank(message = "attr.inventory.aws.core.workspace.schedule.name.blank")
        private String name;

        /**
         * Only non-blank is checked. A value such as "Asia/Kolkata" is not verified as a real time
         * zone id by this class.
         */
        @Schema(description = "Timezone of the schedule", example = "Asia/Kolkata")
        @NotBlank(message = "attr.inventory.aws.core.workspace.schedule.timezone.blank")
        private String timezone;

        /**
         * Plain strings with no constraint, so misspelled day names, duplicates, null or an empty
         * list all pass validation here.
         */
        @Schema(description = "Days of the week", example = "[\"MONDAY\", \"TUESDAY\"]")
        private List<String> daysOfTheWeek;

        /**
         * Only non-blank is checked. The 24-hour format in the description is not enforced, so
         * "9:30am" passes as well as "09:30".
         */
        @Schema(description = "Machine resume time, This property must contain the time in 24 hours format.", example = "09:30")
        @NotBlank(message = "attr.inventory.aws.core.workspace.schedule.resume_time.blank")
        private String resumeTime;

        /**
         * Same rule as resumeTime. Nothing here compares the suspend time with the resume time, so
         * a suspend time earlier than the resume time passes.
         */
        @Schema(description = "Machine suspend time, This property must contain the time in 24 hours format.", example = "17:30")
        @NotBlank(message = "attr.inventory.aws.core.workspace.schedule.suspend_time.blank")
        private String suspendTime;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getTimezone()
        {
            return timezone;
        }

        public void setTimezone(String timezone)
        {
            this.timezone = timezone;
        }

        /**
         * Returns the stored list itself, so changes through it alter this schedule.
         */
        public List<String> getDaysOfTheWeek()
        {
            return daysOfTheWeek;
        }

        public void setDaysOfTheWeek(List<String> daysOfTheWeek)
        {
            this.daysOfTheWeek = daysOfTheWeek;
        }

        public String getResumeTime()
        {
            return resumeTime;
        }

        public void setResumeTime(String resumeTime)
        {
            this.resumeTime = resumeTime;
        }

        public String getSuspendTime()
        {
            return suspendTime;
        }

        public void setSuspendTime(String suspendTime)
        {
            this.suspendTime = suspendTime;
        }
    }
}
