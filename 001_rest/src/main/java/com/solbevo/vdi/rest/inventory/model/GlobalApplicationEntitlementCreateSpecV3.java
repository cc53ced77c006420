/*
 * Extends the global application entitlement create request with a flag that lets users pick the
 * machine for a session launch; the inherited fields and checks are left as they are.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to create global application entitlement.")
public class GlobalApplicationEntitlementCreateSpecV3 extends
        GlobalApplicationEntitlementCreateSpecV2 {

  /**
   * This is a primitive, so it stays false unless the setter changes it.
   */
  @Schema(description = "Indicates whether the users can specify the machine for session launch."
        + "Default value is false.<br>", example = "false")
  private boolean allowUsersToChooseMachines;

  public boolean isAllowUsersToChooseMachines() {
    return allowUsersToChooseMachines;
  }

  public void setAllowUsersToChooseMachines(boolean allowUsersToChooseMachines) {
    this.allowUsersToChooseMachines = allowUsersToChooseMachines;
  }

}
