package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Adds one optional field to the V2 spec. All inherited constraints still apply.
 */
@Schema(description = "Information required to update Global Desktop Entitlement.")
public class GlobalDesktopEntitlementUpdateSpecV3 extends GlobalDesktopEntitlementUpdateSpecV2 {

    /**
     * Indicates whether the users can specify the machine for session launch. Not applicable to dedicated global desktop entitlement,
     * mandatory for non dedicated global desktop entitlement.
     */
    @Schema(description = "Indicates whether the users can specify the machine for session launch. Not applicable to dedicated global desktop entitlement,"
            + " mandatory for non dedicated global desktop entitlement.",
            example = "false")
    private Boolean allowUsersToChooseMachines;

    public Boolean getAllowUsersToChooseMachines() {
        return allowUsersToChooseMachines;
    }

    public void setAllowUsersToChooseMachines(Boolean allowUsersToChooseMachines) {
        this.allowUsersToChooseMachines = allowUsersToChooseMachines;
    }
}
