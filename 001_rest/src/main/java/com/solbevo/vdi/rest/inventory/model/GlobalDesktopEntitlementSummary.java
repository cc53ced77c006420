/*
 * Describes one global desktop entitlement in list form. It holds identity text, brokering and
 * session flags, display-protocol settings, category shortcut data, and links to a backup or
 * primary entitlement. It is a plain bean with a no-arg constructor and pass-through accessors, so
 * it runs no logic and enforces none of the limits or cross-field rules quoted in its schema text.
 * The class-level @FilterMask names the filter kinds a query may use, and each field's @Filterable
 * and @Sortable annotations state which of those kinds, and whether sorting, apply to that field.
 * The V2 and V3 subclasses build on it.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@FilterMask(
        filterMasks = {
                Filter.AndFilter.class, Filter.OrFilter.class,
                Filter.EqualsFilter.class,
                Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class
        }
)
@Schema(
        description = "Summary Information about Global Desktop Entitlement. <br>" +
                "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>" +
                "See the field description to know the filter types it supports."
)
public class GlobalDesktopEntitlementSummary {

    // Equals is the only filter listed, and there is no @Sortable, so the id cannot be used as a
    // sort key. The value is an identifier string; the example is in UUID form.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Schema(
            description = "Unique ID representing this Global Desktop Entitlement.\n"
                    + "Supported Filters: 'Equals'.",
            example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe"
    )
    private String id;

    // The name, displayName and description fields share the same filter list (Equals, StartsWith
    // and Contains) and are sortable. The 64-character limit in the schema text is not checked
    // here, so setName accepts a string of any length.
    @Filterable(
            filterTypes = {
                    Filter.EqualsFilter.class,
                    Filter.StartsWithFilter.class, Filter.ContainsFilter.class
            }
    )
    @Sortable
    @Schema(
            description = "Unique name used to identify the Global Desktop Entitlement.\n"
                    + "This property has a maximum length of 64 characters.\n"
                    + "Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\n"
                    + "This property can be used for sorting.",
            example = "global-desktop-entitlement"
    )
    private String name;

    // The schema says a blank display name takes the name value on create or update. This class
    // does not copy it, so a summary filled by hand can hold null here while name is set.
    @Filterable(
            filterTypes = {
                    Filter.EqualsFilter.class,
                    Filter.StartsWithFilter.class, Filter.ContainsFilter.class
            }
    )
    @Sortable
    @Schema(
            description = "Name that users will see when they connect using Horizon Client.\n"
                    + "If the display name is left blank, while creating or updating the Global Desktop "
                    + "Entitlement display name value will be same as name.\n"
                    + "This property has a maximum length of 64 characters.\n"
                    + "Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\n"
                    + "This property can be used for sorting.",
            example = "global-desktop-entitlement"
    )
    private String displayName;

    // The schema allows 1024 characters here, sixteen times the 64-character name limit. As with
    // name, this class does not check the length.
    @Filterable(
            filterTypes = {
                    Filter.EqualsFilter.class,
                    Filter.StartsWithFilter.class, Filter.ContainsFilter.class
            }
    )
    @Sortable
    @Schema(
            description = "Description of Global Desktop Entitlement.\n"
                    + "This property has a maximum length of 1024 characters.\n"
                    + "Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\n"
                    + "This property can be used for sorting.",
            example = "global desktop entitlement description"
    )
    private String description;

    // Enum-typed, so only Equals is listed. ALL_SITES in the example is one constant of
    // GlobalEntitlementEnums.Scope. The field is an object reference and stays null until set.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Scope for this global desktop entitlement. Visibility and Placement policies "
                    + "are defined by this value.\n"
                    + "Supported Filters: 'Equals'.\n"
                    + "This property can be used for sorting.",
            example = "ALL_SITES"
    )
    private GlobalEntitlementEnums.Scope scope;

    // A primitive boolean, so a new summary reads false, meaning not dedicated, until
    // setDedicated(true) runs. The schema says the value is fixed at creation, but setDedicated
    // can still be called later on this object.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Indicates whether global desktop entitlement is dedicated. If so, only dedicated desktop "
                    + "pools can be associated with this Global Desktop Entitlement.\n"
                    + "Otherwise, only floating desktop pools, can be associated with it. Can only be set at time of creation.\n"
                    + "Supported Filters: 'Equals'.\n"
                    + "This property can be used for sorting.",
            example = "true"
    )
    private boolean dedicated;

    // useHomeSite and requireHomeSite are separate primitives that both default to false. No
    // setter links requireHomeSite to useHomeSite.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Indicates whether a pod in the user's home site is used to start the search or the current site "
                    + "is used.\n"
                    + "Supported Filters: 'Equals'.\n"
                    + "This property can be used for sorting.",
            example = "false"
    )
    private boolean useHomeSite;

    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Indicates whether we fail if a home site isn't defined for this Global Desktop Entitlement.\n"
                    + "Supported Filters: 'Equals'.\n"
                    + "This property can be used for sorting.",
            example = "false"
    )
    private boolean requireHomeSite;

    // The schema forbids this flag with dedicated-assignment pools. Even so, a summary can hold
    // dedicated true and multipleSessionAutoClean true together, because neither setter looks at
    // the other field.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Indicates if automatic session clean up is enabled.\n" +
                    "This cannot be enabled when this Global Desktop Entitlement is associated with a Desktop pool that has"
                    + " dedicated user assignment.\n"
                    + "Supported Filters: 'Equals'.\n"
                    + "This property can be used for sorting.",
            example = "false"
    )
    private boolean multipleSessionAutoClean;

    // Defaults to false, so a summary built without setEnabled(true) reports a disabled
    // entitlement.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Indicates if this Global Desktop Entitlement is enabled.\n"
                    + "Supported Filters: 'Equals'.\n"
                    + "This property can be used for sorting.",
            example = "true"
    )
    private boolean enabled;

    // Neither filterable nor sortable. The setter keeps the caller's list reference and the getter
    // returns that same list, so later changes on either side show through. Null and empty lists
    // are stored as given.
    @Schema(
            description = "The set of supported display protocols for the Global Desktop Entitlement.\nAll the desktop "
                    + "pools associated with this Global Desktop Entitlement must support these protocols "
                    + "supportedDisplayProtocols .\n"
                    + "Clients connecting through this Global Desktop Entitlement that are allowed to select their protocol will "
                    + "see these display protocol options.",
            example = "[\"PCOIP\", \"BLAST\", \"RDP\"]"
    )
    private List<InventoryEnums.DisplayProtocol> supportedDisplayProtocols;

    // This is meant to be one of supportedDisplayProtocols. For example, default BLAST with
    // supported [PCOIP, BLAST, RDP] fits the rule, while default RDP with supported [PCOIP, BLAST]
    // breaks it. Both can be set here, because no setter compares the two fields.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "The default display protocol for the Global Desktop Entitlement.\n"
                    + "Must be a protocol in the supportedDisplayProtocols list.\n"
                    + "Clients connecting through this Global Desktop Entitlement that do not specify a "
                    + "protocol will use this value,\n"
                    + "not the value specified directly on the desktop pool to which they connect (if different).\n"
                    + "Supported Filters: 'Equals'.\n"
                    + "This property can be used for sorting."
    )
    private InventoryEnums.DisplayProtocol defaultDisplayProtocol;

    // This is the first of three user-permission flags (choose protocol, reset machines, multiple
    // sessions). When one is true, the schema requires the same permission on every associated
    // desktop pool. All three default to false and none is checked against the pools here.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Indicates whether the users can choose the protocol used.\n"
                    + "If set to true, the desktop pools that are associated with this Global Desktop Entitlement\n"
                    + "must also allow users to choose display protocol with allowUsersToChooseProtocol.\n"
                    + "Supported Filters: 'Equals'.\n"
                    + "This property can be used for sorting.",
            example = "true"
    )
    private boolean allowUsersToChooseProtocol;

    // Same pattern as allowUsersToChooseProtocol: filterable by Equals, sortable, and false until
    // set.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Indicates whether users are allowed to reset/restart their machines.\n"
                    + "If set to true, the desktop pools that are associated with this Global Desktop Entitlement\n"
                    + "must also allow users to reset/restart machines with allowUsersToResetMachines.\n"
                    + "Supported Filters: 'Equals'.\n"
                    + "This property can be used for sorting.",
            example = "true"
    )
    private boolean allowUsersToResetMachines;

    // The schema limits this flag to floating assignment, so it is expected to stay false when
    // dedicated is true. This class stores both fields without comparing them.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Indicates whether users can have multiple sessions when accessed from different client devices,\n"
                    + "this is also called Class room mode and applicable only to floating user assignment.\n"
                    + "If value is set to true, the desktop pools that are associated with this Global Desktop Entitlement \n"
                    + "must also allow users to have multiple sessions with allowMultipleSessionsPerUser\n"
                    + "Supported Filters: 'Equals'.\n"
                    + "This property can be used for sorting.",
            example = "true"
    )
    private boolean allowMultipleSessionsPerUser;

    // Null is the documented no-restriction case, meaning any connection server may serve the
    // entitlement. The list is kept by reference and is neither filterable nor sortable.
    @Schema(
            description = "Connection server restrictions. This is a list of tags that access to the entitlement "
                    + "is restricted to.\n"
                    + "No list means that the entitlement can be accessed from any connection server.",
            example = "[\"Internal\", \"External\"]"
    )
    private List<String> csRestrictionTags;

    // Sortable but not filterable. In the example, backslashes separate nested folder levels, four
    // deep. Null means the entitlement belongs to no category.
    @Sortable
    @Schema(
            description = "Name of the category folder in the user's OS containing a shortcut to the entitlement.\n"
                    + "Unset if the entitlement does not belong to a category.\n"
                    + "This property can be used for sorting.",
            example = "dir1\\dir2\\dir3\\dir4"
    )
    private String categoryFolderName;


    // A primitive flag that defaults to false, filterable by Equals and sortable like the other
    // booleans.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Indicates whether client restrictions to be applied to Global Desktop Entitlement. "
                + "Currently it is valid for RDSH pools.\n"
                + "Supported Filters: 'Equals'.\n"
                + "This property can be used for sorting.",
            example = "false"
    )
    private boolean enableClientRestrictions;

    // The schema requires BLAST in supportedDisplayProtocols when this flag is true. For instance,
    // true with [PCOIP, RDP] breaks that rule, yet the setter accepts it because it reads no other
    // field.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Session collaboration allows a user to share their remote session with other users.\n"
                + "Blast must be configured as a supported protocol in supportedDisplayProtocols.\n"
                + "Indicates if the desktop pools that are associated with this Global Desktop Entitlement must "
                + "also have session collaboration enabled with enableCollaboration.\n"
                + "Supported Filters: 'Equals'.\n"
                + "This property can be used for sorting.",
            example = "false"
    )
    private boolean sessionCollaborationEnabled;

    // The schema says this must be set whenever categoryFolderName is set, but categoryFolderName
    // dir1 with shortcutLocations null is still accepted here. V2 hides this string list from JSON
    // and uses an enum set instead.
    @Schema(
            description = "Locations of the category folder in the user's OS containing a shortcut to the desktop.\n"
                + "The value must be set if categoryFolderName is provided.",
            example = "[\"desktop\"]"
    )
    private List<String> shortcutLocations;

    // Filterable by Equals, sortable, and false by default.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Indicates whether this global desktop entitlement is managed from cloud.\n"
                + "Supported Filters: 'Equals'.\n"
                + "This property can be used for sorting.",
            example = "false"
    )
    private boolean cloudManaged;

    // backupGdeId and primaryGdeId point in opposite directions: if entitlement A names B as its
    // backup, B should name A as its primary. Each summary stores only its own id string, so
    // whoever fills both objects must keep the pair consistent. Of the two, only backupGdeId is
    // filterable, and neither is sortable.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Schema(
            description = "Indicates the Global Desktop Entitlement that can be used as backup for this "
                    + "Global Desktop Entitlement.\n"
                    + "Supported Filters: 'Equals'.",
            example = "0104abcdc-102b-4ed3-953f-3dfe3d23e0fe"
    )
    private String backupGdeId;

    // Not filterable or sortable. It stays null unless another entitlement's id is set here.
    @Schema(
            description = "Indicates the Global Desktop Entitlement for which this Global Desktop "
                    + "Entitlement acts as backup.",
            example = "0104abcdc-102b-4ed3-953f-3dfe3d23e0fe"
    )
    private String primaryGdeId;


    // The schema limits this to dedicated entitlements and describes a fallback label for users
    // with no assigned machine. The flag is stored without checking dedicated.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Indicates whether users should see the hostname of the machine assigned to them instead of "
                    + "displayName when they connect using Horizon Client.\n"
                    + "This is applicable for dedicated Global Desktop Entitlements only.\n"
                    + "If no machine is assigned to the user then \"display_name (No machine assigned)\" will be displayed "
                    + "in the client.\n"
                    + "Supported Filters: 'Equals'.\n"
                    + "This property can be used for sorting.",
            example = "false"
    )
    private boolean displayAssignedMachineName;

    // Sortable but not filterable. It defaults to false even though the schema example shows true.
    @Sortable
    @Schema(
        description = "Decides the visibility of the machine alias to the user.\n"
                    + "This property can be used for sorting.",
            example = "true"
    )
    private boolean displayMachineAlias;

    // Leaves every object field null and every boolean false until the setters below fill them.
    public GlobalDesktopEntitlementSummary() {
    }

    // Each accessor below reads or writes exactly one field, with no validation, trimming or
    // copying. The primitive booleans use is-prefixed getters, following bean naming.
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

    public GlobalEntitlementEnums.Scope getScope() {
        return scope;
    }

    public void setScope(GlobalEntitlementEnums.Scope scope) {
        this.scope = scope;
    }

    public boolean isDedicated() {
        return dedicated;
    }

    public void setDedicated(boolean dedicated) {
        this.dedicated = dedicated;
    }

    public boolean isUseHomeSite() {
        return useHomeSite;
    }

    public void setUseHomeSite(boolean useHomeSite) {
        this.useHomeSite = useHomeSite;
    }

    public boolean isRequireHomeSite() {
        return requireHomeSite;
    }

    public void setRequireHomeSite(boolean requireHomeSite) {
        this.requireHomeSite = requireHomeSite;
    }

    public boolean isMultipleSessionAutoClean() {
        return multipleSessionAutoClean;
    }

    public void setMultipleSessionAutoClean(boolean multipleSessionAutoClean) {
        this.multipleSessionAutoClean = multipleSessionAutoClean;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Returns the stored list itself, not a copy.
    public List<InventoryEnums.DisplayProtocol> getSupportedDisplayProtocols() {
        return supportedDisplayProtocols;
    }

    public void setSupportedDisplayProtocols(List<InventoryEnums.DisplayProtocol> supportedDisplayProtocols) {
        this.supportedDisplayProtocols = supportedDisplayProtocols;
    }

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

    public boolean isAllowUsersToResetMachines() {
        return allowUsersToResetMachines;
    }

    public void setAllowUsersToResetMachines(boolean allowUsersToResetMachines) {
        this.allowUsersToResetMachines = allowUsersToResetMachines;
    }

    public boolean isAllowMultipleSessionsPerUser() {
        return allowMultipleSessionsPerUser;
    }

    public void setAllowMultipleSessionsPerUser(boolean allowMultipleSessionsPerUser) {
        this.allowMultipleSessionsPerUser = allowMultipleSessionsPerUser;
    }

    // Returns the stored list or null. Null stands for no connection server restriction.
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

    public boolean isSessionCollaborationEnabled() {
        return sessionCollaborationEnabled;
    }

    public void setSessionCollaborationEnabled(boolean sessionCollaborationEnabled) {
        this.sessionCollaborationEnabled = sessionCollaborationEnabled;
    }

    // In V2 this inherited getter still reads this class's private field, because the subclass
    // field of the same name is a separate private field.
    public List<String> getShortcutLocations() {
        return shortcutLocations;
    }

    public void setShortcutLocations(List<String> shortcutLocations) {
        this.shortcutLocations = shortcutLocations;
    }

    public boolean isCloudManaged() {
        return cloudManaged;
    }

    public void setCloudManaged(boolean cloudManaged) {
        this.cloudManaged = cloudManaged;
    }

    public String getBackupGdeId() {
        return backupGdeId;
    }

    public void setBackupGdeId(String backupGdeId) {
        this.backupGdeId = backupGdeId;
    }

    public String getPrimaryGdeId() {
        return primaryGdeId;
    }

    public void setPrimaryGdeId(String primaryGdeId) {
        this.primaryGdeId = primaryGdeId;
    }

    public boolean isDisplayAssignedMachineName() {
        return displayAssignedMachineName;
    }

    public void setDisplayAssignedMachineName(boolean displayAssignedMachineName) {
        this.displayAssignedMachineName = displayAssignedMachineName;
    }

    public boolean isDisplayMachineAlias() {
        return displayMachineAlias;
    }

    public void setDisplayMachineAlias(boolean displayMachineAlias) {
        this.displayMachineAlias = displayMachineAlias;
    }
}
