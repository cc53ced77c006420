/*
 * Serves GET /external/v1/product-version by returning the list from
 * ProductVersionService.getProductVersions, with no parameters or checks of its own. The
 * class-level /external mapping and the method's /v1/product-version path combine to form that
 * URL. RBAC_NOTES_READ is placed in the OpenAPI description as a one-row Markdown privilege table.
 */
package com.solbevo.vdi.rest.external.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.external.model.ProductVersionInfo;
import com.solbevo.vdi.rest.external.service.ProductVersionService;

import io.swagger.v3.oas.annotations.Operation;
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
import org.springframework.web.bind.annotation.RestController;

/**
 * External REST API controller for product version.
 */
@LatestVersion
@RestController
@Tag(name = "External")
@RequestMapping("/external")
public class ProductVersionController {
    
    private static final String RBAC_NOTES_READ = "All the listed privileges are required - " + // NOSONAR - Format for description
            " \n| Privileges | Description |" +
            "\n| ---- | ---- |" +
            "\n| ADMINISTRATOR | Caller should have permission to this privilege, to perform this operation. |";

    /**
     * Set once through the constructor and used only by listProductVersions.
     */
    private final ProductVersionService productVersionService;

    @Autowired
    public ProductVersionController(ProductVersionService productVersionService) {
        this.productVersionService = productVersionService;
    }

    /**
     * Documents only 200, 401 and 403. The method takes no input, so there are no request checks
     * that could fail with a bad request.
     */
    @GetMapping("/v1/product-version")
    @Operation(description = RBAC_NOTES_READ, operationId = "listProductVersions",
            summary = "Lists the product version information for components known to Connection Server.",
                    security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))})
    public List<ProductVersionInfo> listProductVersions() {
        // Returns the service's list as the response body unchanged; this controller does no
        // filtering or sorting.
        return productVersionService.getProductVersions();
    }

}
