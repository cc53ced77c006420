package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.CertificateEnums.CertificateType;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLAuthenticatorType;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLPasswordMode;
import com.solbevo.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLTrueSSOTriggerMode;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Set;

/**
 * Request body for creating a SAML authenticator. Only label and authenticatorType carry bean
 * validation here; the cross-field rules stated in the schema text (metadataUrl for DYNAMIC,
 * staticMetadata for STATIC, passwordMode for the ALWAYS trigger modes) are not enforced by
 * annotations in this class.
 */
@Schema(description = "Information required to create SAML authenticator.")
public class SAMLAuthenticatorCreateSpec {

    /**
     * Bean validation rejects null, empty or whitespace-only labels and anything longer than 32
     * characters. Uniqueness is stated in the schema but not checked here.
     */
    @Schema(description = "The label for this SAML authenticator. It must be unique among all other "
        + "SAML authenticators.", required = true, example = "vidm.example.com")
    @Size(max = 32, message = "attr.config.label.max.error")
    @NotBlank(message = "attr.config.label.blank")
    private String label;

    /**
     * Optional; null passes, and only length above 1024 characters is rejected.
     */
    @Schema(description = "The description of this SAML authenticator.", example = "Dynamic Saml "
        + "Authenticator")
    @Size(max = 1024, message = "attr.config.description.max.error")
    private String description;

    /**
     * Defaults to DISABLED when the request omits the field, so a missing trigger mode never
     * reaches callers as null unless it is explicitly set to null.
     */
    @Schema(description = "Indicates how True SSO is triggered on sessions using this "
        + "authenticator.", example =
        "DISABLED")
    private SAMLTrueSSOTriggerMode triggerMode = SAMLTrueSSOTriggerMode.DISABLED;

    /**
     * No default and no annotation: this stays null when omitted, even when triggerMode is
     * ENABLE_ALWAYS or REQUIRE_ALWAYS.
     */
    @Schema(description = "Indicates how password present in SAML assertion is handled if True SSO "
        + "is triggered. This is required if the trigger_mode is set to ENABLE_ALWAYS or "
        + "REQUIRE_ALWAYS.", example = "REMOVE")
    private SAMLPasswordMode passwordMode;

    /**
     * The only enum field that must be present; a null value fails validation with the given
     * message key.
     */
    @Schema(description = "The type of SAML authenticator.", required = true, example = "DYNAMIC")
    @NotNull(message = "attr.config.authenticator_type.null")
    private SAMLAuthenticatorType authenticatorType;

    /**
     * The https scheme and uniqueness rules are documentation only; this field carries no
     * validation annotation.
     */
    @Schema(description = "The metadata URL that this SAML authenticator uses to "
        + "fetch metadata. This must specify a protocol (scheme) of https. It must be unique among "
        + "all other SAML authenticators. This is required if authenticator_type is set to "
        + "DYNAMIC.", example = "https://vidm.example.com/saas/api/1.0/GET/metadata/idp.xml")
    private String metadataUrl;

    /**
     * Unvalidated here; http is accepted per the schema, unlike metadataUrl.
     */
    @Schema(description = "The administrator URL for this SAML authenticator. This must specify a "
        + "protocol (scheme) of http or https.", example = "https://vidm.example"
        + ".com/saas/api/1.0/GET/admindata")
    private String administratorUrl;

    /**
     * Free text holding the metadata document; no format or size check is applied in this class.
     */
    @Schema(description = "The static metadata of a SAML authenticator which "
        + "contains an entity id, signing keys, and encryption keys for processing SAML "
        + "authentication. This property is required if authenticator_type is set to STATIC.",
        example = "<md:EntityDescriptor xmlns:..</md:EntityDescriptor>")
    private String staticMetadata;


    /**
     * Stored as given; the certificate text and certificateType are independent fields with no
     * pairing check here.
     */
    @Schema(description = "SAML Authenticator certificate.",
        example = "-----BEGIN CERTIFICATE-----\n"
            + "MIID8DCCAtigAwIBAgIFFVeQUwEwDQY...-----END CERTIFICATE-----\n")
    private String certificate;

    @Schema(description = "Type of Certificate.", example = "PEM")
    private CertificateType certificateType;

    /**
     * May be null or empty; no validation is applied to the set or its elements.
     */
    @Schema(description = "The list of Connection Servers for which this SAML authenticator is "
        + "enabled.",
        example = "[\"11bd230b-87ce-3306-a943-810affe7b68a\", \"aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b\"]")
    private Set<String> connectionServerIds;

    /**
     * Instantiates a new Create spec.
     */
    public SAMLAuthenticatorCreateSpec() {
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
    public void setAuthenticatorType(
        SAMLAuthenticatorType authenticatorType) {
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
    public void setCertificateType(
        CertificateType certificateType) {
        this.certificateType = certificateType;
    }

    /**
     * Gets connection server ids.
     *
     * @return the connection server ids
     */
    public Set<String> getConnectionServerIds() {
        return connectionServerIds;
    }

    /**
     * Sets connection server ids.
     *
     * @param connectionServerIds the connection server ids
     */
    public void setConnectionServerIds(Set<String> connectionServerIds) {
        this.connectionServerIds = connectionServerIds;
    }
}
