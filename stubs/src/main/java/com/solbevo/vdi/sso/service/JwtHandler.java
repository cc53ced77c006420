/*
 * Stand-in for the host's JWT handler: issues signed tokens and checks them.
 */
package com.solbevo.vdi.sso.service;

import com.solbevo.vdi.sso.service.impl.KeyPairNativeStorageException;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

public interface JwtHandler {

    String generateToken(Map<String, Object> claims, int validityInMin) throws Exception;

    /** The claims of a token whose signature and times are valid; io.jsonwebtoken's exceptions otherwise. */
    Map<String, Object> parseAndValidateToken(String token);

    /** The certificates of the keys that sign and check the tokens. */
    List<X509Certificate> getAllCertificates() throws KeyPairNativeStorageException;
}
