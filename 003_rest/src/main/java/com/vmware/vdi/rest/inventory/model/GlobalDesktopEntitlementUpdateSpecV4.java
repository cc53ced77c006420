/*
 * Last step of the update spec chain: V2 adds the distribution policy, V3 adds machine choice, and
 * this class adds a required PCoIP Ultra flag.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update Global Desktop Entitlement.")
public class GlobalDesktopEntitlementUpdateSpecV4 extends GlobalDesktopEntitlementUpdateSpecV3{
    // indicates if Pcoip Ultra display protocol is enabled for this entitlement.
    @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this global desktop entitlement", requiredMode = Schema.RequiredMode.REQUIRED,
            example = "false")
    @NotNull(message = "attr.inventory.pcoip_ultra_protocol_enabled.null")
    private Boolean pcoipUltraProtocolEnabled;

    public Boolean getPcoipUltraProtocolEnabled() {
        return pcoipUltraProtocolEnabled;
    }

    public void setPcoipUltraProtocolEnabled(Boolean pcoipUltraProtocolEnabled) {
        this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
    }
}
