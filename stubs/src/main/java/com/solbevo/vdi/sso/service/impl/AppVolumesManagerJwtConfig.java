/*
 * Stand-in for the host's JWT settings for App Volumes Manager.
 */
package com.solbevo.vdi.sso.service.impl;

public final class AppVolumesManagerJwtConfig {

    private static final CommonJwtConfig CONFIG = new CommonJwtConfig("Broker-AVM", "AVM-key-pair-store",
            "pae-AVMJwtSsoPK", "pae-AVMAuthConfig", "avmauth");

    private AppVolumesManagerJwtConfig() {
    }

    public static CommonJwtConfig getCommonJwtConfig() {
        return CONFIG;
    }
}
