/*
 * Serves three versions of the desktop pool metrics list, each under /monitor and each returning
 * its own model type. Every version checks the ids parameter and then delegates to the service
 * method for that version. In v1 the ids are required. In v2 and v3 they are optional, and a
 * missing value is passed to the service as null. A set that is supplied but fails
 * RestStringUtils.isValid raises BadPayloadException with the same message key in all three
 * versions. The privilege constants build the markdown table used as the OpenAPI description.
 */
package com.solbevo.vdi.rest.monitor.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.monitor.model.DesktopPoolMetricsInfo;
import com.solbevo.vdi.rest.monitor.model.DesktopPoolMetricsInfoV2;
import com.solbevo.vdi.rest.monitor.model.DesktopPoolMetricsInfoV3;
import com.solbevo.vdi.rest.monitor.service.DesktopPoolMonitorService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST APIs for DesktopPoolMonitor Entity. Supports get operation of
 * DesktopPoolMonitor target objects.
 *
 */
@RestController
@RequestMapping("/monitor")
@Tag(name = "Monitor")
public class DesktopPoolMonitorController {
    /**
     * One markdown table row naming POOL_VIEW and where the caller must hold it.
     */
    private static final String DESKTOP_POOLS_READ_NOTES =
            "| POOL_VIEW"
                    + "| " + "Caller should have permission to this privilege on the associated access group of each desktop pool to read corresponding desktop pool metrics";

    /**
     * The header states that all listed privileges are required, followed by the table header, the
     * separator and the single POOL_VIEW row.
     */
    private static final String RBAC_NOTES_DESKTOP_POOLS_READ = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n| ---- | ---- |\n"
            + DESKTOP_POOLS_READ_NOTES;

    /**
     * Injected through the constructor and shared by all three endpoint versions.
     */
    private final DesktopPoolMonitorService service;

    @Autowired
    public DesktopPoolMonitorController(final DesktopPoolMonitorService service) {
        this.service = service;
    }

    /**
     * In v1, ids is required, so Spring returns an error for a request without it before this
     * method runs.
     */
    @GetMapping("/v1/desktop-pools/metrics")
    @Operation(summary = "Lists metrics of desktop pools (except RDS desktop pools).",
            operationId = "listDesktopPoolMetrics",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_DESKTOP_POOLS_READ)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))})
    public List<DesktopPoolMetricsInfo> listDesktopPoolMetrics(
            @Parameter(name = "ids", description = "Desktop pool IDs", required = true) @RequestParam(value = "ids")
            final Set<String> desktopPoolIds) {
        // Spring only guarantees that the parameter is present. This adds the
        // RestStringUtils.isValid check and reports a failure with the message key and no
        // arguments.
        if (!RestStringUtils.isValid(desktopPoolIds)) {
            throw new BadPayloadException("monitor.desktop-pool.ids.empty.error", null);
        }
        return service.listDesktopPoolMetrics(desktopPoolIds);
    }

    /**
     * v2 keeps the same path shape but makes ids optional and returns DesktopPoolMetricsInfoV2.
     */
    @GetMapping("/v2/desktop-pools/metrics")
    @Operation(summary = "Lists metrics of desktop pools (except RDS desktop pools).",
            operationId = "listDesktopPoolMetricsV2",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_DESKTOP_POOLS_READ)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))})
    public List<DesktopPoolMetricsInfoV2> listDesktopPoolMetricsV2(
            @Parameter(name = "ids", description = "Desktop pool IDs") @RequestParam(
                    value = "ids", required = false) final Set<String> desktopPoolIds) {
        // Null means the parameter was omitted, and it is passed to the service unchanged. Only a
        // set that was actually supplied is validated.
        if (desktopPoolIds != null && !RestStringUtils.isValid(desktopPoolIds)) {
            throw new BadPayloadException("monitor.desktop-pool.ids.empty.error", null);
        }
        return service.listDesktopPoolMetricsV2(desktopPoolIds);
    }

    @LatestVersion
    @GetMapping("/v3/desktop-pools/metrics")
    @Operation(summary = "Lists metrics of desktop pools (except RDS desktop pools).",
            operationId = "listDesktopPoolMetricsV3",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_DESKTOP_POOLS_READ)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))})
    public List<DesktopPoolMetricsInfoV3> listDesktopPoolMetricsV3(
            @Parameter(name = "ids", description = "Desktop pool IDs") @RequestParam(
                    value = "ids", required = false) final Set<String> desktopPoolIds) {
        // Follows the same rule as v2: an omitted parameter skips validation, and a supplied set
        // must pass isValid.
        if (desktopPoolIds != null && !RestStringUtils.isValid(desktopPoolIds)) {
            throw new BadPayloadException("monitor.desktop-pool.ids.empty.error", null);
        }
        return service.listDesktopPoolMetricsV3(desktopPoolIds);
    }

}
