/*
 * Exposes one read-only GET endpoint at /config/v1/rcx/servers. It returns the server list from
 * RCXServerService unchanged and is documented as requiring GLOBAL_CONFIG_VIEW.
 */
package com.solbevo.vdi.rest.config.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.config.model.RCXServerInfo;
import com.solbevo.vdi.rest.config.service.RCXServerService;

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
 * Controller for RCXServer V1 APIs
 */

@LatestVersion
@RestController
@RequestMapping("/config/v1/rcx/servers")
@Tag(name = "Config")
public class RCXServerController {

    private static final String RCX_SERVER_LIST_NOTES =
            "| GLOBAL_CONFIG_VIEW | "
                    + "Caller should have permission to this privilege, to perform this operation. |";

    private static final String RBAC_NOTES_LIST_RCX_SERVERS =
            "All the listed privileges are required -  \n"
                    + "| Privileges | Description |\n"
                    + "| ---- | ---- |\n"
                    + RCX_SERVER_LIST_NOTES;

    /**
     * Unlike the two other controllers, this one uses field injection and the field is not final,
     * so Spring sets it after construction. An instance created with new outside Spring has a null
     * service, and listRCXServers would then throw a NullPointerException.
     */
    @Autowired
    RCXServerService rcxServerService;

    @GetMapping
    @Operation(operationId = "listRCXServers",
            summary = "Lists RCX servers of the cluster.",
            description = RBAC_NOTES_LIST_RCX_SERVERS,
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))})
    public List<RCXServerInfo> listRCXServers() {
        // The GET takes no parameters, so no filtering happens here and the service's list is
        // returned as it is.
        return rcxServerService.listRCXServers();
    }
}
