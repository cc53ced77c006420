/*
 * Site description returned in version 3, adding the preferred site names to the V2 site
 * information. Swagger Schema annotations document it for the generated API description.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to sites in a pod federation.")
public class SiteInfoV3 extends SiteInfoV2 {

    @Schema(description = "List of preferred site names.", example = "[\"site1\", \"site2\"]")
    private List<String> preferredSites;

    public SiteInfoV3() {
    }

    public List<String> getPreferredSites() {
        return preferredSites;
    }

    public void setPreferredSites(List<String> preferredSites) {
        this.preferredSites = preferredSites;
    }
}
