package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information required to create an application pool
 */
@Schema(description = "Information required to create an application pool.")
public class ApplicationPoolCreateSpecV4 extends ApplicationPoolCreateSpecV3 {

    /**
     * Indicates whether application launch limit is enabled for the application pool.
     */
    @Schema(description = "Indicates whether application launch limit is enabled for the application pool. Default value is false."
            + "<br>", example = "false")
    private boolean appLaunchLimitEnabled;

    /**
     * Returns a boolean value indicating if application launch limit is enabled for the application pool.
     *
     * @return appLaunchLimitEnabled - true if application launch limit is enabled.
     */
    public boolean isAppLaunchLimitEnabled() {
        // Defaults to false because it is a primitive boolean.
        return appLaunchLimitEnabled;
    }

    /**
     * Indicates whether application launch limit is enabled for the application pool.
     * @param appLaunchLimitEnabled appLaunchLimitEnabled
     */
    public void setAppLaunchLimitEnabled(boolean appLaunchLimitEnabled) {
        this.appLaunchLimitEnabled = appLaunchLimitEnabled;
    }
}
