/*
 * Describes a remote server's certificate as a bean: the digest and the algorithm that produced
 * it, the encoded certificate text, and the outcome of validating it. Schema annotations feed the
 * generated API documentation. No field carries a validation constraint, so any of them may be
 * left null, apart from the primitive valid flag.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Certificate information of the remote server.")
public class CertificateData {

    @Schema(description = "A digest of the certificate.", example = "<thumbprint>")
    private String sslCertThumbprint;

    @Schema(description = "Algorithm used to compute the thumbprint.", example = "SHA-1")
    private String sslCertThumbprintAlgorithm;

    @Schema(description = "The certificate in string form.", example = "<certificate>")
    private String certificate;

    @Schema(description = "The encoding of the certificate.", example = "DER_BASE64_PEM")
    private String certificateEncoding;

    /**
     * The list is stored and returned by reference with no copy, so a caller that changes the
     * returned list changes this object's state.
     */
    @Schema(description = "The reason(s) why the certificate could not be validated.", example = "[ \"NOT_TRUSTED\", \"CANT_CHECK_REVOKED\"]")
    private List<String> invalidReasons;

    /**
     * A Boolean wrapper, so it stays null when never set, which is distinct from both true and
     * false.
     */
    @Schema(description = "Indicates if admin override is allowed.", example = "true")
    private Boolean allowAdminOverride;

    /**
     * A primitive that reads false until setValid is called, whatever invalidReasons holds; this
     * class does not keep the two in step.
     */
    @Schema(description = "Indicates if certificate is valid.", example = "true")
    private boolean valid;

    public String getSslCertThumbprint() {
        return sslCertThumbprint;
    }

    public void setSslCertThumbprint(String sslCertThumbprint) {
        this.sslCertThumbprint = sslCertThumbprint;
    }

    public String getSslCertThumbprintAlgorithm() {
        return sslCertThumbprintAlgorithm;
    }

    public void setSslCertThumbprintAlgorithm(String sslCertThumbprintAlgorithm) {
        this.sslCertThumbprintAlgorithm = sslCertThumbprintAlgorithm;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getCertificateEncoding() {
        return certificateEncoding;
    }

    public void setCertificateEncoding(String certificateEncoding) {
        this.certificateEncoding = certificateEncoding;
    }

    public List<String> getInvalidReasons() {
        return invalidReasons;
    }

    public void setInvalidReasons(List<String> invalidReasons) {
        this.invalidReasons = invalidReasons;
    }

    public Boolean getAllowAdminOverride() {
        return allowAdminOverride;
    }

    public void setAllowAdminOverride(Boolean allowAdminOverride) {
        this.allowAdminOverride = allowAdminOverride;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
