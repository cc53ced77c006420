/*
 * Request body for adding a gateway certificate, giving the certificate's name and its PEM text.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotBlank;

/**
 * Information required to add a gateway certificate.
 */
@Schema(description = "Information required to add a gateway certificate.")
public class GatewayCertificateSpec {

    @Schema(description = "Name of the gateway certificate.", example = "gateway-cert", required = true)
    @NotBlank(message = "attr.config.certificate_name.blank")
    private String certificateName;

    /**
     * Validated the same way as the name. Only presence is checked here, not that the text is
     * valid PEM.
     */
    @Schema(description = "The gateway certificate in base64 PEM format.", example = "<certificate in PEM format>", required = true)
    @NotBlank(message = "attr.config.certificate.blank")
    private String certificate;

    public String getCertificateName() {
        return certificateName;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
