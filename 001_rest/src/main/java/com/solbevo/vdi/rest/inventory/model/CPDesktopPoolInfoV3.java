/*
 * Extends the V2 desktop pool info model with a flag recording whether Entra single sign-on is
 * enabled. FilterMask is given the and, or, equals, starts-with, contains and ends-with filter
 * classes.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(
        filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
                Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class}
)
@Schema(
        description = "Information related to desktop pool."
)
public class CPDesktopPoolInfoV3 extends CPDesktopPoolInfoV2 {
    // A Boolean wrapper, so null stays distinct from false when the value was not set.
    @Schema(
            description = "Indicates whether Entra SSO is enabled for desktop pool",
            example = "true"
    )
    private Boolean entraSsoEnabled;
    public Boolean isEntraSsoEnabled() {
        return entraSsoEnabled;
    }
    public void setEntraSsoEnabled(Boolean isEntraSsoEnabled) {
        this.entraSsoEnabled = isEntraSsoEnabled;
    }
}
