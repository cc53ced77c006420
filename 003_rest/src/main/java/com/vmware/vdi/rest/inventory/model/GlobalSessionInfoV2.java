/*
 * Global session model that adds an internal session ID to the fields of GlobalSessionInfo. The
 * class-level @FilterMask lists the filter kinds allowed on this model: And, Or, Equals,
 * NotEquals, Contains and StartsWith. @Filterable on the new field narrows that field to Equals
 * alone.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.annotation.Filterable;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information related to Global Session.
 */
@FilterMask(filterMasks = {
        Filter.AndFilter.class,
        Filter.OrFilter.class,
        Filter.EqualsFilter.class,
        Filter.NotEqualsFilter.class,
        Filter.ContainsFilter.class,
        Filter.StartsWithFilter.class
})
@Schema(description = "Information related to Global Session.")
public class GlobalSessionInfoV2  extends GlobalSessionInfo {

    // The class mask allows Contains and StartsWith, but this field's own annotation lists only
    // Equals.
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Internal session Id Supported Filters : Equals", example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=")
    private String internalSessionId;

    public String getInternalSessionId() {
        return internalSessionId;
    }

    public void setInternalSessionId(String internalSessionId) {
        this.internalSessionId = internalSessionId;
    }
}
