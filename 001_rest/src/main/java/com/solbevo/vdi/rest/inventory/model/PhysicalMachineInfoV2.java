package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 *  This model adds attributes added in major version 2
 *
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.NotEqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
        Filter.EndsWithFilter.class })
@Schema(description = "Information related to a Physical Machine."
        + "<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters."
        + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'."
        + "<br>See the field description to know the filter types it supports.")
public class PhysicalMachineInfoV2 extends PhysicalMachineInfo {

    // A primitive boolean, so an unset value reads as false and appears in the output as false,
    // not missing.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "Indicates if the physical machine is RDS Server."
            + "<br>Supported Filters : 'Equals'.\nThis property can be used for sorting.", example = "true")
    private boolean rdsServer;

    /**
     *  Returns if the physical machine is an RDS server
     * @return True/False based on if the physical machine is an RDS Server
     */
    public boolean isRdsServer() {
        return rdsServer;
    }

    /**
     * Set if the physical machine is an RDS server
     * @param rdsServer True/False based on if the physical machine is an RDS Server
     */
    public void setRdsServer(boolean rdsServer) {
        this.rdsServer = rdsServer;
    }
}
