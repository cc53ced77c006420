/*
 * Holds a SAML authenticator's metadata URL, which must be non-blank, and an optional
 * administrator URL. The setters and getters store and return the strings unchanged.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "SAML Authenticator server Information.")
public class SAMLAuthenticatorServerSpec {

   /**
    * Only blankness is checked; this annotation validates neither the URL's scheme nor its form.
    */
   @Schema(description = "The metadata URL of the SAML Authenticator.", example = "https://vidm.example.com/SAAS/API/1.0/GET/metadata/idp.xml")
   @NotBlank(message = "attr.config.metadata_url.blank")
   private String metadataUrl;

   @Schema(description = "The administrator URL for the SAML authenticator.", example = "https://vidm.example.com/SAAS/API/1.0/GET/admindata")
   private String administratorUrl;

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

}
