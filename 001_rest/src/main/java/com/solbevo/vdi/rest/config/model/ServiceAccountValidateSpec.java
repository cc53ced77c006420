/*
 * Request body for checking a domain service account: the account name, an optional password, and
 * a flag that selects group managed service account handling. Only the name carries a validation
 * constraint, and its message is literal text rather than a key.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Specification for validating a service account.")
public class ServiceAccountValidateSpec {

    @Schema(description = "The fully qualified account name including domain. Supported formats: "
            + "DOMAIN\\\\accountName or accountName@DOMAIN.", example = "HORIZONCTE\\\\sqlodbcgmsa")
    @NotBlank(message = "Account name is required.")
    private String accountName;

    /**
     * The getter returns this array itself rather than a copy, and the field may be null or an
     * empty array.
     */
    @Schema(description = "Optional password for credential validation. If omitted or empty for non-gMSA, "
            + "the stored LDAP password is used when available; otherwise only account existence is checked.",
            example = "<password>")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    /**
     * Defaults to false, so a body that omits the flag is treated as a regular account. Being
     * primitive, it can never be null.
     */
    @Schema(description = "Set to true for gMSA (Group Managed Service Account) validation. "
            + "For gMSA accounts, no password is required.", example = "false")
    private boolean gmsa = false;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public boolean isGmsa() {
        return gmsa;
    }

    public void setGmsa(boolean gmsa) {
        this.gmsa = gmsa;
    }
}
