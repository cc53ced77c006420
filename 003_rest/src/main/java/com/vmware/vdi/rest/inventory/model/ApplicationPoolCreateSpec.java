/*
 * Holds the request body for creating an application pool as a mutable bean. Swagger @Schema
 * annotations describe each property for the published API model. Jakarta Bean Validation
 * constraints reject bad values once a validator is run over an instance. Values only go in
 * through the setters and come out through the getters, and no method checks one field against
 * another. A new instance starts with enabled true and multiSessionMode DISABLED, and the other
 * primitive flags start false. @Valid makes validation also check the constraints inside the two
 * nested objects.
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
 * Fields without a constraint annotation accept any value, including null. The constraints on the
 * other fields are checked only when a validator runs, never by the setters themselves.
 */
@Schema(description = "Information required to create an application pool.")
public class ApplicationPoolCreateSpec {

    @Schema(required = true, description = "The application pool name is the unique identifier used to " +
         "identify this application pool. This property must contain only alphanumerics, " +
         "underscores, and dashes. The maximum length is 64 characters.", example = "Firefox")
    @Pattern(regexp = "[a-zA-Z0-9_-]{1,64}", message = "attr.inventory.name.pattern.error")
    @NotNull(message = "attr.inventory.name.null")
    private String name;

    @Schema(description = "The display name is the name that users will see in Horizon client. If the display name is " +
            "left blank, it defaults to name.", example = "Firefox")
    @Size(max = 256, message = "attr.inventory.display_name.size.error")
    private String displayName;

    /**
     * At most 1024 characters, and null also passes.
     */
    @Schema(description = "Notes about the application pool.", example = "Application pool description.")
    @Size(max = 1024, message = "attr.inventory.description.size.error")
    private String description;

    @Schema(description = "Indicates whether the application pool is enabled. Default value is true", example = "true")
    private boolean enabled = true;

    /**
     * No annotation in this class ties farmId to desktopPoolId, so for bean validation both may be
     * null or both may be set.
     */
    @Schema(description = "ID of the farm from which this application pool is to be created. Once an application pool is created from " +
        "a farm, it is always associated with that farm, and cannot be removed from the farm, or added to another " +
        "farm. Either this or desktop pool id should be set.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String farmId;

    @Schema(description = "ID of the desktop pool from which this application pool is to be created. Once an application pool is " +
        "created from a desktop pool, it is always associated with that desktop pool, and cannot be removed from " +
        "the desktop pool, or added to another desktop pool. Either this or farm id should be set.", example = "0103796c-102b-4ed3-953f-3dfe3d23e0fe")
    private String desktopPoolId;

    @Schema(description = "Application version.", example = "72.0.2")
    private String version;

    @Schema(description = "Application publisher", example = "Mozilla Corporation")
    private String publisher;

    @Schema(required = true, description = "Path to application executable.", example = "C:\\ProgramData\\Microsoft\\Windows\\Start Menu\\Programs\\Firefox.lnk")
    @NotNull(message = "attr.inventory.executable_path.null")
    private String executablePath;

    @Schema(description = "Starting folder for application")
    private String startFolder;

    @Schema(description = "Parameters to pass to application when launching.", example = "-p myprofile")
    private String parameters;

    /**
     * Primitive, so it is false until setEnablePreLaunch(true) is called.
     */
    @Schema(description = "Whether to pre-launch the application. Default value is false.", example = "false")
    private boolean enablePreLaunch;

    /**
     * Accepts either "/" alone or one to four segments joined by backslashes, each segment 1 to 64
     * characters outside the excluded punctuation (quote, dot, comma, colon, slash and the rest
     * listed). Case-insensitive lookaheads reject CON, PRN, AUX, NUL, COM1-9 and LPT1-9 as the
     * whole value or as a first, last or middle segment. For example, "dir1\dir2\dir3\dir4"
     * passes, "a\b\c\d\e" fails with five segments, "x\com3\y" fails, and "CONSOLE" passes because
     * the lookaheads need the end of the value or a backslash right after CON. Null passes.
     */
    @Schema(description = "Name of the category folder in the user's OS containing a shortcut to the application. " +
        "Unset if the application does not belong to a category.", example = "dir1\\dir2\\dir3\\dir4")
    @Pattern(regexp = "^" + "(?i:(?!(?:CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$)(?!(?:CON[\\\\].*|PRN[\\\\].*|AUX[\\\\].*|NUL[\\\\].*|COM[1-9][\\\\].*|LPT[1-9][\\\\].*)$)(?!(?:.*[\\\\]CON|.*[\\\\]PRN|.*[\\\\]AUX|.*[\\\\]NUL|.*[\\\\]COM[1-9]|.*[\\\\]LPT[1-9])$)(?!(?:.*[\\\\]CON[\\\\].*|.*[\\\\]PRN[\\\\].*|.*[\\\\]AUX[\\\\].*|.*[\\\\]NUL[\\\\].*|.*[\\\\]COM[1-9][\\\\].*|.*[\\\\]LPT[1-9][\\\\].*)$))([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64}\\\\){0,3}([^\\\"#$%&'()*+,.\\\\\\/:;<=>?@^`{|}~]{1,64})" + "$|^/$"
            , message = "attr.inventory.category_folder_name.pattern.error")
    private String categoryFolderName;

    /**
     * Has no constraint annotation, so null, an empty set or any mix of enum values passes bean
     * validation. Because it is a Set, a repeated location is held once.
     */
    @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop. The value must be set if category folder name is provided.")
    private Set<InventoryEnums.ShortcutLocations> shortcutLocations;

    /**
     * Being a Set, duplicate tags in the request are held once. No size or content constraint
     * applies to the tags.
     */
    @Schema(description = "Connection server restrictions. Application pool can be accessed from only those connection " +
        "server instances that have a matching tag in this list. " +
        "Null or empty list means that the application pool can be accessed from any connection server.",
        example = "[\"Internal\", \"External\"]")
    private Set<String> csRestrictionTags;

    /**
     * Primitive, so it is false unless set, and validation cannot tell an omitted value from an
     * explicit false.
     */
    @Schema(description = "Indicates whether client restrictions are to be applied to application pool. Currently it is valid for application pool created from farm. " +
            "Default value is false.", example = "false")
    private boolean enableClientRestrictions;

    @Schema(description = "Multi-session mode for the application pool. An application launched " +
            "in multi-session mode does not support reconnect behavior when user logs in " +
            "from a different client instance. Multi-session mode should be disabled when " +
            "pre-launch is enabled." +
                  "Default value is \"DISABLED\"", example = "DISABLED")
    @NotNull(message = "attr.inventory.multi_session_mode.null")
    private ApplicationPoolEnums.MultiSessionMode multiSessionMode = ApplicationPoolEnums.MultiSessionMode.DISABLED;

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

    @Schema(description = "Supported file types details.")
    @Valid
    private ApplicationSupportedFileTypesData supportedFileTypesData;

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

    /**
     * Returns the primitive flag, which is true on a fresh instance.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getFarmId() {
        return farmId;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public String getDesktopPoolId() {
        return desktopPoolId;
    }

    public void setDesktopPoolId(String desktopPoolId) {
        this.desktopPoolId = desktopPoolId;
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

    public boolean getEnablePreLaunch() {
        return enablePreLaunch;
    }

    public void setEnablePreLaunch(boolean enablePreLaunch) {
        this.enablePreLaunch = enablePreLaunch;
    }

    /**
     * Returns the stored set itself, so a change made through the returned reference changes this
     * spec.
     */
    public Set<String> getCsRestrictionTags() {
        return csRestrictionTags;
    }

    /**
     * Keeps the caller's set by reference rather than copying it, so later edits to that set are
     * seen here.
     */
    public void setCsRestrictionTags(Set<String> csRestrictionTags) {
        this.csRestrictionTags = csRestrictionTags;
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

    /**
     * Stores the caller's set by reference, like setCsRestrictionTags.
     */
    public void setShortcutLocations(Set<InventoryEnums.ShortcutLocations> shortcutLocations) {
        this.shortcutLocations = shortcutLocations;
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

    /**
     * Any Integer is stored. The lower bound of 1 is checked only by validation.
     */
    public void setMaxMultiSessions(Integer maxMultiSessions) {
        this.maxMultiSessions = maxMultiSessions;
    }

    public ApplicationAntiAffinityData getAntiAffinityData() {
        return antiAffinityData;
    }

    /**
     * Stores the caller's object by reference. Edits made to it afterwards are seen by validation
     * and by anyone reading this spec.
     */
    public void setAntiAffinityData(ApplicationAntiAffinityData antiAffinityData) {
        this.antiAffinityData = antiAffinityData;
    }

    public ApplicationSupportedFileTypesData getSupportedFileTypesData() {
        return supportedFileTypesData;
    }

    /**
     * A null argument is stored as is and passes validation on create.
     */
    public void setSupportedFileTypesData(ApplicationSupportedFileTypesData supportedFileTypesData) {
        this.supportedFileTypesData = supportedFileTypesData;
    }

}
