package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.inventory.model.GlobalEntitlementEnums.Scope;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.DisplayProtocol;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.ShortcutLocations;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;
import java.util.Set;

/**
 * Information required to update Global Desktop Entitlement.
 */
@Schema(description = "Information required to update Global Desktop Entitlement.")
public class GlobalDesktopEntitlementUpdateSpec {

    /**
     * Unique name used to identify the Global Desktop Entitlement.
     */
    @Schema(description = "Unique name used to identify the Global Desktop Entitlement.\n",
            example = "global-desktop-entitlement", required = true)
    @Size(max = 64, message = "attr.inventory.name.size.error")
    @NotBlank(message = "attr.inventory.name.blank")
    private String name;

    /**
     * Name that users will see when they connect using Horizon Client.
     * If the display name is left blank, while creating or updating the Global Desktop Entitlement display name value will be same as name.
     */
    @Schema(description = "Name that users will see when they connect using Horizon Client.\n" +
            "If the display name is left blank, while creating or updating the Global Desktop Entitlement " +
            "display name value will be same as name.\n", required = true, example = "global-desktop-entitlement")
    @Size(min = 1, max = 64, message = "attr.inventory.global-entitlement.display_name.size.error")
    @NotBlank(message = "attr.inventory.display_name.blank")
    private String displayName;

    /**
     * Description of Global Desktop Entitlement.
     */
    @Schema(description = "Description of Global Desktop Entitlement.\n", example = "global desktop entitlement description")
    @Size(max = 1024, message = "attr.inventory.description.size.error")
    private String description;

    /**
     * Scope for this global desktop entitlement. Visibility and Placement policies are defined by this value.
     */
    @Schema(description = "Scope for this global desktop entitlement. Visibility and Placement policies are defined by this value.",
            required = true, example = "ALL_SITES")
    @NotNull(message = "attr.inventory.scope.null")
    private Scope scope;

    /**
     * Indicates whether a pod in the user's home site is used to start the search or the current site is used.
     */
    @Schema(description = "Indicates whether a pod in the user's home site is used to start the search or the current site is used.",
            required = true, example = "false")
    @NotNull(message = "attr.inventory.use_home_site.null")
    private Boolean useHomeSite;

    /**
     * Indicates whether it should fail if a home site isn't defined for this Global Desktop Entitlement.
     */
    @Schema(description = "Indicates whether it should fail if a home site isn't defined for this Global Desktop Entitlement.",
            required = true, example = "false")
    @NotNull(message = "attr.inventory.require_home_site.null")
    private Boolean requireHomeSite;

    /**
     * Indicates if automatic session clean up is enabled.
     * This cannot be enabled when this Global Desktop Entitlement is associated with a Desktop pool that has dedicated user assignment.
     */
    @Schema(description = "Indicates if automatic session clean up is enabled.\nThis cannot be enabled when " +
            "this Global Desktop Entitlement is associated with a Desktop pool that has dedicated user assignment.",
            required = true, example = "false")
    @NotNull(message = "attr.inventory.multiple_session_auto_clean.null")
    private Boolean multipleSessionAutoClean;

    /**
     * Indicates if this Global Desktop Entitlement is enabled.
     */
    @Schema(description = "Indicates if this Global Desktop Entitlement is enabled.", required = true, example = "true")
    @NotNull(message = "attr.inventory.enabled.null")
    private Boolean enabled;

    /**
     * The default display protocol for the Global Desktop Entitlement.
     * Clients connecting through this Global Desktop Entitlement that do not specify a protocol will use this value,
     * not the value specified directly on the desktop pool to which they connect (if different).
     */
    @Schema(description = "The default display protocol for the Global Desktop Entitlement.\nClients connecting through this " +
            "Global Desktop Entitlement that do not specify a protocol will use this value,\n" +
            "not the value specified directly on the desktop pool to which they connect (if different).",
            required = true, example = "PCOIP")
    @NotNull(message = "attr.inventory.default_display_protocol.null")
    private DisplayProtocol defaultDisplayProtocol;

    /**
     * Indicates whether users can have multiple sessions when accessed from different client devices,
     * this is also called Class room mode and applicable only to floating user assignment.
     * If value is set to true, the desktop pools that are associated with this Global Desktop Entitlement 
     * must also allow users to have multiple sessions.
     */
    @Schema(description = "Indicates whether users can have multiple sessions when accessed from different client " +
            "devices,\nthis is also called Class room mode and applicable only to floating user assignment.\n" +
            "If value is set to true, the desktop pools that are associated with this Global Desktop Entitlement \n" +
            "must also allow users to have multiple sessions.", required = true, example = "true")
    @NotNull(message = "attr.inventory.allow_multiple_sessions_per_user.null")
    private Boolean allowMultipleSessionsPerUser;

    /**
     * Connection server restrictions. This is a list of tags that access to the entitlement is restricted to. 
     * No list means that the entitlement can be accessed from any connection server.
     */
    @Schema(description = "Connection server restrictions. This is a list of tags that access to the entitlement is " +
            "restricted to.\nNo list means that the entitlement can be accessed from any connection server.",
            example = "[\"Internal\", \"External\"]")
    private List<String> csRestrictionTags;

    /**
     * Name of the category folder in the user's OS containing a shortcut to the entitlement.
     * The property will not be set if the entitlement does not belong to a category. 
     */
    @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the entitlement.\n" +
            "The property will not be set if the entitlement does not belong to a category.",
            example = "dir1\\dir2\\dir3\\dir4")
    @Pattern(regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$", 
            message = "attr.inventory.category_folder_name.pattern.error")
    private String categoryFolderName;

    /**
     * Indicates whether client restrictions to be applied to Global Desktop Entitlement. Currently it is valid for RDSH pools.
     */
    @Schema(description = "Indicates whether client restrictions to be applied to Global Desktop Entitlement. " +
            "Currently it is valid for RDSH pools.", required = true, example = "false")
    @NotNull(message = "attr.inventory.enable_client_restrictions.null")
    private Boolean enableClientRestrictions;

    /**
     * Session collaboration allows a user to share their remote session with other users.
     * Blast must be configured as a supported protocol.
     * Indicates if the desktop pools that are associated with this Global Desktop Entitlement must also have session collaboration enabled with enableCollaboration.
     */
    @Schema(description = "Session collaboration allows a user to share their remote session with other users.\n" +
            "Blast must be configured as a supported protocol.\n" +
            "Indicates if the desktop pools that are associated with this Global Desktop Entitlement must also have " +
            "session collaboration enabled with enableCollaboration.",
            required = true, example = "false")
    @NotNull(message = "attr.inventory.session_collaboration_enabled.null")
    private Boolean sessionCollaborationEnabled;

    /**
     * Locations of the category folder in the user's OS containing a shortcut to the desktop.
     * The value must be set if category_folder_name is provided.
     */
    @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop.\n" +
            "The value must be set if category_folder_name is provided.", example = "[\"DESKTOP\"]")
    private Set<ShortcutLocations> shortcutLocationsV2;

    /**
     * Indicates whether this global desktop entitlement is managed from cloud.
     */
    @Schema(description = "Indicates whether this global desktop entitlement is managed from cloud.", required = true, example = "false")
    @NotNull(message = "attr.inventory.cloud_managed.null")
    private Boolean cloudManaged;

    /**
     * Indicates whether users should see the hostname of the machine assigned to them instead of display_name when they connect using Horizon Client.
     * This is applicable for dedicated Global Desktop Entitlements only.
     * If no machine is assigned to the user then "display_name (No machine assigned)" will be displayed in the client.
     */
    @Schema(description = "Indicates whether users should see the hostname of the machine assigned to them instead of display_name when they connect using Horizon Client.\n" +
            "This is applicable for dedicated Global Desktop Entitlements only.\n" +
            "If no machine is assigned to the user then \"display_name (No machine assigned)\" will be displayed in the client.", required = true, example = "false")
    @NotNull(message = "attr.inventory.display_assigned_machine_name.null")
    private Boolean displayAssignedMachineName;

    /**
     * Indicates whether users should see the alias of the machine assigned to them instead of display_name when they connect using Horizon Client.
     * This is applicable for dedicated Global Desktop Entitlements only.
     */
    @Schema(description = "Indicates whether users should see the alias of the machine assigned to them instead of display_name when they connect using Horizon Client.\n" +
            "This is applicable for dedicated Global Desktop Entitlements only.\n", required = true, example = "false")
    @NotNull(message = "attr.inventory.display_machine_alias.null")
    private Boolean displayMachineAlias;
    
    /**
     * Global Desktop Entitlement that can be used as backup for this Global Desktop Entitlement.
     */
    @Schema(description = "Global Desktop Entitlement that can be used as backup for this Global Desktop Entitlement.", example = "0104abcdc-102b-4ed3-953f-3dfe3d23e0fe")
    private String backupGdeId;

    /**
     * ID of the federated access group with which the global desktop entitlement is to be associated. They can also be used for delegated 
     * administration.
     */
    @Schema(description = "ID of the federated access group with which the global desktop entitlement is to be associated. " + 
            "They can also be used for delegated administration.", required = true, example = "310927ee-1195-44c3-b877-5b194b4b4ea8")
    @NotBlank(message = "attr.inventory.federated_access_group_id.blank")
    private String federatedAccessGroupId;

    /**
     * Returns the name as set, with no trimming. Bean validation requires it to be non-blank and
     * at most 64 characters, but only when a caller validates the spec.
     */
    public String getName() {
        return name;
    }

    /**
     * No check is made here. A blank or over-long name is only rejected where the spec is
     * validated, with the message key attr.inventory.name.blank or attr.inventory.name.size.error.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Stores the value unchanged. Filling in the name when this is left blank is not done in this
     * setter.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Scope getScope() {
        return scope;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    /**
     * Boxed Boolean, so an unset field reads as null rather than false. Unboxing it before
     * validation throws NullPointerException.
     */
    public Boolean getUseHomeSite() {
        return useHomeSite;
    }

    public void setUseHomeSite(Boolean useHomeSite) {
        this.useHomeSite = useHomeSite;
    }

    public Boolean getRequireHomeSite() {
        return requireHomeSite;
    }

    public void setRequireHomeSite(Boolean requireHomeSite) {
        this.requireHomeSite = requireHomeSite;
    }

    /**
     * Boxed and required. Whether it may be true depends on the pools tied to the entitlement,
     * which is checked outside this class.
     */
    public Boolean getMultipleSessionAutoClean() {
        return multipleSessionAutoClean;
    }

    public void setMultipleSessionAutoClean(Boolean multipleSessionAutoClean) {
        this.multipleSessionAutoClean = multipleSessionAutoClean;
    }

    /**
     * Required boxed flag. An absent value fails with attr.inventory.enabled.null, not a default
     * of false.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Required, so every update must restate the default protocol even when it is unchanged.
     */
    public DisplayProtocol getDefaultDisplayProtocol() {
        return defaultDisplayProtocol;
    }

    public void setDefaultDisplayProtocol(DisplayProtocol defaultDisplayProtocol) {
        this.defaultDisplayProtocol = defaultDisplayProtocol;
    }

    /**
     * Boxed and required. Any agreement with the pools' own multi-session setting is not enforced
     * in this class.
     */
    public Boolean getAllowMultipleSessionsPerUser() {
        return allowMultipleSessionsPerUser;
    }

    public void setAllowMultipleSessionsPerUser(Boolean allowMultipleSessionsPerUser) {
        this.allowMultipleSessionsPerUser = allowMultipleSessionsPerUser;
    }

    /**
     * May be null. Null means no restriction, as opposed to an empty list, and the list is
     * returned without copying.
     */
    public List<String> getCsRestrictionTags() {
        return csRestrictionTags;
    }

    /**
     * Keeps the caller's list reference. Later changes the caller makes to that list show through
     * this getter.
     */
    public void setCsRestrictionTags(List<String> csRestrictionTags) {
        this.csRestrictionTags = csRestrictionTags;
    }

    public String getCategoryFolderName() {
        return categoryFolderName;
    }

    /**
     * The pattern is checked only at validation time. The rule that shortcutLocationsV2 must be
     * set alongside this field is not enforced by any annotation here.
     */
    public void setCategoryFolderName(String categoryFolderName) {
        this.categoryFolderName = categoryFolderName;
    }

    /**
     * Required boxed flag, rejected with attr.inventory.enable_client_restrictions.null when
     * absent.
     */
    public Boolean getEnableClientRestrictions() {
        return enableClientRestrictions;
    }

    public void setEnableClientRestrictions(Boolean enableClientRestrictions) {
        this.enableClientRestrictions = enableClientRestrictions;
    }

    /**
     * Required. The Blast protocol and pool collaboration prerequisites are not checked in this
     * class.
     */
    public Boolean getSessionCollaborationEnabled() {
        return sessionCollaborationEnabled;
    }

    public void setSessionCollaborationEnabled(Boolean sessionCollaborationEnabled) {
        this.sessionCollaborationEnabled = sessionCollaborationEnabled;
    }

    /**
     * May be null or empty, since no constraint is declared. Being a Set, it cannot hold a
     * duplicate location.
     */
    public Set<ShortcutLocations> getShortcutLocationsV2() {
        return shortcutLocationsV2;
    }

    public void setShortcutLocationsV2(Set<ShortcutLocations> shortcutLocationsV2) {
        this.shortcutLocationsV2 = shortcutLocationsV2;
    }

    /**
     * Required boxed flag, so it must be sent on every update.
     */
    public Boolean getCloudManaged() {
        return cloudManaged;
    }

    public void setCloudManaged(Boolean cloudManaged) {
        this.cloudManaged = cloudManaged;
    }

    /**
     * Boxed and required. Whether it applies only to dedicated entitlements is not checked here.
     */
    public Boolean getDisplayAssignedMachineName() { return displayAssignedMachineName; }

    public void setDisplayAssignedMachineName(Boolean displayAssignedMachineName) {
        this.displayAssignedMachineName = displayAssignedMachineName;
    }
    
    /**
     * Required like displayAssignedMachineName. No annotation stops both alias and hostname
     * display from being true at the same time.
     */
    public Boolean getDisplayMachineAlias() { return displayMachineAlias; }

    public void setDisplayMachineAlias(Boolean displayMachineAlias) {
        this.displayMachineAlias = displayMachineAlias;
    }

    /**
     * Optional and unvalidated, so any string or null passes.
     */
    public String getBackupGdeId() {
        return backupGdeId;
    }

    public void setBackupGdeId(String backupGdeId) {
        this.backupGdeId = backupGdeId;
    }

    /**
     * Must be non-blank after validation, but has no format check.
     */
    public String getFederatedAccessGroupId() {
        return federatedAccessGroupId;
    }

    public void setFederatedAccessGroupId(String federatedAccessGroupId) {
        this.federatedAccessGroupId = federatedAccessGroupId;
    }
}
