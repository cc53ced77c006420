/*
 * Carries a certificate import request: the file format, the encoded chain as raw bytes, an
 * optional password and the intended usage, all checked by Bean Validation. Format, chain and
 * usage are required, while the password has no constraint and may be null.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.orchestratorj.keyvault.KeyVault.CertificateFileFormat;
import com.solbevo.vdi.rest.config.model.CertificateEnums.CertificateUsage;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Certificate spec for importing ssl certificate to connection server's personal store.")
public class CertificateSpec {

    @Schema(description = "Certificate Type.", required = true, example = "pem")
    @NotNull(message = "attr.config.format.null")
    private CertificateFileFormat format;

    /**
     * NotEmpty on an array rejects both null and a zero-length array, so an empty upload fails
     * with the message key shown.
     */
    @Schema(description = "Certificate chain.", required = true, example = "<certificate in byte array format>")
    @NotEmpty(message = "attr.config.certificate_chain.null")
    private byte[] certificateChain;

    /**
     * Held as a char array and handed out by reference with no copy, so whoever holds it can
     * overwrite the same characters in place once they have been used.
     */
    @Schema(description = "Password for pfx certificate type.", example = "password")
    private char[] certificatePassword;

    @Schema(description = "Indicates the type of certificate based on usage.", required = true, example = "MACHINE")
    @NotNull(message = "attr.config.cert_usage.null")
    private CertificateUsage certificateUsage;

    public CertificateFileFormat getFormat() {
        return format;
    }

    public void setFormat(CertificateFileFormat format) {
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

    public CertificateUsage getCertificateUsage() {
        return certificateUsage;
    }

    public void setCertificateUsage(CertificateUsage certificateUsage) {
        this.certificateUsage = certificateUsage;
    }
}
