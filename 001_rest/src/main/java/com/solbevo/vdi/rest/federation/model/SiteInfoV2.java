/*
 * Extends SiteInfo with the site's URL, a plain string stored without checks; the example ends in
 * a slash.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to sites in a pod federation.")
public class SiteInfoV2 extends SiteInfo {

    @Schema(description = "URL of the site.", example = "https://site1.example.com/")
    private String siteUrl;

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }
}
