package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * Global desktop entitlement specification used for update global desktop
 * entitlement.
 */
@Schema(description = "Information required to update Global Desktop Entitlement.")
public class GlobalDesktopEntitlementUpdateSpecV4 extends GlobalDesktopEntitlementUpdateSpecV3 {

	/**
     * Indicates if the ULTRA display protocol is enabled for this global desktop entitlement.
     */
	@NotNull(message = "attr.inventory.pcoip_ultra_protocol_enabled.null")
	@Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this global desktop entitlement", 
			requiredMode = Schema.RequiredMode.REQUIRED, 
			example = "false")
	private Boolean pcoipUltraProtocolEnabled;
	
	/**
     * Gets the Ultra display protocol enabled or not.
     */
	public Boolean getPcoipUltraProtocolEnabled() {
		// Returns the Boolean wrapper; @NotNull makes validation reject null.
		return pcoipUltraProtocolEnabled;
	}

	/**
     * Sets the Ultra display protocol enabled or not.
     */
	public void setPcoipUltraProtocolEnabled(Boolean pcoipUltraProtocolEnabled) {
		// The annotations do not default this value, so omitting it fails validation rather than
		// meaning false.
		this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
	}
}
