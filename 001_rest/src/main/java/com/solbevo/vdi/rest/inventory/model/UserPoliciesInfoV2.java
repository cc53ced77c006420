/*
 * Second version of the user policy override row, inheriting every field from UserPoliciesInfo and
 * adding a long display name that is sortable and filterable with Equals, StartsWith and Contains.
 * It repeats its parent's class-level filter mask unchanged.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {
		Filter.AndFilter.class, Filter.OrFilter.class,
		Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
		Filter.ContainsFilter.class })
@Schema(description = "Information related to user policies overrides. Supported Filters : 'Equals', 'StartsWith', "
        + "'Contains'.\nSee the field description to know the filter types it supports.")
public class UserPoliciesInfoV2 extends UserPoliciesInfo {
	
    // Plain string with no checks, null when unset and kept separate from the inherited
    // userDisplayName and userPrincipalName.
    @Schema(description = "User Long Display name(ULN) of the user for whom policy override is configured."
    		+ "Supported Filters : 'Equals', 'StartsWith', 'Contains'.\n"
    		+ "This property can be used for sorting.",
        example = "testuser@example.com")
    @Sortable
    @Filterable(filterTypes = {Filter.EqualsFilter.class,Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    private String userLongDisplayName;

	public String getUserLongDisplayName() {
		return userLongDisplayName;
	}

	public void setUserLongDisplayName(String userLongDisplayName) {
		this.userLongDisplayName = userLongDisplayName;
	}

}
