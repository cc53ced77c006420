/*
 * Extends the base permission record with two display properties: whether the AD principal is a
 * group, and its domain-qualified login name. Both new fields are marked Sortable as well as
 * Filterable, which none of the inherited id fields are, and the class repeats the parent's
 * class-level filter mask.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Names the same six filter classes as the parent's mask.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.BetweenFilter.class})
@Schema(description =
        "Information about permission.<br>" + "Supported Filters : 'And', 'Or', 'Equals', " + "'NotEquals' and 'Contains'.<br>" + "See the field description to know the filter types it supports.")
public class PermissionInfoV2 extends PermissionInfo {
    /**
     * TRUE if the ad user or group having this permission represents a group
     */
    @Filterable(filterTypes = Filter.EqualsFilter.class)
    @Sortable
    @Schema(description = "Indicates if ad user or group having this permission represents a group." + "<br> Supported Filters : 'Equals'." + "<br>\n" + "This property can be used for sorting.", example = "false")
    private boolean group;

    /**
     * Login name with domain of user or group having this permission
     */
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Login name with domain of user or group having this permission.<br> Supported Filters : 'Equals' " + "and 'Contains'.<br>\n" + "This property can be used for sorting.", example = "example.com\\\\testuser")
    private String displayName;

    // Backed by a primitive boolean, so a record whose setGroup was never called reads as false
    // rather than null.
    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    // Returned exactly as stored; no domain prefix is added or checked, and the field allows
    // Equals and Contains filters where the group flag allows only Equals.
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
