/*
 * Stand-in for the host: quick reads about a registered vCenter.
 */
package com.solbevo.vdi.vcwrapper;

import com.solbevo.vdi.adamwrapper.objects.VC;

public class VCInventoryUtils {
    /** The vCenter's version, or null when it can't be reached. */
    public static String getVersion(VC vc) {
        VcInventory inventory = vc == null ? null : VcInventory.forServer(vc.getServerName());
        return inventory == null ? null : inventory.getVersion();
    }
}
