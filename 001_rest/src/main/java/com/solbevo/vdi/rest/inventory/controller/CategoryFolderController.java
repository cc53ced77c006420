/*
 * Serves GET /inventory/v1/category-folders and returns folder names from CategoryFolderService as
 * a Set, so each name appears at most once in the response. The constants build a Markdown
 * privilege table for the OpenAPI description and are not enforced here.
 */
package com.solbevo.vdi.rest.inventory.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.inventory.service.CategoryFolderService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@LatestVersion
@RestController
@RequestMapping("/inventory/v1/category-folders")
@Tag(name = "Inventory")
public class CategoryFolderController {

	/**
	 * Each *_NOTES constant is one Markdown table row; the two rows are joined below so that
	 * either privilege is documented as enough.
	 */
	private static final String POOL_VIEW_NOTES = "| POOL_VIEW | Caller should have permission to this privilege, on the associated access group to read category folder."
			+ "<br>|";

	private static final String FEDERATED_LDAP_VIEW_NOTES = "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read category folder."
			+ "<br>. |";

	/**
	 * Opens with "At least one" rather than "All", and the \n between rows keeps each privilege on
	 * its own table line. It stays a compile-time constant so it can feed the annotation's
	 * description.
	 */
	private static final String RBAC_NOTES_LIST = "At least one of the listed privileges is required -  \n"
			+ "| Privileges | Description |\n"
			+ "| ---- | ---- |\n"
			+ POOL_VIEW_NOTES
			+ "\n"
			+ FEDERATED_LDAP_VIEW_NOTES;
	/**
	 * Injected once; the single endpoint reads from it and adds nothing.
	 */
	private final CategoryFolderService categoryFolderService;

	@Autowired
	public CategoryFolderController(CategoryFolderService categoryFolderService) {
		this.categoryFolderService = categoryFolderService;
	}

	@GetMapping
	@Operation(summary = "Lists the category folders.", operationId = "listCategoryFolders", security = {
			@SecurityRequirement(name = "Bearer") }, description = RBAC_NOTES_LIST)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
	})
	public Set<String> listCategoryFolders() {
		// The returned set is serialised as it is; this endpoint applies no paging or query
		// context.
		return categoryFolderService.listCategoryFolders();
	}

}
