/*
 * Exposes REST endpoints under /entitlements/v1/cloud-entitlements to list, add and remove the
 * SIDs of AD users or groups entitled to cloud resources. Each handler delegates to the injected
 * HybridResourceEntitlementService. Add and delete first pass the request-body set through
 * validateADUsersOrGroups, so a rejected set throws BadPayloadException before the service is
 * reached. Listing returns the service's set as is, while add and delete wrap the service's
 * per-item BulkItemResponseInfo list in a 200 response. The RBAC strings appear only in the
 * OpenAPI descriptions: reading is documented as needing GLOBAL_CONFIG_VIEW and writing as needing
 * GLOBAL_CONFIG_MANAGEMENT.
 */
package com.solbevo.vdi.rest.entitlement.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.LocaliseBulkItemResponseInfo;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.entitlement.service.HybridResourceEntitlementService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Class for managing CRUD operations for {@link HybridResourceEntitlementsController}.
 */
@LatestVersion
@RestController
@RequestMapping("/entitlements/v1/cloud-entitlements")
@Tag(name = "Entitlements")
public class HybridResourceEntitlementsController {

	/**
	 * One Markdown table row naming the privilege; it is text for the API docs and checks nothing
	 * itself.
	 */
	private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String GLOBAL_CONFIG_MANAGEMENT_NOTES = "| GLOBAL_CONFIG_MANAGEMENT | Caller should have permission to this privilege, to perform this operation. |";
	/**
	 * Builds the full table for the GET operation: header row, separator row, then the view row.
	 * Every part is a compile-time constant, which is what lets it be used in an annotation
	 * attribute.
	 */
	private static final String RBAC_NOTES_GET_HRE = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"+
			GLOBAL_CONFIG_VIEW_NOTES;
	/**
	 * The same table with the management row, shared by the POST and DELETE operations.
	 */
	private static final String RBAC_NOTES_WRITE_HRE = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"+
			GLOBAL_CONFIG_MANAGEMENT_NOTES;

	/**
	 * The controller's only state; the handlers keep nothing between requests beyond this service.
	 */
	@Autowired
	private HybridResourceEntitlementService service;

	/**
	 * Used to list all the AD users or groups being entitled.
	 * @return Set of the AD users or groups which are entitled to cloud resources.
	 */
	@GetMapping
	@Operation(summary = "Lists cloud entitlements.", operationId = "listCloudEntitlements",
			security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_GET_HRE)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @io.swagger.v3.oas.annotations.media.Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @io.swagger.v3.oas.annotations.media.Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict",
					content = @Content(schema = @io.swagger.v3.oas.annotations.media.Schema(hidden = true)))
	})
	public Set<String> listHybridResourceEntitlements() {
		// No validation or wrapping here; the returned set becomes the response body with the
		// framework's default status.
		return service.listHybridResourceEntitlements();
	}

	/**
	 * Used to add entitlement to specific users or groups to use the cloud resources.
	 * @param adUsersOrGroupIds The SIDs of users and groups which are getting entitled
	 * @return List of Response Info of request to add the hybrid resource entitlements.
	 */
	@PostMapping
	@Operation(summary = "Adds cloud entitlements.", operationId = "addCloudEntitlements",
			security = @SecurityRequirement(name = "Bearer"),
			description = RBAC_NOTES_WRITE_HRE)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @io.swagger.v3.oas.annotations.media.Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @io.swagger.v3.oas.annotations.media.Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict",
					content = @Content(schema = @io.swagger.v3.oas.annotations.media.Schema(hidden = true)))
	})
	@LocaliseBulkItemResponseInfo
	public ResponseEntity<List<BulkItemResponseInfo>> addHybridResourceEntitlements(
			@Parameter(name = "body", description = "Set of AD user or group SIDs which needs to be added to cloud entitlements.", required = true)
			@RequestBody Set<String> adUsersOrGroupIds) {
		// Runs before the service call, so a rejected body never reaches the write path.
		validateADUsersOrGroups(adUsersOrGroupIds);
		// Status is fixed at 200 whatever the returned list holds; the outcome for each item
		// travels in the BulkItemResponseInfo entries of the body.
		return ResponseEntity.status(HttpStatus.OK)
				.body(service.addHybridResourceEntitlements(adUsersOrGroupIds));
	}

	/**
	 * Used to remove entitlement to specific users or groups to use the cloud resources.
	 * @param adUsersOrGroupIds The SIDs of users and groups which needs to be deleted
	 * @return List of Response Info of request to delete the hybrid resource entitlements.
	 */
	@DeleteMapping
	@Operation(summary = "Deletes cloud entitlements.", operationId = "deleteCloudEntitlements",
			security = @SecurityRequirement(name = "Bearer"),
			description = RBAC_NOTES_WRITE_HRE)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @io.swagger.v3.oas.annotations.media.Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @io.swagger.v3.oas.annotations.media.Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict",
					content = @Content(schema = @io.swagger.v3.oas.annotations.media.Schema(hidden = true)))
	})
	@LocaliseBulkItemResponseInfo
	public ResponseEntity<List<BulkItemResponseInfo>> deleteHybridResourceEntitlements(
			@Parameter(name = "body", description = "Set of AD user or group SIDs which needs to be deleted from cloud entitlements.", required = true)
			@RequestBody Set<String> adUsersOrGroupIds) {
		// The same guard as add, so delete rejects exactly the payloads that add rejects.
		validateADUsersOrGroups(adUsersOrGroupIds);
		// Mirrors add: the status is always 200, with per-item results in the body.
		return ResponseEntity.status(HttpStatus.OK)
				.body(service.deleteHybridResourceEntitlements(adUsersOrGroupIds));
	}

	/**
	 * Guard shared by both write endpoints; static because it uses no instance state.
	 */
	private static void validateADUsersOrGroups(final Set<String> adUserOrGroupIds) {
		// A set for which RestStringUtils.isValid returns false is refused here, whatever the
		// service would do with it.
		if (!RestStringUtils.isValid(adUserOrGroupIds)) {
			// The message is a key rather than text. The cast makes null the argument array itself
			// rather than a single null element, so the key gets no format arguments.
			throw new BadPayloadException(
					"entitlements.cloud-entitlements.ad_user_or_group_ids.empty.error", (Object[]) null);
		}
	}
}
