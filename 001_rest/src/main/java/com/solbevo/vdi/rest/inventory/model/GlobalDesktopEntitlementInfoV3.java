/*
 * Adds the session distribution policy to the V2 information model. Unlike the create input, the
 * field has no initializer.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about Global Desktop Entitlement.")
public class GlobalDesktopEntitlementInfoV3 extends GlobalDesktopEntitlementInfoV2 {

    /**
     * Stays null until setSessionDistributionPolicy is called, so readers must allow for a missing
     * policy.
     */
    @Schema(description = "Session distribution policy to be used for this global desktop entitlement", example = "NONE")
    private GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy;

    public GlobalEntitlementEnums.GlobalSessionDistributionPolicy getSessionDistributionPolicy() {
        return sessionDistributionPolicy;
    }

    public void setSessionDistributionPolicy(GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy) {
        this.sessionDistributionPolicy = sessionDistributionPolicy;
    }
}
