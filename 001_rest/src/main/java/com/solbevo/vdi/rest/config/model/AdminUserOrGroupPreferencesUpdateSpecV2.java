package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * This object represents update spec for admin user or group preferences.
 */
@Schema(description = "Information required to update Horizon Console administrator preferences.")
public class AdminUserOrGroupPreferencesUpdateSpecV2 extends AdminUserOrGroupPreferencesUpdateSpec {
   /**
    * A Boolean rather than a boolean, so an omitted value stays null and can be told apart from
    * false.
    */
   @Schema(description = "Indicates whether a banner should be shown to prompt the customers with HUL license to connect to Titan CP and move to subscription based license.",
      example = "true")
   private Boolean displaySubscriptionBanner;

   public Boolean isDisplaySubscriptionBanner() {
      return this.displaySubscriptionBanner;
   }

   public void setDisplaySubscriptionBanner(final Boolean displaySubscriptionBanner) {
      this.displaySubscriptionBanner = displaySubscriptionBanner;
   }

   /**
    * Example: with no other fields set, null or true gives empty, and false gives non-empty.
    */
   @Override
   public boolean checkIfObjectEmpty() {
      // Showing the subscription banner is the default, so only a displaySubscriptionBanner of false
      // makes the object non-empty. In the other cases (true, null), it is treated as empty.

      return super.checkIfObjectEmpty() && (this.displaySubscriptionBanner == null || this.displaySubscriptionBanner);
   }

}
