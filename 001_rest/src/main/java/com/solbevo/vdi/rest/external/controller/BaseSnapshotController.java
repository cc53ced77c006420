/*
 * Serves read-only HTTP endpoints under /external that return the snapshots of one VM in a
 * vCenter, in three response shapes plus two hidden POST search routes. Every handler binds the
 * vcenter_id and base_vm_id query parameters and passes them unchanged to the injected
 * BaseSnapshotService, and Spring writes the returned list as the response body. The version
 * segment of the path picks both the service method and the model: v1 gives BaseSnapshotInfo, v2
 * gives BaseSnapshotInfoV2 and v3 gives BaseSnapshotInfoV3. The only state is the injected
 * service, and one shared privilege note feeds the OpenAPI description of every operation.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.SwaggerQueryParams;
import com.solbevo.vdi.rest.common.model.SearchParams;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfo;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfoV2;
import com.solbevo.vdi.rest.external.model.BaseSnapshotInfoV3;
import com.solbevo.vdi.rest.external.service.BaseSnapshotService;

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

@RestController
@RequestMapping("/external")
@Tag(name = "External")
public class BaseSnapshotController {

	/**
	 * One Markdown table row naming a privilege; both rows are joined into the shared note below,
	 * so editing either one changes the documented description of all five operations in this
	 * class.
	 */
	private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  "
			+ "\n" + "| Privileges | Description |"
			+ "\n" + "| ---- | ---- |"
			+ "\n" + GLOBAL_CONFIG_VIEW_NOTES
			+ "\n" + VC_CONFIG_VIEW_NOTES;
	
	/**
	 * Spring sets this field after construction, so the handlers work only on the
	 * container-managed bean; an instance created with new would hold null here and fail on the
	 * first call.
	 */
	@Autowired
	private BaseSnapshotService service;

	@GetMapping("/v1/base-snapshots")
	@Operation(
			summary = "Lists all the VM snapshots from the vCenter for a given VM.",
			operationId = "listBaseSnapshots",
			security = @SecurityRequirement(name = "Bearer"),
			description = RBAC_NOTES_READ
			)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))), })
	public List<BaseSnapshotInfo> listBaseSnapshots(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example="d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId, 
			@Parameter(name = "base_vm_id", description = "VM ID", required = true, example="vm-1") @RequestParam(value = "base_vm_id") String vmId) {
		// The service alone decides the contents; the list is returned as-is with no filtering or
		// mapping in between.
		return service.listBaseSnapshots(vcenterId, vmId);
	}
	
	@GetMapping("/v2/base-snapshots")
	@Operation(
			summary = "Lists all the VM snapshots from the vCenter for a given VM.",
			operationId = "listBaseSnapshotsV2",
			security = @SecurityRequirement(name = "Bearer"),
			description = RBAC_NOTES_READ
			)
	@SwaggerQueryParams
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))), })
	@EnableQueryContext
	public List<BaseSnapshotInfoV2> listBaseSnapshotsV2(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example="d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId, 
			@Parameter(name = "base_vm_id", description = "VM ID", required = true, example="vm-1") @RequestParam(value = "base_vm_id") String vmId) {
		return service.listBaseSnapshotsV2(vcenterId, vmId);
	}

	@LatestVersion
	@GetMapping("/v3/base-snapshots")
	@Operation(
			summary = "Lists all the VM snapshots from the vCenter for a given VM.",
			operationId = "listBaseSnapshotsV3",
			security = @SecurityRequirement(name = "Bearer"),
			description = RBAC_NOTES_READ
			)
	@SwaggerQueryParams
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))), })
	@EnableQueryContext
	public List<BaseSnapshotInfoV3> listBaseSnapshotsV3(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example="d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId, 
			@Parameter(name = "base_vm_id", description = "VM ID", required = true, example="vm-1") @RequestParam(value = "base_vm_id") String vmId) {
		return service.listBaseSnapshotsV3(vcenterId, vmId);
	}
	
	@PostMapping("/v2/base-snapshots/action/search")
	@Hidden
	@Operation(
			summary = "searches all the VM snapshots from the vCenter for a given VM.",
			operationId = "searchBaseSnapshotsV2",
			security = @SecurityRequirement(name = "Bearer"),
			description = RBAC_NOTES_READ
			)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))), })
	@EnableQueryContext
	public List<BaseSnapshotInfoV2> searchBaseSnapshotsV2(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example="d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId, 
			@Parameter(name = "base_vm_id", description = "VM ID", required = true, example="vm-1") @RequestParam(value = "base_vm_id") String vmId,
			@Valid @RequestBody SearchParams searchParams
			) {
		// Delegates to the same V2 listing as GET /v2/base-snapshots, so for the same vcenter_id
		// and base_vm_id both routes return the same list whatever body is posted.
		return service.listBaseSnapshotsV2(vcenterId, vmId);
	}
	
	@LatestVersion
	@PostMapping("/v3/base-snapshots/action/search")
	@Hidden
	@Operation(
			summary = "searches all the VM snapshots from the vCenter for a given VM.",
			operationId = "searchBaseSnapshotsV3",
			security = @SecurityRequirement(name = "Bearer"),
			description = RBAC_NOTES_READ
			)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))), })
	@EnableQueryContext
	public List<BaseSnapshotInfoV3> searchBaseSnapshotsV3(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example="d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId, 
			@Parameter(name = "base_vm_id", description = "VM ID", required = true, example="vm-1") @RequestParam(value = "base_vm_id") String vmId,
			@Valid @RequestBody SearchParams searchParams
			) {
		// The search parameters are not applied; the plain listing is returned.
		return service.listBaseSnapshotsV3(vcenterId, vmId);
	}
}
