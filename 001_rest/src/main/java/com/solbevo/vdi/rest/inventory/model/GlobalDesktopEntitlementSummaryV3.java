/*
 * Adds a session distribution policy to the V2 summary and inherits every other field, filter and
 * accessor unchanged. It repeats the same @FilterMask list as its parents, so the permitted filter
 * kinds are the same at each level.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(
        filterMasks = {
                Filter.AndFilter.class, Filter.OrFilter.class,
                Filter.EqualsFilter.class,
                Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class
        }
)
@Schema(
        description = "Summary Information about Global Desktop Entitlement. <br>" +
                "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>" +
                "See the field description to know the filter types it supports."
)
public class GlobalDesktopEntitlementSummaryV3 extends GlobalDesktopEntitlementSummaryV2 {

    // An enum reference with no default, so a new V3 summary holds null until
    // setSessionDistributionPolicy runs, even though the schema example is NONE. Code reading it
    // must handle null. It is filterable by Equals and sortable.
    @Filterable(
            filterTypes = Filter.EqualsFilter.class
    )
    @Sortable
    @Schema(
            description = "Session distribution policy to be used for this global desktop entitlement. \n"
                    + "Supported Filters: 'Equals'.\n"
                    + "This property can be used for sorting.",
            example = "NONE"
    )
    private GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy;

    public GlobalDesktopEntitlementSummaryV3() {
    }

    // Returns the stored constant as is, including null.
    public GlobalEntitlementEnums.GlobalSessionDistributionPolicy getSessionDistributionPolicy() {
        return sessionDistributionPolicy;
    }

    public void setSessionDistributionPolicy(GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy) {
        this.sessionDistributionPolicy = sessionDistributionPolicy;
    }
}
