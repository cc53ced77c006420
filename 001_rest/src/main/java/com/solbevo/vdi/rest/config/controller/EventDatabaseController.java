/*
 * Serves the event database configuration under /config/v1/event-database: GET returns the current
 * info, PUT replaces it with a validated spec, and POST on action/clear removes it. Each handler
 * makes a single call to a V1 method of EventDatabaseService. The read endpoint documents
 * GLOBAL_CONFIG_VIEW as optional, with the note that callers without it get limited details.
 * Update and clear share the same note text, which lists GLOBAL_CONFIG_MANAGEMENT as required.
 */
package com.solbevo.vdi.rest.config.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.config.model.EventDatabaseInfo;
import com.solbevo.vdi.rest.config.model.EventDatabaseUpdateSpec;
import com.solbevo.vdi.rest.config.service.EventDatabaseService;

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
 * Controller definition for event database REST API endpoints
 */
@LatestVersion
@RestController
@Tag(name = "Config")
@RequestMapping("/config")
public class EventDatabaseController {

    /**
     * Unlike the CEIP and gateway notes, this row says the privilege only widens what is returned,
     * which fits its use under the optional-privileges heading.
     */
    private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege to view entire configuration details, else limited details would be returned.|";
    /**
     * Ends with the table header and separator row, so appending one row string yields a complete
     * single-row Markdown table.
     */
    public static final String RBAC_NOTES_PREFIX_ALL = "Optional privileges -  \n" +
            "| Privileges | Description |\n| ---- | ---- |\n";
    private static final String GLOBAL_CONFIG_MANAGEMENT_NOTES = "| GLOBAL_CONFIG_MANAGEMENT | Caller should have permission to this privilege, to perform this operation. |";

    private static final String RBAC_NOTES_GET_EVENT_DATABASE = RBAC_NOTES_PREFIX_ALL + GLOBAL_CONFIG_VIEW_NOTES;
    /**
     * Used for both PUT and POST clear, so changing this text changes the documentation of both
     * endpoints.
     */
    private static final String RBAC_NOTES_UPDATE_EVENT_DATABASE = "All the listed privileges are required -  \n" +
            "| Privileges | Description |\n| ---- | ---- |\n" +
            GLOBAL_CONFIG_MANAGEMENT_NOTES;

    /**
     * Private field injection: Spring sets this field reflectively after construction, and there
     * is no constructor or setter to supply it otherwise.
     */
    @Autowired
    private EventDatabaseService eventDatabaseService;

    /**
     * API to get Event Database
     *
     * @return - returns the Event Database
     */
    @GetMapping(value = "/v1/event-database")
    @Operation(summary = "Returns information about event database configured.", operationId = "getEventDatabase",
            description = RBAC_NOTES_GET_EVENT_DATABASE, security = @SecurityRequirement(name = "Bearer"))

    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    public EventDatabaseInfo getEventDatabase() {
        // With no @ResponseStatus, Spring's default 200 applies; only 200 and 401 are documented
        // because the view privilege is optional rather than required.
        return eventDatabaseService.getEventDatabaseInfoV1();
    }


    /**
     * API to update an event database configuration
     *
     * @param updateSpec the event database configuration to be updated
     */
    @PutMapping(value = "/v1/event-database")
    @Operation(summary = "Updates event database configuration.", operationId = "updateEventDatabase",
            security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_UPDATE_EVENT_DATABASE)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
    })
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void updateEventDatabase(
            @Parameter(name = "body", description = "Event database configuration to be updated.", required = true)
            @Valid @RequestBody final EventDatabaseUpdateSpec updateSpec) {
        // Bean validation on updateSpec runs first, so a spec that breaks a constraint never
        // reaches the service; success returns an empty 204.
        this.eventDatabaseService.updateEventDatabaseV1(updateSpec);
    }


    /**
     * API to clear event database
     */
    @PostMapping(value = "/v1/event-database/action/clear")
    @Operation(summary = "Deletes event database configuration.", operationId = "clearEventDatabase",
            security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_UPDATE_EVENT_DATABASE)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    public void clearEventDatabase() {
        // Takes no request body at all: the POST itself triggers the clear, and success returns
        // 204.
        this.eventDatabaseService.clearEventDatabaseV1();
    }

}
