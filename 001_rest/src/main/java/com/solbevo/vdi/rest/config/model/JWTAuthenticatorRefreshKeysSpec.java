/*
 * Request body for replacing the public keys of a JWT authenticator, identified by its issuer. The
 * issuer is validated; the key set is not.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.util.Set;

@Schema(description = "Information required to update a JWT authenticator.")
public class JWTAuthenticatorRefreshKeysSpec {

    /**
     * Text matched against the token's "iss" claim.
     */
    @Schema(description = "The issuer of this JWT authenticator. " +
            "The configured value is matched against the \"iss\" claim of the JWT.", requiredMode = Schema.RequiredMode.REQUIRED, example = "portal")
    @NotBlank(message = "attr.config.jwt-authenticator.issuer.blank.error")
    @Size(max = 256, message = "attr.config.jwt-authenticator.issuer.max.error")
    private String issuer;

    /**
     * Each element is one JSON-encoded key object, as in the example with kid, kty, n and e.
     * Because it is a Set, exact duplicate strings collapse to one. No constraint is applied, so
     * null or an empty set passes validation.
     */
    @Schema(description = "The publicKeys for this JWT authenticator.", example = "[\"{\\\"kid\\\":\\\"keyId\\\",\\\"kty\\\":\\\"RSA\\\",\\\"n\\\":\\\"modulus\\\",\\\"e\\\":\\\"exponent\\\"}\"]")
    private Set<String> publicKeys;

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public Set<String> getPublicKeys() {
        return publicKeys;
    }

    public void setPublicKeys(Set<String> publicKeys) {
        this.publicKeys = publicKeys;
    }

}
