/*
 * Stand-in for the host: a virtual disk of a cached virtual machine (id <vm moid>-<disk key>).
 */
package com.solbevo.vdi.coreadmin.vccache;

import com.fasterxml.jackson.databind.JsonNode;
import com.solbevo.vdi.vcwrapper.VcObject;
import java.util.List;

public class CachedVirtualDisk {

    private final JsonNode disk;

    private CachedVirtualDisk(JsonNode disk) {
        this.disk = disk;
    }

    public static CachedVirtualDisk get(String vcCn, String id) {
        int dash = id == null ? -1 : id.lastIndexOf('-');
        if (dash > 0) {
            VcObject vm = CachedObject.inventoryOf(vcCn).get(id.substring(0, dash));
            if (vm != null && vm.node("disks") != null) {
                for (JsonNode d : vm.node("disks")) {
                    if (d.path("key").asText().equals(id.substring(dash + 1))) {
                        return new CachedVirtualDisk(d);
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

}
