package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * This object represents preferences of an admin user or group.
 */
@Schema(description = "Preferences for administrators of Horizon Console.")
public class AdminUserOrGroupPreferencesInfoV2 extends AdminUserOrGroupPreferencesInfo {
   /**
    * A primitive boolean, so it defaults to false when it is never set.
    */
   @Schema(description = "Indicates whether a banner should be shown to prompt the customers with HUL license to connect to Titan CP and move to subscription based license.",
      example = "true")
   private boolean displaySubscriptionBanner;

   public AdminUserOrGroupPreferencesInfoV2() {
      super();
   }

   /**
    * 
    * @return flag indicating if subscription banner should be shown or not. 
    */
   public boolean isDisplaySubscriptionBanner() {
      return this.displaySubscriptionBanner;
   }

   public void setDisplaySubscriptionBanner(final boolean displaySubscriptionBanner) {
      this.displaySubscriptionBanner = displaySubscriptionBanner;
   }
}
