/*
 * Farm information returned by list APIs. It adds one optional Entra SSO flag to the base farm
 * info, and the class-level annotation names the six filter types a search query may use against
 * it.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {
        Filter.AndFilter.class,
        Filter.OrFilter.class,
        Filter.EqualsFilter.class,
        Filter.StartsWithFilter.class,
        Filter.ContainsFilter.class,
        Filter.EndsWithFilter.class
})
@Schema(description = "Information related to Farm.<br>"
+ "List API returning this information can use search filter query to filter on specific fields supported by filters.<br>"
+ "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
+ "See the field description to know the filter types it supports.")
public class CPFarmInfoV2 extends CPFarmInfo {

    // Wrapper Boolean, so the value can be null, and null stays distinct from false when the flag
    // was never set.
    @Schema(description = "Indicates whether Entra SSO is enabled for the farm", example = "true")
    private Boolean entraSsoEnabled;

    public Boolean isEntraSsoEnabled() {
        return entraSsoEnabled;
    }

    public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
        this.entraSsoEnabled = entraSsoEnabled;
    }
}
