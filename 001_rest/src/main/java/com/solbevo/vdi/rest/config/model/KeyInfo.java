/*
 * Pairs a public key in PEM text with its key ID.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Public key information.
 */
@Schema(description = "Public key information.")
public class KeyInfo {

    @Schema(description = "The public key in PEM format.", example = "-----BEGIN PUBLIC KEY-----...")
    private String key;

    /**
     * Held as a String, and the schema example shows UUID form.
     */
    @Schema(description = "Unique ID of the key.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String keyId;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
