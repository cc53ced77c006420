/*
 * Response model that adds the pod-level flag and admin account SID to the inherited JWT
 * authenticator details.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about JWT authenticator.")
public class JWTAuthenticatorInfoV2 extends JWTAuthenticatorInfo {

    @Schema(description = "Indicates if the authenticator is enabled at pod level.", example = "true")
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
