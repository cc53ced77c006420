/*
 * Request body for changing admin preferences, in which either field may be left null.
 * checkIfObjectEmpty reports whether the request carries anything at all, and
 * AdminUserOrGroupPreferencesUpdateSpecV2 extends that check with its banner flag.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

import java.util.List;
import java.util.Map;

/**
 * This object represents update spec for admin user or group preferences.
 */
@Schema(description = "Information required to update Horizon Console administrator preferences.")
public class AdminUserOrGroupPreferencesUpdateSpec {
   /**
    * Bean Validation treats a null value as valid for Min, so an omitted timeout passes, while a
    * value that is present must be at least 2; for example, 1 is rejected with the given message
    * key.
    */
   @Schema(description = "UI console session timeout preference in minutes for Horizon Console.", example = "400")
   @Min(value = 2L, message = "config.admin-users-or-groups.preferences.timeout.min.error")
   private Integer adminTimeoutInMinutes;

   @Schema(description = "Grid preferences for data grids on Horizon Console.",
      example = "{ \"desktopsListing\": [\"DisplayName\", \"Type\"]}")
   private Map<String, List<String>> gridPreferences;

   public AdminUserOrGroupPreferencesUpdateSpec() {
      super();
   }

   /**
    * 
    * @return the administrator session timeout preference in minutes.
    */
   public Integer getAdminTimeoutInMinutes() {
      return this.adminTimeoutInMinutes;
   }

   public void setAdminTimeoutInMinutes(final Integer adminTimeoutInMinutes) {
      this.adminTimeoutInMinutes = adminTimeoutInMinutes;
   }

   /**
    * 
    * @return set of grid related preferences.
    */
   public Map<String, List<String>> getGridPreferences() {
      return this.gridPreferences;
   }

   public void setGridPreferences(final Map<String, List<String>> gridPreferences) {
      this.gridPreferences = gridPreferences;
   }

   /**
    * True only when both fields are null; an empty map still counts as present, so sending {} for
    * gridPreferences makes the object non-empty.
    */
   public boolean checkIfObjectEmpty() {
      return this.adminTimeoutInMinutes == null && this.gridPreferences == null;
   }
}
