/*
 * Request body for creating a global application entitlement. It is a flat bean of protocol,
 * display, session, home-site, scope and shortcut settings, plus the required name and federated
 * access group ID. Field initialisers supply the defaults: user protocol choice on, enabled on,
 * PCOIP, DISABLED multi-session mode and ALL_SITES scope. The other primitive booleans default to
 * false, so properties a client omits keep these values when the body is bound through setters.
 * Annotations check single fields only, namely required strings, lengths and the category folder
 * pattern. The cross-field rules written in the schema texts are not expressed by any annotation
 * here.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;
import java.util.Set;

@Schema(description = "Information required to create global application entitlement.")
public class GlobalApplicationEntitlementCreateSpec {
   /**
    * Initialised to true, so an omitted property keeps protocol choice on; a primitive cannot
    * carry null.
    */
   @Schema(description = "Indicates whether the users can choose the protocol used. Default value is true.", example = "true")
   private boolean allowUsersToChooseProtocol = true;

   @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the entitlement. The property will not be set if the entitlement does not belong to a category.", example = "dir1\\dir2\\dir3\\dir4")
   @Pattern(regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$", message = "attr.inventory.category_folder_name.pattern.error")
   private String categoryFolderName;

   /**
    * No size or content checks apply to the list or its tags; null and an empty list both pass
    * validation.
    */
   @Schema(description = "List of connection server restriction tags to which the access to the global application entitlement is restricted. Empty or null list means that entitlement can be accessed from any connection server.", example = "[\"Internal\", \"External\"]")
   private List<String> csRestrictionTags;

   /**
    * Defaults to PCOIP when omitted. No annotation checks this value against the farm's or pool's
    * protocol.
    */
   @Schema(description = "The default display protocol for the global application entitlement. This can only be set to \"PCOIP\" or \"BLAST\". If this application's Farm's or desktop pool's allow_users_to_choose_protocol is set to false, then default_display_protocol must match that default_display_protocol of farm or desktop pool. Default value is \"PCOIP\".", example = "PCOIP")
   private ApplicationPoolEnums.DisplayProtocol defaultDisplayProtocol = ApplicationPoolEnums.DisplayProtocol.PCOIP;

   /**
    * Only the upper length bound of 1024 characters is checked; null passes.
    */
   @Schema(description = "Description of global application entitlement.", example = "global application entitlement description")
   @Size(max = 1024, message = "attr.inventory.description.size.error")
   private String description;

   /**
    * Limited to 64 characters like name. Null and blank values pass, and this class does not apply
    * the fallback to name.
    */
   @Schema(description = "The display name is the name that users will see when they connect using Horizon View Client. If display_name is left blank, it defaults to name.", example = "global-application-entitlement")
   @Size(max = 64, message = "attr.inventory.global-entitlement.display_name.size.error")
   private String displayName;

   @Schema(description = "Indicates whether client restrictions to be applied to global application entitlement, currently it is valid for published application pools. Default value is false.", example = "false")
   private boolean enableClientRestrictions;

   /**
    * False by default. No annotation enforces the requirement that multiSessionMode be DISABLED.
    */
   @Schema(description = "If value is set to true, this global application entitlement can be pre-launched. This property can be set to true only if multi_session_mode is set to \"DISABLED\".  Default value is false.", example = "false")
   private boolean enablePreLaunch;

   /**
    * Initialised to true, so an entitlement is enabled unless the client sends false.
    */
   @Schema(description = "Indicates whether the global application entitlement is enabled. Default value is true.", example = "true")
   private boolean enabled = true;

   /**
    * One of the two required strings: null, empty and whitespace-only values are rejected.
    */
   @Schema(description = "ID of the federated access group with which the global application entitlement is to be associated. They can also be used for delegated administration.", example = "310927ee-1195-44c3-b877-5b194b4b4ea8", required = true)
   @NotBlank(message = "attr.inventory.federated_access_group_id.blank")
   private String federatedAccessGroupId;

   /**
    * Defaults to DISABLED, the mode the pre-launch flag depends on.
    */
   @Schema(description = "Multi-session mode for this entitlement. A global application entitlement launched in multi-session mode does not support reconnect behavior when user logs in from a different client instance. Default value is \"DISABLED\"", example = "ENABLED_ENFORCED")
   private ApplicationPoolEnums.MultiSessionMode multiSessionMode = ApplicationPoolEnums.MultiSessionMode.DISABLED;

   @Schema(description = "Indicates whether automatic session clean up is enabled. Default value is false.", example = "true")
   private boolean multipleSessionAutoClean;

   @Schema(description = "Unique name used to identify the global application entitlement.", example = "global-application-entitlement", required = true)
   @Size(max = 64, message = "attr.inventory.name.size.error")
   @NotBlank(message = "attr.inventory.name.blank")
   private String name;

   /**
    * Default false. Its dependence on useHomeSite is not annotated, so true combined with
    * useHomeSite false passes validation here.
    */
   @Schema(description = "Indicates whether it should fail if a home site isn't defined for this global application entitlement. This property cannot be set to true if use_home_site is set to false. Default value is false.", example = "false")
   private boolean requireHomeSite;

   /**
    * Defaults to ALL_SITES when the property is omitted.
    */
   @Schema(description = "Scope for this global application entitlement. Visibility and Placement policies are defined by this value. Default value of \"ALL_SITES\".", example = "ALL_SITES")
   private GlobalEntitlementEnums.Scope scope = GlobalEntitlementEnums.Scope.ALL_SITES;

   /**
    * As a Set it collapses duplicate locations. The required-with-category rule is not annotated,
    * so null passes even when a folder name is set.
    */
   @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop. This property is required if category_folder_name is set.", example = "[\"DESKTOP\"]")
   private Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2;

   @Schema(description = "Indicates whether a pod in the user's home site is used to start the search or the current site is used. Default value is false.", example = "false")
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

   /**
    * Stores the caller's list reference itself, so later changes to that list show through this
    * bean.
    */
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
