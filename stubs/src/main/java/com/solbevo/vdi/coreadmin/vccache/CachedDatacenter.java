/*
 * Stand-in for the host: a datacenter in the vCenter cache.
 */
package com.solbevo.vdi.coreadmin.vccache;

import com.solbevo.vdi.vcwrapper.VcInventory;
import com.solbevo.vdi.vcwrapper.VcObject;
import java.util.ArrayList;
import java.util.List;

public class CachedDatacenter extends CachedObject {

    public CachedDatacenter(VcInventory inventory, VcObject object) {
        super(inventory, object);
    }

    public static CachedDatacenter get(String vcCn, String moid) {
        return require(vcCn, moid, o -> new CachedDatacenter(inventoryOf(vcCn), o), "Datacenter");
    }

    public static List<String> getMoids(String vcCn) {
        return moids(vcCn, "Datacenter");
    }

    public List<String> getDatastoreMoids() {
        List<String> moids = new ArrayList<>();
        object.descendants().stream().filter(o -> o.is("Datastore")).forEach(o -> moids.add(o.getMoid()));
        return moids;
    }
}
