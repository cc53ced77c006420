/*
 * Extends the base JWT authenticator create request with a pod-level flag and an admin account
 * SID. Everything else is inherited.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to create a JWT authenticator.")
public class JWTAuthenticatorCreateSpecV2 extends JWTAuthenticatorCreateSpec {

    @Schema(description = "Indicates if the authenticator is enabled at pod level. Default is false", example = "true")
    private boolean podLevelEnabled;

    @Schema(description = "Admin Account SID that can update keys.")
    private String userSID;

    public boolean isPodLevelEnabled() {
        return podLevelEnabled;
    }

    public void setPodLevelEnabled(boolean podLevelEnabled) {
        this.podLevelEnabled = podLevelEnabled;
    }

    public String getUserSID() {
        return userSID;
    }

    public void setUserSID(String userSID) {
        this.userSID = userSID;
    }
}
