/*
 * Holds an exported certificate as raw bytes together with its file format and usage. None of the
 * fields carry validation constraints, so any of them may be null.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.orchestratorj.keyvault.KeyVault;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * DTO class related to exported certificate information.
 */
@Schema(description = "Exported certificate of connection server.")
public class ExportedCertificate {

	/**
	 * Jackson writes a byte array as a Base64 string, which matches the schema example; the getter
	 * and setter pass the array itself, not a copy.
	 */
	@Schema(description = "Certificate chain.", example = "<certificate in base64 format>")
	private byte[] certificateChain;

	@Schema(description = "Certificate Type.", example = "pfx")
	private KeyVault.CertificateFileFormat format;

	@Schema(description = "Indicates how the certificate would be used.", example = "MACHINE")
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

	public CertificateEnums.CertificateUsage getCertificateUsage() {
		return certificateUsage;
	}

	public void setCertificateUsage(CertificateEnums.CertificateUsage certificateUsage) {
		this.certificateUsage = certificateUsage;
	}

}
