/*
 * Carries one generated certificate signing request back to the caller as a PEM text string.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Generated Certificate Signing Request(CSR).
 */
@Schema(description = "Generated Certificate Signing Request(CSR).")
public class CsrGenerateResponseInfo {

    /**
     * The whole PEM block, header lines included as in the example, held in one String.
     */
    @Schema(description = "The certificate signing request in PEM format.", example = "-----BEGIN CERTIFICATE REQUEST-----...")
    private String csr;

    public String getCsr() {
        return csr;
    }

    public void setCsr(String csr) {
        this.csr = csr;
    }
}
