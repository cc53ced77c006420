/*
 * Serves GET on /external/v1/resource-pools, the base path itself since the handler adds no
 * sub-path. It takes a vCenter ID and a host or cluster ID as required query parameters, hands
 * them to the injected ResourcePoolService and returns that service's list of ResourcePoolInfo as
 * the body. The annotations only describe the operation, its privileges and its response codes for
 * OpenAPI; the controller performs no checks of its own.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.external.model.ResourcePoolInfo;
import com.solbevo.vdi.rest.external.service.ResourcePoolService;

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
@RequestMapping("/external/v1/resource-pools")
@Tag(name = "External")
public class ResourcePoolController {

	private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  \n| Privileges | Description |\n| ---- | ---- |\n"
			+ GLOBAL_CONFIG_VIEW_NOTES + "\n" + VC_CONFIG_VIEW_NOTES;

	/**
	 * Injected by Spring after construction; without the container this reference stays null.
	 */
	@Autowired
	private ResourcePoolService service;

	/**
	 * Returns the list of resource pools for a Host/Cluster.
	 *
	 * @param vcenterId Virtual Center ID
	 * @param hostOrClusterId Host or Cluster ID
	 *
	 * @return list of resource pools.
	 */
	@GetMapping
	@Operation(summary = "Lists all the resource pools from the vCenter for the given host or cluster.", operationId = "listResourcePools", description = RBAC_NOTES_READ, security = @SecurityRequirement(name = "Bearer"))
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
	public List<ResourcePoolInfo> listResourcePools(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId,
			@Parameter(name = "host_or_cluster_id", description = "Host or Cluster ID", required = true, example = "domain-c85") @RequestParam("host_or_cluster_id") String hostOrClusterId) {
		// The example values on the parameters only appear in the generated documentation and do
		// not constrain input. Any non-missing strings reach the service as sent, and a request
		// lacking either parameter is refused by Spring before this line.
		return service.listResourcePools(vcenterId, hostOrClusterId);
	}

}
