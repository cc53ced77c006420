/*
 * Extends the certificate export request with a serial number and issuer DN that pick out a
 * specific certificate. Neither field has a validation annotation, so the requirement that both be
 * given for non-MACHINE exports is not enforced by this class.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Exports a certificate of the connection server.<br>For non-MACHINE exports, both certificate_serial_number and issuer_dn are required.")
public class ExportCertificateSpecV2 extends ExportCertificateSpec {

    /**
     * The serial number is held as given, with no hex or length check and no normalization of case
     * or leading zeros.
     */
    @Schema(description = "Serial number of the certificate to export.<br>Required for non-MACHINE exports.",
            example = "1a2b3c4d5e6f")
    private String certificateSerialNumber;

    @Schema(description = "Issuer Distinguished Name (DN) of the certificate.<br>Required for non-MACHINE v2 exports.",
            example = "CN=MyCA, O=MyOrg, C=US")
    private String issuerDN;

    public String getCertificateSerialNumber() {
        return certificateSerialNumber;
    }

    public void setCertificateSerialNumber(String certificateSerialNumber) {
        this.certificateSerialNumber = certificateSerialNumber;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }
}
