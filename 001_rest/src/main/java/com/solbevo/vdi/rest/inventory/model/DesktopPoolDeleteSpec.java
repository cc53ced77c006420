/*
 * Request model carrying the single option used when deleting a desktop pool.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to delete a desktop pool.")
public class DesktopPoolDeleteSpec {

   /**
    * Boxed so an omitted value stays null. This class does not pick the per-pool-type default that
    * the description states.
    */
   @Schema(description = "Determines whether the machine VMs should be deleted from vCenter Server.<br> This must be false for RDS and unmanaged desktop pools and true for Instant Clone desktop pools.<br>Default value is true for IC pools and false for all other types of desktop pools. <br>", example = "false")
   private Boolean deleteFromDisk;

   public Boolean getDeleteFromDisk() {
      return deleteFromDisk;
   }

   public void setDeleteFromDisk(final Boolean deleteFromDisk) {
      this.deleteFromDisk = deleteFromDisk;
   }

}
