/*
 * Adds more certificate health data to the base record: the reason it is invalid, the PEM text,
 * the certificate type and two flags. Several accessors are written by hand, so their bean names
 * do not match the field names.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Schema(description = "Monitoring data about server's certificate.")
public class CertificateMonitorInfoV2 extends CertificateMonitorInfo {
    /**
     * Only a setter, setInvalidReason, is generated here. The getter below is getInvalidReasons,
     * so bean tools see the read and write sides under different names.
     */
    @Setter
    @Schema(description = "Indicates the reason for invalid certificate.", example = "NAME_MISMATCH")
    private String invalidReason;

    @Getter
    @Setter
    @Schema(description = "Connection server certificate in PEM format.",
            example = "string")
    private String connectionServerCertificate;

    /**
     * A hand-written getter below uses the "get" prefix rather than "is" for this primitive
     * boolean.
     */
    @Setter
    @Schema(description = "If true, indicates that the certificate health of the Secure Gateway instances "
            + "should be ignored when showing the overall health status of a connection server. ",
            example = "true")
    private boolean ignoreSecureGatewayCertStatus;

    @Getter
    @Setter
    @Schema(description = "Type of the connection server certificate.", example = "MACHINE")
    private CertificateEnums.CertificateType certificateType;

    /**
     * Has no Lombok accessors. Both hand-written methods below keep "Is" in their names, so the
     * bean property is isCertificateManaged.
     */
    @Schema(description = " If true, it indicates that the given certificate renews automatically. ",
            example = "true")
    private boolean isCertificateManaged;

    /**
     * Reads invalidReason, which is null until the setter is called.
     */
    public String getInvalidReasons() {
        return invalidReason;
    }

    public boolean getIgnoreSecureGatewayCertStatus() {
        return ignoreSecureGatewayCertStatus;
    }

    public boolean getIsCertificateManaged() {
        return isCertificateManaged;
    }

    public void setIsCertificateManaged(boolean isCertificateManaged) {
        this.isCertificateManaged = isCertificateManaged;
    }
}
