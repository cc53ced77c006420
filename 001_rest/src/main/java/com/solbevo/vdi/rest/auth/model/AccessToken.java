package com.solbevo.vdi.rest.auth.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Represents the access token returned when a refresh token is exchanged.
 */
@Schema(description = "Access token.")
public class AccessToken {

    @Schema(description = "Access Token to be used in API calls.", example = "<jwt.access.token>")
    private String accessToken;

    /**
     * Leaves the token null; there is no setter, so only the other constructor fills it.
     */
    public AccessToken() {}

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

}
