/*
 * Holds the request body for updating an existing customization specification. It has the same
 * fields, defaults and constraints as the create spec except for the name, so an update request
 * has no field for renaming. Jackson fills the properties present in the JSON, and Bean Validation
 * checks the annotations afterward.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

@Schema(description = "Information required to update Customization Specification.")
public class CustomizationSpecificationUpdateSpec {

    @Schema(description = "Description of the Customization Specification Spec.", example = "Prism Spec")
    private String description;

    @Schema(description = "Owner name of the Customization Specification Spec.", example = "Examplesoft")
    @NotNull(message = "attr.customization-specification-spec.owner_name.null")
    private String ownerName;

    @Schema(description = "Owner org of the Customization Specification Spec.", example = "Examplesoft LLC")
    @NotNull(message = "attr.customization-specification-spec.owner_org.null")
    private String ownerOrg;

    @Schema(description = "Local admin's password of the Customization Specification Spec.", example = "<password>")
    @NotEmpty(message = "attr.config.password.empty")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    @Schema(description = "Indicates whether the autoLogon is enabled or not.", example = "true")
    @NotNull(message = "attr.customization-specification-spec.auto_logon.null")
    private Boolean autoLogon = false;

    /**
     * The range is inclusive from 0 to 500. When the key is absent the value becomes 0, so an
     * update that leaves it out resets the attempts to the default.
     */
    @Schema(description = "Number of auto logon attempts.", example = "1", defaultValue = "0")
    @NotNull(message = "attr.customization-specification-spec.config.auto_logon_attempts.null")
    @Min(value = 0, message = "attr.customization-specification-spec.config.auto_logon_attempts.min.error")
    @Max(value = 500, message = "attr.customization-specification-spec.config.auto_logon_attempts.max.error")
    private Integer autoLogonAttempts = 0;

    /**
     * No constraint applies here. An absent key leaves the value null, which is different from an
     * empty list.
     */
    @Schema(description = "Commands to run the first time a user logs on.", example = "[\"C:\\\\setup.ps1\"]")
    private List<String> commands;

    /**
     * Only blankness is checked here, so the name is not checked against any list of time zones.
     */
    @Schema(description = "Indicates the timezone of the Customization Specification Spec.", example = "Pacific Standard Time")
    @NotBlank(message = "config.customization-specification.timezone.blank.error")
    private String timeZone;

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

    /**
     * Returns the stored array reference, not a copy.
     */
    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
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

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
