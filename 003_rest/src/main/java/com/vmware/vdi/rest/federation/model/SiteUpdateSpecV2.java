/*
 * Update request that adds a site URL to the inherited name and description, along with their
 * validation rules.
 */
package com.vmware.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to update a site.")
public class SiteUpdateSpecV2 extends SiteUpdateSpec {

   @Schema(description = "URL of the site. This must specify a protocol (scheme) of http or https.", example = "https://site1.example.com/")
   private String        siteUrl;

   public String getSiteUrl() {
      return siteUrl;
   }

   public void setSiteUrl(String siteUrl) {
      this.siteUrl = siteUrl;
   }
}
