package com.solbevo.vdi.rest.config.helper;

import java.util.List;

/**
 * Provides functionality for listing {@link SecondaryCredentialInfo}.
 * 
 * @param <T> The {@link SecondaryCredentialInfo} view to return.
 *
 */
public interface SecondaryCredentialReadOperation<T> {

    /**
     * Filter by domain.
     * 
     * @param domain The domain.
     * @return The list of entities for the domain.
     */
    List<T> listSecondaryCredentials(String domain);

    /**
     * Get by ID.
     * 
     * @param id The id.
     * @return The secondary credential entity.
     */
    T getSecondaryCredential(String id);

}
