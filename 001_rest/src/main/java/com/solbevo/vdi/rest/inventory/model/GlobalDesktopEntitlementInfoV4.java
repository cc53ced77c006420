/*
 * Extends the V3 global desktop entitlement model with one flag for whether users may pick the
 * machine a session launches on. The field is a Boolean wrapper, so null means the value was never
 * set, and the accessors pass it through unchanged.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(
        description = "Information about Global Desktop Entitlement."
)
public class GlobalDesktopEntitlementInfoV4 extends GlobalDesktopEntitlementInfoV3 {

    /**
     * Null here differs from false. The schema ties the unset state to dedicated user assignment,
     * where the choice does not apply.
     */
    @Schema(
            description = "Indicates whether the users can specify the machine for session launch. If set to true, "
                    + "the desktop pools that are associated with this Global Desktop Entitlement must also allow"
                    + " users to choose machines with allow_users_to_choose_machines set to true.\n"
                    + "This property will not be set for dedicated user assignment."  ,
            example = "false"
    )
    private Boolean allowUsersToChooseMachines;

    public GlobalDesktopEntitlementInfoV4() {
    }

    public Boolean getAllowUsersToChooseMachines() {
        return allowUsersToChooseMachines;
    }

    public void setAllowUsersToChooseMachines(Boolean allowUsersToChooseMachines) {
        this.allowUsersToChooseMachines = allowUsersToChooseMachines;
    }
}
