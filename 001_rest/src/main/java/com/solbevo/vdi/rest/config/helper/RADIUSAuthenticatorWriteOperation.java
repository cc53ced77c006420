package com.solbevo.vdi.rest.config.helper;

/**
 * Write contract for RADIUS authenticators; the update receives the existing info so that
 * implementations can compare it with the old state.
 */
public interface RADIUSAuthenticatorWriteOperation<C, U, I> {

    /**
     * Create a RADIUS  Authenticator.
     * @param createSpec create spec.
     * @return String Authenticator id.
     */
    String createRADIUSAuthenticator(C createSpec);

    /**
     * Update a RADIUS Authenticator.
     * @param id Authenticator id.
     * @param updateSpec update spec.
     * @param info existing Authenticator info.
     */
    void updateRADIUSAuthenticator(String id, U updateSpec, I info);

    /**
     * Delete a RADIUS Authenticator.
     * @param id Authenticator id.
     */
    void deleteRADIUSAuthenticator(String id);

}
