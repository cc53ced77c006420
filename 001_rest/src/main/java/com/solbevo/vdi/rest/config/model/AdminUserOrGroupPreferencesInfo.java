/*
 * Holds an administrator's console preferences for a response: a session timeout in minutes, and a
 * map from a grid identifier to the names of the columns hidden in that grid.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

/**
 * This object represents preferences of an admin user or group.
 */
@Schema(description = "Preferences for administrators of Horizon Console.")
public class AdminUserOrGroupPreferencesInfo {
   @Schema(description = "UI console session timeout preference in minutes for Horizon Console.", example = "400")
   private Integer adminTimeoutInMinutes;

   /**
    * NON_NULL makes Jackson leave the gridPreferences key out of the JSON whenever the map is
    * null.
    */
   @Schema(description = "Grid preferences for data grids on Horizon Console. Each entry will be the list of hidden columns for a grid identifier.",
      example = "{ \"desktopsListing\": [\"DisplayName\", \"Type\"]}")
   @JsonInclude(value = JsonInclude.Include.NON_NULL)
   private Map<String, List<String>> gridPreferences;

   public AdminUserOrGroupPreferencesInfo() {
      super();
   }

   /**
    * 
    * @return the administrator session timeout preference in minutes.
    */
   public Integer getAdminTimeoutInMinutes() {
      return this.adminTimeoutInMinutes;
   }

   /**
    * Takes a primitive int, so this setter can never reset the timeout to null, even though the
    * getter returns an Integer that stays null until a value is set.
    */
   public void setAdminTimeoutInMinutes(final int adminTimeoutInMinutes) {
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
}
