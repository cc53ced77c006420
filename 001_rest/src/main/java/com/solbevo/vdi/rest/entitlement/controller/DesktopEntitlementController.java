/*
 * Serves REST endpoints under /entitlements/v1/desktop-pools that read, list, bulk-create,
 * bulk-delete and bulk-update desktop pool entitlements. Each handler hands its work to the
 * injected DesktopEntitlementService. The three bulk handlers (POST, DELETE, PUT) first pass the
 * body through validateInput and reach the service only if every spec passes. The validator's
 * isUpdate flag is true only for PUT, which lifts the rule that each spec must list at least one
 * user or group ID. The RBAC note constants feed only the OpenAPI descriptions, and the controller
 * holds no state beyond the service reference.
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
import com.solbevo.vdi.rest.entitlement.service.DesktopEntitlementService;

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
import org.springframework.util.CollectionUtils;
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
 * All handler mappings hang off this class path; the three bulk operations share the bare
 * collection path and are told apart only by HTTP method.
 */
@LatestVersion
@RestController
@RequestMapping("/entitlements/v1/desktop-pools")
@Tag(name = "Entitlements")
public class DesktopEntitlementController {
	
	/**
	 * Field-injected by Spring and used by every handler; the controller has no other
	 * collaborator.
	 */
	@Autowired
	private DesktopEntitlementService service;
	
	/**
	 * Annotation attributes must be compile-time constants, which is why these notes are static
	 * final string literals; their pipe-separated rows render as a Markdown table in the API
	 * description.
	 */
	private static final String RBAC_NOTES_POOL_LIST = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n| POOL_VIEW | Returns results only for those desktop entitlements, for which the caller has permission to this privilege, on the associated access group of desktop pool.";
	private static final String RBAC_NOTES_POOL_GET = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n| POOL_VIEW | Caller should have permission to this privilege, on the associated access group of desktop pool.";
	private static final String RBAC_NOTES_POOL_ENTITLE = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n| POOL_ENTITLE | Caller should have permission to this privilege, on the associated access group of desktop pool.";

		
	@GetMapping("/{id}")
	@Operation(summary = "Returns the IDs of users or groups entitled to a given desktop pool.", operationId = "getDesktopPoolEntitlements", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_POOL_GET)
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))})
	public EntitlementInfo getDesktopPoolEntitlements(@PathVariable("id") String desktopPoolId) {
		// The id from the path goes to the service unchanged; nothing in this method raises the
		// documented 404.
		return service.getDesktopPoolEntitlements(desktopPoolId);
	}

	@GetMapping
	@Operation(summary = "Lists the entitlements for Desktop Pools in the environment.", operationId = "listDesktopPoolEntitlements", security = @SecurityRequirement(name = "Bearer"), description = "This API supports <b>Pagination</b> and <b>Filters.</b><br/>For full information on using Filters, refer to 'Horizon Server REST Pagination and Filter Guide' of 'Solbevo Horizon Server API' in code.solbevo.com\n" + RBAC_NOTES_POOL_LIST)
	@SwaggerParametersPaginationFilter
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
	@EnableQueryContext(extPaginated = true)
	public List<EntitlementInfo> listDesktopPoolEntitlements() {
		// No query parameters are bound in this signature, and the service call takes no
		// arguments.
		return service.listDesktopPoolEntitlements();
	}

	@PostMapping
	@LocaliseBulkEntitlementResponseInfo
	@Operation(summary = "Create the bulk entitlements for a set of desktop pools", operationId = "bulkCreateDesktopPoolEntitlements", security = @SecurityRequirement(name = "Bearer"), description = "The input spec must not contain duplicate Ids.\n"+ RBAC_NOTES_POOL_ENTITLE)
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description =  "Created"),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
	@ResponseStatus(HttpStatus.OK)
	public List<BulkEntitlementResponseInfo> bulkCreateDesktopPoolEntitlements(
			@Parameter(name = "body", description = "Specifications for bulk desktop entitlements to be created.", required = true) @Valid @RequestBody List<EntitlementSpec> specs) {
		// The false flag keeps the rule that each spec names at least one user or group ID, so
		// create rejects an empty or missing list.
		validateInput(specs, false);
		// Reached only after every spec has passed validation; any failure above stops the whole
		// batch before the service sees it.
		return service.bulkCreateDesktopPoolEntitlements(specs);
	}
	
	@DeleteMapping
	@LocaliseBulkEntitlementResponseInfo
	@Operation(summary = "Delete the bulk entitlements for a set of desktop pools", operationId = "bulkDeleteDesktopPoolEntitlements", security = @SecurityRequirement(name = "Bearer"), description = "The input spec must not contain duplicate Ids.\n"+ RBAC_NOTES_POOL_ENTITLE)
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description =  "Created"),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
	@ResponseStatus(HttpStatus.OK)
	public List<BulkEntitlementResponseInfo> bulkDeleteDesktopPoolEntitlements(
			@Parameter(name = "body", description = "Specifications for bulk desktop entitlements to be deleted.", required = true) @Valid @RequestBody List<EntitlementSpec> specs) {
		// Delete is held to the same rules as create, including the non-empty user/group list.
		validateInput(specs, false);
		return service.bulkDeleteDesktopPoolEntitlements(specs);
	}
	
	

	/**
	 * PUT is the only handler that relaxes validation.
	 */
	@PutMapping
	@LocaliseBulkEntitlementResponseInfo
	@Operation(summary = "Updates the bulk entitlements for a set of desktop pools", operationId = "bulkUpdateDesktopPoolEntitlements", security = @SecurityRequirement(name = "Bearer"), description = "The input spec must not contain duplicate Ids.\n"+ RBAC_NOTES_POOL_ENTITLE)
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description =  "Created"),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
	@ResponseStatus(HttpStatus.OK)
	public List<BulkEntitlementResponseInfo> bulkUpdateDesktopPoolEntitlements(
			@Parameter(name = "body", description = "Specifications for bulk desktop entitlements to be updated.", required = true) @Valid @RequestBody List<EntitlementSpec> specs) {
		// Passing true skips the empty user/group check while keeping the duplicate-id check, so a
		// spec with an empty list is still forwarded to the service.
		validateInput(specs, true);
		// Reached only when no two specs share an id.
		return service.bulkUpdateDesktopPoolEntitlements(specs);
	}
	
	/**
	 * Checks the specs in list order and throws on the first failure, testing the repeated-id rule
	 * before the user/group rule for each spec.
	 */
	private void validateInput(List<EntitlementSpec> specs, boolean isUpdate) {
		// Runs before the loop, so any list-level rule it enforces applies ahead of the per-spec
		// checks.
		ValidationUtils.validateSpecList(specs);
		Set<String> set = new HashSet<>();
		for (EntitlementSpec spec : specs) {
			// HashSet.add returns false once an id has been seen; ids "d1", "d1" fail on the
			// second spec. Null ids are stored as well, so two null ids also collide.
			if (!set.add(spec.getId())) {
				// Casting null to Object[] supplies no message arguments at all, rather than one
				// null argument.
				throw new BadPayloadException("entitlements.resource.id.duplicate.error", (Object[]) null);
			}
			// CollectionUtils.isEmpty treats null and [] alike. Example: a spec {id "d1",
			// ad_user_or_group_ids []} is rejected here for POST or DELETE (isUpdate false), but
			// passes for PUT because the short-circuit skips the check.
			if (!isUpdate && CollectionUtils.isEmpty(spec.getAdUserOrGroupIds())) {
				// The field name is supplied as the only argument for the error message key.
				throw new BadPayloadException("attr.entitlements.ad_user_or_group_ids.empty",
						new String[] { "ad_user_or_group_ids" });
			}
		}
	}

}
