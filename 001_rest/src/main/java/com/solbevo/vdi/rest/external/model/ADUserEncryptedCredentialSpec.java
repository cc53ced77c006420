/*
 * Request body for checking an AD user's credentials, with the password sent encrypted rather than
 * in clear. It mirrors ADUserChangePasswordSpec but carries one password. keyId picks the cluster
 * SSO keypair, that keypair opens protectedPasswordKey, and the opened key decrypts
 * encryptedPassword. Only blankness is validated; whether the values decrypt is not checked here.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/**
 * Specification for validating AD user's encrypted credentials.
 *
 */
@Schema(description = "Specification for validating AD user's encrypted credentials.")
public class ADUserEncryptedCredentialSpec {

    /**
     * Unconstrained, so it may be null; a username given as a UPN carries its own domain.
     */
    @Schema(description = "The domain of user. Note that domain is optional if UPN is supplied.", example = "example.com", required = false)
    private String domain;

    @Schema(description = "The username or UPN.", example = "testuser or testuser@example.com", required = true)
    @NotBlank(message = "attr.external.ad-user-or-group.username.blank")
    private String username;

    @Schema(description = "Encrypted password for the user.", example = "9QPivmElbkQCXKIx9/F/zRa7DcSQ3aKnyKg/aj6vcs8=", required = true)
    @NotBlank(message = "attr.external.ad-user-or-group.encrypted_password.blank")
    private String encryptedPassword;

    @Schema(description = "Decryption key for the password. This key is itself encrypted with cluster's SSO keypair.", example = "Qvvtgzs3aMnyaibxawugi/rJOlcnjCQGZDhuQAiAncqzrW6taP2P7aI1OLGIKOcKA5g+GK", required = true)
    @NotBlank(message = "attr.external.ad-user-or-group.protected_password_key.blank")
    private String protectedPasswordKey;

    /**
     * This id and protectedPasswordKey belong together, because a key encrypted under one keypair
     * can't be opened with another.
     */
    @Schema(description = "The keyId of the cluster's SSO KeyPair used to encrypt the protectedPasswordKey.", example = "ut7gHu2RiydQBVzJ4jlghyqH6ti=", required = true)
    @NotBlank(message = "attr.external.ad-user-or-group.key_id.blank")
    private String keyId;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    public String getProtectedPasswordKey() {
        return protectedPasswordKey;
    }

    public void setProtectedPasswordKey(String protectedPasswordKey) {
        this.protectedPasswordKey = protectedPasswordKey;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
