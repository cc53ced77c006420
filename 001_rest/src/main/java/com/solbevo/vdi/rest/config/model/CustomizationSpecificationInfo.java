/*
 * Describes a stored customization specification when it is returned to a client: its id, name,
 * owner details, auto-logon settings, commands, time zone and usage count. No validation
 * annotations are present and no password field exists, so the local admin password is never part
 * of this model.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information about Customization Specification.")
public class CustomizationSpecificationInfo {

    /**
     * The id appears only here and not in the create or update specs, so clients learn it only
     * from this response.
     */
    @Schema(description = "Id of the Customization Specification Spec.", example = "6862f0b5-cf51-492a-a9a8-554222c0e5ee")
    private String id;

    @Schema(description = "Name of the Customization Specification Spec.", example = "Prism Prod SpecName")
    private String name;

    @Schema(description = "Description of the Customization Specification Spec.", example = "Prism Spec")
    private String description;

    @Schema(description = "Owner name of the Customization Specification Spec.", example = "Examplesoft")
    private String ownerName;

    @Schema(description = "Owner org of the Customization Specification Spec.", example = "Examplesoft LLC")
    private String ownerOrg;

    /**
     * The type is boxed and has no initializer, so unlike the create and update specs it stays
     * null unless set, and the JSON then shows null.
     */
    @Schema(description = "Indicates whether the autoLogo is enabled or not.", example = "true")
    private Boolean autoLogon;

    @Schema(description = "Number of auto logon attempts.", example = "1")
    private Integer autoLogonAttempts;

    /**
     * Holds the same list reference that is passed to the setter, with no copy made.
     */
    @Schema(description = "Commands to run the first time a user logs on.", example = "C:/setup.ps1")
    private List<String> commands;

    /**
     * The count is set by whoever builds this object and no bound is enforced. It stays null until
     * it is set.
     */
    @Schema(description = "Usage count of the Customization Specification.", example = "3")
    private Integer customSpecUsageCount;

    /**
     * The text is passed through unchanged, so the value comes back in whatever naming style was
     * stored.
     */
    @Schema(description = "Indicates the timezone of the Customization Specification Spec.", example = "Africa/Kigali")
    private String timeZone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerOrg() {
        return ownerOrg;
    }

    public void setOwnerOrg(String ownerOrg) {
        this.ownerOrg = ownerOrg;
    }

    public Boolean getAutoLogon() {
        return autoLogon;
    }

    public void setAutoLogon(Boolean autoLogon) {
        this.autoLogon = autoLogon;
    }

    public Integer getAutoLogonAttempts() {
        return autoLogonAttempts;
    }

    public void setAutoLogonAttempts(Integer autoLogonAttempts) {
        this.autoLogonAttempts = autoLogonAttempts;
    }

    public List<String> getCommands() {
        return commands;
    }

    public void setCommands(List<String> commands) {
        this.commands = commands;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getCustomSpecUsageCount() {
        return customSpecUsageCount;
    }

    public void setCustomSpecUsageCount(Integer customSpecUsageCount) {
        this.customSpecUsageCount = customSpecUsageCount;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
