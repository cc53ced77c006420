/*
 * Carries the request to export the connection server's in-use certificate: an optional export
 * password and a required certificate usage, which @NotNull checks.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.rest.config.model.CertificateEnums.CertificateUsage;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * Represents information for exporting existing certificate.
 */
@Schema(description = "Exports in-use certificate of connection server.")
public class ExportCertificateSpec {

   /**
    * Optional and has no constraint, so it can be null. The getter returns this array itself
    * rather than a copy.
    */
   @Schema(
         description = "Password for exporting the certificate.",
         example = "password")
   private char[] certificatePassword;

   @Schema(
         description = "Indicates how the certificate would be used.",
         example = "MACHINE", required = true)
   @NotNull(message = "attr.config.cert_usage.null")
   private CertificateUsage certificateUsage;

   public char[] getCertificatePassword() {
      return certificatePassword;
   }

   public void setCertificatePassword(final char[] certificatePassword) {
      this.certificatePassword = certificatePassword;
   }

   public CertificateUsage getCertificateUsage() {
      return certificateUsage;
   }

   public void setCertificateUsage(final CertificateUsage certificateUsage) {
      this.certificateUsage = certificateUsage;
   }

}
