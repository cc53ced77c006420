/*
 * Serves AD computer listings under /external through two endpoints: a documented GET and a hidden
 * POST search. Both hand only the exclude_registered_machines flag to the injected service and
 * return its list unchanged. Neither method pages or filters the list itself; both carry the
 * query-context annotation with extPaginated set.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.SwaggerQueryParams;
import com.solbevo.vdi.rest.common.model.SearchParams;
import com.solbevo.vdi.rest.external.model.ADComputerInfo;
import com.solbevo.vdi.rest.external.service.ADComputerService;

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

/**
 * REST Controller for AD Computer entity
 */
@RestController
@RequestMapping("/external")
@LatestVersion
@Tag(name = "External")
public class ADComputerController {

	/**
	 * Set once through the constructor and final, so every request goes through the same service
	 * instance.
	 */
	private final ADComputerService adComputerService;

	@Autowired
	public ADComputerController(ADComputerService adComputerService) {
		this.adComputerService = adComputerService;
	}

	/**
	 * The flag defaults to false when omitted, so a plain GET asks the service for all AD
	 * computers, registered machines included. Passing true asks it to drop machines already
	 * registered as managed or unmanaged.
	 */
	@GetMapping("/v1/ad-computers")
	@EnableQueryContext(extPaginated = true)
	@Operation(summary = "Lists AD computer information.", operationId = "listAdComputers", security = @SecurityRequirement(name = "Bearer"), description = "This API supports <b>Pagination</b> and <b>Filters.</b><br/>For full information on using Filters, refer to 'Horizon Server REST Pagination and Filter Guide' of 'Solbevo Horizon Server API' in docs.example")
	@SwaggerQueryParams
	@ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"),
					@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
					@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
	})
	public List<ADComputerInfo> listAdComputers(
					@Parameter(description = "Whether to exclude AD computers which have already been registered as managed/unmanaged machines.")
					@RequestParam(name = "exclude_registered_machines", defaultValue = "false", required = false) boolean excludeRegisteredMachines) {
		return adComputerService.listAdComputers(excludeRegisteredMachines);
	}


	/**
	 * Hidden POST variant of the AD computer listing.
	 *
	 * @param excludeRegisteredMachines param from request.
	 * @param searchParams searchParams from request.
	 * @return List of AD computer infos.
	 */
	@Hidden
	@PostMapping("/v1/ad-computers/action/search")
	@EnableQueryContext(extPaginated = true)
	public List<ADComputerInfo> searchAdComputers(
					@RequestParam(name = "exclude_registered_machines", defaultValue = "false", required = false) boolean excludeRegisteredMachines,
					@Valid @RequestBody SearchParams searchParams) {
		// Because of @Valid, the request body is validated before this runs, so an invalid
		// SearchParams fails the request. The call itself receives only the flag, exactly as the
		// GET endpoint does.
		return adComputerService.listAdComputers(excludeRegisteredMachines);
	}
}
