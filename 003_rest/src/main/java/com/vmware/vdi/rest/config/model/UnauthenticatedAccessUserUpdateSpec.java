/*
 * Holds the client-supplied fields for changing an unauthenticated access user: a free-text
 * description, an optional hybrid logon mode and a password for that mode, each readable and
 * writable through plain accessors.
 */
package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to update unauthenticated access user.")
public class UnauthenticatedAccessUserUpdateSpec {

    @Schema(description = "Description of the unauthenticated access user.",
            example = "example description")
    private String description;

    @Schema(description = "Mode to be used for hybrid logon.\nIf unset, hybrid logon will be disabled.",
            example = "PASSWORD")
    private UnauthenticatedAccessUserEnums.HybridLogonMode hybridLogonMode;

    /**
     * Jackson reads this JSON value into a char array. Nothing in this class checks that it is
     * present when hybridLogonMode is PASSWORD.
     */
    @Schema(description = "Password for the user for hybrid logon.\nThis is required when " +
            "hybrid_logon_mode is set to PASSWORD.",
            example = "password")
    @JsonDeserialize(as = char[].class)
    private char[] hybridLogonPassword;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UnauthenticatedAccessUserEnums.HybridLogonMode getHybridLogonMode() {
        return hybridLogonMode;
    }

    public void setHybridLogonMode(UnauthenticatedAccessUserEnums.HybridLogonMode hybridLogonMode) {
        this.hybridLogonMode = hybridLogonMode;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to it also changes this spec's
     * password.
     */
    public char[] getHybridLogonPassword() {
        return hybridLogonPassword;
    }

    public void setHybridLogonPassword(char[] hybridLogonPassword) {
        this.hybridLogonPassword = hybridLogonPassword;
    }
}
