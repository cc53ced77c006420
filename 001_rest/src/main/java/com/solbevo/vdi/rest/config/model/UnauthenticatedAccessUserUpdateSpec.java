/*
 * Holds the body of a request that changes an existing unauthenticated access user: its
 * description, hybrid logon mode and password. It has no userId or alias and no validation
 * constraints, so an empty body is accepted with all three fields null. The password is stored as
 * the char array given, and its accessors share that reference.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to update unauthenticated access user.")
public class UnauthenticatedAccessUserUpdateSpec {
    @Schema(
            description = "Description of the unauthenticated access user.",
            example = "example description")
    private String                           description;

    /**
     * Nullable, and distinct from the explicit DISABLED constant, so the caller receives null and
     * DISABLED as different inputs.
     */
    @Schema(
            description = "Mode to be used for hybrid logon.\n"
                    + "If unset, hybrid logon will be disabled.",
            example = "PASSWORD")
    private UnauthenticatedAccessUserEnums.HybridLogonMode hybridLogonMode;

    /**
     * Deserialised as a char array. The getter and setter share the same array reference with the
     * caller, so wiping it after use also wipes the stored copy.
     */
    @Schema(
            description = "Password for the user for hybrid logon.\n"
                    + "This is required when hybrid_logon_mode is set to PASSWORD.",
            example = "password")
    @JsonDeserialize(as = char[].class)
    private char[]                           hybridLogonPassword;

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
