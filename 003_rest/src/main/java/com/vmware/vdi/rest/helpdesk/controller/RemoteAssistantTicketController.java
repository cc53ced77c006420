/*
 * Exposes two GET endpoints under /helpdesk that return a remote assistance ticket for a session,
 * and documents their privileges and error codes in OpenAPI. Each endpoint passes its query
 * parameters unchanged to RemoteAssistantTicketService. The v1 endpoint identifies the session by
 * session ID and the v2 endpoint by internal session ID. Both accept an optional pod ID for
 * sessions hosted on another pod. Nothing is checked here, so the documented 401/403/404/409
 * outcomes come from the service or the surrounding framework.
 */
package com.vmware.vdi.rest.helpdesk.controller;

import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.helpdesk.model.RemoteAssistantTicketInfo;
import com.vmware.vdi.rest.helpdesk.service.RemoteAssistantTicketService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level mapping prefixes both endpoint paths with /helpdesk, and the tag groups them
 * under Help Desk in the generated API docs.
 */
@RestController
@RequestMapping("/helpdesk")
@Tag(name = "Help Desk")
public class RemoteAssistantTicketController {


    /**
     * One markdown table row naming a privilege that can authorize the ticket read; it is spliced
     * into the operation description below.
     */
    private static final String REMOTE_ASSISTANT_TICKET_NOTES = "| REMOTE_ASSISTANCE | Caller should have permission to this privilege, to perform this operation. |";
    private static final String FEDERATED_SESSIONS_MANAGE_NOTES = "| FEDERATED_SESSIONS_MANAGE | Caller should have permission to this privilege, to perform this operation. |";

    /**
     * Built only from string constants, so it is a compile-time constant and can be used as an
     * annotation attribute. The result is a markdown table with a header and both privilege rows,
     * stating that either privilege is enough.
     */
    private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  \n| Privileges | Description |\n| ---- | ---- |\n" + REMOTE_ASSISTANT_TICKET_NOTES + "\n" + FEDERATED_SESSIONS_MANAGE_NOTES;

    /**
     * Injected by Spring after construction, so it stays null if the controller is created with
     * new outside the container.
     */
    @Autowired
    RemoteAssistantTicketService remoteAssistantTicketService;

    /**
     * Shares the description, responses and Bearer security scheme with the v2 operation; only the
     * key parameter and the service method differ.
     */
    @GetMapping(value = "/v1/remote-assistant-ticket")
    @Operation(summary = "Get a Microsoft Remote Assistance ticket by session Id.",
            operationId = "getRemoteAssistantTicketInfo",
            security = { @SecurityRequirement(name = "Bearer") },
            description = RBAC_NOTES_READ)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
    public RemoteAssistantTicketInfo getRemoteAssistantTicketInfo(
            @Parameter(name = "session_id",
                    description = "ID of the session, also applicable for global sessions.",
                    required = true,
                    example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b" )
            @RequestParam(value = "session_id")
            String sessionId,
            @Parameter(name = "pod_id",
                    description = "ID of the pod that hosted the session. Applicable for global sessions only", example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e")
            @RequestParam(value = "pod_id", required = false)
            String podId) {
        // session_id is required, so Spring rejects a request without it before this line runs;
        // pod_id may be null and is passed through as null.
        return remoteAssistantTicketService.getRemoteAssistantTicketInfo(sessionId, podId);
    }

    /**
     * V2 of getRemoteAssistantTicketInfo API.
     * <ul>
     *  <li> Incorporates "internal_session_id" instead of "session_id"</li>
     * </ul>
     *
     * @param internalSessionId Internal Session Id of desired session
     * @param podId ID of the pod that hosted the session
     */
    @LatestVersion
    @GetMapping(value = "/v2/remote-assistant-ticket")
    @Operation(summary = "Get a Microsoft Remote Assistance ticket by session Id.",
            operationId = "getRemoteAssistantTicketInfoV2",
            security = { @SecurityRequirement(name = "Bearer") },
            description = RBAC_NOTES_READ)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
    public RemoteAssistantTicketInfo getRemoteAssistantTicketInfoV2(
            @Parameter(name = "internal_session_id",
                    description = "Internal session id, also applicable for global sessions.",
                    required = true,
                    example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=" )
            @RequestParam(value = "internal_session_id")
            String internalSessionId,
            @Parameter(name = "pod_id",
                    description = "ID of the pod that hosted the session. Applicable for global sessions only", example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e")
            @RequestParam(value = "pod_id", required = false)
            String podId) {
        // Same delegation as v1, but keyed by the internal session ID and routed to the service's
        // V2 method; @LatestVersion marks this endpoint as the newest.
        return remoteAssistantTicketService.getRemoteAssistantTicketInfoV2(internalSessionId, podId);
    }
}
