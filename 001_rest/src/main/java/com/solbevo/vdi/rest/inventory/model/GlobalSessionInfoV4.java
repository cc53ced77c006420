/*
 * Extends the V3 global session model with one optional value, a total session duration, held as a
 * nullable Long so that an unset value stays null rather than reading as zero. The field's
 * annotations name the filter types that may be used on it and mark it as sortable. The
 * class-level mask lists the filter types accepted for this model as a whole.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
                           Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class, Filter.BetweenFilter.class})
@Schema(description = "Information related to Global Session. <br>Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'Contains' and 'StartsWith'."
        + "<br>See the field description to know the filter types it supports.")
public class GlobalSessionInfoV4 extends GlobalSessionInfoV3 {

    // Only Equals and Between are declared here, so text filters such as Contains are not offered
    // for this numeric field.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.BetweenFilter.class})
    @Sortable
    @Schema(description = "Epoch time in milli seconds, for the total session duration since it was originally logged in. \n" +
                           "The lifecycle of a session begins at login and ends at logout, with any number of connect and disconnect occurrences in between. The total connection time will be from the start time till now. \n"
            + "This property need not be set." + "<br>Supported Filters : 'Equals', 'Between'.\nThis property can be used for sorting.", example = "1582181831000")
    private Long totalSessionDurationMs;

    // A public no-argument constructor lets reflection-based JSON mappers create the object before
    // filling it through the setters.
    public GlobalSessionInfoV4() {
        super();
    }

    public Long getTotalSessionDurationMs() {
        return totalSessionDurationMs;
    }

    // Null is accepted and leaves the duration unset.
    public void setTotalSessionDurationMs(final Long totalSessionDurationMs) {
        this.totalSessionDurationMs = totalSessionDurationMs;
    }
}
