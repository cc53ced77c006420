/*
 * Request body naming the user whose home site should be resolved and the global entitlement to
 * resolve it for. userId is required through Bean Validation. The two entitlement IDs carry no
 * constraints, so this class does not check the rule that only one may be set.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information required for home site resolution.<br>"
      + "Only one of Global Desktop Entitlement ID and Global Application Entitlement ID may be set.")
public class HomeSiteResolutionSpec {

   @Schema(description = "SID of the user for whom home site is to be resolved.", example = "S-1-5-21-3623811015-3361044348", required = true)
   @NotBlank(message = "attr.federation.user_id.blank")
   private String userId;

   @Schema(description = "ID of the Global Desktop Entitlement this home site resolution is for.", example = "9e94a90d-e7c2-40b6-a702-bd781512408d")
   private String globalDesktopEntitlementId;

   @Schema(description = "ID of the Global Application Entitlement this home site resolution is for.", example = "751c7619-bc3b-48cd-80d1-29960375b6d8")
   private String globalApplicationEntitlementId;

   public String getUserId() {
      return userId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   public String getGlobalDesktopEntitlementId() {
      return globalDesktopEntitlementId;
   }

   public void setGlobalDesktopEntitlementId(String globalDesktopEntitlementId) {
      this.globalDesktopEntitlementId = globalDesktopEntitlementId;
   }

   public String getGlobalApplicationEntitlementId() {
      return globalApplicationEntitlementId;
   }

   public void setGlobalApplicationEntitlementId(String globalApplicationEntitlementId) {
      this.globalApplicationEntitlementId = globalApplicationEntitlementId;
   }

}
