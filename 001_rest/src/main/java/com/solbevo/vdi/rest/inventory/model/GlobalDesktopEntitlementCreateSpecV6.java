/*
 * Adds three boxed flags to the V5 create input: two for preferred-site brokering and one for
 * single sign-on. Boxed fields start as null, so the two that carry @NotNull make a request fail
 * validation when they are omitted.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to create Global Desktop Entitlement.")
public class GlobalDesktopEntitlementCreateSpecV6 extends GlobalDesktopEntitlementCreateSpecV5 {

    @Schema(description = "Enabled preferred site(s) during brokering flow", requiredMode = Schema.RequiredMode.REQUIRED, example = "false")
    @NotNull(message = "attr.inventory.use_preferred_sites.null")
    private Boolean usePreferredSites;

    @Schema(description = "Ignores preferred site(s) with high load during brokering flow", requiredMode = Schema.RequiredMode.REQUIRED, example = "false")
    @NotNull(message = "attr.inventory.ignore_preferred_sites_with_high_load.null")
    private Boolean ignorePreferredSitesWithHighLoad;

    /**
     * This field carries no constraint annotation, so validation accepts null and
     * isEntraSsoEnabled can return null.
     */
    @Schema(description = "Indicates whether Entra SSO is enabled", requiredMode = Schema.RequiredMode.REQUIRED, example = "false")
    private Boolean entraSsoEnabled;

    public Boolean isEntraSsoEnabled() {
        return entraSsoEnabled;
    }

    public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
        this.entraSsoEnabled = entraSsoEnabled;
    }

    /**
     * Returns the boxed value as stored; after validation passes it is non-null.
     */
    public Boolean isUsePreferredSites() {
        return usePreferredSites;
    }

    public void setUsePreferredSites(Boolean usePreferredSites) {
        this.usePreferredSites = usePreferredSites;
    }

    public Boolean isIgnorePreferredSitesWithHighLoad() {
        return ignorePreferredSitesWithHighLoad;
    }

    public void setIgnorePreferredSitesWithHighLoad(Boolean ignorePreferredSitesWithHighLoad) {
        this.ignorePreferredSitesWithHighLoad = ignorePreferredSitesWithHighLoad;
    }
}
