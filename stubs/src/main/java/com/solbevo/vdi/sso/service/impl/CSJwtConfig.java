/*
 * Stand-in for the host's JWT settings for calls between connection servers.
 */
package com.solbevo.vdi.sso.service.impl;

public final class CSJwtConfig {

    private static final CommonJwtConfig CONFIG = new CommonJwtConfig("Broker-CS", "CS-key-pair-store",
            "pae-CSJwtSsoPK", "pae-CSAuthConfig", "csauth");

    private CSJwtConfig() {
    }

    public static CommonJwtConfig getCommonJwtConfig() {
        return CONFIG;
    }
}
