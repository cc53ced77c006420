/*
 * Exposes REST endpoints under /inventory/v1/application-icons that list, fetch, create, delete
 * and search application icons, and each handler hands its work to the injected
 * ApplicationIconService. Only creation does work of its own. After bean validation, the payload
 * bytes are sniffed and must be recognised as PNG before the service is called, and the returned
 * id becomes the Location header. The RBAC_* strings are Markdown tables placed in the OpenAPI
 * operation descriptions; they document required privileges but nothing here checks them. No state
 * is shared between requests apart from the service reference.
 */
package com.solbevo.vdi.rest.inventory.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.SwaggerParametersPagination;
import com.solbevo.vdi.rest.common.annotation.SwaggerQueryParams;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.SearchParams;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconCreateSpec;
import com.solbevo.vdi.rest.inventory.model.ApplicationIconInfo;
import com.solbevo.vdi.rest.inventory.service.ApplicationIconService;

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

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@LatestVersion
@RestController
@RequestMapping("/inventory/v1/application-icons")
@Tag(name = "Inventory")
public class ApplicationIconController {

	/**
	 * Appended after a <br> inside the POOL_VIEW cell of both the list and get notes, so the
	 * pool-ID caveat shows in the same table row rather than as a new row.
	 */
	private static final String RBAC_APPLICATION_POOL_IDS = "Caller should have permission to this privilege, "
			+ "on the associated  access group, to read the application pool IDs field of an application icon. Else, it will be unset.";

	/**
	 * Built only from literals and another constant so the whole expression stays a compile-time
	 * constant, which annotation attributes such as Operation.description require. The \n breaks
	 * separate the Markdown header, divider and single privilege row.
	 */
	private static final String RBAC_NOTES_LIST_ICONS = "All the listed privileges are required -  \n"
			+ "| Privileges | Description |\n"
			+ "| ---- | ---- |\n"
			+ "| POOL_VIEW | Caller should have permission to this privilege, on the associated access group of the application pool."
					+ "<br>" + RBAC_APPLICATION_POOL_IDS + "|";

	/**
	 * Same layout as the list notes, but the POOL_VIEW scope is any access group rather than the
	 * pool's own access group.
	 */
	private static final String RBAC_NOTES_GET_ICON = "All the listed privileges are required -  \n"
			+ "| Privileges | Description |\n"
			+ "| ---- | ---- |\n"
			+ "| POOL_VIEW | Caller should have permission to this privilege, on any access group, to read the application icon."
					+ "<br>" + RBAC_APPLICATION_POOL_IDS + "|";

	/**
	 * Single-row table; unlike the read notes it carries no pool-ID caveat.
	 */
	private static final String RBAC_NOTES_CREATE_ICON = 
			"All the listed privileges are required -  \n"
			+ "| Privileges | Description |\n"
			+ "| ---- | ---- |\n"
			+ "| POOL_MANAGEMENT | Caller should have permission, on any access group, to this privilege to create the Icon. |";
	
	/**
	 * Mirrors the create notes, with the action changed to delete.
	 */
	private static final String RBAC_NOTES_DELETE_ICON = 
			"All the listed privileges are required -  \n"
			+ "| Privileges | Description |\n"
			+ "| ---- | ---- |\n"
			+ "| POOL_MANAGEMENT | Caller should have permission, on any access group, to this privilege to delete the Icon. |";
	
	/**
	 * Set once through the constructor; every endpoint delegates to it, so the controller keeps no
	 * per-request state.
	 */
	private final ApplicationIconService service;

	@Autowired
	public ApplicationIconController(ApplicationIconService service) {
		this.service = service;
	}

	@GetMapping
	@Operation(summary = "Lists the application icons for the given application pool.", operationId = "listApplicationIcons", security = {
			@SecurityRequirement(name = "Bearer")}, description = RBAC_NOTES_LIST_ICONS
	)
	@SwaggerQueryParams
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
			, @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
	@EnableQueryContext
	public List<ApplicationIconInfo> listApplicationIcons(@Parameter(name = "application_pool_id", description = "Application Pool ID", required = true)
			@RequestParam("application_pool_id") String appPoolId) {
		// Spring rejects a request that lacks application_pool_id before this runs, because the
		// parameter is required; the id is passed through unchanged.
		return service.listApplicationIcons(appPoolId);
	}
	
	@GetMapping("/{id}")
	@Operation(summary = "Gets application icon.", operationId = "getApplicationIcon", security = {
			@SecurityRequirement(name = "Bearer")}, description = RBAC_NOTES_GET_ICON
	)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
	public ApplicationIconInfo getApplicationIcon(@PathVariable String id) {
		// The id is the path segment after application-icons, so GET .../application-icons/abc
		// passes "abc".
		return service.getApplicationIcon(id);
	}
	
	@PostMapping
	@Operation(summary = "Creates an application icon.", operationId = "createApplicationIcon", security = {
			@SecurityRequirement(name = "Bearer")
	}, description = RBAC_NOTES_CREATE_ICON
	)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "201", description = "Created"),
			@ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict", content = @Content(schema = @Schema(hidden = true)))
	})
	@ResponseStatus(HttpStatus.CREATED)
	public ResponseEntity<Void> createApplicationIcon(
			@Parameter(name = "body", description = "Application icon object to be created.", required = true) @Valid @RequestBody ApplicationIconCreateSpec spec) {
		// Runs after @Valid bean validation and before the service call, so a payload that is not
		// PNG raises BadPayloadException and the service never sees it.
		validateApplicationIconSpec(spec);
		
		String id = service.createApplicationIcon(spec);

		// Appends the new id to the current request URI, so a POST to
		// /inventory/v1/application-icons that returns id "abc" yields Location
		// .../inventory/v1/application-icons/abc, with the request's scheme and host.
		URI location = ServletUriComponentsBuilder.fromCurrentRequest().path("/{id}").buildAndExpand(id).toUri();
		// created() sets status 201 and the Location header; the Void type means no body is
		// written.
		return ResponseEntity.created(location).build();
	}
	
	@DeleteMapping("/{id}")
	@Operation(summary = "Deletes customized application icon.", operationId = "deleteApplicationIcon", description = RBAC_NOTES_DELETE_ICON, security = {
			@SecurityRequirement(name = "Bearer")}
	)
	@ApiResponses(value = { 
			@ApiResponse(responseCode = "204", description = "No Content"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
		    @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
		    , @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
		    @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true)))

	})	
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deleteApplicationIcon(@PathVariable String id) {
		// The void return combined with @ResponseStatus(NO_CONTENT) means a successful delete
		// answers 204 with an empty body.
		service.deleteApplicationIcon(id);
	}

	@GetMapping("/custom-icons")
	@Operation(summary = "Lists the custom application icons.", operationId = "listCustomApplicationIcons", security = {
			@SecurityRequirement(name = "Bearer")}, description = RBAC_NOTES_LIST_ICONS
	)
	@SwaggerParametersPagination
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
	})
	@EnableQueryContext(extPaginated = true)
	public List<ApplicationIconInfo> listCustomApplicationIcons() {
		// Takes no pool filter, unlike the pool listing. The method reads no paging parameters
		// itself; the pagination flag on @EnableQueryContext is the only paging setting here.
		return service.listCustomApplicationIcons();
	}

	@Hidden
	@LatestVersion
	@PostMapping("/action/search")
	@Operation(summary = "Searches application icons for the given application pool.", operationId = "searchApplicationIcons", security = {
			@SecurityRequirement(name = "Bearer")}, description = RBAC_NOTES_LIST_ICONS
	)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
	})
	@EnableQueryContext
	public List<ApplicationIconInfo> searchCustomApplicationIcons(@Parameter(name = "application_pool_id", description = "Application Pool ID", required = true)
			@RequestParam("application_pool_id") String appPoolId, @Valid @RequestBody SearchParams searchParams) {
		// Makes the same service call as listApplicationIcons, keyed only by application_pool_id.
		// The search body is bound and validated by @Valid before this line.
		return service.listApplicationIcons(appPoolId);
	}

	/**
	 * Signals failure by throwing instead of returning a flag, so the caller needs no result
	 * check.
	 */
	private static void validateApplicationIconSpec(ApplicationIconCreateSpec spec) {
		try {
			// guessContentTypeFromStream inspects only the leading signature bytes of a stream
			// that supports mark/reset, which ByteArrayInputStream does. It returns null for
			// content it does not recognise.
			String contentType = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(spec.getData()));
	        // Putting the literal on the left keeps a null guess from throwing
	        // NullPointerException. Null, image/jpeg, image/gif and every other result fall
	        // through to the rejection.
	        if (!("image/png".equals(contentType))) {
	        	// The cast passes null as the whole argument array rather than as an array holding
	        	// a single null element.
	        	throw new BadPayloadException("inventory.application-icon.format.invalid.error", (Object[]) null);
	        }
		} catch (IOException e) {
			// An IOException while reading the in-memory bytes is reported as a server-side error
			// rather than a bad payload, with the cause attached.
			throw new UnexpectedServerException("inventory.application-icon.content.type.invalid.unexpected.error", null, e);
		}
	}
}
