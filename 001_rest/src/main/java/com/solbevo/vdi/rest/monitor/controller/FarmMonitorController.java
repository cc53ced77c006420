/*
 * Serves farm monitoring data under /monitor in two model generations. The unversioned list and
 * the v1 single-farm endpoint return FarmMonitorInfo, while the v2 list and single-farm endpoint
 * return FarmMonitorInfoV2 and are marked @LatestVersion. Every endpoint passes straight through
 * to FarmMonitorService, with no checks in this class. The string constants build the markdown
 * privilege tables used as OpenAPI descriptions. The list description states that results are
 * filtered per farm rather than refused outright.
 */
package com.solbevo.vdi.rest.monitor.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.monitor.model.FarmMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.FarmMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.service.FarmMonitorService;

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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/monitor")
@Tag(name = "Monitor")
public class FarmMonitorController {
    /**
     * Spring sets this field by field injection, so it stays null if the class is built with new
     * outside the Spring context.
     */
    @Autowired
    private FarmMonitorService service;
    
    /**
     * The same sentence is reused as the description cell of both the POOL_MANAGEMENT row and the
     * POOL_VIEW row.
     */
    private static final String RBAC_NOTES_ASSOCIATED_ACCESS_GROUP_DESCRIPTION = "Caller should have permission to this privilege, on the associated access group of the farm.";
    /**
     * Each row constant is one markdown table row in the form "| privilege | description |".
     */
    private static final String RBAC_NOTES_POOL_MANAGEMENT =
            "| POOL_MANAGEMENT"
                    + " | " + RBAC_NOTES_ASSOCIATED_ACCESS_GROUP_DESCRIPTION
                    + " |";
    private static final String RBAC_NOTES_POOL_VIEW =
            "| POOL_VIEW"
                    + " | " + RBAC_NOTES_ASSOCIATED_ACCESS_GROUP_DESCRIPTION
                    + " |";
    /**
     * The single-farm description and the installed-apps description both end with the same
     * POOL_VIEW row.
     */
    private static final String RBAC_NOTES_GET_FARM = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n| ---- | ---- |\n"
            + RBAC_NOTES_POOL_VIEW;

    /**
     * Unlike the single-farm notes, this row says POOL_VIEW limits which farms appear, rather than
     * being required for the call.
     */
    private static final String RBAC_NOTES_LIST_FARM = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n| ---- | ---- |\n"
            + "| POOL_VIEW"
            + " | " + "Returns results only for those farms, for which the caller has permission to this privilege, on the associated access group of the farm."
            + " |";

    /**
     * Adds a second condition for updates: when the farm's access group changes, POOL_MANAGEMENT
     * is also needed on the target access group.
     */
    private static final String RBAC_NOTES_UPDATE_FARM = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n| ---- | ---- |\n"
            + "| POOL_MANAGEMENT | Caller should have permission to this privilege, on the associated access group of the farm.<br> To update the access group for the farm, caller should also have permission to this privilege on the access group to which farm will be associated after update. |";

    private static final String RBAC_NOTES_LIST_INSTALLED_APPS = "All the listed privileges are required -  \n" +
            "| Privileges | Description |\n| ---- | ---- |\n" +
            RBAC_NOTES_POOL_VIEW;
    
    /**
     * Has no version segment and resolves to /monitor/farms. Only the 200 and 401 responses are
     * documented.
     */
    @GetMapping(value = "/farms")
    @Operation(summary = "Lists monitoring information related to Farms of the environment.",
            operationId = "listFarmMonitors",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_LIST_FARM)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
                            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true)))})
    public List<FarmMonitorInfo> listFarmMonitors() {
        return service.listFarmMonitorInfos();
    }

    /**
     * The path id is passed to the service unchanged. The documented 404 comes from the service
     * when no farm matches.
     */
    @GetMapping(value = "/v1/farms/{id}")
    @Operation(summary = "Gets monitoring information related to farm.",
            operationId = "getFarmMonitorInfo",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_GET_FARM)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
                            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))})
    public FarmMonitorInfo getFarmMonitorInfo(@PathVariable(value = "id") final String id) {
        return service.getFarmMonitorInfo(id);
    }

    /**
     * The mapping has no leading slash, and Spring joins it to the class prefix as
     * /monitor/v2/farms. It uses the same filtering notes as the v1 list but returns the V2 model.
     */
    @LatestVersion
    @GetMapping(value = "v2/farms")
    @Operation(summary = "Lists monitoring data related to Farms of the environment.",
            operationId = "listFarmMonitorsV2",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_LIST_FARM)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true)))})
    public List<FarmMonitorInfoV2> listFarmMonitorsV2() {
        return service.listFarmMonitorInfosV2();
    }

    /**
     * The V2 counterpart of getFarmMonitorInfo. It takes the same id handling and privilege notes
     * and returns FarmMonitorInfoV2.
     */
    @LatestVersion
    @GetMapping(value = "/v2/farms/{id}")
    @Operation(summary = "Gets monitoring data related to farm.",
            operationId = "getFarmMonitorInfoV2",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_GET_FARM)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))})
    public FarmMonitorInfoV2 getFarmMonitorInfoV2(@PathVariable(value = "id") final String id) {
        return service.getFarmMonitorInfoV2(id);
    }
}
