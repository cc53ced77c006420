/*
 * Serves REST endpoints under /entitlements/v1/application-pools that read, list, bulk-create and
 * bulk-delete application pool entitlements, each handler handing its work straight to the
 * injected ApplicationPoolEntitlementService. The two GET handlers pass their input through
 * unchanged. The POST and DELETE handlers first run validateInput on the request body and call the
 * service only if every spec passes, so one bad spec rejects the whole batch. The RBAC note
 * constants feed only the OpenAPI descriptions, and the controller holds no state beyond the
 * service reference.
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
import com.solbevo.vdi.rest.entitlement.service.ApplicationPoolEntitlementService;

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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Handler mappings are relative to this class-level path, so bulk create and bulk delete share the
 * bare collection path and differ only by HTTP method.
 */
@LatestVersion
@RestController
@RequestMapping("/entitlements/v1/application-pools")
@Tag(name = "Entitlements")

public class ApplicationPoolEntitlementController {

	/**
	 * Field-injected by Spring; it is the only collaborator, and every handler forwards to it.
	 */
	@Autowired
	private ApplicationPoolEntitlementService service;
	
	/**
	 * Kept as static final literals because annotation attributes accept only compile-time
	 * constants; the pipe-separated rows render as a Markdown table in the generated API
	 * description.
	 */
	private static final String RBAC_NOTES_POOL_LIST = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n| POOL_VIEW | Returns results only for those application entitlements, for which the caller has permission to this privilege, on the associated access group of application pool.";
	private static final String RBAC_NOTES_POOL_GET = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n| POOL_VIEW | Caller should have permission to this privilege, on the associated access group of application pool.";
	private static final String RBAC_NOTES_POOL_ENTITLE = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n| POOL_ENTITLE | Caller should have permission to this privilege, on the associated access group of application pool.";

		
	@GetMapping("/{id}")
	@Operation(summary = "Returns the IDs of users or groups entitled to a given application pool.", operationId = "getApplicationPoolEntitlements", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_POOL_GET)
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))})
	public EntitlementInfo getApplicationPoolEntitlements(@PathVariable("id") String applicationPoolId) {
		// The path segment is forwarded as-is; this method does no lookup or check of its own, so
		// the documented 404 is not raised here.
		return service.getApplicationPoolEntitlements(applicationPoolId);
	}

	@GetMapping
	@Operation(summary = "Lists the entitlements for Application Pools in the environment.", operationId = "listApplicationPoolEntitlements", security = @SecurityRequirement(name = "Bearer"), description = "This API supports <b>Pagination</b> and <b>Filters.</b><br/>For full information on using Filters, refer to 'Horizon Server REST Pagination and Filter Guide' of 'Solbevo Horizon Server API' in code.solbevo.com\n" + RBAC_NOTES_POOL_LIST)
	@SwaggerParametersPaginationFilter
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
	@EnableQueryContext(extPaginated = true)
	public List<EntitlementInfo> listApplicationPoolEntitlements() {
		// No request parameters are bound here, and the service is called with no arguments.
		return service.listApplicationPoolEntitlements();
	}

	@PostMapping
	@LocaliseBulkEntitlementResponseInfo
	@Operation(summary = "Create the bulk entitlements for a set of application pools", operationId = "bulkCreateApplicationPoolEntitlements", security = @SecurityRequirement(name = "Bearer"), description = "The input spec must not contain duplicate Ids.\n"+ RBAC_NOTES_POOL_ENTITLE)
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description =  "Created"),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
	@ResponseStatus(HttpStatus.OK)
	public List<BulkEntitlementResponseInfo> bulkCreateApplicationPoolEntitlements(
			@Parameter(name = "body", description = "Specifications for bulk application entitlements to be created.", required = true) @Valid @RequestBody List<EntitlementSpec> specs) {
		// Runs before the service call, so a duplicate id or an empty user/group list aborts the
		// request with BadPayloadException and the service never sees any spec in the batch.
		validateInput(specs);
		return service.bulkCreateApplicationPoolEntitlements(specs);
	}

	@DeleteMapping
	@LocaliseBulkEntitlementResponseInfo
	@Operation(summary = "Delete the bulk entitlements for a set of application pools", operationId = "bulkDeleteApplicationPoolEntitlements", security = @SecurityRequirement(name = "Bearer"), description = "The input spec must not contain duplicate Ids.\n"+ RBAC_NOTES_POOL_ENTITLE)
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description =  "Created"),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))})
	@ResponseStatus(HttpStatus.OK)
	public List<BulkEntitlementResponseInfo> bulkDeleteApplicationPoolEntitlements(@Parameter(name = "body", description = "Specifications for bulk application entitlements to be deleted.", required = true) @Valid @RequestBody List<EntitlementSpec> specs) {
		// Delete uses the same checks as create: ids must be unique, and every spec must name at
		// least one user or group ID.
		validateInput(specs);
		return service.bulkDeleteApplicationPoolEntitlements(specs);
	}
	
	/**
	 * Walks the specs in list order and throws on the first offending one, testing each spec for a
	 * repeated id before testing its user/group list.
	 */
	private void validateInput(List<EntitlementSpec> specs) {
		// Called ahead of the per-spec loop, so whatever it enforces on the list as a whole
		// applies before any id is inspected.
		ValidationUtils.validateSpecList(specs);
		Set<String> set = new HashSet<>();
		for (EntitlementSpec spec : specs) {
			// HashSet.add returns false for an id already seen; with ids "p1", "p2", "p1" the
			// third spec fails. A null id is stored too, so two specs with null ids also count as
			// duplicates.
			if (!set.add(spec.getId())) {
				// The cast passes null as the whole message-argument array, not as an array
				// holding one null element.
				throw new BadPayloadException("entitlements.resource.id.duplicate.error", (Object[]) null);
			}
			// Spring's CollectionUtils.isEmpty is true for both null and an empty list, so an
			// omitted ad_user_or_group_ids field fails the same way as [].
			if (CollectionUtils.isEmpty(spec.getAdUserOrGroupIds())) {
				// The attribute name is passed as the single message argument for this error key.
				throw new BadPayloadException("attr.entitlements.ad_user_or_group_ids.empty",
						new String[] { "ad_user_or_group_ids" });
			}
		}
	}
}
