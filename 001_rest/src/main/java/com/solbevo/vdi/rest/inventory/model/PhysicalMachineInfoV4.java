package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Represents a Physical Machine in a response. It contains all the fields from major version 3 plus paired.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
                           Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
                           Filter.EndsWithFilter.class})
@Schema(description = "Information related to a Physical Machine."
                      + "<br>List API returning this summary information can use search filter query to "
                      + "filter on specific fields supported by filters."
                      + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' "
                      + "and 'EndsWith'."
                      + "<br>See the field description to know the filter types it supports.")
public class PhysicalMachineInfoV4 extends PhysicalMachineInfoV3 {

    // A primitive boolean, so it defaults to false when never set, and Equals filtering on false
    // also matches those items.
    @Schema(description = "Indicates if the physical machine is paired with the pod.\n"
                          + "Supported Filters: 'Equals'.\n"
                          + "Supports sorting.\n"
                          , example = "true")
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    private boolean paired;

    /**
     * Get if the physical machine is paired with the pod.
     * @return True/False based on if the physical machine is paired with the pod
     */
    public boolean isPaired() {
        return paired;
    }

    /**
     * Set if the physical machine is paired with the pod.
     * @param paired True/False based on if the physical machine is paired with the pod.
     */
    public void setPaired(final boolean paired) {
        this.paired = paired;
    }
}
