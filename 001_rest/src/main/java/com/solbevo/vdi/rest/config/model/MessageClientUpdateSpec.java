/*
 * Request body for updating a message client; its single field is the client's PEM certificate.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

public class MessageClientUpdateSpec {
    /**
     * NotBlank rejects null, empty or whitespace-only text and reports the given message key. The
     * subject rule in the schema text is not checked by any annotation here.
     */
    @Schema(
            description =
                    "The message client certificate in PEM format. PemCertificate should be valid and its subject should be"
                            + " CN=clientType/clientUuid, ",
            requiredMode = Schema.RequiredMode.REQUIRED,
            example =
                    """
                -----BEGIN CERTIFICATE-----
                MIID8DCCAtigAwIBAgIFFVeQUwEwDQY...-----END CERTIFICATE-----
                """)
    @NotBlank(message = "attr.config.pem_certificate.blank")
    private String pemCertificate;

    public String getPemCertificate() {
        return this.pemCertificate;
    }

    public void setPemCertificate(String pemCertificate) {
        this.pemCertificate = pemCertificate;
    }
}
