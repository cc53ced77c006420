/*
 * Request body for creating a site in version 3, adding a list of preferred site names to the
 * inherited V2 fields.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information required to create a site.")
public class SiteCreateSpecV3 extends SiteCreateSpecV2 {

    @Schema(description = "List of preferred site names.", example = "[\"site1\", \"site2\"]")
    private List<String> preferredSites;

    public SiteCreateSpecV3() {
    }
    public List<String> getPreferredSites() {
        return preferredSites;
    }

    public void setPreferredSites(List<String> preferredSites) {
        this.preferredSites = preferredSites;
    }
}
