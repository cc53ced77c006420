/*
 * Extends the site creation spec with a site URL and inherits the name and description fields
 * along with their constraints.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to create a site.")
public class SiteCreateSpecV2 extends SiteCreateSpec {

    /**
     * Carries no validation annotation, so the http or https scheme named in the schema is not
     * checked by bean validation.
     */
    @Schema(description = "URL of the site. This must specify a protocol (scheme) of http or https.",
           example = "https://site1.example.com/")
    private String siteUrl;

    public String getSiteUrl() {
        return this.siteUrl;
    }

    public void setSiteUrl(final String siteUrl) {
        this.siteUrl = siteUrl;
    }
}
