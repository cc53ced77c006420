/*
 * Stand-in for the host: a datastore in the vCenter cache with its summary.
 */
package com.solbevo.vdi.coreadmin.vccache;

import com.solbevo.vdi.vcwrapper.VcInventory;
import com.solbevo.vdi.vcwrapper.VcObject;
import java.util.List;

public class CachedDatastore extends CachedObject {

    public CachedDatastore(VcInventory inventory, VcObject object) {
        super(inventory, object);
    }

    public static CachedDatastore get(String vcCn, String moid) {
        return require(vcCn, moid, o -> new CachedDatastore(inventoryOf(vcCn), o), "Datastore");
    }

    public static List<String> getMoids(String vcCn) {
        return moids(vcCn, "Datastore");
    }

    public String getSummaryName() {
        return object.getName();
    }

    /** VMFS, NFS, VSAN or VVOL. */
    public String getSummaryType() {
        return object.str("fileSystem");
    }

    public Boolean getSummaryAccessible() {
        return object.node("accessible") == null ? Boolean.TRUE : object.flag("accessible");
    }

    public long getSummaryCapacity() {
        return object.num("capacity");
    }

    public long getSummaryFreeSpace() {
        return object.num("freeSpace");
    }
}
