package com.solbevo.vdi.rest.auth.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/**
 * Represents the refresh token sent to refresh an access token or to log out.
 */
@Schema(description = "Refresh token.")
public class RefreshToken {

    @Schema(description = "Refresh Token issued at login.", example = "<jwt.refresh.token>", required = true)
    @NotBlank(message = "attr.auth.refresh_token.blank")
    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

}
