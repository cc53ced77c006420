/*
 * Request body for updating Horizon Console administrator preferences: an optional session timeout
 * in minutes and optional grid column lists keyed by grid name. checkIfObjectEmpty lets a caller
 * detect a body that supplied neither.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

import java.util.List;
import java.util.Map;

@Schema(description = "Information required to update Horizon Console administrator preferences.")
public class AdminUserOrGroupPreferencesUpdateSpec {
    @Schema(description = "UI console session timeout preference in minutes for Horizon Console.", example = "400")
    @Min(value = 2, message = "config.admin-users-or-groups.preferences.timeout.min.error")
    private Integer adminTimeoutInMinutes;
    @Schema(description = "Grid preferences for data grids on Horizon Console.",
            example = "{ \"desktopsListing\": [\"DisplayName\", \"Type\"]}")
    private Map<String, List<String>> gridPreferences;

    public Integer getAdminTimeoutInMinutes() {
        return adminTimeoutInMinutes;
    }

    public void setAdminTimeoutInMinutes(Integer adminTimeoutInMinutes) {
        this.adminTimeoutInMinutes = adminTimeoutInMinutes;
    }

    public Map<String, List<String>> getGridPreferences() {
        return gridPreferences;
    }

    public void setGridPreferences(Map<String, List<String>> gridPreferences) {
        this.gridPreferences = gridPreferences;
    }

    /**
     * True only when both fields are null; an empty map still counts as supplied.
     */
    public boolean checkIfObjectEmpty(){
        return (adminTimeoutInMinutes == null && gridPreferences == null);

    }
}
