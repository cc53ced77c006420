/*
 * Adds a required Horizon Delegate flag to the version-8 desktop pool update request.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * Information required to update a desktop pool
 */
@Schema(description = "Information required to update a desktop pool.")
public class DesktopPoolUpdateSpecV9 extends DesktopPoolUpdateSpecV8 {

    @NotNull(message = "attr.inventory.horizon_delegate_enabled.null")
    @Schema(description = "Indicates whether the Horizon Delegate feature is enabled for the desktop pool.", example = "false", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean horizonDelegateEnabled;

    /**
     * Returns the wrapper. A caller that unboxes it into a boolean gets a NullPointerException
     * when it was never set.
     */
    public Boolean isHorizonDelegateEnabled() {
        return horizonDelegateEnabled;
    }

    public void setHorizonDelegateEnabled(final Boolean horizonDelegateEnabled) {
        this.horizonDelegateEnabled = horizonDelegateEnabled;
    }
}
