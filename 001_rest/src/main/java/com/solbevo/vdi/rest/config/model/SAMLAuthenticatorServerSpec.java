package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/**
 * Request carrying only the URLs of an authenticator server.
 */
@Schema(description = "SAML Authenticator server Information.")
public class SAMLAuthenticatorServerSpec {

    /**
     * The only required field: null, empty and whitespace-only values fail validation.
     */
    @Schema(description = "The metadata URL of the SAML Authenticator.",
        example = "https://vidm.example.com/SAAS/API/1.0/GET/metadata/idp.xml")
    @NotBlank(message = "attr.config.metadata_url.blank")
    private String metadataUrl;

    /**
     * Optional and unvalidated.
     */
    @Schema(description = "The administrator URL for the SAML authenticator.", example = "https://vidm.example.com/SAAS/API/1.0/GET/admindata")
    private String administratorUrl;

    /**
     * Instantiates a new Server spec.
     */
    public SAMLAuthenticatorServerSpec() {
    }

    /**
     * Gets metadata URL.
     *
     * @return the metadata URL
     */
    public String getMetadataUrl() {
        return metadataUrl;
    }

    /**
     * Sets metadata URL.
     *
     * @param metadataUrl the metadata URL
     */
    public void setMetadataUrl(String metadataUrl) {
        this.metadataUrl = metadataUrl;
    }

    /**
     * Gets administrator URL.
     *
     * @return the administrator URL
     */
    public String getAdministratorUrl() {
        return administratorUrl;
    }

    /**
     * Sets administrator URL.
     *
     * @param administratorUrl the administrator URL
     */
    public void setAdministratorUrl(String administratorUrl) {
        this.administratorUrl = administratorUrl;
    }
}
