/*
 * Carries the fields of a request that updates a UEM server entry: a label, URL, account name,
 * optional password and organization name. Bean Validation rejects a blank label, url, username or
 * orgName and reports the message code given on that field. The password has no constraint, so it
 * may be null or empty. Fields are read and written only through plain getters and setters, with
 * no copying or checks.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.Schema.RequiredMode;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information about UEM Server Configuration.")
public class UEMServerUpdateSpec {
    @Schema(
            description = "The name of this UEM Server.",
            requiredMode = RequiredMode.REQUIRED,
            example = "UEM Server 1")
    @NotBlank(message = "attr.config.label.blank")
    private String   label;

    @Schema(
            description = "UEM server URL.",
            requiredMode = RequiredMode.REQUIRED,
            example = "https://example.com")
    @NotBlank(message = "attr.config.url.blank")
    private String   url;

    @Schema(
            description = "User name of the account to be used for enrolment process.",
            requiredMode = RequiredMode.REQUIRED,
            example = "administrator")
    @NotBlank(message = "attr.config.username.blank")
    private String   username;

    /**
     * Held as a char array with no constraint. The getter returns, and the setter stores, the same
     * array reference, so a caller that zero-fills the array after use also clears the value held
     * here.
     */
    @Schema(
            description = "Password of the account to be used for enrolment process.",
            requiredMode = RequiredMode.NOT_REQUIRED,
            example = "<password>")
    private char[]   password;

    @Schema(
            description = "Organization name to be used for enrolment process.",
            requiredMode = RequiredMode.REQUIRED,
            example = "Example Organization")
    @NotBlank(message = "attr.config.org_name.blank")
    private String   orgName;

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(final char[] password) {
        this.password = password;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(final String orgName) {
        this.orgName = orgName;
    }
}
