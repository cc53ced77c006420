/*
 * Pairs two policy settings objects for a desktop pool: the policies overridden on the pool itself
 * and the effective policies that apply to it. Both are exposed through plain getters and setters
 * with no validation.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.model.PoliciesSettings;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to Desktop Pool Policies.")
public class ResourcePoliciesInfo {

    @Schema(description = "Overridden policies on a desktop pool.")
    private PoliciesSettings resourcePolicies;

    /**
     * Both fields start null, and nothing in this class keeps them consistent with each other.
     */
    @Schema(description = "Effective policies on a desktop pool.")
    private PoliciesSettings effectivePolicies;

    public PoliciesSettings getResourcePolicies() {
        return resourcePolicies;
    }

    public void setResourcePolicies(PoliciesSettings resourcePolicies) {
        this.resourcePolicies = resourcePolicies;
    }

    public PoliciesSettings getEffectivePolicies() {
        return effectivePolicies;
    }

    public void setEffectivePolicies(PoliciesSettings effectivePolicies) {
        this.effectivePolicies = effectivePolicies;
    }
}
