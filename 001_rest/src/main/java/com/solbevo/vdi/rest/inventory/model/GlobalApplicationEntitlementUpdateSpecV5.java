package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Data structure representing the information required for updating a global application entitlement
 */
@Schema(description = "Information required to update global application entitlement.")
public class GlobalApplicationEntitlementUpdateSpecV5 extends GlobalApplicationEntitlementUpdateSpecV4 {

    /**
     * If this mode is enabled, application will launch its own separated application session.
     */
    @Schema(description = "If this mode is enabled, application will launch its own separate application session.\nDefault value is false.")
    private boolean isolatedMode;

    /**
     * Omitted in a request, this defaults to false, so an update without the field turns isolated
     * mode off.
     */
    public boolean isIsolatedMode() {
        return isolatedMode;
    }

    public void setIsolatedMode(boolean isolatedMode) {
        this.isolatedMode = isolatedMode;
    }
}
