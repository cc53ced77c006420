/*
 * Carries the tokens and identity returned after a smart card login. Values are supplied only
 * through the four-argument constructor, because the class has no setters.
 */
package com.solbevo.vdi.rest.auth.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Represents the authentication tokens returned after a successful smart card authentication.
 */
@Schema(description = "Smart card authentication tokens.")
public class SmartCardAuthTokens {

    @Schema(description = "Access Token to be used in API calls.",
            example = "<jwt.access.token>")
    private String accessToken;

    @Schema(description = "Refresh Token to be used to get a new Access token.",
            example = "<jwt.refresh.token>")
    private String refreshToken;

    @Schema(description = "User Name", example = "Administrator")
    private String userName;

    @Schema(description = "Domain", example = "AD-TEST-DOMAIN")
    private String domain;

    /**
     * Leaves every field null.
     */
    public SmartCardAuthTokens() {}

    /**
     * Arguments are stored unchecked, so any of them may be null.
     */
    public SmartCardAuthTokens(String accessToken, String refreshToken, String userName, String domain) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.userName = userName;
        this.domain = domain;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

}
