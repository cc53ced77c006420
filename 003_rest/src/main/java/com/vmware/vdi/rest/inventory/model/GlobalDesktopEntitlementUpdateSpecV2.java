/*
 * Update request body for a global desktop entitlement that keeps every field and validation rule
 * of GlobalDesktopEntitlementUpdateSpec and adds a session distribution policy. The @NotNull on
 * the new field rejects a request that leaves it out, reporting the given message key.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.inventory.model.GlobalEntitlementEnums.GlobalSessionDistributionPolicy;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update Global Desktop Entitlement.")
public class GlobalDesktopEntitlementUpdateSpecV2 extends GlobalDesktopEntitlementUpdateSpec {

    /**
     * Session distribution policy to be used for this global desktop entitlement
     */
    @Schema(description = "Session distribution policy to be used for this global desktop entitlement", required = true, example = "NONE")
    @NotNull(message = "attr.inventory.session_distribution_policy.null")
    private GlobalSessionDistributionPolicy sessionDistributionPolicy;

    /**
     * Returns the policy as bound from the request. It stays null until the setter or JSON binding
     * fills it.
     */
    public GlobalSessionDistributionPolicy getSessionDistributionPolicy() {
        return sessionDistributionPolicy;
    }

    public void setSessionDistributionPolicy(GlobalSessionDistributionPolicy sessionDistributionPolicy) {
        this.sessionDistributionPolicy = sessionDistributionPolicy;
    }
}
