/*
 * Carries a login request body of user name, password and domain. Bean Validation checks each
 * field and reports message keys rather than literal text.
 */
package com.solbevo.vdi.rest.auth.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

/**
 * The AuthLogin class represents the login request for a user.
 */
@Schema(description = "Login Request")
public class AuthLogin {

    @Schema(description = "User Name", example = "Administrator", required = true)
    @NotBlank(message = "attr.auth.username.blank")
    private String username;

    @Schema(description = "User password", example = "<password>", required = true)
    @NotEmpty(message = "attr.auth.password.empty")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    @Schema(description = "Domain", example = "AD-TEST-DOMAIN", required = true)
    @NotBlank(message = "attr.auth.domain.blank")
    private String domain;

    public AuthLogin() {}

    public AuthLogin(String username, char[] password, String domain) {
        this.username = username;
        this.password = password;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public char[] getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Only nulls the field, so getPassword returns null afterwards.
     */
    public void clearPassword() {
        this.password = null;
    }

}
