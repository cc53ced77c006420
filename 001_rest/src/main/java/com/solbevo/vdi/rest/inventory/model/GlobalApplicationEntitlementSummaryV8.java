package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Data structure representing the information related to a global application entitlement
 * This model is used by summary API
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
                           Filter.ContainsFilter.class, Filter.EndsWithFilter.class
})
@Schema(description = "Summary Information about Global Application Entitlement. <br>"
                      + "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
                      + "See the field description to know the filter types it supports.")
public class GlobalApplicationEntitlementSummaryV8 extends GlobalApplicationEntitlementSummaryV7 {
    /**
     * If this mode is enabled, application will launch its own separated application session.
     */
    @Schema(description = "If this mode is enabled, application will launch its own separate application session.")
    private boolean isolatedMode;

    // A primitive boolean, so an unset value reads as false.
    public boolean isIsolatedMode() {
        return isolatedMode;
    }

    public void setIsolatedMode(boolean isolatedMode) {
        this.isolatedMode = isolatedMode;
    }
}
