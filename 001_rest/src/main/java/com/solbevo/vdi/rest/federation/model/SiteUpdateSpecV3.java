/*
 * Request body for updating a site in version 3, carrying a list of preferred site names on top of
 * the inherited V2 update fields.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information required to update a site.")
public class SiteUpdateSpecV3 extends SiteUpdateSpecV2 {

    @Schema(description = "List of preferred site names.", example = "[\"site1\", \"site2\"]")
    private List<String> preferredSites;

    public SiteUpdateSpecV3() {
    }

    public List<String> getPreferredSites() {
        return preferredSites;
    }

    public void setPreferredSites(List<String> preferredSites) {
        this.preferredSites = preferredSites;
    }
}
