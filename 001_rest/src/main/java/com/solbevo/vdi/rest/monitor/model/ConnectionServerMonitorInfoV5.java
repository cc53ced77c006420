/*
 * Extends the V4 connection server monitor model with two SAML certificate entries, each a
 * CertificateMonitorInfoV2 held in a plain field with a getter and a setter.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Monitoring information related to Connection Server.")
public class ConnectionServerMonitorInfoV5 extends ConnectionServerMonitorInfoV4 {
    /**
     * Both certificate fields start as null and stay null until a setter is called, so readers
     * must allow for an absent signing or encryption certificate.
     */
    @Schema(description = "SAML Signing certificate information.")
    private CertificateMonitorInfoV2 samlSigningCertificate;

    @Schema(description = "SAML Encryption certificate information.")
    private CertificateMonitorInfoV2 samlEncryptionCertificate;

    public CertificateMonitorInfoV2 getSamlSigningCertificate() {
        return samlSigningCertificate;
    }

    public void setSamlSigningCertificate(CertificateMonitorInfoV2 samlSigningCertificate) {
        this.samlSigningCertificate = samlSigningCertificate;
    }

    public CertificateMonitorInfoV2 getSamlEncryptionCertificate() {
        return samlEncryptionCertificate;
    }

    public void setSamlEncryptionCertificate(CertificateMonitorInfoV2 samlEncryptionCertificate) {
        this.samlEncryptionCertificate = samlEncryptionCertificate;
    }
}
