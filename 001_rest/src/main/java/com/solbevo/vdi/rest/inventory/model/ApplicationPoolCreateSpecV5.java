package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information required to create an application pool
 */
@Schema(description = "Information required to create an application pool.")
public class ApplicationPoolCreateSpecV5 extends ApplicationPoolCreateSpecV4 {

    /**
     * Indicates whether the application pool supports session launch from user specified machines.
     */

    @Schema(description = "Indicates whether the application pool supports session launch from user specified machines."
            + "Default value is false.", example = "true")
    private boolean allowUsersToChooseMachines;


    /**
     * Returns allowUsersToChooseMachines.
     *
     * @return allowUsersToChooseMachines - allowUsersToChooseMachines.
     */
    public boolean isAllowUsersToChooseMachines() {
        // Defaults to false when left out, even though the schema example shows true.
        return allowUsersToChooseMachines;
    }

    /**
     * sets allowUsersToChooseMachines.
     *
     * @param allowUsersToChooseMachines - allowUsersToChooseMachines.
     */
    public void setAllowUsersToChooseMachines(boolean allowUsersToChooseMachines) {
        this.allowUsersToChooseMachines = allowUsersToChooseMachines;
    }
}
