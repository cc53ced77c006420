/*
 * Request body naming a set of pool IDs and the one access path to apply to all of them; Jakarta
 * validation annotations reject a missing or empty ID set and a missing path.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

/**
 * Specification for setting allowed access path on desktop and application pools
 */
@Schema(description = "Specification for setting allowed access path on desktop and application pools")
public class UpdateAllowedAccessPathSpec {

    @Schema(description = "IDs of pools to update", required = true)
    @NotEmpty(message = "inventory.pool.id.empty.error")
    private Set<String> poolIds;

    @Schema(description = "Allowed access path to set", required = true)
    @NotNull(message = "inventory.access_path.null.error")
    private InventoryEnums.AccessPath allowedAccessPath;

    public Set<String> getPoolIds() {
        return poolIds;
    }

    public void setPoolIds(Set<String> poolIds) {
        this.poolIds = poolIds;
    }

    public InventoryEnums.AccessPath getAllowedAccessPath() {
        return allowedAccessPath;
    }

    public void setAllowedAccessPath(InventoryEnums.AccessPath allowedAccessPath) {
        this.allowedAccessPath = allowedAccessPath;
    }
}
