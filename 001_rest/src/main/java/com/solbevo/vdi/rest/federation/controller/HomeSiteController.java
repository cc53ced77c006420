/*
 * Exposes home-site management for a pod federation as REST endpoints under /federation, with v1
 * and v2 routes for listing, fetching, creating, deleting, updating and resolving home sites. Each
 * handler that takes a body first passes it to a private static check, which throws
 * BadPayloadException with a message key before the service is reached. Only a valid payload is
 * forwarded to the injected HomeSiteService, which produces every result returned here. The
 * controller keeps no state besides that service, and its string constants only feed the OpenAPI
 * operation descriptions.
 */
package com.solbevo.vdi.rest.federation.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.LocaliseBulkItemResponseInfo;
import com.solbevo.vdi.rest.common.annotation.SwaggerParametersPaginationFilter;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.common.utils.ValidationUtils;
import com.solbevo.vdi.rest.federation.model.HomeSiteCreateSpec;
import com.solbevo.vdi.rest.federation.model.HomeSiteCreateSpecV2;
import com.solbevo.vdi.rest.federation.model.HomeSiteInfo;
import com.solbevo.vdi.rest.federation.model.HomeSiteInfoV2;
import com.solbevo.vdi.rest.federation.model.HomeSiteResolutionInfo;
import com.solbevo.vdi.rest.federation.model.HomeSiteResolutionInfoV2;
import com.solbevo.vdi.rest.federation.model.HomeSiteResolutionSpec;
import com.solbevo.vdi.rest.federation.model.HomeSiteUpdateSpecV2;
import com.solbevo.vdi.rest.federation.service.HomeSiteService;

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
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every mapping below is relative to /federation, so the full list route is
 * /federation/v1/home-sites; the Tag groups all these operations under one heading in the
 * generated API docs.
 */
@RestController
@RequestMapping("/federation")
@Tag(name = "Federation")
public class HomeSiteController {

    /**
     * Put in front of the RBAC notes on both list operations; the trailing newline makes the
     * privilege table start on its own line in the rendered description.
     */
    private static final String PAGINATION_RSQL_DESCRIPTION =
            "This API supports <b>Pagination</b> and <b>Filters.</b><br/>For full information on using Filters, "
                    + "refer to 'Horizon Server REST Pagination and Filter Guide' of 'VMware Horizon Server API' "
                    + "in code.vmware.com\n";

    /**
     * Each RBAC_NOTES string builds a small Markdown table as plain text: a header row, a
     * separator row, then a row starting with the privilege name; nothing in this class checks the
     * privilege.
     */
    private static final String RBAC_NOTES_READ =
            "All the listed privileges are required -  \n" + "| Privileges | Description |\n" + "| ---- | ---- |\n"
                    + "| " + "FEDERATED_LDAP_VIEW";

    /**
     * Same table layout as the read notes, naming the manage privilege instead of the view
     * privilege.
     */
    private static final String RBAC_NOTES_WRITE =
            "All the listed privileges are required -  \n" + "| Privileges | Description |\n" + "| ---- | ---- |\n"
                    + "| " + "FEDERATED_LDAP_MANAGE";

    /**
     * Adds a description cell after the privilege name, so the row reads privilege then
     * explanation and ends with a closing pipe; the per-group filtering it describes is not done
     * anywhere in this class.
     */
    private static final String RBAC_NOTES_LIST_AND_GET =
            "All the listed privileges are required -  \n" + "| Privileges | Description |\n" + "| ---- | ---- |\n"
                    + "| " + "FEDERATED_LDAP_VIEW" + "| "
                    + "Returns only those home sites for which caller has permission to this privilege on "
                    + "associated federated access group of GAE/GDE. |";

    /**
     * Shared text for both create operations; the literal pieces join with single spaces into one
     * sentence in the description cell.
     */
    private static final String RBAC_NOTES_CREATE =
            "All the listed privileges are required -  \n" + "| Privileges | Description |\n" + "| ---- | ---- |\n"
                    + "| " + "FEDERATED_LDAP_MANAGE" + "| "
                    + "Caller should have permission to this privilege on associated federated access group of GAE/GDE"
                    + " " + "for creating" + " Home Sites. |";

    /**
     * Used by both delete operations and also by the v2 update operation.
     */
    private static final String RBAC_NOTES_DELETE =
            "All the listed privileges are required -  \n" + "| Privileges | Description |\n" + "| ---- | ---- |\n"
                    + "| " + "FEDERATED_LDAP_MANAGE" + "| "
                    + "Caller should have permission to this privilege on associated federated access group of GAE/GDE"
                    + " " + "for deleting" + " Home Sites. |";

    /**
     * Used by both resolve operations; like the list note, it describes result filtering that the
     * service performs, not this controller.
     */
    private static final String RBAC_NOTES_RESOLVE =
            "All the listed privileges are required -  \n" + "| Privileges | Description |\n" + "| ---- | ---- |\n"
                    + "| " + "FEDERATED_LDAP_VIEW" + "| " + "Resolves and returns only those home sites for which"
                    + " " + "caller has permission to this privilege on associated federated access group of GAE/GDE."
                    + " |";

    /**
     * Set once through the constructor and never reassigned; every endpoint delegates its real
     * work to it.
     */
    private final HomeSiteService homeSiteService;

    /**
     * Constructor injection lets Spring supply the service and keeps the field final.
     */
    @Autowired
    public HomeSiteController(HomeSiteService homeSiteService) {
        this.homeSiteService = homeSiteService;
    }

    /**
     * Version 1 list route; it takes no parameters in its signature, and the pagination and filter
     * parameters only appear in the docs through the annotations.
     */
    @GetMapping("/v1/home-sites")
    @Operation(summary = "Lists all the home sites in the pod federation.", operationId = "listHomeSites", security = @SecurityRequirement(name = "Bearer"), description = PAGINATION_RSQL_DESCRIPTION
            + RBAC_NOTES_LIST_AND_GET)
    @SwaggerParametersPaginationFilter
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))})
    @EnableQueryContext(extPaginated = true)
    public List<HomeSiteInfo> listHomeSites() {

        // Returns the service's list unchanged; this method does no paging, sorting or filtering
        // itself.
        return homeSiteService.listHomeSites();
    }

    /**
     * Version 1 single lookup; the id comes straight from the path with no blank or format check
     * here, and the documented 404 response reflects what the service does when no home site
     * matches.
     */
    @GetMapping("/v1/home-sites/{id}")
    @Operation(summary = "Retrieves a given home site in the pod federation.", operationId = "getHomeSite", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_LIST_AND_GET)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))})
    public HomeSiteInfo getHomeSite(@PathVariable String id) {

        // No validation happens before this call, unlike the write endpoints.
        return homeSiteService.getHomeSite(id);
    }

    /**
     * Marked as the latest version of the single lookup; it uses the same path shape as v1 but
     * calls the service's V2 lookup.
     */
    @LatestVersion
    @GetMapping("/v2/home-sites/{id}")
    @Operation(summary = "Retrieves a given home site in the pod federation.", operationId = "getHomeSiteV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_LIST_AND_GET)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))})
    public HomeSiteInfo getHomeSiteV2(@PathVariable String id) {

        // Like v1, the path id goes to the service unchecked.
        return homeSiteService.getHomeSiteV2(id);
    }

    /**
     * Version 1 bulk delete; the body is a JSON array of ids bound to a Set, so an id repeated in
     * the request collapses to one entry before validation runs.
     */
    @DeleteMapping("/v1/home-sites")
    @LocaliseBulkItemResponseInfo
    @Operation(summary = "Deletes the given home sites from the pod federation.", operationId = "deleteHomeSites", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_DELETE)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))})
    public ResponseEntity<List<BulkItemResponseInfo>> deleteHomeSites(@Valid @RequestBody @Parameter(name = "body", description = "List of home site IDs to be deleted.", required = true) Set<String> homeSiteIds) {
        // Runs before the service call, so an empty body or any blank id fails the whole request
        // and nothing is deleted.
        verifyHomeSiteIdsForDelete(homeSiteIds);
        // Wraps the service's per-item results in a 200 response; this method sets no other
        // status, whatever those items report.
        return ResponseEntity.ok(homeSiteService.deleteHomeSites(homeSiteIds));
    }

    /**
     * Latest-version delete; it applies the same checks and calls the same service method as v1,
     * so the two routes behave the same.
     */
    @LatestVersion
    @DeleteMapping("/v2/home-sites")
    @LocaliseBulkItemResponseInfo
    @Operation(summary = "Deletes the given home sites from the pod federation.", operationId = "deleteHomeSitesV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_DELETE)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))})
    public ResponseEntity<List<BulkItemResponseInfo>> deleteHomeSitesV2(@Valid @RequestBody @Parameter(name = "body", description = "List of home site IDs to be deleted.", required = true) Set<String> homeSiteIds) {
        // Same rule as v1: a missing or empty set, or one blank id, stops the request before any
        // delete.
        verifyHomeSiteIdsForDelete(homeSiteIds);
        // Calls deleteHomeSites, the same service method as v1, since the service has no separate
        // V2 delete.
        return ResponseEntity.ok(homeSiteService.deleteHomeSites(homeSiteIds));
    }

    /**
     * Updates one home site by path id; ResponseStatus makes a normal return produce 204 with an
     * empty body, since the method returns void.
     */
    @LatestVersion
    @PutMapping("/v2/home-sites/{id}")
    @Operation(summary = "Updates the given home sites from the pod federation.", operationId = "updateHomeSiteV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_DELETE)
    @ApiResponses({@ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateHomeSiteV2(@PathVariable String id, @Valid @RequestBody @Parameter(name = "body", description = "List of home sites objects to be updated.", required = true) HomeSiteUpdateSpecV2 homeSiteUpdateSpecV2) {
        // Checks only that the body exists and carries a site id; the path id and the body's site
        // id are not compared here.
        verifyHomeSiteIdsForUpdate(homeSiteUpdateSpecV2);
        // Both the path id and the whole spec go to the service, which decides how they are used.
        homeSiteService.updateHomeSiteV2(id, homeSiteUpdateSpecV2);
    }

    /**
     * Version 1 bulk create; the body is a list of create specs, and each one is checked before
     * the whole list goes to the service.
     */
    @PostMapping("/v1/home-sites")
    @LocaliseBulkItemResponseInfo
    @Operation(summary = "Creates the given home sites in the pod federation.", operationId = "createHomeSites", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_CREATE)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))})
    public ResponseEntity<List<BulkItemResponseInfo>> createHomeSites(@Valid @RequestBody @Parameter(name = "body", description = "List of home site objects to be created.", required = true) List<HomeSiteCreateSpec> homeSiteCreateSpecs) {
        // Rejects the whole batch on the first bad spec, so the service never sees a partly valid
        // list.
        verifyHomeSiteSpecsForCreate(homeSiteCreateSpecs);

        // Returns the per-item results from the service with status 200.
        return ResponseEntity.ok(homeSiteService.createHomeSites(homeSiteCreateSpecs));
    }

    /**
     * Latest-version bulk create, using the V2 spec type, the V2 check and the V2 service method.
     */
    @LatestVersion
    @PostMapping("/v2/home-sites")
    @LocaliseBulkItemResponseInfo
    @Operation(summary = "Creates the given home sites in the pod federation.", operationId = "createHomeSitesV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_CREATE)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))})
    public ResponseEntity<List<BulkItemResponseInfo>> createHomeSitesV2(@Valid @RequestBody @Parameter(name = "body", description = "List of home site objects to be created.", required = true) List<HomeSiteCreateSpecV2> homeSiteCreateSpecs) {
        // Same list rules as v1: not empty, no null elements, and each spec passes field
        // validation and the entitlement rule.
        verifyHomeSiteSpecsForCreateV2(homeSiteCreateSpecs);

        // Only reached when every spec has passed; the service's per-item results go back with
        // status 200.
        return ResponseEntity.ok(homeSiteService.createHomeSitesV2(homeSiteCreateSpecs));
    }

    /**
     * Resolution is a POST action route because the query arrives as a JSON body rather than path
     * or query parameters.
     */
    @PostMapping("/v1/home-sites/action/resolve")
    @Operation(summary = "Resolves home sites for a user in the pod federation.", operationId = "resolveHomeSites", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_RESOLVE)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))})
    public ResponseEntity<List<HomeSiteResolutionInfo>> resolveHomeSites(@Valid @RequestBody @Parameter(name = "body", description = "Home site specification to be resolved.", required = true) HomeSiteResolutionSpec homeSiteResolutionSpec) {
        // Checks only the entitlement fields: at most one of the two ids may be given, and a given
        // id must not be blank.
        verifyHomeSiteSpecForResolve(homeSiteResolutionSpec);

        // The service returns a list of resolution results, sent back with status 200.
        return ResponseEntity.ok(homeSiteService.resolveHomeSites(homeSiteResolutionSpec));
    }

    /**
     * Latest-version resolve; it takes the same request spec as v1 and applies the same check, but
     * returns the V2 result type.
     */
    @LatestVersion
    @PostMapping("/v2/home-sites/action/resolve")
    @Operation(summary = "Resolves home sites for a user in the pod federation.", operationId = "resolveHomeSitesV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_RESOLVE)
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))})
    public ResponseEntity<List<HomeSiteResolutionInfoV2>> resolveHomeSitesV2(@Valid @RequestBody @Parameter(name = "body", description = "Home site specification to be resolved.", required = true) HomeSiteResolutionSpec homeSiteResolutionSpec) {
        // Same entitlement check as v1, so both versions accept and reject the same request
        // bodies.
        verifyHomeSiteSpecForResolve(homeSiteResolutionSpec);

        // Only the service call and result type differ from v1.
        return ResponseEntity.ok(homeSiteService.resolveHomeSitesV2(homeSiteResolutionSpec));
    }

    /**
     * Latest-version list route with the same documentation and query-context annotations as v1,
     * returning the V2 info type.
     */
    @LatestVersion
    @GetMapping("/v2/home-sites")
    @Operation(summary = "Lists all the home sites in the pod federation.", operationId = "listHomeSitesV2", security = @SecurityRequirement(name = "Bearer"), description = PAGINATION_RSQL_DESCRIPTION
            + RBAC_NOTES_LIST_AND_GET)
    @SwaggerParametersPaginationFilter
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))})
    @EnableQueryContext(extPaginated = true)
    public List<HomeSiteInfoV2> listHomeSitesV2() {

        // Returned unchanged from the service, as in v1.
        return homeSiteService.listHomeSitesV2();
    }

    // PRIVATE HELPER METHODS

    private static void verifyHomeSiteSpecsForCreate(List<HomeSiteCreateSpec> homeSiteCreateSpecs) {
        // A null or empty list fails first; without this, an empty batch would reach the service
        // and do nothing.
        if (homeSiteCreateSpecs == null || homeSiteCreateSpecs.isEmpty()) {
            throw new BadPayloadException("federation.home-site.create.specs.empty.error", (Object[]) null);
        }

        // Null elements are rejected as a separate case before the loop below, which calls getters
        // on each element and would otherwise fail on a null.
        if (homeSiteCreateSpecs.stream().anyMatch(Objects::isNull)) {
            throw new BadPayloadException("federation.home-site.create.spec.null.error", (Object[]) null);
        }

        // Specs are checked in list order, and the first failure throws, so later specs are never
        // examined.
        homeSiteCreateSpecs.forEach(homeSiteCreateSpec -> {
            // General field validation for the spec, done before the cross-field entitlement rule.
            ValidationUtils.validateSpec(homeSiteCreateSpec);
            // Applies the rule that a spec names either a desktop or an application entitlement,
            // not both, and that a given one is not blank.
            validateGlobalEntitlements(homeSiteCreateSpec.getGlobalDesktopEntitlementId(),
                    homeSiteCreateSpec.getGlobalApplicationEntitlementId());
        });
    }

    /**
     * Same three-step check as the v1 version, but for the V2 spec type; the message keys are
     * shared, so errors read the same in both versions.
     */
    private static void verifyHomeSiteSpecsForCreateV2(List<HomeSiteCreateSpecV2> homeSiteCreateSpecs) {
        if (homeSiteCreateSpecs == null || homeSiteCreateSpecs.isEmpty()) {
            throw new BadPayloadException("federation.home-site.create.specs.empty.error", (Object[]) null);
        }

        // Must run before the forEach, for the same reason as in the v1 check.
        if (homeSiteCreateSpecs.stream().anyMatch(Objects::isNull)) {
            throw new BadPayloadException("federation.home-site.create.spec.null.error", (Object[]) null);
        }

        homeSiteCreateSpecs.forEach(homeSiteCreateSpec -> {
            ValidationUtils.validateSpec(homeSiteCreateSpec);
            validateGlobalEntitlements(homeSiteCreateSpec.getGlobalDesktopEntitlementId(),
                    homeSiteCreateSpec.getGlobalApplicationEntitlementId());
        });
    }

    /**
     * Checks an id set for deletion: null or empty fails with one key, and a blank member fails
     * with another.
     */
    private static void verifyHomeSiteIdsForDelete(Set<String> homeSiteIds) {
        // Null is checked before isEmpty so the second call cannot run on a null set.
        if (homeSiteIds == null || homeSiteIds.isEmpty()) {
            throw new BadPayloadException("federation.home-site.delete.ids.empty.error", (Object[]) null);
        }

        // One blank id rejects the whole set, so valid ids in the same request are not deleted
        // either.
        if (homeSiteIds.stream().anyMatch(RestStringUtils::isBlank)) {
            throw new BadPayloadException("federation.home-site.delete.id.blank.error", (Object[]) null);
        }
    }

    /**
     * Checks only the body and its site id; a non-null but empty site id passes, since only null
     * is tested.
     */
    private void verifyHomeSiteIdsForUpdate(HomeSiteUpdateSpecV2 homeSiteUpdateSpecV2) {
        // Checked before getSiteId is called, so a missing body raises this message key and not a
        // NullPointerException.
        if (homeSiteUpdateSpecV2 == null) {
            throw new BadPayloadException("federation.home-site.update.spec.null.error", (Object[]) null);
        }

        if (homeSiteUpdateSpecV2.getSiteId() == null) {
            throw new BadPayloadException("federation.home-site.update.specs.empty.error", (Object[]) null);
        }
    }

    /**
     * The resolve check has a single rule, the entitlement rule shared with create.
     */
    private static void verifyHomeSiteSpecForResolve(HomeSiteResolutionSpec homeSiteResolutionSpec) {
        validateGlobalEntitlements(homeSiteResolutionSpec.getGlobalDesktopEntitlementId(),
                homeSiteResolutionSpec.getGlobalApplicationEntitlementId());
    }

    /**
     * Accepts zero or one entitlement id. Both null passes; desktop "d1" with application null
     * passes; desktop "" with application null fails as a blank desktop id; desktop "d1" with
     * application "a1" fails as both set. Because the both-set test runs first, desktop "" with
     * application "" gives the both-set error, not a blank error.
     */
    private static void validateGlobalEntitlements(String globalDesktopEntitlementId,
            String globalApplicationEntitlementId) {
        // Both-set is tested on non-null alone, so two blank strings still count as both present.
        if (isBothEntitlementsPresent(globalDesktopEntitlementId, globalApplicationEntitlementId)) {
            // Passes both JSON field names as message arguments so the message can name the two
            // fields that clash.
            throw new BadPayloadException(
                    "federation.home-site.global-entitlement.all.set.error",
                    "global_desktop_entitlement_id",
                    "global_application_entitlement_id");

        }

        // Reached only when at most one id is non-null, so at most one of this and the next blank
        // check can throw.
        if (isEntitlementPresentButBlank(globalDesktopEntitlementId)) {
            throw new BadPayloadException(
                    "federation.home-site.global_desktop_entitlement_id.blank.error",
                    "global_desktop_entitlement_id");
        }

        // Same rule for the application id; the desktop check runs first, but both cannot fail in
        // the same call after the both-set test.
        if (isEntitlementPresentButBlank(globalApplicationEntitlementId)) {
            throw new BadPayloadException(
                    "federation.home-site.global_application_entitlement_id.blank.error",
                    "global_application_entitlement_id");
        }
    }

    /**
     * Presence here means non-null, not non-blank; an empty string counts as present.
     */
    private static boolean isBothEntitlementsPresent(String globalDesktopEntitlementId,
                                                     String globalApplicationEntitlementId) {
        return globalDesktopEntitlementId != null && globalApplicationEntitlementId != null;
    }

    private static boolean isEntitlementPresentButBlank(String entitlementId) {
        // Null means absent and is allowed; only a non-null value that RestStringUtils.isBlank
        // rejects counts as present but blank.
        return entitlementId != null
                && RestStringUtils.isBlank(entitlementId);
    }
}
