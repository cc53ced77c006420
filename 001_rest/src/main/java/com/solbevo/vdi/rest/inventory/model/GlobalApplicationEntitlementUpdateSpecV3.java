package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * Specification for inventory operations around one or more global application entitlements.
 */
@Schema(description = "Information required to update global application entitlement.")
public class GlobalApplicationEntitlementUpdateSpecV3 extends GlobalApplicationEntitlementUpdateSpecV2 {

   /**
    * Indicates whether the users can specify the machine for session launch.
    */
   @Schema(description = "Indicates whether the users can specify the machine for session launch."
      , example = "false")
   @NotNull(message = "attr.inventory.allow_users_to_choose_machines.null")
   private boolean allowUsersToChooseMachines;

   /**
    * Indicates whether the users can specify the machine for session launch.
    *
    * @return boolean
    */
   public boolean isAllowUsersToChooseMachines() {
      // The NotNull on this primitive field can never fail, because it cannot hold null. A missing
      // value becomes false.
      return allowUsersToChooseMachines;
   }

   /**
    * Specifies whether users can specify the machine for session launch.
    *
    * @param allowUsersToChooseMachines
    */
   public void setAllowUsersToChooseMachines(final boolean allowUsersToChooseMachines) {
      // Stored as a primitive, so leaving it out of the request gives false.
      this.allowUsersToChooseMachines = allowUsersToChooseMachines;
   }

}
