package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * This is information of Virtual Center needed in v5 of the REST API.  The specifications for the resource and its parts exist separately to
 * handle input validation and parameter marshalling.
 */
@Schema(description = "Information related to Virtual Center.")
public class VirtualCenterInfoV5 extends VirtualCenterInfoV4 {
	
	/**
	 * Holds the vSAN validation status reported in v5. It is a nullable enum reference, so it
	 * stays null until set, and the field is serialized under its own name.
	 */
	@Schema(description = "Indicates if instant clone debug mode is enabled",
			example = "false")
	private VirtualCenterEnums.VSANValidationStatus vsanValidationStatus;

    /**
     * Returns null when no status has been set.
     */
    public VirtualCenterEnums.VSANValidationStatus getVsanValidationStatus() {
		return vsanValidationStatus;
	}
	
    public void setVsanValidationStatus(VirtualCenterEnums.VSANValidationStatus vsanValidationStatus) {
		this.vsanValidationStatus = vsanValidationStatus;
	}
}
