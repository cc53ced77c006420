/*
 * Serves GET /external/v1/datastore-clusters. It checks that vcenter_id and host_or_cluster_id are
 * not blank, then passes both to DatastoreClusterService and returns that service's list as the
 * response body. The checks run before the service call, so a blank id ends the request with
 * BadPayloadException and the service is never reached. RBAC_NOTES_READ is placed in the OpenAPI
 * operation description as a Markdown table of privileges.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.SwaggerQueryParams;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.DatastoreClusterInfo;
import com.solbevo.vdi.rest.external.service.DatastoreClusterService;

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

/**
 * External REST API controller for datastore cluster.
 */
@RestController
@Tag(name = "External")
@RequestMapping("/external/v1/datastore-clusters")
@LatestVersion
public class DatastoreClusterController {

    private static final String GLOBAL_CONFIG_VIEW_NOTES =
            "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |"; //NOSONAR - Format for description
    private static final String VC_CONFIG_VIEW_NOTES =
            "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |"; //NOSONAR - Format for description
    /**
     * Joins the intro line, the header row, the separator row and the two privilege rows with \n,
     * which forms a two-row table in the generated docs. The "At least one" wording states that
     * either privilege is enough.
     */
    private static final String RBAC_NOTES_READ =
            "At least one of the listed privileges is required - " + // NOSONAR - Format for description
                    " \n| Privileges | Description |" +
                    "\n| ---- | ---- |" +
                    "\n" + GLOBAL_CONFIG_VIEW_NOTES +
                    "\n" + VC_CONFIG_VIEW_NOTES; //NOSONAR Format for description

    /**
     * Set once through the constructor and used only by listDatastoreClusters.
     */
    private final DatastoreClusterService datastoreClusterService;

    @Autowired
    public DatastoreClusterController(DatastoreClusterService datastoreClusterService) {
        this.datastoreClusterService = datastoreClusterService;
    }

    @GetMapping
    @Operation(description = RBAC_NOTES_READ, operationId = "listDatastoreClusters", summary = "Lists" +
            " all the datastore clusters from the vCenter for the given host or cluster.", security = @SecurityRequirement(name = "Bearer"))
    @SwaggerQueryParams
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
    })
    @EnableQueryContext
    public List<DatastoreClusterInfo> listDatastoreClusters(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam("vcenter_id") String vcenterId,
            @Parameter(name = "host_or_cluster_id", description = "Host or Cluster ID", required = true)
            @RequestParam("host_or_cluster_id") String hostOrClusterId) {
        // Spring already rejects a required parameter that is absent. A value sent empty, such as
        // vcenter_id=, still arrives as a String, so this blank check is needed as well. The ids
        // are checked in order, so when both are blank only the vcenter_id error is reported.
        validateNotBlankString(vcenterId, "external.datastore-cluster.read.vcenter_id.blank.error",
                "vcenter_id");
        validateNotBlankString(hostOrClusterId, "external.datastore-cluster.read.host_or_cluster_id.blank.error",
                "host_or_cluster_id");
        return datastoreClusterService.listDatastoreClusters(vcenterId, hostOrClusterId);
    }
    
    /**
     * Throws BadPayloadException whenever RestStringUtils.isBlank reports the value blank, and
     * otherwise returns. The exception carries the message key, plus the parameter name as its
     * only message argument, so the error can name the offending query parameter.
     */
    private void validateNotBlankString(String value, String errorKey, String arg) {
        if (RestStringUtils.isBlank(value)) {
            throw new BadPayloadException(errorKey, new Object[]{arg});
        }
    }

}
