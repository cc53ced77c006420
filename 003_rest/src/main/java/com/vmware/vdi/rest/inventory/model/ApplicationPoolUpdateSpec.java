/*
 * Holds the request body for updating an application pool, validated with Jakarta Bean Validation
 * and described for the API model through @Schema. Unlike the create spec, it has no name, farm id
 * or desktop pool id. It also has no field defaults. enabled and enablePreLaunch are Boolean
 * wrappers marked @NotNull, so an omitted value stays null and is rejected instead of silently
 * turning false. multiSessionMode and supportedFileTypesData are also required here.
 * enableClientRestrictions stays primitive and therefore reads false when unset.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.Set;

/**
 * A fresh instance fails validation until enabled, executablePath, enablePreLaunch,
 * multiSessionMode and supportedFileTypesData are all non-null.
 */
@Schema(description = "Information required to update an application pool.")
public class ApplicationPoolUpdateSpec {

    @Schema(description = "The display name is the name that users will see in Horizon client. ",
             example = "Firefox")
    @Size(max = 256, message = "attr.inventory.display_name.size.error")
    private String displayName;

    /**
     * At most 1024 characters, and null passes.
     */
    @Schema(description = "Notes about the application pool.", example = "Application pool description.")
    @Size(max = 1024, message = "attr.inventory.description.size.error")
    private String description;

    @Schema(required = true, description = "Indicates whether the application pool is enabled.",
            example = "true")
    @NotNull(message = "attr.inventory.enabled.null")
    private Boolean enabled;

    @Schema(description = "Application version.", example = "72.0.2")
    private String version;

    @Schema(description = "Application publisher", example = "Mozilla Corporation")
    private String publisher;

    /**
     * Only presence is checked, so an empty string passes.
     */
    @Schema(required = true, description = "Path to application executable.",
            example = "C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs\\Firefox.lnk")
    @NotNull(message = "attr.inventory.executable_path.null")
    private String executablePath;

    /**
     * Has no constraint, so null and any string are accepted.
     */
    @Schema(required = false, description = "Starting folder for application")
    private String startFolder;

    @Schema(description = "Parameters to pass to application when launching.", example = "-p myprofile")
    private String parameters;

    @Schema(required = true, description = "Whether to pre-launch the application.", example = "false")
    @NotNull(message = "attr.inventory.enable_pre_launch.null")
    private Boolean enablePreLaunch;

    /**
     * Uses the same expression as the create spec, so any folder name accepted at creation is
     * accepted here. That means one to four backslash-separated segments of 1 to 64 allowed
     * characters, no reserved device-name segment, or "/" alone. For example, "dir1\dir2" passes,
     * "dir1.old" fails on the dot, and null passes.
     */
    @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the application. " +
            "Unset if the application does not belong to a category.", example = "dir1\\dir2\\dir3\\dir4")
    @Pattern(regexp = "^" + "(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})"
                          + "$|^/$"
            , message = "attr.inventory.category_folder_name.pattern.error")
    private String categoryFolderName;

    /**
     * Has no constraint annotation, so it may be null or empty even when categoryFolderName is
     * set. A repeated location is held once.
     */
    @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the application. " +
            "The value must be set if category folder name is provided.")
    private Set<InventoryEnums.ShortcutLocations> shortcutLocations;

    /**
     * A Set, so duplicate tags collapse to one. No constraint applies to their content.
     */
    @Schema(description = "Connection server restrictions. Application pool can be accessed from only those connection " +
        "server instances that have a matching tag in this list. " +
        "Null or empty list means that the application pool can be accessed from any connection server.",
        example = "[\"Internal\", \"External\"]")
    private Set<String> csRestrictionTags;

    /**
     * Unlike enabled and enablePreLaunch, this flag is primitive. An instance that never had it
     * set reports false, and validation cannot detect that it was absent.
     */
    @Schema(description = "Indicates whether client restrictions are to be applied to application pool. Currently it is valid for application pool created from farm. " +
            "Default value is false.", example = "false")
    private boolean enableClientRestrictions;

    @Schema(description = "Multi-session mode for the application pool. An application launched " +
            "in multi-session mode does not support reconnect behavior when user logs in " +
            "from a different client instance. Multi-session mode should be disabled when " +
            "pre-launch is enabled." +
            "Default value is \"DISABLED\"", example = "ENABLED_ENFORCED")
    @NotNull(message = "attr.inventory.multi_session_mode.null")
    private ApplicationPoolEnums.MultiSessionMode multiSessionMode;

    @Schema(description = "Maximum number of multi-sessions a user can have in this application pool. This property is required if multi-session mode " +
            "is set to \"ENABLED_DEFAULT_OFF\", \"ENABLED_DEFAULT_ON\", or \"ENABLED_ENFORCED\"" +
            "Default value is 1.", example = "5")
    @Min(value = 1, message = "attr.inventory.max_multi_sessions.min.error")
    private Integer maxMultiSessions;

    @Schema(description = "Configure to enable anti-affinity rules. When an anti-affinity rule is "+
            "configured for an application pool, Horizon Connection Server attempts to launch the " +
            "application only on RDS servers that have sufficient resources to run the application. " +
            "This feature can be useful for controlling applications that consume large amounts of CPU " +
            "or memory resources.<br>" +
            "An anti-affinity rule consists of an application matching pattern and a maximum count. " +
            "For example, the application matching pattern might be autocad.exe and the maximum count " +
            "might be 2.")
    @Valid
    private ApplicationAntiAffinityData antiAffinityData;

    @Schema(required = true, description = "Supported file types details.")
    @Valid
    @NotNull(message = "inventory.application-pool.supported_file_types.null.error")
    private ApplicationSupportedFileTypesData supportedFileTypesData;

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public String getDisplayName() {
        return displayName;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public String getDescription() {
        return description;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setDescription(String description) {
        this.description = description;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public Boolean isEnabled() {
        // Returns the boxed value, which is null until it is set. Unboxing it before validation
        // has passed can throw NullPointerException.
        return enabled;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public String getVersion() {
        return version;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setVersion(String version) {
        this.version = version;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public String getPublisher() {
        return publisher;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public String getExecutablePath() {
        return executablePath;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setExecutablePath(String executablePath) {
        this.executablePath = executablePath;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public String getStartFolder() {
        return startFolder;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setStartFolder(String startFolder) {
        this.startFolder = startFolder;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public String getParameters() {
        return parameters;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public Boolean getEnablePreLaunch() {
        // Returns the boxed value and may be null on an unvalidated instance, as with isEnabled.
        return enablePreLaunch;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setEnablePreLaunch(Boolean enablePreLaunch) {
        this.enablePreLaunch = enablePreLaunch;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public String getCategoryFolderName() {
        return categoryFolderName;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setCategoryFolderName(String categoryFolderName) {
        this.categoryFolderName = categoryFolderName;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public Set<InventoryEnums.ShortcutLocations> getShortcutLocations() {
        // Returns the stored set itself, so changes through the returned reference change this
        // spec.
        return shortcutLocations;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setShortcutLocations(Set<InventoryEnums.ShortcutLocations> shortcutLocations) {
        this.shortcutLocations = shortcutLocations;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public Set<String> getCsRestrictionTags() {
        return csRestrictionTags;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setCsRestrictionTags(Set<String> csRestrictionTags) {
        // Stores the caller's set by reference, without copying.
        this.csRestrictionTags = csRestrictionTags;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public boolean getEnableClientRestrictions() {
        // Returns false on an instance where the flag was never set.
        return enableClientRestrictions;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setEnableClientRestrictions(boolean enableClientRestrictions) {
        this.enableClientRestrictions = enableClientRestrictions;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public ApplicationPoolEnums.MultiSessionMode getMultiSessionMode() {
        return multiSessionMode;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setMultiSessionMode(ApplicationPoolEnums.MultiSessionMode multiSessionMode) {
        // Accepts null, which then fails @NotNull during validation.
        this.multiSessionMode = multiSessionMode;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public Integer getMaxMultiSessions() {
        return maxMultiSessions;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setMaxMultiSessions(Integer maxMultiSessions) {
        // Any Integer is stored. The lower bound is checked only by validation.
        this.maxMultiSessions = maxMultiSessions;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public ApplicationAntiAffinityData getAntiAffinityData() {
        return antiAffinityData;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setAntiAffinityData(ApplicationAntiAffinityData antiAffinityData) {
        // Stores the caller's object by reference. Later edits to it are seen by validation.
        this.antiAffinityData = antiAffinityData;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public ApplicationSupportedFileTypesData getSupportedFileTypesData() {
        return supportedFileTypesData;
    }

    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public void setSupportedFileTypesData(ApplicationSupportedFileTypesData supportedFileTypesData) {
        // Passing null here makes the spec fail validation, since this field is required on
        // update.
        this.supportedFileTypesData = supportedFileTypesData;
    }
}
