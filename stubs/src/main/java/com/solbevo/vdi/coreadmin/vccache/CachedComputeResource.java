/*
 * Stand-in for the host: a cluster or standalone host in the vCenter cache, with the datastores its hosts mount.
 */
package com.solbevo.vdi.coreadmin.vccache;

import com.solbevo.vdi.vcwrapper.VcInventory;
import com.solbevo.vdi.vcwrapper.VcObject;
import java.util.ArrayList;
import java.util.List;

public class CachedComputeResource extends CachedObject {

    public CachedComputeResource(VcInventory inventory, VcObject object) {
        super(inventory, object);
    }

    public static CachedComputeResource get(String vcCn, String moid) {
        return require(vcCn, moid, o -> new CachedComputeResource(inventoryOf(vcCn), o), "ClusterComputeResource",
                "ComputeResource");
    }

    public List<String> getDatastoreMoids() {
        List<String> moids = new ArrayList<>();
        inventory.datastoresOf(object).forEach(ds -> moids.add(ds.getMoid()));
        return moids;
    }
}
