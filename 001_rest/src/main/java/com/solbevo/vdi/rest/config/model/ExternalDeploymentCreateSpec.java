/*
 * Request body for registering an external deployment. It carries a label, an outward-facing URL,
 * a connection server URL used for admin calls, optional login credentials, and an optional
 * certificate with its type. Jackson fills the fields through the setters. Bean Validation then
 * checks the annotated fields and reports failures as message keys rather than display text. Only
 * label, url and podUrl carry constraints; username, password, domain, certificate and
 * certificateType may be null or empty.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

@Schema(description = "Information required to add External Deployment.")
public class ExternalDeploymentCreateSpec {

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

    @Schema(description = "Username to login to External Deployment.", example = "administrator")
    private String username;

    @Schema(description = "Password of the account used to login to External Deployment.", example = "<password>")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    @Schema(description = "Domain of the account used to login to External Deployment.", example = "example.com")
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
     * Returns the stored array itself, so a caller that changes its contents also changes this
     * object's password.
     */
    public char[] getPassword() {
        return password;
    }

    /**
     * Keeps a reference to the given array rather than a copy.
     */
    public void setPassword(char[] password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public CertificateEnums.CertificateType getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(CertificateEnums.CertificateType certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
