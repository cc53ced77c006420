package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * Application icon information required to associate to application icon for an existing application pool.
 * This model will be used to associate a single application pool with the icon. Bulk associations will be available
 * through ApplicationIconBulkAssociateSpec model.
 */
public class ApplicationIconAssociateSpec {
   /**
    * Icon id to associate icon.
    */
   @Schema(description = "Unique ID representing an application icon.", required = true,
           example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
   @NotNull(message = "attr.inventory.icon_id.null")
   private String iconId;

   /**
    * Gets the icon Id.
    *
    * @return icon Id.
    */
   public String getIconId() {
      // Validation rejects only null; an empty string passes and is not checked as a UUID here.
      return iconId;
   }

   /**
    * Sets the icon Id.
    *
    * @param iconId
    *           value to be set.
    */
   public void setIconId(final String iconId) {
      // Used for single-pool association; use the bulk spec for many pools.
      this.iconId = iconId;
   }
}
