/*
 * Holds the body of a request that sets up unauthenticated access for one user, named by SID, with
 * an optional alias, description, hybrid logon mode and password. Only userId carries a
 * constraint. Any pairing of mode and password passes validation at this level, including a null
 * mode with a password. The password is kept as a char array whose reference is shared through its
 * accessors.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information required to create unauthenticated access user.")
public class UnauthenticatedAccessUserCreateSpec {
    @Schema(
            description = "SID of the user for whom unauthenticated access is to be configured.",
            example = "S-1-5-21-1111111111-2222222222-3333333333-500",
            required = true)
    @NotBlank(message = "attr.config.user_id.blank")
    private String                           userId;

    /**
     * Optional and stored as given; nothing here substitutes a login name when it is null.
     */
    @Schema(
            description = "Alias to be used for login from client.\n"
                    + "If unset, AD login name of the user would be used.",
            example = "unauthenticated-user")
    private String                           aliasName;

    @Schema(
            description = "Description of the unauthenticated access user.",
            example = "example description")
    private String                           description;

    /**
     * Nullable, and HybridLogonMode also has an explicit DISABLED constant, so null and DISABLED
     * reach the caller as two distinct inputs.
     */
    @Schema(
            description = "Mode to be used for hybrid logon.\n"
                    + "If unset, hybrid logon will be disabled.",
            example = "PASSWORD")
    private UnauthenticatedAccessUserEnums.HybridLogonMode hybridLogonMode;

    @Schema(
            description = "Password for the user for hybrid logon.\nThis is required when hybrid_logon_mode is set to PASSWORD.",
            example = "password")
    @JsonDeserialize(as = char[].class)
    private char[]                           hybridLogonPassword;

    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(final String aliasName) {
        this.aliasName = aliasName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public UnauthenticatedAccessUserEnums.HybridLogonMode getHybridLogonMode() {
        return hybridLogonMode;
    }

    public void setHybridLogonMode(final UnauthenticatedAccessUserEnums.HybridLogonMode hybridLogonMode) {
        this.hybridLogonMode = hybridLogonMode;
    }

    public char[] getHybridLogonPassword() {
        return hybridLogonPassword;
    }

    public void setHybridLogonPassword(final char[] hybridLogonPassword) {
        this.hybridLogonPassword = hybridLogonPassword;
    }
}
