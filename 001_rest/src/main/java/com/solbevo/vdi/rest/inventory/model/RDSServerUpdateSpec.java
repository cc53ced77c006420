/*
 * Holds the request body for updating an RDS Server: an enabled flag, a configured max-sessions
 * type and an optional count, checked by Bean Validation with key-style messages.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update an RDS Server.")
public class RDSServerUpdateSpec {
    /**
     * A primitive boolean, so when it is never set it reads false rather than null, even though
     * the schema marks it required.
     */
    @Schema(description = "Indicates if RDS server is enabled.", required = true, example = "true")
    private boolean enabled;
    @Schema(description = "The configured RDS Server max sessions type.", required = true, example = "LIMITED")
    @NotNull(message = "attr.inventory.max_sessions_type_configured.null")
    private RDSServerEnums.MaxSessionTypeConfigured maxSessionsTypeConfigured;
    @Schema(description = "Maximum number of sessions for RDS server as configured by administrator.", example = "123")
    @Min(value = 1L, message = "attr.inventory.max_sessions_count_configured.min.error")
    private Integer maxSessionsCountConfigured;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public RDSServerEnums.MaxSessionTypeConfigured getMaxSessionsTypeConfigured() {
        return maxSessionsTypeConfigured;
    }

    public void setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured maxSessionsTypeConfigured) {
        this.maxSessionsTypeConfigured = maxSessionsTypeConfigured;
    }

    public Integer getMaxSessionsCountConfigured() {
        return maxSessionsCountConfigured;
    }

    public void setMaxSessionsCountConfigured(Integer maxSessionsCountConfigured) {
        this.maxSessionsCountConfigured = maxSessionsCountConfigured;
    }
}
