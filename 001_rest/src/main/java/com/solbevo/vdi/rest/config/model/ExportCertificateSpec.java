/*
 * Holds the request for exporting a certificate: an optional password as a char array and a
 * required usage value, whose absence @NotNull reports with the given message key.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * DTO class related to information required to export a certificate spec.
 */
@Schema(description = "Exports in-use certificate of connection server.")
public class ExportCertificateSpec {

	/**
	 * No constraint applies, so the password may be null; the getter returns the same array the
	 * setter stored.
	 */
	@Schema(description = "Password for exporting the certificate.", example = "password")
	private char[] certificatePassword;

	@Schema(description = "Indicates how the certificate would be used.", required = true, example = "MACHINE")
	@NotNull(message = "attr.config.cert_usage.null")
	private CertificateEnums.CertificateUsage certificateUsage;

	public char[] getCertificatePassword() {
		return certificatePassword;
	}

	public void setCertificatePassword(char[] certificatePassword) {
		this.certificatePassword = certificatePassword;
	}

	public CertificateEnums.CertificateUsage getCertificateUsage() {
		return certificateUsage;
	}

	public void setCertificateUsage(CertificateEnums.CertificateUsage certificateUsage) {
		this.certificateUsage = certificateUsage;
	}

}
