package com.solbevo.vdi.rest.inventory.helper;

/**
 * Interface for operations related to writing persistent disks.
 *
 * @param <C> The type of the create specification object.
 * @param <U> The type of the update specification object.
 * @param <I> The type of the information object.
 */
public interface PersistentDiskWriteOperation<C, U, I> {

    /**
     * Creates a disk from the spec and returns the new disk's id.
     */
    String createPersistentDisk(C spec);

    /**
     * Applies updateSpec to the disk identified by diskId. The info argument carries the disk's
     * current state.
     */
    void updatePersistentDisk(String diskId, U updateSpec, I info);
}
