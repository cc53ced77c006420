/*
 * Adds a required flag to the V4 update request that controls whether users may choose the
 * machines their sessions launch on.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update an application pool.")
public class ApplicationPoolUpdateSpecV5 extends ApplicationPoolUpdateSpecV4 {

   @NotNull(message = "attr.inventory.allow_users_to_choose_machines.null")
   @Schema(description = "Indicates whether the application pool supports session launch from user specified machines.", example = "true")
   private Boolean allowUsersToChooseMachines;

   public boolean isAllowUsersToChooseMachines() {
      return allowUsersToChooseMachines;
   }

   public void setAllowUsersToChooseMachines(boolean allowUsersToChooseMachines) {
      this.allowUsersToChooseMachines = allowUsersToChooseMachines;
   }

}
