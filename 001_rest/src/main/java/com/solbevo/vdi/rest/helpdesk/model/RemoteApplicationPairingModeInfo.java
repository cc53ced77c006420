package com.solbevo.vdi.rest.helpdesk.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * 	v1 model version of Remote Application Pairing Mode information.
 * 
 * 
 */
@Schema(description = "Information about Remote Application pairing mode.")
public class RemoteApplicationPairingModeInfo {

	/**
	 * Free-form String; the example shows one value, but nothing here restricts it to a fixed set.
	 */
	@Schema(description = "Pairing mode configuration for Remote Application with Skype for Business.", example = "S4B_PAIRING_ENABLED")
	private String remoteApplicationS4bPairingMode;

	/**
	 * Returns the remoteApplicationS4bPairingMode attribute.
	 *
	 * @return remoteApplicationS4bPairingMode
	 */
	public String getRemoteApplicationS4bPairingMode() {
		return remoteApplicationS4bPairingMode;
	}

	/**
	 * Sets the remoteApplicationS4bPairingMode attribute.
	 *
	 * @param remoteApplicationS4bPairingMode
	 */
	public void setRemoteApplicationS4bPairingMode(String remoteApplicationS4bPairingMode) {
		this.remoteApplicationS4bPairingMode = remoteApplicationS4bPairingMode;
	}
}
