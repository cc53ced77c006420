/*
 * Exposes one GET that lists the virtual machines of a single vCenter. Spring binds the required
 * vcenter_id query parameter and passes it to VirtualMachineService.listVMs, whose list becomes
 * the response body. The handler also carries the query-context and Swagger query-parameter
 * annotations. The only state is the field-injected service.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.SwaggerQueryParams;
import com.solbevo.vdi.rest.external.model.VirtualMachineInfo;
import com.solbevo.vdi.rest.external.service.VirtualMachineService;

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
@RequestMapping("/external/v1/virtual-machines")
@Tag(name = "External")
public class VirtualMachineController {
    /****************************************************************************
     * RBAC Notes
     ****************************************************************************/
    private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
    private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";

    /**
     * A constant expression so it can serve as the Operation description below. It concatenates an
     * intro line, the Markdown header and separator rows, and the two privilege rows, separated by
     * newline characters.
     */
    private static final String RBAC_NOTES_READ = ""
            + "At least one of the listed privileges is required -  " + '\n'
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + GLOBAL_CONFIG_VIEW_NOTES + '\n'
            + VC_CONFIG_VIEW_NOTES;
    /***************************************************************************/

    @Autowired
    private VirtualMachineService service;

    /**
     * With a single required parameter, Spring answers a request lacking vcenter_id with a binding
     * error before this method runs. A present value is forwarded unchanged.
     */
    @GetMapping
    @Operation(summary = "Lists all the VMs from a vCenter.", operationId = "listVirtualMachines", security = {
            @SecurityRequirement(name = "Bearer") }, description = RBAC_NOTES_READ)
    @SwaggerQueryParams
    @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
    })
    @EnableQueryContext
    public List<VirtualMachineInfo> listVirtualMachines(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam("vcenter_id") String vcenterId) {
        // The service is called once per request, and its list is returned directly as the
        // response body.
        return service.listVMs(vcenterId);
    }
}
