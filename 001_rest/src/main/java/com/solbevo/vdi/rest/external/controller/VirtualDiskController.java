/*
 * Exposes one GET that lists the virtual disks of a vCenter, optionally for a single datastore and
 * optionally including every disk. The handler first rejects a blank vcenter_id through a private
 * helper that raises BadPayloadException with a message key and the parameter name. It then passes
 * the three parameters to VirtualDiskService and returns its list. The service is injected through
 * the constructor and held in a final field.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.external.model.VirtualDiskInfo;
import com.solbevo.vdi.rest.external.service.VirtualDiskService;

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
@RequestMapping("/external/v1/virtual-disks")
@Tag(name = "External")
public class VirtualDiskController {
    /****************************************************************************
     * RBAC Notes
     ****************************************************************************/
    private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
    private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";

    /**
     * Used as the description of the Operation annotation, so it must remain a constant expression
     * built from literals and the two row constants. The result is an intro line, a Markdown
     * header, a separator and one row per privilege.
     */
    private static final String RBAC_NOTES_LIST_VIRTUAL_DISKS = ""
            + "At least one of the listed privileges is required -  " + '\n'
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + GLOBAL_CONFIG_VIEW_NOTES + '\n'
            + VC_CONFIG_VIEW_NOTES;
    /***************************************************************************/

    private final VirtualDiskService service;

    /**
     * Constructor injection lets the field be final, so the service is set once when the
     * controller is created and cannot be replaced later. A test can build the controller directly
     * with its own service.
     */
    @Autowired
    public VirtualDiskController(VirtualDiskService service) {
        this.service = service;
    }

    /**
     * When populate_all_disks is omitted, Spring binds the primitive boolean to false, because a
     * null cannot be stored in it. A value that cannot be parsed as a boolean is rejected during
     * binding. datastore_id stays null when absent and is passed on as null.
     */
    @GetMapping
    @Operation(summary = "Lists Virtual disks from vCenter for a given datastore. If datastore_id is not specified, it lists the Virtual Disks for all datastores. If populate_all_disks is set to true, all virtual disks will be populated.", operationId = "listVirtualDisks", security = {
            @SecurityRequirement(name = "Bearer") }, description = VirtualDiskController.RBAC_NOTES_LIST_VIRTUAL_DISKS)
    @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
    public List<VirtualDiskInfo> listVirtualDisks(
            @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId,
            @Parameter(name = "datastore_id", description = "Datastore ID", example = "domain-c85") @RequestParam(value = "datastore_id", required = false) String datastoreId,
            @Parameter(name = "populate_all_disks", description = "Populates all virtual disks irrespective of their compatability. Default value is false.", example = "true") @RequestParam(value = "populate_all_disks", required = false) boolean populateAllDisks) {
        // The required flag only makes Spring check that vcenter_id is present, so a parameter
        // sent without a usable value still reaches this line. This check turns such a value into
        // BadPayloadException when RestStringUtils.isBlank reports it blank, before any service
        // call is made.
        validateNotBlankString(vcenterId, "external.virtual-disk.read.vcenter_id.blank.error",
                "vcenter_id");
        return service.listVirtualDisks(vcenterId, datastoreId, populateAllDisks);
    }

    /**
     * Throws instead of returning a result, so the caller continues only with a value that passed.
     * errorKey names the message, and arg is wrapped as its single argument, here the literal
     * parameter name vcenter_id.
     */
    private void validateNotBlankString(String value, String errorKey, String arg) {
        if (RestStringUtils.isBlank(value)) {
            throw new BadPayloadException(errorKey, new Object[]{arg});
        }
    }
}
