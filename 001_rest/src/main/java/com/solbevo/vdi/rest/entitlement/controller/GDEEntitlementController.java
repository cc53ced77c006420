/*
 * Exposes a Spring REST controller under /entitlements/v1/global-desktop-entitlements that lists,
 * reads, bulk-creates and bulk-deletes the user or group entitlements of global desktop
 * entitlements. It has the same shape as the application controller above, but with its own base
 * path and GDEEntitlementService. Reads go straight to the service. The two bulk handlers first
 * run validateInput over the body, which rejects repeated ids, and then call one create-or-delete
 * service method with a boolean that chooses the operation. The annotation blocks and string
 * constants only shape the generated OpenAPI documentation.
 */
package com.solbevo.vdi.rest.entitlement.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.SwaggerParametersPaginationFilter;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.ValidationUtils;
import com.solbevo.vdi.rest.entitlement.annotation.LocaliseBulkEntitlementResponseInfo;
import com.solbevo.vdi.rest.entitlement.model.BulkEntitlementResponseInfo;
import com.solbevo.vdi.rest.entitlement.model.EntitlementInfo;
import com.solbevo.vdi.rest.entitlement.model.EntitlementSpec;
import com.solbevo.vdi.rest.entitlement.service.GDEEntitlementService;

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

/**
 * Global Desktop Entitlement API Controller to expose APIs to Create, Delete or List the user
 * or group entitlements for a Global Desktop Entitlement.
 *
 */
@LatestVersion
@RestController
@RequestMapping(value = "/entitlements/v1/global-desktop-entitlements")
@Tag(name = "Entitlements")
public class GDEEntitlementController {

   /**
    * Markdown table appended to the list endpoint's description: a header row, a separator row and
    * one privilege row. It must be a compile-time constant because annotation attribute values in
    * Java have to be constant expressions.
    */
   private static final String RBAC_NOTES_LIST = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_VIEW | Returns results only for those entitlements of global "
            + "desktop entitlements, for which the caller has permission to this privilege, on "
            + "the associated access group of global desktop entitlement.";

   /**
    * Privilege table for reading one entitlement; the view privilege is stated as a requirement on
    * that entitlement's access group, where the list notes describe it as a filter on results.
    */
   private static final String RBAC_NOTES_GET = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, "
            + "on the associated access group of global desktop entitlement.";

   /**
    * Privilege table used by both bulk handlers; it names the manage privilege, so one edit here
    * updates the create and delete documentation together.
    */
   private static final String RBAC_NOTES_ENTITLE = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, "
            + "on the associated access group of global desktop entitlement.";

   /**
    * Cache caveat added only to the list and get descriptions, not to the bulk handlers.
    */
   private static final String GE_CACHE_NOTES =
            "Note that this API depends on internal cache. There may be a delay "
                     + "in new entities being reflected in the response.";

    /**
     * Filled in by Spring field injection; every handler calls through it, so creating the
     * controller directly without Spring leaves it null.
     */
    @Autowired
    private GDEEntitlementService service;

    /**
     * Handles GET on the base path. No request parameters are bound in this method; the service's
     * list is returned as the response body.
     */
    @GetMapping
    @Operation(
            summary = "Lists the user or group entitlements for Global Desktop Entitlements"
                    + " in the environment.",
            operationId = "listGDEEntitlements",
            description = "Note: CPA must be initialized for the pod for invoking this API.<br/>"
                    + GE_CACHE_NOTES
                    + "<br/>This API supports <b>Pagination</b> and <b>Filters.</b><br/>"
                    + "For full information on using Filters, refer to 'Horizon Server REST"
                    + " Pagination and Filter Guide' of 'VMware Horizon Server API' in code.vmware.com"
                    + "\n"
                    + RBAC_NOTES_LIST,
            security = { @SecurityRequirement(name =
                    "Bearer") })
    @SwaggerParametersPaginationFilter
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "OK"),
            @ApiResponse(
                    responseCode = "401",
                    description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(
                    responseCode = "403",
                    description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(
                    responseCode = "409",
                    description = "Conflict | CPA not initialized for the pod",
                    content = @Content(schema = @Schema(hidden = true)))})
    @EnableQueryContext(extPaginated = true)
    public List<EntitlementInfo> listGDEEntitlements() {
        return service.listGDEEntitlements();
    }

    /**
     * Handles GET /{id}; the path segment arrives as gdeId and is handed to the service as is,
     * with no check in this class.
     */
    @GetMapping(value = "/{id}")
    @Operation(
            summary = "Gets the user or group entitlements for a Global Desktop Entitlement.",
            operationId = "getGDEEntitlement",
            description = "Note: CPA must be initialized for the pod for invoking this API.<br>"
                    + GE_CACHE_NOTES
                    + "\n"
                    + RBAC_NOTES_GET,
            security = { @SecurityRequirement(name =
                    "Bearer") })
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "OK"),
            @ApiResponse(
                    responseCode = "401",
                    description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(
                    responseCode = "403",
                    description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(
                    responseCode = "404",
                    description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(
                    responseCode = "409",
                    description = "Conflict | CPA not initialized for the pod",
                    content = @Content(schema = @Schema(hidden = true)))})
    public EntitlementInfo getGDEEntitlement(@PathVariable("id") String gdeId) {
        return service.getGDEEntitlement(gdeId);
    }

    @PostMapping
    @LocaliseBulkEntitlementResponseInfo
    @Operation(summary = "Create the bulk entitlements for a set of Global Desktop"
            + " Entitlements",
            operationId = "bulkCreateGDEEntitlements",
            description = "Note: CPA must be initialized for the pod for invoking this API.<br/>"
                    + "The input spec must not contain duplicate Ids."
                    + "\n" + RBAC_NOTES_ENTITLE,
            security = { @SecurityRequirement(name =
                    "Bearer") })
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "Created"),
            @ApiResponse(
                    responseCode = "400",
                    description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(
                    responseCode = "401",
                    description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(
                    responseCode = "403",
                    description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(
                    responseCode = "409",
                    description = "Conflict | CPA not initialized for the pod",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    @ResponseStatus(value = HttpStatus.OK)
    public List<BulkEntitlementResponseInfo> bulkCreateGDEEntitlements(
            @Parameter(
                    name = "body",
                    description = "Specifications for bulk GDE Entitlements to be created.",
                    required = true)
            @Valid
            @RequestBody(required = true)
            List<EntitlementSpec> specs) {

        // Validation comes before the service call, so one repeated id rejects the whole payload
        // and none of it is passed on for creation.
        validateInput(specs);

        // true picks creation in the shared service method; the delete handler passes false to the
        // same call.
        return service.bulkCreateOrDeleteGDEEntitlements(specs, true);
    }

    /**
     * Handles DELETE on the base path with a JSON body and repeats the create handler's steps:
     * validate first, then delegate.
     */
    @DeleteMapping
    @LocaliseBulkEntitlementResponseInfo
    @Operation(summary = "Delete the bulk entitlements for a set of Global Desktop"
            + " Entitlements",
            operationId = "bulkDeleteGDEEntitlements",
            description = "Note: CPA must be initialized for the pod for invoking this API.<br/>"
                    + "The input spec must not contain duplicate Ids."
                    + RBAC_NOTES_ENTITLE,
            security = { @SecurityRequirement(name =
                    "Bearer") })
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "OK"),
            @ApiResponse(
                    responseCode = "400",
                    description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(
                    responseCode = "401",
                    description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(
                    responseCode = "403",
                    description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(
                    responseCode = "409",
                    description = "Conflict | CPA not initialized for the pod",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    @ResponseStatus(value = HttpStatus.OK)
    public List<BulkEntitlementResponseInfo> bulkDeleteGDEEntitlements(
            @Parameter(
                    name = "body",
                    description = "Specifications for bulk GDE Entitlements to be Deleted.",
                    required = true)
            @Valid
            @RequestBody(required = true)
            List<EntitlementSpec> specs) {

        // Repeated ids stop the request here, before anything is sent to the service for deletion.
        validateInput(specs);

        // false sends the same spec list down the delete path of the service method.
        return service.bulkCreateOrDeleteGDEEntitlements(specs, false);
    }

    /**
     * Guard used by both bulk handlers; it returns nothing and signals a bad payload only by
     * throwing.
     */
    private void validateInput(List<EntitlementSpec> specs) {

        // The general list checks from ValidationUtils run before the duplicate scan.
        ValidationUtils.validateSpecList(specs);

        // Ids seen so far; HashSet.add returns false for an id already present, so each spec is
        // checked once in a single pass.
        Set<String> set = new HashSet<>();
        for (EntitlementSpec spec : specs) {
            // Example: ids x, y, z, y pass at x, y and z and fail at the second y. Matching uses
            // equals, so ids differing only in case are distinct, and since HashSet stores null,
            // two specs without ids also count as a repeat.
            if (!set.add(spec.getId())) {
                // The first repeat ends the scan. The message key is passed with no arguments, so
                // the exception does not receive the repeated id.
                throw new BadPayloadException(
                        "entitlements.resource.id.duplicate.error", (Object[]) null);
            }
        }
    }
}
