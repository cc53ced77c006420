/*
 * Response model that reports the requireEncryptedAssertions flag alongside every field inherited
 * from the base info model. Like that base model, it declares no validation constraints.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about SAML Authenticator.")
public class SAMLAuthenticatorInfoV2 extends SAMLAuthenticatorInfo {
    /**
     * This is a primitive flag, so a newly built instance reports false until the setter is
     * called.
     */
    @Schema(description = "enforcing the Encrypted Assertion coming from the Identity Provider")
    private boolean requireEncryptedAssertions;

    /**
     * Instantiates a new SAMl authenicator info V2.
     */
    public SAMLAuthenticatorInfoV2() {
    }

    /**
     * @return the requireEncryptedAssertions
     */
    public boolean isRequireEncryptedAssertions() {
        return requireEncryptedAssertions;
    }

    /**
     * @param requireEncryptedAssertions the requireEncryptedAssertions to set
     */
    public void setRequireEncryptedAssertions(boolean requireEncryptedAssertions) {
        this.requireEncryptedAssertions = requireEncryptedAssertions;
    }
}
