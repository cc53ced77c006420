/*
 * Request body that creates a home site assignment. It ties a site to a user or group SID and,
 * optionally, to a global desktop or application entitlement. The site ID and the SID are required
 * and checked for blank. The schema says that leaving both entitlement IDs unset makes the
 * assignment the global home site rather than an override for one entitlement.
 * HomeSiteCreateSpecV2 adds a redirection flag to these fields.
 */
package com.vmware.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/**
 * No annotation links the two entitlement IDs, so any combination of them passes bean validation.
 */
@Schema(description = "Information required to create a Home Site in the pod federation.<br>" +
                      "If both Global Desktop Entitlement ID and Global Application Entitlement ID are unset, then this site is the global home site." +
                      "<br>")
public class HomeSiteCreateSpec {
   /**
    * NotBlank rejects null, empty or whitespace-only site IDs with its own message key.
    */
   @Schema(example = "32a5ea06-cd09-4609-b3e5-df8379e99c13",
           required = true,
           description = "ID of the site for this home site configuration.")
   @NotBlank(message = "attr.federation.site_id.blank")
   private String siteId;

   /**
    * A SID such as S-1-5-32-551 identifies the account; a blank or null value is rejected with its
    * own message key.
    */
   @Schema(example = "S-1-5-32-551",
           required = true,
           description = "SID of the user or group for whom the home site is to " +
                         "be configured.")
   @NotBlank(message = "attr.federation.ad_user_or_group_id.blank")
   private String adUserOrGroupId;

   /**
    * Optional. When this ID and the application ID are both null, the schema treats the site as
    * the global home site.
    */
   @Schema(example = "7493bfc7-834a-4d9b-ac7d-b5f60893a3a6",
           description = "ID of the Global Desktop Entitlement for which this site is the " +
                         "overriding home site.")
   private String globalDesktopEntitlementId;

   /**
    * Optional; setting it makes the site the overriding home site for that application
    * entitlement.
    */
   @Schema(example = "e285ebe1-194b-4563-80e0-0ad21134c503",
           description = "ID of the Global Application Entitlement for which this site is the " +
                         "overriding home site.")
   private String globalApplicationEntitlementId;

   public String getSiteId() {
      return siteId;
   }

   public void setSiteId(final String siteId) {
      this.siteId = siteId;
   }

   public String getAdUserOrGroupId() {
      return adUserOrGroupId;
   }

   public void setAdUserOrGroupId(final String adUserOrGroupId) {
      this.adUserOrGroupId = adUserOrGroupId;
   }

   public String getGlobalDesktopEntitlementId() {
      return globalDesktopEntitlementId;
   }

   public void setGlobalDesktopEntitlementId(final String globalDesktopEntitlementId) {
      this.globalDesktopEntitlementId = globalDesktopEntitlementId;
   }

   public String getGlobalApplicationEntitlementId() {
      return globalApplicationEntitlementId;
   }

   public void setGlobalApplicationEntitlementId(final String globalApplicationEntitlementId) {
      this.globalApplicationEntitlementId = globalApplicationEntitlementId;
   }
}
