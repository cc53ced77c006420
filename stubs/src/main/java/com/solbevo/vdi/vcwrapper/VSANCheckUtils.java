/*
 * Stand-in for the host: whether a datastore of a registered vCenter is a vSAN datastore.
 */
package com.solbevo.vdi.vcwrapper;

public class VSANCheckUtils {
    public static boolean isVSANConfigured(String vcCn, String datastoreName) {
        VcInventory inventory = VcInventory.forVcId(vcCn);
        return inventory != null && inventory.all("Datastore").stream()
                .anyMatch(ds -> ds.getName().equals(datastoreName) && "VSAN".equalsIgnoreCase(ds.str("fileSystem")));
    }
}
