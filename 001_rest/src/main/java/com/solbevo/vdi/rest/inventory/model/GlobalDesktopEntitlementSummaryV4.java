package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The global desktop entitlement summary information.
 */

@FilterMask(filterMasks = {
		Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
		Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Summary Information about Global Desktop Entitlement. <br>"
		+ "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
		+ "See the field description to know the filter types it supports.")
public class GlobalDesktopEntitlementSummaryV4 extends GlobalDesktopEntitlementSummaryV3 {

    /**
     * Indicates whether the users can specify the machine for session launch. If
     * set to true, the desktop pools that are associated with this Global Desktop
     * Entitlement must also allow users to choose machines with
     * `allow_users_to_choose_machines` set to true.<br>
     * This property will not be set for dedicated user assignment.
     * 
     */
    @Sortable
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Indicates whether the users can specify the machine for session launch. If set to true, the "
            + "desktop pools that are associated with this Global Desktop Entitlement must also allow users to choose"
            + " machines with allow_users_to_choose_machines set to true.\n"
            + "This property will not be set for dedicated user assignment."
            + "Supported Filters: 'Equals'.\n"
            + "This property can be used for sorting.", 
            example = "false")
    private Boolean allowUsersToChooseMachines;

    /**
     * Gets allowUsersToChooseMachines
     */
    public Boolean getAllowUsersToChooseMachines() {
        // Returns null when the value was never set, which the schema describes for dedicated user
        // assignment, so callers must not unbox this without a null check.
        return allowUsersToChooseMachines;
    }

    /**
     * Sets allowUsersToChooseMachines
     */
    public void setAllowUsersToChooseMachines(Boolean allowUsersToChooseMachines) {
        // Null is accepted and stored as is; validation of the pairing with desktop pools choosing
        // machines is not performed here.
        this.allowUsersToChooseMachines = allowUsersToChooseMachines;
    }

}
