/*
 * Request body that sets a SAML support state for one connection server, with Bean Validation
 * constraints on both fields and matching required flags in the OpenAPI schema.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Request specification for associating SAML authenticator with connection servers")
public class SAMLAuthenticatorAssociationSpec {

    /**
     * NotBlank rejects null, empty and whitespace-only values when the bean is validated,
     * reporting the message key given here; the constraint only acts where validation is
     * triggered.
     */
    @NotBlank(message = "config.connection-server.ids.blank.error")
    @Schema(description = "Connection server ID",
            required = true)
    private String connectionServerId;
    /**
     * NotNull requires a state to be sent, but any SAMLSupport constant passes; which values exist
     * is defined in ConnectionServerEnums.
     */
    @Schema(description = "SAML support state to set on connection servers",
            required = true)
    @NotNull(message = "config.saml-authenticator.state.empty.error")
    private ConnectionServerEnums.SAMLSupport samlSupport;

    public String getConnectionServerId() {
        return connectionServerId;
    }

    public void setConnectionServerId(String connectionServerId) {
        this.connectionServerId = connectionServerId;
    }

    public ConnectionServerEnums.SAMLSupport getSamlSupport() {
        return samlSupport;
    }

    public void setSamlSupport(ConnectionServerEnums.SAMLSupport samlSupport) {
        this.samlSupport = samlSupport;
    }
}
