/*
 * Exposes a Spring REST controller under /entitlements/v1/global-application-entitlements that
 * lists, reads, bulk-creates and bulk-deletes the user or group entitlements of global application
 * entitlements. Each handler passes straight through to the injected GAEEntitlementService, and
 * the controller keeps no state beyond that reference. Both bulk handlers follow one path: the
 * body list first goes through validateInput, which rejects repeated ids, and only then reaches
 * the service's single create-or-delete method with a flag that picks the operation. The
 * @Operation and @ApiResponses blocks and the string constants only feed the generated OpenAPI
 * documentation.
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
import com.solbevo.vdi.rest.entitlement.service.GAEEntitlementService;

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
 * Global Application Entitlement API Controller to expose APIs to Create, Delete or List the user
 * or group entitlements for a Global Application Entitlement.
 *
 */
@LatestVersion
@RestController
@RequestMapping(value = "/entitlements/v1/global-application-entitlements")
@Tag(name = "Entitlements")
public class GAEEntitlementController {

   /**
    * Markdown table appended to the list endpoint's OpenAPI description: a header row, a separator
    * row and one privilege row. It has to stay a compile-time constant, because Java accepts only
    * constant expressions as annotation attribute values, so it cannot be assembled at runtime.
    */
   private static final String RBAC_NOTES_LIST = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_VIEW | Returns results only for those entitlements of global "
            + "application entitlements, for which the caller has permission to this privilege, "
            + "on the associated access group of global application entitlement.";

   /**
    * Privilege table for the single-item read; it names the same view privilege as the list notes
    * but states it as a requirement on the one entitlement's access group rather than as a filter
    * on results.
    */
   private static final String RBAC_NOTES_GET = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, "
            + "on the associated access group of global application entitlement.";

   /**
    * Privilege table shared by both bulk handlers, naming the manage privilege instead of the view
    * one; editing it changes the documentation of create and delete together.
    */
   private static final String RBAC_NOTES_ENTITLE = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, "
            + "on the associated access group of global application entitlement.";

   /**
    * Cache caveat placed only in the list and get descriptions; the bulk handlers do not include
    * it.
    */
   private static final String GE_CACHE_NOTES =
            "Note that this API depends on internal cache. There may be a delay "
                     + "in new entities being reflected in the response.";

    /**
     * Set by Spring field injection; every handler delegates to it, so a controller built by hand
     * without Spring leaves this null.
     */
    @Autowired
    private GAEEntitlementService service;

    /**
     * Handles GET on the base path. It binds no request parameters itself; whatever list the
     * service returns becomes the response body.
     */
    @GetMapping
    @Operation(
            summary = "Lists the user or group entitlements for Global Application Entitlements"
                    + " in the environment.",
            operationId = "listGAEEntitlements",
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
    public List<EntitlementInfo> listGAEEntitlements() {
        return service.listGAEEntitlements();
    }

    /**
     * Handles GET /{id}; the path segment is bound to gaeId and passed to the service unchanged,
     * with no format check in this class.
     */
    @GetMapping(value = "/{id}")
    @Operation(
            summary = "Gets the user or group entitlements for a Global Application Entitlement.",
            operationId = "getGAEEntitlement",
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
    public EntitlementInfo getGAEEntitlement(@PathVariable("id") String gaeId) {
        return service.getGAEEntitlement(gaeId);
    }

    @PostMapping
    @LocaliseBulkEntitlementResponseInfo
    @Operation(summary = "Create the bulk entitlements for a set of Global Application"
            + " Entitlements",
            operationId = "bulkCreateGAEEntitlements",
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
    public List<BulkEntitlementResponseInfo> bulkCreateGAEEntitlements(
            @Parameter(
                    name = "body",
                    description = "Specifications for bulk GAE Entitlements to be created.",
                    required = true)
            @Valid
            @RequestBody(required = true)
            List<EntitlementSpec> specs) {

        // Runs before the service call, so a payload with a repeated id fails as a whole and
        // nothing in it reaches the service.
        validateInput(specs);

        // true selects the create path of the shared service method; the delete handler passes
        // false to the same method.
        return service.bulkCreateOrDeleteGAEEntitlements(specs, true);
    }

    /**
     * Handles DELETE on the base path with a JSON body, following the same validate-then-delegate
     * steps as the create handler.
     */
    @DeleteMapping
    @LocaliseBulkEntitlementResponseInfo
    @Operation(summary = "Delete the bulk entitlements for a set of Global Application"
            + " Entitlements",
            operationId = "bulkDeleteGAEEntitlements",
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
    public List<BulkEntitlementResponseInfo> bulkDeleteGAEEntitlements(
            @Parameter(
                    name = "body",
                    description = "Specifications for bulk GAE Entitlements to be Deleted.",
                    required = true)
            @Valid
            @RequestBody(required = true)
            List<EntitlementSpec> specs) {

        // Repeated ids are rejected here before anything is passed on for deletion, just as for
        // creation.
        validateInput(specs);

        // false routes the same spec list to the delete path of the service method.
        return service.bulkCreateOrDeleteGAEEntitlements(specs, false);
    }

    /**
     * Shared guard for both bulk handlers; it either returns normally or throws, and has no other
     * result.
     */
    private void validateInput(List<EntitlementSpec> specs) {

        // The general list checks in ValidationUtils run first, before the duplicate scan below.
        ValidationUtils.validateSpecList(specs);

        // Holds the ids seen so far; HashSet.add returns false when the id is already present,
        // which detects a repeat in a single pass.
        Set<String> set = new HashSet<>();
        for (EntitlementSpec spec : specs) {
            // Example: ids a, b, a pass at a and b and fail at the second a. Ids are compared with
            // equals, so values differing only in case count as distinct, and HashSet accepts
            // null, so two specs with null ids also count as a repeat.
            if (!set.add(spec.getId())) {
                // The first repeat found ends the scan. No arguments go with the message key, so
                // the repeated id itself is not given to the exception.
                throw new BadPayloadException(
                        "entitlements.resource.id.duplicate.error", (Object[]) null);
            }
        }
    }
}
