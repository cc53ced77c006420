/*
 * Holds the settings of one application pool as a mutable bean for the REST inventory API. Each
 * field is private and is read or written only through a plain getter and setter that store and
 * return values exactly as given. Swagger @Schema annotations supply the text and examples for the
 * generated API docs. The project's @FilterMask on the class, and @Filterable and @Sortable on
 * fields, declare which filter kinds and sort keys each property takes part in. No method checks
 * or links fields, so pairings that the schema text describes are left to whoever fills the
 * object.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
      Filter.EndsWithFilter.class})
@Schema(description = "Application pool information.<br>List API returning this summary information can use search filter query to filter on specific"
      + " fields supported by filters.<br> Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
public class ApplicationPoolInfo {

   // Declared for Equals only and not @Sortable, like the other id fields accessGroupId, farmId
   // and desktopPoolId, so only exact-match filtering is declared for ids.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Unique ID representing application pool.<br>Supported Filters: 'Equals'.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
   private String id;

   // Text fields like this declare Equals, StartsWith and Contains but not EndsWith. The length
   // and character limits in the schema text are not checked in this class, and setName stores any
   // string, including null.
   @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
   @Schema(description = "The application name is the unique identifier used to identify this application pool. This property "
         + "must contain only alphanumerics, underscores, and dashes. The maximum length is 64 characters.<br>"
         + "Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\nThis property can be used for sorting.", example = "Firefox")
   @Sortable
   private String name;

   // The fallback to name for a blank display name is not applied here: getDisplayName returns
   // exactly what was set, so a caller that wants the fallback has to apply it itself.
   @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
   @Schema(description = "The display name is the name that users will see when they connect to view client. If the display name is left blank, it defaults to name.<br>"
         + "Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\nThis property can be used for sorting.", example = "Firefox")
   @Sortable
   private String displayName;

   @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
   @Schema(description = "Notes about the application pool.<br>Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\nThis property can be used for sorting.")
   @Sortable
   private String description;

   // Primitive boolean, so a new instance reads false until setEnabled is called; unlike
   // enablePreLaunch it can never hold null.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Indicates whether the application pool is enabled.<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "true")
   @Sortable
   private boolean enabled;

   // The schema says this mirrors the value of the owning farm or desktop pool, but nothing here
   // copies it across, so whoever builds the object has to set it.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Access groups can organize the entities (like application pools, desktop pools) in the organization."
         + " They can also be used for delegated administration. For application pool, this is the same as that of the farm or desktop pool that the application pool belongs to.<br>"
         + "Supported Filters: 'Equals'.", example = "6fd4638a-381f-4518-aed6-042aa3d9f14c")
   private String accessGroupId;

   // farmId and desktopPoolId are described as alternatives, one set and the other null, yet the
   // setters accept both or neither; readers should check which one is non-null rather than
   // assume.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "ID of the farm from which this application pool is created. Either this or desktop pool id will be set.<br>"
         + "Supported Filters: 'Equals'.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
   private String farmId;

   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "ID of the desktop pool from which this application pool is created. Either this or farm id will be set.<br>"
         + "Supported Filters: 'Equals'.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
   private String desktopPoolId;

   // Kept as free text; no split into numeric parts happens here.
   @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
   @Schema(description = "Application version.<br>Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\nThis property can be used for sorting.", example = "72.0.2")
   @Sortable
   private String version;

   @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
   @Schema(description = "Application publisher.<br>Supported Filters: 'Equals', 'StartsWith' and 'Contains'.\nThis property can be used for sorting.", example = "Mozilla Corporation")
   @Sortable
   private String publisher;

   // The only field in this class that declares EndsWith, so a path can be matched by its tail,
   // for example paths ending in .lnk.
   @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.EndsWithFilter.class, Filter.ContainsFilter.class })
   @Schema(description = "Path to application executable.<br>Supported Filters: 'Equals', 'StartsWith', 'EndsWith' and 'Contains'.\nThis property can be used for sorting.", example = "C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs\\Firefox.lnk")
   @Sortable
   private String executablePath;

   // startFolder and parameters carry only @Schema. They are neither filterable nor sortable and
   // are stored as raw strings with no path or quoting checks.
   @Schema(description = "Starting folder for application.")
   private String startFolder;

   @Schema(description = "Parameters to pass to application when launching.")
   private String parameters;

   // Boxed Boolean, so it has three states: true, false, and null when never set. Unboxing it into
   // a boolean without a null check throws NullPointerException.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Whether to pre-launch the application.<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "false")
   @Sortable
   private Boolean enablePreLaunch;

   // Sortable but not filterable. In the example, backslashes separate nested folder levels, and
   // the text is stored as given. The schema requires shortcutLocations whenever this is set,
   // which the setters do not enforce.
   @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the application. Unset if the application does not belong to a category.", example = "dir1\\dir2\\dir3\\dir4")
   @Sortable
   private String categoryFolderName;

   // Typed as a Set of enum constants, so a location appears at most once; it is null when none
   // were given.
   @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the application. The value must be set if category folder name is provided.")
   private Set<InventoryEnums.ShortcutLocations> shortcutLocations;

   // By the schema text, null and an empty set mean the same thing, so consumers should treat both
   // as no restriction.
   @Schema(description = "Connection server restrictions. Application pool can be accessed from only those connection server instances that have "
            + "a matching tag in this list. Null or empty list means that the application pool can be accessed from any connection server.", example = "[\"Internal\", \"External\"]")
   private Set<String> csRestrictionTags;

   // Primitive boolean that defaults to false. The schema limits its meaning to farm-based pools,
   // but any instance accepts it.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Indicates whether client restrictions are to be applied to application pool. Currently it is valid for application pool created from farm.<br>"
         + "Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "false")
   @Sortable
   private boolean enableClientRestrictions;

   // Enum-typed, so only MultiSessionMode constants or null can be stored. When the mode is one of
   // the enabled values listed in the schema for maxMultiSessions, that field is expected to be
   // set too.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Multi-session mode for the application pool. An application launched in multi-session mode does not support reconnect behavior when user logs in from a different client instance."
         + " Multi-session mode should be disabled when pre-launch is enabled.<br>Supported Filters: 'Equals'.\n"
         + "This property can be used for sorting.", example = "ENABLED_ENFORCED")
   @Sortable
   private ApplicationPoolEnums.MultiSessionMode multiSessionMode;

   // Boxed Integer, so absence shows up as null. No bound is checked here, so zero or negative
   // values are stored as given.
   @Schema(description = "Maximum number of multi-sessions a user can have in this application pool. "
         + "This property is required if multi-session mode is set to \"ENABLED_DEFAULT_OFF\", \"ENABLED_DEFAULT_ON\", or \"ENABLED_ENFORCED\"", example = "5")
   private Integer maxMultiSessions;

   // iconIds is a Set while customizedIconIds is a List, so agent-fetched ids cannot repeat,
   // whereas customized ids keep the caller's order and may repeat.
   @Schema(description = "List of icon IDs associated with the application which are fetched from the agent.", example = "[\"200fd5fd-26d6-490e-b023-509cbe19c0ac\", \"920b7766-87b4-4712-9dac-1e7afcba28a6\"]")
   private Set<String> iconIds;

   @Schema(description = "List of customized icon IDs associated with the application which the user has configured.", example = "[\"e8d7bf41-0fcd-477a-b7e0-1338b3868d26\", \"b5453336-01c6-4d44-b2f4-7bcdbcf7b82e\"]")
   private List<String> customizedIconIds;

   // Nested object with the matching pattern and maximum count; it is held by reference and is
   // null until set.
   @Schema(description = "Anti-affinity data. When an anti-affinity rule is configured for an application pool, Horizon Connection Server "
         + "attempts to launch the application only on RDS servers that have sufficient resources to run the application. This feature can be"
         + " useful for controlling applications that consume large amounts of CPU or memory resources.<br>"
         + "An anti-affinity rule consists of an application matching pattern and a maximum count."
         + " For example, the application matching pattern might be autocad.exe and the maximum count might be 2.")
   private ApplicationAntiAffinityData antiAffinityData;

   @Schema(description = "Supported file types details.")
   private ApplicationSupportedFileTypesData supportedFileTypesData;

   /**
    * @return the id
    */
   public String getId() {
      return id;
   }

   /**
    * @param id the id to set
    */
   public void setId(String id) {
      this.id = id;
   }

   /**
    * @return the name
    */
   public String getName() {
      return name;
   }

   /**
    * @param name the name to set
    */
   public void setName(String name) {
      this.name = name;
   }

   /**
    * @return the displayName
    */
   public String getDisplayName() {
      return displayName;
   }

   /**
    * @param displayName the displayName to set
    */
   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   /**
    * @return the description
    */
   public String getDescription() {
      return description;
   }

   /**
    * @param description the description to set
    */
   public void setDescription(String description) {
      this.description = description;
   }

   /**
    * @return the enabled
    */
   public boolean getEnabled() {
      // Uses the get prefix on a primitive boolean. JavaBeans naming accepts both get and is for
      // this, so the property is still named enabled.
      return enabled;
   }

   /**
    * @param enabled the enabled to set
    */
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * @return the accessGroupId
    */
   public String getAccessGroupId() {
      return accessGroupId;
   }

   /**
    * @param accessGroupId the accessGroupId to set
    */
   public void setAccessGroupId(String accessGroupId) {
      this.accessGroupId = accessGroupId;
   }

   /**
    * @return the farmId
    */
   public String getFarmId() {
      return farmId;
   }

   /**
    * @param farmId the farmId to set
    */
   public void setFarmId(String farmId) {
      this.farmId = farmId;
   }

   /**
    * @return the desktopPoolId
    */
   public String getDesktopPoolId() {
      return desktopPoolId;
   }

   /**
    * @param desktopPoolId the desktopPoolId to set
    */
   public void setDesktopPoolId(String desktopPoolId) {
      this.desktopPoolId = desktopPoolId;
   }

   /**
    * @return the version
    */
   public String getVersion() {
      return version;
   }

   /**
    * @param version the version to set
    */
   public void setVersion(String version) {
      this.version = version;
   }

   /**
    * @return the publisher
    */
   public String getPublisher() {
      return publisher;
   }

   /**
    * @param publisher the publisher to set
    */
   public void setPublisher(String publisher) {
      this.publisher = publisher;
   }

   /**
    * @return the executablePath
    */
   public String getExecutablePath() {
      return executablePath;
   }

   /**
    * @param executablePath the executablePath to set
    */
   public void setExecutablePath(String executablePath) {
      this.executablePath = executablePath;
   }

   /**
    * @return the startFolder
    */
   public String getStartFolder() {
      return startFolder;
   }

   /**
    * @param startFolder the startFolder to set
    */
   public void setStartFolder(String startFolder) {
      this.startFolder = startFolder;
   }

   /**
    * @return the parameters
    */
   public String getParameters() {
      return parameters;
   }

   /**
    * @param parameters the parameters to set
    */
   public void setParameters(String parameters) {
      this.parameters = parameters;
   }

   /**
    * @return the enablePreLaunch
    */
   public Boolean getEnablePreLaunch() {
      return enablePreLaunch;
   }

   /**
    * @param enablePreLaunch the enablePreLaunch to set
    */
   public void setEnablePreLaunch(Boolean enablePreLaunch) {
      this.enablePreLaunch = enablePreLaunch;
   }

   /**
    * @return the categoryFolderName
    */
   public String getCategoryFolderName() {
      return categoryFolderName;
   }

   /**
    * @param categoryFolderName the categoryFolderName to set
    */
   public void setCategoryFolderName(String categoryFolderName) {
      this.categoryFolderName = categoryFolderName;
   }

   /**
    * @return the shortcutLocations
    */
   public Set<InventoryEnums.ShortcutLocations> getShortcutLocations() {
      // Returns the stored set itself, not a copy, so changes made through the returned set show
      // up in this object and for anyone else holding it.
      return shortcutLocations;
   }

   /**
    * @param shortcutLocations the shortcutLocations to set
    */
   public void setShortcutLocations(Set<InventoryEnums.ShortcutLocations> shortcutLocations) {
      // Stores the caller's set by reference, so later changes the caller makes to that set appear
      // here too.
      this.shortcutLocations = shortcutLocations;
   }

   /**
    * @return the csRestrictionTags
    */
   public Set<String> getCsRestrictionTags() {
      return csRestrictionTags;
   }

   /**
    * @param csRestrictionTags the csRestrictionTags to set
    */
   public void setCsRestrictionTags(Set<String> csRestrictionTags) {
      // Shares the reference in the same way as setShortcutLocations. Passing null or an empty set
      // both leave the pool unrestricted, per the schema text.
      this.csRestrictionTags = csRestrictionTags;
   }

   /**
    * @return the enableClientRestrictions
    */
   public boolean getEnableClientRestrictions() {
      return enableClientRestrictions;
   }

   /**
    * @param enableClientRestrictions the enableClientRestrictions to set
    */
   public void setEnableClientRestrictions(boolean enableClientRestrictions) {
      this.enableClientRestrictions = enableClientRestrictions;
   }

   /**
    * @return the multiSessionMode
    */
   public ApplicationPoolEnums.MultiSessionMode getMultiSessionMode() {
      return multiSessionMode;
   }

   /**
    * @param multiSessionMode the multiSessionMode to set
    */
   public void setMultiSessionMode(ApplicationPoolEnums.MultiSessionMode multiSessionMode) {
      this.multiSessionMode = multiSessionMode;
   }

   /**
    * @return the maxMultiSessions
    */
   public Integer getMaxMultiSessions() {
      // Can return null; unboxing to int without a check throws NullPointerException.
      return maxMultiSessions;
   }

   /**
    * @param maxMultiSessions the maxMultiSessions to set
    */
   public void setMaxMultiSessions(Integer maxMultiSessions) {
      this.maxMultiSessions = maxMultiSessions;
   }

   /**
    * @return the iconIds
    */
   public Set<String> getIconIds() {
      return iconIds;
   }

   /**
    * @param iconIds the iconIds to set
    */
   public void setIconIds(Set<String> iconIds) {
      this.iconIds = iconIds;
   }

   /**
    * @return the customizedIconIds
    */
   public List<String> getCustomizedIconIds() {
      return customizedIconIds;
   }

   /**
    * @param customizedIconIds the customizedIconIds to set
    */
   public void setCustomizedIconIds(List<String> customizedIconIds) {
      // Keeps the caller's list as it is, including its order and any duplicates.
      this.customizedIconIds = customizedIconIds;
   }

   /**
    * @return the antiAffinityData
    */
   public ApplicationAntiAffinityData getAntiAffinityData() {
      // Returns the nested object by reference, so editing it changes this pool info directly.
      return antiAffinityData;
   }

   /**
    * @param antiAffinityData the antiAffinityData to set
    */
   public void setAntiAffinityData(ApplicationAntiAffinityData antiAffinityData) {
      this.antiAffinityData = antiAffinityData;
   }

   /**
    * @return the supportedFileTypesData
    */
   public ApplicationSupportedFileTypesData getSupportedFileTypesData() {
      return supportedFileTypesData;
   }

   /**
    * @param supportedFileTypesData the supportedFileTypesData to set
    */
   public void setSupportedFileTypesData(ApplicationSupportedFileTypesData supportedFileTypesData) {
      // Like every other setter here, this is a plain assignment with no validation, so the order
      // of setter calls does not affect the result.
      this.supportedFileTypesData = supportedFileTypesData;
   }
}
