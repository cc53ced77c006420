/*
 * Holds the client's side of a key negotiation request: a Diffie-Hellman public key, a nonce, an
 * identifier and the schemes the client can use. Jackson carries each byte array as Base64 text in
 * JSON, and each field must be non-empty to pass validation.
 */
package com.solbevo.vdi.rest.auth.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.Set;

/**
 * Represents the client key derivation specification.
 * This class contains the necessary information required for a client to initiate key negotiation.
 */
@Schema(description = "Client key derivation spec.")
public class ClientKeyDerivationSpec {

    @Schema(description = "Diffie Hellman public key as Base64 encoded binary data.",
            example = "<public key>",
            required = true)
    @NotEmpty(message = "attr.auth.public_key.empty")
    private byte[] publicKey;

    /**
     * Decoded from Base64 like the public key, and subject to the same non-empty rule.
     */
    @Schema(description = "Nonce as Base64 encoded binary data.",
            example = "DaY+kne1X2B6h8a4gLZu2w==",
            required = true)
    @NotEmpty(message = "attr.auth.nonce.empty")
    private byte[] nonce;

    @Schema(description = "Identifier as Base64 encoded binary data.",
            example = "V2luZG93c0xPQ0FUSU9OSUQ6NTIyNTI0NTM0NTM0NjM0MzQ2MzYzNDYzNjc1MzI0NjUyMzY3NDUyNzY1NDIzNjc1NDY3MjM1NDI0Mw==",
            required = true)
    @NotEmpty(message = "attr.auth.identifier.empty")
    private byte[] identifier;

    @Schema(description = "List of client supported schemes for key derivation.",
            allowableValues = {"SCHEME-AES1", "SCHEME-AES2", "SCHEME-EC-AES1", "SCHEME-EC-AES2"},
            example = "[\"SCHEME-AES2\"]",
            required = true)
    @NotEmpty(message = "attr.auth.encryption_schemes.empty")
    private Set<AuthEnums.EncryptionScheme> supportedSchemes;

    // Getters and setters
    public byte[] getPublicKey() {
        return publicKey;
    }

    /**
     * Stores the caller's array reference as given; no copy is made here.
     */
    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    public byte[] getIdentifier() {
        return identifier;
    }

    public void setIdentifier(byte[] identifier) {
        this.identifier = identifier;
    }

    public Set<AuthEnums.EncryptionScheme> getSupportedSchemes() {
        return supportedSchemes;
    }

    public void setSupportedSchemes(Set<AuthEnums.EncryptionScheme> supportedSchemes) {
        this.supportedSchemes = supportedSchemes;
    }

}
