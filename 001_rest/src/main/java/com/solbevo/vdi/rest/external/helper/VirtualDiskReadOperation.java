package com.solbevo.vdi.rest.external.helper;

import java.util.List;

/**
 * Reads the virtual disk files of a datastore that can become persistent disks.
 */
public interface VirtualDiskReadOperation<T> {

    /**
     * Disks are listed per datastore within one vCenter, so both IDs are needed.
     */
    List<T> listVirtualDisks(String vcenterId, String datastoreId, boolean populateAllDisks);

    T getVirtualDiskInfo(String virtualDiskId, String vcId, String datastoreId);
}
