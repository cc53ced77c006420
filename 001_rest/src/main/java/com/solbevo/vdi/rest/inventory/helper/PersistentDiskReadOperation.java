package com.solbevo.vdi.rest.inventory.helper;

import java.util.List;

/**
 * Interface for operations related to reading persistent disks.
 *
 * @param <I> The type of the information object for the persistent disk.
 */
public interface PersistentDiskReadOperation<I> {

    /**
     * Lists the persistent disks visible through this operation.
     */
    List<I> listPersistentDisks();

    /**
     * Looks up a single persistent disk by its id.
     */
    I getPersistentDisk(String diskId);
}
