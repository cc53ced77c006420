package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information required to create an application pool
 */
@Schema(description = "Information required to create an application pool.")
public class ApplicationPoolCreateSpecV6 extends ApplicationPoolCreateSpecV5 {

    /**
     * Access path allowed for the application pool.
     */
    @Schema(description = "Indicates path to which this pool allows access."
                            + "\nDefault value - BOTH.", example = "INTERNAL")
    private InventoryEnums.AccessPath allowedAccessPath = InventoryEnums.AccessPath.BOTH;

    /**
     * Indicates whether the application pool needs strong authentication.
     */
    @Schema(description = "Indicates whether this pool requires strong authentication to connect."
                            + "\nDefault value - false.")
    private boolean requireStrongAuth;

    /**
     * Returns allowedAccessPath.
     *
     * @return allowedAccessPath - allowedAccessPath.
     */
    public InventoryEnums.AccessPath getAllowedAccessPath() {
        // Defaults to BOTH; a null set explicitly is kept as null.
        return allowedAccessPath;
    }

    /**
     * sets allowedAccessPath.
     *
     * @param allowedAccessPath - allowedAccessPath.
     */
    public void setAllowedAccessPath(InventoryEnums.AccessPath allowedAccessPath) {
        this.allowedAccessPath = allowedAccessPath;
    }

    /**
     * Returns requireStrongAuth.
     *
     * @return boolean
     */
    public boolean isRequireStrongAuth() {
        // Defaults to false when the request leaves it out.
        return requireStrongAuth;
    }

    /**
     * sets requireStrongAuth.
     *
     * @param requireStrongAuth - requireStrongAuth.
     */
    public void setRequireStrongAuth(boolean requireStrongAuth) {
        this.requireStrongAuth = requireStrongAuth;
    }
}
