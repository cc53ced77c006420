package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * The single maintenance mode is mandatory; a request without it fails validation with the message
 * key below.
 */
@Schema(description = "Information required to cancel the farm scheduled maintenance operation.")
public class FarmCancelMaintenanceSpec {

   /**
    * The maintenance mode to be cancelled.
    */
   @Schema(description = "Scheduled maintenance mode to be cancelled.", example = "IMMEDIATE", required = true)
   @NotNull(message = "attr.inventory.maintenance_mode.null")
   private FarmEnums.FarmInstantCloneMaintenanceMode maintenanceMode;

   /**
    * @return farm maintenance mode
    */
   public FarmEnums.FarmInstantCloneMaintenanceMode getMaintenanceMode() {
      // Null only when validation has not run or has been bypassed.
      return maintenanceMode;
   }

   /**
    * @param maintenanceMode
    *           the maintenance mode to be cancelled
    */
   public void setMaintenanceMode(FarmEnums.FarmInstantCloneMaintenanceMode maintenanceMode) {
      // No check is made here; the NotNull rule applies only when bean validation runs.
      this.maintenanceMode = maintenanceMode;
   }
}
