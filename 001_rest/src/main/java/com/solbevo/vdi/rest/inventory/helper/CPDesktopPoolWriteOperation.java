package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCloudStatesUpdateSpecV2;

public interface CPDesktopPoolWriteOperation <C, U, I>{
    /**
     * Returns the id of the new pool.
     */
    public String createDesktopPool(C createSpec);

    /**
     * Updates the properties of an existing CP Desktop Pool.
     *
     * @param id The ID of the Desktop Pool to update.
     * @param updateSpec The update spec specifying the properties to update.
     * @param info The info object for the Desktop Pool that is being updated.
     */
    public void updateDesktopPool(String id, U updateSpec, I info);

    /**
     * Applies the cloud-managed and cloud-assigned state changes in the spec to pool id, using
     * info as its present state.
     */
    public void updateDesktopPoolCloudStates(String id, CPDesktopPoolCloudStatesUpdateSpecV2 spec, I info);
}
