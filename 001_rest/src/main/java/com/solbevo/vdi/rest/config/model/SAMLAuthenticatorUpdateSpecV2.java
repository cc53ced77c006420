package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * SAML Authenticator Update spec.
 */
@Schema(description = "Information required to update SAML authenticator.")
public class SAMLAuthenticatorUpdateSpecV2 extends SAMLAuthenticatorUpdateSpec {
    /**
     * Boxed Boolean so that an omitted value stays null and NotNull rejects it, forcing clients to
     * send the flag on update.
     */
    @Schema(description = "enforcing the Encrypted Assertion coming from the Identity Provider.",
        requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "attr.config.saml-authenticator.require_encrypted_assertions.null")
    private Boolean requireEncryptedAssertions;

    /**
     * Instantiates a new Update spec V2.
     */
    public SAMLAuthenticatorUpdateSpecV2() {
        super();
    }

    /**
     * Checks if is require encrypted assertions.
     *
     * @return true, if is require encrypted assertions
     */
    public Boolean isRequireEncryptedAssertions() {
        return requireEncryptedAssertions;
    }

    /**
     * Sets the require encrypted assertions.
     *
     * @param requireEncryptedAssertions the new require encrypted assertions
     */
    public void setRequireEncryptedAssertions(Boolean requireEncryptedAssertions) {
        this.requireEncryptedAssertions = requireEncryptedAssertions;
    }
}
