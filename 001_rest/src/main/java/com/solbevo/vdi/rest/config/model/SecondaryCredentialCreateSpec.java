/*
 * Carries the fields a client sends to create a secondary credential. Bean Validation constraints
 * reject a missing or blank owner, domain or username, and a missing or empty password. Schema
 * annotations supply the descriptions and examples for the API documentation.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

@Schema(description = "Information required to create secondary credentials.")
public class SecondaryCredentialCreateSpec {
    @Schema(description = "The user sid of the owner of the secondary credential.", required = true, example = "S-1-5-21-1111111111-2222222222-3333333333-500")
    @NotBlank(message = "attr.config.owner_id.blank")
    private String ownerId;
    @Schema(description = "DNS name of one way or two way trusted domain.", required = true, example = "AD-TEST-DOMAIN")
    @NotBlank(message = "attr.config.domain.blank")
    private String domain;
    @Schema(description = "Username for secondary credentials account of the one way or two way trusted domain.", required = true, example = "administrator")
    @NotBlank(message = "attr.config.username.blank")
    private String username;
    @Schema(description = "Password for secondary credentials account of the one way or two way trusted domain.", required = true, example = "<password>")
    @NotEmpty(message = "attr.config.password.empty")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that clears or edits it also
     * changes this object's password.
     */
    public char[] getPassword() {
        return password;
    }

    /**
     * Keeps the caller's array reference as is, so later changes to that array show through
     * getPassword.
     */
    public void setPassword(char[] password) {
        this.password = password;
    }
}
