package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.CertificateEnums.CertificateType;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLPasswordMode;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLTrueSSOTriggerMode;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

/**
 * Request body for updating an authenticator. Unlike the create spec it has no authenticatorType,
 * and triggerMode has no default and must be sent.
 */
@Schema(description = "Information required to update SAML authenticator.")
public class SAMLAuthenticatorUpdateSpec {
    /**
     * Same rules as on create: not blank, and at most 32 characters.
     */
    @Schema(description = "The label for this SAML authenticator. It must be unique among all other"
        + " SAML authenticators.", required = true, example = "vidm.example.com")
    @Size(max = 32, message = "attr.config.label.max.error")
    @NotBlank(message = "attr.config.label.blank")
    private String label;

    /**
     * Optional; only values over 1024 characters are rejected.
     */
    @Schema(description = "The description of this SAML authenticator.", example = "Dynamic Saml "
        + "Authenticator")
    @Size(max = 1024, message = "attr.config.description.max.error")
    private String description;

    /**
     * Required on update: an omitted value fails validation instead of falling back to DISABLED as
     * on create.
     */
    @Schema(description = "Indicates how True SSO is triggered on sessions using this "
        + "authenticator.", required = true, example =
        "DISABLED")
    @NotNull(message = "attr.config.saml-authenticator.trigger_mode.null")
    private SAMLTrueSSOTriggerMode triggerMode;

    /**
     * No annotation, so the required-with-ALWAYS rule in the description is not enforced here.
     */
    @Schema(description = "Indicates how password present in SAML assertion is handled if True SSO "
        + "is triggered. This is required if the trigger_mode is set to ENABLE_ALWAYS or "
        + "REQUIRE_ALWAYS.", example = "REMOVE")
    private SAMLPasswordMode passwordMode;

    /**
     * Not validated here; the https and uniqueness rules live only in the schema text.
     */
    @Schema(description = "The metadata URL that this SAML authenticator uses to fetch metadata"
        + ". This must specify a protocol (scheme) of https. It must be unique among all other "
        + "SAML authenticators. This is required if authenticator_type is set to DYNAMIC.",
        example = "https://vidm.example.com/saas/api/1.0/GET/metadata/idp.xml")
    private String metadataUrl;

    @Schema(description = "The administrator URL for this SAML authenticator. This must specify "
        + "a protocol (scheme) of http or https.", example = "https://vidm.example"
        + ".com/saas/api/1.0/GET/admindata")
    private String administratorUrl;

    /**
     * Not validated here; whether it is needed depends on the stored authenticator's type, which
     * this request does not carry.
     */
    @Schema(description = "The static metadata of a SAML authenticator which contains an entity id"
        + ", signing keys, and encryption keys for processing SAML authentication. This property "
        + "is required if authenticator_type is set to STATIC.", example =
        "<md:EntityDescriptor xmlns:..</md:EntityDescriptor>")
    private String staticMetadata;

    @Schema(description = "SAML Authenticator certificate.",
        example = "-----BEGIN CERTIFICATE-----\n"
            + "MIID8DCCAtigAwIBAgIFFVeQUwEwDQY...-----END CERTIFICATE-----\n")
    private String certificate;

    @Schema(description = "Type of Certificate.",
        example = "PEM")
    private CertificateType certificateType;

    /**
     * Instantiates a new Update spec.
     */
    public SAMLAuthenticatorUpdateSpec() {
        super();
    }

    /**
     * Gets label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets label.
     *
     * @param label the label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets trigger mode.
     *
     * @return the trigger mode
     */
    public SAMLTrueSSOTriggerMode getTriggerMode() {
        return triggerMode;
    }

    /**
     * Sets trigger mode.
     *
     * @param triggerMode the trigger mode
     */
    public void setTriggerMode(SAMLTrueSSOTriggerMode triggerMode) {
        this.triggerMode = triggerMode;
    }

    /**
     * Gets password mode.
     *
     * @return the password mode
     */
    public SAMLPasswordMode getPasswordMode() {
        return passwordMode;
    }

    /**
     * Sets password mode.
     *
     * @param passwordMode the password mode
     */
    public void setPasswordMode(SAMLPasswordMode passwordMode) {
        this.passwordMode = passwordMode;
    }

    /**
     * Gets metadata url.
     *
     * @return the metadata url
     */
    public String getMetadataUrl() {
        return metadataUrl;
    }

    /**
     * Sets metadata url.
     *
     * @param metadataUrl the metadata url
     */
    public void setMetadataUrl(String metadataUrl) {
        this.metadataUrl = metadataUrl;
    }

    /**
     * Gets administrator url.
     *
     * @return the administrator url
     */
    public String getAdministratorUrl() {
        return administratorUrl;
    }

    /**
     * Sets administrator url.
     *
     * @param administratorUrl the administrator url
     */
    public void setAdministratorUrl(String administratorUrl) {
        this.administratorUrl = administratorUrl;
    }

    /**
     * Gets static metadata.
     *
     * @return the static metadata
     */
    public String getStaticMetadata() {
        return staticMetadata;
    }

    /**
     * Sets static metadata.
     *
     * @param staticMetadata the static metadata
     */
    public void setStaticMetadata(String staticMetadata) {
        this.staticMetadata = staticMetadata;
    }

    /**
     * Gets certificate.
     *
     * @return the certificate
     */
    public String getCertificate() {
        return certificate;
    }

    /**
     * Sets certificate.
     *
     * @param certificate the certificate
     */
    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    /**
     * Gets certificate type.
     *
     * @return the certificate type
     */
    public CertificateType getCertificateType() {
        return certificateType;
    }

    /**
     * Sets certificate type.
     *
     * @param certificateType the certificate type
     */
    public void setCertificateType(CertificateType certificateType) {
        this.certificateType = certificateType;
    }
}
