/*
 * Request model carrying the values needed to create a global application entitlement, checked by
 * bean validation before use. Each field has a getter and setter that only read and assign it.
 * Several fields start at a non-null default, so a request that leaves them out still has a value:
 * allowUsersToChooseProtocol and enabled are true, the display protocol is PCOIP, the
 * multi-session mode is DISABLED and the scope is ALL_SITES. Primitive booleans without an
 * initializer start false. NotBlank enforces the name and access group ID, while Size and Pattern
 * check lengths and the category folder path.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;
import java.util.Set;

@Schema(description = "Information required to create global application entitlement.")
public class GlobalApplicationEntitlementCreateSpec {

  /**
   * Because of this initializer, an instance made by the default constructor allows protocol
   * choice until the setter turns it off.
   */
  @Schema(description = "Indicates whether the users can choose the protocol used. "
        + "Default value is true.", example = "true")
  private boolean allowUsersToChooseProtocol = true;

  /**
   * The pattern accepts either the single string "/" or a backslash-separated path of one to four
   * segments. Each segment has 1 to 64 characters, none of them the listed punctuation, which
   * includes dot, slash and backslash. Case-insensitive lookaheads reject any path whose whole
   * value or any segment is CON, PRN, AUX, NUL, COM1 to COM9 or LPT1 to LPT9. For example,
   * "dir1\dir2\dir3\dir4" passes, "a\b\c\d\e" fails with five segments, "apps\com1" fails,
   * "console" passes and the empty string fails. A null value passes.
   */
  @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the "
        + "entitlement. The property will not be set if the entitlement does not belong to a "
        + "category.", example = "dir1\\dir2\\dir3\\dir4")
  @Pattern(regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$",
        message = "attr.inventory.category_folder_name.pattern.error")
  private String categoryFolderName;

  /**
   * The setter stores the caller's list reference without copying it, so later changes the caller
   * makes to that list show through here. No size or element constraint applies.
   */
  @Schema(description = "List of connection server restriction tags to which the access to the "
        + "global application entitlement is restricted. Empty or null list means that entitlement "
        + "can be accessed from any connection server.", example = "[\"Internal\", \"External\"]")
  private List<String> csRestrictionTags;

  /**
   * This starts at PCOIP. The setter stores whatever it is given, null included, because no
   * constraint checks this field.
   */
  @Schema(description = "The default display protocol for the global application entitlement. This "
        + "can only be set to \"PCOIP\" or \"BLAST\". If this application's Farm's or desktop "
        + "pool's allow_users_to_choose_protocol is set to false, then default_display_protocol "
        + "must match that default_display_protocol of farm or desktop pool. "
        + "Default value is \"PCOIP\".", example = "PCOIP")
  private ApplicationPoolEnums.DisplayProtocol defaultDisplayProtocol =
          ApplicationPoolEnums.DisplayProtocol.PCOIP;

  /**
   * A null value passes; a description of up to 1024 characters passes.
   */
  @Schema(description = "Description of global application entitlement.",
        example = "global application entitlement description")
  @Size(max = 1024,
      message = "attr.inventory.description.size.error")
  private String description;

  /**
   * A null value passes, because Size ignores null; a name of 64 characters passes and one of 65
   * fails.
   */
  @Schema(description = "The display name is the name that users will see when they connect "
        + "using Horizon View Client. If display_name is left blank, it defaults to name.",
        example = "global-application-entitlement")
  @Size(max = 64,
   message = "attr.inventory.global-entitlement.display_name.size.error")
  private String displayName;

  @Schema(description = "Indicates whether client restrictions to be applied to global "
        + "application entitlement, currently it is valid for published application pools. "
        + "Default value is false.", example = "false")
  private boolean enableClientRestrictions;

  @Schema(description = "If value is set to true, this global application entitlement can be "
        + "pre-launched. This property can be set to true only if multi_session_mode is set to "
        + "\"DISABLED\".  Default value is false.", example = "false")
  private boolean enablePreLaunch;

  /**
   * This also starts true, unlike the primitive flags without an initializer, which start false.
   */
  @Schema(description = "Indicates whether the global application entitlement is enabled. "
        + "Default value is true.",
        example = "true")
  private boolean enabled = true;

  /**
   * NotBlank rejects null, empty and whitespace-only values such as "   ".
   */
  @Schema(description = "ID of the federated access group with which the global application "
        + "entitlement is to be associated. They can also be used for delegated administration.", 
        required = true, example = "310927ee-1195-44c3-b877-5b194b4b4ea8")
  @NotBlank(message = "attr.inventory.federated_access_group_id.blank")
  private String federatedAccessGroupId;

  /**
   * This starts at DISABLED; the setter stores any value, null included, without checking it.
   */
  @Schema(description = "Multi-session mode for this entitlement. A global application entitlement "
        + "launched in multi-session mode does not support reconnect behavior when user logs in "
        + "from a different client instance. Default value is \"DISABLED\"", 
        example = "ENABLED_ENFORCED")
  private ApplicationPoolEnums.MultiSessionMode multiSessionMode =
          ApplicationPoolEnums.MultiSessionMode.DISABLED;

  @Schema(description = "Indicates whether automatic session clean up is enabled. "
        + "Default value is false.", example = "true")
  private boolean multipleSessionAutoClean;

  /**
   * Both constraints apply. NotBlank rejects null, "" and "  ", and Size rejects a 65-character
   * name, so a valid name has 1 to 64 characters, at least one of which is not whitespace.
   */
  @Schema(description = "Unique name used to identify the global application entitlement.",
        example = "global-application-entitlement", required = true)
  @Size(max = 64,
        message = "attr.inventory.name.size.error")
  @NotBlank(message = "attr.inventory.name.blank")
  private String name;

  @Schema(description = "Indicates whether it should fail if a home site isn't defined for this "
        + "global application entitlement. This property cannot be set to true if use_home_site is "
        + "set to false. Default value is false.", example = "false")
  private boolean requireHomeSite;

  /**
   * This starts at ALL_SITES, so a request that omits the scope still gets that value.
   */
  @Schema(description = "Scope for this global application entitlement. Visibility and Placement "
        + "policies are defined by this value. Default value of \"ALL_SITES\".",
        example = "ALL_SITES")
  private GlobalEntitlementEnums.Scope scope = GlobalEntitlementEnums.Scope.ALL_SITES;

  /**
   * Because this is a set, a location listed twice is kept once. The set is stored by reference,
   * like the tag list, and no constraint ties it to categoryFolderName.
   */
  @Schema(description = "Locations of the category folder in the user's OS containing a shortcut "
        + "to the desktop. This property is required if category_folder_name is set.",
        example = "[\"DESKTOP\"]")
  private Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2;

  @Schema(description = "Indicates whether a pod in the user's home site is used to start the "
        + "search or the current site is used. Default value is false.", example = "false")
  private boolean useHomeSite;

  public boolean isAllowUsersToChooseProtocol() {
    return allowUsersToChooseProtocol;
  }

  public void setAllowUsersToChooseProtocol(boolean allowUsersToChooseProtocol) {
    this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
  }

  public String getCategoryFolderName() {
    return categoryFolderName;
  }

  public void setCategoryFolderName(String categoryFolderName) {
    this.categoryFolderName = categoryFolderName;
  }

  public List<String> getCsRestrictionTags() {
    return csRestrictionTags;
  }

  public void setCsRestrictionTags(List<String> csRestrictionTags) {
    this.csRestrictionTags = csRestrictionTags;
  }

  public ApplicationPoolEnums.DisplayProtocol getDefaultDisplayProtocol() {
    return defaultDisplayProtocol;
  }

  public void setDefaultDisplayProtocol(ApplicationPoolEnums.DisplayProtocol defaultDisplayProtocol) {
    this.defaultDisplayProtocol = defaultDisplayProtocol;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public boolean isEnableClientRestrictions() {
    return enableClientRestrictions;
  }

  public void setEnableClientRestrictions(boolean enableClientRestrictions) {
    this.enableClientRestrictions = enableClientRestrictions;
  }

  public boolean isEnablePreLaunch() {
    return enablePreLaunch;
  }

  public void setEnablePreLaunch(boolean enablePreLaunch) {
    this.enablePreLaunch = enablePreLaunch;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public String getFederatedAccessGroupId() {
    return federatedAccessGroupId;
  }

  public void setFederatedAccessGroupId(String federatedAccessGroupId) {
    this.federatedAccessGroupId = federatedAccessGroupId;
  }

  public ApplicationPoolEnums.MultiSessionMode getMultiSessionMode() {
    return multiSessionMode;
  }

  public void setMultiSessionMode(ApplicationPoolEnums.MultiSessionMode multiSessionMode) {
    this.multiSessionMode = multiSessionMode;
  }

  public boolean isMultipleSessionAutoClean() {
    return multipleSessionAutoClean;
  }

  public void setMultipleSessionAutoClean(boolean multipleSessionAutoClean) {
    this.multipleSessionAutoClean = multipleSessionAutoClean;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isRequireHomeSite() {
    return requireHomeSite;
  }

  public void setRequireHomeSite(boolean requireHomeSite) {
    this.requireHomeSite = requireHomeSite;
  }

  public GlobalEntitlementEnums.Scope getScope() {
    return scope;
  }

  public void setScope(GlobalEntitlementEnums.Scope scope) {
    this.scope = scope;
  }

  public Set<InventoryEnums.ShortcutLocations> getShortcutLocationsV2() {
    return shortcutLocationsV2;
  }

  public void setShortcutLocationsV2(Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2) {
    this.shortcutLocationsV2 = shortcutLocationsV2;
  }

  public boolean isUseHomeSite() {
    return useHomeSite;
  }

  public void setUseHomeSite(boolean useHomeSite) {
    this.useHomeSite = useHomeSite;
  }
}
