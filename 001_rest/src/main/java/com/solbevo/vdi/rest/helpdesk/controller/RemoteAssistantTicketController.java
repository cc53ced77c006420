/*
 * Serves three GET endpoints under /helpdesk that return a remote assistance ticket for a session,
 * and each one passes its query parameters straight to the injected RemoteAssistantTicketService.
 * v1 looks the session up by session_id, while v2 and v3 use internal_session_id. v3 returns a
 * RemoteAssistantTicketInfoV3 that also carries the one-time password. pod_id is optional
 * everywhere and only matters for global sessions. Privilege checks, lookups and the 404/409
 * outcomes listed in the annotations all happen below this class; its only input check is Spring
 * rejecting a request that lacks a required parameter.
 */
package com.solbevo.vdi.rest.helpdesk.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.helpdesk.model.RemoteAssistantTicketInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteAssistantTicketInfoV3;
import com.solbevo.vdi.rest.helpdesk.service.RemoteAssistantTicketService;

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

/** The Helpdesk REST API controller class. */
@RestController
@RequestMapping("/helpdesk")
@Tag(name = "Help Desk")
public class RemoteAssistantTicketController {

  /**
   * Each string is one markdown table row naming a privilege. The strings have to be compile-time
   * constants because they are concatenated into annotation attributes, and Java accepts only
   * constant expressions there.
   */
  private static final String REMOTE_ASSISTANT_TICKET_NOTES =
      "| REMOTE_ASSISTANCE | Caller should have permission to this privilege, to perform this operation. |";

  private static final String FEDERATED_SESSIONS_MANAGE_NOTES =
      "| FEDERATED_SESSIONS_MANAGE | Caller should have permission to this privilege, to perform this operation. |";

  /**
   * Builds a markdown table for the OpenAPI description: an intro line, a header row, a separator
   * row, then the two privilege rows. The two spaces before the first newline force a markdown
   * line break, so the intro stays on its own line.
   */
  private static final String RBAC_NOTES_READ =
      "At least one of the listed privileges is required -  \n"
          + "| Privileges | Description |\n"
          + "| ---- | ---- |\n"
          + REMOTE_ASSISTANT_TICKET_NOTES
          + "\n"
          + FEDERATED_SESSIONS_MANAGE_NOTES;

  /**
   * The service is field-injected and package-private, and it holds all of the endpoint logic.
   * Replacing it changes behaviour for all three versions at once.
   */
  @Autowired RemoteAssistantTicketService remoteAssistantTicketService;

  /**
   * Original version, keyed by the plain session id. The declared response type is the same
   * RemoteAssistantTicketInfo that v2 uses.
   */
  @GetMapping("/v1/remote-assistant-ticket")
  @Operation(
      summary = "Get a Microsoft Remote Assistance ticket by session Id.",
      operationId = "getRemoteAssistantTicketInfo",
      security = @SecurityRequirement(name = "Bearer"),
      description = RBAC_NOTES_READ)
  @ApiResponses(
      value = {
        @ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(
            responseCode = "401",
            description = "User is not authenticated",
            content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(
            responseCode = "403",
            description = "Access to the resource is forbidden",
            content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(
            responseCode = "404",
            description = "Not Found",
            content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(
            responseCode = "409",
            description = "Conflict | CPA not initialized for the pod",
            content = @Content(schema = @Schema(hidden = true)))
      })
  public RemoteAssistantTicketInfo getRemoteAssistantTicketInfo(
      @Parameter(
              name = "session_id",
              description = "ID of the session, also applicable for global sessions.",
              required = true,
              example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b")
          @RequestParam("session_id")
          String sessionId,
      @Parameter(
              name = "pod_id",
              description = "ID of the pod that hosted the session. Applicable for global sessions only",
              example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e")
          @RequestParam(value = "pod_id", required = false)
          String podId) {
    // podId is null when pod_id is omitted. The service decides from these two values whether the
    // session is local or global.
    return remoteAssistantTicketService.getRemoteAssistantTicketInfo(sessionId, podId);
  }

  /**
   * Same contract as v1, except that the key is the encoded internal session id and not the plain
   * session id.
   */
  @GetMapping("/v2/remote-assistant-ticket")
  @Operation(
      summary = "Get a Microsoft Remote Assistance ticket by session Id.",
      operationId = "getRemoteAssistantTicketInfoV2",
      security = @SecurityRequirement(name = "Bearer"),
      description = RBAC_NOTES_READ)
  @ApiResponses(
      value = {
          @ApiResponse(responseCode = "200", description = "OK"),
          @ApiResponse(
              responseCode = "401",
              description = "User is not authenticated",
              content = @Content(schema = @Schema(hidden = true))),
          @ApiResponse(
              responseCode = "403",
              description = "Access to the resource is forbidden",
              content = @Content(schema = @Schema(hidden = true))),
          @ApiResponse(
              responseCode = "404",
              description = "Not Found",
              content = @Content(schema = @Schema(hidden = true))),
          @ApiResponse(
              responseCode = "409",
              description = "Conflict | CPA not initialized for the pod",
              content = @Content(schema = @Schema(hidden = true)))
      })
  public RemoteAssistantTicketInfo getRemoteAssistantTicketInfoV2(
      @Parameter(
          name = "internal_session_id",
          description = "Internal session id, also applicable for global sessions.",
          required = true,
          example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=")
      @RequestParam("internal_session_id")
      String internalSessionId,
      @Parameter(
          name = "pod_id",
          description = "ID of the pod that hosted the session. Applicable for global sessions only",
          example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e")
      @RequestParam(value = "pod_id", required = false)
      String podId) {
    // Only the argument name and the service method differ from v1, so a change to the shared
    // response codes must be made in all three annotation blocks.
    return remoteAssistantTicketService.getRemoteAssistantTicketInfoV2(internalSessionId, podId);
  }

  /**
   * hidden = true keeps this operation out of the generated OpenAPI document while Spring still
   * serves the route. The description puts the ticket and password explanation in front of the
   * shared privilege table.
   */
  @LatestVersion
  @GetMapping("/v3/remote-assistant-ticket")
  @Operation(
      hidden = true,
      summary = "Get a Microsoft Remote Assistance ticket and one-time password by session Id.",
      operationId = "getRemoteAssistantTicketInfoV3",
      security = @SecurityRequirement(name = "Bearer"),
      description =
          "Returns the raw XML Remote Assistance invitation (to be saved as a .msrcIncident file) "
              + "and the one-time password the helpdesk operator must enter into the msra.exe password prompt.\n\n"
              + RBAC_NOTES_READ)
  @ApiResponses(
      value = {
        @ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(
            responseCode = "401",
            description = "User is not authenticated",
            content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(
            responseCode = "403",
            description = "Access to the resource is forbidden",
            content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(
            responseCode = "404",
            description = "Not Found",
            content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(
            responseCode = "409",
            description = "Conflict | CPA not initialized for the pod",
            content = @Content(schema = @Schema(hidden = true)))
      })
  public RemoteAssistantTicketInfoV3 getRemoteAssistantTicketInfoV3(
      @Parameter(
              name = "internal_session_id",
              description = "Internal session id, also applicable for global sessions.",
              required = true,
              example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=")
          @RequestParam("internal_session_id")
          String internalSessionId,
      @Parameter(
              name = "pod_id",
              description = "ID of the pod that hosted the session. Applicable for global sessions only",
              example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e")
          @RequestParam(value = "pod_id", required = false)
          String podId) {
    // The V3 model returned here includes the password, so the caller gets the ticket and the
    // secret needed to use it in one response.
    return remoteAssistantTicketService.getRemoteAssistantTicketInfoV3(internalSessionId, podId);
  }
}
