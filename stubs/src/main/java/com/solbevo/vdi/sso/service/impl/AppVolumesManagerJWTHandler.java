/*
 * Stand-in for the host's JWT handler for App Volumes Manager: also gives the certificates of its keys.
 */
package com.solbevo.vdi.sso.service.impl;

import java.security.cert.X509Certificate;
import java.util.List;

public class AppVolumesManagerJWTHandler extends CommonJwtHandler {

    public AppVolumesManagerJWTHandler(String issuer, CommonJwtConfig config) {
        super(issuer, config);
    }

    public List<X509Certificate> getAllCertificates() throws KeyPairNativeStorageException {
        return store().keys().stream().map(KeyPairStore.Key::certificate).toList();
    }
}
