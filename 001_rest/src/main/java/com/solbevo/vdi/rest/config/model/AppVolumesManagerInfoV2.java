package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * This object represents the information of an App Volumes Manager.
 */
@Schema(description = "Information about App Volumes Manager.")
public class AppVolumesManagerInfoV2 extends AppVolumesManagerInfo {
   /**
    * Returns the override data that was stored with the manager, if there is any; it is null
    * otherwise.
    */
   @Schema(description = "App Volume Manager certificate thumbprint should the client choose to override an invalid certificate.")
   private CertificateOverrideData certificateOverride;

   /**
    * Constructor
    */
   public AppVolumesManagerInfoV2() {
      super();
   }

   /**
    * @return certificate override data
    */
   public CertificateOverrideData getCertificateOverride() {
      return this.certificateOverride;
   }
   
   /**
    * Certificate override data
    * @param certificateOverride certificate override data
    */
   public void setCertificateOverride(final CertificateOverrideData certificateOverride) {
      this.certificateOverride = certificateOverride;
   }

   /**
    * This object represents Certificate details and type information, which can be used to override if
    * thumbprint is not trusted. 
    */
   @Schema(description = "Certificate details and type information, which can be used to override thumbprint details.", name = "AppVolumeCertificateOverrideData")
   public static class CertificateOverrideData {
      @Schema(description = "App Volume manage certificate")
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
