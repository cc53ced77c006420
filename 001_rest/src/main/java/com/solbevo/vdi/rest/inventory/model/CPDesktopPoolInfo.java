/*
 * Holds the data for one desktop pool in the REST inventory layer, as a top-level type plus nine
 * static nested types. The top level carries identity, assignment, protocol, power and entitlement
 * values and refers directly to customization, session, capacity provider resource, provisioning,
 * provisioning status and power schedule objects. The naming and push image types hang beneath
 * ProvisioningSettings and ProvisioningStatusData. Every method only reads or assigns one field,
 * so nothing here checks ranges, cross-field rules or nulls. Swagger @Schema gives each type and
 * field its API description and example, while @FilterMask, @Filterable and @Sortable declare what
 * is exposed for querying.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;
import java.util.Set;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Information required to desktop pool.")
public class CPDesktopPoolInfo {
    // The value is kept as a plain String, and nothing checks that it has the UUID form shown in
    // the example. It declares only Equals and is not marked @Sortable, so it is the one identity
    // field here that cannot be sorted on.
    @Schema(description = "Unique ID representing Desktop Pool.<br>Supported Filters: 'Equals'.",
            example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    private String id; // NOSONAR
    // The 64-character limit in the schema text is documentation only, since setName stores a
    // string of any length, including an empty string or null.
    @Schema(description = "Name of the Desktop Pool. The maximum length is 64 characters."
            + "<br>Supported Filters: 'Equals', 'StartsWith' and 'Contains'."
            + "\nThis property can be used for sorting.", example = "sales-pool1")
    @Sortable
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    private String name;
    // Declares the same three filter kinds and sortability as name. It is stored separately from
    // name, so a pool whose display name was never set reports null here rather than falling back
    // to name.
    @Schema(description = "Display name of the Desktop Pool. The maximum length is 256 characters."
            + "<br>Supported Filters: 'Equals', 'StartsWith' and 'Contains'."
            + "\nThis property can be used for sorting.", example = "pool")
    @Sortable
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    private String displayName;
    // Like name and displayName, it takes Equals, StartsWith and Contains, and its 1024-character
    // limit is not enforced by this class.
    @Schema(description = "Description of the Desktop Pool. The maximum length is 1024 characters."
            + "<br>Supported Filters: 'Equals', 'StartsWith' and 'Contains'."
            + "\nThis property can be used for sorting.", example = "Desktop pool description")
    @Sortable
    @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
    private String description;
    // Because the field is enum-typed, it can hold only DesktopPoolType constants, or null when
    // the type was never set. Only Equals filtering is declared, alongside sorting.
    @Schema(description = "Type of the desktop pool.<br>Supported Filters: 'Equals'."
            + "\nThis property can be used for sorting.", example = "AUTOMATED")
    @Sortable
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    private DesktopPoolEnums.DesktopPoolType type;
    // Holds a DiskType constant, or null until set. It is declared for Equals filtering and for
    // sorting, and no code here checks that the disk type fits the pool type.
    @Schema(description = "Disk type of the Machines in this Desktop Pool."
            + "<br>Supported Filters: 'Equals'."
            + "\nThis property can be used for sorting.", example = "FULL_CLONE")
    @Sortable
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    private DesktopPoolEnums.DiskType diskType;
    // Documented in the schema but carrying neither @Filterable nor @Sortable, so it is declared
    // for neither filtering nor sorting.
    @Schema(description = "Persistence of the Desktop Pool.", example = "Persistent")
    private DesktopPoolEnums.Persistence persistence;
    // Kept apart from capacityProviderName further down. The two are assigned independently, so
    // nothing keeps the id and the name describing the same provider.
    @Schema(description = "ID of the capacity provider. Supported Filters: 'Equals'.", example = "d5dd82ec-a38d-470b-bb47-64149c022d8a")
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    private String capacityProviderId;
    // Declared for Equals filtering only and not for sorting, and it holds the id as given, with
    // no lookup of the access group.
    @Schema(description = "Access groups can organize the entities (like application pools, desktop pools) in the "
            + "organization. They can also be used for delegated administration."
            + "<br>Supported Filters: 'Equals'.", example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    private String accessGroupId;
    // Declared for both Equals filtering and sorting. Changing it does not touch assignmentMethod,
    // which the schema ties to dedicated pools.
    @Schema(description = "Applicable To: Manual and automated desktop pools.<br>"
            + "User assignment scheme.<br>Supported Filters: 'Equals'."
            + "\nThis property can be used for sorting.", example = "DEDICATED")
    @Sortable
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    private DesktopPoolEnums.DesktopPoolUserAssignment userAssignment;
    // Has no filter or sort declaration. The setter stores it whatever userAssignment holds, so a
    // floating pool can still carry an assignment method here.
    @Schema(description = "Applicable To: Dedicated desktop pools<br>"
            + "Assignment method of the machine. ",
            example = "Persistent")
    private DesktopPoolEnums.AssignmentMethod assignmentMethod;
    // The field has no initializer, so a new instance reports null here even though the schema
    // text names DESKTOP as the default value.
    @Schema(description = "Supported session types for this desktop pool. If application sessions are selected to be"
            + "supported then this desktop pool can be used for application pool creation. This will be"
            + "useful when the machines in the pool support application remoting. Default value of DESKTOP."
            + "<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "DESKTOP")
    @Sortable
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    private DesktopPoolEnums.DesktopPoolSessionType sessionType;
    // A primitive boolean, so a new instance reads false, and an unset flag cannot be told apart
    // from a pool that is explicitly disabled.
    @Schema(description = "Indicates whether the Desktop Pool is enabled for brokering."
            + "<br>Supported Filters: 'Equals'."
            + "\nThis property can be used for sorting.", example = "true")
    @Sortable
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    private boolean enabled;
    // Null on a new instance. The PCOIP or RDP defaults in the schema depend on whether the pool
    // is managed, and this class makes no such choice. It is declared sortable but not filterable.
    @Schema(description = "The default display protocol for the desktop pool. For a managed desktop pool, "
            + "this will default to PCOIP."
            + "For an unmanaged desktop pool, this will default to RDP."
            + "\nThis property can be used for sorting.", example = "PCOIP")
    @Sortable
    private InventoryEnums.DisplayProtocol defaultDisplayProtocol;
    // A primitive boolean with no initializer, so a new instance holds false even though the
    // schema text calls true the default.
    @Schema(description = "Indicates whether the users can choose the protocol. Default value is true."
            + "\nThis property can be used for sorting.", example = "true")
    @Sortable
    private boolean allowUsersToChooseProtocol;
    // Null until set, since the field has no initializer. The TAKE_NO_POWER_ACTION default in the
    // schema is not assigned by this class, and the field is declared sortable only.
    @Schema(description = "Power policy for the machines in the desktop pool after logoff. This setting is only "
            + "relevant for managed machines."
            + "Default value is TAKE_NO_POWER_ACTION."
            + "\nThis property can be used for sorting.", example = "ALWAYS_POWERED_ON")
    @Sortable
    private DesktopPoolEnums.PowerPolicy powerPolicy;
    // Kept independent of powerPolicy, so schedules can be stored even when the policy is not
    // SCHEDULED. The list reference is held as given, so null, an empty list and a populated list
    // are three distinct states.
    @Schema(description =
            "The Schedules for the machines. This can only be set when the power_policy is set to SCHEDULED")
    private List<PowerSchedule> powerSchedules;
    // Null and an empty list are different values here. The schema treats an unset property as
    // access from any connection server, and this class does not turn one form into the other.
    @Schema(description = "List of Connection server restriction tags to which the access to the desktop pool is "
            + "restricted. If this property is not set it indicates that desktop pool can be accessed from any"
            + " connection server.")
    private List<String> csRestrictionTags;
    // None of the folder-name rules in the schema text are checked. Length, a depth of up to four
    // levels, leading, trailing or repeated backslashes, and reserved names are all left
    // unenforced, so the setter stores whatever string it receives.
    @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the desktop pool."
            + "Will be unset if the desktop does not belong to a category."
            + "This property defines valid folder names with a max length of 64 characters and up to 4"
            + " subdirectory levels."
            + "The subdirectories can be specified using a backslash, e.g. (dir1\\dir2\\dir3\\dir4). "
            + "Folder names can't "
            + "start or" + "end with a backslash nor can there be 2 or more backslashes together. "
            + "Combinations such as(\\dir1, dir1\\dir2\\, dir1\\\\\\dir2, dir1\\\\\\\\\\dir2) are invalid. "
            + "The windows reserved keywords(CON, PRN, NUL, AUX, COM1 - COM9, LPT1 - LPT9 etc.)"
            + " are not allowed in subdirectory names.", example = "dir1")
    private String categoryFolderName;
    // A primitive boolean that declares both Equals filtering and sorting. It reads false on a new
    // instance, which is also the example value.
    @Schema(description = "Client restrictions to be applied to the desktop pool."
            + "<br>Supported Filters: 'Equals'."
            + "\nThis property can be used for sorting.", example = "false")
    @Sortable
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    private boolean enableClientRestrictions;
    // Carries no filter or sort declaration, and its value is independent of
    // defaultDisplayProtocol.
    @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this desktop pool.", example = "false")
    private boolean pcoipUltraProtocolEnabled;
    // A primitive int, so it is 0 on a new instance and can be sorted on but not filtered. The
    // count is stored as given, not computed from any entitlement list held here.
    @Schema(description =
            "Count of user or group entitlements present for the desktop pool."
            + "\nThis property can be used for sorting.", example = "1")
    @Sortable
    private int userGroupCount;
    // Typed as a Set, so it can hold each location at most once. The caller's Set is kept as the
    // value, so ordering follows that implementation.
    @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop pool.\n",
            example = "[\"DESKTOP\"]")
    private Set<InventoryEnums.ShortcutLocations> shortcutLocations;
    // A primitive boolean that reads false unless setDeleteInProgress(true) is called. It declares
    // Equals filtering and sorting.
    @Schema(description = "Indicates whether the desktop pool is in the process of being deleted."
            + "Default value is false.<br>Supported Filters: 'Equals'."
            + "\nThis property can be used for sorting.", example = "false")
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    private boolean deleteInProgress;
    // The privilege condition in the schema text is not checked in this class. The field is simply
    // null when no one sets it, and it declares Equals filtering only.
    @Schema(description = "Global desktop entitlement for this desktop pool." + " Caller should have "
            + "permission to FEDERATED_LDAP_VIEW privilege for this field to be populated or to use in filter."
            + "<br>Supported Filters: 'Equals'.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    private String globalDesktopEntitlementId;
    // Carries no filter or sort declaration, and it is assigned separately from
    // globalDesktopEntitlementId, so the id and this name can disagree.
    @Schema(description = "Total Number of Application Sessions on the Desktop.\n")
    private String globalEntitlementName;
    // A primitive int, so 0 means either no sessions or never set. It is the one field in this
    // type whose declaration lists Between next to Equals.
    @Schema(description = "Total Number of Sessions on the Desktop.\n")
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.BetweenFilter.class})
    @Sortable
    private int numSessions;
    // A free-form String rather than an enum, so any source text is accepted. It has no filter or
    // sort declaration.
    @Schema(description = "Source of the Machines in this Desktop Pool.", example = "PRISM")
    private String source;
    // Unlike capacityProviderId, this name is declared both for Equals filtering and for sorting.
    @Schema(description = "Name of the Capacity Provider that manages the machines of the desktop pool.",
            example = "prism.example")
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    private String capacityProviderName;
    // Declares nestedFiltering and isNestedClass instead of listing filter types.
    // CustomizationSettings marks its own fields @Filterable and @Sortable one by one, and those
    // declarations are what sit beneath this reference.
    @Schema(description = "Customization settings for the desktop.")
    @Filterable(nestedFiltering = true)
    @Sortable(isNestedClass = true)
    private CustomizationSettings customizationSettings;
    // Carries no @Filterable or @Sortable, although DesktopSessionSettings marks many of its own
    // fields @Sortable. It is null for any pool where it was not set.
    @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>"
            + "Desktop session settings for Automated and Manual desktop pool.")
    private DesktopSessionSettings desktopSessionSettings;
    // Carries no query declarations and is null unless set. Only one field inside
    // CapacityProviderResourceSettings, enableCbrc, is marked @Sortable.
    @Schema(description = "Applicable To: Automated desktop pool. <br>"
            + "Capacity provider resource settings for Automated desktop pool.")
    private CapacityProviderResourceSettings capacityProviderResourceSettings;
    // Carries no nested query declarations, although ProvisioningSettings and the naming types
    // below it mark fields @Filterable and @Sortable.
    @Schema(description = "Applicable To: Automated desktop pool. <br>Entities used for provisioning..")
    private ProvisioningSettings provisioningSettings;
    // Declared for nested filtering and sorting in the same way as customizationSettings.
    // ProvisioningStatusData marks several of its fields @Sortable but none @Filterable.
    @Schema(description = "Applicable To: Automated desktop pools.<br>"
            + "Provisioning status data about this desktop pool.")
    @Filterable(nestedFiltering = true)
    @Sortable(isNestedClass = true)
    private ProvisioningStatusData provisioningStatusData;

    // Returns null until setId is first called, since the field has no initializer.
    public String getId() {
        return id;
    }

    // Assigns the value with no trimming or format check, and passing null clears an id that was
    // set earlier.
    public void setId(final String id) {
        this.id = id;
    }

    // Returns exactly the string last stored, with no copying or normalising.
    public String getName() {
        return name;
    }

    // A name longer than the documented 64 characters is kept unchanged, because no length check
    // happens here.
    public void setName(final String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    // Sets only displayName. The name field is left untouched, and neither field is ever derived
    // from the other.
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    // Stores null and an empty string exactly as given, so callers can still tell them apart.
    public void setDescription(final String description) {
        this.description = description;
    }

    // Returns null when no pool type has been assigned.
    public DesktopPoolEnums.DesktopPoolType getType() {
        return type;
    }

    // Replacing the type leaves diskType, persistence and every nested settings object as they
    // were, even those the schema marks as applying only to other pool types.
    public void setType(final DesktopPoolEnums.DesktopPoolType type) {
        this.type = type;
    }

    public DesktopPoolEnums.DiskType getDiskType() {
        return diskType;
    }

    // Stores the disk type without checking it against the pool type.
    public void setDiskType(final DesktopPoolEnums.DiskType diskType) {
        this.diskType = diskType;
    }

    public DesktopPoolEnums.Persistence getPersistence() {
        return persistence;
    }

    // Stores persistence separately from userAssignment and assignmentMethod, and none of the
    // three is derived from the others.
    public void setPersistence(final DesktopPoolEnums.Persistence persistence) {
        this.persistence = persistence;
    }

    public String getCapacityProviderId() {
        return capacityProviderId;
    }

    // Changing the id does not update capacityProviderName, so the two can describe different
    // providers until both have been set.
    public void setCapacityProviderId(final String capacityProviderId) {
        this.capacityProviderId = capacityProviderId;
    }

    public String getAccessGroupId() {
        return accessGroupId;
    }

    // Holds the access group id as given, with no lookup to confirm the group exists.
    public void setAccessGroupId(final String accessGroupId) {
        this.accessGroupId = accessGroupId;
    }

    public DesktopPoolEnums.DesktopPoolUserAssignment getUserAssignment() {
        return userAssignment;
    }

    // Leaves assignmentMethod in place when the assignment scheme changes.
    public void setUserAssignment(final DesktopPoolEnums.DesktopPoolUserAssignment userAssignment) {
        this.userAssignment = userAssignment;
    }

    public DesktopPoolEnums.AssignmentMethod getAssignmentMethod() {
        return assignmentMethod;
    }

    // Accepted whatever userAssignment currently holds.
    public void setAssignmentMethod(final DesktopPoolEnums.AssignmentMethod assignmentMethod) {
        this.assignmentMethod = assignmentMethod;
    }

    public DesktopPoolEnums.DesktopPoolSessionType getSessionType() {
        return sessionType;
    }

    // Switching away from an application session type does not clear the application timeout
    // fields in DesktopSessionSettings.
    public void setSessionType(final DesktopPoolEnums.DesktopPoolSessionType sessionType) {
        this.sessionType = sessionType;
    }

    // Reports false both for a disabled pool and for an instance whose flag was never set.
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    // Returns null until a protocol has been set on this instance.
    public InventoryEnums.DisplayProtocol getDefaultDisplayProtocol() {
        return defaultDisplayProtocol;
    }

    public void setDefaultDisplayProtocol(final InventoryEnums.DisplayProtocol defaultDisplayProtocol) {
        this.defaultDisplayProtocol = defaultDisplayProtocol;
    }

    // Bean-style is accessor for a primitive boolean. A new instance returns false.
    public boolean isAllowUsersToChooseProtocol() {
        return allowUsersToChooseProtocol;
    }

    public void setAllowUsersToChooseProtocol(final boolean allowUsersToChooseProtocol) {
        this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
    }

    // Returns null when no power policy has been assigned.
    public DesktopPoolEnums.PowerPolicy getPowerPolicy() {
        return powerPolicy;
    }

    public void setPowerPolicy(final DesktopPoolEnums.PowerPolicy powerPolicy) {
        this.powerPolicy = powerPolicy;
    }

    // Returns the same List object that was set, or null, so callers that add or remove entries
    // through it change this pool's schedules.
    public List<PowerSchedule> getPowerSchedules() {
        return powerSchedules;
    }

    // Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
    // list show up through getPowerSchedules.
    public void setPowerSchedules(final List<PowerSchedule> powerSchedules) {
        this.powerSchedules = powerSchedules;
    }

    public List<String> getCsRestrictionTags() {
        return csRestrictionTags;
    }

    // The list is held by reference, like powerSchedules, and its entries are not checked against
    // any known set of tags.
    public void setCsRestrictionTags(final List<String> csRestrictionTags) {
        this.csRestrictionTags = csRestrictionTags;
    }

    public String getCategoryFolderName() {
        return categoryFolderName;
    }

    // Stored without validation, so a string that breaks the documented folder rules, such as one
    // containing two backslashes in a row, is kept exactly as passed.
    public void setCategoryFolderName(final String categoryFolderName) {
        this.categoryFolderName = categoryFolderName;
    }

    public boolean isEnableClientRestrictions() {
        return enableClientRestrictions;
    }

    // Sets only the flag. No client restriction data is held in this class.
    public void setEnableClientRestrictions(final boolean enableClientRestrictions) {
        this.enableClientRestrictions = enableClientRestrictions;
    }

    public boolean isPcoipUltraProtocolEnabled() {
        return pcoipUltraProtocolEnabled;
    }

    // Independent of defaultDisplayProtocol, so turning this on leaves the default protocol
    // unchanged.
    public void setPcoipUltraProtocolEnabled(final boolean pcoipUltraProtocolEnabled) {
        this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
    }

    // Returns 0 on a new instance.
    public int getUserGroupCount() {
        return userGroupCount;
    }

    // Accepts any int, including a negative one, because the value is stored rather than counted.
    public void setUserGroupCount(final int userGroupCount) {
        this.userGroupCount = userGroupCount;
    }

    // Returns the caller-supplied Set or null. Changes made through the returned set alter this
    // object.
    public Set<InventoryEnums.ShortcutLocations> getShortcutLocations() {
        return shortcutLocations;
    }

    // Keeps the given Set itself, so its iteration order and mutability are whatever the caller's
    // implementation provides.
    public void setShortcutLocations(final Set<InventoryEnums.ShortcutLocations> shortcutLocations) {
        this.shortcutLocations = shortcutLocations;
    }

    public boolean isDeleteInProgress() {
        return deleteInProgress;
    }

    // Stores the flag only. Setting it to true does not change enabled or any other field.
    public void setDeleteInProgress(final boolean deleteInProgress) {
        this.deleteInProgress = deleteInProgress;
    }

    public String getGlobalDesktopEntitlementId() {
        return globalDesktopEntitlementId;
    }

    // Holds the id without checking the caller's privileges, and it stays null when the caller
    // leaves it unset.
    public void setGlobalDesktopEntitlementId(final String globalDesktopEntitlementId) {
        this.globalDesktopEntitlementId = globalDesktopEntitlementId;
    }

    public String getGlobalEntitlementName() {
        return globalEntitlementName;
    }

    // Not linked to setGlobalDesktopEntitlementId, so each must be set on its own.
    public void setGlobalEntitlementName(final String globalEntitlementName) {
        this.globalEntitlementName = globalEntitlementName;
    }

    // Returns 0 both when the pool has no sessions and when the count was never set.
    public int getNumSessions() {
        return numSessions;
    }

    // No bounds are checked, so a negative count is stored as given.
    public void setNumSessions(final int numSessions) {
        this.numSessions = numSessions;
    }

    public String getSource() {
        return source;
    }

    // Any string is accepted, because source is not restricted to an enum.
    public void setSource(final String source) {
        this.source = source;
    }

    // Returns the nested object itself, so changes made through it change this pool's
    // customization settings.
    public CustomizationSettings getCustomizationSettings() {
        return customizationSettings;
    }

    // Replaces the whole nested object. Passing null drops every customization value held by the
    // previous one.
    public void setCustomizationSettings(final CustomizationSettings customizationSettings) {
        this.customizationSettings = customizationSettings;
    }

    public DesktopSessionSettings getDesktopSessionSettings() {
        return desktopSessionSettings;
    }

    // Stores the session settings object by reference, so later changes the caller makes to it
    // remain visible here.
    public void setDesktopSessionSettings(final DesktopSessionSettings desktopSessionSettings) {
        this.desktopSessionSettings = desktopSessionSettings;
    }

    public CapacityProviderResourceSettings getCapacityProviderResourceSettings() {
        return capacityProviderResourceSettings;
    }

    // Replaces the resource settings as a whole, and nothing checks that type is AUTOMATED, the
    // type the schema names.
    public void setCapacityProviderResourceSettings(
            final CapacityProviderResourceSettings capacityProviderResourceSettings) {
        this.capacityProviderResourceSettings = capacityProviderResourceSettings;
    }

    public ProvisioningSettings getProvisioningSettings() {
        return provisioningSettings;
    }

    // Replaces the provisioning settings, including both naming objects they refer to.
    public void setProvisioningSettings(final ProvisioningSettings provisioningSettings) {
        this.provisioningSettings = provisioningSettings;
    }

    public ProvisioningStatusData getProvisioningStatusData() {
        return provisioningStatusData;
    }

    // Replaces the status object as a whole, including any push image settings it refers to.
    public void setProvisioningStatusData(final ProvisioningStatusData provisioningStatusData) {
        this.provisioningStatusData = provisioningStatusData;
    }

    public String getCapacityProviderName() {
        return capacityProviderName;
    }

    // Changing the name does not update capacityProviderId.
    public void setCapacityProviderName(String capacityProviderName) {
        this.capacityProviderName = capacityProviderName;
    }

    // Gathers the provisioning switches and the naming choice for automated pools. The schema ties
    // desktopNamePatternSettings to PATTERN and specificNamingSettings to SPECIFIED, but both are
    // ordinary fields, so either, both or neither can be set whatever namingMethod holds.
    @Schema(description = "Applicable To: Automated desktop pool. <br>"
            + "Capacity provider provisioning settings for Automated desktop pool.")
    public static class ProvisioningSettings {

        /**
         * A primitive boolean with no initializer, so a new instance holds false, while the schema
         * text names true as the default.
         */
        @Schema(description = "Applicable for Automated pools only with default value as true."
                + "\nThis property can be used for sorting.", example = "true")
        @Sortable
        private boolean stopProvisioningOnError;
        /**
         * Like stopProvisioningOnError, it starts false on a new instance. It is declared for both
         * Equals filtering and sorting.
         */
        @Schema(description = "Applicable To: Automated desktop pools with default value as true.<br>"
                + "Indicates whether provisioning is enabled.<br>Supported Filters: 'Equals'."
                + "\nThis property can be used for sorting.",
                example = "true")
        @Filterable(filterTypes = { Filter.EqualsFilter.class })
        @Sortable
        private boolean enableProvisioning;
        /**
         * Null on a new instance. The schema says automated pools require it, but no check here
         * enforces that.
         */
        @Schema(description = "Applicable To: Automated desktop pool.<br>Naming method for the desktop pool. "
                + "This is required for Automated desktop pools.\nThis property can be used for sorting.",
                example = "PATTERN")
        @Sortable
        private DesktopPoolEnums.DesktopPoolNamingMethod namingMethod;
        /**
         * Null unless set. It is used alongside namingMethod PATTERN according to the schema, and
         * no check here requires it.
         */
        @Schema(description = "Applicable to : Automated desktop pools. <br> Specifies the naming scheme for the "
                + "automated desktop pool. <br> This property is required if naming_method is set to PATTERN.")
        private DesktopNamePatternSettings desktopNamePatternSettings;
        /**
         * Null unless set. The schema pairs it with namingMethod SPECIFIED, and nothing here
         * clears desktopNamePatternSettings when this is set.
         */
        @Schema(description = "Applicable to : Automated desktop pools. <br> Specifies the naming scheme for the "
                + "automated desktop pool. <br> This property is required if naming_method is set to SPECIFIED.")
        private DesktopSpecifiedNamingSettings specificNamingSettings;
        /**
         * Returns false on a new instance.
         */
        public boolean isStopProvisioningOnError() {
            return stopProvisioningOnError;
        }

        public void setStopProvisioningOnError(final boolean stopProvisioningOnError) {
            this.stopProvisioningOnError = stopProvisioningOnError;
        }

        public boolean isEnableProvisioning() {
            return enableProvisioning;
        }

        public void setEnableProvisioning(final boolean enableProvisioning) {
            this.enableProvisioning = enableProvisioning;
        }

        /**
         * Returns null when no naming method has been chosen.
         */
        public DesktopPoolEnums.DesktopPoolNamingMethod getNamingMethod() {
            return namingMethod;
        }

        public void setNamingMethod(final DesktopPoolEnums.DesktopPoolNamingMethod namingMethod) {
            this.namingMethod = namingMethod;
        }

        /**
         * Returns the pattern settings object itself, so changes made through it affect this
         * ProvisioningSettings.
         */
        public DesktopNamePatternSettings getDesktopNamePatternSettings() {
            return desktopNamePatternSettings;
        }

        /**
         * Stores the given object by reference, and the parameter name differs from the field it
         * fills.
         */
        public void setDesktopNamePatternSettings(final DesktopNamePatternSettings machineNamePatternSettings) {
            this.desktopNamePatternSettings = machineNamePatternSettings;
        }

        public DesktopSpecifiedNamingSettings getSpecificNamingSettings() {
            return specificNamingSettings;
        }

        /**
         * Leaves desktopNamePatternSettings as it is, so both naming objects may be set at once.
         */
        public void setSpecificNamingSettings(final DesktopSpecifiedNamingSettings specificNamingSettings) {
            this.specificNamingSettings = specificNamingSettings;
        }
    }

    // Field initializers give a new instance values without any setter being called. It starts
    // with provisioningTime UP_FRONT, maxNumberOfMachines 1, numberOfSpareMachines 1 and a null
    // minNumberOfMachines.
    @Schema(description = "Applicable To: Automated desktop pool. <br>Naming pattern settings for Automated desktop pool.")
    public static class DesktopNamePatternSettings {
        /**
         * The pattern is kept as a literal string. Nothing expands a placeholder such as {n} or
         * checks its syntax.
         */
        @Schema(description = "Machines will be named according to the specified naming pattern."
                + "<br>Supported Filters: 'Equals'."
                + "\nThis property can be used for sorting.", example = "vm-{n}-sales")
        @Filterable(filterTypes = { Filter.EqualsFilter.class })
        @Sortable
        private String namingPattern;
        @Schema(description = "Determines when the machines are provisioned. <br> Default value is " +
                "UP_FRONT\nThis property can be used for sorting.", example = "UP_FRONT")
        private DesktopPoolEnums.DesktopPoolProvisioningTime provisioningTime = DesktopPoolEnums.DesktopPoolProvisioningTime.UP_FRONT;
        /**
         * Starts at 1, so a newly built instance with nothing assigned reports a maximum of one
         * machine. No check keeps it positive.
         */
        @Schema(description = "Maximum number of machines in the desktop pool.\nThis property can be used for sorting.",
                example = "100")
        @Sortable
        private int maxNumberOfMachines = 1;
        /**
         * Boxed so that null can mean no minimum was given, whereas the primitive fields beside it
         * always hold a number.
         */
        @Schema(description = "The minimum number of machines to have provisioned if on demand provisioning is selected."
                + "\nThis property can be used for sorting.", example = "10")
        @Sortable
        private Integer minNumberOfMachines;
        /**
         * Starts at 1. No check keeps it at or below maxNumberOfMachines, so setting a maximum of
         * 5 and 10 spares stores both values as given.
         */
        @Schema(description = "Number of spare powered on machines.\nThis property can be used for sorting.",
                example = "10")
        @Sortable
        private int numberOfSpareMachines = 1;

        public String getNamingPattern() {
            return namingPattern;
        }

        public void setNamingPattern(final String namingPattern) {
            this.namingPattern = namingPattern;
        }

        /**
         * Returns UP_FRONT on an instance whose provisioning time was never assigned.
         */
        public DesktopPoolEnums.DesktopPoolProvisioningTime getProvisioningTime() {
            return provisioningTime;
        }

        public void setProvisioningTime(final DesktopPoolEnums.DesktopPoolProvisioningTime provisioningTime) {
            this.provisioningTime = provisioningTime;
        }

        /**
         * Returns 1 unless setMaxNumberOfMachines has stored a different value.
         */
        public int getMaxNumberOfMachines() {
            return maxNumberOfMachines;
        }

        public void setMaxNumberOfMachines(final int maxNumberOfMachines) {
            this.maxNumberOfMachines = maxNumberOfMachines;
        }

        /**
         * Returns null when no minimum was supplied, so callers unboxing it must handle null.
         */
        public Integer getMinNumberOfMachines() {
            return minNumberOfMachines;
        }

        public void setMinNumberOfMachines(final Integer minNumberOfMachines) {
            this.minNumberOfMachines = minNumberOfMachines;
        }

        /**
         * Returns the initial 1 until another value is stored.
         */
        public int getNumberOfSpareMachines() {
            return numberOfSpareMachines;
        }

        public void setNumberOfSpareMachines(final int numberOfSpareMachines) {
            this.numberOfSpareMachines = numberOfSpareMachines;
        }
    }

    // Used for pools whose machines are named from a specified list, but it holds only counts and
    // a maintenance flag. None of the names are stored in this type.
    @Schema(description = "Applicable To: Automated Desktop Pool. <br>Settings related to specified naming of "
            + "machines for Automated desktop pool.")
    public static class DesktopSpecifiedNamingSettings {
        /**
         * A primitive boolean, so machines are not flagged for maintenance mode unless this is set
         * to true.
         */
        @Schema(description = "Allows virtual machines to be customized manually before users can log in and access "
                + "them. This mode must be exited \nThis property can be used for sorting."
                , example = "false")
        @Sortable
        private boolean startMachinesInMaintenanceMode;
        /**
         * Starts at 1. The schema bounds it by the number of specified names, but this type keeps
         * no names and does not compare the value with numMachines; for example, numMachines 3
         * with this set to 5 is stored as is.
         */
        @Schema(description = "Number of unassigned machines kept powered on. This property must be lesser than or "
                + "equal to the number of specified names.\nThis property can be used for sorting."
                , example = "1")
        @Sortable
        private int numUnassignedMachinesKeptPoweredOn = 1;
        @Schema(description = "Number of machines in the pool."
                , example = "10")
        private int numMachines;

        public boolean isStartMachinesInMaintenanceMode() {
            return startMachinesInMaintenanceMode;
        }

        public void setStartMachinesInMaintenanceMode(final boolean startMachinesInMaintenanceMode) {
            this.startMachinesInMaintenanceMode = startMachinesInMaintenanceMode;
        }

        /**
         * Returns 1 on an instance where the value was never assigned.
         */
        public int getNumUnassignedMachinesKeptPoweredOn() {
            return numUnassignedMachinesKeptPoweredOn;
        }

        public void setNumUnassignedMachinesKeptPoweredOn(final int numUnassignedMachinesKeptPoweredOn) {
            this.numUnassignedMachinesKeptPoweredOn = numUnassignedMachinesKeptPoweredOn;
        }

        /**
         * Returns 0 until setNumMachines has been called.
         */
        public int getNumMachines() {
            return numMachines;
        }

        public void setNumMachines(final int numMachines) {
            this.numMachines = numMachines;
        }
    }

    // Groups guest customization, script and Active Directory settings. Only
    // sysprepCustomizationSpecId and computeProfileId declare Equals filtering, and
    // customizationType, reusePreExistingAccounts and adContainerRDN are the sortable ones.
    @Schema(description = "Indicates the customization settings of the Automated desktop pool.")
    public static class CustomizationSettings {
        /**
         * Null on a new instance. Changing it does not clear sysprepCustomizationSpecId, which the
         * schema ties to Sysprep.
         */
        @Schema(description = "Type of customization to use.\nThis property can be used for sorting.", example = "SYS_PREP")
        @Sortable
        private DesktopPoolEnums.DesktopPoolCustomizationType customizationType;
        /**
         * Declared for Equals filtering. It is kept even when customizationType is not Sysprep.
         */
        @Schema(description = "Customization specification to use when Sysprep customization is requested."
                + "<br>Supported Filters: 'Equals'.", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        @Filterable(filterTypes = { Filter.EqualsFilter.class })
        private String sysprepCustomizationSpecId;
        /**
         * Stored apart from sysprepCustomizationSpecId, so the name is not resolved from the id.
         */
        @Schema(description = "Indicates the name of custom spec", example = "custom-spec-1")
        private String customSpecName;
        @Schema(description = "Indicates the name of the domain", example = "domain.example")
        private String domainName;
        /**
         * Stored as its own field alongside computeProfileName, and only this id is declared
         * filterable.
         */
        @Schema(description = "Indicates the compute profile.<br>Supported Filters: 'Equals'.",
                example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        @Filterable(filterTypes = { Filter.EqualsFilter.class })
        private String computeProfileId;
        /**
         * Not kept in step with computeProfileId, since the two setters are independent.
         */
        @Schema(description = "Indicates the name of compute profile", example = "computeProfile-name")
        private String computeProfileName;
        /**
         * Only the script path string is held here. The script itself is neither read nor checked.
         */
        @Schema(description = "Power off script. Run a customization script on  machines before they are powered off. "
                + "Provide the path to the script on the parent machine.", example = "poweroff_script")
        private String powerOffScriptName;
        /**
         * Parameters are kept as one string, so a value such as p1 p2 p3 stays a single string of
         * three space-separated words with no splitting.
         */
        @Schema(description = "Power off script parameters.", example = "p1 p2 p3")
        private String powerOffScriptParameters;
        /**
         * Like the power-off script, only the path string is kept, and it is paired with its own
         * parameter string below.
         */
        @Schema(description = "Post synchronization script. Run a customization script on machines after they are "
                + "created or recovered or a new image is pushed. Provide the path to the script on the parent machine.",
                example = "postsync_script")
        private String postSynchronizationScriptName;
        /**
         * Kept as one unsplit string, exactly as powerOffScriptParameters is.
         */
        @Schema(description = "Post synchronization script parameters.", example = "p1 p2 p3")
        private String postSynchronizationScriptParameters;
        /**
         * A primitive boolean, false on a new instance, and declared sortable.
         */
        @Schema(description = "Indicates whether to allow the use of existing AD computer accounts when the VM names of "
                + "newly created clones match the existing computer account names. <br>"
                + "\nThis property can be used for sorting.", example = "false")
        @Sortable
        private boolean reusePreExistingAccounts;
        /**
         * Holds a relative distinguished name such as CN=Computers as text, with no parsing of the
         * parts.
         */
        @Schema(description = "Full Clone Active Directory container for ClonePrep and SysPrep respectively."
                + "\nThis property can be used for sorting.", example = "CN=Computers")
        @Sortable
        private String adContainerRDN;
        /**
         * Free text, declared neither filterable nor sortable.
         */
        @Schema(description = "Indicatest the name of the AD Site.", example = "Default-First-Site-Name")
        private String adSiteName;
        /**
         * The schema calls it required for full clone pools, but no check ties it to diskType, so
         * it may be null for any pool.
         */
        @Schema(description = "Applicable To :Full clone desktop pools.<br> This is required for full clone desktop "
                + "pools.<br>This is the administrator which will add the machines to its domain upon creation.",
                example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String domainAccountId;
        /**
         * Returns null until a customization type is set.
         */
        public DesktopPoolEnums.DesktopPoolCustomizationType getCustomizationType() {
            return customizationType;
        }

        public void setCustomizationType(final DesktopPoolEnums.DesktopPoolCustomizationType customizationType) {
            this.customizationType = customizationType;
        }

        public String getSysprepCustomizationSpecId() {
            return sysprepCustomizationSpecId;
        }

        /**
         * Keeps the id even when customizationType names a different kind of customization.
         */
        public void setSysprepCustomizationSpecId(final String sysprepCustomizationSpecId) {
            this.sysprepCustomizationSpecId = sysprepCustomizationSpecId;
        }

        public String getComputeProfileId() {
            return computeProfileId;
        }

        /**
         * Sets only the id and leaves computeProfileName untouched.
         */
        public void setComputeProfileId(final String computeProfileId) {
            this.computeProfileId = computeProfileId;
        }

        public String getComputeProfileName() {
            return computeProfileName;
        }

        /**
         * Sets only the name and leaves computeProfileId untouched.
         */
        public void setComputeProfileName(final String computeProfileName) {
            this.computeProfileName = computeProfileName;
        }

        public String getCustomSpecName() {
            return customSpecName;
        }

        public void setCustomSpecName(final String customSpecName) {
            this.customSpecName = customSpecName;
        }

        public String getDomainName() {
            return domainName;
        }

        public void setDomainName(final String domainName) {
            this.domainName = domainName;
        }

        public String getPowerOffScriptName() {
            return powerOffScriptName;
        }

        /**
         * Replacing the script name leaves powerOffScriptParameters in place, so old parameters
         * stay paired with the new script.
         */
        public void setPowerOffScriptName(final String powerOffScriptName) {
            this.powerOffScriptName = powerOffScriptName;
        }

        public String getPowerOffScriptParameters() {
            return powerOffScriptParameters;
        }

        public void setPowerOffScriptParameters(final String powerOffScriptParameters) {
            this.powerOffScriptParameters = powerOffScriptParameters;
        }

        public String getPostSynchronizationScriptName() {
            return postSynchronizationScriptName;
        }

        /**
         * As with the power-off script, the parameters are not cleared when the script name
         * changes.
         */
        public void setPostSynchronizationScriptName(final String postSynchronizationScriptName) {
            this.postSynchronizationScriptName = postSynchronizationScriptName;
        }

        public String getPostSynchronizationScriptParameters() {
            return postSynchronizationScriptParameters;
        }

        public void setPostSynchronizationScriptParameters(final String postSynchronizationScriptParameters) {
            this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
        }

        public boolean isReusePreExistingAccounts() {
            return reusePreExistingAccounts;
        }

        /**
         * Stored as given, and no other field depends on it.
         */
        public void setReusePreExistingAccounts(final boolean reusePreExistingAccounts) {
            this.reusePreExistingAccounts = reusePreExistingAccounts;
        }

        public String getAdContainerRDN() {
            return adContainerRDN;
        }

        /**
         * No format check is made, so any string is accepted as the container.
         */
        public void setAdContainerRDN(final String adContainerRDN) {
            this.adContainerRDN = adContainerRDN;
        }

        public String getAdSiteName() {
            return adSiteName;
        }

        public void setAdSiteName(final String adSiteName) {
            this.adSiteName = adSiteName;
        }

        public String getDomainAccountId() {
            return domainAccountId;
        }

        /**
         * Stored for any pool, whether full clone or not.
         */
        public void setDomainAccountId(String domainAccountId) {
            this.domainAccountId = domainAccountId;
        }
    }

    // Pairs each timeout policy with a boxed minutes value that is null when unset. Only
    // logOffAfterDisconnect has an initializer, NEVER; every other enum here starts null and every
    // boolean starts false.
    @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>"
            + "Desktop session settings for Automated and Manual desktop pool.")
    public static class DesktopSessionSettings {
        /**
         * Null on a new instance, although the schema names NEVER as the default. The refresh
         * period and threshold below are not cleared when this changes.
         */
        @Schema(description = "Indicates whether and when to refresh the OS disks. Applicable To: dedicated desktop "
                + "pools with default value as NEVER.\nThis property can be used for sorting.", example = "NEVER")
        @Sortable
        private DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff refreshOsDiskAfterLogoff;
        /**
         * Boxed so that null can mean no period was given. The schema links it to the EVERY
         * option, but nothing here enforces that.
         */
        @Schema(description = "Regular interval at which to refresh the OS disk. Will be set when "
                + "refresh_os_disk_after_logoff set to EVERY.\nThis property can be used for sorting.", example = "20")
        @Sortable
        private Integer refreshPeriodDaysForReplicaOsDisk;
        /**
         * Boxed and null unless set. Any Integer is accepted, so a value outside 0 to 100 is
         * stored unchanged.
         */
        @Schema(description = "With the 'AT_SIZE' option for refreshOsDiskAfterLogoff, the size of the linked clone's "
                + "OS diskin the datastore is compared to its maximum allowable size. This disk-utilization percentage "
                + "does not reflect disk usage that you might see inside the machine's guest operating system."
                + "Will be set when refresh_os_disk_after_logoff set to AT_SIZE."
                + "\nThis property can be used for sorting.", example = "30")
        @Sortable
        private Integer refreshThresholdPercentageForReplicaOsDisk;
        /**
         * Starts at NEVER, so a new instance reports NEVER until setLogOffAfterDisconnect changes
         * it, and passing null clears it.
         */
        @Schema(description = "Log-off policy after disconnected session. Default value is NEVER."
                + "\nThis property can be used for sorting.", example = "NEVER")
        @Sortable
        private InventoryEnums.DisconnectedSessionTimeoutPolicy logOffAfterDisconnect = InventoryEnums.DisconnectedSessionTimeoutPolicy.NEVER;
        /**
         * Null until set. The schema requires it when the policy is AFTER, yet no check here
         * enforces that pairing.
         */
        @Schema(description = "Disconnected sessions timeout (in minutes). This is required if "
                + "logOff_after_disconnect is set to AFTER."
                + "\nThis property can be used for sorting.", example = "5")
        @Sortable
        private Integer logOffAfterDisconnectTimeoutMinutes;
        /**
         * A primitive boolean that starts false, which matches the default in the schema.
         */
        @Schema(description = "Indicates whether the user can be allowed to reset or restart their machines. "
                + "Default value is false." + "\nThis property can be used for sorting.", example = "false")
        @Sortable
        private boolean allowUsersToResetMachines;
        /**
         * Starts false. No check confirms that BLAST is a supported protocol when this is enabled.
         */
        @Schema(description = " Enable session collaboration feature. Session collaboration allows a user to share "
                + "their remote session with other users. BLAST must be configured as a supported protocol "
                + "\nThis property can be used for sorting.", example = "false")
        @Sortable
        private boolean sessionCollaborationEnabled;
        /**
         * Null on a new instance. It is stored whatever the pool's assignment type, although the
         * schema limits it to floating pools.
         */
        @Schema(description = "Specifies the cleanup action to be taken in the event of not cleanly logged off for VMs "
                + "within a pool that is configured with either a 'Refresh machine after logoff' or 'Delete machine "
                + "after logoff' policy, or to block user access in case of uncleaned logoff. This is applicable for "
                + "automated desktop pools with floating user assignment."
                + "\nThis property can be used for sorting.", example = "BLOCK_ACCESS")
        @Sortable
        private DesktopPoolEnums.UsedVMPolicy usedVmPolicy;
        /**
         * Starts false and is kept even for dedicated pools, which the schema excludes.
         */
        @Schema(description = "Indicates whether the desktop pool supports session launch from user specified machines."
                + "Not applicable for dedicated user assignment. "
                + "Default value is false." + "\nThis property can be used for sorting.", example = "true")
        @Sortable
        private boolean allowUsersToChooseMachines;
        /**
         * Starts false, and no check ties it to floating assignment.
         */
        @Schema(description = "Indicates whether multiple sessions are allowed per user in case of Floating User "
                + "Assignment. Default value is false." + "\nThis property can be used for sorting.", example = "false")
        @Sortable
        private boolean allowMultipleSessionsPerUser;
        /**
         * No initializer, so a new instance reads null even though the schema names AFTER as the
         * default.
         */
        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. <br>"
                + "Application empty session timeout policy. Default value is AFTER."
                + "\nThis property can be used for sorting.", example = "AFTER")
        @Sortable
        private InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy;
        /**
         * Null on a new instance. The default of 1 named in the schema is not assigned here.
         */
        @Schema(description = "Application empty session timeout (in minutes). An empty session (that has no "
                + "remote-able window) is disconnected after the timeout. This is required if the "
                + "empty_session_timeout_policy set to AFTER. Default value is 1." +
                "\nThis property can be used for sorting.", example = "5")
        @Sortable
        private Integer emptySessionTimeoutMinutes;
        /**
         * Null on a new instance, even though the schema names AFTER as its default.
         */
        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. <br>"
                + "Application pre-launch session timeout policy. Default value is AFTER."
                + "\nThis property can be used for sorting.", example = "AFTER")
        @Sortable
        private InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy;
        /**
         * Null until set. The default of 10 in the schema is not applied by this class.
         */
        @Schema(description = "Application pre-launch session timeout (in minutes). A pre-launch session is "
                + "disconnected after the timeout. This is required if pre_launch_session_timeout_policy is set to "
                + "AFTER. Default value is 10." +
                "\nThis property can be used for sorting.",
                example = "10")
        @Sortable
        private Integer preLaunchSessionTimeoutMinutes;
        /**
         * A primitive boolean with no sort declaration, so it starts false and can be neither
         * filtered nor sorted on.
         */
        @Schema(description = "Session timeout policy. Applicable only when session_type is APPLICATION or "
                + "DESKTOP_AND_APPLICATION with default value as false.", example = "true")
        private boolean bypassSessionTimeout;
        /**
         * Starts false, which in the schema's terms means empty application sessions are
         * disconnected rather than logged off.
         */
        @Schema(description = "Applicable only when session_type is APPLICATION or DESKTOP_AND_APPLICATION. <br>"
                + "Indicates whether the empty application sessions are logged off (true) or disconnected (false) "
                + "after timeout. Default value is false." + "\nThis property can be used for sorting.", example = "false")
        @Sortable
        private boolean logoffAfterTimeout;

        /**
         * Returns null until a refresh policy is chosen.
         */
        public DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff getRefreshOsDiskAfterLogoff() {
            return refreshOsDiskAfterLogoff;
        }

        public void setRefreshOsDiskAfterLogoff(
                final DesktopPoolEnums.DesktopPoolRefreshOsDiskAfterLogoff refreshOsDiskAfterLogoff) {
            this.refreshOsDiskAfterLogoff = refreshOsDiskAfterLogoff;
        }

        public Integer getRefreshPeriodDaysForReplicaOsDisk() {
            return refreshPeriodDaysForReplicaOsDisk;
        }

        /**
         * Accepts null, which clears the period, as well as any Integer, with no check on the
         * value.
         */
        public void setRefreshPeriodDaysForReplicaOsDisk(
                final Integer refreshPeriodDaysForReplicaOsDisk) {
            this.refreshPeriodDaysForReplicaOsDisk = refreshPeriodDaysForReplicaOsDisk;
        }

        public Integer getRefreshThresholdPercentageForReplicaOsDisk() {
            return refreshThresholdPercentageForReplicaOsDisk;
        }

        public void setRefreshThresholdPercentageForReplicaOsDisk(
                final Integer refreshThresholdPercentageForReplicaOsDisk) {
            this.refreshThresholdPercentageForReplicaOsDisk = refreshThresholdPercentageForReplicaOsDisk;
        }

        /**
         * Returns NEVER on a new instance because of the field initializer.
         */
        public InventoryEnums.DisconnectedSessionTimeoutPolicy getLogOffAfterDisconnect() {
            return logOffAfterDisconnect;
        }

        public void setLogOffAfterDisconnect(final InventoryEnums.DisconnectedSessionTimeoutPolicy logOffAfterDisconnect) {
            this.logOffAfterDisconnect = logOffAfterDisconnect;
        }

        public Integer getLogOffAfterDisconnectTimeoutMinutes() {
            return logOffAfterDisconnectTimeoutMinutes;
        }

        /**
         * Stored without regard to logOffAfterDisconnect, so minutes may be set while the policy
         * is NEVER.
         */
        public void setLogOffAfterDisconnectTimeoutMinutes(final Integer logOffAfterDisconnectTimeoutMinutes) {
            this.logOffAfterDisconnectTimeoutMinutes = logOffAfterDisconnectTimeoutMinutes;
        }

        public boolean isAllowUsersToResetMachines() {
            return allowUsersToResetMachines;
        }

        public void setAllowUsersToResetMachines(final boolean allowUsersToResetMachines) {
            this.allowUsersToResetMachines = allowUsersToResetMachines;
        }

        public boolean isSessionCollaborationEnabled() {
            return sessionCollaborationEnabled;
        }

        public void setSessionCollaborationEnabled(final boolean sessionCollaborationEnabled) {
            this.sessionCollaborationEnabled = sessionCollaborationEnabled;
        }

        public DesktopPoolEnums.UsedVMPolicy getUsedVmPolicy() {
            return usedVmPolicy;
        }

        public void setUsedVmPolicy(final DesktopPoolEnums.UsedVMPolicy usedVmPolicy) {
            this.usedVmPolicy = usedVmPolicy;
        }

        public boolean isAllowUsersToChooseMachines() {
            return allowUsersToChooseMachines;
        }

        public void setAllowUsersToChooseMachines(final boolean allowUsersToChooseMachines) {
            this.allowUsersToChooseMachines = allowUsersToChooseMachines;
        }

        public boolean isAllowMultipleSessionsPerUser() {
            return allowMultipleSessionsPerUser;
        }

        public void setAllowMultipleSessionsPerUser(final boolean allowMultipleSessionsPerUser) {
            this.allowMultipleSessionsPerUser = allowMultipleSessionsPerUser;
        }

        public InventoryEnums.EmptySessionTimeoutPolicy getEmptySessionTimeoutPolicy() {
            return emptySessionTimeoutPolicy;
        }

        public void setEmptySessionTimeoutPolicy(final InventoryEnums.EmptySessionTimeoutPolicy emptySessionTimeoutPolicy) {
            this.emptySessionTimeoutPolicy = emptySessionTimeoutPolicy;
        }

        /**
         * Returns null when no timeout was set, so callers unboxing it must handle null.
         */
        public Integer getEmptySessionTimeoutMinutes() {
            return emptySessionTimeoutMinutes;
        }

        public void setEmptySessionTimeoutMinutes(final Integer emptySessionTimeoutMinutes) {
            this.emptySessionTimeoutMinutes = emptySessionTimeoutMinutes;
        }

        public InventoryEnums.PreLaunchSessionTimeoutPolicy getPreLaunchSessionTimeoutPolicy() {
            return preLaunchSessionTimeoutPolicy;
        }

        public void setPreLaunchSessionTimeoutPolicy(final InventoryEnums.PreLaunchSessionTimeoutPolicy preLaunchSessionTimeoutPolicy) {
            this.preLaunchSessionTimeoutPolicy = preLaunchSessionTimeoutPolicy;
        }

        /**
         * Returns null rather than the documented 10 when no value was set.
         */
        public Integer getPreLaunchSessionTimeoutMinutes() {
            return preLaunchSessionTimeoutMinutes;
        }

        public void setPreLaunchSessionTimeoutMinutes(final Integer preLaunchSessionTimeoutMinutes) {
            this.preLaunchSessionTimeoutMinutes = preLaunchSessionTimeoutMinutes;
        }

        public boolean isBypassSessionTimeout() {
            return bypassSessionTimeout;
        }

        public void setBypassSessionTimeout(final boolean bypassSessionTimeout) {
            this.bypassSessionTimeout = bypassSessionTimeout;
        }

        public boolean isLogoffAfterTimeout() {
            return logoffAfterTimeout;
        }

        public void setLogoffAfterTimeout(boolean logoffAfterTimeout) {
            this.logoffAfterTimeout = logoffAfterTimeout;
        }

    }

    // Holds one named power schedule whose timezone, days and times are all plain strings. Nothing
    // here parses them, so the 24-hour format rule and valid day names are not enforced.
    @Schema(description = "Indicates the power schedules for the machines")
    public static class PowerSchedule {
        /**
         * Free text with no uniqueness check, so two schedules in the same list can share a name.
         */
        @Schema(description = "Name of the schedule", example = "weekday")
        private String name;
        /**
         * Kept as text, such as Asia/Kolkata in the example, and not converted to a time zone
         * object.
         */
        @Schema(description = "Timezone of the schedule", example = "Asia/Kolkata")
        private String timezone;
        /**
         * A list of day-name strings. Duplicates or names outside the seven weekdays are kept,
         * because no check is made.
         */
        @Schema(description = "Days of the week", example = "[\"MONDAY\", \"TUESDAY\"]")
        private List<String> daysOfTheWeek;
        /**
         * A string expected in 24-hour form such as 09:30, but not parsed, so a value like 9.30 is
         * also stored.
         */
        @Schema(description = "Machine resume time, This property must contain the time in 24 hours format.", example = "09:30")
        private String resumeTime;
        /**
         * Not compared with resumeTime, so a suspend time before the resume time is accepted.
         */
        @Schema(description = "Machine suspend time, This property must contain the time in 24 hours format.", example = "17:30")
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

        /**
         * Returns the same list that was set, so changes to it change this schedule.
         */
        public List<String> getDaysOfTheWeek() {
            return daysOfTheWeek;
        }

        /**
         * Keeps the caller's list itself rather than a copy.
         */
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

    // Groups the placement and image choices for automated pools. Every value is an id string or a
    // flag, and networkAttributes is a String map. Only enableCbrc is declared sortable, and none
    // of these fields declares filtering.
    @Schema(description = "Applicable To: Automated desktop pool. <br>"
            + "Capacity provider resource settings for Automated desktop pool.")
    public static class CapacityProviderResourceSettings {
        /**
         * The folder id is held as given, with no check that it names an existing folder.
         */
        @Schema(description = "Folder where the machines are deployed to.", example = "group-v1")
        private String folderId;
        @Schema(description = "Resource pool where the machines are deployed to.", example = "resgroup-1")
        private String resourcePoolId;
        /**
         * Stored whatever the pool type, although the schema limits it to AUTOMATED.
         */
        @Schema(description = "This property can be set only when type is set to AUTOMATED.",
                example = "0a950b74-5175-4a4a-b73e-bb323562ba34")
        private String imageId;
        /**
         * Set apart from imageId, so nothing confirms that the snapshot belongs to that image.
         */
        @Schema(description = "Indicates the parent image snapshot", example = "80ba9ed8-f8b7-43c8-ae3c-4c14bc5b230e")
        private String imageSnapshotId;
        /**
         * A primitive boolean that starts false. Choosing the parent network does not clear
         * networkAttributes.
         */
        @Schema(description = "Indicates whether to use parent network or different network", example = "false")
        private boolean useParentImageNetwork;
        /**
         * Stores the clone datastore id, independent of the replica datastore id below.
         */
        @Schema(description = "Datastore to store the machines.", example = "datastore-1")
        private String cloneDatastoreId;
        /**
         * Explicitly initialised to false, the same value a primitive boolean already gets.
         */
        @Schema(description = "Indicates whether to use separate datastores for replica and OS disks. <br> "
                + "Default value is false.", example = "false")
        private boolean useSeparateDatastoresReplicaAndOsDisks = false;
        /**
         * Kept even when useSeparateDatastoresReplicaAndOsDisks is false, since neither setter
         * checks the other.
         */
        @Schema(description = "Datastore to store replica disks for linked clone machines.", example = "datastore-1")
        private String replicaDiskDatastoreId;
        /**
         * Stored as an id string, paired only by name with cloneDatastoreId.
         */
        @Schema(description = "Indicates the clone disk datastore policy", example = "policy-1")
        private String cloneDiskDatastorePolicyId;
        @Schema(description = "Indicates the replica disk datastore policy", example = "policy-2")
        private String replicaDiskDatastorePolicyId;
        /**
         * The one sortable field in this type, and it starts false.
         */
        @Schema(description = "Indicates whether to use CBRC.\nThis property can be used for sorting.", example = "false")
        @Sortable
        private boolean enableCbrc;
        @Schema(description = "Indicates active directory ID", example = "d-94673ede63")
        private String directoryId;
        /**
         * Map from attribute name to value, such as network_id to an id. The caller's map is
         * stored by reference, so null and an empty map stay distinct.
         */
        @Schema(description = "Indicates the network attributes like network id", example =
                "network_id:c9896e51-48a2-4d82-ae9e-a0246981b473" )
        private Map<String, String> networkAttributes;

        public String getFolderId() {
            return folderId;
        }

        public void setFolderId(final String folderId) {
            this.folderId = folderId;
        }

        public String getResourcePoolId() {
            return resourcePoolId;
        }

        public void setResourcePoolId(final String resourcePoolId) {
            this.resourcePoolId = resourcePoolId;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(final String imageId) {
            this.imageId = imageId;
        }

        public String getImageSnapshotId() {
            return imageSnapshotId;
        }

        /**
         * The parameter name differs from the field it fills, and the value is stored unchanged.
         */
        public void setImageSnapshotId(final String parentSnapshotId) {
            this.imageSnapshotId = parentSnapshotId;
        }

        public boolean isUseParentImageNetwork() {
            return useParentImageNetwork;
        }

        public void setUseParentImageNetwork(final boolean useParentImageNetwork) {
            this.useParentImageNetwork = useParentImageNetwork;
        }

        public String getCloneDatastoreId() {
            return cloneDatastoreId;
        }

        public void setCloneDatastoreId(final String cloneDatastoreId) {
            this.cloneDatastoreId = cloneDatastoreId;
        }

        public boolean isUseSeparateDatastoresReplicaAndOsDisks() {
            return useSeparateDatastoresReplicaAndOsDisks;
        }

        /**
         * Sets only the flag. replicaDiskDatastoreId keeps its value either way.
         */
        public void setUseSeparateDatastoresReplicaAndOsDisks(
                final boolean useSeparateDatastoresReplicaAndOsDisks) {
            this.useSeparateDatastoresReplicaAndOsDisks = useSeparateDatastoresReplicaAndOsDisks;
        }

        public String getReplicaDiskDatastoreId() {
            return replicaDiskDatastoreId;
        }

        public void setReplicaDiskDatastoreId(final String replicaDiskDatastoreId) {
            this.replicaDiskDatastoreId = replicaDiskDatastoreId;
        }

        public String getCloneDiskDatastorePolicyId() {
            return cloneDiskDatastorePolicyId;
        }

        public void setCloneDiskDatastorePolicyId(final String cloneDiskDatastorePolicyId) {
            this.cloneDiskDatastorePolicyId = cloneDiskDatastorePolicyId;
        }

        public String getReplicaDiskDatastorePolicyId() {
            return replicaDiskDatastorePolicyId;
        }

        public void setReplicaDiskDatastorePolicyId(final String replicaDiskDatastorePolicyId) {
            this.replicaDiskDatastorePolicyId = replicaDiskDatastorePolicyId;
        }

        public boolean isEnableCbrc() {
            return enableCbrc;
        }

        public void setEnableCbrc(final boolean enableCbrc) {
            this.enableCbrc = enableCbrc;
        }

        public String getDirectoryId() {
            return directoryId;
        }

        public void setDirectoryId(final String directoryId) {
            this.directoryId = directoryId;
        }

        /**
         * Returns the stored map itself, so entries added through it change these settings.
         */
        public Map<String, String> getNetworkAttributes() {
            return networkAttributes;
        }

        /**
         * Keeps the caller's map rather than a copy.
         */
        public void setNetworkAttributes(final Map<String, String> networkAttributes) {
            this.networkAttributes = networkAttributes;
        }
    }

    // Reports provisioning progress and errors for an automated pool. The error fields and pending
    // image fields are boxed or reference types, so null means no value, and several are declared
    // sortable but none filterable.
    @Schema(description = "Provisioning status data about this automated desktop pool.")
    public static class ProvisioningStatusData {
        /**
         * Free text, and nothing here clears it when enableProvisioning changes, since the two
         * live in different objects.
         */
        @Schema(description = "String message detailing the last provisioning error on this desktop pool while "
                + "stop_provisioning_on_error is enabled. This will be cleared when enable_provisioning is updated to "
                + "true.\nThis property can be used for sorting.",
                example = "Initial publish failed: Could not authenticate with domain administrator credentials")
        @Sortable
        private String lastProvisioningError;
        /**
         * A boxed Long, so a missing error time is null rather than 0. The example 1587081283000
         * is an epoch value stored as given.
         */
        @Schema(description = "Time the last provisioning error occurred on this desktop while "
                + "stop_provisioning_on_error is enabled. This will be cleared when enable_provisioning is updated to "
                + "true. Measured as epoch time.\nThis property can be used for sorting.", example = "1587081283000")
        @Sortable
        private Long lastProvisioningErrorTime;
        /**
         * Null on a new instance, not the NONE value shown in the schema example.
         */
        @Schema(description = "Applicable To: Automated desktop pools.<br>The operation that this desktop pool is "
                + "undergoing.\nThis property can be used for sorting.", example = "NONE")
        @Sortable
        private DesktopPoolEnums.DesktopPoolOperation desktopPoolOperation;
        /**
         * Null when there is no pending image. Setting it does not clear the image ids or progress
         * fields that follow.
         */
        @Schema(description = "Applicable To: Automated desktop pools.<br>This represents the state of the pending "
                + "image of this clone desktop pool. This will be null when there is no pending image for the desktop "
                + "pool.\nThis property can be used for sorting.", example = "FAILED")
        @Sortable
        private InventoryEnums.PendingImageState pendingImageState;
        /**
         * Stored separately from pendingImageSnapshotId, with no check that the snapshot belongs
         * to this VM.
         */
        @Schema(description = "Applicable To: Automated desktop pools.<br>Pending parent image VM for automated "
                + "desktop pools. This is used to return the information about the parent VM of the pending Image.",
                example = "vm-1")
        private String pendingImageParentVmId;
        @Schema(description = "Applicable To: Automated desktop pools.<br>Pending parent image snapshot for automated "
                + "desktop pools. This is used to return the information about the snapshot of the pending image.",
                example = "snapshot-1")
        private String pendingImageSnapshotId;
        /**
         * Boxed, so null can mean no progress was reported. A value outside 0 to 100 is not
         * rejected.
         */
        @Schema(description = "Applicable To: automated desktop pools.<br>This represents the pending image publish "
                + "progress in percentage for an automated desktop pool.\nThis property can be used for sorting.",
                example = "10")
        @Sortable
        private Integer pendingImageProgress;
        /**
         * Free-text error for a failed push image, kept independently of pendingImageState.
         */
        @Schema(description = "Applicable To: automated desktop pools.<br>This represents the error message if the "
                + "push image operation fails.\nThis property can be used for sorting.",
                example = "Could not authenticate with domain administrator credentials")
        @Sortable
        private String pendingImageError;
        /**
         * Null unless set, and nothing ties it to desktopPoolOperation naming a push image.
         */
        @Schema(description = "Applicable To: Automated desktop pools.<br>If the current operation is a push image, "
                + "the settings for that operation.")
        private DesktopPoolPushImageSettings desktopPoolPushImageSettings;

        /**
         * Returns null when the pool has no pending image.
         */
        public InventoryEnums.PendingImageState getPendingImageState() {
            return pendingImageState;
        }

        public void setPendingImageState(final InventoryEnums.PendingImageState pendingImageState) {
            this.pendingImageState = pendingImageState;
        }

        public String getPendingImageParentVmId() {
            return pendingImageParentVmId;
        }

        public void setPendingImageParentVmId(final String pendingImageParentVmId) {
            this.pendingImageParentVmId = pendingImageParentVmId;
        }

        public String getPendingImageSnapshotId() {
            return pendingImageSnapshotId;
        }

        public void setPendingImageSnapshotId(final String pendingImageSnapshotId) {
            this.pendingImageSnapshotId = pendingImageSnapshotId;
        }

        /**
         * Returns null rather than 0 when no progress has been recorded.
         */
        public Integer getPendingImageProgress() {
            return pendingImageProgress;
        }

        /**
         * Stores any Integer, including null.
         */
        public void setPendingImageProgress(Integer pendingImageProgress) {
            this.pendingImageProgress = pendingImageProgress;
        }

        public DesktopPoolEnums.DesktopPoolOperation getDesktopPoolOperation() {
            return desktopPoolOperation;
        }

        /**
         * Replacing the operation does not clear desktopPoolPushImageSettings.
         */
        public void setDesktopPoolOperation(final DesktopPoolEnums.DesktopPoolOperation desktopPoolOperation) {
            this.desktopPoolOperation = desktopPoolOperation;
        }

        public String getPendingImageError() {
            return pendingImageError;
        }

        public void setPendingImageError(String pendingImageError) {
            this.pendingImageError = pendingImageError;
        }

        public DesktopPoolPushImageSettings getDesktopPoolPushImageSettings() {
            return desktopPoolPushImageSettings;
        }

        public void setDesktopPoolPushImageSettings(
                final DesktopPoolPushImageSettings desktopPoolPushImageSettings) {
            this.desktopPoolPushImageSettings = desktopPoolPushImageSettings;
        }

        public String getLastProvisioningError() {
            return lastProvisioningError;
        }

        public void setLastProvisioningError(final String lastProvisioningError) {
            this.lastProvisioningError = lastProvisioningError;
        }

        /**
         * Returns null when no provisioning error time was stored.
         */
        public Long getLastProvisioningErrorTime() {
            return lastProvisioningErrorTime;
        }

        /**
         * Accepts null to clear the time, and it is not kept in step with lastProvisioningError.
         */
        public void setLastProvisioningErrorTime(Long lastProvisioningErrorTime) {
            this.lastProvisioningErrorTime = lastProvisioningErrorTime;
        }
    }

    // Describes when and how a push image is carried out. startTime is boxed so that it can be
    // absent, and the other two fields are an enum and a primitive flag.
    @Schema(description = "Settings for the push image operation.")
    public static class DesktopPoolPushImageSettings {
        /**
         * Null when no start time was given. The class never compares it with the clock; the
         * schema says a missing or past time means starting immediately.
         */
        @Schema(description = "When to start the operation. If unset or the time is in the past, the operation will "
                + "begin immediately. Measured as epoch time.", example = "1587081283000")
        private Long startTime;
        /**
         * Null on a new instance, and no default logoff policy is chosen here.
         */
        @Schema(description = "Determines when to perform the operation on machines which have an active session.",
                example = "WAIT_FOR_LOGOFF")
        private InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy;
        /**
         * A primitive boolean, so a new instance reads false.
         */
        @Schema(description = "Indicates that the operation should stop on first error.", example = "true")
        private boolean stopOnFirstError;

        /**
         * Returns null when the operation has no scheduled start.
         */
        public Long getStartTime() {
            return startTime;
        }

        public void setStartTime(final Long startTime) {
            this.startTime = startTime;
        }

        public InventoryEnums.InventoryOperationLogoffPolicy getLogoffPolicy() {
            return logoffPolicy;
        }

        public void setLogoffPolicy(final InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy) {
            this.logoffPolicy = logoffPolicy;
        }

        /**
         * Returns false until setStopOnFirstError(true) is called.
         */
        public boolean getStopOnFirstError() {
            return stopOnFirstError;
        }

        public void setStopOnFirstError(final boolean stopOnFirstError) {
            this.stopOnFirstError = stopOnFirstError;
        }
    }
}
