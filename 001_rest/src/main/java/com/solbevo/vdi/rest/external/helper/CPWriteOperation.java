package com.solbevo.vdi.rest.external.helper;

/**
 * Create, update and delete for capacity providers, with T as the request model.
 */
public interface CPWriteOperation<T> {

    /**
     * Add a new Capacity Provider
     */
    String addCapacityProvider(T info);

    /**
     * Update an existing Capacity Provider
     */
    void updateCapacityProvider(String id, T updateInfo);

    /**
     * Remove a Capacity Provider
     */
    void removeCapacityProvider(String id);
}
