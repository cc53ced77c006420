/*
 * Serves desktop-pool entitlements under /entitlements/v1/desktop-pools, forwarding each request
 * to DesktopEntitlementService without changing its result. Lookup by pool ID and the listing of
 * all pools are read-only passthroughs, while bulk create (POST) and bulk delete (DELETE) accept a
 * JSON list of EntitlementSpec. That list passes bean validation via @Valid and then
 * validateInput, which calls ValidationUtils.validateSpecList and refuses any repeated ID, so
 * through these endpoints the service only receives lists with distinct IDs. The RBAC_NOTES
 * strings are documentation text for the OpenAPI output, and this class does not enforce them.
 */
package com.vmware.vdi.rest.entitlement.controller;

import com.vmware.vdi.rest.common.annotation.EnableQueryContext;
import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.common.annotation.SwaggerParametersPaginationFilter;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.ValidationUtils;
import com.vmware.vdi.rest.entitlement.annotation.LocaliseBulkEntitlementResponseInfo;
import com.vmware.vdi.rest.entitlement.model.BulkEntitlementResponseInfo;
import com.vmware.vdi.rest.entitlement.model.EntitlementInfo;
import com.vmware.vdi.rest.entitlement.model.EntitlementSpec;
import com.vmware.vdi.rest.entitlement.service.DesktopEntitlementService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@LatestVersion
@RestController
@RequestMapping("/entitlements/v1/desktop-pools")
@Tag(name = "Entitlements")
public class DesktopEntitlementController {

    /**
     * Markdown privilege tables embedded in the endpoint descriptions of the generated API docs;
     * the list variant states that results are limited to the pools the caller can view.
     */
    private static final String RBAC_NOTES_POOL_LIST = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n| POOL_VIEW | Returns results only for those desktop entitlements, for which the caller has permission to this privilege, on the associated access group of desktop pool.";
    private static final String RBAC_NOTES_POOL_GET = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n| POOL_VIEW | Caller should have permission to this privilege, on the associated access group of desktop pool.";
    /**
     * Used by both bulk endpoints, since creating and deleting entitlements both need
     * POOL_ENTITLE.
     */
    private static final String RBAC_NOTES_POOL_ENTITLE = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n| POOL_ENTITLE | Caller should have permission to this privilege, on the associated access group of desktop pool.";

    /**
     * Injected by Spring into the field; this is the controller's only collaborator and its only
     * state.
     */
    @Autowired
    private DesktopEntitlementService service;

    /**
     * Handles GET /entitlements/v1/desktop-pools/{id}; the ID string from the path is passed on as
     * is, with no parsing or checking in this class.
     */
    @GetMapping("/{id}")
    @Operation(summary = "Returns the IDs of users or groups entitled to a given desktop pool.",
            operationId = "getDesktopPoolEntitlements",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_POOL_GET)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))})
    public EntitlementInfo getDesktopPoolEntitlements(
            @PathVariable("id") final String desktopPoolId) {
        return service.getDesktopPoolEntitlements(desktopPoolId);
    }

    /**
     * No paging or filter parameters appear in the signature, so the pagination and filtering
     * advertised in the description rest on the annotations placed on this method rather than on
     * its body.
     */
    @GetMapping
    @Operation(summary = "Lists the entitlements for Desktop Pools in the environment.",
            operationId = "listDesktopPoolEntitlements",
            security = @SecurityRequirement(name = "Bearer"),
            description = "This API supports <b>Pagination</b> and <b>Filters.</b><br/>For full information on using Filters, refer to 'Horizon Server REST Pagination and Filter Guide' of 'VMware Horizon Server API' in code.vmware.com\n" + RBAC_NOTES_POOL_LIST)
    @SwaggerParametersPaginationFilter
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
    @EnableQueryContext(extPaginated = true)
    public List<EntitlementInfo> listDesktopPoolEntitlements() {
        return service.listDesktopPoolEntitlements();
    }

    @PostMapping
    @LocaliseBulkEntitlementResponseInfo
    @Operation(summary = "Create the bulk entitlements for a set of desktop pools",
            operationId = "bulkCreateDesktopPoolEntitlements",
            security = @SecurityRequirement(name = "Bearer"),
            description = "The input spec must not contain duplicate Ids.\n" + RBAC_NOTES_POOL_ENTITLE)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "Created"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
    @ResponseStatus(HttpStatus.OK)
    public List<BulkEntitlementResponseInfo> bulkCreateDesktopPoolEntitlements(
            @Parameter(name = "body", description = "Specifications for bulk desktop entitlements to be created.", required = true)
            @Valid @RequestBody final List<EntitlementSpec> specs) {
        // Validation comes first: if any ID repeats, the exception stops the request before the
        // service can create anything.
        validateInput(specs);
        return service.bulkCreateDesktopPoolEntitlements(specs);
    }

    /**
     * Handles DELETE with a JSON body and is built like the create endpoint, with the same checks,
     * status and privilege note.
     */
    @DeleteMapping
    @LocaliseBulkEntitlementResponseInfo
    @Operation(summary = "Delete the bulk entitlements for a set of desktop pools",
            operationId = "bulkDeleteDesktopPoolEntitlements",
            security = @SecurityRequirement(name = "Bearer"),
            description = "The input spec must not contain duplicate Ids.\n" + RBAC_NOTES_POOL_ENTITLE)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "Created"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
    @ResponseStatus(HttpStatus.OK)
    public List<BulkEntitlementResponseInfo> bulkDeleteDesktopPoolEntitlements(
            @Parameter(name = "body", description = "Specifications for bulk desktop entitlements to be deleted.", required = true)
            @Valid @RequestBody final List<EntitlementSpec> specs) {
        // Same order as create, so an invalid or duplicated payload deletes no entitlement.
        validateInput(specs);
        return service.bulkDeleteDesktopPoolEntitlements(specs);
    }

    /**
     * Calls ValidationUtils.validateSpecList, then scans the specs in request order and throws
     * BadPayloadException keyed entitlements.resource.id.duplicate.error on the first ID seen
     * twice.
     */
    private void validateInput(List<EntitlementSpec> specs) {
        ValidationUtils.validateSpecList(specs);
        Set<String> set = new HashSet<>();
        for (EntitlementSpec spec : specs) {
            // HashSet.add is false when the ID is already present: with IDs x, y, y the check
            // passes x and y and throws on the second y. A null ID is allowed once, and a second
            // null is treated as a duplicate.
            if (!set.add(spec.getId())) {
                throw new BadPayloadException("entitlements.resource.id.duplicate.error", null);
            }
        }
    }

}
