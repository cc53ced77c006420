/*
 * Serves one GET endpoint under /monitor that lists desktop pools or farms using a given
 * datastore, with their usage details. It passes its three required query parameters unchanged to
 * DatastoreMonitorService and returns that service's list as is. The string constants build a
 * markdown privilege table that becomes the OpenAPI description of the endpoint. The table only
 * documents privileges; nothing in this class checks them.
 */
package com.solbevo.vdi.rest.monitor.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.monitor.model.DesktopPoolOrFarmDatastoreUsageInfo;
import com.solbevo.vdi.rest.monitor.service.DatastoreMonitorService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@LatestVersion
@RestController
@RequestMapping("/monitor")
@Tag(name = "Monitor")
public class DatastoreMonitorController {
    /**
     * Each *_NOTES constant is one markdown table row in the form "| privilege | description |".
     */
    private static final String GLOBAL_CONFIG_VIEW_NOTES =
            "| GLOBAL_CONFIG_VIEW"
                    + " | Caller should have permission to this privilege, to perform this operation."
                    + " |";
    private static final String VC_CONFIG_VIEW_NOTES =
            "| VC_CONFIG_VIEW"
                    + " | Caller should have permission to this privilege, to perform this operation."
                    + " |";
    private static final String POOL_VIEW_NOTES =
            "| POOL_VIEW"
                    + " | Caller should have permission to this privilege, on the associated desktop pool or farm.";
    /**
     * Builds a header row, then a separator row, then the three privilege rows joined by newlines.
     * The wording states that any single listed privilege is enough.
     */
    private static final String RBAC_NOTES_USAGE_REQUIREMENTS = "At least one of the listed privileges is required -  \n"
            + "| Privileges | Description |\n| ---- | ---- |\n"
            + GLOBAL_CONFIG_VIEW_NOTES
            + "\n"
            + VC_CONFIG_VIEW_NOTES
            + "\n"
            + POOL_VIEW_NOTES;
    /**
     * Set once through constructor injection and never reassigned.
     */
    private final DatastoreMonitorService service;

    @Autowired
    public DatastoreMonitorController(final DatastoreMonitorService service) {
        this.service = service;
    }

    /**
     * Resolves to /monitor/v1/datastores/usage-metrics. All three parameters are required, so
     * Spring rejects a request that omits any of them before this method runs. The 404 response is
     * documented here but comes from the service, not from this method.
     */
    @GetMapping("/v1/datastores/usage-metrics")
    @Operation(summary = "Lists the Desktop pool or Farm and its usage details for a given datastore.",
            operationId = "listDesktopPoolOrFarmDatastoreUsageInfo",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_USAGE_REQUIREMENTS)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true)))})
    public List<DesktopPoolOrFarmDatastoreUsageInfo> listDesktopPoolOrFarmDatastoreUsage(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam(value = "vcenter_id") final String vcenterId,
            @Parameter(name = "datastore_id", description = "Datastore ID", required = true, example = "datastore-29") @RequestParam(value = "datastore_id") final String datastoreId,
            @Parameter(name = "host_or_cluster_id", description = "Host or Cluster ID", required = true, example = "domain-c85") @RequestParam(value = "host_or_cluster_id") final String hostOrClusterId) {
        // Beyond presence, nothing is checked here; the ids reach the service exactly as received.
        return service.listDesktopPoolOrFarmDatastoreUsageInfo(vcenterId, datastoreId, hostOrClusterId);
    }

}
