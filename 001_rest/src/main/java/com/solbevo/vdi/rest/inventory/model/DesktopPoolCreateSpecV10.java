/*
 * Extends the V9 create-pool request with a single Horizon Delegate flag, exposed through a plain
 * getter and setter.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Model class for create desktop pool spec.
 */
@Schema(description = "Information required to create a desktop pool.")
@SuppressWarnings({"unused", "java:S1123", "java:S1133"})
public class DesktopPoolCreateSpecV10 extends DesktopPoolCreateSpecV9 {

    // A primitive initialised to false, so an omitted property reads as false and there is no null
    // case to handle.
    @Schema(description = "Indicates whether the Horizon Delegate feature is enabled for the desktop pool."
            + " Defaults value is false.",
            example = "false",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private boolean horizonDelegateEnabled = false;

    public boolean isHorizonDelegateEnabled() {
        return horizonDelegateEnabled;
    }

    public void setHorizonDelegateEnabled(boolean horizonDelegateEnabled) {
        this.horizonDelegateEnabled = horizonDelegateEnabled;
    }


}
