/*
 * Request body model for creating a desktop pool: Jackson binds the JSON into this top-level
 * object and its nested static settings classes, Bean Validation annotations check names, lengths
 * and numeric ranges, and @Schema annotations describe each property for the generated OpenAPI
 * document. The top-level object holds scalar pool options plus optional nested settings objects,
 * and fields marked @Valid carry validation down into those objects and list elements whenever
 * they are non-null. Fields marked @JsonIgnore are never read from or written to JSON; they keep
 * their Java defaults until server code fills them through their setters. Primitive booleans and
 * ints fall back to fixed defaults when a property is omitted, while wrapper types stay null, so
 * readers must treat null as "not given". Every accessor returns or stores the reference it holds,
 * with no copying and no checks of its own.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.dal.DALObjectStore;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Information required to create a desktop pool.
 */
@Schema(description = "Information required to create a desktop pool.")
public class DesktopPoolCreateSpec {

    /**
     * Name of the Desktop Pool.
     */
    @Schema(description = "Name of the desktop pool. This property must contain only alphanumerics, underscores and dashes.",
            required = true,
            example = "ManualPool")
    @Pattern(
        regexp = "[a-zA-Z0-9_-]{1,64}",
        message = "attr.inventory.name.pattern.error")
    @NotBlank(
            message = "attr.inventory.name.blank")            
    private String name;

    /**
     * Display Name of the Desktop Pool and defauts to name if left blank.
     */
    @Schema(description = "Display name of the desktop pool. If the display name is left blank, it defaults to name.",
            example = "ManualPool")
    @Size(
        max = 256,
        message = "attr.inventory.display_name.size.error")            
    private String displayName;

    /**
     * Access groups can organize the entities such as pool in the organization. They can also be used for delegated administration.
     */
    @Schema(description = "Access groups can organize the entities such as desktop pools in the organization. They can also be used for delegated administration. <br> " +
            "This property is required for all the pools except for RDS desktop pool, which will be inherited from the corresponding Farm.",
            example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
    private String accessGroupId;

    /**
     * Indicates whether user assignment is automatic.
     */
    @Schema(description = "Automatic assignment of a user the first time they access the machine.<br>" +
            "This property is applicable if user_assignment is set to DEDICATED with default value as true.<br>",
            example = "true")
    private Boolean automaticUserAssignment;

    /**
     * Indicates whether a single machine can be assigned to multiple users.
     */
    @Schema(description = "Applicable To: Dedicated manual and automated desktop pools with manual user assignment with default value as false.<br>" +
            "Whether assignment of multiple users to a single machine is allowed.<br>" +
            "If this is true then automatic_user_assignment should be false. <br>",
            example = "false")
    private Boolean allowMultipleUserAssignments;

    /**
     * Indicates whether the RDS desktop pool is cloud brokered.
     */
    @Schema(description = "Applicable To: RDS Desktop Pools with default value as false.",
            example = "false")
    private Boolean cloudBrokered;

    /**
     * Description of the Desktop Pool.
     */
    @Schema(description = "Description of the desktop pool.",
            example = "Desktop pool description")
    @Size(
        max = 1024,
        message = "attr.inventory.description.size.error")
    private String description;

    /**
     * Indicates whether the desktop pool is brokering-enabled.
     */
    @Schema(description = "Indicates whether the desktop pool is enabled for brokering. Default value is true.",
            example = "true")
            private boolean enabled = true;

    /**
     * Id of the farm.
     */
    @Schema(description = "Applicable To: RDS Desktop pool.<br>" +
            "Farm is needed to create RDS desktop pool. This is required for RDS desktop pools." +
            "This Farm must not already be associated with another RDS desktop.",
            example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String farmId;

    /**
     * CS restriction tags.
     */
    @Schema(description = "List of Connection server restriction tags to which the access to the desktop pool is restricted. " +
            "If this property is not set it indicates that desktop pool can be accessed from any connection server.",
            example = "[\"CS1_TAG1\"]")
    private List<String> csRestrictionTags;

    /**
     * Category Folder name.
     */
    @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the desktop pool." +
            "Will be unset if the desktop does not belong to a category." +
            "This property defines valid folder names with a max length of 64 characters and up to 4 subdirectory levels." +
            "The subdirectories can be specified using a backslash, e.g. (dir1\\dir2\\dir3\\dir4). " +
            "Folder names can't start or" +
            "end with a backslash nor can there be 2 or more backslashes together. " +
            "Combinations such as" +
            "(\\dir1, dir1\\dir2\\, dir1\\\\\\dir2, dir1\\\\\\\\\\dir2) are invalid. " +
            "The windows reserved keywords" +
            "(CON, PRN, NUL, AUX, COM1 - COM9, LPT1 - LPT9 etc.) are not allowed in subdirectory names.",
            example = "dir1")
    @Pattern(
       regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)" +
       "(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)" +
       "(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|" +
       ".*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$",
       message = "attr.inventory.category_folder_name.pattern.error")
    private String categoryFolderName;

    /**
     * Indicates whether client restrictions should be enabled for the desktop pool.
     */
    @Schema(description = "Client restrictions to be applied to the desktop pool.<br>Default value is false.",
            example = "false")
            private boolean enableClientRestrictions;

    /**
     * Indicates whether provisioning is enabled.
     */
    @Schema(description = "Applicable To: Automated desktop pools with default value as true.<br>" +
            "Indicates whether provisioning is enabled.<br>",
            example = "true")
    private Boolean enableProvisioning;

    /**
     * List of shortcut locations.
     */
    @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop pool. This is required if the " +
                          "category_folder_name is set.",
            example ="[\"DESKTOP\"]")
    private Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2;

    /**
     * Indicates whether users can open multiple sessions to the same RDS desktop pool.
     */
    @Schema(description = "Applicable To: RDS desktop pools with default value as false.<br>" +
            "Indicates whether multiple sessions are allowed per user for this pool." +
            "For other desktop pools, allow_multiple_sessions_per_user from session_settings will be applicable. <br>",
            example = "false")
    private Boolean allowRdsPoolMultiSessionPerUser;

    /**
     * Desktop Session Type for this pool.
     */
    @Schema(description = "Applicable To: Managed desktop pools with default value as DESKTOP.<br> " +
            "Supported session types for this desktop pool. If this property is set to APPLICATION then this desktop pool can be used for " +
            "application pool creation. This will be useful when the machines in the pool support application remoting.",
            example = "DESKTOP")
    private DesktopPoolEnums.DesktopPoolSessionType sessionType;

    /**
     * Indicates whether Horizon Cloud Services has control over the desktop.
     */
    @Schema(description = "Indicates whether this desktop is managed by Horizon Cloud Services. This can be set to "
            + "false only when cloud_assigned is set to false.<br>" +
            "Default value is false. <br>" +
            "This property cannot be set to true, if any of the conditions are satisfied: <br>" +
            "user is provided.<br>" +
            "enabled is false.<br>" +
            "supported_session_type is not DESKTOP.<br>" +
            "global_entitlement is set.<br>"+
            "user_assignment is DEDICATED and automatic_user_assignment is false. <br>" +
            "Local entitlements are configured. <br>" +
            "Any of the machines in the pool have users assigned. <br>" +
            "cs_restriction_tags is not set. <br>" +
            "Desktop pool type is MANUAL.",
            example = "false")
    private boolean cloudManaged;

    /**
     * Indicates whether the Desktop Pool has been assigned to a Workspace on Horizon Cloud Services.
     */
    @Schema(description = "Indicates whether this desktop is assigned to a workspace in Horizon Cloud Services.<br>" +
            "This can be set to true from cloud session only and only when cloud_managed is set to true.<br>" +
            "Default value is false. <br>",
            example = "false")
    private boolean cloudAssigned;

    /**
     * Indicates whether Desktop Pool should display assigned machine hostname to users.
     */
    @Schema(description = "Applicable To: Dedicated desktop pools with default value as false.<br>Indicates whether users should see the hostname of "
            + "the machine assigned to them instead of display_name when they connect using Horizon Client. If no machine is assigned to the "
            + "user then \"display_name (No machine assigned)\" will be displayed in the client.<br>",
            example = "false")
    private boolean displayAssignedMachineName;

    /**
     * Indicates whether Desktop Pool should display machine aliases to users.
     */
    @Schema(description = "Applicable To: Dedicated desktop pools with default value as false.<br> If no machine is assigned to the user then "
            + "\"displayName No machine assigned)\" will be displayed in the Horizon client. If "
            + "both display_assigned_machine_name and this property is set to true, machine alias of the assigned machine is displayed if the "
            + "user has machine alias set. Otherwise hostname will be displayed.",
            example = "false")
    private boolean displayMachineAlias;

    /**
     * List of machines to add during creation, supported for manual pools.
     */
    @Schema(description = "Applicable To: Manual desktop pools. <br>List of machines to add to this desktop pool during creation.")
    List<String> machines;

    /**
     * The method used to name desktops of an automated pool.
     */
    @Schema(description = "Applicable To: Automated desktop pool.<br>" +
                          "Naming method for the desktop pool. This is required for Automated desktop pools.",
            example ="SPECIFIED")
    private DesktopPoolEnums.DesktopPoolNamingMethod namingMethod;

    /**
     * The type of DesktopPool.
     */
    @Schema(description = "Type of the Desktop Pool.",
            required = true,
            example = "AUTOMATED")
    @NotNull(
            message = "attr.inventory.message_type.null"
            )
    private DesktopPoolEnums.DesktopPoolType type;

    /**
     * User assignment scheme for this DesktopPool.
     */
    @Schema(description = "Applicable To: Automated and Manual Desktop pools. User assignment scheme. This is required for Automated and Manual Desktop Pools.<br>",
            example = "DEDICATED")
    private DesktopPoolEnums.DesktopPoolUserAssignment userAssignment;

    /**
     * vCenter ID for this DesktopPool.
     */
    @Schema(description = "ID of the virtual center server. <br>" +
                          "This is required for all desktop pool except Unmanaged Manual and RDS desktop pool. <br>",
            example = "f148f3e8-db0e-4abb-9c33-7e5205ccd360")
    private String vcenterId;

    /**
     * Indicates whether VM creation stops once an error is encountered.
     */
    @Schema(description = "Applicable for Automated pools only with default value as true.",
            example = "true")
    private Boolean stopProvisioningOnError;

    /**
     * Source of the Machines in this DesktopPool.
     */
    @Schema(description = "Applicable To: Manual and Automated desktop pools.<br>" +
                          "Source of the Machines in this Desktop Pool. This is required for Manual and Automated desktop pools.<br>",
            example = "INSTANT_CLONE")
    private DesktopPoolEnums.DesktopPoolSource source;

    /**
     * TPS Scope for this DesktopPool.
     */
    @Schema(description = "Applicable To: Managed Manual and Automated desktop pools with default value as VM.<br>Transparent page sharing scope for " +
            "this Desktop Pool.",
            example = "VM")
    private DesktopPoolEnums.DesktopPoolTransparentPageSharingScope transparentPageSharingScope;

    /**
     * Network interface card settings for machines provisioned for this desktop.
     */
    @Schema(description = "Network interface card settings for machines provisioned for this desktop.")
    @Valid
    private List<DesktopPoolNetworkInterfaceCardSettings> nics;

    /**
     * Naming settings if the naming method is PATTERN.
     */
    @Schema(description = "Applicable to : Automated desktop pools. <br> Specifies the naming scheme for the automated desktop pool. <br> This property " +
            "is required if naming_method is set to PATTERN.")
    @Valid
    private DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings;

    /**
     * Provisioning settings.
     */
    @Schema(description = "Applicable to : Automated desktop pools. <br> Virtual center entities used for provisioning.")
    @Valid
    private DesktopPoolProvisioningSettings provisioningSettings;

    /**
     * Naming settings if the naming method is SPECIFIED.
     */
    @Schema(description = "Applicable to : Automated desktop pools. <br> Specifies the naming scheme for the automated desktop pool. <br> This " +
            "property is required if naming_method is set to SPECIFIED.")
    @Valid
    private DesktopPoolVirtualMachineSpecifiedNamingSettings specificNamingSettings;

    /**
     * Vcenter storage settings.
     */
    @Schema(description = "Virtual Center storage settings.")
    @Valid
    private DesktopPoolStorageSettings storageSettings;

    /**
     * View Storage Accelerator settings.
     */
    @Schema(description = "Applicable To: Manual and automated desktop pools. <br>View Storage Accelerator settings.")
    @Valid
    private DesktopPoolViewStorageAcceleratorSettings viewStorageAcceleratorSettings;

    /**
     * Customization settings.
     */
    @Schema(description = "Applicable to : Automated desktop pools. <br> Customization settings for the desktop pool.")
    @Valid
    private DesktopPoolCustomizationSettings customizationSettings;

    /**
     * Session settings.
     */
    @Schema(description = "Session related settings for the desktop pool. <br> This property is required for all the pools except RDS desktop pool " +
            "as it will use session settings of farm.")
    @Valid
    private DesktopPoolSessionSettings sessionSettings;

    /**
     * Display protocol settings.
     */
    @Schema(description = "Display protocol settings for the desktop pool. <br> This property is required for all the pools except RDS desktop " +
            "pool as it will use display protocol settings of the farm.")
    @Valid
    private DesktopPoolDisplayProtocolSettings displayProtocolSettings;

    /**
     * Partial objects of the managed machines; not serialized.
     */
    @JsonIgnore
    private List<DALObjectStore.DALPartialObject> managedMachinePOs = new ArrayList<>();


    public String getName() {
        return name;
    }

    /**
     * Stores the value without trimming or checking. The constraints on the field run only when
     * the object is validated, so a value set here after validation has already passed is not
     * checked again.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * May return null or an empty string. The fallback to name described in the schema text does
     * not happen in this getter, which returns exactly what was bound. Validation allows at most
     * 256 characters and accepts null.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * No length check happens on assignment; the 256-character limit is applied only when Bean
     * Validation runs over the object.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The field has no constraint annotation, so null passes Bean Validation. The per-pool-type
     * requirement in its description, required except for RDS pools, is not expressed by any
     * annotation in this class.
     */
    public String getAccessGroupId() {
        return accessGroupId;
    }

    /**
     * Jackson calls this setter only when the property appears in the request, so an omitted
     * property leaves the field null.
     */
    public void setAccessGroupId(String accessGroupId) {
        this.accessGroupId = accessGroupId;
    }

    /**
     * A wrapper Boolean that stays null when the request omits it. The default of true for
     * dedicated pools given in the description is not assigned here, so callers see null and not
     * true.
     */
    public Boolean getAutomaticUserAssignment() {
       return automaticUserAssignment;
    }

    /**
     * Accepts null, which clears any earlier value; nothing checks this against userAssignment or
     * allowMultipleUserAssignments.
     */
    public void setAutomaticUserAssignment(Boolean automaticUserAssignment) {
        this.automaticUserAssignment = automaticUserAssignment;
    }

    /**
     * Null when omitted. The description says this should be true only with
     * automaticUserAssignment false, but no annotation here links the two properties, so both can
     * be true in a spec that passes validation.
     */
    public Boolean getAllowMultipleUserAssignments() {
        return allowMultipleUserAssignments;
    }

    /**
     * Stores the given reference as is, including null.
     */
    public void setAllowMultipleUserAssignments(Boolean allowMultipleUserAssignments) {
        this.allowMultipleUserAssignments = allowMultipleUserAssignments;
    }

    /**
     * Null when omitted; the described default of false for RDS pools is not filled in by this
     * class.
     */
    public Boolean getCloudBrokered() {
        return cloudBrokered;
    }

    /**
     * Accepts any Boolean, including null; no check ties it to the pool type or to farmId.
     */
    public void setCloudBrokered(Boolean cloudBrokered) {
        this.cloudBrokered = cloudBrokered;
    }

    /**
     * Returns the bound text as is. Validation caps it at 1024 characters and lets null through,
     * so absence and a value of up to 1024 characters are both valid.
     */
    public String getDescription() {
        return description;
    }

    /**
     * No trimming or length check on assignment; the 1024 limit applies only during validation.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Backed by a primitive initialized to true, so an omitted property leaves brokering enabled
     * and only an explicit false turns it off. Jackson builds the object with the no-argument
     * constructor and calls setters only for properties present in the JSON, which is why the
     * initializer survives binding.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A primitive parameter, so a caller cannot store null; a JSON null for this property cannot
     * be held as null either.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Null when omitted. The description calls it required for RDS pools and says the farm must
     * not already serve another RDS desktop; neither rule is enforced by an annotation in this
     * class.
     */
    public String getFarmId() {
        return farmId;
    }

    /**
     * Stores the identifier as given; nothing here checks its format or whether the farm exists.
     */
    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    /**
     * Null when the request omits the property, which the description treats as access from any
     * connection server. The returned list is the instance held here, so adding to or removing
     * from it changes this spec.
     */
    public List<String> getCsRestrictionTags() {
        return csRestrictionTags;
    }

    /**
     * Keeps the caller's list instance instead of copying it, so later changes the caller makes to
     * that list show up through the getter.
     */
    public void setCsRestrictionTags(List<String> csRestrictionTags) {
        this.csRestrictionTags = csRestrictionTags;
    }

    /**
     * Validation accepts null, the single value "/", or one to four segments joined by single
     * backslashes, where each segment is 1 to 64 characters outside the excluded punctuation set
     * (the set includes the dot and the forward slash). A segment equal to CON, PRN, AUX, NUL,
     * COM1 to COM9 or LPT1 to LPT9, in any letter case, fails in any position. For example
     * "dir1\con" fails while "dir1\CONSOLE" passes, "a\b\c\d" passes but "a\b\c\d\e" fails, and
     * "dir1\" or "\dir1" fail because every segment needs at least one character.
     */
    public String getCategoryFolderName() {
        return categoryFolderName;
    }

    /**
     * The pattern is checked only during validation, so a value assigned here afterwards is not
     * matched against it.
     */
    public void setCategoryFolderName(String categoryFolderName) {
        this.categoryFolderName = categoryFolderName;
    }

    /**
     * A primitive with no initializer, so it is false unless the request sends true.
     */
    public boolean isEnableClientRestrictions() {
        return enableClientRestrictions;
    }

    /**
     * The primitive parameter means this flag can only be switched between true and false, never
     * cleared to null.
     */
    public void setEnableClientRestrictions(boolean enableClientRestrictions) {
        this.enableClientRestrictions = enableClientRestrictions;
    }

    /**
     * Null when omitted; the default of true for automated pools given in the description is not
     * assigned in this class.
     */
    public Boolean getEnableProvisioning() {
        return enableProvisioning;
    }

    /**
     * Accepts null, which leaves the provisioning choice unset again.
     */
    public void setEnableProvisioning(Boolean enableProvisioning) {
        this.enableProvisioning = enableProvisioning;
    }

    /**
     * Jackson binds the JSON array into a Set, so repeated entries collapse: ["DESKTOP",
     * "DESKTOP"] yields one element. Null when omitted. The description makes it required when
     * categoryFolderName is set, but no annotation links the two fields.
     */
    public Set<InventoryEnums.ShortcutLocations> getShortcutLocationsV2() {
        return shortcutLocationsV2;
    }

    /**
     * Stores the caller's set instance directly; later changes to that set are visible through the
     * getter.
     */
    public void setShortcutLocationsV2(Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2) {
        this.shortcutLocationsV2 = shortcutLocationsV2;
    }

    /**
     * Null when omitted. The description applies it to RDS pools only, while other pool types take
     * allowMultipleSessionsPerUser from sessionSettings.
     */
    public Boolean getAllowRdsPoolMultiSessionPerUser() {
        return allowRdsPoolMultiSessionPerUser;
    }

    /**
     * Stores the value as given; nothing checks it against the pool type.
     */
    public void setAllowRdsPoolMultiSessionPerUser(Boolean allowRdsPoolMultiSessionPerUser) {
        this.allowRdsPoolMultiSessionPerUser = allowRdsPoolMultiSessionPerUser;
    }

    /**
     * Null when omitted. The DESKTOP default given in the description is not assigned here, so
     * code reading this field gets null for requests that leave it out.
     */
    public DesktopPoolEnums.DesktopPoolSessionType getSessionType() {
        return sessionType;
    }

    /**
     * Accepts null; the session type is not cross-checked against the emptySession and preLaunch
     * settings in sessionSettings.
     */
    public void setSessionType(DesktopPoolEnums.DesktopPoolSessionType sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * A primitive that is false unless the request sends true. None of the conditions listed in
     * its description, such as a MANUAL pool type or unset csRestrictionTags, is checked by an
     * annotation in this class.
     */
    public boolean isCloudManaged() {
        return cloudManaged;
    }

    /**
     * The primitive parameter makes an omitted value and an explicit false indistinguishable once
     * bound.
     */
    public void setCloudManaged(boolean cloudManaged) {
        this.cloudManaged = cloudManaged;
    }

    /**
     * False unless sent as true. The rule that it requires cloudManaged to be true is stated only
     * in the description; no annotation enforces it.
     */
    public boolean isCloudAssigned() {
        return cloudAssigned;
    }

    /**
     * Stores the flag without comparing it to cloudManaged.
     */
    public void setCloudAssigned(boolean cloudAssigned) {
        this.cloudAssigned = cloudAssigned;
    }

    /**
     * A primitive that is false unless the request sends true, so it is never null.
     */
    public boolean isDisplayAssignedMachineName() {
        return displayAssignedMachineName;
    }

    /**
     * Stores the flag with no check against userAssignment, even though the description limits it
     * to dedicated pools.
     */
    public void setDisplayAssignedMachineName(boolean displayAssignedMachineName) {
        this.displayAssignedMachineName = displayAssignedMachineName;
    }

    /**
     * False unless sent. Per the description it combines with displayAssignedMachineName to prefer
     * a machine alias over the hostname; both flags are independent booleans here.
     */
    public boolean isDisplayMachineAlias() {
        return displayMachineAlias;
    }

    /**
     * Stores the flag without reference to any other property.
     */
    public void setDisplayMachineAlias(boolean displayMachineAlias) {
        this.displayMachineAlias = displayMachineAlias;
    }

    /**
     * Backed by a package-private field with no validation annotation, so any list of strings,
     * including one with duplicates or blank entries, passes. Null when omitted; the returned list
     * is the live instance.
     */
    public List<String> getMachines() {
        return machines;
    }

    /**
     * Keeps the caller's list instance as is; it is not copied or checked.
     */
    public void setMachines(List<String> machines) {
        this.machines = machines;
    }

    /**
     * Null when omitted. Its value indicates which of patternNamingSettings or
     * specificNamingSettings the description requires, but nothing here makes the two exclusive,
     * so a request may bind both.
     */
    public DesktopPoolEnums.DesktopPoolNamingMethod getNamingMethod() {
        return namingMethod;
    }

    /**
     * Stores the enum without checking that the matching naming settings object is present.
     */
    public void setNamingMethod(DesktopPoolEnums.DesktopPoolNamingMethod namingMethod) {
        this.namingMethod = namingMethod;
    }

    public DesktopPoolEnums.DesktopPoolType getType() {
        return type;
    }

    /**
     * Accepts null, which fails validation with the message key on the field if the object is
     * validated afterwards.
     */
    public void setType(DesktopPoolEnums.DesktopPoolType type) {
        this.type = type;
    }

    /**
     * Null when omitted, even though the description calls it required for automated and manual
     * pools; no annotation enforces that.
     */
    public DesktopPoolEnums.DesktopPoolUserAssignment getUserAssignment() {
        return userAssignment;
    }

    /**
     * Stores the enum as given; it is not reconciled with automaticUserAssignment here.
     */
    public void setUserAssignment(DesktopPoolEnums.DesktopPoolUserAssignment userAssignment) {
        this.userAssignment = userAssignment;
    }

    /**
     * Null when omitted. The description says unmanaged manual and RDS pools may leave it unset,
     * and no annotation enforces the requirement for the other types.
     */
    public String getVcenterId() {
        return vcenterId;
    }

    /**
     * Stores the identifier without checking its format or existence.
     */
    public void setVcenterId(String vcenterId) {
        this.vcenterId = vcenterId;
    }

    /**
     * Null when omitted; the default of true for automated pools given in the description is not
     * assigned in this class.
     */
    public Boolean getStopProvisioningOnError() {
        return stopProvisioningOnError;
    }

    /**
     * Accepts null, which clears any earlier setting.
     */
    public void setStopProvisioningOnError(Boolean stopProvisioningOnError) {
        this.stopProvisioningOnError = stopProvisioningOnError;
    }

    /**
     * Null when omitted, although the description makes it required for manual and automated
     * pools.
     */
    public DesktopPoolEnums.DesktopPoolSource getSource() {
        return source;
    }

    /**
     * Stores the enum as given; its combinations with provisioningSettings, such as parentVmId
     * being allowed only for INSTANT_CLONE, are not checked here.
     */
    public void setSource(DesktopPoolEnums.DesktopPoolSource source) {
        this.source = source;
    }

    /**
     * Null when omitted; the default of VM given in the description is not assigned here.
     */
    public DesktopPoolEnums.DesktopPoolTransparentPageSharingScope getTransparentPageSharingScope() {
        return transparentPageSharingScope;
    }

    /**
     * Stores the enum without checking the pool type.
     */
    public void setTransparentPageSharingScope(DesktopPoolEnums.DesktopPoolTransparentPageSharingScope transparentPageSharingScope) {
        this.transparentPageSharingScope = transparentPageSharingScope;
    }

    public List<DesktopPoolNetworkInterfaceCardSettings> getNics() {
        return nics;
    }

    /**
     * Keeps the caller's list; elements added to it later are included when validation runs
     * afterwards.
     */
    public void setNics(List<DesktopPoolNetworkInterfaceCardSettings> nics) {
        this.nics = nics;
    }

    /**
     * When present, cascaded validation requires maxNumberOfMachines and numberOfSpareMachines to
     * be at least 1 and minNumberOfMachines to be at least 0. When absent, none of those checks
     * runs.
     */
    public DesktopPoolVirtualMachinePatternNamingSettings getPatternNamingSettings() {
        return patternNamingSettings;
    }

    /**
     * Replacing this object after validation means the new object has not been validated.
     */
    public void setPatternNamingSettings(DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings) {
        this.patternNamingSettings = patternNamingSettings;
    }

    public DesktopPoolProvisioningSettings getProvisioningSettings() {
        return provisioningSettings;
    }

    /**
     * Stores the reference without copying, so this spec and the caller share one settings object.
     */
    public void setProvisioningSettings(DesktopPoolProvisioningSettings provisioningSettings) {
        this.provisioningSettings = provisioningSettings;
    }

    public DesktopPoolVirtualMachineSpecifiedNamingSettings getSpecificNamingSettings() {
        return specificNamingSettings;
    }

    /**
     * Stores the object as given; nothing here checks it against namingMethod.
     */
    public void setSpecificNamingSettings(DesktopPoolVirtualMachineSpecifiedNamingSettings specificNamingSettings) {
        this.specificNamingSettings = specificNamingSettings;
    }

    public DesktopPoolStorageSettings getStorageSettings() {
        return storageSettings;
    }

    /**
     * Shares the caller's storage settings object instead of copying it.
     */
    public void setStorageSettings(DesktopPoolStorageSettings storageSettings) {
        this.storageSettings = storageSettings;
    }

    /**
     * When present, validation rejects a regenerate interval outside 1 to 999 days, and through
     * the blackout list it rejects any blackout with an empty days list or a missing start or end
     * time.
     */
    public DesktopPoolViewStorageAcceleratorSettings getViewStorageAcceleratorSettings() {
        return viewStorageAcceleratorSettings;
    }

    /**
     * Stores the reference as is; the nested blackout list is shared with the caller.
     */
    public void setViewStorageAcceleratorSettings(DesktopPoolViewStorageAcceleratorSettings viewStorageAcceleratorSettings) {
        this.viewStorageAcceleratorSettings = viewStorageAcceleratorSettings;
    }

    public DesktopPoolCustomizationSettings getCustomizationSettings() {
        return customizationSettings;
    }

    /**
     * Assigning a settings object here after validation leaves its customizationType unchecked.
     */
    public void setCustomizationSettings(DesktopPoolCustomizationSettings customizationSettings) {
        this.customizationSettings = customizationSettings;
    }

    /**
     * When present, cascaded validation checks the timeout minimums and the 1 to 100 percentage
     * range. The description says RDS pools take these settings from the farm, but the field may
     * be null for any type as far as validation goes.
     */
    public DesktopPoolSessionSettings getSessionSettings() {
        return sessionSettings;
    }

    /**
     * Stores the caller's object directly.
     */
    public void setSessionSettings(DesktopPoolSessionSettings sessionSettings) {
        this.sessionSettings = sessionSettings;
    }

    /**
     * When present, cascaded validation keeps vramSizeMb within 64 to 512 and maxNumberOfMonitors
     * within 1 to 4 whenever they are set.
     */
    public DesktopPoolDisplayProtocolSettings getDisplayProtocolSettings() {
        return displayProtocolSettings;
    }

    /**
     * Shares the caller's object; changes made through either reference are seen by both.
     */
    public void setDisplayProtocolSettings(DesktopPoolDisplayProtocolSettings displayProtocolSettings) {
        this.displayProtocolSettings = displayProtocolSettings;
    }

    public List<DALObjectStore.DALPartialObject> getManagedMachinePOs() {
        return managedMachinePOs;
    }

    /**
     * Replaces the list wholesale; passing null makes the getter return null from then on.
     */
    public void setManagedMachinePOs(List<DALObjectStore.DALPartialObject> managedMachinePOs) {
        this.managedMachinePOs = managedMachinePOs;
    }

    /**
     * Network interface card settings.
     */
    @Schema(description = "Applicable To: Instant clone desktop pool. <br> Network interface card settings for machines provisioned for the " +
            "instant clone desktop pool.",
            name = "DesktopPoolNetworkInterfaceCardSettingsCreateSpec")
    public static class DesktopPoolNetworkInterfaceCardSettings {
        /**
         * The ID of network interface card.
         */
        @Schema(description = "The network interface card id for these settings.",
                required = true,
                example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
        private String networkInterfaceCardId;

        /**
         * The name of the network interface card. This is used only internal purposes.
         */
        @JsonIgnore
        private String networkInterfaceCardName;

        /**
         * The settings of the different label assignment specifications to configure for this NIC.
         */
        @Valid
        @Schema(description = "Automatic network label assignment feature settings for this NIC.  If network_label_assignment_specs is not set, nics "
                + "will be ignored. By default, newly provisioned machines of an automated desktop pool retain their parent image's network"
                + " labels on each of their network interface cards. In certain circumstances, notably dealing with VLAN subset sizing and DHCP"
                + " IP address availability, it may be desirable for the desktop pool to instead use different network labels for these newly"
                + " provisioned machines. This feature allows an administrator to provide a per NIC list of network labels and their maximum"
                + " availability to be automatically distributed to newly provisioned machines. <br> If this is unset, the feature is disabled."
                + "<br> Starting at the alphabetically first network label specification in the list that has not yet been assigned its maximum"
                + " count for this NIC on this desktop pool, the desktop pool will have its next provisioned machine's NIC assigned that label."
                + " If all network labels in this list have reached their maximum count, this desktop pool will have further provisioned machines"
                + " assigned the last label in the list over capacity, and an error will be logged. Not all labels need be configured. <br>")
        private List<NetworkLabelAssignmentSettings> networkLabelAssignmentSpecs;

        /**
         * Marked required in the schema only; no annotation stops a null id from passing
         * validation.
         */
        public String getNetworkInterfaceCardId() {
            return networkInterfaceCardId;
        }

        /**
         * Stores the identifier as given; it is not matched against any machine or template here.
         */
        public void setNetworkInterfaceCardId(String networkInterfaceCardId) {
            this.networkInterfaceCardId = networkInterfaceCardId;
        }

        public String getNetworkInterfaceCardName() {
            return networkInterfaceCardName;
        }

        /**
         * The only way this value is filled, since Jackson ignores the property entirely.
         */
        public void setNetworkInterfaceCardName(String networkInterfaceCardName) {
            this.networkInterfaceCardName = networkInterfaceCardName;
        }

        public List<NetworkLabelAssignmentSettings> getNetworkLabelAssignmentSpecs() {
            return networkLabelAssignmentSpecs;
        }

        /**
         * Keeps the caller's list; label specs added to it later are seen by this NIC.
         */
        public void setNetworkLabelAssignmentSpecs(List<NetworkLabelAssignmentSettings> networkLabelAssignmentSpecs) {
            this.networkLabelAssignmentSpecs = networkLabelAssignmentSpecs;
        }
    }

    /**
     * Network label assignment settings.
     */
    @Schema(description = "Specification for an individual network label assignment, stipulating the label and how many times it may be assigned to"
            + " machines with this spec.",
            name = "DesktopPoolNetworkLabelAssignmentSettingsCreateSpec")
    public static class NetworkLabelAssignmentSettings {

        /**
         * Whether automatic network label assignment for this desktop pool will skip over this provided network label during its automatic
         * network label assignments. During assignment, this network label specification will be skipped over if it is currently disabled,
         * even if this NIC on this desktop pool has not reached its maximum label assignment count for it.
         */
        @Schema(description = "Indicates whether or not this specification is enabled. While this specification is disabled, automatic network "
                + "label assigment for this desktop pool will skip over the network label in this spec. <br> Default value is true. <br>",
                example = "true")
        private boolean enabled = true;

        /**
         * The name of the configured network label which to assign to new machines.
         */
        @Schema(description = "The network label name. <br>",
                required = true,
                example = "vm-network")
        private String networkLabelName;

        /**
         * The mechanism by which machines with this spec may have network labels from this spec automatically assigned to them.
         */
        @Schema(description = "The property specifies whether or not there is a maximum limit to the number of times this label may be assigned to "
                + "machines within this spec.",
                required = true,
                example = "LIMITED")
        private InventoryEnums.MaxLabelsType maxLabelType;

        /**
         * The maximum number of times that this network label may be assigned to machines with this spec.
         */
        @Schema(description = "The maximum number of times this network label can be assigned to a machine. <br>",
                example = "1")
        @Min(value = 1, message = "attr.inventory.max_label.min.error")
        private Integer maxLabel;

        /**
         * Backed by a primitive initialized to true, so a label spec is enabled unless the request
         * sends false. Jackson accepts the get prefix on a boolean getter and exposes the property
         * as enabled.
         */
        public boolean getEnabled() {
            return enabled;
        }

        /**
         * The primitive parameter means a label spec can only be switched on or off, never left
         * null.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Required in the schema only; a null name passes validation.
         */
        public String getNetworkLabelName() {
            return networkLabelName;
        }

        /**
         * Stores the label name as given; it is not compared with the other specs in the list, so
         * duplicate names are accepted.
         */
        public void setNetworkLabelName(String networkLabelName) {
            this.networkLabelName = networkLabelName;
        }

        /**
         * Required in the schema only, so it may be null after validation.
         */
        public InventoryEnums.MaxLabelsType getMaxLabelType() {
            return maxLabelType;
        }

        /**
         * Stores the enum without checking it against maxLabel.
         */
        public void setMaxLabelType(InventoryEnums.MaxLabelsType maxLabelType) {
            this.maxLabelType = maxLabelType;
        }

        /**
         * Null passes validation; a value must be at least 1 when present, so 0 and negatives are
         * rejected. No annotation ties its presence to maxLabelType.
         */
        public Integer getMaxLabel() {
            return maxLabel;
        }

        /**
         * Accepts null, which clears the limit value.
         */
        public void setMaxLabel(Integer maxLabel) {
            this.maxLabel = maxLabel;
        }
    }

    /**
     * VM Naming settings for automated desktop pool.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>Naming pattern settings for Automated desktop pool.",
            name = "DesktopPoolVirtualMachinePatternNamingSettingsCreateSpec")
    public static class DesktopPoolVirtualMachinePatternNamingSettings {

        /**
         * Pattern to use when creating new virtual machines.
         */
        @Schema(description = "Virtual machines will be named according to the specified naming pattern.<br> By default, view manager appends a " +
                "unique number to the specified pattern to provide a unique name for each virtual machine. To place this unique number " +
                "elsewhere in the pattern, use '{n}'. (For example: vm-{n}-sales.) The unique number can also be made a fixed length. " +
                "(For example: vm-{n:fixed=3}-sales will name VMs from vm-001-sales to vm-999-sales). " +
                "<br>Machine names are constrained to a maximum size of 15 characters including the unique number. Therefore, care " +
                "must be taken when choosing a pattern. If the maximum desktop size is 9 machines, the pattern must be at most " +
                "14 characters. For 99 machines, 13 characters, for 999 machines, 12 characters. For 9999 machines, 11 characters. " +
                "If using a fixed size token, use a maximum of 14 characters for \"n=1\", 13 characters for \"n=2\", 12 characters " +
                "for \"n=3\", and 11 characters for \"n=4\"." +
                "<br>If {n} is specified with no size, a size of 2 is automatically used and if no {} is specified, {n=2} is automatically " +
                "appended to the end of the pattern.",
                required = true,
                example = "vm-{n}-sales")
        private String namingPattern;

        /**
         * The Automated machines provisioning time.
         */
        @Schema(description = "Determines when the machines are provisioned. <br> Default value is UP_FRONT",
                example = "UP_FRONT")
        private DesktopPoolEnums.DesktopPoolProvisioningTime provisioningTime = DesktopPoolEnums.DesktopPoolProvisioningTime.UP_FRONT;

        /**
         * The maximum number of machines in Automated Desktop Pool.
         */
        @Schema(description = "Maximum number of machines in the desktop pool. <br> Default value is 1.",
                example = "100")
        @Min(value = 1, message = "attr.inventory.max_number_of_machines.min.error")
        private int maxNumberOfMachines = 1;

        /**
         * The minimum number of powered on machines for On-Demand provisioning type.
         */
        @Schema(description = "This is applicable if provisioning_time is set to ON_DEMAND with default value of 0. <br>",
                example = "10")
        @Min(value = 0, message = "attr.inventory.min_number_of_machines.min.error")
        private Integer minNumberOfMachines;

        /**
         * The number of spare powered on machines.
         */
        @Schema(description = "Number of spare powered on machines. <br> Default value is 1.",
                example = "10")
        @Min(value = 1, message = "attr.inventory.number_of_spare_machines.min.error")
        private int numberOfSpareMachines = 1;

        /**
         * Required in the schema, but no annotation checks presence, length or the {n} token, so
         * the 15-character machine name limit in the description is not enforced by validation.
         */
        public String getNamingPattern() {
            return namingPattern;
        }

        /**
         * Stores the pattern text unchanged; any {n} expansion or appended suffix described in the
         * schema happens outside this class.
         */
        public void setNamingPattern(String namingPattern) {
            this.namingPattern = namingPattern;
        }

        /**
         * Initialized to UP_FRONT, so an omitted property yields UP_FRONT. An explicit JSON null
         * is passed to the setter with Jackson's default null handling and leaves the field null.
         */
        public DesktopPoolEnums.DesktopPoolProvisioningTime getProvisioningTime() {
            return provisioningTime;
        }

        /**
         * Accepts null, which overwrites the UP_FRONT default.
         */
        public void setProvisioningTime(DesktopPoolEnums.DesktopPoolProvisioningTime provisioningTime) {
            this.provisioningTime = provisioningTime;
        }

        /**
         * A primitive that defaults to 1 and can never be null. Validation rejects 0 or any
         * negative value, so the smallest accepted pool size is one machine.
         */
        public int getMaxNumberOfMachines() {
            return maxNumberOfMachines;
        }

        /**
         * Stores any int; a value below 1 is caught only if validation runs afterwards.
         */
        public void setMaxNumberOfMachines(int maxNumberOfMachines) {
            this.maxNumberOfMachines = maxNumberOfMachines;
        }

        /**
         * Null when omitted; the described default of 0 is not assigned here. When present, 0 is
         * the lowest accepted value, so -1 fails, and no annotation compares it with
         * maxNumberOfMachines.
         */
        public Integer getMinNumberOfMachines() {
            return minNumberOfMachines;
        }

        /**
         * Accepts null, which makes the minimum count unset again.
         */
        public void setMinNumberOfMachines(Integer minNumberOfMachines) {
            this.minNumberOfMachines = minNumberOfMachines;
        }

        /**
         * Defaults to 1 and must stay at least 1, so a request sending 0 spare machines fails
         * validation instead of meaning none.
         */
        public int getNumberOfSpareMachines() {
            return numberOfSpareMachines;
        }

        /**
         * Stores any int without checking it against maxNumberOfMachines.
         */
        public void setNumberOfSpareMachines(int numberOfSpareMachines) {
            this.numberOfSpareMachines = numberOfSpareMachines;
        }
    }

    /**
     * Provisioning settings.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>Virtual center provisioning settings for Automated desktop pool.",
            name = "DesktopPoolProvisioningSettingsCreateSpec")
    public static class DesktopPoolProvisioningSettings {

        /**
        * Whether a Virtual TPM device needs to be added.
        */
        @Schema(description = "Indicates whether to add Virtual TPM device. <br> Default value is false.",
                example = "false")
        private boolean addVirtualTPM;

        /**
         * ID of the virtual machine to clone.
         */
        @Schema(description = "Applicable To: Full clone desktop pools.<br>" +
                              "This is required if parent_vm_id and base_snapshot_id are not set. <br>",
                example = "vm-1")
        private String vmTemplateId;

        /**
         * ID of the parent virtual machine.
         */
        @Schema(description = "This property can be set only when source is set to INSTANT_CLONE.",
                example = "vm-2")
        private String parentVmId;

        /**
         * ID of the Base Snapshot.
         */
        @Schema(description = "This property can be set only when source is set to INSTANT_CLONE, vm_template_id is unset and parent_vm_id is set.",
                example = "snapshot-1")
        private String baseSnapshotId;

        /**
         * Datacenter ID.
         */
        @Schema(description = "Datacenter within which the desktop pool is configured.",
                example = "datacenter-1")
        private String datacenterId;

        /**
         * VM folder ID.
         */
        @Schema(description = "VM folder where the machines are deployed to.",
                required = true,
                example = "group-v1")
        private String vmFolderId;

        /**
         * Host or Cluster ID to provision the machines onto.
         */
        @Schema(description = "Host or cluster where the machines are deployed in. <br> For Instant clone desktops it can only be set to a cluster id. <br>",
                required = true,
                example = "domain-s425")
        private String hostOrClusterId;

        /**
         * ResourcePool ID.
         */
        @Schema(description = "Resource pool to deploy the machines.",
                required = true,
                example = "resgroup-1")
        private String resourcePoolId;

        /**
         * ID of the stream used for provisioning.
         */
        @Schema(description = "Applicable To: Automated desktop pools.<br>" +
                              "This is required when vm_template_id, parent_vm_id and base_snapshot_id are not set.",
                example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String imStreamId;

        /**
         * ID of the tag within the stream.
         */
        @Schema(description = "Applicable To: Automated desktop pools.<br>" +
                              "This is required when im_stream_Id is set.",
                example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String imTagId;

        @JsonIgnore
        private int snapshotId;

        /**
         * Likewise ignored by Jackson, so it stays null until server code assigns a path through
         * its setter.
         */
        @JsonIgnore
        private String baseSnapshotPath;

        /**
         * A primitive that is false unless the request sends true; the get prefix still exposes it
         * to Jackson as addVirtualTPM.
         */
        public boolean getAddVirtualTPM() {
            return addVirtualTPM;
        }

        /**
         * The primitive parameter means this cannot be left unset; omission and false look the
         * same.
         */
        public void setAddVirtualTPM(boolean addVirtualTPM) {
            this.addVirtualTPM = addVirtualTPM;
        }

        /**
         * Null when omitted. The description requires it when parentVmId and baseSnapshotId are
         * unset; no annotation expresses that rule.
         */
        public String getVmTemplateId() {
            return vmTemplateId;
        }

        /**
         * Stores the identifier as given, without checking the pool source.
         */
        public void setVmTemplateId(String vmTemplateId) {
            this.vmTemplateId = vmTemplateId;
        }

        /**
         * Null when omitted; its restriction to INSTANT_CLONE pools in the description is not
         * checked by any annotation here.
         */
        public String getParentVmId() {
            return parentVmId;
        }

        /**
         * Stores the identifier without checking that source is INSTANT_CLONE.
         */
        public void setParentVmId(String parentVmId) {
            this.parentVmId = parentVmId;
        }

        /**
         * Null when omitted. The description allows it only with parentVmId set and vmTemplateId
         * unset; nothing in this class checks that combination.
         */
        public String getBaseSnapshotId() {
            return baseSnapshotId;
        }

        /**
         * Stores the snapshot identifier as given; the internal snapshot number and path fields
         * are not updated by this call.
         */
        public void setBaseSnapshotId(String baseSnapshotId) {
            this.baseSnapshotId = baseSnapshotId;
        }

        /**
         * Null when omitted; no annotation checks it.
         */
        public String getDatacenterId() {
            return datacenterId;
        }

        /**
         * Stores the identifier as given.
         */
        public void setDatacenterId(String datacenterId) {
            this.datacenterId = datacenterId;
        }

        /**
         * Marked required only in the schema; a null folder id passes validation.
         */
        public String getVmFolderId() {
            return vmFolderId;
        }

        /**
         * Stores the folder id without validation.
         */
        public void setVmFolderId(String vmFolderId) {
            this.vmFolderId = vmFolderId;
        }

        /**
         * Required in the schema only. The description limits instant clone pools to cluster ids,
         * but nothing here distinguishes a host id from a cluster id.
         */
        public String getHostOrClusterId() {
            return hostOrClusterId;
        }

        /**
         * Stores the id without checking whether it names a host or a cluster.
         */
        public void setHostOrClusterId(String hostOrClusterId) {
            this.hostOrClusterId = hostOrClusterId;
        }

        /**
         * Required in the schema only, so it may be null after validation.
         */
        public String getResourcePoolId() {
            return resourcePoolId;
        }

        /**
         * Stores the id without checking it.
         */
        public void setResourcePoolId(String resourcePoolId) {
            this.resourcePoolId = resourcePoolId;
        }

        /**
         * Null when omitted. The description requires it when none of the template, parent VM or
         * snapshot ids are set, a rule not expressed by annotations.
         */
        public String getImStreamId() {
            return imStreamId;
        }

        /**
         * Stores the stream id without checking it against imTagId.
         */
        public void setImStreamId(String imStreamId) {
            this.imStreamId = imStreamId;
        }

        /**
         * Null when omitted; the description requires it whenever imStreamId is set, and no
         * annotation links the two.
         */
        public String getImTagId() {
            return imTagId;
        }

        /**
         * Stores the tag id as given.
         */
        public void setImTagId(String imTagId) {
            this.imTagId = imTagId;
        }

        public int getSnapshotId() {
            return snapshotId;
        }

        /**
         * The only way this number changes; it is independent of baseSnapshotId, and setting one
         * does not touch the other.
         */
        public void setSnapshotId(int snapshotId) {
            this.snapshotId = snapshotId;
        }

        /**
         * Null until server code sets it; never read from or written to JSON.
         */
        public String getBaseSnapshotPath() {
            return baseSnapshotPath;
        }

        /**
         * Stores the path as given; only server code can reach this, since Jackson ignores the
         * property.
         */
        public void setBaseSnapshotPath(String baseSnapshotPath) {
            this.baseSnapshotPath = baseSnapshotPath;
        }
    }

    /**
     * VM naming settings for specified naming of machines.
     */
    @Schema(description = "Applicable To: Automated Desktop Pool. <br>Settings related to specified naming of machines for Automated desktop pool.",
            name = "DesktopPoolVirtualMachineSpecifiedNamingSettingsCreateSpec")
    public static class DesktopPoolVirtualMachineSpecifiedNamingSettings {
        /**
         * Whether to start machines in maintenance mode.
         */
        @Schema(description = "Allows virtual machines to be customized manually before users can log in and access them. This mode must be " +
                "exited manually. <br> Default value is false.",
                example = "false")
        private boolean startMachinesInMaintenanceMode;

        /**
         * Number of unassigned machines kept powered on.
         */
        @Schema(description = "Number of unassigned machines kept powered on. This property must be lesser than " +
                "or equal to the number of specified names.<br> Default value is 1.",
                example = "1")
        @Min(value = 1, message = "attr.inventory.num_unassigned_machines_kept_powered_on.min.error")
        private int numUnassignedMachinesKeptPoweredOn = 1;

        /**
         * Specified machine names.
         */
        @Schema(description = "Specified names for the virtual machines.")
        List<MachineSpecifiedName> specifiedNames;

        /**
         * A primitive that is false unless the request sends true.
         */
        public boolean isStartMachinesInMaintenanceMode() {
            return startMachinesInMaintenanceMode;
        }

        /**
         * Omission and false cannot be told apart once bound, because the field is primitive.
         */
        public void setStartMachinesInMaintenanceMode(boolean startMachinesInMaintenanceMode) {
            this.startMachinesInMaintenanceMode = startMachinesInMaintenanceMode;
        }

        /**
         * Defaults to 1 and must be at least 1. The description also limits it to the number of
         * specified names, but no annotation compares the two, so 3 with only two names still
         * passes validation.
         */
        public int getNumUnassignedMachinesKeptPoweredOn() {
            return numUnassignedMachinesKeptPoweredOn;
        }

        /**
         * Stores any int; a value below 1 is rejected only when validation runs afterwards.
         */
        public void setNumUnassignedMachinesKeptPoweredOn(int numUnassignedMachinesKeptPoweredOn) {
            this.numUnassignedMachinesKeptPoweredOn = numUnassignedMachinesKeptPoweredOn;
        }

        public List<MachineSpecifiedName> getSpecifiedNames() {
            return specifiedNames;
        }

        /**
         * Keeps the caller's list without copying it.
         */
        public void setSpecifiedNames(List<MachineSpecifiedName> specifiedNames) {
            this.specifiedNames = specifiedNames;
        }
    }

    /**
     * Vcenter storage settings.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>Virtual center storage settings for Automated desktop pool.",
            name = "DesktopPoolStorageSettingsCreateSpec")
    public static class DesktopPoolStorageSettings {
        /**
         * Datastores to store the machine.
         */
        @Schema(description = "Datastores to store the machine.",
                required = true
                )
        private List<DesktopPoolDatastoreSettings> datastores;

        /**
         * Indicates whether to use vSphere vSAN.
         */
        @Schema(description = "Indicates whether to use vSphere vSAN. <br> Default value is false.",
                example = "false")
        private boolean useVsan;

        /**
         * Indicates whether to use separate datastores for replica and OS disks.
         */
        @Schema(description = "Indicates whether to use separate datastores for replica and OS disks. <br> Default value is false."
                             ,
                example = "false")
        private boolean useSeparateDatastoresReplicaAndOsDisks;

        /**
         * Id of the datastore to store replica disks.
         */
        @Schema(description = "Datastore to store replica disks for instant clone machines. <br> " +
                            "This property is required if use_separate_datastores_replica_and_os_disks is set to true. <br>",
                example = "datastore-1")
        private String replicaDiskDatastoreId;

        @JsonIgnore
        private String replicaDataStorePath;

        /**
         * Indicates whether to reclaim VM disk space.
         */
        @Schema(description = "With vSphere 5.x, virtual machines can be configured to use a space efficient disk format that supports reclamation of " +
                "unused diskspace (such as deleted files). This option reclaims unused diskspace on each virtual machine. The operation is initiated " +
                "when an estimate of used disk space exceeds the specified threshold. <br> Default value is false.",
                example = "false")
        private boolean reclaimVmDiskSpace;

        /**
         * The amount oF unused space (in MB) on the virtual machine that will initiate the reclamation operation.
         */
        @Schema(description = "Initiate reclamation when unused space on virtual machine exceeds the threshold in MB. <br> "
                              + "This property is required if reclaim_vm_disk_space is set to true.",
                example = "1024")
        @Min(value = 1, message = "attr.inventory.reclamation_threshold_mb.min.error")
        private Long reclamationThresholdMB;

        /**
         * Required in the schema only, so null or an empty list passes validation. The list is
         * returned as held, not copied.
         */
        public List<DesktopPoolDatastoreSettings> getDatastores() {
            return datastores;
        }

        /**
         * Stores the caller's list instance directly.
         */
        public void setDatastores(List<DesktopPoolDatastoreSettings> datastores) {
            this.datastores = datastores;
        }

        /**
         * A primitive that is false unless sent; the get prefix is still recognized by Jackson as
         * the useVsan property.
         */
        public boolean getUseVsan() {
            return useVsan;
        }

        /**
         * Stores the flag with no cross-check against the datastore list.
         */
        public void setUseVsan(boolean useVsan) {
            this.useVsan = useVsan;
        }

        /**
         * False unless the request sends true. When true, the description requires
         * replicaDiskDatastoreId, a link no annotation enforces.
         */
        public boolean isUseSeparateDatastoresReplicaAndOsDisks() {
            return useSeparateDatastoresReplicaAndOsDisks;
        }

        /**
         * Stores the flag without checking replicaDiskDatastoreId.
         */
        public void setUseSeparateDatastoresReplicaAndOsDisks(boolean useSeparateDatastoresReplicaAndOsDisks) {
            this.useSeparateDatastoresReplicaAndOsDisks = useSeparateDatastoresReplicaAndOsDisks;
        }

        /**
         * Null when omitted, including when useSeparateDatastoresReplicaAndOsDisks is true, since
         * nothing here requires it.
         */
        public String getReplicaDiskDatastoreId() {
            return replicaDiskDatastoreId;
        }

        /**
         * Stores the datastore id; the ignored replica path field is not updated by this call.
         */
        public void setReplicaDiskDatastoreId(String replicaDiskDatastoreId) {
            this.replicaDiskDatastoreId = replicaDiskDatastoreId;
        }

        /**
         * A primitive that is false unless the request sends true; reclamationThresholdMB is not
         * required by any annotation when it is true.
         */
        public boolean getReclaimVmDiskSpace() {
            return reclaimVmDiskSpace;
        }

        /**
         * Stores the flag without checking the threshold value.
         */
        public void setReclaimVmDiskSpace(boolean reclaimVmDiskSpace) {
            this.reclaimVmDiskSpace = reclaimVmDiskSpace;
        }

        /**
         * Null until server code sets it; Jackson never fills or emits it.
         */
        public String getReplicaDataStorePath() {
            return replicaDataStorePath;
        }

        /**
         * The only way this path is assigned, since the field is hidden from JSON.
         */
        public void setReplicaDataStorePath(String replicaDataStorePath) {
            this.replicaDataStorePath = replicaDataStorePath;
        }

        /**
         * A Long in megabytes that may be null; when present it must be at least 1, so 0 fails
         * while 1024 passes.
         */
        public Long getReclamationThresholdMB() {
            return reclamationThresholdMB;
        }

        /**
         * Accepts null, which removes the threshold; nothing here requires it when reclamation is
         * on.
         */
        public void setReclamationThresholdMB(Long reclamationThresholdMB) {
            this.reclamationThresholdMB = reclamationThresholdMB;
        }
    }

    /**
     * Settings for a datastore.
     */
    @Schema(description = "Settings for a Virtual Center datastore.",
            name = "DesktopPoolDatastoreSettingsCreateSpec")
    public static class DesktopPoolDatastoreSettings {
        /**
         * Id of the datastore.
         */
        @Schema(description = "Id of the datastore.",
                required = true,
                example = "datastore-1")
        private String datastoreId;

        @JsonIgnore
        private String datastorePath;

        /**
         * Indicates whether datastore represents a Storage DRS cluster.
         */
        @Schema(description = "Applicable to full clone desktop pools with default value as false. "
                             + "Indicates whether datastore represents a Storage DRS cluster.",
                example = "false")
        private Boolean sdrsCluster;

        /**
         * Required in the schema only; a null id passes validation because the field has no
         * constraint annotation.
         */
        public String getDatastoreId() {
            return datastoreId;
        }

        /**
         * Stores the id; the ignored datastorePath is left as it was.
         */
        public void setDatastoreId(String datastoreId) {
            this.datastoreId = datastoreId;
        }

        /**
         * Null until server code sets it; never bound from JSON.
         */
        public String getDatastorePath() {
            return datastorePath;
        }

        /**
         * The only way this path is assigned.
         */
        public void setDatastorePath(String datastorePath) {
            this.datastorePath = datastorePath;
        }

        /**
         * Null when omitted; the described default of false for full clone pools is not assigned
         * here.
         */
        public Boolean getSdrsCluster() {
            return sdrsCluster;
        }

        /**
         * Accepts null, which clears any earlier value.
         */
        public void setSdrsCluster(Boolean sdrsCluster) {
            this.sdrsCluster = sdrsCluster;
        }
    }

    /**
     * View storage accelerator settings.
     */
    @Schema(description = "Applicable To: Managed Desktop Pool. <br>View Storage Accelerator settings for Managed desktop pool.",
            name = "DesktopPoolViewStorageAcceleratorSettingsCreateSpec")
    public static class DesktopPoolViewStorageAcceleratorSettings {
        /**
         * Whether to use View Storage Accelerator.
         */
        @Schema(description = "Indicates whether to use View Storage Accelerator. <br> Default value is false.",
                example = "false")
        private boolean useViewStorageAccelerator;

        /**
         * Refresh Days for View Storage Accelerator.
         */
        @Schema(description = "How often to regenerate the View Storage Accelerator cache. Measured in Days. <br> " +
                              "This property is required if useViewStorageAccelerator is set to true. <br> " +
                              "Default value is 7.",
                example = "7")
        @Min(value = 1, message = "attr.inventory.regenerate_view_storage_accelerator_days.min.error")
        @Max(value = 999, message = "attr.inventory.regenerate_view_storage_accelerator_days.max.error")
        private Integer regenerateViewStorageAcceleratorDays;

        /**
         * Blackout times.
         */
        @Schema(description = "A list of blackout times.")
        @Valid
        private List<ViewStorageAcceleratorBlackoutTimeSettings> blackoutTimes;


        /**
         * A primitive that is false unless the request sends true. When true, the description
         * requires regenerateViewStorageAcceleratorDays, which no annotation enforces.
         */
        public boolean isUseViewStorageAccelerator() {
            return useViewStorageAccelerator;
        }

        /**
         * Stores the flag without checking the regeneration interval.
         */
        public void setUseViewStorageAccelerator(boolean useViewStorageAccelerator) {
            this.useViewStorageAccelerator = useViewStorageAccelerator;
        }

        /**
         * Null when omitted; the described default of 7 is not assigned here. When present it must
         * fall within 1 to 999 inclusive, so 0 and 1000 both fail.
         */
        public Integer getRegenerateViewStorageAcceleratorDays() {
            return regenerateViewStorageAcceleratorDays;
        }

        /**
         * Stores any Integer; the 1 to 999 range is applied only during validation.
         */
        public void setRegenerateViewStorageAcceleratorDays(Integer regenerateViewStorageAcceleratorDays) {
            this.regenerateViewStorageAcceleratorDays = regenerateViewStorageAcceleratorDays;
        }

        public List<ViewStorageAcceleratorBlackoutTimeSettings> getBlackoutTimes() {
            return blackoutTimes;
        }

        /**
         * Keeps the caller's list instance; entries added later are validated only if validation
         * runs again.
         */
        public void setBlackoutTimes(List<ViewStorageAcceleratorBlackoutTimeSettings> blackoutTimes) {
            this.blackoutTimes = blackoutTimes;
        }

    }

    /**
     * View storage accelerator blackout time settings.
     */
    @Schema(description = "Fields for specifying blackout time for View Storage Accelerator. Storage accelerator regeneration and VM "
            + "disk space reclamation do not occur during blackout times. The same blackout policy applies to both operations.",
            name = "ViewStorageAcceleratorBlackoutTimeSettingsCreateSpec")
    public static class ViewStorageAcceleratorBlackoutTimeSettings {
        /**
         * The days of the blackout time.
         */
        @Schema(description = "List of days for a given range of time.",
                required = true,
                example = "[\"MONDAY\", \"TUESDAY\"]")
        @NotEmpty(
                message = "attr.inventory.days.empty"
                )
        private List<DesktopPoolEnums.ViewStorageAcceleratorBlackoutTimeDays> days;

        /**
         * The starting time of the blackout time.
         */
        @Schema(description = "Starting time for the blackout in 24-hour format.",
                type = "string",
                required = true,
                example = "10:00")
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
        @NotNull(
                message = "attr.inventory.start_time.null"
                )
        private LocalTime startTime;

        /**
         * The ending time of the blackout time.
         */
        @Schema(description = "Ending time for the blackout in 24-hour format.",
                type = "string",
                required = true,
                example = "22:00")
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
        @NotNull(
                message = "attr.inventory.end_time.null"
                )
        private LocalTime endTime;

        public List<DesktopPoolEnums.ViewStorageAcceleratorBlackoutTimeDays> getDays() {
            return days;
        }

        /**
         * Stores the list as given; an empty list set here after validation is not rejected again.
         */
        public void setDays(List<DesktopPoolEnums.ViewStorageAcceleratorBlackoutTimeDays> days) {
            this.days = days;
        }

        /**
         * Bound from a string in "HH:mm" form, so "10:00" parses while "10:00:00" does not match
         * the pattern and fails during binding. Validation requires it to be non-null, and nothing
         * here orders it against endTime.
         */
        public LocalTime getStartTime() {
            return startTime;
        }

        /**
         * Stores the time as given; nothing compares it with endTime.
         */
        public void setStartTime(LocalTime startTime) {
            this.startTime = startTime;
        }

        /**
         * Parsed and validated like startTime: two-digit hours and minutes, 24-hour clock,
         * non-null. A span such as 22:00 to 06:00 is not rejected by these constraints.
         */
        public LocalTime getEndTime() {
            return endTime;
        }

        /**
         * Stores the time without any ordering check.
         */
        public void setEndTime(LocalTime endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Display protocol settings.
     */
    @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>Display protocol settings for Automated and Manual desktop pool.",
            name = "DesktopPoolDisplayProtocolSettingsCreateSpec")
    public static class DesktopPoolDisplayProtocolSettings {
        /**
         * The default display protocol.
         */
        @Schema(description = "The default display protocol for the desktop pool. For a managed desktop pool, this will default to "
                            + "PCOIP and for unmanaged desktop pool, this will default to RDP.",
                example = "PCOIP")
        private InventoryEnums.DisplayProtocol defaultDisplayProtocol;

        /**
         * Whether users can choose the protocol.
         */
        @Schema(description = "Indicates whether the users can choose the protocol. Default value is true.",
                example = "true")
        private boolean allowUsersToChooseProtocol = true;

        /**
         * Whether Session Collaboration feature is enabled or disabled for this desktop pool. Default value is false.
         */
        @Schema(description = "Applicable To: Automated and Manual pools with default value of false. <br> "
                + "Enable session collaboration feature. Session collaboration allows a user to share their "
                + "remote session with other users. BLAST must be configured as a supported protocol in "
                + "supported_display_protocols.",
                example = "false")
        private Boolean sessionCollaborationEnabled;

        /**
         * Renderer.
         */
        @Schema(description = "3D rendering is supported on Windows 7 or later guests running on VMs with virtual hardware version 8 or later. The "
                            + "default_display_protocol must set to PCOIP and allow_users_to_choose_protocol must be set to false to "
                            + "enable 3D rendering. For instant clone source desktop 3D rendering always mapped to MANAGE_BY_VSPHERE_CLIENT. "
                            + "Default value is DISABLED.",
                example = "DISABLED")
        private VirtualCenterEnums.Renderer3D renderer3d;

        /**
         * The vGPU (NVIDIA GRID) profile to use for View managed 3D rendering.
         */
        @JsonIgnore
        private String vgpuGridProfile;

        /**
         * VRAM size for View managed 3D rendering.
         */
        @Schema(description = "vRAM size for View managed 3D rendering. More VRAM can improve 3D performance. Size is in MB. On ESXi 5.0 hosts, the "
                            + "renderer allows a maximum VRAM size of 128MB. On ESXi 5.1 and later hosts, the maximum VRAM size is 512MB. "
                            + "For Instant Clones, this value is inherited from snapshot of Master VM. This property has a default value of 96. "
                            + "<br>This property is required if renderer3d is set to AUTOMATIC, SOFTWARE or HARDWARE.",
                example = "64")
        @Min(value = 64, message = "attr.inventory.vram_size_mb.min.error")
        @Max(value = 512, message = "attr.inventory.vram_size_mb.max.error")
        private Integer vramSizeMb;

        @JsonIgnore
        private Long vramSizeKb;

        /**
         * Whether to enable support for NVIDIA GRID VGPUs for managed 3D rendering.
         */
        @Schema(description = "When 3D rendering is managed by the vSphere Client, this enables support for NVIDIA GRID vGPUs. This will be false "
                + "if 3D rendering is not managed by the vSphere Client. If this is true, the host or cluster associated with the desktop pool "
                + "must support NVIDIA GRID and vGPU types required by the desktop pool's VirtualMachines, VmTemplate or BaseImageSnapshot. If "
                + "this is false, the desktop pool's VirtualMachines, VmTemplate or BaseImageSnapshot must not support NVIDIA GRID vGPUs. Since "
                + "suspending VMs with passthrough devices such as vGPUs is not possible, power_policy cannot be set to "
                + "SUSPEND if this is enabled. Default value is false.",
                example = "false")
        private boolean gridVgpusEnabled;

        /**
         * Number of monitors.
         */
        @Schema(description = "When render3D is disabled, the max_number_of_monitors and max_resolution_of_any_one_monitor settings determine the "
                            + "amount of vRAM assigned to machines in this desktop. The greater these values are, the more memory will be "
                            + "consume on the associated ESX hosts. Existing virtual machines must be powered off and subsequently "
                            + "powered on for the change to take effect. A restart will not cause the changes to take effect. If 3D is "
                            + "enabled  and managed by View, the maximum number of monitors must be 1 or 2. For Instant Clones, this value "
                            + "is inherited from snapshot of Master VM. This property has a default value of 2. <br> This property is "
                            + "required if renderer3D is set to AUTOMATIC, SOFTWARE, HARDWARE or DISABLED.",
                example = "2")
        @Min(value = 1, message = "attr.inventory.max_number_of_monitors.min.error")
        @Max(value = 4, message = "attr.inventory.max_number_of_monitors.max.error")
        private Integer maxNumberOfMonitors;

        /**
         * Max resolution of any one monitor when 3D is disabled.
         */
        @Schema(description = "If 3D rendering is enabled and managed by View, this must be set to the default value. "
                            + "When 3D rendering is disabled, the max_number_of_monitors and max_resolution_of_any_one_monitor "
                            + "settings determine the amount of vRAM assigned to machines in this desktop. The greater these "
                            + "values are, the more memory will be consumed on the associated ESX hosts. This setting is only "
                            + "relevant on managed machines. Existing virtual machines must be powered off and subsequently "
                            + "powered on for the change to take effect. A restart will not cause the changes to take effect. "
                            + "For Instant Clones, this value is inherited from snapshot of Master VM. This property has a default "
                            + "value of WUXGA. <br> This property is required if renderer3D is set to AUTOMATIC, SOFTWARE, HARDWARE "
                            + "or DISABLED.",
                example = "WUXGA")
        private DesktopPoolEnums.MonitorResolution maxResolutionOfAnyOneMonitor;

        @JsonIgnore
        private String maxResolution;

        /**
         * Null when omitted. The PCOIP and RDP defaults named in the description are not assigned
         * in this class.
         */
        public InventoryEnums.DisplayProtocol getDefaultDisplayProtocol() {
            return defaultDisplayProtocol;
        }

        /**
         * Stores the enum as given, with no check against renderer3d.
         */
        public void setDefaultDisplayProtocol(InventoryEnums.DisplayProtocol defaultDisplayProtocol) {
            this.defaultDisplayProtocol = defaultDisplayProtocol;
        }

        /**
         * Initialized to true, so users may choose the protocol unless the request sends false.
         * The description says 3D rendering needs it false, which nothing here enforces.
         */
        public boolean isAllowUsersToChooseProtocol() {
            return allowUsersToChooseProtocol;
        }

        /**
         * The primitive parameter means this flag cannot be left unset.
         */
        public void setAllowUsersToChooseProtocol(boolean allowUsersToChooseProtocol) {
            this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
        }

        /**
         * Null when omitted; the described default of DISABLED is not assigned here.
         */
        public VirtualCenterEnums.Renderer3D getRenderer3d() {
            return renderer3d;
        }

        /**
         * Stores the enum without checking vramSizeMb or the monitor settings that the description
         * ties to it.
         */
        public void setRenderer3d(VirtualCenterEnums.Renderer3D renderer3d) {
            this.renderer3d = renderer3d;
        }

        public String getVgpuGridProfile() {
            return vgpuGridProfile;
        }

        /**
         * The only way this profile is assigned.
         */
        public void setVgpuGridProfile(String vgpuGridProfile) {
            this.vgpuGridProfile = vgpuGridProfile;
        }

        /**
         * Null passes validation; when present it must lie within 64 to 512 MB inclusive, so 63
         * and 513 are rejected. The requirement to set it for some renderer3d values is not
         * expressed by an annotation.
         */
        public Integer getVramSizeMb() {
            return vramSizeMb;
        }

        /**
         * Stores any Integer; the range is checked only when validation runs. The ignored
         * vramSizeKb field is not updated by this call.
         */
        public void setVramSizeMb(Integer vramSizeMb) {
            this.vramSizeMb = vramSizeMb;
        }

        /**
         * Null until server code sets it; requests cannot supply it.
         */
        public Long getVramSizeKb() {
            return vramSizeKb;
        }

        /**
         * The only way this value is assigned.
         */
        public void setVramSizeKb(Long vramSizeKb) {
            this.vramSizeKb = vramSizeKb;
        }

        /**
         * A primitive that is false unless the request sends true.
         */
        public boolean isGridVgpusEnabled() {
            return gridVgpusEnabled;
        }

        /**
         * Stores the flag without checking powerPolicy, which the description ties to it.
         */
        public void setGridVgpusEnabled(boolean gridVgpusEnabled) {
            this.gridVgpusEnabled = gridVgpusEnabled;
        }

        /**
         * Null passes; when present it must be 1 to 4 inclusive, so 0 and 5 fail. The stricter
         * limit of 1 or 2 for View-managed 3D in the description is not enforced here.
         */
        public Integer getMaxNumberOfMonitors() {
            return maxNumberOfMonitors;
        }

        /**
         * Stores any Integer; the 1 to 4 range applies only during validation.
         */
        public void setMaxNumberOfMonitors(Integer maxNumberOfMonitors) {
            this.maxNumberOfMonitors = maxNumberOfMonitors;
        }

        /**
         * Null when omitted; the described default of WUXGA is not assigned here.
         */
        public DesktopPoolEnums.MonitorResolution getMaxResolutionOfAnyOneMonitor() {
            return maxResolutionOfAnyOneMonitor;
        }

        /**
         * Stores the enum; the ignored maxResolution string is not updated by this call.
         */
        public void setMaxResolutionOfAnyOneMonitor(DesktopPoolEnums.MonitorResolution maxResolutionOfAnyOneMonitor) {
            this.maxResolutionOfAnyOneMonitor = maxResolutionOfAnyOneMonitor;
        }

        /**
         * Null until server code sets it.
         */
        public String getMaxResolution() {
            return maxResolution;
        }

        /**
         * The only way this string is assigned.
         */
        public void setMaxResolution(String maxResolution) {
            this.maxResolution = maxResolution;
        }

        /**
         * Null when omitted; the described default of false is not assigned here.
         */
        public Boolean getSessionCollaborationEnabled() {
            return sessionCollaborationEnabled;
        }

        /**
         * Accepts null, which clears any earlier choice.
         */
        public void setSessionCollaborationEnabled(Boolean sessionCollaborationEnabled) {
            this.sessionCollaborationEnabled = sessionCollaborationEnabled;
        }
    }

    /**
     * Session settings.
     */
    @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>Session related settings for Automated and Manual desktop "
            + "pool.",
            name = "DesktopPoolSessionSettingsCreateSpec")
    public static class DesktopPoolSessionSettings {
        /**
         * Power management policy.
         */
        @Schema(description = "Applicable to managed machines with default value as TAKE_NO_POWER_ACTION. Power policy for the machines in the "
                            + "desktop pool after logoff.",
                example = "TAKE_NO_POWER_ACTION")
        private DesktopPoolEnums.DesktopPoolPowerPolicy powerPolicy;

        /**
         * Timeout for disconnected sessions.
         */
        @Schema(description = "Log-off policy after disconnected session. Default value is NEVER.",
                example = "NEVER")
        private InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy = InventoryEnums.DisconnectedSessionTimeoutPolicy.NEVER;

        /**
         * Timeout for disconnected sessions (in minutes).
         */
        @Schema(description = "Disconnected sessions timeout (in minutes). This is required if disconnected_session_timeout_policy is set to AFTER."
                             + "<br>",
                example = "5")
        @Min(value = 1, message = "attr.inventory.disconnected_session_timeout_minutes.min.error")
        private Integer disconnectedSessionTimeoutMinutes;

        /**
         * Allow users to reset machines.
         */
        @Schema(description = "Indicates whether the user can be allowed to reset or restart their machines. Default value is false.",
                example = "false")
        private boolean allowUsersToResetMachines;

        /**
         * Indicates whether multiple sessions are allowed in case of Floating User Assignment.
         */
        @Schema(description = "Indicates whether multiple sessions are allowed per user in case of Floating User Assignment. "
                            + "Default value is false.",
                example = "false")
        private boolean allowMultipleSessionsPerUser;

        /**
         * Whether machines are to be deleted or refreshed after logoff.
         */
        @Schema(description = "Whether machines are to be deleted or refreshed after logoff in case of Floating User Assignment. This is "
                            + "applicable for automated desktops with virtual machines names based on pattern naming. This is not "
                            + "applicable for desktops that are using specified naming since dynamic creation and deletion of VMs is "
                            + "not supported. For Instant clone desktops this setting can only be set to DELETE. Default value is NEVER.",
                example = "NEVER")
        private DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff;

        /**
         * Whether and when to refresh the OS disks.
         */
        @Schema(description = "Indicates whether and when to refresh the OS disks. Applicable To: dedicated instant-clone desktop pools with "
                            + "default value as NEVER.",
                example = "NEVER")
        private DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff refreshOsDiskAfterLogoff;

        /**
         * Regular interval at which to refresh the OS disk.
         */
        @Schema(description = "Regular interval at which to refresh the OS disk. This is required if refresh_os_disk_after_logoff is set to EVERY.",
                example = "20")
        @Min(value = 1, message = "attr.inventory.refresh_period_days_for_replica_os_disk.min.error")
        private Integer refreshPeriodDaysForReplicaOsDisk;

        /**
         * Maximum size for the disk (expressed as a percentage).
         */
        @Schema(description = "With the AT_SIZE option for refresh_os_disk_after_logoff, the size of the instant clone's OS disk"
                             + "in the datastore is compared to its maximum allowable size. This disk-utilization percentage does "
                             + "not reflect disk usage that you might see inside the machine's guest operating system. This is required "
                             + "if refresh_os_disk_after_logoff set to AT_SIZE.",
                example = "30")
        @Min(value = 1, message = "attr.inventory.refresh_threshold_percentage_for_replica_os_disk.min.error")
        @Max(value = 100, message = "attr.inventory.refresh_threshold_percentage_for_replica_os_disk.max.error")
        private Integer refreshThresholdPercentageForReplicaOsDisk;

        /**
         * Application empty session timeout policy.
         */
        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. <br>"
                            + "Application empty session timeout policy. Default value is AFTER.",
                example = "AFTER")
        private InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy;

        /**
         * Application empty session timeout (in minutes).
         */
        @Schema(description = "Application empty session timeout (in minutes). An empty session (that has no remote-able window) is disconnected "
                            + "after the timeout. This is required if the empty_session_timeout_policy set to AFTER. Default value is 1.",
                example = "5")
        @Min(value = 1, message = "attr.inventory.empty_session_timeout_minutes.min.error")
        private Integer emptySessionTimeoutMinutes;

        /**
         * Whether the empty application sessions are logged off or disconnected after timeout.
         */
        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. <br>"
                            + "Indicates whether the empty application sessions are logged off (true) or disconnected (false) "
                            + "after timeout. Default value is false.",
                example = "false")
        private Boolean logoffAfterTimeout;

        /**
         * Application pre-launch session timeout policy. Default is "AFTER".
         */
        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. <br>"
                            + "Application pre-launch session timeout policy. Default value is AFTER.",
                example = "AFTER")
        private InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy;

        /**
         * Application pre-launch session timeout (in minutes).
         */
        @Schema(description = "Application pre-launch session timeout (in minutes). A pre-launch session is disconnected after the timeout. This is "
                            + "required if pre_launch_session_timeout_policy is set to AFTER. Default value is 10.",
                example = "10")
        @Min(value = 10, message = "attr.inventory.pre_launch_session_timeout_minutes.min.error")
        private Integer preLaunchSessionTimeoutMinutes;

        /*
          Session timeout policy for application sessions.
         */
        @Schema(description = "Session timeout policy. Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION with default value "
                            + "as DEFAULT.",
                example = "DEFAULT")
        private InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy;

        /**
         * Null when omitted; the described default of TAKE_NO_POWER_ACTION is not assigned here.
         */
        public DesktopPoolEnums.DesktopPoolPowerPolicy getPowerPolicy() {
            return powerPolicy;
        }

        /**
         * Stores the enum as given, with no check against gridVgpusEnabled.
         */
        public void setPowerPolicy(DesktopPoolEnums.DesktopPoolPowerPolicy powerPolicy) {
            this.powerPolicy = powerPolicy;
        }

        /**
         * A primitive that is false unless the request sends true.
         */
        public boolean isAllowUsersToResetMachines() {
            return allowUsersToResetMachines;
        }

        /**
         * Omission and false cannot be told apart, since the field is primitive.
         */
        public void setAllowUsersToResetMachines(boolean allowUsersToResetMachines) {
            this.allowUsersToResetMachines = allowUsersToResetMachines;
        }

        /**
         * False unless sent as true. The RDS-pool counterpart lives on the top-level
         * allowRdsPoolMultiSessionPerUser.
         */
        public boolean isAllowMultipleSessionsPerUser() {
            return allowMultipleSessionsPerUser;
        }

        /**
         * Stores the flag without checking userAssignment.
         */
        public void setAllowMultipleSessionsPerUser(boolean allowMultipleSessionsPerUser) {
            this.allowMultipleSessionsPerUser = allowMultipleSessionsPerUser;
        }

        /**
         * Null when omitted; the description limits instant clone pools to DELETE, a rule not
         * checked here.
         */
        public DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff getDeleteOrRefreshMachineAfterLogoff() {
            return deleteOrRefreshMachineAfterLogoff;
        }

        /**
         * Stores the enum as given.
         */
        public void setDeleteOrRefreshMachineAfterLogoff(DesktopPoolEnums.DesktopPoolDeleteOrRefreshMachineAfterLogoff deleteOrRefreshMachineAfterLogoff) {
            this.deleteOrRefreshMachineAfterLogoff = deleteOrRefreshMachineAfterLogoff;
        }

        /**
         * Null when omitted; the described default of NEVER is not assigned here. The period and
         * threshold fields below are required by its value only in the descriptions.
         */
        public DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff getRefreshOsDiskAfterLogoff() {
            return refreshOsDiskAfterLogoff;
        }

        /**
         * Stores the enum without checking the period or threshold fields.
         */
        public void setRefreshOsDiskAfterLogoff(DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff refreshOsDiskAfterLogoff) {
            this.refreshOsDiskAfterLogoff = refreshOsDiskAfterLogoff;
        }

        /**
         * Null passes; when present it must be at least 1 day, so 0 fails.
         */
        public Integer getRefreshPeriodDaysForReplicaOsDisk() {
            return refreshPeriodDaysForReplicaOsDisk;
        }

        /**
         * Stores any Integer; the minimum applies only during validation.
         */
        public void setRefreshPeriodDaysForReplicaOsDisk(Integer refreshPeriodDaysForReplicaOsDisk) {
            this.refreshPeriodDaysForReplicaOsDisk = refreshPeriodDaysForReplicaOsDisk;
        }

        /**
         * Null passes; when present it must be within 1 to 100, so 0 and 101 fail while 30 passes.
         */
        public Integer getRefreshThresholdPercentageForReplicaOsDisk() {
            return refreshThresholdPercentageForReplicaOsDisk;
        }

        /**
         * Stores any Integer; the percentage range is checked only during validation.
         */
        public void setRefreshThresholdPercentageForReplicaOsDisk(Integer refreshThresholdPercentageForReplicaOsDisk) {
            this.refreshThresholdPercentageForReplicaOsDisk = refreshThresholdPercentageForReplicaOsDisk;
        }

        /**
         * Null when omitted; the described default of AFTER is not assigned here.
         */
        public InventoryEnums.EmptySessionTimeoutPolicy getEmptySessionTimeoutPolicy() {
            return emptySessionTimeoutPolicy;
        }

        /**
         * Stores the enum without checking emptySessionTimeoutMinutes.
         */
        public void setEmptySessionTimeoutPolicy(InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy) {
            this.emptySessionTimeoutPolicy = emptySessionTimeoutPolicy;
        }

        /**
         * Null passes; when present it must be at least 1 minute. The described default of 1 is
         * not assigned here.
         */
        public Integer getEmptySessionTimeoutMinutes() {
            return emptySessionTimeoutMinutes;
        }

        /**
         * Stores any Integer; a value below 1 is caught only by validation.
         */
        public void setEmptySessionTimeoutMinutes(Integer emptySessionTimeoutMinutes) {
            this.emptySessionTimeoutMinutes = emptySessionTimeoutMinutes;
        }

        /**
         * Null when omitted; the description gives true for logoff and false for disconnect, and
         * the default of false is not assigned here.
         */
        public Boolean getLogoffAfterTimeout() {
            return logoffAfterTimeout;
        }

        /**
         * Accepts null, which leaves the timeout behaviour unset.
         */
        public void setLogoffAfterTimeout(Boolean logoffAfterTimeout) {
            this.logoffAfterTimeout = logoffAfterTimeout;
        }

        /**
         * Initialized to NEVER, so an omitted property yields NEVER, while an explicit JSON null
         * passed to the setter can clear it. AFTER is described as requiring
         * disconnectedSessionTimeoutMinutes, which no annotation enforces.
         */
        public InventoryEnums.DisconnectedSessionTimeoutPolicy getDisconnectedSessionTimeoutPolicy() {
            return disconnectedSessionTimeoutPolicy;
        }

        /**
         * Accepts null, which overwrites the NEVER default.
         */
        public void setDisconnectedSessionTimeoutPolicy(InventoryEnums.DisconnectedSessionTimeoutPolicy disconnectedSessionTimeoutPolicy) {
            this.disconnectedSessionTimeoutPolicy = disconnectedSessionTimeoutPolicy;
        }

        /**
         * Null passes; when present it must be at least 1 minute, so 0 fails.
         */
        public Integer getDisconnectedSessionTimeoutMinutes() {
            return disconnectedSessionTimeoutMinutes;
        }

        /**
         * Stores any Integer; the minimum applies only during validation.
         */
        public void setDisconnectedSessionTimeoutMinutes(Integer disconnectedSessionTimeoutMinutes) {
            this.disconnectedSessionTimeoutMinutes = disconnectedSessionTimeoutMinutes;
        }

        /**
         * Null when omitted; the described default of AFTER is not assigned here.
         */
        public InventoryEnums.PreLaunchSessionTimeoutPolicy getPreLaunchSessionTimeoutPolicy() {
            return preLaunchSessionTimeoutPolicy;
        }

        /**
         * Stores the enum without checking preLaunchSessionTimeoutMinutes.
         */
        public void setPreLaunchSessionTimeoutPolicy(InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy) {
            this.preLaunchSessionTimeoutPolicy = preLaunchSessionTimeoutPolicy;
        }

        /**
         * Null passes; when present the minimum is 10, so 9 fails and 10 is the lowest accepted
         * value.
         */
        public Integer getPreLaunchSessionTimeoutMinutes() {
            return preLaunchSessionTimeoutMinutes;
        }

        /**
         * Stores any Integer; the minimum of 10 is checked only during validation.
         */
        public void setPreLaunchSessionTimeoutMinutes(Integer preLaunchSessionTimeoutMinutes) {
            this.preLaunchSessionTimeoutMinutes = preLaunchSessionTimeoutMinutes;
        }

        /**
         * Null when omitted; the described default of DEFAULT is not assigned here.
         */
        public InventoryEnums.SessionTimeoutPolicy getSessionTimeoutPolicy() {
            return sessionTimeoutPolicy;
        }

        /**
         * Stores the enum without checking sessionType.
         */
        public void setSessionTimeoutPolicy(InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy) {
            this.sessionTimeoutPolicy = sessionTimeoutPolicy;
        }
    }

    /**
     * Virtual center customization settings for Automated pool.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>Customization settings for Automated desktop pool.",
            name = "DesktopPoolCustomizationSettingsCreateSpec")
    public static class DesktopPoolCustomizationSettings {
        /**
         * Customization Type for the Desktop pool.
         */
        @Schema(description = "Type of customization to use.",
                required = true,
                example = "CLONE_PREP")
        @NotNull(
                message = "attr.inventory.customization_type.null"
                )
        private DesktopPoolEnums.DesktopPoolCustomizationType customizationType;

        /**
         * Instant clone domain account ID.
         */
        @Schema(description = "Applicable To : Instant clone and Full clone desktop pools.<br>"
                            + "This is required for instant clone desktop pools.<br>"
                            + "This is the administrator which will add the machines to its domain upon creation.",
                    example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String instantCloneDomainAccountId;

        /**
         * AD Container RDN.
         */
        @Schema(description = "Applicable To : Instant clone and Full clone desktop pools.<br>"
                            + "This is required for instant clone desktop pools. <br>"
                            + "Instant Clone Engine and Full Clone Active Directory container for "
                            + "ClonePrep and SysPrep respectively.",
                example = "CN=Computers")
        private String adContainerRDN;

        /**
         * Indicates whether to reuse pre-existing VM names associated with existing accounts.
         */
        @Schema(description = "Applicable To: Automated desktop pools with default value as false.<br>"
                            + "Indicates whether to allow the use of existing AD computer accounts when the "
                            + "VM names of newly created clones match the existing computer account names. <br>",
                example = "false")
        private Boolean reusePreExistingAccounts;

        /**
         * Whether to power on VMs after creation.
         */
        @Schema(description = "Indicates whether to power on VMs after creation. This is the settings when customization will be "
                + "done manually. <br> This property is required if customization_type is set to NONE with default value as false. <br>",
                example = "false")
        private Boolean doNotPowerOnVMsAfterCreation;

        /**
         * Sysprep customization spec ID.
         */
        @Schema(description = "This is required when customization_type is set as SYS_PREP.<br>"
                + "Customization specification to use when Sysprep customization is requested.",
                example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String sysprepCustomizationSpecId;

        /**
         * CloneprepCustomizationSettings customization settings for the desktop pool.
         */
        @Schema(description = "Clone prep customization settings for the desktop.")
        private DesktopPoolCloneprepCustomizationSettings cloneprepCustomizationSettings;

        public DesktopPoolEnums.DesktopPoolCustomizationType getCustomizationType() {
            return customizationType;
        }

        /**
         * Accepts null, which fails validation if it runs afterwards.
         */
        public void setCustomizationType(DesktopPoolEnums.DesktopPoolCustomizationType customizationType) {
            this.customizationType = customizationType;
        }

        /**
         * Null when omitted. The description requires it for instant clone pools, but no
         * annotation enforces that.
         */
        public String getInstantCloneDomainAccountId() {
            return instantCloneDomainAccountId;
        }

        /**
         * Stores the account id as given.
         */
        public void setInstantCloneDomainAccountId(String instantCloneDomainAccountId) {
            this.instantCloneDomainAccountId = instantCloneDomainAccountId;
        }

        /**
         * Null when omitted; no annotation checks its presence or format.
         */
        public String getAdContainerRDN() {
            return adContainerRDN;
        }

        /**
         * Stores the container text unchanged.
         */
        public void setAdContainerRDN(String adContainerRDN) {
            this.adContainerRDN = adContainerRDN;
        }

        /**
         * Null when omitted; the described default of false is not assigned here.
         */
        public Boolean getReusePreExistingAccounts() {
            return reusePreExistingAccounts;
        }

        /**
         * Accepts null, which clears any earlier value.
         */
        public void setReusePreExistingAccounts(Boolean reusePreExistingAccounts) {
            this.reusePreExistingAccounts = reusePreExistingAccounts;
        }

        /**
         * Null when omitted. The description requires it when customizationType is NONE, a link no
         * annotation expresses.
         */
        public Boolean getDoNotPowerOnVMsAfterCreation() {
            return doNotPowerOnVMsAfterCreation;
        }

        /**
         * Stores the flag without checking customizationType.
         */
        public void setDoNotPowerOnVMsAfterCreation(Boolean doNotPowerOnVMsAfterCreation) {
            this.doNotPowerOnVMsAfterCreation = doNotPowerOnVMsAfterCreation;
        }

        /**
         * Null when omitted; the requirement when customizationType is SYS_PREP is not enforced by
         * an annotation.
         */
        public String getSysprepCustomizationSpecId() {
            return sysprepCustomizationSpecId;
        }

        /**
         * Stores the spec id as given.
         */
        public void setSysprepCustomizationSpecId(String sysprepCustomizationSpecId) {
            this.sysprepCustomizationSpecId = sysprepCustomizationSpecId;
        }

        public DesktopPoolCloneprepCustomizationSettings getCloneprepCustomizationSettings() {
            return cloneprepCustomizationSettings;
        }

        /**
         * Stores the caller's object directly; this spec and the caller share it.
         */
        public void setCloneprepCustomizationSettings(
                DesktopPoolCloneprepCustomizationSettings cloneprepCustomizationSettings) {
            this.cloneprepCustomizationSettings = cloneprepCustomizationSettings;
        }
    }

    /**
     * Clone prep customization settings.
     */
    @Schema(description = "Settings for CLONE_PREP customization for instant clone desktop pool.",
            name = "DesktopPoolCloneprepCustomizationSettingsCreateSpec")
    public static class DesktopPoolCloneprepCustomizationSettings {
        /**
         * Power off script name on the parent virtual machine.
         */
        @Schema(description = "Power off script. ClonePrep can run a customization script on "
                            + "instant-clone machines before they are powered off. Provide the path "
                            + "to the script on the parent virtual machine.",
                example = "cloneprep_poweroff_script")
        private String powerOffScriptName;

        /**
         * Power off script parameters on the parent virtual machine.
         */
        @Schema(description = "Power off script parameters.",
                example = "p1 p2 p3"
                )
        private String powerOffScriptParameters;

        /**
         * Post synchronization script name on the parent virtual machine.
         */
        @Schema(description = "Post synchronization script. ClonePrep can run a customization script on "
                            + "instant-clone machines after they are created or recovered or a new image "
                            + "is pushed. Provide the path to the script on the parent virtual machine.",
                example = "cloneprep_postsync_script")
        private String postSynchronizationScriptName;

        /**
         * Post synchronization script parameters on the parent virtual machine.
         */
        @Schema(description = "Post synchronization script parameters.",
                example = "p1 p2 p3"
                )
        private String postSynchronizationScriptParameters;

        /*
         * Pre-created computer account in the same AD domain as the clones, used for Instant Clone publishing.
         */
        @Schema(description = "Instant Clone publishing needs an additional computer account in the same AD domain as the clones. "
                + "This field accepts the pre-created computer accounts.",
                example = "priming"
                )
        private String primingComputerAccount;

        /**
         * Marked deprecated and for removal; callers should not build new behaviour on it. The
         * field is still bound from JSON like the others.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public String getPowerOffScriptName() {
            return powerOffScriptName;
        }

        /**
         * Deprecated for removal like its getter; it stores the script name as given.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public void setPowerOffScriptName(String powerOffScriptName) {
            this.powerOffScriptName = powerOffScriptName;
        }

        /**
         * Deprecated for removal; returns the parameter text exactly as bound, without splitting
         * it.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public String getPowerOffScriptParameters() {
            return powerOffScriptParameters;
        }

        /**
         * Deprecated for removal; stores the parameter string unchanged.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public void setPowerOffScriptParameters(String powerOffScriptParameters) {
            this.powerOffScriptParameters = powerOffScriptParameters;
        }

        /**
         * Deprecated for removal; returns the script name as bound, or null.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public String getPostSynchronizationScriptName() {
            return postSynchronizationScriptName;
        }

        /**
         * Deprecated for removal; stores the name as given.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public void setPostSynchronizationScriptName(String postSynchronizationScriptName) {
            this.postSynchronizationScriptName = postSynchronizationScriptName;
        }

        /**
         * Deprecated for removal; returns the parameter text as bound.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public String getPostSynchronizationScriptParameters() {
            return postSynchronizationScriptParameters;
        }

        /**
         * Deprecated for removal; stores the parameter string unchanged.
         */
        @Deprecated(since = "2312", forRemoval = true)
        public void setPostSynchronizationScriptParameters(String postSynchronizationScriptParameters) {
            this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
        }

        /**
         * Null when omitted; unlike the script accessors it is not deprecated, and no annotation
         * checks it.
         */
        public String getPrimingComputerAccount() {
            return primingComputerAccount;
        }

        /**
         * Stores the account name as given.
         */
        public void setPrimingComputerAccount(String primingComputerAccount) {
            this.primingComputerAccount = primingComputerAccount;
        }
    }
}
