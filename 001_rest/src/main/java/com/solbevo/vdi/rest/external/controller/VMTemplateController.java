/*
 * Serves three endpoints that list VM templates of a vCenter, optionally narrowed to one
 * datacenter: a v1 GET, a v2 GET returning the V2 model, and a hidden POST search. Each handler
 * binds its query parameters and hands them straight to VMTemplateService, then returns the
 * service's list as the body. The GET handlers also carry the query-context and Swagger
 * query-parameter annotations. The controller keeps no state beyond the injected service, and the
 * privilege constants only feed the OpenAPI descriptions.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.SwaggerQueryParams;
import com.solbevo.vdi.rest.common.model.SearchParams;
import com.solbevo.vdi.rest.external.model.VMTemplateInfo;
import com.solbevo.vdi.rest.external.model.VMTemplateInfoV2;
import com.solbevo.vdi.rest.external.service.VMTemplateService;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Only /external is mapped at class level, so each handler spells out its own version segment.
 * This lets v1 and v2 of the same resource sit side by side in one class.
 */
@LatestVersion
@RestController
@RequestMapping("/external")
@Tag(name = "External")
public class VMTemplateController {

    /****************************************************************************
     * RBAC Notes
     ****************************************************************************/
    private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
    private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
    /**
     * Must stay a compile-time constant because the Operation annotations below take it as their
     * description. Concatenating only literals, the char newline and other static final strings
     * keeps it one. The two trailing spaces after the dash end that Markdown line before the table
     * starts.
     */
    private static final String RBAC_NOTES_READ = ""
            + "At least one of the listed privileges is required -  " + '\n'
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + GLOBAL_CONFIG_VIEW_NOTES + '\n'
            + VC_CONFIG_VIEW_NOTES;
    /***************************************************************************/

    @Autowired
    VMTemplateService service;

    /**
     * vcenter_id is required, so Spring refuses a request without it before this runs.
     * datacenter_id is optional and arrives as null when omitted, and the service receives it as
     * is. Example: ?vcenter_id=vc1 calls listVMTemplates("vc1", null), while adding
     * &datacenter_id=dc1 passes "dc1" instead.
     */
    @GetMapping("/v1/vm-templates")
    @Operation(summary = "Lists all the VM templates from a vCenter or a datacenter for the given vCenter which may be suitable for full clone desktop pool creation.", operationId = "listVMTemplates", security = {
            @SecurityRequirement(name = "Bearer") }, description = RBAC_NOTES_READ)
    @SwaggerQueryParams
    @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
    })
    @EnableQueryContext
    public List<VMTemplateInfo> listVMTemplates(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam("vcenter_id") String vcenterId,
            @Parameter(name = "datacenter_id", description = "Datacenter ID", required = false) @RequestParam(value = "datacenter_id", required = false) String datacenterId) {
        return service.listVMTemplates(vcenterId, datacenterId);
    }

    /**
     * Takes the same parameters with the same binding rules as the v1 listing. The result,
     * however, comes from listVMTemplatesV2 and is serialised as VMTemplateInfoV2, so the two
     * paths can return different shapes for the same query.
     */
    @GetMapping("/v2/vm-templates")
    @Operation(summary = "Lists all the VM templates from a vCenter or a datacenter for the given vCenter which may be suitable for full clone desktop pool creation.", operationId = "listVMTemplatesV2", security = {
            @SecurityRequirement(name = "Bearer") }, description = RBAC_NOTES_READ)
    @SwaggerQueryParams
    @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
    })
    @EnableQueryContext
    public List<VMTemplateInfoV2> listVMTemplatesV2(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam("vcenter_id") String vcenterId,
            @Parameter(name = "datacenter_id", description = "Datacenter ID", required = false) @RequestParam(value = "datacenter_id", required = false) String datacenterId) {
        return service.listVMTemplatesV2(vcenterId, datacenterId);
    }

    /**
     * Hidden keeps this operation out of the generated OpenAPI document while it stays routable.
     * The JSON body is bound to SearchParams and, because of Valid, checked against its
     * constraints before the method runs. A body that fails them ends the request with a
     * validation error and never reaches the service.
     */
    @Hidden
    @LatestVersion
    @PostMapping("/v1/vm-templates/action/search")
    @Operation(summary = "Searches all the VM templates from a vCenter or a datacenter for the given vCenter which may be suitable for full clone desktop pool creation.", operationId = "searchVMTemplates", security = {
            @SecurityRequirement(name = "Bearer") }, description = RBAC_NOTES_READ)
    @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
    })
    @EnableQueryContext
    public List<VMTemplateInfo> searchVMTemplates(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId,
            @Parameter(name = "datacenter_id", description = "Datacenter ID") @RequestParam(value = "datacenter_id", required = false) String datacenterId,
            @Valid @RequestBody SearchParams searchParams) {
        // The list comes from listVMTemplates called with the two query parameters, the same call
        // the v1 GET makes.
        return service.listVMTemplates(vcenterId, datacenterId);
    }
}
