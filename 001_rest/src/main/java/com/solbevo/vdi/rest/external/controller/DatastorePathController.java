/*
 * Serves GET on /external/v1/datastore-paths, the base path itself since the handler adds no
 * sub-path. It passes the vcenter_id and datastore_id query values unchanged to the injected
 * DatastorePathService and returns that service's list of DatastorePathInfo as the response body.
 * The annotations only document the operation for OpenAPI; the controller adds no checks of its
 * own beyond Spring's binding of required parameters.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.external.model.DatastorePathInfo;
import com.solbevo.vdi.rest.external.service.DatastorePathService;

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
@RequestMapping("/external/v1/datastore-paths")
@Tag(name = "External")
public class DatastorePathController {

	private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
	private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  \n| Privileges | Description |\n| ---- | ---- |\n"
			+ GLOBAL_CONFIG_VIEW_NOTES + "\n" + VC_CONFIG_VIEW_NOTES;

	/**
	 * Spring fills this field after construction, so an instance created outside the container has
	 * it null and the handler would fail on its first call.
	 */
	@Autowired
	private DatastorePathService service;

	/**
	 * Returns the list of paths of a datastore.
	 *
	 * @param vcenterId Virtual Center ID
	 * @param datastoreId Datastore ID
	 *
	 * @return list of datastore paths.
	 */
	@GetMapping
	@Operation(summary = "Lists all the folder paths within a Datastore from vCenter.", operationId = "listDatastorePaths", description = RBAC_NOTES_READ, security = @SecurityRequirement(name = "Bearer"))
	@ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
	public List<DatastorePathInfo> listDatastorePaths(
			@Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true, example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId,
			@Parameter(name = "datastore_id", description = "Datastore ID", required = true, example = "datastore-29") @RequestParam("datastore_id") String datastoreId) {
		// Both parameters are required, so Spring rejects a request missing either one before this
		// line runs. The controller does no lookup or error mapping of its own, so what an unknown
		// vCenter or datastore ID produces depends on the service.
		return service.listDatastorePaths(vcenterId, datastoreId);
	}

}
