/*
 * Carries the request body for creating a desktop pool: a top-level bean plus seven static nested
 * beans covering provisioning, pattern naming, specified naming, customization, session behaviour,
 * power schedules and capacity-provider resources. Every class only stores values through getters
 * and setters and holds no logic. Its rules live in Jakarta Bean Validation annotations, which are
 * checked only when a caller runs a validator on the object. The Swagger @Schema metadata shapes
 * the published OpenAPI model. Fields with initializers keep those defaults unless a setter
 * overwrites them, and primitive flags read false when never set. Nested beans marked @Valid are
 * validated only when present, so a null nested object passes.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.utils.ValidationGroups;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Top-level create request. Under the Default validation group only name and type are required.
 * diskType, persistence and capacityProviderId become required only when validation runs with
 * ValidationGroups.V1. Every other constraint here accepts null, and cascaded nested beans are
 * skipped when null. So a request carrying just a valid name and a type passes default-group
 * validation, with the initializers filling enabled, allowUsersToChooseProtocol, powerPolicy and
 * allowedAccessPath.
 */
@Schema(description = "Information required to create a desktop pool.")
public class CPDesktopPoolCreateSpec {
    @Schema(description = "Name of the desktop pool. This property must contain only alphanumerics, underscores and dashes.", example = "ManualPool")
    @Pattern(regexp = "[a-zA-Z0-9_-]{1,64}", message = "attr.inventory.name.pattern.error")
    @NotBlank(message = "attr.inventory.name.blank")
    private String name;

    @Schema(description = "Display name of the desktop pool. If the display name is left blank, it defaults to name.", example = "ManualPool")
    @Size(max = 256, message = "attr.inventory.display_name.size.error")
    private String displayName;

    /**
     * Null passes; a non-null value may hold at most 1024 characters as counted by
     * String.length().
     */
    @Schema(description = "Description of the desktop pool.", example = "Desktop pool description")
    @Size(max = 1024, message = "attr.inventory.description.size.error")
    private String description;

    @Schema(description = "Type of the Desktop Pool.", example = "AUTOMATED")
    @NotNull(message = "attr.inventory.message_type.null")
    private DesktopPoolEnums.DesktopPoolType type;

    @Schema(description = "Disk type of the Desktop Pool.", example = "FULL_CLONE")
    @NotNull(groups = ValidationGroups.V1.class, message = "attr.inventory.message.disk_type.null")
    private DesktopPoolEnums.DiskType diskType;

    @Schema(description = "Persistence of the Desktop Pool.", example = "Persistent")
    @NotNull(groups = ValidationGroups.V1.class, message = "attr.inventory.message.persistence.null")
    private DesktopPoolEnums.Persistence persistence;

    @Schema(description = "ID of the capacity provider", example = "d5dd82ec-a38d-470b-bb47-64149c022d8a")
    @NotNull(groups = ValidationGroups.V1.class, message = "attr.inventory.capacity_provider_id.null")
    private String capacityProviderId;

    /**
     * No annotation is attached, so validation of this bean accepts a null access group for every
     * pool type.
     */
    @Schema(description = "Access groups can organize the entities such as desktop pools in the organization. They can also be used for delegated administration. <br> This property is required for all the pools except for RDS desktop pool, which will be inherited from the corresponding Farm.", example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
    private String accessGroupId;

    /**
     * userAssignment, assignmentMethod and sessionType carry no constraints and no initializers,
     * so each stays null until set. The "Applicable To" conditions in their schema text are
     * documentation only and are not checked by this class.
     */
    @Schema(description = "Applicable To: Automated and Manual Desktop pools. User assignment scheme. This is required for Automated and Manual Desktop Pools.<br>", example = "DEDICATED")
    private DesktopPoolEnums.DesktopPoolUserAssignment userAssignment;

    @Schema(description = "Applicable To: Dedicated desktop pools<br>Assignment method of the machine. ", example = "AUTOMATIC")
    private DesktopPoolEnums.AssignmentMethod assignmentMethod;

    @Schema(description = "Applicable To: Managed desktop pools with default value as DESKTOP.<br> Supported session types for this desktop pool. If this property is set to APPLICATION then this desktop pool can be used for application pool creation. This will be useful when the machines in the pool support application remoting.", example = "DESKTOP")
    private DesktopPoolEnums.DesktopPoolSessionType sessionType;

    /**
     * A primitive initialized to true: a consumer that never calls setEnabled keeps true. There is
     * no null state to tell "not provided" apart from "true".
     */
    @Schema(description = "Indicates whether the desktop pool is enabled for brokering. Default value is true.", example = "true")
    private boolean enabled = true;

    /**
     * Defaults to true like enabled. Being primitive, it cannot be left unset, so any pool that
     * needs it off must receive an explicit false.
     */
    @Schema(description = "Indicates whether the users can choose the protocol. Default value is true. This should be false for the AWS-CORE desktop pools.", example = "true")
    private boolean allowUsersToChooseProtocol = true;

    /**
     * Initialized to ALWAYS_POWERED_ON, but unlike the primitive flags it is an object reference.
     * An explicit setPowerPolicy(null) replaces the default, and the bean then holds null.
     */
    @Schema(description = "Applicable to managed machines with default value as ALWAYS_POWERED_ON. Power policy for the machines in the desktop pool.", example = "ALWAYS_POWERED_ON")
    private DesktopPoolEnums.PowerPolicy powerPolicy = DesktopPoolEnums.PowerPolicy.ALWAYS_POWERED_ON;

    @Valid
    @Schema(description = "The Schedules for the machines. This can only be set when the power_policy is set to SCHEDULED")
    private List<PowerSchedule> powerSchedules;

    /**
     * Null and empty lists both pass. The elements themselves are unconstrained, so a null or
     * blank tag inside the list is accepted by this bean's validation.
     */
    @Schema(description = "List of Connection server restriction tags to which the access to the desktop pool is restricted. If this property is not set it indicates that desktop pool can be accessed from any connection server.", example = "[\"CS1_TAG1\"]")
    private List<String> csRestrictionTags;

    /**
     * The pattern has two alternatives: exactly "/" or a path. For a path, four case-insensitive
     * lookaheads reject CON, PRN, AUX, NUL, COM1-9 or LPT1-9 as the whole value or as a first,
     * last or middle segment. Then zero to three segments of 1-64 characters, each ending in one
     * backslash, plus a final 1-64 character segment allow at most four levels. Segments may not
     * contain quotes, # $ % & ( ) * + , . / : ; < = > ? @ ^ ` { | } ~ or a backslash. So dir1\dir2
     * and CONSOLE pass; \dir1, dir1\\dir2, con, a\lpt3 and a.b fail; null passes.
     */
    @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the desktop pool." +
            "Will be unset if the desktop does not belong to a category." +
            "This property defines valid folder names with a max length of 64 characters and up to 4 subdirectory levels." +
            "The subdirectories can be specified using a backslash, e.g. (dir1\\dir2\\dir3\\dir4). Folder names can't start or" +
            "end with a backslash nor can there be 2 or more backslashes together. Combinations such as" +
            "(\\dir1, dir1\\dir2\\, dir1\\\\\\dir2, dir1\\\\\\\\\\dir2) are invalid. The windows reserved keywords" +
            "(CON, PRN, NUL, AUX, COM1 - COM9, LPT1 - LPT9 etc.) are not allowed in subdirectory names.", example = "dir1")
    @Pattern(regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$", message = "attr.inventory.category_folder_name.pattern.error")
    private String categoryFolderName;

    /**
     * A primitive with no initializer, so it reads false unless set to true. The same holds for
     * pcoipUltraProtocolEnabled and requireStrongAuth.
     */
    @Schema(description = "Client restrictions to be applied to the desktop pool.<br>Default value is false.", example = "false")
    private boolean enableClientRestrictions;

    @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this desktop pool. Default value is false.", example = "false")
    private boolean pcoipUltraProtocolEnabled;

    /**
     * A Set, so a repeated location is stored once. No annotation ties it to categoryFolderName,
     * so this class's validation accepts either one without the other.
     */
    @Schema(description = "Locations of the category folder in the user's OS " +
            "containing a shortcut to the desktop pool. This is required if the category_folder_name is set.", example = "[\"DESKTOP\"]")
    private Set<InventoryEnums.ShortcutLocations> shortcutLocations;

    @Valid
    @Schema(description = "Customization settings for the desktop.")
    private CustomizationSettings customizationSettings;

    @Valid
    @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>Desktop session settings for Automated and Manual desktop pool.")
    private DesktopSessionSettings desktopSessionSettings;

    @Schema(description = "Applicable To: Automated desktop pool. <br>Capacity provider resource settings for Automated desktop pool.")
    private CapacityProviderResourceSettings capacityProviderResourceSettings;

    @Valid
    @Schema(description = "Applicable To: Automated desktop pool. <br>Entities used for provisioning..")
    private ProvisioningSettings provisioningSettings;

    /**
     * Defaults to BOTH. As an object reference it can still be set to null explicitly, which
     * leaves null in the bean.
     */
    @Schema(description = "Indicates path to which this pool allows access.\nDefault value - BOTH.", example = "INTERNAL")
    private InventoryEnums.AccessPath allowedAccessPath = InventoryEnums.AccessPath.BOTH;

    @Schema(description = "Indicates whether this pool requires strong authentication to connect.\nDefault value - false.")
    private boolean requireStrongAuth;


    /**
     * The accessors below are plain field reads and writes with no checks or defaulting. Calling a
     * setter never triggers constraint checks; those run only when a validator is invoked on the
     * bean.
     */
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

    public DesktopPoolEnums.DesktopPoolType getType() {
        return type;
    }

    public void setType(DesktopPoolEnums.DesktopPoolType type) {
        this.type = type;
    }

    public DesktopPoolEnums.DiskType getDiskType() {
        return diskType;
    }

    public void setDiskType(DesktopPoolEnums.DiskType diskType) {
        this.diskType = diskType;
    }

    public DesktopPoolEnums.Persistence getPersistence() {
        return persistence;
    }

    public void setPersistence(DesktopPoolEnums.Persistence persistence) {
        this.persistence = persistence;
    }

    public String getCapacityProviderId() {
        return capacityProviderId;
    }

    public void setCapacityProviderId(String capacityProviderId) {
        this.capacityProviderId = capacityProviderId;
    }

    public String getAccessGroupId() {
        return accessGroupId;
    }

    public void setAccessGroupId(String accessGroupId) {
        this.accessGroupId = accessGroupId;
    }

    public DesktopPoolEnums.DesktopPoolUserAssignment getUserAssignment() {
        return userAssignment;
    }

    public void setUserAssignment(DesktopPoolEnums.DesktopPoolUserAssignment userAssignment) {
        this.userAssignment = userAssignment;
    }

    public DesktopPoolEnums.AssignmentMethod getAssignmentMethod() {
        return assignmentMethod;
    }

    public void setAssignmentMethod(DesktopPoolEnums.AssignmentMethod assignmentMethod) {
        this.assignmentMethod = assignmentMethod;
    }

    public DesktopPoolEnums.DesktopPoolSessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(DesktopPoolEnums.DesktopPoolSessionType sessionType) {
        this.sessionType = sessionType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAllowUsersToChooseProtocol() {
        return allowUsersToChooseProtocol;
    }

    public void setAllowUsersToChooseProtocol(boolean allowUsersToChooseProtocol) {
        this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
    }

    public DesktopPoolEnums.PowerPolicy getPowerPolicy() {
        return powerPolicy;
    }

    public void setPowerPolicy(DesktopPoolEnums.PowerPolicy powerPolicy) {
        this.powerPolicy = powerPolicy;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference show up in
     * this spec. The setter likewise keeps the caller's list rather than copying it.
     */
    public List<PowerSchedule> getPowerSchedules() {
        return powerSchedules;
    }

    public void setPowerSchedules(List<PowerSchedule> powerSchedules) {
        this.powerSchedules = powerSchedules;
    }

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

    public boolean isEnableClientRestrictions() {
        return enableClientRestrictions;
    }

    public void setEnableClientRestrictions(boolean enableClientRestrictions) {
        this.enableClientRestrictions = enableClientRestrictions;
    }

    public boolean isPcoipUltraProtocolEnabled() {
        return pcoipUltraProtocolEnabled;
    }

    public void setPcoipUltraProtocolEnabled(boolean pcoipUltraProtocolEnabled) {
        this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
    }

    public Set<InventoryEnums.ShortcutLocations> getShortcutLocations() {
        return shortcutLocations;
    }

    public void setShortcutLocations(Set<InventoryEnums.ShortcutLocations> shortcutLocations) {
        this.shortcutLocations = shortcutLocations;
    }

    public CustomizationSettings getCustomizationSettings() {
        return customizationSettings;
    }

    public void setCustomizationSettings(CustomizationSettings customizationSettings) {
        this.customizationSettings = customizationSettings;
    }

    public DesktopSessionSettings getDesktopSessionSettings() {
        return desktopSessionSettings;
    }

    public void setDesktopSessionSettings(DesktopSessionSettings desktopSessionSettings) {
        this.desktopSessionSettings = desktopSessionSettings;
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

    public InventoryEnums.AccessPath getAllowedAccessPath() {
        return allowedAccessPath;
    }

    public void setAllowedAccessPath(InventoryEnums.AccessPath allowedAccessPath) {
        this.allowedAccessPath = allowedAccessPath;
    }

    public boolean isRequireStrongAuth() {
        return requireStrongAuth;
    }

    public void setRequireStrongAuth(boolean requireStrongAuth) {
        this.requireStrongAuth = requireStrongAuth;
    }

    /**
     * Holds the provisioning switches and the chosen naming scheme, and is published in the schema
     * as DesktopProvisioningSettingsCreateSpec rather than under its Java name. Both boolean
     * switches start true, and namingMethod has no default. The two naming beans are independent
     * fields: no annotation requires the one matching namingMethod or forbids supplying both.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>Capacity provider provisioning settings for Automated desktop pool.", name = "DesktopProvisioningSettingsCreateSpec")
    public static class ProvisioningSettings {

        @Schema(description = "Applicable for Automated pools only with default value as true.", example = "true")
        private boolean stopProvisioningOnError = true;

        @Schema(description = "Applicable To: Automated desktop pools with default value as true.<br>Indicates whether provisioning is enabled.<br>", example = "true")
        private boolean enableProvisioning = true;

        @Schema(description = "Applicable To: Automated desktop pool.<br>Naming method for the desktop pool. This is required for Automated desktop pools.", example = "PATTERN")
        private DesktopPoolEnums.DesktopPoolNamingMethod namingMethod;

        @Valid
        @Schema(description = "Applicable to : Automated desktop pools. <br> Specifies the naming scheme for the automated desktop pool. <br> This property is required if naming_method is set to PATTERN.")
        private DesktopNamePatternSettings desktopNamePatternSettings;

        @Valid
        @Schema(description = "Applicable to : Automated desktop pools. <br> Specifies the naming scheme for the automated desktop pool. <br> This property is required if naming_method is set to SPECIFIED.")
        private DesktopSpecifiedNamingSettings specificNamingSettings;

        public boolean isStopProvisioningOnError() {
            return stopProvisioningOnError;
        }

        public void setStopProvisioningOnError(boolean stopProvisioningOnError) {
            this.stopProvisioningOnError = stopProvisioningOnError;
        }

        public boolean isEnableProvisioning() {
            return enableProvisioning;
        }

        public void setEnableProvisioning(boolean enableProvisioning) {
            this.enableProvisioning = enableProvisioning;
        }

        public DesktopPoolEnums.DesktopPoolNamingMethod getNamingMethod() {
            return namingMethod;
        }

        public void setNamingMethod(DesktopPoolEnums.DesktopPoolNamingMethod namingMethod) {
            this.namingMethod = namingMethod;
        }

        public DesktopNamePatternSettings getDesktopNamePatternSettings() {
            return desktopNamePatternSettings;
        }

        public void setDesktopNamePatternSettings(DesktopNamePatternSettings machineNamePatternSettings) {
            desktopNamePatternSettings = machineNamePatternSettings;
        }

        public DesktopSpecifiedNamingSettings getSpecificNamingSettings() {
            return specificNamingSettings;
        }

        public void setSpecificNamingSettings(DesktopSpecifiedNamingSettings specificNamingSettings) {
            this.specificNamingSettings = specificNamingSettings;
        }
    }

    @Schema(description = "Applicable To: Automated desktop pool. <br>Naming pattern settings for Automated desktop pool.", name = "DesktopNamePatternSettingsCreateSpec")
    public static class DesktopNamePatternSettings {

        @Schema(description = "Machines will be named according to the specified naming pattern.<br> By default, view manager appends a unique number to the specified pattern to provide a unique name for each virtual machine. To place this unique number elsewhere in the pattern, use '{n}'. (For example: vm-{n}-sales.) The unique number can also be made a fixed length. (For example: vm-{n:fixed=3}-sales will name VMs from vm-001-sales to vm-999-sales). <br>Machine names are constrained to a maximum size of 15 characters including the unique number. Therefore, care must be taken when choosing a pattern. If the maximum desktop size is 9 machines, the pattern must be at most 14 characters. For 99 machines, 13 characters, for 999 machines, 12 characters. For 9999 machines, 11 characters. If using a fixed size token, use a maximum of 14 characters for \"n=1\", 13 characters for \"n=2\", 12 characters for \"n=3\", and 11 characters for \"n=4\".<br>If {n} is specified with no size, a size of 2 is automatically used and if no {} is specified, {n=2} is automatically appended to the end of the pattern.", required = true, example = "vm-{n}-sales")
        private String namingPattern;

        /**
         * Defaults to UP_FRONT; as an object reference it becomes null if explicitly set so.
         */
        @Schema(description = "Determines when the machines are provisioned. <br> Default value is UP_FRONT", example = "UP_FRONT")
        private DesktopPoolEnums.DesktopPoolProvisioningTime provisioningTime = DesktopPoolEnums.DesktopPoolProvisioningTime.UP_FRONT;

        @Schema(description = "Maximum number of machines in the desktop pool. <br> Default value is 1.", example = "100")
        @Min(value = 1, message = "attr.inventory.max_number_of_machines.min.error")
        private int maxNumberOfMachines = 1;

        /**
         * Zero is allowed here, unlike the other two counts; -1 is rejected.
         */
        @Schema(description = "This is applicable if provisioning_time is set to ON_DEMAND with default value of 0. <br>", example = "10")
        @Min(value = 0, message = "attr.inventory.min_number_of_machines.min.error")
        private int minNumberOfMachines = 0;

        @Schema(description = "Number of spare powered on machines. <br> Default value is 1.", example = "10")
        @Min(value = 1, message = "attr.inventory.number_of_spare_machines.min.error")
        private int numberOfSpareMachines = 1;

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

        public int getMaxNumberOfMachines() {
            return maxNumberOfMachines;
        }

        public void setMaxNumberOfMachines(int maxNumberOfMachines) {
            this.maxNumberOfMachines = maxNumberOfMachines;
        }

        public int getMinNumberOfMachines() {
            return minNumberOfMachines;
        }

        public void setMinNumberOfMachines(int minNumberOfMachines) {
            this.minNumberOfMachines = minNumberOfMachines;
        }

        public int getNumberOfSpareMachines() {
            return numberOfSpareMachines;
        }

        public void setNumberOfSpareMachines(int numberOfSpareMachines) {
            this.numberOfSpareMachines = numberOfSpareMachines;
        }

    }

    /**
     * Naming for pools whose machines receive explicitly listed names, published in the schema as
     * DesktopSpecifiedNamingSettingsCreateSpec.
     */
    @Schema(description = "Applicable To: Automated Desktop Pool. <br>Settings related to specified naming of machines for Automated desktop pool.", name = "DesktopSpecifiedNamingSettingsCreateSpec")
    public static class DesktopSpecifiedNamingSettings {

        @Schema(description = "Allows virtual machines to be customized manually before users can log in and access them. This mode must be exited manually. <br> Default value is false.", example = "false")
        private boolean startMachinesInMaintenanceMode;

        /**
         * Bean validation checks only the lower bound of 1, and the initializer already meets it.
         * The relation to the size of specifiedNames described in the schema is not expressed by
         * any annotation in this class.
         */
        @Schema(description = "Number of unassigned machines kept powered on. This property must be lesser than or equal to the number of specified names.<br> Default value is 1.", example = "1")
        @Min(value = 1, message = "attr.inventory.num_unassigned_machines_kept_powered_on.min.error")
        private int numUnassignedMachinesKeptPoweredOn = 1;

        @Schema(description = "Specified names for the machines.")
        List<MachineSpecifiedName> specifiedNames;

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

    /**
     * Domain-join and script settings. Whenever this object is present, customizationType and
     * domainAccountId must be non-null. The dependency of sysprepCustomizationSpecId on SYS_PREP
     * exists only in the schema text.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>Customization settings for Automated desktop pool.", name = "DesktopCustomizationSettingsCreateSpec")
    public static class CustomizationSettings {

        @Schema(description = "Type of customization to use.", example = "SYS_PREP")
        @NotNull(message = "attr.inventory.customization_type.null")
        private DesktopPoolEnums.DesktopPoolCustomizationType customizationType;

        @Schema(description = "This is required when customization_type is set as SYS_PREP.<br>Customization specification to use when Sysprep customization is requested.", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String sysprepCustomizationSpecId;

        @Schema(description = "Compute profile to used.", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String computeProfileId;

        /**
         * Script names and their parameter strings are independent, unconstrained text. Parameters
         * are kept as one string, such as "p1 p2 p3", and nothing here splits them into separate
         * arguments.
         */
        @Schema(description = "Power off script. Run a customization script on  machines before they are powered off. Provide the path to the script on the parent machine.", example = "poweroff_script")
        private String powerOffScriptName;

        @Schema(description = "Power off script parameters.", example = "p1 p2 p3")
        private String powerOffScriptParameters;

        @Schema(description = "Post synchronization script. Run a customization script on machines after they are created or recovered or a new image is pushed. Provide the path to the script on the parent machine.", example = "postsync_script")
        private String postSynchronizationScriptName;

        @Schema(description = "Post synchronization script parameters.", example = "p1 p2 p3")
        private String postSynchronizationScriptParameters;

        @Schema(description = "Applicable To: Automated desktop pools with default value as false.<br>Indicates whether to allow the use of existing AD computer accounts when the VM names of newly created clones match the existing computer account names. <br>", example = "false")
        private boolean reusePreExistingAccounts;

        @Schema(description = "Applicable To : Full clone desktop pools.<br>This is required for full clone desktop pools. <br>Full Clone Active Directory container for ClonePrep and SysPrep respectively.", example = "CN=Computers")
        private String adContainerRDN;

        /**
         * At most 256 characters when non-null; null passes.
         */
        @Schema(description = "Applicable To: Automated desktop pools.<br>Name of the AD Site.", example = "Default-First-Site-Name")
        @Size(max = 256, message = "attr.inventory.display_name.size.error")
        private String adSiteName;

        @Schema(description = "Applicable To :Automated desktop pools.<br> This is required for automated desktop pools.<br>This is the administrator which will add the machines to its domain upon creation.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        @NotNull(message = "attr.inventory.domain_account_id.null")
        private String domainAccountId;

        public DesktopPoolEnums.DesktopPoolCustomizationType getCustomizationType() {
            return customizationType;
        }

        public void setCustomizationType(DesktopPoolEnums.DesktopPoolCustomizationType customizationType) {
            this.customizationType = customizationType;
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

        public String getAdContainerRDN() {
            return adContainerRDN;
        }

        public void setAdContainerRDN(String adContainerRDN) {
            this.adContainerRDN = adContainerRDN;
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

        public boolean isReusePreExistingAccounts() {
            return reusePreExistingAccounts;
        }

        public void setReusePreExistingAccounts(boolean reusePreExistingAccounts) {
            this.reusePreExistingAccounts = reusePreExistingAccounts;
        }

    }

    @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>Desktop session settings for Automated and Manual desktop pool.", name = "DesktopSessionSettingsCreateSpec")
    public static class DesktopSessionSettings {

        /**
         * Defaults to NEVER; the related day count below stays null unless set.
         */
        @Schema(description = "Indicates whether and when to refresh the OS disks. Applicable To: dedicated desktop pools with default value as NEVER.", example = "NEVER")
        private DesktopPoolEnums.DiskRefreshPolicy refreshOsDiskAfterLogoff = DesktopPoolEnums.DiskRefreshPolicy.NEVER;

        @Schema(description = "Regular interval at which to refresh the OS disk. This is required if when refresh_os_disk_after_logoff set to EVERY.", example = "20")
        @Min(value = 1, message = "attr.inventory.refresh_period_days_for_replica_os_disk.min.error")
        private Integer refreshPeriodDaysForReplicaOsDisk;

        @Schema(description = "Log-off policy after disconnected session. Default value is NEVER.", example = "NEVER")
        private InventoryEnums.DisconnectedSessionTimeoutPolicy logOffAfterDisconnectPolicy = InventoryEnums.DisconnectedSessionTimeoutPolicy.NEVER;

        @Schema(description = "Disconnected sessions timeout (in minutes). This is required if logOff_after_disconnect is set to AFTER.<br>", example = "5")
        @Min(value = 1, message = "attr.inventory.disconnected_session_timeout_minutes.min.error")
        private Integer logOffAfterDisconnectTimeoutMinutes;

        @Schema(description = "Indicates whether the user can be allowed to reset or restart their machines. Default value is false.", example = "false")
        private boolean allowUsersToResetMachines;

        @Schema(description = "Applicable To: Automated and Manual pools with default value of false. <br> Enable session collaboration feature. Session collaboration allows a user to share their remote session with other users. BLAST must be configured as a supported protocol ", example = "false")
        private boolean sessionCollaborationEnabled;

        /**
         * No initializer and no constraint, so the policy is null until a setter assigns one.
         */
        @Schema(description = "Specifies the cleanup action to be taken in the event of not cleanly logged off for VMs within a pool that is configured with either a 'Refresh machine after logoff' or 'Delete machine after logoff' policy, or to block user access in case of uncleaned logoff. This is applicable for automated desktop pools with floating user assignment.", example = "BLOCK_ACCESS")
        private DesktopPoolEnums.UsedVMPolicy usedVmPolicy;

        @Schema(description = "Indicates whether the desktop pool supports session launch from user specified machines." +
                "Not applicable for dedicated user assignment. Default value is false.", example = "true")
        private boolean allowUsersToChooseMachines;

        @Schema(description = "Indicates whether multiple sessions are allowed per user in case of Floating User Assignment. Default value is false.", example = "false")
        private boolean allowMultipleSessionsPerUser;

        /**
         * Neither this policy nor preLaunchSessionTimeoutPolicy has an initializer, and
         * emptySessionTimeoutMinutes has none either. All three are null until set, even though
         * the schema documents AFTER and 1 as defaults; this bean does not assign those values.
         */
        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. <br>Application empty session timeout policy. Default value is AFTER.", example = "AFTER")
        private InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy;

        @Schema(description = "Application empty session timeout (in minutes). " +
                "An empty session (that has no remote-able window) is disconnected after the timeout. " +
                "This is required if the empty_session_timeout_policy set to AFTER. Default value is 1.", example = "5")
        @Min(value = 1, message = "attr.inventory.empty_session_timeout_minutes.min.error")
        private Integer emptySessionTimeoutMinutes;

        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. <br>Application pre-launch session timeout policy. Default value is AFTER.", example = "AFTER")
        private InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy;

        /**
         * Its lower bound is 10 minutes, not 1 as for the other timeouts: 9 fails, 10 passes, and
         * null passes.
         */
        @Schema(description = "Application pre-launch session timeout (in minutes). " +
                "A pre-launch session is disconnected after the timeout. " +
                "This is required if pre_launch_session_timeout_policy is set to AFTER. Default value is 10.", example = "10")
        @Min(value = 10, message = "attr.inventory.pre_launch_session_timeout_minutes.min.error")
        private Integer preLaunchSessionTimeoutMinutes;

        @Schema(description = "Session timeout policy. Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION with default value as false.", example = "true")
        private boolean bypassSessionTimeout;

        /**
         * Both this flag and bypassSessionTimeout are primitives without initializers, so they
         * read false unless set. No annotation limits them to APPLICATION session types.
         */
        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. <br>Indicates whether the empty application sessions are logged off (true) or disconnected (false) after timeout. Default value is false.", example = "false")
        private boolean logoffAfterTimeout;

        public DesktopPoolEnums.DiskRefreshPolicy getRefreshOsDiskAfterLogoff() {
            return refreshOsDiskAfterLogoff;
        }

        public void setRefreshOsDiskAfterLogoff(DesktopPoolEnums.DiskRefreshPolicy refreshOsDiskAfterLogoff) {
            this.refreshOsDiskAfterLogoff = refreshOsDiskAfterLogoff;
        }

        public Integer getRefreshPeriodDaysForReplicaOsDisk() {
            return refreshPeriodDaysForReplicaOsDisk;
        }

        public void setRefreshPeriodDaysForReplicaOsDisk(Integer refreshPeriodDaysForReplicaOsDisk) {
            this.refreshPeriodDaysForReplicaOsDisk = refreshPeriodDaysForReplicaOsDisk;
        }

        public InventoryEnums.DisconnectedSessionTimeoutPolicy getLogOffAfterDisconnectPolicy() {
            return logOffAfterDisconnectPolicy;
        }

        public void setLogOffAfterDisconnectPolicy(InventoryEnums.DisconnectedSessionTimeoutPolicy logOffAfterDisconnectPolicy) {
            this.logOffAfterDisconnectPolicy = logOffAfterDisconnectPolicy;
        }

        public Integer getLogOffAfterDisconnectTimeoutMinutes() {
            return logOffAfterDisconnectTimeoutMinutes;
        }

        public void setLogOffAfterDisconnectTimeoutMinutes(Integer logOffAfterDisconnectTimeoutMinutes) {
            this.logOffAfterDisconnectTimeoutMinutes = logOffAfterDisconnectTimeoutMinutes;
        }

        public boolean isAllowUsersToResetMachines() {
            return allowUsersToResetMachines;
        }

        public void setAllowUsersToResetMachines(boolean allowUsersToResetMachines) {
            this.allowUsersToResetMachines = allowUsersToResetMachines;
        }

        public boolean isSessionCollaborationEnabled() {
            return sessionCollaborationEnabled;
        }

        public void setSessionCollaborationEnabled(boolean sessionCollaborationEnabled) {
            this.sessionCollaborationEnabled = sessionCollaborationEnabled;
        }

        public DesktopPoolEnums.UsedVMPolicy getUsedVmPolicy() {
            return usedVmPolicy;
        }

        public void setUsedVmPolicy(DesktopPoolEnums.UsedVMPolicy usedVmPolicy) {
            this.usedVmPolicy = usedVmPolicy;
        }

        public boolean isAllowUsersToChooseMachines() {
            return allowUsersToChooseMachines;
        }

        public void setAllowUsersToChooseMachines(boolean allowUsersToChooseMachines) {
            this.allowUsersToChooseMachines = allowUsersToChooseMachines;
        }

        public boolean isAllowMultipleSessionsPerUser() {
            return allowMultipleSessionsPerUser;
        }

        public void setAllowMultipleSessionsPerUser(boolean allowMultipleSessionsPerUser) {
            this.allowMultipleSessionsPerUser = allowMultipleSessionsPerUser;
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

        public boolean isBypassSessionTimeout() {
            return bypassSessionTimeout;
        }

        public void setBypassSessionTimeout(boolean bypassSessionTimeout) {
            this.bypassSessionTimeout = bypassSessionTimeout;
        }

        public boolean isLogoffAfterTimeout() {
            return logoffAfterTimeout;
        }

        public void setLogoffAfterTimeout(boolean logoffAfterTimeout) {
            this.logoffAfterTimeout = logoffAfterTimeout;
        }
    }

    @Schema(description = "The Schedules for the machines. This can only be set when the power_policy is set to SCHEDULED", name = "DesktopPowerScheduleCreateSpec")
    public static class PowerSchedule {
        @Schema(description = "Name of the schedule", example = "weekday")
        @NotBlank(message = "attr.inventory.power.schedule.name.blank")
        private String name;

        @Schema(description = "Timezone of the schedule", example = "Asia/Kolkata")
        @NotBlank(message = "attr.inventory.power.schedule.timezone.blank")
        private String timezone;

        /**
         * Free-form strings with no constraint: null, empty, repeated or unrecognised day names
         * all pass, and the list keeps the order it was given.
         */
        @Schema(description = "Days of the week", example = "[\"MONDAY\", \"TUESDAY\"]")
        private List<String> daysOfTheWeek;

        @Schema(description = "Machine resume time, This property must contain the time in 24 hours format.", example = "09:30")
        @NotBlank(message = "attr.inventory.power.schedule.resume_time.blank")
        private String resumeTime;

        @Schema(description = "Machine suspend time, This property must contain the time in 24 hours format.", example = "17:30")
        @NotBlank(message = "attr.inventory.power.schedule.suspend_time.blank")
        private String suspendTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public List<String> getDaysOfTheWeek() {
            return daysOfTheWeek;
        }

        public void setDaysOfTheWeek(List<String> daysOfTheWeek) {
            this.daysOfTheWeek = daysOfTheWeek;
        }

        public String getResumeTime() {
            return resumeTime;
        }

        public void setResumeTime(String resumeTime) {
            this.resumeTime = resumeTime;
        }

        public String getSuspendTime() {
            return suspendTime;
        }

        public void setSuspendTime(String suspendTime) {
            this.suspendTime = suspendTime;
        }
    }

    /**
     * Placement identifiers for cloned machines. No field here has a constraint, so every value,
     * including those the schema marks as conditionally required, is accepted as given.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>Capacity provider resource settings for Automated desktop pool.", name = "DesktopCapacityProviderResourceSettingsCreateSpec")
    public static class CapacityProviderResourceSettings {

        @Schema(description = "Folder where the machines are deployed to.", example = "group-v1")
        private String folderId;

        @Schema(description = "Resource pool to deploy the machines.", example = "resgroup-1")
        private String resourcePoolId;

        @Schema(description = "This property can be set only when type is set to AUTOMATED.", example = "0a950b74-5175-4a4a-b73e-bb323562ba34")
        private String imageId;

        @Schema(description = "This property can be set only when type is set to AUTOMATED.", example = "80ba9ed8-f8b7-43c8-ae3c-4c14bc5b230e")
        private String imageSnapshotId;

        @Schema(description = "Applicable To: Automated desktop pools with default value as false.<br>Indicates whether to use parent network or different network", example = "false")
        private boolean useParentImageNetwork;

        @Schema(description = "Datastore to store the machines", example = "datastore-1")
        private String cloneDatastoreId;

        /**
         * The schema ties replicaDiskDatastoreId and replicaDiskDatastorePolicyId to this flag
         * being true. This class treats the flag and those fields as independent and checks
         * neither.
         */
        @Schema(description = "Indicates whether to use separate datastores for replica and OS disks. <br> Default value is false.", example = "false")
        private boolean useSeparateDatastoresReplicaAndOsDisks;

        @Schema(description = "Datastore to store replica disks. <br> This property is required if use_separate_datastores_replica_and_os_disks is set to true. <br>", example = "datastore-1")
        private String replicaDiskDatastoreId;

        @Schema(description = "Datastore to store policy id foe the clone disks.", example = "policy-1")
        private String cloneDiskDatastorePolicyId;

        @Schema(description = "Datastore to store policy id foe the replicate disks. <br> This property is required if use_separate_datastores_replica_and_os_disks is set to true. <br>", example = "policy-2")
        private String replicaDiskDatastorePolicyId;

        @Schema(description = "Indicates whether to use CBRC. <br> Default value is false.", example = "false")
        private boolean enableCbrc;

        /**
         * A free-form string map. The example shows a network_id key, but no key is required or
         * checked. The getter returns the stored map itself and the setter keeps the caller's map,
         * so a change made through either reference shows up in this spec.
         */
        @Schema(description = "Indicates the network attributes like network_id", example = "network_id:c9896e51-48a2-4d82-ae9e-a0246981b473")
        private Map<String, String> networkAttributes;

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

        public Map<String, String> getNetworkAttributes() {
            return networkAttributes;
        }

        public void setNetworkAttributes(Map<String, String> networkAttributes) {
            this.networkAttributes = networkAttributes;
        }

    }
}
