/*
 * Stand-in for the host's JWT handler for App Volumes Manager.
 */
package com.solbevo.vdi.sso.service.impl;

public class AppVolumesManagerJWTHandler extends CommonJwtHandler {

    public AppVolumesManagerJWTHandler(String issuer, CommonJwtConfig config) {
        super(issuer, config);
    }
}
