/*
 * Holds the key strings for admin preferences: a prefix for grid preference keys and an enum that
 * maps each preference to its key.
 */
package com.solbevo.vdi.rest.config.model;

/**
 * This class groups enums related to Admin and groups.
 *
 */
public interface AdminUserOrGroupEnums {
   public static final String UI_GRID_PREFERENCE_PREFIX = "grid-";

   public enum PreferenceEnum {
      ADMIN_TIMEOUT_IN_MINUTES("admin-timeout-in-minutes"), DISPLAY_SUBSCRIPTION_BANNER("display-subscription-banner");

      private String ldapKey;

      /*
       * Private Constructor
       */
      private PreferenceEnum(final String key) {
         this.ldapKey = key;
      }

      @Override
      public String toString() {
         // Returns the stored key rather than the constant name, so converting
         // ADMIN_TIMEOUT_IN_MINUTES to a string gives admin-timeout-in-minutes.
         return this.ldapKey;
      }
   }

}
