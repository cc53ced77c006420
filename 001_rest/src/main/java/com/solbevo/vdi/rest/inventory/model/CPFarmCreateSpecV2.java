/*
 * Adds an Entra SSO flag to farm creation. The REQUIRED mode only marks the OpenAPI document, and
 * with no validation constraint on the field an omitted value still arrives as null.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(
        description = "Information required to create a farm.")
public class CPFarmCreateSpecV2 extends CPFarmCreateSpec {

	@Schema(
			description = "Indicates whether Entra SSO is enabled for the farm", 
			example = "true",
			requiredMode = Schema.RequiredMode.REQUIRED)
	private Boolean entraSsoEnabled;

	public Boolean isEntraSsoEnabled() {
		return entraSsoEnabled;
	}

	public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
		this.entraSsoEnabled = entraSsoEnabled;
	}
}
