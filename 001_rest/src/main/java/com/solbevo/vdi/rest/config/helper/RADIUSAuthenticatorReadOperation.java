package com.solbevo.vdi.rest.config.helper;

import java.util.List;

/**
 * Read contract for RADIUS authenticators; T is the version-specific info model.
 */
public interface RADIUSAuthenticatorReadOperation<T> {

    /**
     * List all RADIUS Authenticators of VDI.
     * @return List of RADIUS Authenticators.
     */
    List<T> listRADIUSAuthenticators();

    /**
     * Get a RADIUS Authenticator.
     * @param id RADIUS Authenticator's id.
     * @return RADIUSAuthenticatorInfo object.
     */
    T getRADIUSAuthenticator(String id);

}
