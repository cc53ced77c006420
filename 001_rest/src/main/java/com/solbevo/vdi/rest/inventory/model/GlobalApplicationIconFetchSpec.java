/*
 * Request body holding the global application entitlement IDs whose icons are wanted, carried
 * through a plain getter and setter pair.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema(description = "Specification for fetching global application icons by Global Application Entitlement IDs.")
public class GlobalApplicationIconFetchSpec 
{
    @Schema(description = "List of Global Application Entitlement IDs to fetch icons for." , example = "[\"c7d4f33c-492d-455c-8f11-8e4a026d12be\",\"a1b2c3d4-e5f6-7890-abcd-ef1234567890\"]")
    @NotEmpty
    private List<String> globalApplicationEntitlementIds;

    public List<String> getGlobalApplicationEntitlementIds() {
        return globalApplicationEntitlementIds;
    }

    public void setGlobalApplicationEntitlementIds(List<String> globalApplicationEntitlementIds) {
        this.globalApplicationEntitlementIds = globalApplicationEntitlementIds;
    }
}
