/*
 * Holds the request body for updating a SAML authenticator, matching the create spec but without
 * an authenticator type or connection server ids. The label must be non-blank and at most 32
 * characters, and the trigger mode must be supplied. The password mode, metadata sources and
 * certificate stay optional. Constraints apply only when a validator checks the instance.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.rest.config.model.CertificateEnums.CertificateType;
import com.vmware.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLPasswordMode;
import com.vmware.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLTrueSSOTriggerMode;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to update SAML authenticator.")
public class SAMLAuthenticatorUpdateSpec {

   @Schema(required = true, description = "The label for this SAML authenticator. It must be unique among all other SAML authenticators.", example = "vidm.example.com")
   @Size(max = 32, message = "attr.config.label.max.error")
   @NotBlank(message = "attr.config.label.blank")
   private String label;

   /**
    * Optional: null passes, and up to 1024 characters are accepted.
    */
   @Schema(description = "The description of this SAML authenticator.", example = "Dynamic Saml Authenticator")
   @Size(max = 1024, message = "attr.config.description.max.error")
   private String description;

   @Schema(required = true, description = "Indicates how True SSO is triggered on sessions using this authenticator.", example = "DISABLED")
   @NotNull(message = "attr.config.saml-authenticator.trigger_mode.null")
   private SAMLTrueSSOTriggerMode triggerMode;

   /**
    * No annotation requires this field when the trigger mode is ENABLE_ALWAYS or REQUIRE_ALWAYS,
    * so null passes validation in this class.
    */
   @Schema(description = "Indicates how password present in SAML assertion is handled if True SSO is triggered. This is required if the trigger_mode is set to ENABLE_ALWAYS or REQUIRE_ALWAYS.", example = "REMOVE")
   private SAMLPasswordMode passwordMode;

   /**
    * The descriptions refer to an authenticator type that this class does not hold. No constraint
    * here makes the metadata URL or the static metadata required.
    */
   @Schema(description = "The metadata URL that this SAML authenticator uses to fetch metadata. This must specify a protocol (scheme) of https. It must be unique among all other SAML authenticators. This is required if authenticator_type is set to DYNAMIC.", example = "https://vidm.example.com/saas/api/1.0/GET/metadata/idp.xml")
   private String metadataUrl;

   @Schema(description = "The administrator URL for this SAML authenticator. This must specify a protocol (scheme) of http or https.", example = "https://vidm.example.com/saas/api/1.0/GET/admindata")
   private String administratorUrl;

   @Schema(description = "The static metadata of a SAML authenticator which contains an entity id, signing keys, and encryption keys for processing SAML authentication. This property is required if authenticator_type is set to STATIC.", example = "<md:EntityDescriptor xmlns:..</md:EntityDescriptor>")
   private String staticMetadata;

   /**
    * The certificate text and its type are independent optional fields, and either may be null.
    */
   @Schema(description = "SAML Authenticator certificate.", example = "-----BEGIN CERTIFICATE-----\nMIID8DCCAtigAwIBAgIFFVeQUwEwDQY...-----END CERTIFICATE-----\n")
   private String certificate;

   @Schema(description = "Type of Certificate.", example = "PEM")
   private CertificateType certificateType;

   /**
    * The getters and setters pass values straight through, with no copying or checks.
    */
   public String getLabel() {
      return label;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public SAMLTrueSSOTriggerMode getTriggerMode() {
      return triggerMode;
   }

   public void setTriggerMode(SAMLTrueSSOTriggerMode triggerMode) {
      this.triggerMode = triggerMode;
   }

   public SAMLPasswordMode getPasswordMode() {
      return passwordMode;
   }

   public void setPasswordMode(SAMLPasswordMode passwordMode) {
      this.passwordMode = passwordMode;
   }

   public String getMetadataUrl() {
      return metadataUrl;
   }

   public void setMetadataUrl(String metadataUrl) {
      this.metadataUrl = metadataUrl;
   }

   public String getAdministratorUrl() {
      return administratorUrl;
   }

   public void setAdministratorUrl(String administratorUrl) {
      this.administratorUrl = administratorUrl;
   }

   public String getStaticMetadata() {
      return staticMetadata;
   }

   public void setStaticMetadata(String staticMetadata) {
      this.staticMetadata = staticMetadata;
   }

   public String getCertificate() {
      return certificate;
   }

   public void setCertificate(String certificate) {
      this.certificate = certificate;
   }

   public CertificateType getCertificateType() {
      return certificateType;
   }

   public void setCertificateType(CertificateType certificateType) {
      this.certificateType = certificateType;
   }

}
