/*
 * Stand-in for the host: the crypto provider settings; FIPS mode follows the system property vdi.fips (off by default).
 */
package com.solbevo.daas.cloneprep.common.util;

public class JCA {
    private JCA() {
    }

    public static boolean isFips() {
        return Boolean.getBoolean("vdi.fips");
    }
}
