/*
 * Extends the V6 entitlement model with three nullable flags: using preferred sites during
 * brokering, skipping preferred sites under high load, and Entra SSO. Each is a Boolean wrapper
 * with an is-prefixed getter and a plain setter, so null means the value was never supplied.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(
        description = "Information about Global Desktop Entitlement."
)
public class GlobalDesktopEntitlementInfoV7 extends GlobalDesktopEntitlementInfoV6 {

    @Schema(description = "Enabled preferred site(s) during brokering flow",
            example = "false"
    )
    private Boolean usePreferredSites;

    /**
     * Stored independently of usePreferredSites. Neither setter reads or changes the other field.
     */
    @Schema(description = "Ignores preferred site(s) with high load during brokering flow",
            example = "false"
    )
    private Boolean ignorePreferredSitesWithHighLoad;

    /**
     * The schema marks this property required, but the no-arg constructor leaves it null, so a
     * value comes only from setEntraSsoEnabled or from whatever fills the object.
     */
    @Schema(description = "Indicates whether Entra SSO is enabled",
            requiredMode = Schema.RequiredMode.REQUIRED,
            example = "false"
    )
    private Boolean entraSsoEnabled;

    public GlobalDesktopEntitlementInfoV7() {
    }

    public Boolean isEntraSsoEnabled() {
        return entraSsoEnabled;
    }

    public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
        this.entraSsoEnabled = entraSsoEnabled;
    }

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
