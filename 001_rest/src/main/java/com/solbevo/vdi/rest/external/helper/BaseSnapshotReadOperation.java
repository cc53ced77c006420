package com.solbevo.vdi.rest.external.helper;

import java.util.List;

/**
 * Reads the snapshots of a VM that can seed instant clones.
 */
public interface BaseSnapshotReadOperation<T> {

   /**
    * The result is scoped to one VM within one vCenter, named by both ids.
    */
   List<T> listBaseSnapshots(String vcenterId, String vmId, boolean checkPrivileges);
}
