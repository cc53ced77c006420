/*
 * Stand-in for the host: an open session with one stand-in vCenter server (see VcInventory).
 */
package com.solbevo.vdi.vcwrapper;

import com.solbevo.vdi.adamwrapper.exceptions.VCConnectionFailedException;
import com.solbevo.vdi.adamwrapper.exceptions.VCObjectNotFoundException;
import com.solbevo.vdi.adamwrapper.exceptions.VCServerException;
import com.solbevo.vim25hic.ManagedObjectReference;

import java.util.LinkedHashMap;
import java.util.Map;

public class Connection4 {
    private final VcInventory inventory;
    private boolean connected = true;

    Connection4(VcInventory inventory) {
        this.inventory = inventory;
    }

    VcInventory getInventory() {
        return inventory;
    }

    public String getVersion() {
        return inventory.getVersion();
    }

    /** The server's advanced settings (e.g. instance.id). */
    public Map<String, Object> getSettings() {
        Map<String, Object> settings = new LinkedHashMap<>();
        inventory.getServer().path("settings").fields()
                .forEachRemaining(e -> settings.put(e.getKey(), e.getValue().asText()));
        return settings;
    }

    public ManagedObjectReference getRootFolder() {
        return inventory.getRoot().getMor();
    }

    /** Ports of the distributed port group (by switch and key) that no VM uses. */
    public int getFreePortCountForPortgroup(ManagedObjectReference dvs, String portgroupKey) throws VCServerException {
        for (VcObject pg : inventory.all("DistributedVirtualPortgroup")) {
            String key = pg.str("key") == null ? pg.getMoid() : pg.str("key");
            if (key.equals(portgroupKey) && (dvs == null || dvs.getValue().equals(pg.str("dvs")))) {
                return (int) (pg.num("numPorts") - pg.num("usedPorts"));
            }
        }
        throw new VCObjectNotFoundException(portgroupKey);
    }

    public void disconnect() throws VCConnectionFailedException {
        if (!connected) {
            throw new VCConnectionFailedException("already disconnected");
        }
        connected = false;
    }

    static boolean passwordMatches(VcInventory inventory, char[] password) {
        return password != null && inventory.getPassword().equals(new String(password));
    }
}
