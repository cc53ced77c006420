/*
 * Extends the desktop monitoring model with a count of applications published from the desktop.
 * All inherited fields and accessors are unchanged.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

@Schema(description = "Monitoring information related to Desktop.")
public class DesktopMonitorInfoV2 extends DesktopMonitorInfo {

    @Schema(description = "Number of Applications published from the desktop.", example = "12")
    @Min(0)
    private Integer applicationCount;

    public Integer getApplicationCount() {
        return applicationCount;
    }

    public void setApplicationCount(Integer applicationCount) {
        this.applicationCount = applicationCount;
    }
}
