/*
 * Extends the V5 entitlement summary with one launch ID string and repeats the parent's filter
 * mask and schema text. Unlike the V4 field, launchId has no Filterable or Sortable annotation and
 * carries only a Schema description.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The global desktop entitlement summary information.
 */

@FilterMask(filterMasks = {
		Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
		Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Summary Information about Global Desktop Entitlement. <br>"
		+ "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
		+ "See the field description to know the filter types it supports.")
public class GlobalDesktopEntitlementSummaryV6 extends GlobalDesktopEntitlementSummaryV5 {
	/**
     * Launch ID used by clients to connect to the pool.
     */
    @Schema(description = "Launch ID used by clients to connect to the pool.")
    private String launchId;
    
	// Returns the stored launch ID unchanged. It stays null until the setter is called.
	public String getLaunchId() {
		return launchId;
	}
	
	// Stores the value as given, with no validation or trimming, so null and empty strings are
	// accepted.
	public void setLaunchId(String launchId) {
		this.launchId = launchId;
	}
}
