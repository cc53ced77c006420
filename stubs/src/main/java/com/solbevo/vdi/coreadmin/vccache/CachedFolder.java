/*
 * Stand-in for the host: a VM folder in the vCenter cache.
 */
package com.solbevo.vdi.coreadmin.vccache;

import com.solbevo.vdi.vcwrapper.VcInventory;
import com.solbevo.vdi.vcwrapper.VcObject;

public class CachedFolder extends CachedObject {

    public CachedFolder(VcInventory inventory, VcObject object) {
        super(inventory, object);
    }
}
