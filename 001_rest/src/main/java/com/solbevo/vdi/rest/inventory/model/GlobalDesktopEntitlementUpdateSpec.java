package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;
import java.util.Set;

/**
 * Global desktop entitlement specification used for update global desktop
 * entitlement.
 */
@Schema(description = "Information required to update Global Desktop Entitlement.")
public class GlobalDesktopEntitlementUpdateSpec {

    /**
     * Unique name used to identify the Global Desktop Entitlement.
     */
    @Size(max = 64, message = "attr.inventory.name.size.error")
    @NotBlank(message = "attr.inventory.name.blank")
    @Schema(description = "Unique name used to identify the Global Desktop Entitlement.\n",
            example = "global-desktop-entitlement", required = true)
    private String name;

    /**
     * Name that users will see when they connect using Horizon Client. If the
     * display name is left blank, while creating or updating the Global Desktop
     * Entitlement display name value will be same as name.
     */
    @Size(min = 1, max = 64, message = "attr.inventory.global-entitlement.display_name.size.error")
    @NotBlank(message = "attr.inventory.display_name.blank")
    @Schema(description = "Name that users will see when they connect using Horizon Client.\n"
            + "If the display name is left blank, while creating or updating the Global Desktop Entitlement "
            + "display name value will be same as name.\n", required = true,
            example = "global-desktop-entitlement")
    private String displayName;

    /**
     * Description of Global Desktop Entitlement.
     */
    @Size(max = 1024, message = "attr.inventory.description.size.error")
    @Schema(description = "Description of Global Desktop Entitlement.\n", example = "global desktop entitlement description")
    private String description;

    /**
     * Scope for this global desktop entitlement. Visibility and Placement policies
     * are defined by this value.
     */
    @NotNull(message = "attr.inventory.scope.null")
    @Schema(description = "Scope for this global desktop entitlement. Visibility and Placement policies "
            + "are defined by this value.",
            required = true, example = "ALL_SITES")
    private GlobalEntitlementEnums.Scope scope;

    /**
     * Indicates whether a pod in the user's home site is used to start the search
     * or the current site is used.
     */
    @NotNull(message = "attr.inventory.use_home_site.null")
    @Schema(description = "Indicates whether a pod in the user's home site is used to start the search or the "
            + "current site is used.",
            required = true, example = "false")
    private Boolean useHomeSite;

    /**
     * Indicates whether it should fail if a home site isn't defined for this Global
     * Desktop Entitlement.
     */
    @NotNull(message = "attr.inventory.require_home_site.null")
    @Schema(description = "Indicates whether it should fail if a home site isn't defined for "
            + "this Global Desktop Entitlement.", required = true, example = "false")
    private Boolean requireHomeSite;

    /**
     * Indicates if automatic session clean up is enabled. This cannot be enabled
     * when this Global Desktop Entitlement is associated with a Desktop pool that
     * has dedicated user assignment.
     */
    @NotNull(message = "attr.inventory.multiple_session_auto_clean.null")
    @Schema(description = "Indicates if automatic session clean up is enabled.\n"
            + "This cannot be enabled when this Global Desktop Entitlement is associated with a Desktop pool "
            + "that has dedicated user assignment.", required = true, example = "false")
    private Boolean multipleSessionAutoClean;

    /**
     * Indicates if this Global Desktop Entitlement is enabled.
     */
    @NotNull(message = "attr.inventory.enabled.null")
    @Schema(description = "Indicates if this Global Desktop Entitlement is enabled.", required = true,
            example = "true")
    private Boolean enabled;

    /**
     * The default display protocol for the Global Desktop Entitlement. Clients
     * connecting through this Global Desktop Entitlement that do not specify a
     * protocol will use this value, not the value specified directly on the desktop
     * pool to which they connect (if different).
     */
    @NotNull(message = "attr.inventory.default_display_protocol.null")
    @Schema(description = "The default display protocol for the Global Desktop Entitlement.\n"
            + "Clients connecting through this Global Desktop Entitlement that do not specify a protocol "
            + "will use this value,\n"
            + "not the value specified directly on the desktop pool to which they connect (if different).",
            required = true, example = "PCOIP")
    private InventoryEnums.DisplayProtocol defaultDisplayProtocol;

    /**
     * Indicates whether users can have multiple sessions when accessed from
     * different client devices, this is also called Class room mode and applicable
     * only to floating user assignment. If value is set to true, the desktop pools
     * that are associated with this Global Desktop Entitlement must also allow
     * users to have multiple sessions.
     */
    @NotNull(message = "attr.inventory.allow_multiple_sessions_per_user.null")
    @Schema(description = "Indicates whether users can have multiple sessions when accessed from different "
            + "client devices,\n"
            + "this is also called Class room mode and applicable only to floating user assignment.\n"
            + "If value is set to true, the desktop pools that are associated with this Global Desktop Entitlement "
            + "\nmust also allow users to have multiple sessions.", required = true, example = "true")
    private Boolean allowMultipleSessionsPerUser;

    /**
     * Connection server restrictions. This is a list of tags that access to the
     * entitlement is restricted to. No list means that the entitlement can be
     * accessed from any connection server.
     */
    @Schema(description = "Connection server restrictions. This is a list of tags that access to the entitlement is "
            + "restricted to.\n" + "No list means that the entitlement can be accessed from any connection server.",
            example = "[\"Internal\", \"External\"]")
    private List<String> csRestrictionTags;

    /**
     * Name of the category folder in the user's OS containing a shortcut to the
     * entitlement. The property will not be set if the entitlement does not belong
     * to a category.
     */
    @Pattern(regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$", message = "attr.inventory.category_folder_name.pattern.error")
    @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the "
            + "entitlement.\n"
            + "The property will not be set if the entitlement does not belong to a category.",
            example = "dir1\\dir2\\dir3\\dir4")
    private String categoryFolderName;

    /**
     * Indicates whether client restrictions to be applied to Global Desktop
     * Entitlement. Currently it is valid for RDSH pools.
     */
    @NotNull(message = "attr.inventory.enable_client_restrictions.null")
    @Schema(description = "Indicates whether client restrictions to be applied to Global Desktop Entitlement. "
            + "Currently it is valid for RDSH pools.", required = true, example = "false")
    private Boolean enableClientRestrictions;

    /**
     * Session collaboration allows a user to share their remote session with other
     * users. Blast must be configured as a supported protocol. Indicates if the
     * desktop pools that are associated with this Global Desktop Entitlement must
     * also have session collaboration enabled with `enableCollaboration`.
     */
    @NotNull(message = "attr.inventory.session_collaboration_enabled.null")
    @Schema(description = "Session collaboration allows a user to share their remote session with other users.\n"
            + "Blast must be configured as a supported protocol.\n"
            + "Indicates if the desktop pools that are associated with this Global Desktop Entitlement must also have "
            + "session collaboration enabled with enableCollaboration.",
            required = true, example = "false")
    private Boolean sessionCollaborationEnabled;

    /**
     * Locations of the category folder in the user's OS containing a shortcut to
     * the desktop. The value must be set if category_folder_name is provided.
     */
    @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the "
            + "desktop.\n" + "The value must be set if category_folder_name is provided.",
            example = "[\"DESKTOP\"]")
    private Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2;

    /**
     * Indicates whether this global desktop entitlement is managed from cloud.
     */
    @NotNull(message = "attr.inventory.cloud_managed.null")
    @Schema(description = "Indicates whether this global desktop entitlement is managed from cloud.",
            required = true, example = "false")
    private Boolean cloudManaged;

    /**
     * Indicates whether users should see the hostname of the machine assigned to
     * them instead of display_name when they connect using Horizon Client. This is
     * applicable for dedicated Global Desktop Entitlements only. If no machine is
     * assigned to the user then "display_name (No machine assigned)" will be
     * displayed in the client.
     */
    @NotNull(message = "attr.inventory.display_assigned_machine_name.null")
    @Schema(description = "Indicates whether users should see the hostname of the machine assigned to them "
            + "instead of display_name when they connect using Horizon Client.\n"
            + "This is applicable for dedicated Global Desktop Entitlements only.\n"
            + "If no machine is assigned to the user then \"display_name (No machine assigned)\" will be displayed"
            + " in the client.", required = true, example = "false")
    private Boolean displayAssignedMachineName;

    /**
     * Indicates whether users should see the alias of the machine assigned to them
     * instead of display_name when they connect using Horizon Client. This is
     * applicable for dedicated Global Desktop Entitlements only.
     */
    @NotNull(message = "attr.inventory.display_machine_alias.null")
    @Schema(description = "Indicates whether users should see the alias of the machine assigned to them "
            + "instead of display_name when they connect using Horizon Client.\n"
            + "This is applicable for dedicated Global Desktop Entitlements only.\n", required = true,
            example = "false")
    private Boolean displayMachineAlias;

    /**
     * Global Desktop Entitlement that can be used as backup for this Global Desktop
     * Entitlement.
     */
    @Schema(description = "Global Desktop Entitlement that can be used as backup for this Global Desktop"
            + " Entitlement.", example = "0104abcdc-102b-4ed3-953f-3dfe3d23e0fe")
    private String backupGdeId;

    /**
     * This field holds the id of the federated access group with which the global desktop
     * entitlement is to be associated. They can also be used for delegated administration.
     */
    @NotBlank(message = "attr.inventory.federated_access_group_id.blank")
    @Schema(description = "ID of the federated access group with which the global desktop entitlement is to be "
            + "associated. They can also be used for delegated administration.",
            required = true, example = "310927ee-1195-44c3-b877-5b194b4b4ea8")
    private String federatedAccessGroupId;

    /**
     * Gets the name
     * 
     * @return the name
     * 
     */
    public String getName() {
        // The name is limited to at most 64 characters and must not be blank, which rejects null,
        // empty and whitespace-only values.
        return name;
    }

    /**
     * Sets the name
     * 
     * @param name
     *            the name
     * 
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the displayName
     * 
     * @return the displayName
     * 
     */
    public String getDisplayName() {
        // Both @Size(min = 1) and @NotBlank apply, so a blank display name fails validation even
        // though the description says a blank one falls back to the name.
        return displayName;
    }

    /**
     * Sets the displayName
     * 
     * @param displayName
     *            the displayName
     * 
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Gets the description
     * 
     * @return the description
     * 
     */
    public String getDescription() {
        // Optional; only the 1024-character upper bound is checked, so null and empty are
        // accepted.
        return description;
    }

    /**
     * Sets the description
     * 
     * @param description
     *            the description
     * 
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the scope
     * 
     * @return the scope
     * 
     */
    public GlobalEntitlementEnums.Scope getScope() {
        // Must be non-null when the spec is validated; the scope decides visibility and placement
        // policies.
        return scope;
    }

    /**
     * Sets the scope
     * 
     * @param scope
     *            the scope
     * 
     */
    public void setScope(GlobalEntitlementEnums.Scope scope) {
        this.scope = scope;
    }

    /**
     * Gets the useHomeSite
     * 
     * @return the useHomeSite
     * 
     */
    public Boolean getUseHomeSite() {
        // Required non-null by validation; it chooses whether the search starts from the home site
        // or the current site.
        return useHomeSite;
    }

    /**
     * Sets the useHomeSite
     * 
     * @param useHomeSite
     *            the useHomeSite
     * 
     */
    public void setUseHomeSite(Boolean useHomeSite) {
        this.useHomeSite = useHomeSite;
    }

    /**
     * Gets the requireHomeSite
     * 
     * @return the requireHomeSite
     * 
     */
    public Boolean getRequireHomeSite() {
        // Required non-null by validation; when true, the request fails if no home site is
        // defined.
        return requireHomeSite;
    }

    /**
     * Sets the requireHomeSite
     * 
     * @param requireHomeSite
     *            the requireHomeSite
     * 
     */
    public void setRequireHomeSite(Boolean requireHomeSite) {
        this.requireHomeSite = requireHomeSite;
    }

    /**
     * Gets the multipleSessionAutoClean
     * 
     * @return the multipleSessionAutoClean
     * 
     */
    public Boolean getMultipleSessionAutoClean() {
        // Required non-null by validation; the description rules out enabling it for entitlements
        // tied to pools with dedicated user assignment.
        return multipleSessionAutoClean;
    }

    /**
     * Sets the multipleSessionAutoClean
     * 
     * @param multipleSessionAutoClean
     *            the multipleSessionAutoClean
     * 
     */
    public void setMultipleSessionAutoClean(Boolean multipleSessionAutoClean) {
        this.multipleSessionAutoClean = multipleSessionAutoClean;
    }

    /**
     * Gets the enabled
     * 
     * @return the enabled
     * 
     */
    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled
     * 
     * @param enabled
     *            the enabled
     * 
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets the defaultDisplayProtocol
     * 
     * @return the defaultDisplayProtocol
     * 
     */
    public InventoryEnums.DisplayProtocol getDefaultDisplayProtocol() {
        return defaultDisplayProtocol;
    }

    /**
     * Sets the defaultDisplayProtocol
     * 
     * @param defaultDisplayProtocol
     *            the defaultDisplayProtocol
     * 
     */
    public void setDefaultDisplayProtocol(InventoryEnums.DisplayProtocol defaultDisplayProtocol) {
        this.defaultDisplayProtocol = defaultDisplayProtocol;
    }

    /**
     * Gets the allowMultipleSessionsPerUser
     * 
     * @return the allowMultipleSessionsPerUser
     * 
     */
    public Boolean getAllowMultipleSessionsPerUser() {
        // Required non-null by validation; when true, the associated pools must also allow
        // multiple sessions per user.
        return allowMultipleSessionsPerUser;
    }

    /**
     * Sets the allowMultipleSessionsPerUser
     * 
     * @param allowMultipleSessionsPerUser
     *            the allowMultipleSessionsPerUser
     * 
     */
    public void setAllowMultipleSessionsPerUser(Boolean allowMultipleSessionsPerUser) {
        this.allowMultipleSessionsPerUser = allowMultipleSessionsPerUser;
    }

    /**
     * Gets the csRestrictionTags
     * 
     * @return the csRestrictionTags
     * 
     */
    public List<String> getCsRestrictionTags() {
        // Returns the stored list reference; null means no connection server restriction.
        return csRestrictionTags;
    }

    /**
     * Sets the csRestrictionTags
     * 
     * @param csRestrictionTags
     *            the csRestrictionTags
     * 
     */
    public void setCsRestrictionTags(List<String> csRestrictionTags) {
        // No validation is attached, so null, empty and duplicate tags are all stored as given.
        this.csRestrictionTags = csRestrictionTags;
    }

    /**
     * Gets the categoryFolderName
     * 
     * @return the categoryFolderName
     * 
     */
    public String getCategoryFolderName() {
        // Validated only when non-null, since a null value passes @Pattern, and "/" on its own
        // also matches the pattern.
        return categoryFolderName;
    }

    /**
     * Sets the categoryFolderName
     * 
     * @param categoryFolderName
     *            the categoryFolderName
     * 
     */
    public void setCategoryFolderName(String categoryFolderName) {
        // A valid value is up to four backslash-separated segments of 1 to 64 characters, such as
        // dir1\dir2\dir3\dir4. Reserved device names such as CON, PRN, AUX, NUL, COM1-9 and LPT1-9
        // are rejected in any segment, regardless of case.
        this.categoryFolderName = categoryFolderName;
    }

    /**
     * Gets the enableClientRestrictions
     * 
     * @return the enableClientRestrictions
     * 
     */
    public Boolean getEnableClientRestrictions() {
        return enableClientRestrictions;
    }

    /**
     * Sets the enableClientRestrictions
     * 
     * @param enableClientRestrictions
     *            the enableClientRestrictions
     * 
     */
    public void setEnableClientRestrictions(Boolean enableClientRestrictions) {
        this.enableClientRestrictions = enableClientRestrictions;
    }

    /**
     * Gets the sessionCollaborationEnabled
     * 
     * @return the sessionCollaborationEnabled
     * 
     */
    public Boolean getSessionCollaborationEnabled() {
        return sessionCollaborationEnabled;
    }

    /**
     * Sets the sessionCollaborationEnabled
     * 
     * @param sessionCollaborationEnabled
     *            the sessionCollaborationEnabled
     * 
     */
    public void setSessionCollaborationEnabled(Boolean sessionCollaborationEnabled) {
        this.sessionCollaborationEnabled = sessionCollaborationEnabled;
    }

    /**
     * Gets the shortcutLocationsV2
     * 
     * @return the shortcutLocationsV2
     * 
     */
    public Set<InventoryEnums.ShortcutLocations> getShortcutLocationsV2() {
        // No validation enforces the description's rule that this must be set when a category
        // folder name is given.
        return shortcutLocationsV2;
    }

    /**
     * Sets the shortcutLocationsV2
     * 
     * @param shortcutLocationsV2
     *            the shortcutLocationsV2
     * 
     */
    public void setShortcutLocationsV2(Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2) {
        this.shortcutLocationsV2 = shortcutLocationsV2;
    }

    /**
     * Gets the cloudManaged
     * 
     * @return the cloudManaged
     * 
     */
    public Boolean getCloudManaged() {
        return cloudManaged;
    }

    /**
     * Sets the cloudManaged
     * 
     * @param cloudManaged
     *            the cloudManaged
     * 
     */
    public void setCloudManaged(Boolean cloudManaged) {
        this.cloudManaged = cloudManaged;
    }

    /**
     * Gets the displayAssignedMachineName
     * 
     * @return the displayAssignedMachineName
     * 
     */
    public Boolean getDisplayAssignedMachineName() {
        return displayAssignedMachineName;
    }

    /**
     * Sets the displayAssignedMachineName
     * 
     * @param displayAssignedMachineName
     *            the displayAssignedMachineName
     * 
     */
    public void setDisplayAssignedMachineName(Boolean displayAssignedMachineName) {
        this.displayAssignedMachineName = displayAssignedMachineName;
    }

    /**
     * Gets the displayMachineAlias
     * 
     * @return the displayMachineAlias
     * 
     */
    public Boolean getDisplayMachineAlias() {
        return displayMachineAlias;
    }

    /**
     * Sets the displayMachineAlias
     * 
     * @param displayMachineAlias
     *            the displayMachineAlias
     * 
     */
    public void setDisplayMachineAlias(Boolean displayMachineAlias) {
        this.displayMachineAlias = displayMachineAlias;
    }

    /**
     * Gets the backupGdeId
     * 
     * @return the backupGdeId
     * 
     */
    public String getBackupGdeId() {
        // Optional and unvalidated; the value is stored without checking that the referenced
        // entitlement exists.
        return backupGdeId;
    }

    /**
     * Sets the backupGdeId
     * 
     * @param backupGdeId
     *            the backupGdeId
     * 
     */
    public void setBackupGdeId(String backupGdeId) {
        this.backupGdeId = backupGdeId;
    }

    /**
     * Gets the federatedAccessGroupId
     * 
     * @return the federatedAccessGroupId
     * 
     */
    public String getFederatedAccessGroupId() {
        // Marked @NotBlank, so null, empty and whitespace-only IDs are rejected even though the
        // field is a plain string.
        return federatedAccessGroupId;
    }

    /**
     * Sets the federatedAccessGroupId
     * 
     * @param federatedAccessGroupId
     *            the federatedAccessGroupId
     * 
     */
    public void setFederatedAccessGroupId(String federatedAccessGroupId) {
        this.federatedAccessGroupId = federatedAccessGroupId;
    }
}
