/*
 * Holds the one value needed to cancel a farm's scheduled maintenance: which maintenance mode to
 * cancel.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to cancel the farm scheduled maintenance operation.")
public class FarmCancelMaintenanceSpec {

    @Schema(description = "Scheduled maintenance mode to be cancelled.", example = "IMMEDIATE", required = true)
    @NotNull(message = "attr.inventory.maintenance_mode.null")
    private FarmEnums.FarmInstantCloneMaintenanceMode maintenanceMode;

    public FarmEnums.FarmInstantCloneMaintenanceMode getMaintenanceMode() {
        return maintenanceMode;
    }

    public void setMaintenanceMode(FarmEnums.FarmInstantCloneMaintenanceMode maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }

}
