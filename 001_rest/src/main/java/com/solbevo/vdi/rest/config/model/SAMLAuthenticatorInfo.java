package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.CertificateEnums.CertificateType;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLAuthenticatorType;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLPasswordMode;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLTrueSSOTriggerMode;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Response view of a stored SAML authenticator. It carries no validation, and unlike the create
 * spec triggerMode has no default and may be null.
 */
@Schema(description = "Information about SAML Authenticator.")
public class SAMLAuthenticatorInfo {
    /**
     * Server-assigned identifier; no creation request in this set of models carries it.
     */
    @Schema(description = "Unique ID representing this SAML Authenticator.",
        example = "42e47f15-aad0-221a-b231-ea4a3a134ec9")
    private String id;

    @Schema(description = "The label for this SAML authenticator.", example = "vidm.example.com")
    private String label;

    @Schema(description = "The description of this SAML authenticator.", example = "Dynamic Saml "
        + "Authenticator")
    private String description;

    /**
     * Unlike SAMLAuthenticatorCreateSpec, no DISABLED default is set here; the value is whatever
     * the producer copies in.
     */
    @Schema(description = "Indicates how True SSO is triggered on sessions using this "
        + "authenticator.", example =
        "DISABLED")
    private SAMLTrueSSOTriggerMode triggerMode;

    @Schema(description = "Indicates how password present in SAML assertion is handled if True SSO is triggered.",
        example = "REMOVE")
    private SAMLPasswordMode passwordMode;

    @Schema(description = "The type of SAML authenticator.", example = "DYNAMIC")
    private SAMLAuthenticatorType authenticatorType;

    /**
     * The URL is reported back as stored; no scheme check is applied in this class.
     */
    @Schema(description = "The metadata URL of the SAML Authenticator.",
        example = "https://vidm.example.com/saas/api/1.0/GET/metadata/idp.xml")
    private String metadataUrl;

    @Schema(description = "The administrator URL for the SAML authenticator.", example = "https://vidm.example.com/saas/api/1.0/GET/admindata")
    private String administratorUrl;

    /**
     * The full metadata text is returned when present, so responses can be large.
     */
    @Schema(description = "The static metadata of a SAML authenticator which "
        + "contains an entity id, signing keys, and encryption keys for processing SAML "
        + "authentication.",
        example = "<md:EntityDescriptor xmlns:..</md:EntityDescriptor>")
    private String staticMetadata;

    /**
     * Returned with certificateType; both may be null when no certificate was configured.
     */
    @Schema(description = "SAML Authenticator certificate.",
        example = "-----BEGIN CERTIFICATE-----\n"
            + "MIID8DCCAtigAwIBAgIFFVeQUwEwDQY...-----END CERTIFICATE-----\n")
    private String certificate;

    @Schema(description = "Type of Certificate.", example = "PEM")
    private CertificateType certificateType;

    /**
     * Instantiates a new Info.
     */
    public SAMLAuthenticatorInfo() {
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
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
     * Gets authenticator type.
     *
     * @return the authenticator type
     */
    public SAMLAuthenticatorType getAuthenticatorType() {
        return authenticatorType;
    }

    /**
     * Sets authenticator type.
     *
     * @param authenticatorType the authenticator type
     */
    public void setAuthenticatorType(SAMLAuthenticatorType authenticatorType) {
        this.authenticatorType = authenticatorType;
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
