/*
 * REST endpoints under /config/v1/event-database that read, update and clear the event database
 * configuration, each forwarding to EventDatabaseService. The class-level @LatestVersion covers
 * all three handlers. The OpenAPI descriptions are built from the constants: the read describes
 * GLOBAL_CONFIG_VIEW as optional, with limited details returned without it. Update and clear share
 * the note that requires GLOBAL_CONFIG_MANAGEMENT.
 */
package com.vmware.vdi.rest.config.controller;

import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.config.model.EventDatabaseInfo;
import com.vmware.vdi.rest.config.model.EventDatabaseUpdateSpec;
import com.vmware.vdi.rest.config.service.EventDatabaseService;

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

@LatestVersion()
@RestController
@Tag(name = "Config")
@RequestMapping(value= "/config")
public class EventDatabaseController {

    /**
     * Row text for the optional view privilege. It says callers without it receive limited
     * details, which is decided outside this class.
     */
    private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege to view entire configuration details, else limited details would be returned.|";
    /**
     * Header of the optional-privileges markdown table; the view row is appended to it.
     */
    public static final String RBAC_NOTES_PREFIX_ALL = "Optional privileges -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n";
    private static final String GLOBAL_CONFIG_MANAGEMENT_NOTES = "| GLOBAL_CONFIG_MANAGEMENT | Caller should have permission to this privilege, to perform this operation. |";

    private static final String RBAC_NOTES_GET_EVENT_DATABASE = RBAC_NOTES_PREFIX_ALL + GLOBAL_CONFIG_VIEW_NOTES;

    /**
     * Table of required privileges, used as the description of both the update and the clear
     * endpoints.
     */
    private static final String RBAC_NOTES_UPDATE_EVENT_DATABASE = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + GLOBAL_CONFIG_MANAGEMENT_NOTES;

    /**
     * Injected by Spring. Every handler delegates to it.
     */
    @Autowired
    private EventDatabaseService eventDatabaseService;

    @GetMapping("/v1/event-database")
    @Operation(summary = "Returns information about event database configured.",
            operationId = "getEventDatabase",
            description = RBAC_NOTES_GET_EVENT_DATABASE,
            security = {@SecurityRequirement(name = "Bearer")}
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true)))
    }
    )
    public EventDatabaseInfo getEventDatabase() {
        return eventDatabaseService.getEventDatabaseInfo();
    }

    /**
     * Replaces the configuration from a validated body and answers 204. Validation failures stop
     * before the service call, which fits the documented 400.
     */
    @PutMapping("/v1/event-database")
    @Operation(summary = "Updates event database configuration.",
            operationId = "updateEventDatabase",
            security = {@SecurityRequirement(name = "Bearer")},
            description = RBAC_NOTES_UPDATE_EVENT_DATABASE
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
    }
    )
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateEventDatabase(@Parameter(name = "body",
            description = "Event database configuration to be updated.",
            required = true)
                                        @Valid @RequestBody EventDatabaseUpdateSpec updateSpec) {
        eventDatabaseService.updateEventDatabase(updateSpec);
    }

    /**
     * Clearing is a POST to an action path rather than a DELETE and answers 204. A 404 is
     * documented, and it would come from the service, since this method only forwards the call.
     */
    @PostMapping("/v1/event-database/action/clear")
    @Operation(summary = "Deletes event database configuration.",
            operationId = "clearEventDatabase",
            security = {@SecurityRequirement(name = "Bearer")},
            description = RBAC_NOTES_UPDATE_EVENT_DATABASE
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
    }
    )
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void clearEventDatabase() {
        eventDatabaseService.clearEventDatabase();
    }

}
