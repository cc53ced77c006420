/*
 * Stand-in for the host: the managed object type names of vCenter networks.
 */
package com.solbevo.vdi.vcsupport25;

public class MoConstants {
    public static final String NETWORK = "Network";
    public static final String DVS_PORTGROUP = "DistributedVirtualPortgroup";
    public static final String OPAQUE_NETWORK = "OpaqueNetwork";

    public static boolean isNetworkType(String type) {
        return NETWORK.equals(type);
    }

    public static boolean isDVSNetworkType(String type) {
        return DVS_PORTGROUP.equals(type);
    }

    public static boolean isOpaqueNetworkType(String type) {
        return OPAQUE_NETWORK.equals(type);
    }
}
