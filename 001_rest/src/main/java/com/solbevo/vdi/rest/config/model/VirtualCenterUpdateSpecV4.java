package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * This is information of Virtual Center needed in v4 of the REST API.
 */
@Schema(description = "Information required to update a Virtual Center.")
public class VirtualCenterUpdateSpecV4 extends VirtualCenterUpdateSpecV3 {
	
	/**
	 * This is a boxed Boolean, so null means the client did not supply a value.
	 */
	@Schema(description = "Indicates if instant clone debug mode is enabled",
			example = "false")
	private Boolean instantCloneDebugEnabled;

    public Boolean getInstantCloneDebugEnabled() {
		return instantCloneDebugEnabled;
	}
	
    public void setInstantCloneDebugEnabled(Boolean instantCloneDebugEnabled) {
		this.instantCloneDebugEnabled = instantCloneDebugEnabled;
	}
}
