/*
 * Holds the input for creating a global desktop entitlement as a mutable bean: private fields,
 * plain getters and setters, OpenAPI @Schema metadata and Jakarta Bean Validation constraints.
 * Once the object is populated, a Bean Validation validator checks the annotated fields, and the
 * getters return the stored values unchanged. Field initializers supply the defaults that are not
 * false, so properties left out of the input keep them. Primitive booleans without an initializer
 * read as false whether they were omitted or sent as false. Subclasses V2 to V6 add fields, and
 * their constraints are checked together with these.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;

@Schema(description = "Information required to create Global Desktop Entitlement.")
public class GlobalDesktopEntitlementCreateSpec {

    @Schema(description = "Unique name used to identify the Global Desktop Entitlement.\n", required = true, example = "global-desktop-entitlement")
    @Size(max = 64, message = "attr.inventory.name.size.error")
    @NotBlank(message = "attr.inventory.name.blank")
    private String name;

    @Schema(description = "Name that users will see when they connect using Horizon Client.\n" +
            "If display_name is left blank, it defaults to name.\n", example = "global-desktop-entitlement")
    @Size(max = 64, message = "attr.inventory.global-entitlement.display_name.size.error")
    private String displayName;

    @Schema(description = "Description of Global Desktop Entitlement.\n", example = "global desktop entitlement description")
    @Size(max = 1024, message = "attr.inventory.description.size.error")
    private String description;

    @Schema(description = "Scope for this global desktop entitlement. Visibility and Placement policies are defined by this value.\n" +
            "This property has a default value of \"ALL_SITES\".", example = "ALL_SITES")
    @NotNull(message = "attr.inventory.scope.null")
    private GlobalEntitlementEnums.Scope scope = GlobalEntitlementEnums.Scope.ALL_SITES;

    /**
     * Primitive boolean, so this class cannot tell an omitted value from an explicit false; both
     * read as false. The same holds for every other boolean field here that has no initializer.
     */
    @Schema(description = "Indicates whether global desktop entitlement is dedicated. If so, only dedicated desktop pools can be associated with this Global Desktop Entitlement.\n" +
            "Otherwise, only floating desktop pools, can be associated with it. Can only be set at time of creation. Default value is false.", example = "true")
    private boolean dedicated;

    /**
     * useHomeSite and requireHomeSite are stored independently, and nothing here rejects
     * requireHomeSite set to true while useHomeSite is false.
     */
    @Schema(description = "Indicates whether a pod in the user's home site is used to start the search or the current site is used. Default value is false.", example = "false")
    private boolean useHomeSite;

    @Schema(description = "Indicates whether we fail if a home site isn't defined for this Global Desktop Entitlement. Default value is false.", example = "false")
    private boolean requireHomeSite;

    /**
     * The rule against combining this with dedicated user assignment appears only in the schema
     * text; no constraint in this class expresses it.
     */
    @Schema(description = "Indicates if automatic session clean up is enabled.\n" +
            "This cannot be enabled when this Global Desktop Entitlement is associated with a Desktop pool that has dedicated user assignment. Default value is false.", example = "false")
    private boolean multipleSessionAutoClean;

    /**
     * One of the two primitive flags initialised to true. An omitted value leaves the entitlement
     * enabled, and only an explicit false turns it off.
     */
    @Schema(description = "Indicates if this Global Desktop Entitlement is enabled." +
            "Default value is true.", example = "true")
    private boolean enabled = true;

    @Schema(description = "The default display protocol for the Global Desktop Entitlement.\n" +
            "Clients connecting through this Global Desktop Entitlement that do not specify a protocol will use this value,\n" +
            "not the value specified directly on the desktop pool to which they connect (if different)." +
            "This property has a default value of \"PCOIP\".", example = "PCOIP")
    @NotNull(message = "attr.inventory.default_display_protocol.null")
    private InventoryEnums.DisplayProtocol defaultDisplayProtocol = InventoryEnums.DisplayProtocol.PCOIP;

    /**
     * Starts as true, so leaving it out lets users choose the protocol. The matching requirement
     * on associated pools is not checked by this class.
     */
    @Schema(description = "Indicates whether the users can choose the protocol used.\n" +
            "If set to true, the desktop pools that are associated with this Global Desktop Entitlement\n" +
            "must also allow users to choose display protocol with allowUsersToChooseProtocol. Default value is true.", example = "true")
    private boolean allowUsersToChooseProtocol = true;

    @Schema(description = "Indicates whether users are allowed to reset/restart their machines.\n" +
            "If set to true, the desktop pools that are associated with this Global Desktop Entitlement\n" +
            "must also allow users to reset/restart machines with allowUsersToResetMachines. Default value is false.", example = "true")
    private boolean allowUsersToResetMachines;

    /**
     * The pool requirement and the limit to floating assignment are stated only in the schema
     * text. This class accepts true even when dedicated is true.
     */
    @Schema(description = "Indicates whether users can have multiple sessions when accessed from different client devices,\n" +
            "this is also called Class room mode and applicable only to floating user assignment.\n" +
            "If value is set to true, the desktop pools that are associated with this Global Desktop Entitlement \n" +
            "must also allow users to have multiple sessions with allowMultipleSessionsPerUser. " +
            "Default value is false.", example = "true")
    private boolean allowMultipleSessionsPerUser;

    /**
     * Per the schema, null and an empty list mean the same thing. The list has no size or element
     * constraint, so blank or repeated tags pass validation.
     */
    @Schema(description = "List of connection server restriction tags to which the access to the global desktop entitlement is restricted." +
            " Empty or null list means that entitlement can be accessed from any connection server",
            example = "[\"Internal\", \"External\"]")
    private List<String> csRestrictionTags;

    @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the entitlement.\n" +
            "Unset if the entitlement does not belong to a category.", example = "dir1\\dir2\\dir3\\dir4")
    @Pattern(regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$", message = "attr.inventory.category_folder_name.pattern.error")
    private String categoryFolderName;

    @Schema(description = "Indicates whether client restrictions to be applied to Global Desktop Entitlement. " +
            "Currently it is valid for RDSH pools. Default value is false.", example = "false")
    private boolean enableClientRestrictions;

    /**
     * The protocol prerequisite and the matching pool setting are described only in the schema
     * text; this flag has no constraint.
     */
    @Schema(description = "Session collaboration allows a user to share their remote session with other users.\n" +
            "Blast must be configured as a supported protocol.\n" +
            "Indicates if the desktop pools that are associated with this Global Desktop Entitlement must also have " +
            "session collaboration enabled with enableCollaboration. Default value is false.", example = "false")
    private boolean sessionCollaborationEnabled;

    /**
     * The dependency on categoryFolderName is stated only in the schema text. The list carries no
     * annotations, so null or empty passes validation even when a folder name is set.
     */
    @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop.\n"
            + "The value must be set if category_folder_name is provided.", example = "[\"desktop\"]")
    private List<String> shortcutLocations;

    @Schema(description = "Indicates whether this global desktop entitlement is managed from cloud."
            + " Default value is false.", example = "false")
    private boolean cloudManaged;

    /**
     * displayAssignedMachineName and displayMachineAlias are separate flags, and this class does
     * not stop both from being true, or either from being true when dedicated is false.
     */
    @Schema(description = "Indicates whether users should see the hostname of the machine assigned to them instead of displayName when they connect using Horizon Client.\n" +
            "This is applicable for dedicated Global Desktop Entitlements only.\nIf no machine is assigned to the user then \"display_name (No machine assigned)\" " +
            "will be displayed in the client. Default value is false.", example = "false")
    private boolean displayAssignedMachineName;

    @Schema(description = "Indicates whether users should see the alias of the machine assigned to them instead of display_name when they connect using Horizon Client."
            +"\nThis is applicable for dedicated Global Desktop Entitlements only."
            +"\n Default value is false.", example = "false")
    private boolean displayMachineAlias;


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

    /**
     * Returns the stored list itself, not a copy, so changes made through the result alter this
     * object's state.
     */
    public List<String> getCsRestrictionTags() {
        return csRestrictionTags;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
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

    /**
     * Overridden in V2, where these calls use that subclass's own field instead of this one.
     */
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
