/*
 * REST endpoints under /config/v1/ceip that read and update CEIP information and set its login
 * type, each passing straight to CEIPService with no logic of its own. Request bodies are checked
 * with @Valid before the service is called. The string constants build markdown privilege tables
 * that are used only as OpenAPI description text.
 */
package com.vmware.vdi.rest.config.controller;

import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.config.model.CEIPInfo;
import com.vmware.vdi.rest.config.model.CEIPLoginTypeSpec;
import com.vmware.vdi.rest.config.model.CEIPUpdateSpec;
import com.vmware.vdi.rest.config.service.CEIPService;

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

@Tag(name = "Config")
@RestController
@RequestMapping("/config/v1/ceip")
public class CEIPController {

    /**
     * Injected by Spring. All three endpoints depend on it.
     */
    @Autowired
    CEIPService ceipService;

    private static final String GLOBAL_CONFIG_VIEW_NOTES =
            "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";

    /**
     * Markdown table listing GLOBAL_CONFIG_VIEW as required, shown in the GET endpoint's
     * documentation.
     */
    private static final String RBAC_NOTES_READ = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + GLOBAL_CONFIG_VIEW_NOTES;

    private static final String GLOBAL_CONFIG_MANAGEMENT_NOTES =
            "| GLOBAL_CONFIG_MANAGEMENT | Caller should have permission to this privilege, to perform this operation. |";

    /**
     * Markdown table listing GLOBAL_CONFIG_MANAGEMENT as required, shown in the PUT endpoint's
     * documentation.
     */
    private static final String RBAC_NOTES_MANAGE = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + GLOBAL_CONFIG_MANAGEMENT_NOTES;

    @Hidden
    @PostMapping(value = "/action/set-login-type")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setLoginType(@Valid @RequestBody CEIPLoginTypeSpec ceipLoginTypeSpec) {
        ceipService.setLoginType(ceipLoginTypeSpec);
    }

    /**
     * Serves GET on the base path and returns the service result as the 200 body.
     */
    @LatestVersion()
    @GetMapping()
    @Operation(summary = "Get the CEIP Information.", operationId = "getCEIPInfo", security = {@SecurityRequirement(name = "Bearer")}, description = RBAC_NOTES_READ)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))

    }
    )
    @ResponseStatus(HttpStatus.OK)
    public CEIPInfo getCEIPInfo() {
        return ceipService.getCEIPInfo();
    }

    @LatestVersion()
    @PutMapping()
    @Operation(summary = "Update the CEIP Information.", operationId = "updateCEIPInfo", security = {@SecurityRequirement(name = "Bearer")}, description = RBAC_NOTES_MANAGE)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true)))
    }
    )
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateCEIPInfo(@Parameter(name = "body",
            description = "CEIP object to be updated.",
            required = true)
                                   @Valid @RequestBody CEIPUpdateSpec ceipUpdateSpec) {
        ceipService.updateCEIPInfo(ceipUpdateSpec);
    }

}
