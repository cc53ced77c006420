/*
 * Carries a certificate thumbprint and the algorithm that produced it, both required. toString
 * joins the two into one string.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Information about the SSL Certificate thumbprints")
public class CertificateThumbprint {
    @Schema(description = "A digest of the certificate.",
            example ="8f:92:9d:3b:a7:85:55:88:60:cd:e1:c8:1e:70:9a:8b:37:6d:a6:e6", required = true)
    @NotBlank(message = "attr.config.ssl_cert_thumbprint.blank")
    private String sslCertThumbprint;
    @Schema(description = "Algorithm used to compute the thumbprint.",
            example = "SHA_1", required = true)
    @NotNull(message = "attr.config.ssl_cert_thumbprint_algorithm.null")
    private CertificateEnums.SSLThumbprintAlgorithm sslCertThumbprintAlgorithm;

    public String getSslCertThumbprint() {
        return sslCertThumbprint;
    }

    public void setSslCertThumbprint(String sslCertThumbprint) {
        this.sslCertThumbprint = sslCertThumbprint;
    }

    public CertificateEnums.SSLThumbprintAlgorithm getSslCertThumbprintAlgorithm() {
        return sslCertThumbprintAlgorithm;
    }

    public void setSslCertThumbprintAlgorithm(CertificateEnums.SSLThumbprintAlgorithm sslCertThumbprintAlgorithm) {
        this.sslCertThumbprintAlgorithm = sslCertThumbprintAlgorithm;
    }

    /**
     * Joins thumbprint and algorithm name with "#", e.g. "8f:92:...:e6#SHA_1". A null algorithm
     * throws NullPointerException here, while a null thumbprint prints as "null", so call it only
     * on a validated instance.
     */
    @Override
    public String toString() {
        return sslCertThumbprint + "#" + sslCertThumbprintAlgorithm.name();
    }
}
