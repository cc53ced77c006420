/*
 * Adds the administrator-configured RDS session limit, a limit type and a count, to the physical
 * machine summary inherited from PhysicalMachineInfoV2, and only stores the two values.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to a Physical Machine.<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters.<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class,
         Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
public class PhysicalMachineInfoV3 extends PhysicalMachineInfoV2 {

    // Not marked sortable or filterable, unlike maxSessionCountConfigured. The UNCONFIGURED
    // default named in the description is not assigned in this class, so the field starts as null.
    @Schema(description = "The configured RDS Server max sessions type. If the RDS Server is part of an automated farm, this value is inherited from the farm configuration. This property has a default value of UNCONFIGURED.", example = "LIMITED")
    private RDSServerEnums.MaxSessionTypeConfigured maxSessionsTypeConfigured;

    // An Integer rather than an int, so an unconfigured count can stay null instead of reading as
    // 0. It is marked sortable but not filterable.
    @Sortable
    @Schema(description = "Maximum number of sessions for RDS server as configured by administrator. This will be unset if the value is not configured.\nThis property can be used for sorting.", example = "123")
    private Integer maxSessionCountConfigured;

    public Integer getMaxSessionCountConfigured() {
        return maxSessionCountConfigured;
    }

    public void setMaxSessionCountConfigured(Integer maxSessionCountConfigured) {
        this.maxSessionCountConfigured = maxSessionCountConfigured;
    }

    public RDSServerEnums.MaxSessionTypeConfigured getMaxSessionsTypeConfigured() {
        return maxSessionsTypeConfigured;
    }

    public void setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured maxSessionsTypeConfigured) {
        this.maxSessionsTypeConfigured = maxSessionsTypeConfigured;
    }
}
