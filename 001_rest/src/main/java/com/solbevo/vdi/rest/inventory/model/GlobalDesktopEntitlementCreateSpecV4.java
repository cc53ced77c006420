/*
 * Adds an optional flag for letting users pick the machine used to launch a session.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to create Global Desktop Entitlement.")
public class GlobalDesktopEntitlementCreateSpecV4 extends GlobalDesktopEntitlementCreateSpecV3 {

    /**
     * Boxed Boolean with no initializer, so an omitted value stays null rather than false. Code
     * reading it must handle null before unboxing, or it will throw a NullPointerException.
     */
    @Schema(description = "Indicates whether the users can specify the machine for session launch. Not applicable to dedicated user assignment. Default value is false.<br>", example = "false")
    private Boolean allowUsersToChooseMachines;

    public Boolean getAllowUsersToChooseMachines() {
        return allowUsersToChooseMachines;
    }

    public void setAllowUsersToChooseMachines(Boolean allowUsersToChooseMachines) {
        this.allowUsersToChooseMachines = allowUsersToChooseMachines;
    }
}
