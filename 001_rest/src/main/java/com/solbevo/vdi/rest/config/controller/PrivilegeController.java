/*
 * Exposes one read-only GET endpoint at /config/v1/privileges. It returns the privilege list from
 * PrivilegeService unchanged. Its OpenAPI description states that the caller needs
 * GLOBAL_ROLE_VIEW.
 */
package com.solbevo.vdi.rest.config.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.config.model.PrivilegeInfo;
import com.solbevo.vdi.rest.config.service.PrivilegeService;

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
 * Controller for Privilege V1 APIs
 */

@Tag(name = "Config")
@RestController
@RequestMapping("/config/v1/privileges")
@LatestVersion
public class PrivilegeController {
    private static final String GLOBAL_ROLE_VIEW_NOTES =
            "| GLOBAL_ROLE_VIEW | "
                    + "Caller should have permission to this privilege, to perform this operation. |";
    /**
     * Header, separator and the GLOBAL_ROLE_VIEW row together form the table appended to the
     * endpoint's description.
     */
    private static final String RBAC_NOTES_READ =
            "All the listed privileges are required -  \n"
                    + "| Privileges | Description |\n"
                    + "| ---- | ---- |\n"
                    + GLOBAL_ROLE_VIEW_NOTES;
    private final PrivilegeService privilegeService;

    /**
     * The service is supplied through the constructor and held in a final field.
     */
    @Autowired
    public PrivilegeController(PrivilegeService privilegeService) {
        this.privilegeService = privilegeService;
    }

    @Operation(operationId = "listSelectablePrivileges",
            summary = "Lists all selectable privileges.",
            description = "Note: This will also list the sub-privileges that are part of the privilege wherever "
                +"applicable. \n" + RBAC_NOTES_READ,
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))})
    @GetMapping
    public List<PrivilegeInfo> listSelectablePrivileges() {
        // Takes no parameters and does no filtering here; whatever list the service returns is
        // serialised as the response body.
        return privilegeService.listSelectablePrivileges();
    }
}
