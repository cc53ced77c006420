/*
 * Version 7 application pool creation input, adding isolated mode and its per-user isolated
 * session limit to the version 6 fields.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

@Schema(description = "Information required to create an application pool.")
public class ApplicationPoolCreateSpecV7 extends ApplicationPoolCreateSpecV6 {
    /**
     * A primitive boolean, so an omitted value reads as false.
     */
    @Schema(description =
            "If this mode is enabled, application will launch its own separate application session. "
                    + "\nDefault value - false.")
    private boolean isolatedMode;

    @Schema(description =
            "Maximum number of isolated sessions a user can have in this application pool. This property is required if isolated_mode is "
                    + "set to \"TRUE\"Default value is 1.", example = "5")
    @Min(value = 0, message = "attr.inventory.max_isolated_sessions.min.error")
    private Integer maxIsolatedSessions;

    public boolean isIsolatedMode() {
        return isolatedMode;
    }

    public void setIsolatedMode(boolean isolatedMode) {
        this.isolatedMode = isolatedMode;
    }

    public Integer getMaxIsolatedSessions() {
        return maxIsolatedSessions;
    }

    public void setMaxIsolatedSessions(Integer maxIsolatedSessions) {
        this.maxIsolatedSessions = maxIsolatedSessions;
    }
}
