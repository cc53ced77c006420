/*
 * Carries one public key as three strings, its PEM text, its identifier and free-form metadata,
 * with Schema annotations describing each for the API document.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about JWT authenticator.")
public class PublicKeyInfo {
    /**
     * Holds the PEM text as one string; the key is neither parsed nor validated here.
     */
    @Schema(description = "The public key in PEM format.",
            example = "<publicKey>")
    private String publicKey;

    @Schema(description = "The unique identifier for the public key.",
            example = "e5ab8524-433c-4a6f-8fe8-4ab352ddaf56")
    private String keyId;

    @Schema(description = "Metadata associated with the public key.",
            example = "some-metadata")
    private String metadata;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    /**
     * These one-line accessors behave the same as the multi-line ones above, with no copying or
     * checks.
     */
    public String getMetadata() { return metadata; }

    public void setMetadata(String metadata) { this.metadata = metadata; }
}
