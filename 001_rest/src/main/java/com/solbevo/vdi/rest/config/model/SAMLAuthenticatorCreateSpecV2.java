package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Adds the encrypted-assertion flag on top of the base create request.
 */
public class SAMLAuthenticatorCreateSpecV2 extends SAMLAuthenticatorCreateSpec {
    /**
     * Primitive boolean, so an omitted value becomes false and cannot be distinguished from an
     * explicit false.
     */
    @Schema(description =
        "enforcing the Encrypted Assertion coming from the Identity Provider. It is false by"
            + " default.", example = "false")
    private boolean requireEncryptedAssertions;

    /**
     * Instantiates a new saml authenticator create spec v2.
     */
    public SAMLAuthenticatorCreateSpecV2() {
        super();
    }

    /**
     * Checks if is require encrypted assertions.
     *
     * @return true, if is require encrypted assertions
     */
    public boolean isRequireEncryptedAssertions() {
        return requireEncryptedAssertions;
    }

    /**
     * Sets the require encrypted assertions.
     *
     * @param requireEncryptedAssertions the new require encrypted assertions
     */
    public void setRequireEncryptedAssertions(boolean requireEncryptedAssertions) {
        this.requireEncryptedAssertions = requireEncryptedAssertions;
    }
}
