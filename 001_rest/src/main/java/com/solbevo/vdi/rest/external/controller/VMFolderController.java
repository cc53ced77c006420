/*
 * Exposes a read-only HTTP GET that lists the VM folders of one datacenter within one vCenter.
 * Spring binds the two query parameters and passes them unchanged to VMFolderService, and the
 * service's list becomes the response body. The controller keeps no state besides the injected
 * service. The privilege text built in the constants is used only as the OpenAPI description of
 * the operation.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.external.model.VMFolderInfo;
import com.solbevo.vdi.rest.external.service.VMFolderService;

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
 * Every handler here inherits the /external/v1/vm-folders prefix, so the bare GetMapping below
 * serves exactly that path.
 */
@LatestVersion
@RestController
@RequestMapping("/external/v1/vm-folders")
@Tag(name = "External")
public class VMFolderController {
    /****************************************************************************
     * RBAC Notes
     ****************************************************************************/
    private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
    /**
     * Each note is one Markdown table row, privilege then description, placed under the header
     * assembled below.
     */
    private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";

    /**
     * Built only from literals and other constants, so the concatenation is a compile-time
     * constant, which Java requires for an annotation attribute such as Operation.description.
     * Adding a computed or non-final part would stop the class compiling. The rendered text is an
     * intro line, a header row, a separator row and the two privilege rows.
     */
    private static final String RBAC_NOTES_READ = ""
            + "At least one of the listed privileges is required -  " + '\n'
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + GLOBAL_CONFIG_VIEW_NOTES + '\n'
            + VC_CONFIG_VIEW_NOTES;
    /***************************************************************************/

    @Autowired
    private VMFolderService service;

    /**
     * Both query parameters are required, so Spring rejects a request lacking either before this
     * method runs. Present values go to the service as given.
     */
    @GetMapping
    @Operation(summary = "Lists all the VM folders from the vCenter for the given datacenter.", operationId = "listVMFolders", security = {
            @SecurityRequirement(name = "Bearer") }, description = RBAC_NOTES_READ)
    @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
    })
    public List<VMFolderInfo> listVMFolders(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId,
            @Parameter(name = "datacenter_id", description = "Datacenter ID", required = true, example = "datacenter-1") @RequestParam("datacenter_id") String datacenterId) {
        return service.listVMFolders(vcenterId, datacenterId);
    }
}
