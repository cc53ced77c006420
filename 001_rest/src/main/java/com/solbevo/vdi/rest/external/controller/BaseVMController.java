/*
 * Serves /external HTTP endpoints that list VMs of a vCenter, optionally narrowed to one
 * datacenter, in three response shapes, plus a single-VM lookup and a hidden POST search. Each
 * handler binds query parameters, and for the lookup a path segment, then forwards them unchanged
 * to the injected BaseVMService and returns its result as the response body. datacenter_id may be
 * omitted and then arrives as null, and filter_incompatible_vms falls back to false, so callers
 * who send only vcenter_id get the unfiltered listing for the whole vCenter. The service field is
 * the only state, and the privilege note is shared by every operation's description.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.SwaggerQueryParams;
import com.solbevo.vdi.rest.common.model.SearchParams;
import com.solbevo.vdi.rest.external.model.BaseVMInfo;
import com.solbevo.vdi.rest.external.model.BaseVMInfoV2;
import com.solbevo.vdi.rest.external.model.BaseVMInfoV3;
import com.solbevo.vdi.rest.external.service.BaseVMService;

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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/external")
@Tag(name = "External")
public class BaseVMController {

	/**
	 * One Markdown table row; both rows go into the shared privilege note, so a change here alters
	 * the documented requirements of every operation in this controller.
	 */
	private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	/**
	 * Must stay a compile-time constant, built from literals and final fields only, because it is
	 * used as an annotation attribute value; it documents that holding either privilege is enough.
	 */
	private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  "
			+ "\n" + "| Privileges | Description |"
			+ "\n" + "| ---- | ---- |"
			+ "\n" + GLOBAL_CONFIG_VIEW_NOTES
			+ "\n" + VC_CONFIG_VIEW_NOTES;
	

	/**
	 * Injected by Spring after construction; with no access modifier it is also visible to other
	 * classes in this package, and it is null on any instance Spring did not create.
	 */
	@Autowired
	BaseVMService service;

	/**
	 * Only vcenter_id is required. An absent datacenter_id is passed as null and an absent
	 * filter_incompatible_vms is bound from its default text "false". For example, GET
	 * /external/v1/base-vms?vcenter_id=vc1 becomes listBaseVMs("vc1", null, false). A filter value
	 * Spring cannot convert to boolean fails binding before this method runs.
	 */
	@GetMapping("/v1/base-vms")
	@Operation(
			summary = "Lists all the VMs from a vCenter or a datacenter in that vCenter which may be suitable as snapshots for instant clone desktop pool or farm creation.",
			operationId = "listBaseVMs",
			security = @SecurityRequirement(name = "Bearer"),
			description = RBAC_NOTES_READ
			)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))), })
	public List<BaseVMInfo> listBaseVMs(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam(value = "vcenter_id")  String vcenterId, 
			@Parameter(name = "datacenter_id", description = "Datacenter ID", required = false) @RequestParam(value = "datacenter_id", required=false) String datacenterId,
			@Parameter(name = "filter_incompatible_vms", description = "Whether to filter out incompatible VMs", required = false) @RequestParam(value = "filter_incompatible_vms", required=false, defaultValue = "false") boolean filterIncompatibleVms) {
		// Argument order is vcenter, datacenter, filter, the same order every listing call in this
		// class uses.
		return service.listBaseVMs(vcenterId, datacenterId, filterIncompatibleVms);
	}
	
	@GetMapping("/v2/base-vms")
	@Operation(
			summary = "Lists all the VMs from a vCenter or a datacenter in that vCenter which may be suitable as snapshots for instant clone desktop pool or farm creation.",
			operationId = "listBaseVMsV2",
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
	public List<BaseVMInfoV2> listBaseVMsV2(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam(value = "vcenter_id")  String vcenterId, 
			@Parameter(name = "datacenter_id", description = "Datacenter ID") @RequestParam(value = "datacenter_id", required=false) String datacenterId,
			@Parameter(name = "filter_incompatible_vms", description = "Whether to filter out incompatible VMs", required = false) @RequestParam(value = "filter_incompatible_vms", required=false, defaultValue = "false") boolean filterIncompatibleVms) {
		// The nullable datacenter_id and the defaulted flag reach the service exactly as bound, so
		// any narrowing or filtering happens there.
		return service.listBaseVMsV2(vcenterId, datacenterId, filterIncompatibleVms);
	}

	@LatestVersion
	@GetMapping("/v3/base-vms")
	@Operation(
			summary = "Lists all the VMs from a vCenter or a datacenter in that vCenter which may be suitable as snapshots for instant clone desktop pool or farm creation.",
			operationId = "listBaseVMsV3",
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
	public List<BaseVMInfoV3> listBaseVMsV3(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam(value = "vcenter_id")  String vcenterId, 
			@Parameter(name = "datacenter_id", description = "Datacenter ID") @RequestParam(value = "datacenter_id", required=false) String datacenterId,
			@Parameter(name = "filter_incompatible_vms", description = "Whether to filter out incompatible VMs", required = false) @RequestParam(value = "filter_incompatible_vms", required=false, defaultValue = "false") boolean filterIncompatibleVms) {
		// A call with vcenter_id only still sends null and false here, so the service has to
		// accept a missing datacenter.
		return service.listBaseVMsV3(vcenterId, datacenterId, filterIncompatibleVms);
	}
	
	@LatestVersion
	@GetMapping("/v2/base-vms/{id}")
	@Operation(
			summary = "Gets the specified VM information",
			operationId = "getBaseVMsV2",
			security = @SecurityRequirement(name = "Bearer"),
			description = RBAC_NOTES_READ
			)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))), })
	public BaseVMInfoV2 getBaseVMV2(
			@PathVariable String id,
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam(value = "vcenter_id")  String vcenterId, 
			@Parameter(name = "datacenter_id", description = "Datacenter ID") @RequestParam(value = "datacenter_id", required=false) String datacenterId) {
		// Unlike the listing calls, the VM id comes first, ahead of the vCenter and datacenter
		// ids, and no incompatibility flag is passed.
		return service.getBaseVMV2(id, vcenterId, datacenterId);
	}

	@LatestVersion
	@PostMapping("/v2/base-vms/action/search")
	@Operation(
			summary = "Searches all the VMs from a vCenter or a datacenter in that vCenter which may be suitable as snapshots for instant clone desktop pool or farm creation.",
			operationId = "searchBaseVMsV2",
			security = @SecurityRequirement(name = "Bearer"),
			description = RBAC_NOTES_READ
			)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))), })
	@EnableQueryContext
	@Hidden
	public List<BaseVMInfoV2> searchBaseVMsV2(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example="d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam(value = "vcenter_id")  String vcenterId, 
			@Parameter(name = "datacenter_id", description = "Datacenter ID") @RequestParam(value = "datacenter_id", required=false) String datacenterId,
			@Parameter(name = "filter_incompatible_vms", description = "Whether to filter out incompatible VMs", required = false) @RequestParam(value = "filter_incompatible_vms", required=false, defaultValue = "false") boolean filterIncompatibleVms,
			@Valid @RequestBody SearchParams searchParams) {

		// The search parameters are not applied; the plain listing is returned.
		return service.listBaseVMsV2(vcenterId, datacenterId, filterIncompatibleVms);
	}	
}
