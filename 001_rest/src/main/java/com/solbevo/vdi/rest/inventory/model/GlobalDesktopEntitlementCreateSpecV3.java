/*
 * Adds a session distribution policy to the V2 create input; the policy is NONE when the property
 * is omitted.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to create Global Desktop Entitlement.")
public class GlobalDesktopEntitlementCreateSpecV3 extends GlobalDesktopEntitlementCreateSpecV2 {

    @Schema(description = "Session distribution policy to be used for this global desktop entitlement", example = "NONE")
    private GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy = GlobalEntitlementEnums.GlobalSessionDistributionPolicy.NONE;

    public GlobalEntitlementEnums.GlobalSessionDistributionPolicy getSessionDistributionPolicy() {
        return sessionDistributionPolicy;
    }

    public void setSessionDistributionPolicy(GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy) {
        this.sessionDistributionPolicy = sessionDistributionPolicy;
    }
}
