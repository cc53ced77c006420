package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * Global desktop entitlement specification used for update global desktop
 * entitlement.
 */
@Schema(description = "Information required to update Global Desktop Entitlement.")
public class GlobalDesktopEntitlementUpdateSpecV5 extends GlobalDesktopEntitlementUpdateSpecV4 {
	/**
	 * Indicates whether prefered sites are used.
	 */
	@NotNull(message = "attr.inventory.use_preferred_sites.null")
	@Schema(description = "Enabled preferred site(s) during brokering flow", 
			requiredMode = Schema.RequiredMode.REQUIRED, 
			example = "false")
	private Boolean usePreferredSites;

	/**
	 * Indicates whether prefered sites along with high load are ignored.
	 */
	@NotNull(message = "attr.inventory.ignore_preferred_sites_with_high_load.null")
	@Schema(description = "Ignores preferred site(s) with high load during brokering flow", 
			requiredMode = Schema.RequiredMode.REQUIRED, 
			example = "false")
	private Boolean ignorePreferredSitesWithHighLoad;
	
	/**
     * Indicates whether the entra sso is enabled
     */
    @Schema(description = "Indicates whether Entra SSO is enabled", 
    		requiredMode = Schema.RequiredMode.REQUIRED, 
    		example = "false")
	private Boolean entraSsoEnabled;
	
	public Boolean isEntraSsoEnabled() {
		return entraSsoEnabled;
	}

	public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
		this.entraSsoEnabled = entraSsoEnabled;
	}

	/**
     * Gets usePreferredSites
     */
	public Boolean isUsePreferredSites() {
		// Required non-null by validation; the "is" prefix on a Boolean wrapper may not be
		// recognised by every bean tool.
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
		// Required non-null by validation; the value is a separate flag and is not derived from
		// usePreferredSites.
		return ignorePreferredSitesWithHighLoad;
	}

    /**
     * Sets ignorePreferredSitesWithHighLoad
     */
	public void setIgnorePreferredSitesWithHighLoad(Boolean ignorePreferredSitesWithHighLoad) {
		this.ignorePreferredSitesWithHighLoad = ignorePreferredSitesWithHighLoad;
	}
}
