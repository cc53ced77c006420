/*
 * Stand-in for the host's crypto provider settings: FIPS mode is on when the system property vdi.fips is true.
 */
package com.solbevo.vdi.commonutils;

public final class JCA {

    private JCA() {
    }

    public static boolean isFips() {
        return Boolean.getBoolean("vdi.fips");
    }
}
