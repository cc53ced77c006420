/*
 * Stand-in for the host: a datastore cluster (storage pod) node with its member datastores.
 */
package com.solbevo.vdi.vcwrapper;

import com.solbevo.vim25hic.ManagedObjectReference;
import java.util.ArrayList;
import java.util.List;

public class InventoryDatastoreClusterNode extends InventoryNode {
    private long capacity;
    private long freeSpace;
    private List<ManagedObjectReference> datastores = new ArrayList<>();


    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    public List<ManagedObjectReference> getDatastores() {
        return datastores;
    }
}
