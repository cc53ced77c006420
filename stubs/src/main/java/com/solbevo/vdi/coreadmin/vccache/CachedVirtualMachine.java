/*
 * Stand-in for the host: a virtual machine or template in the vCenter cache.
 */
package com.solbevo.vdi.coreadmin.vccache;

import com.solbevo.vdi.vcwrapper.VcInventory;
import com.solbevo.vdi.vcwrapper.VcObject;
import java.util.ArrayList;
import java.util.List;

public class CachedVirtualMachine extends CachedObject {

    public CachedVirtualMachine(VcInventory inventory, VcObject object) {
        super(inventory, object);
    }

    public static CachedVirtualMachine get(String vcCn, String moid) {
        return require(vcCn, moid, o -> new CachedVirtualMachine(inventoryOf(vcCn), o), "VirtualMachine");
    }

    /** The guest the tools report; none while the machine is powered off. */
    public String getGuestId() {
        return "poweredOn".equals(object.str("powerState")) ? object.str("guestId") : null;
    }

    public String getConfigGuestId() {
        return object.str("guestId");
    }

    public String getConfigInstanceUuid() {
        return object.str("instanceUuid");
    }

    public int getConfigHardwareMemoryMB() {
        return (int) object.num("memoryMB");
    }

    public List<String> getDatastoreMoids() {
        return object.list("datastores");
    }

    public String getSummaryRuntimeHost() {
        return object.str("host");
    }

    /** Disk ids are <vm moid>-<disk key>. */
    public List<String> getVirtualDiskIds() {
        List<String> ids = new ArrayList<>();
        if (object.node("disks") != null) {
            object.node("disks").forEach(d -> ids.add(getMoid() + "-" + d.path("key").asText()));
        }
        return ids;
    }

    /** A value of the VM's extra configuration, or null. */
    public String getExtraConfig(String key) {
        return object.node("extraConfig") == null ? null : object.node("extraConfig").path(key).asText(null);
    }
}
