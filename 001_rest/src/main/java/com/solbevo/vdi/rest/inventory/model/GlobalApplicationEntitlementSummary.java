/*
 * Describes the summary form of a global application entitlement and serves as the base of the
 * detailed Info classes. Beyond plain accessors, annotations drive the query surface: the
 * class-level FilterMask lists the filter classes a query may combine, each field's Filterable
 * names the filter types it accepts, Sortable marks fields usable for ordering, and @Schema
 * repeats those capabilities in OpenAPI text. Fields without Filterable, such as
 * supportedDisplayProtocols and csRestrictionTags, advertise no filter support. Length limits and
 * cross-field rules appear only in schema text; setters store whatever they receive.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Summary Information about Global Application Entitlement.
 *
 */
@FilterMask(
   filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class}
)
@Schema(description = "Summary Information about Global Application Entitlement. <br>"
   + "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
   + "See the field description to know the filter types it supports.")
public class GlobalApplicationEntitlementSummary {
   // Accepts only Equals filtering and is not marked Sortable, unlike name.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class}
   )
   @Schema(
      description = "Unique ID representing this Global Application Entitlement.\nSupported Filters: 'Equals'.",
      example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe"
   )
   private String id;
   // Accepts Equals, StartsWith and Contains but not EndsWith, and is Sortable. Neither this class
   // nor its setter checks the 64-character limit given in the schema.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class}
   )
   @Schema(
      description = "Unique name used to identify the Global Application Entitlement.\nThis property has a maximum length of 64 characters.\nSupported Filters: 'Equals', 'StartsWith' and 'Contains'.\nThis property can be used for sorting.",
      example = "global-application-entitlement"
   )
   @Sortable
   private String name;
   // Has the same filter and sort markings as name. The schema says a blank display name becomes
   // the name on create or update, but setDisplayName itself stores the value unchanged and does
   // no such fallback.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class}
   )
   @Schema(
      description = "Name that users will see when they connect using Horizon Client.\nIf the display name is left blank, while creating or updating the Global Application Entitlement display name value will be same as name.\nThis property has a maximum length of 64 characters.\nSupported Filters: 'Equals', 'StartsWith' and 'Contains'.\nThis property can be used for sorting.",
      example = "global-application-entitlement"
   )
   @Sortable
   private String displayName;
   // The schema allows up to 1024 characters here, sixteen times the 64-character name limit. It
   // has the same three text filters and is sortable.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class}
   )
   @Schema(
      description = "Description of Global Application Entitlement.\nThis property has a maximum length of 1024 characters.\nSupported Filters: 'Equals', 'StartsWith' and 'Contains'.\nThis property can be used for sorting.",
      example = "global application entitlement description"
   )
   @Sortable
   private String description;
   // An enum field limited to Equals filtering and sortable. It stays null until set, unlike the
   // primitive flags below.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class}
   )
   @Schema(
      description = "Scope for this global application entitlement. Visibility and Placement policies are defined by this value.\nSupported Filters: 'Equals'.\nThis property can be used for sorting.",
      example = "ALL_SITES"
   )
   @Sortable
   private GlobalEntitlementEnums.Scope scope;
   // A primitive boolean that reads false until set. Per the schema text it decides, together with
   // requireHomeSite, where the placement search starts, but this class keeps the two flags
   // independent.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class}
   )
   @Schema(
      description = "Indicates whether a pod in the user's home site is used to start the search or the current site is used.\nSupported Filters: 'Equals'.\nThis property can be used for sorting.",
      example = "false"
   )
   @Sortable
   private boolean useHomeSite;
   // Nothing here ties this flag to useHomeSite, so both can be set in any combination.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class}
   )
   @Schema(
      description = "Indicates whether we fail if a home site isn't defined for this Global Application Entitlement.\nSupported Filters: 'Equals'.\nThis property can be used for sorting.",
      example = "false"
   )
   @Sortable
   private boolean requireHomeSite;
   // The schema forbids enabling this when an associated pool uses dedicated user assignment, but
   // the setter itself accepts true regardless.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class}
   )
   @Schema(
      description = "Indicates if automatic session clean up is enabled.\nThis cannot be enabled when this Global Application Entitlement is associated with a Application pool that has dedicated user assignment.\nSupported Filters: 'Equals'.\nThis property can be used for sorting.",
      example = "false"
   )
   @Sortable
   private boolean multipleSessionAutoClean;
   // Equals-filterable and sortable. As a primitive it is false on a freshly constructed summary,
   // so an object built without setEnabled reports the entitlement as disabled.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class}
   )
   @Schema(
      description = "Indicates if this Global Application Entitlement is enabled.\nSupported Filters: 'Equals'.\nThis property can be used for sorting.",
      example = "true"
   )
   @Sortable
   private boolean enabled;
   // Neither filterable nor sortable. The schema expects every associated pool to support these
   // protocols and the default protocol to be among them. The list is kept as given and may be
   // null or hold duplicates.
   @Schema(
      description = "The set of supported display protocols for the Global Application Entitlement.\nAll the application pools associated with this Global Application Entitlement must support these protocols supportedDisplayProtocols .\nClients connecting through this Global Application Entitlement that are allowed to select their protocol will see these display protocol options.",
      example = "[\"PCOIP\", \"BLAST\"]"
   )
   private List<ApplicationPoolEnums.DisplayProtocol> supportedDisplayProtocols;
   // No example is given and required is false, so null is a valid state. The schema text says
   // clients that name no protocol use this value rather than the pool's own default.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class}
   )
   @Schema(
      description = "The default display protocol for the Global Application Entitlement.\nMust be a protocol in the supportedDisplayProtocols list.\nClients connecting through this Global Application Entitlement that do not specify a protocol will use this value,\nnot the value specified directly on the application pool to which they connect (if different).\nSupported Filters: 'Equals'.\nThis property can be used for sorting.",
      required = false
   )
   @Sortable
   private ApplicationPoolEnums.DisplayProtocol defaultDisplayProtocol;
   // Per the schema, true only takes effect when associated pools also allow protocol choice. This
   // class records the flag without checking that.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class}
   )
   @Schema(
      description = "Indicates whether the users can choose the protocol used.\nIf set to true, the application pools that are associated with this Global Application Entitlement\nmust also allow users to choose display protocol with allowUsersToChooseProtocol.\nSupported Filters: 'Equals'.\nThis property can be used for sorting.",
      example = "true"
   )
   @Sortable
   private boolean allowUsersToChooseProtocol;
   // Per the schema, a null list means access from any connection server. This class does not
   // decide whether an empty list means the same thing.
   @Schema(
      description = "Connection server restrictions. This is a list of tags that access to the entitlement is restricted to.\nNo list means that the entitlement can be accessed from any connection server.",
      example = "[\"Internal\", \"External\"]"
   )
   private List<String> csRestrictionTags;
   // Equals-filterable and sortable. The multiSessionMode schema says multi-session mode should be
   // off when pre-launch is on, a pairing this class does not enforce.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class}
   )
   @Schema(
      description = "Indicates whether Global Application Entitlement can be pre-launched\nSupported Filters: 'Equals'.\nThis property can be used for sorting.",
      example = "true"
   )
   @Sortable
   private boolean enablePreLaunch;
   // Sortable but not filterable. The example shows nested folders separated by backslashes, and
   // the string is stored without parsing.
   @Schema(
      description = "Name of the category folder in the user's OS containing a shortcut to the entitlement.\nUnset if the entitlement does not belong to a category.\nThis property can be used for sorting.",
      example = "dir1\\dir2\\dir3\\dir4"
   )
   @Sortable
   private String categoryFolderName;
   // The schema says this flag currently applies to RDSH pools. The field itself is a plain
   // boolean that defaults to false.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class}
   )
   @Schema(
      description = "Indicates whether client restrictions to be applied to Global Application Entitlement. Currently it is valid for RDSH pools.\nSupported Filters: 'Equals'.\nThis property can be used for sorting.",
      example = "false"
   )
   @Sortable
   private boolean enableClientRestrictions;
   // Free-form strings, lower case in the example. The schema requires a value whenever
   // categoryFolderName is set, which the two independent setters do not check. SummaryV2 adds an
   // enum-based set alongside this list.
   @Schema(
      description = "Locations of the category folder in the user's OS containing a shortcut to the application.\nThe value must be set if categoryFolderName is provided.",
      example = "[\"desktop\"]"
   )
   private List<String> shortcutLocations;
   // Equals-filterable, unlike primaryGaeId, which points the opposite way: a backup entitlement's
   // summary carries the primary's ID there.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class}
   )
   @Schema(
      description = "Indicates the Global Application Entitlement that can be used as backup for this Global Application Entitlement.\nSupported Filters: 'Equals'.",
      example = "0104abcdc-102b-4ed3-953f-3dfe3d23e0fe"
   )
   private String backupGaeId;
   // Neither filterable nor sortable. This class does not keep it consistent with backupGaeId on
   // the other entitlement's summary.
   @Schema(
      description = "Indicates the Global Application Entitlement for which this Global Application Entitlement acts as backup.",
      example = "0104abcdc-102b-4ed3-953f-3dfe3d23e0fe"
   )
   private String primaryGaeId;
   // The schema example ENABLED_ENFORCED names a MultiSessionMode constant. The field stays null
   // until set and is Equals-filterable and sortable.
   @Filterable(
      filterTypes = {Filter.EqualsFilter.class}
   )
   @Schema(
      description = "Multi-session mode for the application pool. An application launched in multi-session mode does\nnot support reconnect behavior when user logs in from a different client instance.\nMulti-session mode should be disabled when pre-launch is enabled.\nSupported Filters: 'Equals'.\nThis property can be used for sorting.",
      example = "ENABLED_ENFORCED"
   )
   @Sortable
   private ApplicationPoolEnums.MultiSessionMode multiSessionMode;

   // The explicit no-argument constructor leaves strings, lists and enums null and booleans false.
   // Subclass constructors call it implicitly, and Jackson uses such a constructor to create
   // instances when deserializing.
   public GlobalApplicationEntitlementSummary() {
   }

   public String getId() {
      return this.id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public String getDescription() {
      return this.description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public GlobalEntitlementEnums.Scope getScope() {
      return this.scope;
   }

   public void setScope(GlobalEntitlementEnums.Scope scope) {
      this.scope = scope;
   }

   public boolean isUseHomeSite() {
      return this.useHomeSite;
   }

   public void setUseHomeSite(boolean useHomeSite) {
      this.useHomeSite = useHomeSite;
   }

   public boolean isRequireHomeSite() {
      return this.requireHomeSite;
   }

   public void setRequireHomeSite(boolean requireHomeSite) {
      this.requireHomeSite = requireHomeSite;
   }

   public boolean isMultipleSessionAutoClean() {
      return this.multipleSessionAutoClean;
   }

   public void setMultipleSessionAutoClean(boolean multipleSessionAutoClean) {
      this.multipleSessionAutoClean = multipleSessionAutoClean;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public List<ApplicationPoolEnums.DisplayProtocol> getSupportedDisplayProtocols() {
      return this.supportedDisplayProtocols;
   }

   // Stores the caller's list reference, so later changes to that list show through this summary.
   public void setSupportedDisplayProtocols(List<ApplicationPoolEnums.DisplayProtocol> supportedDisplayProtocols) {
      this.supportedDisplayProtocols = supportedDisplayProtocols;
   }

   public ApplicationPoolEnums.DisplayProtocol getDefaultDisplayProtocol() {
      return this.defaultDisplayProtocol;
   }

   public void setDefaultDisplayProtocol(ApplicationPoolEnums.DisplayProtocol defaultDisplayProtocol) {
      this.defaultDisplayProtocol = defaultDisplayProtocol;
   }

   public boolean isAllowUsersToChooseProtocol() {
      return this.allowUsersToChooseProtocol;
   }

   public void setAllowUsersToChooseProtocol(boolean allowUsersToChooseProtocol) {
      this.allowUsersToChooseProtocol = allowUsersToChooseProtocol;
   }

   public List<String> getCsRestrictionTags() {
      return this.csRestrictionTags;
   }

   // Keeps the given list instance as is. Null and empty are stored alike and carry whatever
   // meaning the schema text gives them.
   public void setCsRestrictionTags(List<String> csRestrictionTags) {
      this.csRestrictionTags = csRestrictionTags;
   }

   public boolean isEnablePreLaunch() {
      return this.enablePreLaunch;
   }

   public void setEnablePreLaunch(boolean enablePreLaunch) {
      this.enablePreLaunch = enablePreLaunch;
   }

   public String getCategoryFolderName() {
      return this.categoryFolderName;
   }

   public void setCategoryFolderName(String categoryFolderName) {
      this.categoryFolderName = categoryFolderName;
   }

   public boolean isEnableClientRestrictions() {
      return this.enableClientRestrictions;
   }

   public void setEnableClientRestrictions(boolean enableClientRestrictions) {
      this.enableClientRestrictions = enableClientRestrictions;
   }

   public List<String> getShortcutLocations() {
      return this.shortcutLocations;
   }

   public void setShortcutLocations(List<String> shortcutLocations) {
      this.shortcutLocations = shortcutLocations;
   }

   public String getBackupGaeId() {
      return this.backupGaeId;
   }

   public void setBackupGaeId(String backupGaeId) {
      this.backupGaeId = backupGaeId;
   }

   public String getPrimaryGaeId() {
      return this.primaryGaeId;
   }

   public void setPrimaryGaeId(String primaryGaeId) {
      this.primaryGaeId = primaryGaeId;
   }

   public ApplicationPoolEnums.MultiSessionMode getMultiSessionMode() {
      return this.multiSessionMode;
   }

   public void setMultiSessionMode(ApplicationPoolEnums.MultiSessionMode multiSessionMode) {
      this.multiSessionMode = multiSessionMode;
   }
}
