/*
 * Version 11 application pool read model, adding isolated mode and the isolated session limit to
 * the version 10 model. Each new field is marked Filterable for Equals only and Sortable, so the
 * project's filter and sort handling can match and order pools on it. The class-level FilterMask
 * lists the combinators And and Or along with the per-field kinds allowed on this type.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(
    description = "Information related to Application Pool.<br>List API returning this information can use search filter query to filter on specific fields supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
public class ApplicationPoolInfoV11 extends ApplicationPoolInfoV10 {
    // Only Equals is listed here, so the StartsWith, Contains and EndsWith kinds from the class
    // mask do not apply to this field.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    @Schema(
        description =
            "If this mode is enabled, application will launch its own separate application session"
                + "<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.",
        example = "false")
    private boolean isolatedMode;

    // An Integer rather than an int, so unlike isolatedMode this value may be null in the model,
    // while Equals filtering and sorting still apply.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Sortable
    @Schema(
        description =
            "Maximum number of isolated-sessions a user can have in this application pool" + "<br> Supported Filters: 'Equals'.\nThis property can be used for sorting.",
        example = "5")
    private Integer maxIsolatedSessions;

    public boolean isIsolatedMode() {
        return isolatedMode;
    }

    public void setIsolatedMode(final boolean isolatedMode) {
        this.isolatedMode = isolatedMode;
    }

    public Integer getMaxIsolatedSessions() {
        return maxIsolatedSessions;
    }

    public void setMaxIsolatedSessions(final Integer maxIsolatedSessions) {
        this.maxIsolatedSessions = maxIsolatedSessions;
    }
}
