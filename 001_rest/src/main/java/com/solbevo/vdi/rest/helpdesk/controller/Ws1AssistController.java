/*
 * Exposes two helpdesk endpoints on the same path, /helpdesk/v1/ws1-assist, distinguished only by
 * HTTP method. POST validates a JSON Ws1AssistSpec body, hands it to the injected
 * Ws1AssistService, and wraps the result in a 200 ResponseEntity. GET reads session_id and an
 * optional pod_id and returns the service's Ws1AssistInfo directly. The privilege-row constants
 * are combined into two Markdown tables, one documenting the POST and one documenting the GET.
 * Unlike ViewClientController, the LatestVersion annotation is placed on each method rather than
 * on the class.
 */
package com.solbevo.vdi.rest.helpdesk.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.helpdesk.model.Ws1AssistInfo;
import com.solbevo.vdi.rest.helpdesk.model.Ws1AssistSpec;
import com.solbevo.vdi.rest.helpdesk.service.Ws1AssistService;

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
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * A Controller class for WS1 assist operations.
 *
 */
@RestController
@RequestMapping("/helpdesk")
@Tag(name = "Help Desk")
public class Ws1AssistController {

  /**
   * Row for REMOTE_ASSISTANCE; it is the second and last row of the table in RBAC_WS1_ASSIST_READ.
   */
  private static final String WS1_ASSIST_NOTES =
      "| REMOTE_ASSISTANCE | Caller should have permission to this"
          + " privilege, to perform this operation. |";

  /**
   * First row of the RBAC_WS1_ASSIST_READ table, the one used for the POST operation.
   */
  private static final String MACHINE_MANAGEMENT_NOTES =
      "| MACHINE_MANAGEMENT | Caller should have permission to this"
          + " privilege, to perform this operation. |";

  /**
   * Second row of the RBAC_NOTES_READ table used by the GET operation.
   */
  private static final String POOL_VIEW_NOTES =
      "| POOL_VIEW | Caller should have permission to this"
          + " privilege, to perform this operation. |";

  /**
   * First row of the RBAC_NOTES_READ table, even though it is declared after POOL_VIEW_NOTES.
   */
  private static final String MACHINE_VIEW_NOTES =
      "| MACHINE_VIEW | Caller should have permission to this"
          + " privilege, to perform this operation. |";

  /**
   * Final row of RBAC_NOTES_READ, with no trailing newline after it.
   */
  private static final String FEDERATED_SESSIONS_VIEW_NOTES =
      "| FEDERATED_SESSIONS_VIEW | Caller should have permission to this"
          + " privilege, to perform this operation. |";

  /**
   * Same text as the constant of the same name in ViewClientController, but a separate
   * declaration, so editing one leaves the other unchanged. It must remain a compile-time constant
   * to be usable in the annotation.
   */
  private static final String RBAC_NOTES_READ =
      "At least one of the listed privileges is required -  \n"
          + "| Privileges | Description |\n"
          + "| ---- | ---- |\n"
          + MACHINE_VIEW_NOTES
          + "\n"
          + POOL_VIEW_NOTES
          + "\n"
          + FEDERATED_SESSIONS_VIEW_NOTES;

  /**
   * Used as the description of the POST operation, not a GET. It lists two rows,
   * MACHINE_MANAGEMENT then REMOTE_ASSISTANCE, joined by a single "\n".
   */
  private static final String RBAC_WS1_ASSIST_READ =
      "At least one of the listed privileges is required -  \n"
          + "| Privileges | Description |\n"
          + "| ---- | ---- |\n"
          + MACHINE_MANAGEMENT_NOTES
          + "\n"
          + WS1_ASSIST_NOTES;

  /**
   * Package-private field injected by Spring after construction; both handlers depend on it being
   * set.
   */
  @Autowired Ws1AssistService ws1AssistService;

  /**
   * initiates ws1 assist service.
   *
   * @param ws1AssistSpec Ws1AssistSpec object with the details of the ws1 assist request.
   * @return Ws1AssistInfo object.
   */
  @LatestVersion
  @PostMapping(value = "/v1/ws1-assist")
  @Operation(
      summary = "Initiates ws1 assist operation.",
      operationId = "initiateWs1Assist",
      security = @SecurityRequirement(name = "Bearer"),
      description = RBAC_WS1_ASSIST_READ)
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
      })
  public ResponseEntity<Ws1AssistInfo> initiateWs1Assist(
      @Parameter(
              name = "body",
              description = "The specification object to retrieve the ws1 assist agent Id status.",
              required = true)
          @Valid
          @RequestBody
          final Ws1AssistSpec ws1AssistSpec) {

    // Because of @Valid, Spring runs bean validation on the body before this line, and on failure
    // it raises an error without calling the service. ResponseEntity.ok always sets status 200,
    // even if the service returns null, in which case the body is empty.
    return ResponseEntity.ok(ws1AssistService.initiateWs1Assist(ws1AssistSpec));
  }

  /**
   * It retrieves Ws1 Assist Agent Status.
   *
   * @param sessionId ID of the session.
   * @param podId ID of the pod that hosted the session. Applicable for global sessions only.
   * @return Ws1 Assist Agent Status.
   */
  @LatestVersion
  @GetMapping(value = "/v1/ws1-assist")
  @Operation(
      summary = "Retrieves ws1 assist agent status code.",
      operationId = "getAgentStatus",
      security = @SecurityRequirement(name = "Bearer"),
      description = RBAC_NOTES_READ)
  @ApiResponses(
      value = {
        @ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(
            responseCode = "400",
            description = "Bad Request",
            content = @Content(schema = @Schema(hidden = true))),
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
      })
  public Ws1AssistInfo getWs1AssistAgentStatusInfo(
      @Parameter(
              name = "session_id",
              description = "ID of the session.",
              required = true,
              example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b")
          @RequestParam("session_id")
          final String sessionId,
      @Parameter(
              name = "pod_id",
              description = "ID of the pod that hosted the session. Applicable for global sessions only",
              example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e")
          @RequestParam(value = "pod_id", required = false)
          final String podId) {
    // podId is null when pod_id is omitted, and a missing session_id is rejected by Spring before
    // this runs. The plain return type gives status 200 unless the service throws.
    return ws1AssistService.getWs1AssistAgentStatus(sessionId,podId);
  }
}
