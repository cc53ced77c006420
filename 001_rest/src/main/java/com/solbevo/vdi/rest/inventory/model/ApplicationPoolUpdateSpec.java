/*
 * Models the request body for updating an application pool, with Jakarta Bean Validation
 * constraints whose message keys name the failing attribute. @NotNull fields must be present. Size
 * and minimum bounds check only non-null values. @Valid cascades into the anti-affinity and
 * supported-file-types objects, so their own constraints are checked as well.
 * ApplicationPoolUpdateSpecV2 through V6 each extend the previous one in turn, so every constraint
 * here also applies to them.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.Set;

@Schema(description = "Information required to update an application pool.")
public class ApplicationPoolUpdateSpec {

   @Size(max = 256, message = "attr.inventory.display_name.size.error")
   @Schema(description = "The display name is the name that users will see in Horizon client. ", example = "Firefox")
   private String displayName;

   /**
    * Same rule with a 1024-character ceiling; null and empty strings both pass.
    */
   @Size(max = 1024, message = "attr.inventory.description.size.error")
   @Schema(description = "Notes about the application pool.", example = "Application pool description.")
   private String description;

   @NotNull(message = "attr.inventory.enabled.null")
   @Schema(description = "Indicates whether the application pool is enabled.", required = true, example = "true")
   private Boolean enabled;

   /**
    * Neither version nor publisher has a constraint, so any string or null is accepted.
    */
   @Schema(description = "Application version.", example = "72.0.2")
   private String version;

   @Schema(description = "Application publisher", example = "Mozilla Corporation")
   private String publisher;

   @NotNull(message = "attr.inventory.executable_path.null")
   @Schema(description = "Path to application executable.", required = true, example = "C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs\\Firefox.lnk")
   private String executablePath;

   /**
    * startFolder and parameters carry no constraint; null leaves them unset.
    */
   @Schema(description = "Starting folder for application", required = false)
   private String startFolder;

   @Schema(description = "Parameters to pass to application when launching.", example = "-p myprofile")
   private String parameters;

   /**
    * Required non-null; no annotation here ties it to multiSessionMode, so that combination is not
    * checked by this class's constraints.
    */
   @NotNull(message = "attr.inventory.enable_pre_launch.null")
   @Schema(description = "Whether to pre-launch the application.", required = true, example = "false")
   private Boolean enablePreLaunch;

   // Rejects Windows reserved device names and special characters; allows up to
   // four backslash-separated folder levels of 1-64 characters each, or a single '/'
   @Pattern(
      regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$",
      message = "attr.inventory.category_folder_name.pattern.error")
   @Schema(
      description = "Name of the category folder in the user's OS containing a shortcut to the application." + " Unset if the application does not belong to a category.",
      example = "dir1\\dir2\\dir3\\dir4")
   private String categoryFolderName;

   /**
    * No constraint here ties this set to categoryFolderName. That field's pattern accepts
    * Tools\Office and a lone '/'. It rejects Tools\com1, because reserved names match in any case,
    * and my.folder, because '.' is excluded. It also rejects a five-level path and a trailing
    * backslash. Like every Bean Validation pattern, it passes null.
    */
   @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the application. "
         + "The value must be set if category folder name is provided.")
   private Set<InventoryEnums.ShortcutLocations> shortcutLocations;

   /**
    * No size or element constraint applies, so any tag strings pass validation, including ones
    * that differ only by case.
    */
   @Schema(description = "Connection server restrictions. Application pool can be accessed from only those connection server instances that have a matching tag in this list. "
         + "Null or empty list means that the application pool can be accessed from any connection server.", example = "[\"Internal\", \"External\"]")
   private Set<String> csRestrictionTags;

   /**
    * A primitive, so an omitted value becomes false and can never fail validation.
    */
   @Schema(description = "Indicates whether client restrictions are to be applied to application pool. "
         + "Currently it is valid for application pool created from farm. Default value is false.", example = "false")
   private boolean enableClientRestrictions;

   @NotNull(message = "attr.inventory.multi_session_mode.null")
   @Schema(description = "Multi-session mode for the application pool. "
         + "An application launched in multi-session mode does not support reconnect behavior when user logs in from a different client instance. "
         + "Multi-session mode should be disabled when pre-launch is enabled." + "Default value is \"DISABLED\"", example = "ENABLED_ENFORCED")
   private ApplicationPoolEnums.MultiSessionMode multiSessionMode;

   @Min(value = 1, message = "attr.inventory.max_multi_sessions.min.error")
   @Schema(description = "Maximum number of multi-sessions a user can have in this application pool. " + "This property is required if multi-session mode is set to "
         + "\"ENABLED_DEFAULT_OFF\", \"ENABLED_DEFAULT_ON\", or \"ENABLED_ENFORCED\"" + "Default value is 1.", example = "5")
   private Integer maxMultiSessions;

   @Valid
   @Schema(description = "Configure to enable anti-affinity rules. When an anti-affinity rule is configured for an application pool, Horizon Connection Server attempts to launch the "
         + "application only on RDS servers that have sufficient resources to run the application. This feature can be useful for controlling applications that consume large amounts "
         + "of CPU or memory resources.<br>"
         + "An anti-affinity rule consists of an application matching pattern and a maximum count. For example, the application matching pattern might be autocad.exe and the maximum count might be 2.")
   private ApplicationAntiAffinityData antiAffinityData;

   /**
    * Together these reject null and validate a present object recursively, down to each element of
    * its file-type sets.
    */
   @NotNull(message = "inventory.application-pool.supported_file_types.null.error")
   @Valid
   @Schema(description = "Supported file types details.", required = true)
   private ApplicationSupportedFileTypesData supportedFileTypesData;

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

   public Boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(Boolean enabled) {
      this.enabled = enabled;
   }

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public String getPublisher() {
      return publisher;
   }

   public void setPublisher(String publisher) {
      this.publisher = publisher;
   }

   public String getExecutablePath() {
      return executablePath;
   }

   public void setExecutablePath(String executablePath) {
      this.executablePath = executablePath;
   }

   public String getStartFolder() {
      return startFolder;
   }

   public void setStartFolder(String startFolder) {
      this.startFolder = startFolder;
   }

   public String getParameters() {
      return parameters;
   }

   public void setParameters(String parameters) {
      this.parameters = parameters;
   }

   public Boolean getEnablePreLaunch() {
      return enablePreLaunch;
   }

   public void setEnablePreLaunch(Boolean enablePreLaunch) {
      this.enablePreLaunch = enablePreLaunch;
   }

   public String getCategoryFolderName() {
      return categoryFolderName;
   }

   public void setCategoryFolderName(String categoryFolderName) {
      this.categoryFolderName = categoryFolderName;
   }

   public Set<InventoryEnums.ShortcutLocations> getShortcutLocations() {
      return shortcutLocations;
   }

   public void setShortcutLocations(Set<InventoryEnums.ShortcutLocations> shortcutLocations) {
      this.shortcutLocations = shortcutLocations;
   }

   public Set<String> getCsRestrictionTags() {
      return csRestrictionTags;
   }

   public void setCsRestrictionTags(Set<String> csRestrictionTags) {
      this.csRestrictionTags = csRestrictionTags;
   }

   public boolean getEnableClientRestrictions() {
      return enableClientRestrictions;
   }

   public void setEnableClientRestrictions(boolean enableClientRestrictions) {
      this.enableClientRestrictions = enableClientRestrictions;
   }

   public ApplicationPoolEnums.MultiSessionMode getMultiSessionMode() {
      return multiSessionMode;
   }

   public void setMultiSessionMode(ApplicationPoolEnums.MultiSessionMode multiSessionMode) {
      this.multiSessionMode = multiSessionMode;
   }

   public Integer getMaxMultiSessions() {
      return maxMultiSessions;
   }

   public void setMaxMultiSessions(Integer maxMultiSessions) {
      this.maxMultiSessions = maxMultiSessions;
   }

   public ApplicationAntiAffinityData getAntiAffinityData() {
      return antiAffinityData;
   }

   public void setAntiAffinityData(ApplicationAntiAffinityData antiAffinityData) {
      this.antiAffinityData = antiAffinityData;
   }

   public ApplicationSupportedFileTypesData getSupportedFileTypesData() {
      return supportedFileTypesData;
   }

   public void setSupportedFileTypesData(ApplicationSupportedFileTypesData supportedFileTypesData) {
      this.supportedFileTypesData = supportedFileTypesData;
   }
}
