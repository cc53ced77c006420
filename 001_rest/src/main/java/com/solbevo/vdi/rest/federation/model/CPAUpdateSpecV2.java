/*
 * Extends the rename request with optional site redirection settings, keeping the parent's name
 * rules.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to update a pod federation.")
public class CPAUpdateSpecV2 extends CPAUpdateSpec {

    @Schema(description = "Site redirection settings.")
    @Valid
    private SiteRedirectionSettings siteRedirectionSettings;

    public SiteRedirectionSettings getSiteRedirectionSettings() {
        return siteRedirectionSettings;
    }

    public void setSiteRedirectionSettings(SiteRedirectionSettings siteRedirectionSettings) {
        this.siteRedirectionSettings = siteRedirectionSettings;
    }
}
