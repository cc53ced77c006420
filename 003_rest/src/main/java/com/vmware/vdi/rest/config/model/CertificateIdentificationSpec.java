/*
 * Identifies one Connection Server certificate by its id and its intended usage; both must be
 * present.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Identifies the certificates of connection server.")
public class CertificateIdentificationSpec {
    @Schema(description = "Indicates the certificate Id.", required = true,
            example = "a76b1ce3-5c12-ce90-449d-61a02f4e54b6")
    @NotBlank(message = "attr.config.id.blank")
    private String id;
    @Schema(description = "Indicates how the certificate would be used.", required = true,
            example = "MACHINE")
    @NotNull(message = "attr.config.cert_usage.null")
    private CertificateEnums.CertificateUsage certificateUsage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CertificateEnums.CertificateUsage getCertificateUsage () {
        return certificateUsage;
    }

    public void setCertificateUsage (CertificateEnums.CertificateUsage certificateUsage) {
        this.certificateUsage = certificateUsage;
    }
}
