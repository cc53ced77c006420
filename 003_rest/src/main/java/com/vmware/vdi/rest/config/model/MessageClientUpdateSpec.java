/*
 * Request body holding one PEM certificate for a message client. @NotBlank rejects null, empty or
 * whitespace-only text, while the validity and subject rule stated in the schema text is not
 * checked by this class.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

public class MessageClientUpdateSpec {

   @Schema(requiredMode = Schema.RequiredMode.REQUIRED,
         description = "The message client certificate in PEM format. " +
         "PemCertificate should be valid and its subject should be CN=clientType/clientUuid, ",
         example = "-----BEGIN CERTIFICATE-----\nMIID8DCCAtigAwIBAgIFFVeQUwEwDQY...-----END CERTIFICATE-----\n")
   @NotBlank(message = "attr.config.pem_certificate.blank")
   private String pemCertificate;

   public String getPemCertificate() {
      return pemCertificate;
   }

   public void setPemCertificate(String pemCertificate) {
      this.pemCertificate = pemCertificate;
   }
}
