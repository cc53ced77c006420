/*
 * Extends the base JWT authenticator update request with a required pod-level flag and an optional
 * admin account SID.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update a JWT authenticator.")
public class JWTAuthenticatorUpdateSpecV2 extends JWTAuthenticatorUpdateSpec {

    @Schema(description = "Indicates if the authenticator is enabled at pod level.", requiredMode = Schema.RequiredMode.REQUIRED, example = "true")
    @NotNull(message = "attr.config.pod_level_enabled.null")
    private Boolean podLevelEnabled;

    @Schema(description = "Admin Account SID that can update keys.")
    private String userSID;

    public Boolean getPodLevelEnabled() {
        return podLevelEnabled;
    }

    public void setPodLevelEnabled(Boolean podLevelEnabled) {
        this.podLevelEnabled = podLevelEnabled;
    }

    public String getUserSID() {
        return userSID;
    }

    public void setUserSID(String userSID) {
        this.userSID = userSID;
    }

}
