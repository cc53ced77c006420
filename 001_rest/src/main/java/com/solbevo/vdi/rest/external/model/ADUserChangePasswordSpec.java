/*
 * Request body for changing an AD user's password, with both passwords sent encrypted. The field
 * descriptions show how they fit together: keyId names the cluster SSO keypair that opens
 * protectedPasswordKey. That single key then decrypts both the old and the new password, so both
 * must be encrypted with it. Validation here only checks that the five required strings are not
 * blank; it does not check their encoding.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/**
 * Specification for changing AD user's password.
 *
 */
@Schema(description = "Specification for changing AD user's password.")
public class ADUserChangePasswordSpec {

    @Schema(description = "The domain of user. Note that domain is optional if UPN is supplied.", example = "example.com", required = false)
    private String domain;

    @Schema(description = "The username or UPN.", example = "testuser or testuser@example.com", required = true)
    @NotBlank(message = "attr.external.ad-user-or-group.username.blank")
    private String username;

    @Schema(description = "Old password for the user in encrypted format.", example = "9QPivmElbkQCXKIx9/F/zRa7DcSQ3aKnyKg/aj6vcs8=", required = true)
    @NotBlank(message = "attr.external.ad-user-or-group.old_encrypted_password.blank")
    private String oldEncryptedPassword;

    @Schema(description = "New password for the user in encrypted format.", example = "4TRaqgwbsxoSSKCz6/OO/eEui3uKM5nNljKs/ei7l1c2=", required = true)
    @NotBlank(message = "attr.external.ad-user-or-group.new_encrypted_password.blank")
    private String newEncryptedPassword;

    /**
     * Holds the password key in encrypted form, not the key itself. It can only be used with the
     * keypair that keyId selects.
     */
    @Schema(description = "Decryption key for the password. This key is itself encrypted with cluster's SSO keypair.", example = "Qvvmlzt1nDinwzmkrnvpf/kMZeqzsMZGVCboNOnVkfwjvR4qdK6F1aC2RAMTEMrIE9f+NBALxT", required = true)
    @NotBlank(message = "attr.external.ad-user-or-group.protected_password_key.blank")
    private String protectedPasswordKey;

    @Schema(description = "The keyId of the cluster's SSO KeyPair used to encrypt the password key.", example = "ut7gHu2RiydQBVzJ4jlghyqH6ti=", required = true)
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

    public String getOldEncryptedPassword() {
        return oldEncryptedPassword;
    }

    public void setOldEncryptedPassword(String oldEncryptedPassword) {
        this.oldEncryptedPassword = oldEncryptedPassword;
    }

    public String getNewEncryptedPassword() {
        return newEncryptedPassword;
    }

    public void setNewEncryptedPassword(String newEncryptedPassword) {
        this.newEncryptedPassword = newEncryptedPassword;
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
