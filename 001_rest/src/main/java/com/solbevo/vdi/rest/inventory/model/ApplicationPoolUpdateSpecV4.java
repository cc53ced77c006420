/*
 * Adds an application launch limit switch to the V3 update request, keeping all inherited fields
 * and validation rules.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to update an application pool.")
public class ApplicationPoolUpdateSpecV4 extends ApplicationPoolUpdateSpecV3 {

   /**
    * As a primitive it reads false when the request omits it, and it cannot be null.
    */
   @Schema(description = "Indicates whether application launch limit is enabled for the application pool. Default value is false.<br>", example = "false")
   private boolean appLaunchLimitEnabled;

   public boolean isAppLaunchLimitEnabled() {
      return appLaunchLimitEnabled;
   }

   public void setAppLaunchLimitEnabled(boolean appLaunchLimitEnabled) {
      this.appLaunchLimitEnabled = appLaunchLimitEnabled;
   }
}
