/*
 * Serves two HTTP GET endpoints under /helpdesk that return logon segment timing for one session.
 * The v1 endpoint is keyed by session ID, and the v2 endpoint, marked as the latest version, is
 * keyed by internal session ID. Both take an optional pod ID for global sessions and hand both
 * values straight to the injected LogonTimingService, whose result becomes the response body. The
 * privilege strings are combined into one Markdown table that serves as the OpenAPI description of
 * both operations. The controller keeps no state beyond the service reference.
 */
package com.vmware.vdi.rest.helpdesk.controller;

import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.helpdesk.model.LogonSegmentInfo;
import com.vmware.vdi.rest.helpdesk.service.LogonTimingService;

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
 * REST controller for Logon Timing API
 */
@RestController
@RequestMapping(path = "/helpdesk")
@Tag(name = "Help Desk")
public class LogonTimingController {

   /**
    * Each privilege note is one Markdown table row, with the leading, middle and trailing pipes
    * separating a privilege-name cell from a description cell.
    */
   private static final String MACHINE_VIEW_NOTES = "| MACHINE_VIEW | Caller should have permission to this privilege, to perform this operation. |";

   private static final String POOL_VIEW_NOTES = "| POOL_VIEW | Caller should have permission to this privilege, to perform this operation. |";

   private static final String FEDERATED_SESSIONS_VIEW_NOTES = "| FEDERATED_SESSIONS_VIEW | Caller should have permission to this privilege, to perform this operation. |";

   /**
    * This must stay a compile-time constant because annotation attributes only accept constants,
    * and joining static final String literals keeps it one. The result is a lead-in sentence
    * followed by a header row, a separator row and the three privilege rows, all joined by
    * newlines, with no newline after the last row.
    */
   private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required" + " -  \n" +
         "| Privileges | Description |\n" +
         "| ---- | ---- |\n" +
         MACHINE_VIEW_NOTES + "\n" +
         POOL_VIEW_NOTES + "\n" +
         FEDERATED_SESSIONS_VIEW_NOTES;

      /**
       * Spring sets this field after construction, so it is null in a controller built with new
       * (for example in a plain unit test) until it is assigned by hand.
       */
      @Autowired
   LogonTimingService logonTimingService;

   /**
    * Retrieves the session timing data.
    *
    * @param sessionId ID of the session, also applicable for global sessions.
    * @param podId     (optional) ID of the pod that hosted the session.
    *                  Applicable for global sessions only.
    *
    * @return The session timing data.
    */
   @GetMapping(path = "/v1/logon-timing/logon-segment")
   @Operation(
           summary = "Retrieves the session timing data.",
           operationId = "getLogonSegmentInfo",
           security = @SecurityRequirement(name = "Bearer"),
           description = RBAC_NOTES_READ)
   @ApiResponses(value = {
           @ApiResponse(responseCode = "200", description = "OK"),
           @ApiResponse(responseCode = "401", description = "User is not authenticated",
                   content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                   content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "404", description = "Not Found",
                   content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                   content = @Content(schema = @Schema(hidden = true)))
   })
   public LogonSegmentInfo getLogonSegmentInfo(
         @Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions",
               required = true, example = "42bfd2d2-1a87-3d07-a24a-0fbbc60e37ee")
         @RequestParam(name = "session_id") String sessionId,
         @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
               example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
         @RequestParam(name = "pod_id", required = false) String podId) {
      // Because pod_id is declared not required, podId is null whenever the query string omits it.
      // A missing session_id is rejected by Spring before this method runs, since required
      // defaults to true. Nothing in this method checks or transforms either value, and it raises
      // none of the documented error statuses itself.
      return logonTimingService.getLogonSegmentInfo(sessionId, podId);
   }

   /**
    * Retrieves the session timing data.
    *
    * @param internalSessionId Internal session id, also applicable for global sessions.
    * @param podId             (optional) ID of the pod that hosted the session.
    *                          Applicable for global sessions only.
    *
    * @return The session timing data.
    */
   @LatestVersion
   @GetMapping(path = "/v2/logon-timing/logon-segment")
   @Operation(
           summary = "Retrieves the session timing data.",
           operationId = "getLogonSegmentInfoV2",
           security = @SecurityRequirement(name = "Bearer"),
           description = RBAC_NOTES_READ)
   @ApiResponses(value = {
           @ApiResponse(responseCode = "200", description = "OK"),
           @ApiResponse(responseCode = "401", description = "User is not authenticated",
                   content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                   content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "404", description = "Not Found",
                   content = @Content(schema = @Schema(hidden = true))),
           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                   content = @Content(schema = @Schema(hidden = true)))
   })
   public LogonSegmentInfo getLogonSegmentInfoV2(
         @Parameter(name = "internal_session_id", description = "Internal session id, also applicable for global sessions.",
               required = true, example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=")
         @RequestParam(name = "internal_session_id") String internalSessionId,
         @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
               example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
         @RequestParam(name = "pod_id", required = false) String podId) {
      // Mirrors the v1 handler but calls a separate service method keyed by the internal session
      // ID. That ID is passed on as the opaque string received, with no decoding here. podId is
      // again null when absent.
      return logonTimingService.getLogonSegmentInfoV2(internalSessionId, podId);
   }
}
