package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Data structure representing the information required for creating a global application entitlement
 */
@Schema(description = "Information required to create global application entitlement.")
public class GlobalApplicationEntitlementCreateSpecV5 extends GlobalApplicationEntitlementCreateSpecV4 {
    /**
     * If this mode is enabled, application will launch its own separate application session.
     */
    @Schema(description = "If this mode is enabled, application will launch its own separate application session.\nDefault value is false.")
    private boolean isolatedMode;

    /**
     * A primitive boolean defaults to false when the request omits it, which matches the
     * documented default.
     */
    public boolean isIsolatedMode() {
        return isolatedMode;
    }

    /**
     * The value cannot be null, so omitted and explicit false are treated the same.
     */
    public void setIsolatedMode(boolean isolatedMode) {
        this.isolatedMode = isolatedMode;
    }
}
