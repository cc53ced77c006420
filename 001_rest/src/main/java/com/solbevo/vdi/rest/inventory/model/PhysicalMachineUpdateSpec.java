/*
 * Carries the fields a caller may change on a physical machine: the enabled flag and the
 * configured session limit type and count, the same configured fields as PhysicalMachineInfoV3.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to update a physical machine.")
public class PhysicalMachineUpdateSpec {
    /**
     * Every field is a wrapper type, so a field that is never set stays null rather than reading
     * as false or 0.
     */
    @Schema(description = "Indicates if RDS server is enabled", example = "true")
    private Boolean enabled;

    @Schema(description = "The configured RDS Server max sessions type. If the RDS Server is part of an automated farm, this value is inherited from the farm configuration. This property has a default value of UNCONFIGURED.", example = "LIMITED")
    private RDSServerEnums.MaxSessionTypeConfigured maxSessionsTypeConfigured;

    @Schema(description = "Maximum number of sessions for RDS server as configured by administrator. This will be unset if the value is not configured.", example = "123")
    private Integer maxSessionCountConfigured;

    /**
     * Returns Boolean rather than boolean, so callers must check for null before unboxing;
     * unboxing a null value throws NullPointerException.
     */
    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getMaxSessionCountConfigured() {
        return maxSessionCountConfigured;
    }

    public void setMaxSessionCountConfigured(Integer maxSessionCountConfigured) {
        this.maxSessionCountConfigured = maxSessionCountConfigured;
    }

    public RDSServerEnums.MaxSessionTypeConfigured getMaxSessionsTypeConfigured() {
        return maxSessionsTypeConfigured;
    }

    public void setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured maxSessionsTypeConfigured) {
        this.maxSessionsTypeConfigured = maxSessionsTypeConfigured;
    }
}
