/*
 * Serves GET on /external/v1/hosts-or-clusters. It binds the required vcenter_id and datacenter_id
 * query values and returns whatever list of HostOrClusterInfo the injected HostOrClusterService
 * yields for them. The controller holds no state besides that service and validates nothing beyond
 * Spring's required-parameter binding.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.external.model.HostOrClusterInfo;
import com.solbevo.vdi.rest.external.service.HostOrClusterService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@LatestVersion
@RestController
@RequestMapping("/external/v1/hosts-or-clusters")
@Tag(name = "External")
public class HostOrClusterController {

	private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  \n| Privileges | Description |\n| ---- | ---- |\n"
			+ GLOBAL_CONFIG_VIEW_NOTES + "\n" + VC_CONFIG_VIEW_NOTES;

	/**
	 * Injected by Spring from the application context; it is null if the class is instantiated by
	 * hand.
	 */
	@Autowired
	HostOrClusterService service;
	
	@Operation(
			summary = "Lists all the hosts or clusters of the datacenter.",
			operationId = "listHostsOrClusters", 
			description = RBAC_NOTES_READ, 
			security = @SecurityRequirement(name = "Bearer")
			)
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
	@GetMapping
	public List<HostOrClusterInfo> listHostsOrClusters(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam(value = "vcenter_id") String vcenterId,
			@Parameter(name = "datacenter_id", description = "Datacenter ID", required = true) @RequestParam(value = "datacenter_id") String datacenterId){
		// A request without vcenter_id or datacenter_id never reaches this line because Spring
		// refuses the binding first. The service therefore always receives both values as they
		// came from the request, and any filtering or not-found handling happens there.
		return service.listHostsOrClusters(vcenterId, datacenterId);
	}
}
