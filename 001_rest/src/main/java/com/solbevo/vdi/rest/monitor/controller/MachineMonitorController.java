/*
 * Exposes two versions of the machine state count endpoint under /monitor. The v1 handler takes no
 * input and returns MachineStateCountMetrics straight from MachineMonitorService. The v2 handler
 * accepts an optional set of desktop pool ids and rejects a supplied set that fails
 * RestStringUtils.isValid. It then passes the ids, or null when the parameter is absent, to the
 * service's v2 method. Both handlers share one markdown note on MACHINE_VIEW as their OpenAPI
 * description.
 */
package com.solbevo.vdi.rest.monitor.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.monitor.model.MachineStateCountMetrics;
import com.solbevo.vdi.rest.monitor.model.MachineStateCountMetricsV2;
import com.solbevo.vdi.rest.monitor.service.MachineMonitorService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/monitor")
@Tag(name = "Monitor")
public class MachineMonitorController {

    /**
     * Final and assigned only in the constructor, so both endpoints call the same service
     * instance.
     */
    private final MachineMonitorService machineMonitorService;

    /**
     * Unlike the other monitor notes, this table requires at least one privilege and says results
     * are limited per machine rather than refused. Neither operation declares a 403 response.
     */
    private static final String RBAC_NOTES_GET_MACHINES_STATE_COUNT =
            "At least one of the listed privileges is required - " + " \n" + "| Privileges | Description |\n"
                    + "| ---- | ---- |\n"
                    + "| MACHINE_VIEW | Returns results only for those machines, for which the caller has permission"
                    + " to this privilege, on the associated access group of machine's desktop pool. |\n";

    /**
     * Constructor to initialize the controller with service bean
     *
     * @param machineMonitorService - Machine Service Bean
     */
    @Autowired
    public MachineMonitorController(final MachineMonitorService machineMonitorService) {
        this.machineMonitorService = machineMonitorService;
    }

    /**
     * The older variant, with no filter input; it lacks the LatestVersion marker that the v2
     * method carries.
     */
    @GetMapping("/v1/machines/count-metrics")
    @Operation(summary = "Gets the state count metrics of the machines.", description = RBAC_NOTES_GET_MACHINES_STATE_COUNT, operationId = "getMachineStateCountMetrics", security = {
            @SecurityRequirement(name = "Bearer")})
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true)))})
    public MachineStateCountMetrics getMachineStateCountMetrics() {
        return machineMonitorService.getMachineStateCountMetrics();
    }

    /**
     * The ids parameter is optional, so a request without it binds null, which is passed on to the
     * service as is.
     */
    @LatestVersion
    @GetMapping("/v2/machines/count-metrics")
    @Operation(summary = "Gets the state count metrics of the machines.", description = RBAC_NOTES_GET_MACHINES_STATE_COUNT, operationId = "getMachineStateCountMetricsV2", security = {
            @SecurityRequirement(name = "Bearer")})
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true)))})
    public MachineStateCountMetricsV2 getMachineStateCountMetricsV2(
            @Parameter(name = "ids", description = "Desktop pool IDs") @RequestParam(value = "ids", required = false) final Set<String> desktopPoolIds) {

        // Null skips the check, while a supplied set must pass RestStringUtils.isValid. For
        // example, a request with no ids goes straight to the service, but an ids value that fails
        // validation throws before any service call.
        if (desktopPoolIds != null && !RestStringUtils.isValid(desktopPoolIds)) {
            throw new BadPayloadException("monitor.desktop-pool.ids.empty.error", null);
        }
        final MachineStateCountMetricsV2 machineStateCountMetrics = machineMonitorService
                .getMachineStateCountMetricsV2(desktopPoolIds);
        return machineStateCountMetrics;
    }
}
