/*
 * Adds pcoipUltraProtocolEnabled to the GlobalDesktopEntitlementInfoV4 response; it is a plain
 * boolean that reads false until setPcoipUltraProtocolEnabled is called.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about Global Desktop Entitlement.")
public class GlobalDesktopEntitlementInfoV5 extends GlobalDesktopEntitlementInfoV4 {

   @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this global desktop entitlement", example = "false")
   private boolean pcoipUltraProtocolEnabled;

  public boolean isPcoipUltraProtocolEnabled() {
    return pcoipUltraProtocolEnabled;
  }

  public void setPcoipUltraProtocolEnabled(boolean pcoipUltraProtocolEnabled) {
    this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
  }
}
