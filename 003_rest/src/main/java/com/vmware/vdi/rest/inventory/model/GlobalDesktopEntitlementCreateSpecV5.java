/*
 * Adds a single pcoipUltraProtocolEnabled flag to GlobalDesktopEntitlementCreateSpecV4; as a
 * primitive with no constraint, it stays false unless the request sets it.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to create Global Desktop Entitlement.")
public class GlobalDesktopEntitlementCreateSpecV5 extends GlobalDesktopEntitlementCreateSpecV4 {

   @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this global desktop entitlement. Default value is false.", example = "false")
   private boolean pcoipUltraProtocolEnabled;

  public boolean isPcoipUltraProtocolEnabled() {
    return pcoipUltraProtocolEnabled;
  }

  public void setPcoipUltraProtocolEnabled(boolean pcoipUltraProtocolEnabled) {
    this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
  }
}
