/*
 * Machine summary model that adds a held-state flag to the fields inherited from MachineInfoV2,
 * for list APIs that filter and sort their results. The class-level FilterMask lists the filter
 * kinds the type as a whole accepts, while each field's own Filterable annotation narrows what
 * applies to that field.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class,
         Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
        Filter.EndsWithFilter.class })
@Schema(description = "Information related to a Machine."
        + "<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters."
        + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'."
        + "<br>See the field description to know the filter types it supports.")
public class MachineInfoV3 extends MachineInfoV2 {

    // Declared with the Equals filter only and marked sortable; as a primitive boolean it reads
    // false when never set.
    @Schema(description = "Indicates whether the machine is in held state."
            + "Supported Filters: 'Equals'."
            + "\nThis property can be used for sorting.", example = "true")
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    private boolean heldMachine;

    public boolean isHeldMachine() {
        return heldMachine;
    }

    public void setHeldMachine(boolean heldMachine) {
        this.heldMachine = heldMachine;
    }

}
