/*
 * Holds the server's reply to a key negotiation: its public key, a proof, its identifier, the
 * scheme it chose, and a client reference id. Per the schema, the client passes that id as a query
 * parameter to the login call so that encrypted sensitive fields can be decrypted. Byte arrays
 * travel as Base64 text.
 */
package com.solbevo.vdi.rest.auth.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Server key derivation information.")
public class ServerKeyDerivationInfo {

    @Schema(description = "Diffie Hellman public key as Base64 encoded binary data.",
            example = "<public key>")
    private byte[] publicKey;

    @Schema(description = "Proof as Base64 encoded binary data.",
            example = "qck2eXsbiOpFJMGKEBzyPTidLwwCzsG8PgvyncQpeZU=")
    private byte[] proof;

    @Schema(description = "Identifier as Base64 encoded binary data.",
            example = "QnJva2Vy")
    private byte[] identifier;

    @Schema(description = "Selected scheme for key derivation.",
            allowableValues = {"SCHEME-AES1", "SCHEME-AES2", "SCHEME-EC-AES1", "SCHEME-EC-AES2"},
            type = "string",
            example = "SCHEME-AES2")
    private AuthEnums.EncryptionScheme scheme;

    /**
     * A plain String, unlike the binary fields, so it is sent as is without Base64 encoding.
     */
    @Schema(description = "Client reference identifier which is required to be passed as query param to login api, "
            + "to enable decryption of encrypted sensitive information.",
            example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String clientReferenceId;

    // Getters and setters
    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] getProof() {
        return proof;
    }

    public void setProof(byte[] proof) {
        this.proof = proof;
    }

    public byte[] getIdentifier() {
        return identifier;
    }

    public void setIdentifier(byte[] identifier) {
        this.identifier = identifier;
    }

    public AuthEnums.EncryptionScheme getScheme() {
        return scheme;
    }

    /**
     * Accepts null, in which case no scheme is recorded.
     */
    public void setScheme(AuthEnums.EncryptionScheme scheme) {
        this.scheme = scheme;
    }

    public String getClientReferenceId() {
        return clientReferenceId;
    }

    public void setClientReferenceId(String clientReferenceId) {
        this.clientReferenceId = clientReferenceId;
    }

}
