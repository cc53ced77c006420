package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.Set;

/**
 * Information required to create an application pool
 */
@Schema(description = "Information required to create an application pool.")
public class ApplicationPoolCreateSpec {

    /**
     * The application pool name is the unique identifier used to identify this
     * application pool.
     * <p>
     * This property must contain only alphanumerics, underscores, and dashes. 
     * The maximum length is 64 characters.
     */
    @Schema(description = "The application pool name is the unique identifier used to identify this"
            + " application pool. This property must contain only alphanumerics,"
            + " underscores, and dashes. The maximum length is 64 characters.", required = true, example = "Firefox")
    @Pattern(regexp = "[a-zA-Z0-9_-]{1,64}", message = "attr.inventory.name.pattern.error")
    @NotNull(message = "attr.inventory.name.null")
    private String name;

    /**
     * The display name is the name that users will see in Horizon client. If the
     * display name is left blank, it defaults to name.
     */
    @Schema(description = "The display name is the name that users will see in Horizon client."
            + " If the display name is left blank, it defaults to name.", example = "Firefox")
    @Size(max = 256, message = "attr.inventory.display_name.size.error")
    private String displayName;

    /**
     * Notes about the application pool.
     */
    @Schema(description = "Notes about the application pool.", example = "Application pool description.")
    @Size(max = 1024, message = "attr.inventory.description.size.error")
    private String description;

    /**
     * Indicates whether the application pool is enabled.
     */
    @Schema(description = "Indicates whether the application pool is enabled. Default value is true", example = "true")
    private boolean enabled = true;

    /**
     * ID of the farm from which this application is to be created.Once a
     * application pool is created from a farm, it is always associated with that
     * farm, and cannot be removed from the farm, or added to another farm.
     * <p>
     * Either this or desktop pool id should be set.
     */
    @Schema(description = "ID of the farm from which this application pool is to be created. Once"
            + " an application pool is created from a farm, it is always associated with"
            + " that farm, and cannot be removed from the farm, or added to another"
            + " farm. Either this or desktop pool id should be set.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String farmId;

    /**
     * ID of the desktop pool from which this application is to be created.Once a
     * application pool is created from a desktop pool, it is always associated with that
     * desktop pool, and cannot be removed from the desktop pool, or added to another desktop pool.
     * <p>
     * Either this or farm id should be set.
     */
    @Schema(description = "ID of the desktop pool from which this application pool is to be created. Once"
            + " an application pool is created from a desktop pool, it is always associated with"
            + " that desktop pool, and cannot be removed from the desktop pool, or added to another"
            + " desktop pool. Either this or farm id should be set.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String desktopPoolId;

    /**
     * Application version.
     */
    @Schema(description = "Application version.", example = "72.0.2")
    private String version;

    /**
     * Application publisher 
     */
    @Schema(description = "Application publisher", example = "Mozilla Corporation")
    private String publisher;

    /**
     * Path to application executable.
     */
    @Schema(description = "Path to application executable.", required = true, example = "C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs\\Firefox.lnk")
    @NotNull(message = "attr.inventory.executable_path.null")
    private String executablePath;

    /**
     * Starting folder for application.
     */
    @Schema(description = "Starting folder for application")
    private String startFolder;

    /**
     * Parameters to pass to application when launching. These would be extra
     * startup switches supported by the application.
     */
    @Schema(description = "Parameters to pass to application when launching.", example = "-p myprofile")
    private String parameters;

    /**
     * Whether to pre-launch the application.
     */
    @Schema(description = "Whether to pre-launch the application. Default value is false.", example = "false")
    private boolean enablePreLaunch;

    /**
     * Name of the category folder in the user's OS containing a shortcut to the application.
     */
    @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the application."
            + " Unset if the application does not belong to a category.", example = "dir1\\dir2\\dir3\\dir4")
    @Pattern(regexp = "^(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})$|^/$", 
        message = "attr.inventory.category_folder_name.pattern.error")
    private String categoryFolderName;

    /**
     * Set of locations in the user's OS containing a shortcut to the application.
     */
    @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop. "
            + "The value must be set if category folder name is provided.")
    private Set<InventoryEnums.ShortcutLocations> shortcutLocations;

    /**
     * Connection server restrictions. Application pool can be accessed from only those connection server
     * instances that have a matching tag in this list. Null or empty list means that the application pool
     * can be accessed from any connection server.
     */
    @Schema(description = "Connection server restrictions. Application pool can be accessed from only those connection server"
            + " instances that have a matching tag in this list. Null or empty list means that the application pool"
            + " can be accessed from any connection server.", example = "[\"Internal\", \"External\"]")
    private Set<String> csRestrictionTags;

    /**
     * Indicates whether client restrictions are to be applied to application pool. Currently
     * it is valid for application pool created from farm.
     */
    @Schema(description = "Indicates whether client restrictions are to be applied to application pool. Currently"
            + " it is valid for application pool created from farm. Default value is false.", example = "false")
    private boolean enableClientRestrictions;

    /**
     * Multi-session mode for the application pool. An application launched in multi-session mode
     * does not support reconnect behavior when user logs in from a different client instance. Multi-session
     * mode should be disabled when pre-launch is enabled.
     */
    @Schema(description = "Multi-session mode for the application pool. An application launched in multi-session mode"
            + " does not support reconnect behavior when user logs in from a different client instance. Multi-session"
            + " mode should be disabled when pre-launch is enabled.Default value is \"DISABLED\"", example = "DISABLED")
    @NotNull(message = "attr.inventory.multi_session_mode.null")
    private ApplicationPoolEnums.MultiSessionMode multiSessionMode = ApplicationPoolEnums.MultiSessionMode.DISABLED;

    /**
     * Maximum number of multi-sessions a user can have in this application pool. This
     * property is required if multi-session mode is set to "ENABLED_DEFAULT_OFF", 
     * "ENABLED_DEFAULT_ON", or "ENABLED_ENFORCED".
     */
    @Schema(description = "Maximum number of multi-sessions a user can have in this application pool. This property is required "
            + "if multi-session mode is set to \"ENABLED_DEFAULT_OFF\", \"ENABLED_DEFAULT_ON\", or \"ENABLED_ENFORCED\""
            + "Default value is 1.", 
            example = "5")
    @Min(value = 1, message = "attr.inventory.max_multi_sessions.min.error")
    private Integer maxMultiSessions;

    /**
     * This field is used to configure anti-affinity rules for an application. When an anti-affinity rule
     * is configured for an application pool, the Horizon Connection Server attempts to launch the application
     * only on RDS servers that have sufficient resources to run the application.
     */
    @Schema(description = "Configure to enable anti-affinity rules. When an anti-affinity rule is configured for an application pool, Horizon "
            + "Connection Server attempts to launch the application only on RDS servers that have sufficient resources to run the application. "
            + "This feature can be useful for controlling applications that consume large amounts of CPU or memory resources.<br>"
            + "An anti-affinity rule consists of an application matching pattern and a maximum count. For example, the application matching "
            + "pattern might be autocad.exe and the maximum count might be 2.")
    @Valid
    private ApplicationAntiAffinityData antiAffinityData;

    /**
     * This field represents the list of various supported file types by an application.
     */
    @Schema(description = "Supported file types details.")
    @Valid
    private ApplicationSupportedFileTypesData supportedFileTypesData;

    /**
     * Returns the name of application pool.
     *
     * @return name - Name of application pool.
     */
    public String getName() {
        // After validation this holds 1 to 64 characters, each a letter, digit, underscore or
        // dash; "Firefox" matches, "My App" fails on the space.
        return this.name;
    }

    /**
     * Sets the name of application pool.
     *
     * @param name - Name of application pool.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns display name of the application pool.
     *
     * @return displayName - Display name of application pool.
     */
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Sets display name of the application pool.
     *
     * @param displayName - Display name of application pool.
     */
    public void setDisplayName(String displayName) {
        // Blank means the display name falls back to name, so null and "" carry meaning here.
        // Validation caps the value at 256 characters.
        this.displayName = displayName;
    }

    /**
     * Returns description of the application pool.
     *
     * @return description - Description of application pool.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Sets description of the application pool.
     *
     * @param description - Description of application pool.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns a boolean value indicating if the application pool is enabled or not.
     *
     * @return enabled - True if application pool is enabled else false
     */
    public boolean getEnabled() {
        // Defaults to true when a request leaves it out, unlike the other boolean flags here,
        // which default to false.
        return this.enabled;
    }

    /**
     * Sets a boolean value indicating if the application pool is enabled or not.
     *
     * @param enabled - True if application pool is enabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns ID of the farm from which this application is to be created.Once a
     * application pool is created from a farm, it is always associated with that
     * farm, and cannot be removed from the farm, or added to another farm.
     *
     * @return farmId - ID of the farm from which this application is to be
     *         created.Once a application pool is created from a farm, it is always
     *         associated with that farm, and cannot be removed from the farm, or
     *         added to another farm.
     */
    public String getFarmId() {
        // Exactly one of farmId and desktopPoolId is meant to be set; no check in this class
        // enforces that.
        return this.farmId;
    }

    /**
     * Sets ID of the farm from which this application is to be created.Once a
     * application pool is created from a farm, it is always associated with that
     * farm, and cannot be removed from the farm, or added to another farm.
     *
     * @param farmId - ID of the farm from which this application is to be
     *               created.Once a application pool is created from a farm, it is
     *               always associated with that farm, and cannot be removed from
     *               the farm, or added to another farm.
     */
    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    /**
     * Returns ID of the desktop pool from which this application is to be created.Once a
     * application pool is created from a desktop pool, it is always associated with that
     * desktop pool, and cannot be removed from the desktop pool, or added to another desktop pool.
     *
     * @return desktopPoolId - ID of the desktop pool from which this application is to be
     *         created.Once a application pool is created from a desktop pool, it is always
     *         associated with that desktop pool, and cannot be removed from the desktop pool, or
     *         added to another desktop pool.
     */
    public String getDesktopPoolId() {
        return this.desktopPoolId;
    }

    /**
     * Sets ID of the desktop pool from which this application is to be created.Once a
     * application pool is created from a desktop pool, it is always associated with that
     * desktop pool, and cannot be removed from the desktop pool, or added to another desktop pool.
     *
     * @param desktopPoolId - ID of the desktop pool from which this application is to be
     *               created.Once a application pool is created from a desktop pool, it is
     *               always associated with that desktop pool, and cannot be removed from
     *               the desktop pool, or added to another desktop pool.
     */
    public void setDesktopPoolId(String desktopPoolId) {
        this.desktopPoolId = desktopPoolId;
    }

    /**
     * Returns application version.
     *
     * @return version - Application version.
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * Sets application version.
     *
     * @param version - Application version.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns name of application publisher.
     *
     * @return publisher - Name of application publisher.
     */
    public String getPublisher() {
        return this.publisher;
    }

    /**
     * Sets the name of application publisher.
     *
     * @param publisher - Name of application publisher.
     */
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * Returns executable path of the application.
     *
     * @return executablePath - Executable path of the application.
     */
    public String getExecutablePath() {
        // Validation only rejects null; an empty string passes.
        return this.executablePath;
    }

    /**
     * Sets the executable path of the application.
     *
     * @param executablePath - Executable path of the application.
     */
    public void setExecutablePath(String executablePath) {
        this.executablePath = executablePath;
    }

    /**
     * Returns the starting folder for application.
     *
     * @return startFolder - Starting folder for application.
     */
    public String getStartFolder() {
        return this.startFolder;
    }

    /**
     * Sets the starting folder for application.
     *
     * @param startFolder - Starting folder for application.
     */
    public void setStartFolder(String startFolder) {
        this.startFolder = startFolder;
    }

    /**
     * Returns the parameters to pass to application when launching.
     *
     * @return parameters - Parameters to pass to application when launching.
     */
    public String getParameters() {
        return this.parameters;
    }

    /**
     * Sets the parameters to pass to application when launching.
     *
     * @param parameters - Parameters to pass to application when launching.
     */
    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    /**
     * Boolean that indicates whether to pre-launch the application.
     *
     * @return enablePreLaunch - Whether to pre-launch the application.
     */
    public boolean getEnablePreLaunch() {
        return this.enablePreLaunch;
    }

    /**
     * Sets the flag that indicates whether to pre-launch the application.
     *
     * @param enablePreLaunch - Whether to pre-launch the application.
     */
    public void setEnablePreLaunch(boolean enablePreLaunch) {
        this.enablePreLaunch = enablePreLaunch;
    }

    /**
     * Returns connection server restriction tags.
     *
     * @return csRestrictionTags - Connection server restriction tags.
     */
    public Set<String> getCsRestrictionTags() {
        return this.csRestrictionTags;
    }

    /**
     * Sets connection server restriction tags.
     *
     * @param csRestrictionTags - Connection server restriction tags.
     */
    public void setCsRestrictionTags(Set<String> csRestrictionTags) {
        this.csRestrictionTags = csRestrictionTags;
    }

    /**
     * Returns category folder name.
     *
     * @return categoryFolderName - Category folder name.
     */
    public String getCategoryFolderName() {
        // The pattern allows up to four backslash-separated segments of 1 to 64 characters each,
        // for example "dir1\dir2\dir3\dir4", or a single "/". Any segment equal to a reserved
        // device name such as CON or COM1 is rejected, regardless of case.
        return this.categoryFolderName;
    }

   /**
     * Sets category folder name.
     *
     * @param  categoryFolderName - category folder name.
     */
    public void setCategoryFolderName(String categoryFolderName) {
        this.categoryFolderName = categoryFolderName;
    }

   /**
     * Returns set of locations containing shortcut to application pool.
     * @return shortcutLocations - Location set
     */
    public Set<InventoryEnums.ShortcutLocations> getShortcutLocations() {
        // Expected to be set whenever categoryFolderName is set; this class does not check that.
        return this.shortcutLocations;
    }

    /**
     * Sets locations containing shortcut to application pool.
     *
     * @param shortcutLocations - Location set
     */
    public void setShortcutLocations(Set<InventoryEnums.ShortcutLocations> shortcutLocations) {
        this.shortcutLocations = shortcutLocations;
    }

    /**
     * Returns whether client restrictions are enabled.
     *
     * @return enableClientRestrictions - enableClientRestrictions.
     */
    public boolean getEnableClientRestrictions() {
        return this.enableClientRestrictions;
    }

    /**
     * Sets enableClientRestrictions.
     *
     * @param  enableClientRestrictions - enableClientRestrictions.
     */
    public void setEnableClientRestrictions(boolean enableClientRestrictions) {
        this.enableClientRestrictions = enableClientRestrictions;
    }

    /**
     * MultiSession mode.
     * @return multiSessionMode
     */
    public ApplicationPoolEnums.MultiSessionMode getMultiSessionMode() {
        // Defaults to DISABLED, but setting null fails @NotNull validation.
        return multiSessionMode;
    }

    /**
     * MultiSession mode.
     * @param multiSessionMode multiSessionMode
     */
    public void setMultiSessionMode(ApplicationPoolEnums.MultiSessionMode multiSessionMode) {
        this.multiSessionMode = multiSessionMode;
    }

    /**
     * Max multi-sessions.
     * @return maxMultiSessions
     */
    public Integer getMaxMultiSessions() {
        // Null is allowed by validation; when a value is present it must be at least 1. It is
        // required for the ENABLED_* modes, but no check in this class links the two fields.
        return maxMultiSessions;
    }

    /**
     * Max multi-sessions.
     * @param maxMultiSessions maxMultiSessions
     */
    public void setMaxMultiSessions(Integer maxMultiSessions) {
        this.maxMultiSessions = maxMultiSessions;
    }

    /**
     * Returns anti affinity data.
     *
     * @return antiAffinityData - anti affinity.
     */
    public ApplicationAntiAffinityData getAntiAffinityData() {
        // @Valid makes validation descend into the nested object when it is non-null.
        return this.antiAffinityData;
    }

    /**
     * Sets anti affinity data.
     *
     * @param antiAffinityData anti affinity data.
     */
    public void setAntiAffinityData(ApplicationAntiAffinityData antiAffinityData) {
        this.antiAffinityData = antiAffinityData;
    }

    /**
     * Returns supported file type data.
     *
     * @return supportedFileTypesData - supported file type data.
     */
    public ApplicationSupportedFileTypesData getSupportedFileTypesData() {
        return supportedFileTypesData;
    }

    /**
     * Sets supported file type data.
     *
     * @param supportedFileTypesData supported file type data.
     */
    public void setSupportedFileTypesData(ApplicationSupportedFileTypesData supportedFileTypesData) {
        this.supportedFileTypesData = supportedFileTypesData;
    }
}
