/*
 * Stand-in for the host: the base of the vCenter cache entries: one object of the stand-in vCenter's inventory (VcInventory).
 */
package com.solbevo.vdi.coreadmin.vccache;

import com.solbevo.vdi.vcwrapper.VcInventory;
import com.solbevo.vdi.vcwrapper.VcObject;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class CachedObject {

    protected final VcInventory inventory;
    protected final VcObject object;

    protected CachedObject(VcInventory inventory, VcObject object) {
        this.inventory = inventory;
        this.object = object;
    }

    public String getMoid() {
        return object.getMoid();
    }

    public String getName() {
        return object.getName();
    }

    public String getFullVcPath() {
        return object.getPath();
    }

    static VcInventory inventoryOf(String vcCn) {
        VcInventory inventory = VcInventory.forVcId(vcCn);
        if (inventory == null) {
            throw new NotInCacheException("no vCenter " + vcCn + " in the cache");
        }
        return inventory;
    }

    /** The entry for this moid if the object has one of the types; otherwise NotInCacheException. */
    static <T> T require(String vcCn, String moid, Function<VcObject, T> wrap, String... types) {
        VcObject o = inventoryOf(vcCn).get(moid);
        if (o == null || !o.is(types)) {
            throw new NotInCacheException(moid + " is not in the cache of vCenter " + vcCn);
        }
        return wrap.apply(o);
    }

    static List<String> moids(String vcCn, String... types) {
        List<String> moids = new ArrayList<>();
        inventoryOf(vcCn).all(types).forEach(o -> moids.add(o.getMoid()));
        return moids;
    }
}
