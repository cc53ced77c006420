/*
 * Adds one cloud-entitlement flag to the V3 local summary and repeats the class-level filter mask.
 * The flag is a boxed Boolean, so it reads null until set, giving three states where the global
 * summary's primitive flags have two. Only Equals filtering is declared for it, and it is marked
 * Sortable.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
public class UserOrGroupLocalSummaryInfoV4 extends UserOrGroupLocalSummaryInfoV3 {
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Schema(description = "Indicates if the user or group is part of cloud entitlements."
                          + "Supported Filters : 'Equals'. \nThis property can be used for sorting.",
              example = "false")
    @Sortable
    private Boolean cloudEntitlement;

    public Boolean getCloudEntitlement() {
       return cloudEntitlement;
    }

    public void setCloudEntitlement(final Boolean cloudEntitlement) {
       this.cloudEntitlement = cloudEntitlement;
    }
}
