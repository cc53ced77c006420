/*
 * Carries the fields a client sends to update a global application entitlement, with Bean
 * Validation annotations for a validator to check. Required enums and flags must be non-null,
 * name-like strings must be non-blank and within size limits, and the category folder must match a
 * path pattern. The flags are boxed Boolean, so a missing flag arrives as null and fails @NotNull
 * instead of quietly becoming false. The class has no logic of its own; the V2 and V3 subclasses
 * add further fields on top of it.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.inventory.model.ApplicationPoolEnums.DisplayProtocol;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolEnums.MultiSessionMode;
import com.vmware.vdi.rest.inventory.model.GlobalEntitlementEnums.Scope;
import com.vmware.vdi.rest.inventory.model.InventoryEnums.ShortcutLocations;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;
import java.util.Set;

@Schema(
      description = "Information required to update global application entitlement."
)

public class GlobalApplicationEntitlementUpdateSpec {

   /**
    * Has no constraint, so validation accepts null or any string.
    */
   @Schema(description = "Global Application Entitlement that can be used as backup for this Global Application Entitlement.",
           example = "0104abcdc-102b-4ed3-953f-3dfe3d23e0fe")
   private String backupGaeId;

   @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the"
         + " entitlement. The property will not be set if the entitlement does not belong to a category.",
         example = "dir1\\dir2\\dir3\\dir4")
   @Pattern(regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$",
            message = "attr.inventory.category_folder_name.pattern.error")
   private String categoryFolderName;

   /**
    * Has no validation annotation, so neither the size nor the contents of the list are checked
    * here; the setter stores the caller's list reference.
    */
   @Schema(description = "List of connection server restriction tags to which the access to the global application "
           + "entitlement is restricted. Empty or null list means that entitlement can be accessed from any "
           + "connection server.", example = "[\"Internal\", \"External\"]")

   private List<String> csRestrictionTags;

   @Schema(
         description =  "The default display protocol for the global application entitlement. This can only "
               + "be set to \"PCOIP\" or \"BLAST\". If this application's Farm's or desktop pool's "
               + "allow_users_to_choose_protocol is set to false, then default_display_protocol must match that "
               + "default_display_protocol of farm or desktop pool.",
         example = "PCOIP",
         required = true
         )
   @NotNull(message = "attr.inventory.default_display_protocol.null")
   private DisplayProtocol defaultDisplayProtocol;

   @Schema(description = "Description of global application entitlement.",
           example = "global application entitlement description")
   @Size(max = 1024, message = "attr.inventory.description.size.error")
   private String description;

   @Schema(
           description = "The display name is the name that users will see when they connect using Horizon View Client."
                   + " If display_name is left blank, it defaults to name.",
           example = "global-application-entitlement",
           required = true)
   @Size(min = 0,
         max = 64,
         message = "attr.inventory.global-entitlement.display_name.size.error")
   @NotBlank(message = "attr.inventory.display_name.blank")
   private String displayName;

   @Schema(
           description = "Indicates whether client restrictions to be applied to global application entitlement, currently"
                   + " it is valid for published application pools.",
           required = true,
           example = "false")
   @NotNull(message = "attr.inventory.enable_client_restrictions.null")
   private Boolean enableClientRestrictions;

   /**
    * Only the schema text ties this flag to multiSessionMode being DISABLED; no annotation in this
    * class checks the pair.
    */
   @Schema(
         description = "If value is set to true, this global application entitlement can be pre-launched."
                 + " This property can be set to true only if multi_session_mode is set to \"DISABLED\".",
         required =  true,
         example = "false")
   @NotNull(message = "attr.inventory.enable_pre_launch.null")
   private Boolean enablePreLaunch;

   @Schema(description = "Indicates whether the global application entitlement is enabled.",
           required =  true,
           example = "true")
   @NotNull(message = "attr.inventory.enabled.null")
   private Boolean enabled;

   @Schema(
           description = "ID of the federated access group with which the global application entitlement"
                   + " is to be associated. They can also be used for delegated administration.",
           required =  true,
           example = "310927ee-1195-44c3-b877-5b194b4b4ea8")
   @NotBlank(message = "attr.inventory.federated_access_group_id.blank")
   private String federatedAccessGroupId;

   /**
    * Required; the allowed values are the constants of ApplicationPoolEnums.MultiSessionMode.
    */
   @Schema(
           description = "Multi-session mode for this entitlement."
                   + " A global application entitlement launched in multi-session mode does not support"
                   + " reconnect behavior when user logs in from a different client instance.",
           required =  true,
           example = "ENABLED_ENFORCED")
   @NotNull(message = "attr.inventory.multi_session_mode.null")
   private MultiSessionMode multiSessionMode;

   @Schema(description = "Indicates whether automatic session clean up is enabled.",
           required =  true,
           example = "true")
   @NotNull(message = "attr.inventory.multiple_session_auto_clean.null")
   private Boolean multipleSessionAutoClean;

   /**
    * Follows the same rule as displayName: non-blank and 1 to 64 characters. Uniqueness is not
    * checked by this class.
    */
   @Schema(description = "Unique name used to identify the global application entitlement.",
           example = "global-application-entitlement",
           required = true)
   @Size(min = 0, max = 64,
           message = "attr.inventory.name.size.error")
   @NotBlank(message = "attr.inventory.name.blank")
   private String name;

   /**
    * The rule against setting this to true while useHomeSite is false spans two fields, and no
    * annotation here expresses it.
    */
   @Schema(
         description = "Indicates whether it should fail if a home site isn't defined for this global application entitlement."
                 + " This property cannot be set to true if use_home_site is set to false.",
         required =  true,
         example = "false")
   @NotNull(message = "attr.inventory.require_home_site.null")
   private Boolean requireHomeSite;

   /**
    * Required; the allowed values are the constants of GlobalEntitlementEnums.Scope.
    */
   @Schema(description = "Scope for this global application entitlement."
         + " Visibility and Placement policies are defined by this value.",
           example = "ALL_SITES",
           required = true)
   @NotNull(message = "attr.inventory.scope.null")
   private Scope scope;

   /**
    * A Set cannot hold the same location twice. No annotation makes this field required, even when
    * categoryFolderName is set.
    */
   @Schema(description = "Locations of the category folder in the user's OS containing a "
         + "shortcut to the desktop. This property is required if category_folder_name is set.",
         example = "[\"DESKTOP\"]")
   private Set<ShortcutLocations> shortcutLocationsV2;

   /**
    * Read together with requireHomeSite, which must not be true when this flag is false.
    */
   @Schema(
         description = "Indicates whether a pod in the user's home site is used to start the search or the current site is used.",
         required =  true,
         example = "false")
   @NotNull(message = "attr.inventory.use_home_site.null")
   private Boolean useHomeSite;

   public String getBackupGaeId() {
      return backupGaeId;
   }

   public void setBackupGaeId(String backupGaeId) {
      this.backupGaeId = backupGaeId;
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

   public DisplayProtocol getDefaultDisplayProtocol() {
      return defaultDisplayProtocol;
   }

   public void setDefaultDisplayProtocol(DisplayProtocol defaultDisplayProtocol) {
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

   public Boolean getEnableClientRestrictions() {
      return enableClientRestrictions;
   }

   public void setEnableClientRestrictions(Boolean enableClientRestrictions) {
      this.enableClientRestrictions = enableClientRestrictions;
   }

   public Boolean getEnablePreLaunch() {
      return enablePreLaunch;
   }

   public void setEnablePreLaunch(Boolean enablePreLaunch) {
      this.enablePreLaunch = enablePreLaunch;
   }

   public Boolean getEnabled() {
      return enabled;
   }

   public void setEnabled(Boolean enabled) {
      this.enabled = enabled;
   }

   public String getFederatedAccessGroupId() {
      return federatedAccessGroupId;
   }

   public void setFederatedAccessGroupId(String federatedAccessGroupId) {
      this.federatedAccessGroupId = federatedAccessGroupId;
   }

   public MultiSessionMode getMultiSessionMode() {
      return multiSessionMode;
   }

   public void setMultiSessionMode(MultiSessionMode multiSessionMode) {
      this.multiSessionMode = multiSessionMode;
   }

   public Boolean getMultipleSessionAutoClean() {
      return multipleSessionAutoClean;
   }

   public void setMultipleSessionAutoClean(Boolean multipleSessionAutoClean) {
      this.multipleSessionAutoClean = multipleSessionAutoClean;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public Boolean getRequireHomeSite() {
      return requireHomeSite;
   }

   public void setRequireHomeSite(Boolean requireHomeSite) {
      this.requireHomeSite = requireHomeSite;
   }

   public Scope getScope() {
      return scope;
   }

   public void setScope(Scope scope) {
      this.scope = scope;
   }

   public Set<ShortcutLocations> getShortcutLocationsV2() {
      return shortcutLocationsV2;
   }

   public void setShortcutLocationsV2(Set<ShortcutLocations> shortcutLocationsV2) {
      this.shortcutLocationsV2 = shortcutLocationsV2;
   }

   public Boolean getUseHomeSite() {
      return useHomeSite;
   }

   public void setUseHomeSite(Boolean useHomeSite) {
      this.useHomeSite = useHomeSite;
   }

}
