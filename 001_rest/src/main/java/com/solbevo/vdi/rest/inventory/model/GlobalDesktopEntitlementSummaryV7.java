/*
 * Extends the V6 entitlement summary with three Boolean flags: whether preferred sites are used,
 * whether preferred sites under high load are ignored, and whether Entra SSO is enabled. Each flag
 * is a boxed Boolean read through an is-prefixed getter and written through a setter, so an unset
 * flag reads as null rather than false. The class-level filter mask and schema text repeat those
 * of the parent.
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
public class GlobalDesktopEntitlementSummaryV7 extends GlobalDesktopEntitlementSummaryV6 {
	
	/**
	 * Indicates whether prefered sites are used.
	 */
	@Schema(description = "Enabled preferred site(s) during brokering flow", example = "false")
	private Boolean usePreferredSites;

	/**
	 * Indicates whether prefered sites along with high load are ignored.
	 */
	@Schema(description = "Ignores preferred site(s) with high load during brokering flow", example = "false")
	private Boolean ignorePreferredSitesWithHighLoad;
	
	/**
     * Indicates whether the entra sso is enabled
     */
    @Schema(description = "Indicates whether Entra SSO is enabled", 
    		requiredMode = Schema.RequiredMode.REQUIRED, 
    		example = "false")
	private Boolean entraSsoEnabled;
	
	// Returns the boxed value, so a caller that unboxes it must first handle null.
	public Boolean isEntraSsoEnabled() {
		return entraSsoEnabled;
	}

	// Stores the value as given, and passing null returns the flag to unset.
	public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
		this.entraSsoEnabled = entraSsoEnabled;
	}

	/**
     * Gets usePreferredSites
     */
	public Boolean isUsePreferredSites() {
		return usePreferredSites;
	}

    /**
     * Sets usePreferredSites
     */
	public void setUsePreferredSites(Boolean usePreferredSites) {
		this.usePreferredSites = usePreferredSites;
	}

    /**
     * Gets ignorePreferredSitesWithHighLoad
     */
	public Boolean isIgnorePreferredSitesWithHighLoad() {
		// Read independently of usePreferredSites, since nothing in this class ties the two flags
		// together.
		return ignorePreferredSitesWithHighLoad;
	}

    /**
     * Sets ignorePreferredSitesWithHighLoad
     */
	public void setIgnorePreferredSitesWithHighLoad(Boolean ignorePreferredSitesWithHighLoad) {
		// Accepts any value, including true while usePreferredSites is false or null.
		this.ignorePreferredSitesWithHighLoad = ignorePreferredSitesWithHighLoad;
	}
}
