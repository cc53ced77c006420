package com.solbevo.vdi.rest.auth.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/**
 * SAML Login Request DTO for API consumption with required browserId field.
 */
@Schema(description = "SAML Login Request")
public class SamlLoginRequest {

    /**
     * One-time artifact produced by the broker after validating the IDP's SAML Response.
     */
    @Schema(description = "One-time artifact produced by the broker's /auth/saml/sso handler after validating the IDP SAML Response",
            example = "123e4567-e89b-12d3-a456-426614174000", required = true)
    @NotBlank(message = "attr.auth.saml_artifact.blank")
    private String artifact;

    /**
     * Browser ID that must match the one used to initiate the SAML flow.
     */
    @Schema(description = "Browser ID that must match the one used to initiate the SAML flow",
            example = "546a1234-b23c-89e0-a456-329957539872", required = true)
    @NotBlank(message = "attr.auth.browser_id.blank")
    @JsonProperty("browser_id")
    private String browserId;

    /**
     * Default Constructor.
     */
    public SamlLoginRequest() {
        // required for jackson
    }

    /**
     * Parameterized Constructor.
     *
     * @param artifact  One-time artifact from broker SSO handler.
     * @param browserId Browser ID used to initiate the SAML flow.
     */
    public SamlLoginRequest(String artifact, String browserId) {
        // No validation happens here; @NotBlank is only enforced when bean validation runs on this
        // object.
        this.artifact = artifact;
        this.browserId = browserId;
    }

    /**
     * @return the one-time broker artifact.
     */
    public String getArtifact() {
        return artifact;
    }

    /**
     * @return the browser ID used to initiate the SAML flow.
     */
    public String getBrowserId() {
        return browserId;
    }
}
