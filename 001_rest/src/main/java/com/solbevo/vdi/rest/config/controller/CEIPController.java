/*
 * Exposes the CEIP settings over REST under /config/v1/ceip with three endpoints: a hidden POST
 * that sets the login type, a GET that returns the current information, and a PUT that updates it.
 * Each handler passes its input straight to the injected CEIPService and returns what it gives
 * back. The two write endpoints validate their request bodies with bean validation before the
 * service is called. The privilege-note strings are used only as OpenAPI operation descriptions,
 * and no code in this class reads them for any access decision.
 */
package com.solbevo.vdi.rest.config.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.config.model.CEIPInfo;
import com.solbevo.vdi.rest.config.model.CEIPLoginTypeSpec;
import com.solbevo.vdi.rest.config.model.CEIPUpdateSpec;
import com.solbevo.vdi.rest.config.service.CEIPService;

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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level mapping prefixes every handler, so GET and PUT bind to /config/v1/ceip itself
 * and the hidden action binds to /config/v1/ceip/action/set-login-type.
 */
@Tag(name = "Config")
@RestController
@RequestMapping("/config/v1/ceip")
public class CEIPController {

    /**
     * Field injection leaves this package-private field null until Spring populates it, so
     * constructing the controller by hand would make every handler fail when it calls the service.
     */
    @Autowired
    CEIPService ceipService;

    /**
     * Holds one Markdown table row naming the read privilege; it is appended under the table
     * header in RBAC_NOTES_READ.
     */
    private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
    private static final String RBAC_NOTES_READ = "All the listed privileges are required -  \n" +
            "| Privileges | Description |\n| ---- | ---- |\n" +
            GLOBAL_CONFIG_VIEW_NOTES;

    private static final String GLOBAL_CONFIG_MANAGEMENT_NOTES = "| GLOBAL_CONFIG_MANAGEMENT | Caller should have permission to this privilege, to perform this operation. |";
    /**
     * Same header and separator as the read notes, so each table renders with exactly one
     * privilege row.
     */
    private static final String RBAC_NOTES_MANAGE = "All the listed privileges are required -  \n" +
            "| Privileges | Description |\n| ---- | ---- |\n" +
            GLOBAL_CONFIG_MANAGEMENT_NOTES;

    /**
     * Sets the CEIP login type. Hidden from the API documentation.
     */
    @Hidden
    @PostMapping("/action/set-login-type")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setLoginType(@Valid @RequestBody final CEIPLoginTypeSpec ceipLoginTypeSpec) {
        // By the time this runs, @Valid has already checked the body, and a failed constraint ends
        // the request before the service is reached; the void return together with NO_CONTENT
        // yields an empty 204 response.
        this.ceipService.setLoginType(ceipLoginTypeSpec);
    }

    /**
     * Get CEIP Info.
     *
     * @return the get ceip info response
     */
    @LatestVersion
    @GetMapping
    @Operation(summary = "Get the CEIP Information.",
            operationId = "getCEIPInfo", security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_READ)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))})
    @ResponseStatus(value = HttpStatus.OK)
    public CEIPInfo getCEIPInfo() {
        // The service result is serialized as the 200 response body.
        return this.ceipService.getCEIPInfo();
    }

    /**
     * Update the ceip.
     *
     * @param ceipUpdateSpec the ceip update spec
     */
    @LatestVersion
    @PutMapping
    @Operation(summary = "Update the CEIP Information.", operationId = "updateCEIPInfo",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_MANAGE)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true)))})
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void updateCEIPInfo (
            @Parameter(name = "body", description = "CEIP object to be updated.", required = true)
            @Valid @RequestBody final CEIPUpdateSpec ceipUpdateSpec) {
        // The body has passed bean validation before this call, so only constraint-valid specs
        // reach the service; the response is an empty 204.
        this.ceipService.updateCEIPInfo(ceipUpdateSpec);
    }

}
