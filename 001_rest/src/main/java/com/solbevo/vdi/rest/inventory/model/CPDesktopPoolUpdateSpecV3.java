/*
 * Adds an optional Entra SSO flag to the V2 update request; the boxed Boolean stays null when a
 * request leaves the property out.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(
        description = "Information required to update a desktop pool.")
public class CPDesktopPoolUpdateSpecV3 extends CPDesktopPoolUpdateSpecV2 {
	
	@Schema(
		description = "Indicates whether Entra SSO is enabled for desktop pool",  
		example = "true",
		requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private Boolean entraSsoEnabled;

	/**
	 * Returns the boxed value, so callers that unbox it must check for null first.
	 */
	public Boolean isEntraSsoEnabled() {
		return entraSsoEnabled;
	}

	public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
		this.entraSsoEnabled = entraSsoEnabled;
	}
	
}
