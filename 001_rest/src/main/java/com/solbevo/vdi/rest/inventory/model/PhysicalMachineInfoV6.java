/*
 * Adds the ID of the access group to the physical machine summary inherited from
 * PhysicalMachineInfoV5, and keeps the same class-level filter mask.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to a Physical Machine.<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters.<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.BetweenFilter.class,
        Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
public class PhysicalMachineInfoV6 extends PhysicalMachineInfoV5 {

    // Accepts only Equals, so a group is matched by its exact ID. The field is not marked
    // sortable.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "The id of the Access Group that the Physical Machine belongs to.<br>Supported Filters : 'Equals'.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String accessGroupId;

    public String getAccessGroupId() {
        return accessGroupId;
    }

    // Stored as a plain string; the setter checks neither its format nor whether such a group
    // exists.
    public void setAccessGroupId(String accessGroupId) {
        this.accessGroupId = accessGroupId;
    }
}
