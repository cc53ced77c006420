/*
 * Serves GET /monitor/v1/licenses/usage-metrics, which takes no input and returns what
 * LicenseUsageMonitorService.getLicenseUsageMetrics produces as the response body. The controller
 * holds only the injected service and a constant markdown table naming GLOBAL_CONFIG_VIEW, which
 * becomes the OpenAPI description of the operation.
 */
package com.solbevo.vdi.rest.monitor.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.monitor.model.LicenseUsageMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.LicenseUsageMonitorService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST Controller class to expose APIs / operations for License monitor
 */
@LatestVersion
@RestController
@RequestMapping("/monitor")
@Tag(name = "Monitor")
public class LicenseUsageMonitorController {
    /**
     * Assigned once, in the constructor, and only read afterwards; the controller keeps no
     * per-request state.
     */
    private LicenseUsageMonitorService licenseUsageService;
    /**
     * Must remain a compile-time constant because it is used as an annotation attribute value. The
     * table has a single row, so GLOBAL_CONFIG_VIEW is the only privilege it lists.
     */
    private static final String GLOBAL_CONFIG_VIEW_NOTES =
        "All the listed privileges are required - " + " \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";

    /**
     * Constructor based injection for {@link LicenseUsageMonitorService}
     * 
     * @param licenseUsageService - {@link LicenseUsageMonitorService}
     */
    @Autowired
    public LicenseUsageMonitorController(final LicenseUsageMonitorService licenseUsageService) {
        this.licenseUsageService = licenseUsageService;
    }

    /**
     * Get metrics of current and highest historical usage numbers of the product license
     * 
     * @return Current and highest historical usage of the license.
     */
    @GetMapping("/v1/licenses/usage-metrics")
    @Operation(summary = "Get metrics of current and highest historical usage numbers of the product license.", operationId = "getLicenseUsageMetrics", security = {
        @SecurityRequirement(name = "Bearer")}, description = GLOBAL_CONFIG_VIEW_NOTES)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true)))})
    public LicenseUsageMetricsInfo getLicenseUsageMetrics() {
        // Delegates with no validation or transformation, because the endpoint accepts no
        // parameters.
        return licenseUsageService.getLicenseUsageMetrics();
    }
}
