/*
 * Holds two site redirection switches as boxed Booleans. Each is marked @NotNull, so validation
 * rejects a payload that omits either one.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

public class SiteRedirectionSettings {

   @Schema(description = "Indicates / enables site redirection globally (requires CPA initialized).")
   @NotNull(
         message = "attr.config.site_redirection_enabled.null")
   private Boolean siteRedirectionEnabled;

   /**
    * Validated independently of siteRedirectionEnabled. Nothing in this class ties the two values
    * together, so any pairing of true and false passes.
    */
   @Schema(description = "Indicates / enables site redirection when SSO is absent.")
   @NotNull(
         message = "attr.config.site_redirection_enabled_without_sso.null")
   private Boolean siteRedirectionEnabledWithoutSso;

   public Boolean getSiteRedirectionEnabled() {
      return this.siteRedirectionEnabled;
   }

   public void setSiteRedirectionEnabled(final Boolean siteRedirectionEnabled) {
      this.siteRedirectionEnabled = siteRedirectionEnabled;
   }

   public Boolean getSiteRedirectionEnabledWithoutSso() {
      return this.siteRedirectionEnabledWithoutSso;
   }

   public void
          setSiteRedirectionEnabledWithoutSso(final Boolean siteRedirectionEnabledWithoutSso) {
      this.siteRedirectionEnabledWithoutSso = siteRedirectionEnabledWithoutSso;
   }
}
