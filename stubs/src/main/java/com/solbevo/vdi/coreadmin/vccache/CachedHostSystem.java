/*
 * Stand-in for the host: an ESXi host in the vCenter cache.
 */
package com.solbevo.vdi.coreadmin.vccache;

import com.solbevo.vdi.vcwrapper.VcInventory;
import com.solbevo.vdi.vcwrapper.VcObject;
import java.util.List;

public class CachedHostSystem extends CachedObject {

    public enum ConnectionState {
        CONNECTED,
        DISCONNECTED,
        NOT_RESPONDING
    }

    public CachedHostSystem(VcInventory inventory, VcObject object) {
        super(inventory, object);
    }

    public static CachedHostSystem get(String vcCn, String moid) {
        return require(vcCn, moid, o -> new CachedHostSystem(inventoryOf(vcCn), o), "HostSystem");
    }

    public static List<String> getMoids(String vcCn) {
        return moids(vcCn, "HostSystem");
    }

    public ConnectionState getRuntimeConnectionState() {
        String state = object.str("connectionState");
        return state == null ? ConnectionState.CONNECTED : ConnectionState.valueOf(state);
    }

    public List<String> getConfigSharedPassthruGpuTypes() {
        return object.list("vgpuTypes");
    }

    public String getParentComputeResourceMoid() {
        return object.getParent().getMoid();
    }
}
