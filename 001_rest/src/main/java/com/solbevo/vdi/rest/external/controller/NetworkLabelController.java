/*
 * Serves GET on /external/v1/network-labels, listing network labels for a vCenter and a host or
 * cluster. An optional network type narrows the result. The handler binds the three query values
 * and passes them, including an absent type as null, to the injected NetworkLabelService,
 * returning its list of NetworkLabelInfo unchanged. The controller itself performs no validation
 * beyond Spring's parameter binding and enum conversion.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.external.model.NetworkLabelEnums;
import com.solbevo.vdi.rest.external.model.NetworkLabelInfo;
import com.solbevo.vdi.rest.external.service.NetworkLabelService;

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
@RequestMapping("/external/v1/network-labels")
@Tag(name = "External")
public class NetworkLabelController {

	private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  \n| Privileges | Description |\n| ---- | ---- |\n"
			+ GLOBAL_CONFIG_VIEW_NOTES + "\n" + VC_CONFIG_VIEW_NOTES;
	
	/**
	 * Populated by Spring field injection; null if the controller is constructed manually.
	 */
	@Autowired
	private NetworkLabelService service;

	/**
	 * Lists all the network labels on the given host or cluster.
	 *
	 * @param vcenterId Virtual Center ID
	 * @param hostOrClusterId Host or Cluster ID
	 * @param networkType optional network type filter
	 * @return list of network labels.
	 */
	@Operation(
			summary = "Retrieves all network labels on the given host or cluster",
			operationId = "listNetworkLabels",
			description = "API retrieves by filtering on the network type (if specified) that may be suitable for configuration with a desktop pool/farm's network interface card.<br/>" + RBAC_NOTES_READ,
			security = @SecurityRequirement(name = "Bearer")
			)
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
	@GetMapping
	public List<NetworkLabelInfo> listNetworkLabels(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam(value = "vcenter_id") String vcenterId,
			@Parameter(name = "host_or_cluster_id", description = "Host or Cluster ID", required = true) @RequestParam(value = "host_or_cluster_id") String hostOrClusterId,
			@Parameter(name = "network_type", description = "Network Type", required = false) @RequestParam(value = "network_type", required = false) NetworkLabelEnums.NetworkType networkType) {
		// When network_type is omitted, networkType is null and the service decides whether that
		// means no filtering. By default Spring converts the text to NetworkLabelEnums.NetworkType
		// by matching constant names. A value that matches no constant fails conversion, and the
		// request is rejected before this line, so the service only ever sees a valid constant or
		// null. vcenter_id and host_or_cluster_id are required and always arrive non-null here.
		return service.listNetworkLabels(vcenterId, hostOrClusterId, networkType);
	}

}
