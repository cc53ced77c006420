/*
 * Adds a Horizon Delegate flag to the version-13 desktop pool info model, and list queries can
 * filter on it with Equals only.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * This API returns information about Desktop Pool.
 * Model for VDI Desktop Pool
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
    Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Information related to Desktop Pool.<br>List API returning this information can use search filter query to filter on specific fields supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
public class DesktopPoolInfoV14 extends DesktopPoolInfoV13 {

    /**
     * Indicates whether Horizon delegate is enabled for the desktop pool.
     */
    @Schema(description = "Indicates whether the Horizon Delegate feature is enabled for the desktop pool.\nSupported Filters: Equals.", example = "false")
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    private boolean horizonDelegateEnabled = false;

    // The field is a primitive boolean, so a pool whose flag was never set reports false rather
    // than null. DesktopPoolUpdateSpecV9 uses a Boolean instead, where a missing value fails
    // @NotNull.
    public boolean isHorizonDelegateEnabled() {
        return horizonDelegateEnabled;
    }

    public void setHorizonDelegateEnabled(final boolean horizonDelegateEnabled) {
        this.horizonDelegateEnabled = horizonDelegateEnabled;
    }
}
