/*
 * Write contract for SAML authenticators, generic over the create spec, update spec and current
 * info types.
 */
package com.solbevo.vdi.rest.config.helper;

public interface SAMLAuthenticatorWriteOperation<C, U, I> {

    String createSAMLAuthenticator(C createSpec);

    void updateSAMLAuthenticator(String id, U updateSpec, I info);

    void deleteSAMLAuthenticator(String id, I info);
}
