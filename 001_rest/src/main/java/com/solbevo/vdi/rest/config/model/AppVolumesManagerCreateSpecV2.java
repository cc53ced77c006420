/*
 * Extends the create spec with optional certificate override data, so a request can carry the
 * manager's certificate together with its format. The nested class gets its own schema name, which
 * keeps it distinct in the generated API document from the nested classes with the same simple
 * name in the info and update models.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * This object represents the configuration of an App Volumes Manager.
 */
@Schema(description = "Information required to add App Volumes Manager.")
public class AppVolumesManagerCreateSpecV2 extends AppVolumesManagerCreateSpec {
   /**
    * Has no validation annotation and may be null.
    */
   @Schema(description = "App Volume Manager certificate thumbprint should the client choose to override an invalid certificate.")
   private CertificateOverrideData certificateOverride;

   public CertificateOverrideData getCertificateOverride() {
      return this.certificateOverride;
   }

   public void setCertificateOverride(final CertificateOverrideData certificateOverride) {
      this.certificateOverride = certificateOverride;
   }
   
   /**
    * This object represents Certificate details and type information, which can
    * be used to override if thumbprint is not trusted.
    */
   @Schema(description = "Certificate details and type information, which can be used to override thumbprint details.",
         name = "AppVolumesCertificateOverrideDataCreateSpec")
   public static class CertificateOverrideData {
      /**
       * The certificate text is an unchecked string, and type tells how that text is encoded, with
       * PEM given as the example.
       */
      @Schema(description = "App Volume Manager certificate")
      private String certificate;
      @Schema(description = "Type of Certificate.", example = "PEM")
      private CertificateEnums.CertificateType type;

      public String getCertificate() {
         return this.certificate;
      }

      public void setCertificate(final String certificate) {
         this.certificate = certificate;
      }

      public CertificateEnums.CertificateType getType() {
         return this.type;
      }

      public void setType(final CertificateEnums.CertificateType type) {
         this.type = type;
      }
   }
   
}
