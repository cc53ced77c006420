/*
 * Request body for changing an existing external deployment. It mirrors the create request field
 * for field. Jackson binds the JSON through the setters, and Bean Validation enforces the blank
 * and pattern rules on label, url and podUrl. The schema marks username and domain as required,
 * but no constraint annotation enforces that, so a request without them still passes validation
 * and reaches the caller with null values. The password stays optional.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

@Schema(description = "Information required to update External Deployment.")
public class ExternalDeploymentUpdateSpec {

    /**
     * Rejects null, empty or whitespace-only labels with the key attr.config.label.blank.
     */
    @Schema(description = "Label for external deployment.", requiredMode = Schema.RequiredMode.REQUIRED, example = "deployment-1")
    @NotBlank(message = "attr.config.label.blank")
    private String label;

    @Schema(description = "UAG or Load Balancer url.", requiredMode = Schema.RequiredMode.REQUIRED, example = "https://uag.example.com:443")
    @NotBlank(message = "attr.config.url.blank")
    @Pattern(regexp = "^https://[\\w.-]+(:\\d+)?$", message = "attr.config.url.pattern.error")
    private String url;

    @Schema(description = "Connection server url to access admin APIs.", requiredMode = Schema.RequiredMode.REQUIRED, example = "https://pod1.example.com:443")
    @NotBlank(message = "attr.config.pod_url.blank")
    @Pattern(regexp = "^https://[\\w.-]+(:\\d+)?$", message = "attr.config.pod_url.pattern.error")
    private String podUrl;

    @Schema(description = "Username to login to External Deployment.", requiredMode = Schema.RequiredMode.REQUIRED, example = "administrator")
    private String username;

    @Schema(description = "Password of the account used to login to External Deployment.", example = "<password>")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    @Schema(description = "Domain of the account used to login to External Deployment.", requiredMode = Schema.RequiredMode.REQUIRED, example = "example.com")
    private String domain;

    @Schema(description = "External deployment certificate.", example = """
            -----BEGIN CERTIFICATE-----
            MIID8DCCAtigAwIBAgIFFVeQUwEwDQY...-----END CERTIFICATE-----
            """)
    private String certificate;

    @Schema(description = "Type of Certificate.", example = "PEM")
    private CertificateEnums.CertificateType certificateType;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPodUrl() {
        return podUrl;
    }

    public void setPodUrl(String podUrl) {
        this.podUrl = podUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the stored array without copying it.
     */
    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public CertificateEnums.CertificateType getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(CertificateEnums.CertificateType certificateType) {
        this.certificateType = certificateType;
    }
}
