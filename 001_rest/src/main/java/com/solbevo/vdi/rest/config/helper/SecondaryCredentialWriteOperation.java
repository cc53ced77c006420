package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.rest.config.model.SecondaryCredentialUpdateSpec;

/**
 * Provides operations for creating, updating and deleting Secondary
 * Credentials.
 * 
 * @param <C> The create specification.
 *
 */
public interface SecondaryCredentialWriteOperation<C> {

    /**
     * Creates a secondary credential.
     * 
     * @param createSpec The create specification.
     * @return The ID of the created secondary credential.
     */
    String createSecondaryCredential(C createSpec);

    /**
     * Deletes a secondary credential.
     * 
     * @param id The secondary credential ID.
     */
    void deleteSecondaryCredential(String id);

    /**
     * Updates a secondary credential.
     * 
     * @param id         The secondary credential ID.
     * @param updateSpec The update specification.
     */
    void updateSecondaryCredential(String id, SecondaryCredentialUpdateSpec updateSpec);
}
