/*
 * Serves GET /monitor/v1/pods/global-session-metrics and returns the list built by
 * PodSessionMonitorService.listPodSessionMetricsInfo, with no request input or validation. The two
 * string constants build a one-row markdown privilege table naming FEDERATED_SESSIONS_VIEW. That
 * table is appended to a note about CPA initialization in the OpenAPI description, whose declared
 * responses include 409 for a pod where CPA is not initialized.
 */
package com.solbevo.vdi.rest.monitor.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.monitor.model.PodSessionMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.PodSessionMonitorService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for {@link PodSessionMetricsInfo}
 */
@RestController
@LatestVersion
@RequestMapping("/monitor")
@Tag(name = "Monitor")
public class PodSessionMonitorController {

    /**
     * Kept separate from the table header so the row can be concatenated into RBAC_NOTES_POD_READ.
     * Both must stay compile-time constants to be usable in the annotation.
     */
    private static final String POD_READ_NOTES = "| FEDERATED_SESSIONS_VIEW | Caller should have permission to this privilege, to perform this operation. |";

    private static final String RBAC_NOTES_POD_READ =
            "All the listed privileges are required - " +
                " \n" +
                    "| Privileges | Description |\n" + "| ---- | ---- |\n" +
                    POD_READ_NOTES;

    /**
     * Final and set only through the constructor injection below.
     */
    private final PodSessionMonitorService service;

    @Autowired
    public PodSessionMonitorController(final PodSessionMonitorService service) {
        this.service = service;
    }

    /**
     * Returns the service's list unchanged, so its size and order come from the service. The
     * declared 409 is documentation only, since this handler throws nothing itself.
     */
    @GetMapping("/v1/pods/global-session-metrics")
    @Operation(summary = "Get the global session counts related to all Pods in the Pod Federation.", operationId = "getPodSessionMetricsInfo", security = {
        @SecurityRequirement(name = "Bearer")}, description = "Note: CPA must be initialized for the pod for invoking this API.\n" + RBAC_NOTES_POD_READ)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))})
    public List<PodSessionMetricsInfo> getPodSessionMetricsInfo() {
        return service.listPodSessionMetricsInfo();
    }
}
