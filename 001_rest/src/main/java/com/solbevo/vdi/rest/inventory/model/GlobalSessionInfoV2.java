/*
 * Adds one internal session id to the global session data inherited from GlobalSessionInfo, read
 * and written through a plain getter and setter with no checks. The class-level FilterMask names
 * seven filter classes, the same list that GlobalSessionInfoV3 repeats.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to Global Session.")
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
        Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class,
        Filter.BetweenFilter.class })
public class GlobalSessionInfoV2 extends GlobalSessionInfo {

    // Only EqualsFilter is named for this id. It carries no Sortable annotation, so unlike the V3
    // name fields it is not marked for sorting.
    @Schema(description = "Internal session Id Supported Filters : Equals", example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=")
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    private String internalSessionId;

    public String getInternalSessionId() {
        return internalSessionId;
    }

    public void setInternalSessionId(String internalSessionId) {
        this.internalSessionId = internalSessionId;
    }
}
