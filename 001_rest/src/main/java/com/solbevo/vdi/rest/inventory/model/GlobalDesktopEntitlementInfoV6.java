/*
 * Extends the V5 global desktop entitlement info with one extra field, a launch ID, and leaves
 * every inherited field unchanged.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information about Global Desktop Entitlement.
 *
 */
@Schema(description = "Information about Global Desktop Entitlement.")
public class GlobalDesktopEntitlementInfoV6 extends GlobalDesktopEntitlementInfoV5 {

    /**
     * Null unless setLaunchId is called; the value is stored without any check.
     */
    @Schema(description = "Launch ID used by clients to connect to the entitlement.")
    private String launchId;

    public String getLaunchId() {
        return launchId;
    }

    public void setLaunchId(String launchId) {
        this.launchId = launchId;
    }
}
