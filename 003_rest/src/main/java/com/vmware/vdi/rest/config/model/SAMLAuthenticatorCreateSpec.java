/*
 * Holds the request body for creating a SAML authenticator: a required label and authenticator
 * type, an optional description, trigger and password modes, a metadata source, a certificate, and
 * the set of connection server ids it applies to. Fields are filled through the setters, and the
 * Jakarta constraints run only when a validator checks the instance. Only the label and type are
 * enforced by annotations. The conditional requirements in the schema descriptions, such as a
 * metadata URL for a dynamic type, are not expressed as constraints in this class.
 */
package com.vmware.vdi.rest.config.model;

import com.vmware.vdi.rest.config.model.CertificateEnums.CertificateType;
import com.vmware.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLAuthenticatorType;
import com.vmware.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLPasswordMode;
import com.vmware.vdi.rest.config.model.SAMLAuthenticatorEnums.SAMLTrueSSOTriggerMode;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Set;

@Schema(description = "Information required to create SAML authenticator.")
public class SAMLAuthenticatorCreateSpec {

   @Schema(required = true, description = "The label for this SAML authenticator. It must be unique among all other SAML authenticators.", example = "vidm.example.com")
   @Size(max = 32, message = "attr.config.label.max.error")
   @NotBlank(message = "attr.config.label.blank")
   private String label;

   @Schema(description = "The description of this SAML authenticator.", example = "Dynamic Saml Authenticator")
   @Size(max = 1024, message = "attr.config.description.max.error")
   private String description;

   @Schema(description = "Indicates how True SSO is triggered on sessions using this authenticator.", example = "DISABLED")
   private SAMLTrueSSOTriggerMode triggerMode = SAMLTrueSSOTriggerMode.DISABLED;

   /**
    * No annotation ties this field to the trigger mode, so null passes validation here whatever
    * the mode is.
    */
   @Schema(description = "Indicates how password present in SAML assertion is handled if True SSO is triggered. This is required if the trigger_mode is set to ENABLE_ALWAYS or REQUIRE_ALWAYS.", example = "REMOVE")
   private SAMLPasswordMode passwordMode;

   @Schema(required = true, description = "The type of SAML authenticator.", example = "DYNAMIC")
   @NotNull(message = "attr.config.authenticator_type.null")
   private SAMLAuthenticatorType authenticatorType;

   @Schema(description = "The metadata URL that this SAML authenticator uses to fetch metadata. This must specify a protocol (scheme) of https. It must be unique among all other SAML authenticators. This is required if authenticator_type is set to DYNAMIC.", example = "https://vidm.example.com/saas/api/1.0/GET/metadata/idp.xml")
   private String metadataUrl;

   @Schema(description = "The administrator URL for this SAML authenticator. This must specify a protocol (scheme) of http or https.", example = "https://vidm.example.com/saas/api/1.0/GET/admindata")
   private String administratorUrl;

   /**
    * Carries the metadata document as a raw string; nothing here parses it or limits its length.
    */
   @Schema(description = "The static metadata of a SAML authenticator which contains an entity id, signing keys, and encryption keys for processing SAML authentication. This property is required if authenticator_type is set to STATIC.", example = "<md:EntityDescriptor xmlns:..</md:EntityDescriptor>")
   private String staticMetadata;

   @Schema(description = "SAML Authenticator certificate.", example = "-----BEGIN CERTIFICATE-----\nMIID8DCCAtigAwIBAgIFFVeQUwEwDQY...-----END CERTIFICATE-----\n")
   private String certificate;

   /**
    * No constraint pairs this with the certificate field, so either may be null on its own.
    */
   @Schema(description = "Type of Certificate.", example = "PEM")
   private CertificateType certificateType;

   /**
    * A Set, so repeated ids in the request collapse to one. Null and empty are both accepted.
    */
   @Schema(description = "The list of Connection Servers for which this SAML authenticator is enabled.", example = "[\"11bd230b-87ce-3306-a943-810affe7b68a\", \"aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b\"]")
   private Set<String> connectionServerIds;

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

   public SAMLAuthenticatorType getAuthenticatorType() {
      return authenticatorType;
   }

   public void setAuthenticatorType(SAMLAuthenticatorType authenticatorType) {
      this.authenticatorType = authenticatorType;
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

   /**
    * Returns the stored set itself, so changes made through it alter this spec.
    */
   public Set<String> getConnectionServerIds() {
      return connectionServerIds;
   }

   public void setConnectionServerIds(Set<String> connectionServerIds) {
      this.connectionServerIds = connectionServerIds;
   }

}
