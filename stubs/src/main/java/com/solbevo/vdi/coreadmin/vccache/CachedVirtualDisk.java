/*
 * Stand-in for the host: a virtual disk of a cached virtual machine (id <vm moid>-<disk key>).
 */
package com.solbevo.vdi.coreadmin.vccache;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.vcwrapper.VcInventory;
import com.solbevo.vdi.vcwrapper.VcObject;

import java.util.List;

public class CachedVirtualDisk {
    private final VcInventory inventory;
    private final VcObject vm;
    private final JsonNode disk;

    private CachedVirtualDisk(VcInventory inventory, VcObject vm, JsonNode disk) {
        this.inventory = inventory;
        this.vm = vm;
        this.disk = disk;
    }

    public static CachedVirtualDisk get(String vcCn, String id) {
        int dash = id == null ? -1 : id.lastIndexOf('-');
        if (dash > 0) {
            VcInventory inventory = CachedObject.inventoryOf(vcCn);
            VcObject vm = inventory.get(id.substring(0, dash));
            if (vm != null && vm.node("disks") != null) {
                for (JsonNode d : vm.node("disks")) {
                    if (d.path("key").asText().equals(id.substring(dash + 1))) {
                        return new CachedVirtualDisk(inventory, vm, d);
                    }
                }
            }
        }
        throw new NotInCacheException("no virtual disk " + id + " in the cache of vCenter " + vcCn);
    }

    public String getFileName() {
        return disk.path("fileName").asText();
    }

    public long getCapacityInKB() {
        return disk.path("capacityKB").asLong();
    }

    public List<String> getDiskFiles() {
        return List.of(getFileName());
    }

    public String getVmMoid() {
        return vm.getMoid();
    }

    public int getKey() {
        return disk.path("key").asInt();
    }

    /** The datastore named in the file name ("[ds1] dir/file.vmdk"). */
    public String getDatastoreMoid() {
        String file = getFileName();
        String name = file.startsWith("[") && file.contains("]") ? file.substring(1, file.indexOf(']')) : null;
        return inventory.all("Datastore").stream().filter(ds -> ds.getName().equals(name)).map(VcObject::getMoid)
                .findFirst().orElse(null);
    }
}
