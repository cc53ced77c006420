/*
 * Request body for username, password and domain login, with bean-validation rules and Swagger
 * schema metadata on each field.
 */
package com.vmware.vdi.rest.auth.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

@Schema(description = "Login Request")
public class AuthLogin {

    @Schema(
        description = "User Name", example = "Administrator", required = true)
    @NotBlank(message = "attr.auth.username.blank")
    private String username;

    /**
     * The password is kept as a char[] rather than a String so that it can be
     * released when no longer needed.
     */
    @Schema(
        description = "User password", example = "<password>", required = true)
    @NotEmpty(message = "attr.auth.password.empty")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    @Schema(
        description = "Domain", example = "AD-TEST-DOMAIN", required = true)
    @NotBlank(message = "attr.auth.domain.blank")
    private String domain;

    public AuthLogin() {

    }

    /**
     * Keeps the caller's array itself, so later changes to that array are seen through
     * getPassword.
     */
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
     * drop the reference to the password
     */
    public void clearPassword() {
        // Afterwards getPassword returns null; the characters in the array are not overwritten
        // here.
        this.password = null;
    }
}
