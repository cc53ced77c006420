/*
 * Adds site redirection settings to the federation info. @Valid makes Bean Validation also check
 * the nested SiteRedirectionSettings whenever this object is validated, and a null value is
 * skipped.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information related to Pod Federation.")
public class PodFederationInfoV2 extends PodFederationInfo {

   @Valid
   @Schema(description = "Site redirection settings.")
   private SiteRedirectionSettings siteRedirectionSettings;

   public SiteRedirectionSettings getSiteRedirectionSettings() {
      return siteRedirectionSettings;
   }

   public void setSiteRedirectionSettings(SiteRedirectionSettings siteRedirectionSettings) {
      this.siteRedirectionSettings = siteRedirectionSettings;
   }

}
