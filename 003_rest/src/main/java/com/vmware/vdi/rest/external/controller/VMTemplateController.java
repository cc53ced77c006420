/*
 * Serves read-only listings of the VM templates in a vCenter, optionally narrowed to one
 * datacenter, under the /external prefix set on the class. Each endpoint forwards vcenter_id and
 * datacenter_id to VMTemplateService and returns its list unchanged. The v1 list and the search
 * action call listVMTemplates and return VMTemplateInfo, while the v2 list calls listVMTemplatesV2
 * and returns VMTemplateInfoV2. The class holds no state besides the injected service.
 */
package com.vmware.vdi.rest.external.controller;

import com.vmware.vdi.rest.common.annotation.EnableQueryContext;
import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.common.annotation.SwaggerQueryParams;
import com.vmware.vdi.rest.common.model.SearchParams;
import com.vmware.vdi.rest.external.model.VMTemplateInfo;
import com.vmware.vdi.rest.external.model.VMTemplateInfoV2;
import com.vmware.vdi.rest.external.service.VMTemplateService;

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

@LatestVersion
@RestController
@RequestMapping("/external")
@Tag(name = "External")

public class VMTemplateController {
    /**
     * Same privilege rows as the datastore controller's notes, rebuilt here; RBAC_NOTES_READ lets
     * either privilege suffice and is the description of all three operations.
     */
    private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | "
            + "Caller should have permission to this privilege, "
            + "to perform this operation. |";

    private static final String VC_CONFIG_VIEW_NOTES =  "| VC_CONFIG_VIEW | "
            + "Caller should have permission to this privilege, "
            + "to perform this operation. |";

    private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  \n| Privileges | Description |\n| ---- | ---- |\n"
            + GLOBAL_CONFIG_VIEW_NOTES + "\n"
            + VC_CONFIG_VIEW_NOTES;

    /**
     * Field injection into a package-private, non-final field, unlike the constructor injection in
     * DatastoreController; the field stays null if the class is built with new outside Spring.
     */
    @Autowired
    VMTemplateService service;


    /**
     * The full path is /external/v1/vm-templates because the class-level mapping supplies the
     * /external prefix. datacenter_id is optional, and when it is absent the service receives
     * null.
     */
    @GetMapping("/v1/vm-templates")
    @Operation(summary = "Lists all the VM templates from a vCenter or a datacenter "
            + "for the given vCenter which may be suitable for " + "full clone desktop pool creation.",
            operationId = "listVMTemplates", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
    @SwaggerQueryParams

    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))})
    @EnableQueryContext
    public List<VMTemplateInfo> listVMTemplates(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true)
            @RequestParam("vcenter_id") String vcenterId,
            @Parameter(name = "datacenter_id", description = "Datacenter ID", required = false)
            @RequestParam(value = "datacenter_id", required = false) String datacenterId) {

        return service.listVMTemplates(vcenterId, datacenterId);
    }

    /**
     * Takes the same parameters and annotations as v1; only the service method and the
     * VMTemplateInfoV2 element type differ.
     */
    @GetMapping("/v2/vm-templates")
    @Operation(summary = "Lists all the VM templates from a vCenter or a datacenter "
            + "for the given vCenter which may be suitable for " + "full clone desktop pool creation.",
            operationId = "listVMTemplatesV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
    @SwaggerQueryParams

    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))})
    @EnableQueryContext
    public List<VMTemplateInfoV2> listVMTemplatesV2(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true)
            @RequestParam("vcenter_id") String vcenterId,
            @Parameter(name = "datacenter_id", description = "Datacenter ID", required = false)
            @RequestParam(value = "datacenter_id", required = false) String datacenterId) {

        return service.listVMTemplatesV2(vcenterId, datacenterId);
    }

    @Hidden
    @LatestVersion
    @PostMapping(value = "/v1/vm-templates/action/search")
    @Operation(summary = "Searches all the VM templates from a vCenter or a datacenter "
            + "for the given vCenter which may be suitable for " + "full clone desktop pool creation.",
            operationId = "searchVMTemplates", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)

    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
    @EnableQueryContext
    public List<VMTemplateInfo> searchVMTemplates(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
            @RequestParam("vcenter_id") String vcenterId,
            @Parameter(name = "datacenter_id", description="Datacenter ID")
            @RequestParam(value="datacenter_id", required = false) String datacenterId,
            @Valid @RequestBody SearchParams searchParams) {

        return service.listVMTemplates(vcenterId, datacenterId);
    }
}
