/*
 * Extends the V4 global application entitlement info with one extra field, a launch ID, and keeps
 * every inherited field as it is.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information about Global Application Entitlement.
 *
 */
@Schema(description = "Information about Global Application Entitlement.")
public class GlobalApplicationEntitlementInfoV5 extends GlobalApplicationEntitlementInfoV4 {

   /**
    * Null unless setLaunchId is called; no format or uniqueness check is done here.
    */
   @Schema(description = "Launch ID used by clients to connect to the entitlement.")
   private String launchId;

   public String getLaunchId() {
      return launchId;
   }

   public void setLaunchId(String launchId) {
      this.launchId = launchId;
   }
}
