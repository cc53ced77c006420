package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Global desktop entitlement specification used for update global desktop
 * entitlement.
 */
@Schema(description = "Information required to update Global Desktop Entitlement.")
public class GlobalDesktopEntitlementUpdateSpecV3 extends GlobalDesktopEntitlementUpdateSpecV2 {

    /**
     * Indicates whether the users can specify the machine for session launch. Not
     * applicable to dedicated global desktop entitlement, mandatory for non
     * dedicated global desktop entitlement.
     */
    @Schema(description = "Indicates whether the users can specify the machine for session launch. "
            + "Not applicable to dedicated global desktop entitlement, mandatory for non "
            + "dedicated global desktop entitlement.",
            example = "false")
    private Boolean allowUsersToChooseMachines;

    /**
     * Gets the allowUsersToChooseMachines
     * 
     * @return the allowUsersToChooseMachines
     * 
     */
    public Boolean getAllowUsersToChooseMachines() {
        // This field has no @NotNull, so null passes validation even though the description calls
        // it mandatory for non-dedicated entitlements; any such check must happen elsewhere.
        return allowUsersToChooseMachines;
    }

    /**
     * Sets the allowUsersToChooseMachines
     * 
     * @param allowUsersToChooseMachines
     *            the allowUsersToChooseMachines
     * 
     */
    public void setAllowUsersToChooseMachines(Boolean allowUsersToChooseMachines) {
        // Null is stored as given; there is no check here on the entitlement's user assignment
        // type.
        this.allowUsersToChooseMachines = allowUsersToChooseMachines;
    }

}
