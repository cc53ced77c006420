package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * Global desktop entitlement specification used for update global desktop
 * entitlement.
 */
@Schema(description = "Information required to update Global Desktop Entitlement.")
public class GlobalDesktopEntitlementUpdateSpecV2 extends GlobalDesktopEntitlementUpdateSpec {

    /**
     * Session distribution policy to be used for this global desktop
     * entitlement.
     */
    @NotNull(message = "attr.inventory.session_distribution_policy.null")
    @Schema(description = "Session distribution policy to be used for this global desktop entitlement",
            required = true, example = "NONE")
    private GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy;

    /**
     * Gets the sessionDistributionPolicy
     * 
     * @return the sessionDistributionPolicy
     * 
     */
    public GlobalEntitlementEnums.GlobalSessionDistributionPolicy getSessionDistributionPolicy() {
        // Required non-null by validation in addition to every constraint inherited from the base
        // spec.
        return sessionDistributionPolicy;
    }

    /**
     * Sets the sessionDistributionPolicy
     * 
     * @param sessionDistributionPolicy
     *            the sessionDistributionPolicy
     * 
     */
    public void setSessionDistributionPolicy(GlobalEntitlementEnums.GlobalSessionDistributionPolicy sessionDistributionPolicy) {
        // Stored without further checks; null is caught only when bean validation runs.
        this.sessionDistributionPolicy = sessionDistributionPolicy;
    }

}
