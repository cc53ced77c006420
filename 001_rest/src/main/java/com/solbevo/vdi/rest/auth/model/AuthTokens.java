/*
 * Holds the access and refresh JWT strings that a login returns. There are no setters, so the
 * tokens are set only by the two-argument constructor. The no-argument constructor leaves both
 * fields null.
 */
package com.solbevo.vdi.rest.auth.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Represents the authentication tokens returned after a successful login.
 */
@Schema(description = "Authentication tokens.")
public class AuthTokens {

    @Schema(description = "Access Token to be used in API calls.", example = "<jwt.access.token>")
    private String accessToken;

    @Schema(description = "Refresh Token to be used to get a new Access token.", example = "<jwt.refresh.token>")
    private String refreshToken;

    public AuthTokens() {}

    public AuthTokens(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

}
