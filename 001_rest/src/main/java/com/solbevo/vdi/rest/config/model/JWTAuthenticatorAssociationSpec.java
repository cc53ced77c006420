/*
 * Request body that pairs one connection server id with the JWT support state to apply to it. Both
 * fields are validated: the id must be non-blank and the state must be present.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Request specification for associating JWT authenticator with connection servers")
public class JWTAuthenticatorAssociationSpec {

    /**
     * Rejects null, empty or whitespace-only ids, with a message key shared with the
     * connection-server id checks.
     */
    @NotBlank(message = "config.connection-server.ids.blank.error")
    @Schema(description = "Connection server ID", required = true)
    private String connectionServerId;

    @NotNull(message = "config.jwt-authenticator.state.empty.error")
    @Schema(description = "JWT support state to set on connection servers", required = true)
    private ConnectionServerEnums.JWTSupport jwtSupport;

    public String getConnectionServerId() {
        return connectionServerId;
    }

    public void setConnectionServerId(String connectionServerId) {
        this.connectionServerId = connectionServerId;
    }

    public ConnectionServerEnums.JWTSupport getJwtSupport() {
        return jwtSupport;
    }

    public void setJwtSupport(ConnectionServerEnums.JWTSupport jwtSupport) {
        this.jwtSupport = jwtSupport;
    }
}
