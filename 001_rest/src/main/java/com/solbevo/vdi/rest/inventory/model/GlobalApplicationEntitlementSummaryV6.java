/*
 * Extends the V5 summary with a launch ID string, documented in the schema as what clients use to
 * connect to the pool; unlike earlier fields, it is neither filterable nor sortable.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Declares the same six filter types as the V3 and V4 summaries; launchId adds no new filter type.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
        Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Summary Information about Global Application Entitlement. <br>Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'."
        + "<br>See the field description to know the filter types it supports.")
public class GlobalApplicationEntitlementSummaryV6 extends GlobalApplicationEntitlementSummaryV5 {
    /**
     * Launch id of GAE
     */
    @Schema(description = "Launch ID used by clients to connect to the pool.")
    private String launchId;

    /**
     * Get launch id of GAE
     * @return launch id
     */
    public String getLaunchId() {
        // Stays null until the setter is called.
        return launchId;
    }

    /**
     * Set launch id for GAE
     * @param launchId Just ID
     */
    public void setLaunchId(String launchId) {
        // Stores any string unchecked, including null or empty.
        this.launchId = launchId;
    }
}
