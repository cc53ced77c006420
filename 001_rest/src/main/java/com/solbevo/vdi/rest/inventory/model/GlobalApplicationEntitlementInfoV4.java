/*
 * Adds to the version 3 info a single flag saying whether users may pick the machine for a session
 * launch.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information about Global Application Entitlement.
 *
 */
@Schema(description = "Information about Global Application Entitlement.")
public class GlobalApplicationEntitlementInfoV4 extends GlobalApplicationEntitlementInfoV3 {

   /**
    * Whether users can choose the machine for session launch.
    */
   @Schema(
      description = "Indicates whether the users can specify the machine for session launch. If set to true, the application pools that are associated with this Global Application Entitlement must also allow users to choose machines with allow_users_to_choose_machines set to true."
   )
   private boolean allowUsersToChooseMachines;

   /**
    * Defaults to false as a primitive. The schema text requires associated pools to allow machine
    * choice as well, but nothing here checks that.
    */
   public boolean isAllowUsersToChooseMachines() {
      return allowUsersToChooseMachines;
   }

   public void setAllowUsersToChooseMachines(boolean allowUsersToChooseMachines) {
      this.allowUsersToChooseMachines = allowUsersToChooseMachines;
   }
}
