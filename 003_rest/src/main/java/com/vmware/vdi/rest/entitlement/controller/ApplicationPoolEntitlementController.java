/*
 * Exposes application-pool entitlements over REST under /entitlements/v1/application-pools and
 * passes every request straight to ApplicationPoolEntitlementService. The two read endpoints
 * return one pool's EntitlementInfo by ID or a list covering all pools. The bulk create and bulk
 * delete endpoints take a list of EntitlementSpec that is bean-validated through @Valid and then
 * checked by validateInput, which runs ValidationUtils.validateSpecList and rejects repeated IDs
 * before any spec reaches the service. Privilege requirements appear only in the OpenAPI
 * descriptions built from the RBAC_NOTES constants; nothing in this class checks them.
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
import com.vmware.vdi.rest.entitlement.service.ApplicationPoolEntitlementService;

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
@RequestMapping("/entitlements/v1/application-pools")
@Tag(name = "Entitlements")
public class ApplicationPoolEntitlementController {

    private static final String RBAC_NOTES_POOL_LIST = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n| POOL_VIEW | Returns results only for those application entitlements, for which the caller has permission to this privilege, on the associated access group of application pool.";
    private static final String RBAC_NOTES_POOL_GET = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n| POOL_VIEW | Caller should have permission to this privilege, on the associated access group of application pool.";
    /**
     * Shared by the bulk create and bulk delete endpoints, which both require POOL_ENTITLE.
     */
    private static final String RBAC_NOTES_POOL_ENTITLE = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n| POOL_ENTITLE | Caller should have permission to this privilege, on the associated access group of application pool.";

    /**
     * Filled by Spring field injection; the controller holds no other state, so every result comes
     * from this service.
     */
    @Autowired
    private ApplicationPoolEntitlementService service;


    /**
     * Maps GET /entitlements/v1/application-pools/{id}; the path segment goes to the service
     * unchanged, with no format check in this class.
     */
    @GetMapping("/{id}")
    @Operation(summary = "Returns the IDs of users or groups entitled to a given application pool.",
            operationId = "getApplicationPoolEntitlements",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_POOL_GET)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))})
    public EntitlementInfo getApplicationPoolEntitlements(
            @PathVariable("id") final String applicationPoolId) {
        return service.getApplicationPoolEntitlements(applicationPoolId);
    }

    /**
     * The method itself reads no paging or filter arguments, so the pagination and filtering
     * promised in the description depend on the annotations on this method, not on code in its
     * body.
     */
    @GetMapping
    @Operation(summary = "Lists the entitlements for Application Pools in the environment.",
            operationId = "listApplicationPoolEntitlements",
            security = @SecurityRequirement(name = "Bearer"),
            description = "This API supports <b>Pagination</b> and <b>Filters.</b><br/>For full information on using Filters, refer to 'Horizon Server REST Pagination and Filter Guide' of 'VMware Horizon Server API' in code.vmware.com\n" + RBAC_NOTES_POOL_LIST)
    @SwaggerParametersPaginationFilter
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
    @EnableQueryContext(extPaginated = true)
    public List<EntitlementInfo> listApplicationPoolEntitlements() {
        return service.listApplicationPoolEntitlements();
    }

    @PostMapping
    @LocaliseBulkEntitlementResponseInfo
    @Operation(summary = "Create the bulk entitlements for a set of application pools",
            operationId = "bulkCreateApplicationPoolEntitlements",
            security = @SecurityRequirement(name = "Bearer"),
            description = "The input spec must not contain duplicate Ids.\n" + RBAC_NOTES_POOL_ENTITLE)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "Created"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
    @ResponseStatus(HttpStatus.OK)
    public List<BulkEntitlementResponseInfo> bulkCreateApplicationPoolEntitlements(
            @Parameter(name = "body", description = "Specifications for bulk application entitlements to be created.", required = true)
            @Valid @RequestBody final List<EntitlementSpec> specs) {
        // Must run before the service call: a payload with a repeated ID throws here, so no
        // entitlement is created.
        validateInput(specs);
        return service.bulkCreateApplicationPoolEntitlements(specs);
    }

    /**
     * Maps DELETE on the base path with a request body and mirrors the create endpoint, with the
     * same validation, the same 200 status and the same RBAC note.
     */
    @DeleteMapping
    @LocaliseBulkEntitlementResponseInfo
    @Operation(summary = "Delete the bulk entitlements for a set of application pools",
            operationId = "bulkDeleteApplicationPoolEntitlements",
            security = @SecurityRequirement(name = "Bearer"),
            description = "The input spec must not contain duplicate Ids.\n" + RBAC_NOTES_POOL_ENTITLE)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "Created"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
    @ResponseStatus(HttpStatus.OK)
    public List<BulkEntitlementResponseInfo> bulkDeleteApplicationPoolEntitlements(
            @Parameter(name = "body", description = "Specifications for bulk application entitlements to be deleted.", required = true)
            @Valid @RequestBody final List<EntitlementSpec> specs) {
        // Validation again comes before the service call, so a rejected payload deletes nothing.
        validateInput(specs);
        return service.bulkDeleteApplicationPoolEntitlements(specs);
    }

    /**
     * Runs ValidationUtils.validateSpecList first, then walks the specs in order and throws
     * BadPayloadException with the key entitlements.resource.id.duplicate.error at the first
     * repeated ID.
     */
    private void validateInput(List<EntitlementSpec> specs) {
        ValidationUtils.validateSpecList(specs);
        Set<String> set = new HashSet<>();
        for (EntitlementSpec spec : specs) {
            // HashSet.add returns false for an ID already seen: for IDs a, b, a the third add
            // fails and the request stops there. Two specs with null IDs also count as duplicates,
            // since a HashSet holds a single null.
            if (!set.add(spec.getId())) {
                throw new BadPayloadException("entitlements.resource.id.duplicate.error", null);
            }
        }
    }

}
