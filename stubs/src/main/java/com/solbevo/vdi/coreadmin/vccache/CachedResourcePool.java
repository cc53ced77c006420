/*
 * Stand-in for the host: a resource pool in the vCenter cache.
 */
package com.solbevo.vdi.coreadmin.vccache;

import com.solbevo.vdi.vcwrapper.VcInventory;
import com.solbevo.vdi.vcwrapper.VcObject;

public class CachedResourcePool extends CachedObject {

    public CachedResourcePool(VcInventory inventory, VcObject object) {
        super(inventory, object);
    }

    public static CachedResourcePool get(String vcCn, String moid) {
        return require(vcCn, moid, o -> new CachedResourcePool(inventoryOf(vcCn), o), "ResourcePool");
    }

    /** The cluster or standalone host the pool belongs to. */
    public String getOwnerMoid() {
        return object.ancestor("ClusterComputeResource", "ComputeResource").getMoid();
    }
}
