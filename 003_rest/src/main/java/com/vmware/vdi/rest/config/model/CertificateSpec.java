/*
 * Request body for importing an SSL certificate into the Connection Server's personal store: file
 * format, certificate chain bytes, optional password and usage. Format and usage must be non-null
 * and the chain non-empty; the password is not validated.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.orchestratorj.keyvault.KeyVault;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Certificate spec for importing ssl certificate to connection server's personal store.")
public class CertificateSpec {
    @Schema(description = "Certificate Type.", required = true,
            example = "pem")
    @NotNull(message = "attr.config.format.null")
    private KeyVault.CertificateFileFormat format;
    @Schema(description = "Certificate chain.", required = true,
            example = "<certificate in byte array format>")
    @NotEmpty(message = "attr.config.certificate_chain.null")
    private byte[] certificateChain;
    /**
     * No constraint ties this to the pfx format, so it may be null for any format; the getter
     * returns the stored array itself.
     */
    @Schema(description = "Password for pfx certificate type.",
            example = "password")
    private char[] certificatePassword;
    @Schema(description = "Indicates the type of certificate based on usage.", required = true,
            example = "MACHINE")
    @NotNull(message = "attr.config.cert_usage.null")
    private CertificateEnums.CertificateUsage certificateUsage;

    public KeyVault.CertificateFileFormat getFormat() {
        return format;
    }

    public void setFormat(KeyVault.CertificateFileFormat format) {
        this.format = format;
    }

    public byte[] getCertificateChain() {
        return certificateChain;
    }

    public void setCertificateChain(byte[] certificateChain) {
        this.certificateChain = certificateChain;
    }

    public char[] getCertificatePassword() {
        return certificatePassword;
    }

    public void setCertificatePassword(char[] certificatePassword) {
        this.certificatePassword = certificatePassword;
    }

    public CertificateEnums.CertificateUsage getCertificateUsage () {
        return certificateUsage;
    }

    public void setCertificateUsage (CertificateEnums.CertificateUsage certificateUsage) {
        this.certificateUsage = certificateUsage;
    }
}
