/*
 * Declares the JWT authenticator write contract: create returns a String, update and delete
 * receive the current info, and updatePublicKeys returns PublicKeyInfo.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.rest.config.model.JWTAuthenticatorRefreshKeysSpec;
import com.solbevo.vdi.rest.config.model.PublicKeyInfo;

public interface JWTAuthenticatorWriteOperation<C, U, I> {
    String createJWTAuthenticator(C id);
    void updateJWTAuthenticator(String id, U createSpec,  I info);
    PublicKeyInfo updatePublicKeys(JWTAuthenticatorRefreshKeysSpec refreshKey);
    void deleteJWTAuthenticator(String id, I info);
}
