package com.solbevo.vdi.rest.config.helper;

import java.util.List;

/**
 * Read contract for SAML authenticators; T is the version-specific info model.
 */
public interface SAMLAuthenticatorReadOperation<T> {

    /**
     * List all SAML Authenticators of VDI.
     * @return List of SAML Authenticators.
     */
    List<T> listSAMLAuthenticators();

    /**
     * Get a SAML Authenticator.
     * @param id SAML Authenticator id.
     * @return SAMLAuthenticatorInfo object.
     */
    T getSAMLAuthenticator(String id);

}
