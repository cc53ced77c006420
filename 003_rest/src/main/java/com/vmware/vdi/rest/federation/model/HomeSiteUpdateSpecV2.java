/*
 * Request body for changing a home site assignment in version two. It carries the target site ID
 * and an optional redirection flag.
 */
package com.vmware.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

public class HomeSiteUpdateSpecV2 {

   /**
    * NotBlank rejects a null, empty or whitespace-only site ID.
    */
   @Schema(example = "32a5ea06-cd09-4609-b3e5-df8379e99c13",
         required = true,
         description = "ID of the site for this home site configuration.")
   @NotBlank(message = "attr.federation.site_id.blank")
   private String siteId;

   // Indicates whether the homesite can be used for redirection
   @Schema(description = "Indicates whether the homesite can be used for redirection",
         example = "false")
   private Boolean useHomesiteForRedirection;

   public String getSiteId() {
      return siteId;
   }

   public void setSiteId(String siteId) {
      this.siteId = siteId;
   }

   /**
    * Returns the boxed flag, which is null when the request left it out, unlike the primitive flag
    * in HomeSiteCreateSpecV2; check for null before unboxing.
    */
   public Boolean getUseHomesiteForRedirection() {
      return useHomesiteForRedirection;
   }

   public void setUseHomesiteForRedirection(Boolean useHomesiteForRedirection) {
      this.useHomesiteForRedirection = useHomesiteForRedirection;
   }
}
