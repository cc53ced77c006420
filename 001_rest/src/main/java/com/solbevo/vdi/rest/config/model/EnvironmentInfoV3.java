/*
 * Adds one boolean flag to the inherited V2 environment fields. The flag is a bean property that
 * reads false until the setter is called.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Data transfer object for environment info.
 */
public class EnvironmentInfoV3 extends EnvironmentInfoV2 {

    @Schema(description = "Indicates if connection Server has new data partition.")
    private boolean hasNewDataPartition;

	public boolean isHasNewDataPartition() {
		return hasNewDataPartition;
	}

	public void setHasNewDataPartition(boolean hasNewDataPartition) {
		this.hasNewDataPartition = hasNewDataPartition;
	}
		
}
