/*
 * Request body asking which home site applies to a user, optionally for one global desktop or
 * application entitlement. Bean validation checks only the user SID. Both entitlement IDs are
 * optional, free-form strings.
 */
package com.vmware.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information required for home site resolution.<br>" +
                      "Only one of Global Desktop Entitlement ID and Global " +
                      "Application Entitlement ID may be set.")
public class HomeSiteResolutionSpec {

   /**
    * Must be a user SID; NotBlank rejects null, empty and whitespace-only values with its own
    * message key.
    */
   @Schema(example = "S-1-5-21-3623811015-3361044348",
           required = true,
           description = "SID of the user for whom home site is to be resolved.")
   @NotBlank(message = "attr.federation.user_id.blank")
   private String userId;

   /**
    * Optional; the schema permits setting this or the application ID, not both.
    */
   @Schema(example = "9e94a90d-e7c2-40b6-a702-bd781512408d",
           description = "ID of the Global Desktop Entitlement this home site " +
                         "resolution is for.")
   private String globalDesktopEntitlementId;

   /**
    * Optional; the schema permits setting this or the desktop ID, not both.
    */
   @Schema(example = "751c7619-bc3b-48cd-80d1-29960375b6d8",
           description = "ID of the Global Application Entitlement this home site " +
                         "resolution is for.")
   private String globalApplicationEntitlementId;

   public String getUserId() {
      return userId;
   }

   public void setUserId(final String userId) {
      this.userId = userId;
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
