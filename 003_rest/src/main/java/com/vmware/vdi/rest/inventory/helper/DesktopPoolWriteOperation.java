package com.vmware.vdi.rest.inventory.helper;

/**
 * Interface for interactions with the backend to perform desktop pool write operations.
 * @param <C> The desktop pool configuration spec class to be used when creating desktop pool.
 * @param <U> The desktop pool update spec class to be used when updating desktop pool.
 * @param <I> The desktop pool info class to be used when updating desktop pool.
 * @param <T> The desktop pool manged desktop cloud states to be used to update cloud states.
 */
public interface DesktopPoolWriteOperation<C, U, I, T> {
    /**
     * Triggers creation of a desktop pool.
     * @param createSpec Specification to be used for creation.
     * @return ID of the newly created desktop pool.
     */
    String createDesktopPool(C createSpec);

    /**
     * Triggers modification of the desktop pool.
     * @param poolId Id of the desktop pool to be edited.
     * @param updateSpec Specification to be used for updating the desktop pool.
     * @param info Data model representing the final desired state of the pool. Used to validate the setting subfields.
     */
    void updateDesktopPool(String poolId, U updateSpec, I info);

    /**
     * Triggers updating of the desktop pool managed desktop cloud states.
     * @param poolId Id of the desktop pool to be edited.
     * @param cloudStates Managed desktop cloud states to be used to update cloud states.
     * @param info Data model representing the final desired state of the pool. Used to validate the setting subfields.
     */
    void updateDesktopPoolCloudStates(String poolId, T cloudStates, I info);
}
