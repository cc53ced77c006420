/*
 * Response model describing one stored external deployment. It has the same descriptive fields as
 * the create and update requests plus a generated id. It has no password field, so a password
 * supplied on create or update cannot appear in output built from this type. There are no
 * validation annotations; the class is plain fields with getters and setters for Jackson to
 * serialize, and the caller fills every value.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "External Deployment Information.")
public class ExternalDeploymentInfo {

    /**
     * Identifier assigned to the deployment, shown in the example as a UUID string. It is the only
     * field not found in the create and update requests.
     */
    @Schema(description = "Unique identifier for external deployment.", example = "abcaaaf2-d142-11e1-b3e4-080027620cdd")
    private String id;

    @Schema(description = "Label for external deployment.", example = "deployment-1")
    private String label;

    @Schema(description = "UAG or Load Balancer url.", example = "https://uag.example.com:443")
    private String url;

    @Schema(description = "Connection server url to access admin APIs.", example = "https://pod1.example.com:443")
    private String podUrl;

    @Schema(description = "Username to login to External Deployment.", example = "administrator")
    private String username;

    @Schema(description = "Domain of the account used to login to External Deployment.", example = "example.com")
    private String domain;

    /**
     * Certificate text as stored, such as a PEM block; certificateType says which encoding it
     * uses.
     */
    @Schema(description = "External deployment certificate.", example = """
            -----BEGIN CERTIFICATE-----
            MIID8DCCAtigAwIBAgIFFVeQUwEwDQY...-----END CERTIFICATE-----
            """)
    private String certificate;

    @Schema(description = "Type of Certificate.", example = "PEM")
    private CertificateEnums.CertificateType certificateType;

    /**
     * Null until the caller sets it, because nothing here generates the id.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
