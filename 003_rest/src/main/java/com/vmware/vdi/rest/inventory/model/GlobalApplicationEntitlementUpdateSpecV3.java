/*
 * Extends the V2 update spec with one flag for whether users may choose the machine for a session
 * launch.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/*
 * This class adds an additional field to the parent class.
 */
@Schema(
      description = "Information required to update global application entitlement."
)
public class GlobalApplicationEntitlementUpdateSpecV3 extends GlobalApplicationEntitlementUpdateSpecV2 {

   /**
    * A primitive boolean, so it holds false when never set and is never null.
    */
   @Schema(description = "Indicates whether the users can specify the machine for session launch.",
           example = "false")
   @NotNull(message = "attr.inventory.allow_users_to_choose_machines.null")
   private boolean allowUsersToChooseMachines;

   /**
    * Leaves this flag false and the inherited fields at their defaults.
    */
   public GlobalApplicationEntitlementUpdateSpecV3() {
   }

   public boolean isAllowUsersToChooseMachines() {
      return allowUsersToChooseMachines;
   }

   public void setAllowUsersToChooseMachines(boolean allowUsersToChooseMachines) {
      this.allowUsersToChooseMachines = allowUsersToChooseMachines;
   }

}
