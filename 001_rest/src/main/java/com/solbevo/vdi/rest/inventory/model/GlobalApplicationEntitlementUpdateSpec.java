package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;
import java.util.Set;

/**
 * Specification for inventory operations around one or more global application entitlements.
 */
@Schema(description = "Information required to update global application entitlement.")
public class GlobalApplicationEntitlementUpdateSpec {

   /**
    * Represents the global application entitlement that can be used as backup for this global application entitlement.
    */
   @Schema(description = "Global Application Entitlement that can be used as backup for this Global Application Entitlement.",
      example = "0104abcdc-102b-4ed3-953f-3dfe3d23e0fe")
   private String backupGaeId;

   /**
    * Represents the name of the category folder in the user's OS containing a shortcut to the entitlement.
    * Following are valid examples.
    * dir1\\dir2\\dir3\\dir4
    * dir1
    * dir1\\dir2
    * dir
    */
   @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the entitlement." +
      " The property will not be set if the entitlement does not belong to a category.", example = "dir1\\dir2\\dir3\\dir4")
   @Pattern(regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$", message = "attr.inventory.category_folder_name.pattern.error")
   private String categoryFolderName;

   /**
    * A list of connection server restriction tags to which the access to the global application entitlement is restricted. Empty or null list means
    * that entitlement can be accessed from any connection server.
    */
   @Schema(description = "List of connection server restriction tags to which the access to the global application "
      + "entitlement is restricted. Empty or null list means that entitlement can be accessed from any connection server.",
      example = "[\"Internal\", \"External\"]")
   private List<String> csRestrictionTags;

   /**
    * Sets the default display protocol for the global application entitlement. This can only be set to "Blast" or "PCOIP". If this application's
    * Farm's or desktop pool's allow_users_to_choose_protocol is set to false, then default_display_protocol must match that default_display_protocol of
    * farm or desktop pool.
    */
   @Schema(description = "The default display protocol for the global application entitlement. This can only be set to \"PCOIP\" or \"BLAST\"."
      + " If this application's Farm's or desktop pool's allow_users_to_choose_protocol is set to false, then default_display_protocol "
      + "must match that default_display_protocol of farm or desktop pool.", example = "PCOIP", required = true)
   @NotNull(message = "attr.inventory.default_display_protocol.null")
   private ApplicationPoolEnums.DisplayProtocol defaultDisplayProtocol;
   /**
    * A human-readable description of the global application entitlement. Maximum length is 1024 characters.
    */
   @Schema(description = "Description of global application entitlement.", example = "global application entitlement description")
   @Size(max = 1024, message = "attr.inventory.description.size.error")
   private String description;
   /**
    * Represents the display name is the name that users will see when they connect using Horizon View Client.
    * If display_name is left blank, it defaults to name.
    */
   @Schema(description = "The display name is the name that users will see when they connect using Horizon View Client. "
      + "If display_name is left blank, it defaults to name.", required = true, example = "global-application-entitlement")
   @Size(max = 64, message = "attr.inventory.global-entitlement.display_name.size.error")
   @NotBlank(message = "attr.inventory.display_name.blank")
   private String displayName;
   /**
    * Sets whether client restrictions to be applied to global application entitlement, currently it is valid for published application pools.
    */
   @Schema(description = "Indicates whether client restrictions to be applied to global application entitlement,"
      + " currently it is valid for published application pools.", required = true, example = "false")
   @NotNull(message = "attr.inventory.enable_client_restrictions.null")
   private Boolean enableClientRestrictions;
   /**
    * If value is set to true, this global application entitlement can be pre-launched.
    * This property can be set to true only if multi_session_mode is set to "DISABLED".
    */
   @Schema(description = "If value is set to true, this global application entitlement can be pre-launched. "
      + "This property can be set to true only if multi_session_mode is set to \"DISABLED\".", required = true,
      example = "false")
   @NotNull(message = "attr.inventory.enable_pre_launch.null")
   private Boolean enablePreLaunch;

   /**
    * Indicates whether the global application entitlement is enabled.
    */
   @Schema(description = "Indicates whether the global application entitlement is enabled.", required = true, example = "true")
   @NotNull(message = "attr.inventory.enabled.null")
   private Boolean enabled;

   /**
    * Represents federated access group with which the global application entitlement is to be associated. They can also be used for delegated
    * administration.
    */
   @Schema(description = "ID of the federated access group with which the global application entitlement is to be associated. They can also be used for"
      + " delegated administration.", required = true, example = "310927ee-1195-44c3-b877-5b194b4b4ea8")
   @NotBlank(message = "attr.inventory.federated_access_group_id.blank")
   private String federatedAccessGroupId;
   /**
    * Sets multi-session mode for this entitlement.
    * A global application entitlement launched in multi-session mode does not support reconnect behavior when user logs in from a different client instance.
    */
   @Schema(description = "Multi-session mode for this entitlement. A global application entitlement launched in multi-session mode does not support "
      + "reconnect behavior when user logs in from a different client instance."
      , required = true, example = "ENABLED_ENFORCED")
   @NotNull(message = "attr.inventory.multi_session_mode.null")
   private ApplicationPoolEnums.MultiSessionMode multiSessionMode;
   /**
    * Indicates whether automatic session clean up is enabled.
    */
   @Schema(description = "Indicates whether automatic session clean up is enabled.", required = true, example = "true")
   @NotNull(message = "attr.inventory.multiple_session_auto_clean.null")
   private Boolean multipleSessionAutoClean;
   /**
    * Unique name used to identify the global application entitlement.
    */
   @Schema(description = "Unique name used to identify the global application entitlement.", required = true,
      example = "global-application-entitlement")
   @Size(max = 64, message = "attr.inventory.name.size.error")
   @NotBlank(message = "attr.inventory.name.blank")
   private String name;
   /**
    * Indicates whether it should fail if a home site isn't defined for this global application entitlement. This property cannot be set to true if
    * use_home_site is set to false.
    */
   @Schema(description = "Indicates whether it should fail if a home site isn't defined for this global application entitlement. This property cannot be"
      + " set to true if use_home_site is set to false.", required = true, example = "false")
   @NotNull(message = "attr.inventory.require_home_site.null")
   private Boolean requireHomeSite;
   /**
    * Sets scope for this global application entitlement. Visibility and Placement policies are defined by this value.
    */
   @Schema(description = "Scope for this global application entitlement. Visibility and Placement policies are defined by this value.",
      required = true, example = "ALL_SITES")
   @NotNull(message = "attr.inventory.scope.null")
   private GlobalEntitlementEnums.Scope scope;
   /**
    * Set if a category folder is to be created.
    */
   @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop."
      + " This property is required if category_folder_name is set.", example = "[\"DESKTOP\"]")
   private Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2;
   /**
    * Represents a pod in the user's home site is used to start the search or the current site is used.
    */
   @Schema(description = "Indicates whether a pod in the user's home site is used to start the search or the current site is used.",
      required = true, example = "false")
   @NotNull(message = "attr.inventory.use_home_site.null")
   private Boolean useHomeSite;

   /**
    * Gets the backup global application entitlement that is associated with the global application entitlement.
    *
    * @return backupGaeId
    */
   public String getBackupGaeId() {
      // Optional and may be null. No format check is applied to the ID.
      return backupGaeId;
   }

   /**
    * Sets the backup global application entitlement associated with this global application entitlement.
    *
    * @param backupGaeId
    */
   public void setBackupGaeId(final String backupGaeId) {
      this.backupGaeId = backupGaeId;
   }

   /**
    * Gets the name of the category folder.
    * @return categoryFolderName
    */
   public String getCategoryFolderName() {
      // Null is allowed, because Pattern validation ignores null values.
      return categoryFolderName;
   }

   /**
    * Sets the name of the category folder.
    * @param categoryFolderName
    */
   public void setCategoryFolderName(final String categoryFolderName) {
      // When set, the value must match the Pattern on the field. It allows up to four
      // backslash-separated segments of 1 to 64 characters, for example dir1\dir2. Reserved device
      // names such as CON or COM1 are rejected as any segment, in any case. A lone "/" is also
      // accepted.
      this.categoryFolderName = categoryFolderName;
   }

   /**
    * Gets a list of connection server restriction tags to which the access to the global application entitlement is restricted. Empty or null list means
    * that entitlement can be accessed from any connection server.
    *
    * @return csRestrictionTags
    */
   public List<String> getCsRestrictionTags() {
      // Null and an empty list have the same meaning here, so callers should treat both as
      // "unrestricted".
      return csRestrictionTags;
   }

   /**
    * Sets a list of connection server restriction tags to which the access to the global application entitlement is restricted. Empty or null list means
    * that entitlement can be accessed from any connection server.
    *
    * @param csRestrictionTags
    */
   public void setCsRestrictionTags(final List<String> csRestrictionTags) {
      // The list reference is stored directly and is not copied.
      this.csRestrictionTags = csRestrictionTags;
   }

   /**
    * Gets the default display protocol for the global application entitlement.
    *
    * @return defaultDisplayProtocol
    */
   public ApplicationPoolEnums.DisplayProtocol getDefaultDisplayProtocol() {
      // Required by NotNull, but it is only enforced when bean validation runs.
      return defaultDisplayProtocol;
   }

   /**
    * Sets the default display protocol for the global application entitlement.
    *
    * @param defaultDisplayProtocol
    */
   public void setDefaultDisplayProtocol(final ApplicationPoolEnums.DisplayProtocol defaultDisplayProtocol) {
      this.defaultDisplayProtocol = defaultDisplayProtocol;
   }

   /**
    * Gets a human-readable description of the global application entitlement.
    *
    * @return description
    */
   public String getDescription() {
      // Bounded to 1024 characters by Size. Null passes that check.
      return description;
   }

   /**
    * Sets a human-readable description of the global application entitlement.
    *
    * @param description
    */
   public void setDescription(final String description) {
      this.description = description;
   }

   /**
    * Gets the display name to be used for the global application entitlement.
    *
    * @return displayName
    */
   public String getDisplayName() {
      // NotBlank rejects null, empty and whitespace-only values. Size caps the length at 64.
      return displayName;
   }

   /**
    * Sets the display name to be used for the global application entitlement.
    *
    * @param displayName
    */
   public void setDisplayName(final String displayName) {
      this.displayName = displayName;
   }

   /**
    * Gets the value for client restrictions to be applied when launching the application.
    *
    * @return Boolean
    */
   public Boolean getEnableClientRestrictions() {
      // A Boolean wrapper is used so that NotNull can detect a missing value. A primitive would
      // silently default to false.
      return enableClientRestrictions;
   }

   /**
    * Sets the value for client restrictions to be applied when launching the application.
    *
    * @param enableClientRestrictions
    */
   public void setEnableClientRestrictions(final Boolean enableClientRestrictions) {
      this.enableClientRestrictions = enableClientRestrictions;
   }

   /**
    * Gets whether this global application entitlement can be pre-launched or not.
    *
    * @return Boolean
    */
   public Boolean getEnablePreLaunch() {
      // NotNull enforces presence only. The rule that multi_session_mode must be DISABLED is not
      // checked here.
      return enablePreLaunch;
   }

   /**
    * Sets whether this global application entitlement can be pre-launched or not.
    *
    * @param enablePreLaunch
    */
   public void setEnablePreLaunch(final Boolean enablePreLaunch) {
      this.enablePreLaunch = enablePreLaunch;
   }

   /**
    * Whether the global application entitlement is enabled or not.
    *
    * @return Boolean
    */
   public Boolean getEnabled() {
      // Required and may not be null under validation.
      return enabled;
   }

   /**
    * Set true to enable global application entitlement.
    *
    * @param enabled
    */
   public void setEnabled(final Boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Gets federated access group Id to be associated to the global application entitlement.
    *
    * @return federatedAccessGroupId
    */
   public String getFederatedAccessGroupId() {
      // NotBlank means the group ID must contain at least one non-whitespace character.
      return federatedAccessGroupId;
   }

   /**
    * Sets federated access group Id to be associated to the global application entitlement.
    *
    * @param federatedAccessGroupId
    */
   public void setFederatedAccessGroupId(String federatedAccessGroupId) {
      this.federatedAccessGroupId = federatedAccessGroupId;
   }

   /**
    * Gets multi session enabled mode of global application entitlement.
    *
    * @return MultiSessionMode
    */
   public ApplicationPoolEnums.MultiSessionMode getMultiSessionMode() {
      // Required by NotNull.
      return multiSessionMode;
   }

   /**
    * Sets multi session enabled mode of global application entitlement.
    * @param multiSessionMode
    */
   public void setMultiSessionMode(ApplicationPoolEnums.MultiSessionMode multiSessionMode) {
      this.multiSessionMode = multiSessionMode;
   }

   /**
    * Gets multiple session auto clean property of global application entitlement.
    *
    * @return Boolean
    */
   public Boolean getMultipleSessionAutoClean() {
      return multipleSessionAutoClean;
   }

   /**
    * Sets multiple session auto clean property of global application entitlement.
    * @param multipleSessionAutoClean
    */
   public void setMultipleSessionAutoClean(Boolean multipleSessionAutoClean) {
      this.multipleSessionAutoClean = multipleSessionAutoClean;
   }

   /**
    * Gets the unique name used to identify the global application entitlement.
    *
    * @return name
    */
   public String getName() {
      // Must be non-blank and at most 64 characters. Uniqueness is not checked here.
      return name;
   }

   /**
    * Sets the unique name used to identify the global application entitlement.
    *
    * @param name
    */
   public void setName(final String name) {
      this.name = name;
   }

   /**
    * Gets whether it should fail if a home site isn't defined for this global application entitlement.
    *
    * @return requireHomeSite
    */
   public Boolean getRequireHomeSite() {
      // Only presence is validated. The rule linking this to useHomeSite is not enforced in this
      // class.
      return requireHomeSite;
   }

   /**
    * Sets whether it should fail if a home site isn't defined for this global application entitlement.
    *
    * @param requireHomeSite
    */
   public void setRequireHomeSite(Boolean requireHomeSite) {
      this.requireHomeSite = requireHomeSite;
   }

   /**
    * Gets scope for this global application entitlement. Visibility and Placement policies are defined by this value.
    *
    * @return scope
    */
   public GlobalEntitlementEnums.Scope getScope() {
      // Required by NotNull.
      return scope;
   }

   /**
    * Sets scope for this global application entitlement. Visibility and Placement policies are defined by this value.
    *
    * @param scope
    */
   public void setScope(final GlobalEntitlementEnums.Scope scope) {
      this.scope = scope;
   }

   /**
    * Gets the shortcut locations of the category folder.
    * @return shortcutLocationsV2
    */
   public Set<InventoryEnums.ShortcutLocations> getShortcutLocationsV2() {
      // Optional and unvalidated, although the schema says it is required when categoryFolderName
      // is set.
      return shortcutLocationsV2;
   }

   /**
    * Sets the shortcut locations of the category folder.
    * @param shortcutLocationsV2
    */
   public void setShortcutLocationsV2(final Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2) {
      this.shortcutLocationsV2 = shortcutLocationsV2;
   }

   /**
    * Gets whether a pod in the user's home site is used to start the search or the current site is used.
    *
    * @return useHomeSite
    */
   public Boolean getUseHomeSite() {
      // Required by NotNull.
      return useHomeSite;
   }

   /**
    * Sets whether a pod in the user's home site is used to start the search or the current site is used.
    *
    * @param useHomeSite
    */
   public void setUseHomeSite(final Boolean useHomeSite) {
      this.useHomeSite = useHomeSite;
   }
}
