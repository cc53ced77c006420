package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * This object represents information about an AD site.
 *
 */
@Schema(description = "Information related to an AD site.")
public class ADSiteInfo {
   /**
    * The field has no validation annotation, so null or blank names pass through this model
    * unchanged.
    */
   @Schema(description = "Name of the AD Site.", example = "Default-First-Site-Name")
   private String adSiteName;

   /**
    * Constructor
    * 
    * @param adSiteName
    *           Ad site Name.
    */
   public ADSiteInfo(final String adSiteName) {
      this.adSiteName = adSiteName;
   }

   public String getAdSiteName() {
      return this.adSiteName;
   }

   public void setAdSiteName(final String adSiteName) {
      this.adSiteName = adSiteName;
   }
}
