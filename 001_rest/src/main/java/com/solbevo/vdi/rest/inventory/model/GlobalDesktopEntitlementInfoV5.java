/*
 * Adds a PCoIP Ultra display protocol flag to the V4 entitlement model, read through an is-style
 * getter and written by a plain setter.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(
        description = "Information about Global Desktop Entitlement."
)
public class GlobalDesktopEntitlementInfoV5 extends GlobalDesktopEntitlementInfoV4 {
    /**
     * This is a primitive, so it reads false until set and, unlike the V4 Boolean, it cannot use
     * null to mean not set.
     */
    @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this global desktop entitlement",
        example = "false")
    private boolean pcoipUltraProtocolEnabled;

    public GlobalDesktopEntitlementInfoV5() {
    }

    public boolean isPcoipUltraProtocolEnabled() {
        return pcoipUltraProtocolEnabled;
    }

    public void setPcoipUltraProtocolEnabled(boolean pcoipUltraProtocolEnabled) {
        this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
    }
}
