/*
 * Exposes the help desk performance REST endpoints under /helpdesk, letting a caller read display
 * protocol, remote application, process and historical performance data for one session and end a
 * remote application or process in it. Every handler only binds query parameters or a JSON body
 * and hands them to the injected PerformanceService, returning its result unchanged; the service
 * is the only state the handlers share. The v1 endpoints identify the session by session_id and
 * the v2 endpoints by internal_session_id, and both take an optional pod_id. Only the
 * end-remote-process call does its own work, checking the request body in validateProcessSpec
 * before the service is called. The private string constants build the privilege tables shown in
 * the OpenAPI descriptions.
 */
package com.vmware.vdi.rest.helpdesk.controller;

import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.helpdesk.model.DisplayProtocolPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.HistoricalPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.PerformanceEnums;
import com.vmware.vdi.rest.helpdesk.model.ProcessPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.RemoteApplicationPerformanceInfo;
import com.vmware.vdi.rest.helpdesk.model.RemoteProcessSpec;
import com.vmware.vdi.rest.helpdesk.service.PerformanceService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring registers this bean as a controller whose return values are written straight to the
 * response body, and the class-level /helpdesk mapping is prefixed to every path below, so
 * /v1/performance/process is served at /helpdesk/v1/performance/process.
 */
@RestController
@RequestMapping("/helpdesk")
@Tag(name = "Help Desk")
public class PerformanceController {

   private static final String MACHINE_VIEW_NOTES = "| MACHINE_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   private static final String POOL_VIEW_NOTES = "| POOL_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   private static final String FEDERATED_SESSIONS_VIEW_NOTES = "| FEDERATED_SESSIONS_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   /**
    * Built with + from other constants so it stays a compile-time constant, which Java requires of
    * annotation attribute values. It yields a sentence, a header row, a separator row and the
    * three view rows, each joined by a newline so the table renders as separate rows.
    */
   private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  \n" + "| Privileges | Description |\n" + "| ---- | ---- |\n" + MACHINE_VIEW_NOTES + "\n" + POOL_VIEW_NOTES + "\n" + FEDERATED_SESSIONS_VIEW_NOTES;
   /**
    * Used only in RBAC_NOTES_TERMINATE, so it documents the two end-action endpoints and none of
    * the read endpoints.
    */
   private static final String MANAGE_REMOTE_PROCESS_NOTES = "| MANAGE_REMOTE_PROCESS | Caller should have permission to this privilege, to perform this operation. |";
   private static final String MACHINE_MANAGEMENT_NOTES = "| MACHINE_MANAGEMENT | Caller should have permission to this privilege, to perform this operation. |";
   /**
    * Same layout as RBAC_NOTES_READ, but with the two rows that apply to ending a remote
    * application or process.
    */
   private static final String RBAC_NOTES_TERMINATE = "At least one of the listed privileges is required -  \n" + "| Privileges | Description |\n" + "| ---- | ---- |\n" + MANAGE_REMOTE_PROCESS_NOTES + "\n" + MACHINE_MANAGEMENT_NOTES;

   /**
    * Field injection means Spring sets this after construction. A controller built by hand, for
    * example in a unit test, leaves it null until a test assigns it, because the field is
    * package-private.
    */
   @Autowired
   PerformanceService performanceService;

   /**
    * session_id is required, so when it is missing Spring rejects the request with a 400 before
    * this method runs. pod_id is optional and reaches the service as null when left out.
    */
   @GetMapping(value = "/v1/performance/display-protocol")
   @Operation(summary = "Retrieves performance data of the current session display protocol (PCoIP or BLAST).", operationId = "getDisplayProtocolPerformanceInfo", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses({
      // These @ApiResponse entries only describe responses in the generated OpenAPI document. They
      // do not produce any status themselves; the 401, 403, 404 and 409 cases come from code
      // outside this method, since the method body only delegates.
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
   })
   public DisplayProtocolPerformanceInfo getDisplayProtocolPerformanceInfo(
      @Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions.", required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("session_id") String sessionId,
      @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only", example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) String podId) {
      // Returns whatever the service gives back, and it is serialized as the 200 body. Exceptions
      // from the service pass through unhandled here.
      return performanceService.getDisplayProtocolPerformanceInfo(sessionId, podId);
   }

   /**
    * Same parameter binding as the display-protocol endpoint, but the service returns a list, so
    * the JSON body is an array.
    */
   @GetMapping(value = "/v1/performance/remote-application")
   @Operation(summary = "Retrieves the remote applications information.", operationId = "listRemoteApplicationPerformanceInfo", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
   })
   public List<RemoteApplicationPerformanceInfo> listRemoteApplicationPerformanceInfo(
      @Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions.", required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("session_id") String sessionId,
      @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only", example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) String podId) {
      // An empty list from the service is sent as an empty JSON array with status 200.
      return performanceService.listRemoteApplicationPerformanceInfo(sessionId, podId);
   }

   /**
    * Spring converts the process_filter text to a ProcessSessionFilter constant by name. A value
    * that matches no constant fails conversion before the handler is entered.
    */
   @GetMapping(value = "/v1/performance/process")
   @Operation(summary = "Retrieves the process information.", operationId = "listProcessPerformanceInfo", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
   })
   public List<ProcessPerformanceInfo> listProcessPerformanceInfo(
      @Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions.", required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("session_id") String sessionId,
      @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only", example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) String podId,
      @Parameter(name = "process_filter", description = "Filter process by process session info.") @RequestParam(value = "process_filter", required = false) PerformanceEnums.ProcessSessionFilter processSessionFilter) {
      // process_filter is named explicitly in @RequestParam, so the bound query parameter matches
      // the documented "process_filter" name in @Parameter. When the filter is left out, the
      // service receives null.
      return performanceService.listProcessPerformanceInfo(sessionId, podId, processSessionFilter);
   }

   /**
    * The fifteen-minute window in the summary is not passed from here; the controller sends only
    * the session and pod ids, so the time range is chosen inside the service.
    */
   @GetMapping(value = "/v1/performance/historical-data")
   @Operation(summary = "Retrieves historical performance data for the specific session in latest 15 minutes.", operationId = "listHistoricalPerformanceInfo", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
   })
   public List<HistoricalPerformanceInfo> listHistoricalPerformanceInfo(
      @Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions.", required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("session_id") String sessionId,
      @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only", example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) String podId) {
      // The result list is passed back as it is, with no sorting or filtering in the controller.
      return performanceService.listHistoricalPerformanceInfo(sessionId, podId);
   }

   @LatestVersion
   @PostMapping(value = "/v1/performance/remote-application/action/end-remote-application")
   @Operation(summary = "Terminate an application running on virtual machine by session Id and the application Id.", operationId = "endRemoteApplication", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_TERMINATE)
   @ApiResponses({
      // For a void handler, @ResponseStatus(NO_CONTENT) below makes Spring answer a successful
      // call with 204 and an empty body, matching this documented code.
      @ApiResponse(responseCode = "204", description = "No Content"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
   })
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void endRemoteApplication(
      @Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions.", required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("session_id") String sessionId,
      @Parameter(name = "remote_application_id", description = "ID of the remote application, also applicable for global sessions.", required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("remote_application_id") String remoteApplicationId, 
      @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only", example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) String podId) {
      // Both remote_application_id and session_id are required, so the service is reached only
      // when both are present; podId may be null.
      performanceService.endRemoteApplication(sessionId, remoteApplicationId, podId);
   }

   /**
    * Unlike the other endpoints, the process to end is described by a JSON body rather than query
    * parameters, while session_id and pod_id still come from the query string.
    */
   @LatestVersion
   @PostMapping(value = "/v1/performance/remote-process/action/end-remote-process")
   @Operation(summary = "Terminate a process running on virtual machine by session Id and the basic process information.", operationId = "endRemoteProcess", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_TERMINATE)
   @ApiResponses({
      @ApiResponse(responseCode = "204", description = "No Content"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
   })
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void endRemoteProcess(
      @Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions.", required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("session_id") String sessionId,
      @Parameter(name = "body", description = "The specification to end the remote process.", required = true) @Valid @RequestBody RemoteProcessSpec processSpec,
      @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only", example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) String podId) {
      // @Valid on the body is applied by Spring while resolving arguments, before this line runs.
      // validateProcessSpec then enforces the numeric and name rules, so a spec with a zero id
      // throws BadPayloadException here and the service is never called.
      validateProcessSpec(processSpec);
      // Reached only after all three checks in validateProcessSpec pass, so the service receives a
      // positive process id and create timestamp and a non-empty name.
      performanceService.endRemoteProcess(sessionId, processSpec, podId);
   }

   /**
    * The v2 reads mirror the v1 reads, with internal_session_id in place of session_id and a
    * separate service method. The /v1 and /v2 path prefixes keep both mappings distinct, so both
    * can be served together.
    */
   @LatestVersion
   @GetMapping(value = "/v2/performance/display-protocol")
   @Operation(summary = "Retrieves performance data of the current session display protocol (PCoIP or BLAST).", operationId = "getDisplayProtocolPerformanceInfoV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
   })
   public DisplayProtocolPerformanceInfo getDisplayProtocolPerformanceInfoV2(
      @Parameter(name = "internal_session_id", description = "Internal session id, also applicable for global sessions.", required = true, example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=") @RequestParam("internal_session_id") String internalSessionId,
      @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only", example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) String podId) {
      // internal_session_id is required, and its value is passed to the service as it is, without
      // parsing or decoding in the controller.
      return performanceService.getDisplayProtocolPerformanceInfoV2(internalSessionId, podId);
   }

   /**
    * Same shape as the v1 remote-application endpoint. A request that sends session_id instead of
    * internal_session_id is rejected here as missing a required parameter.
    */
   @LatestVersion
   @GetMapping(value = "/v2/performance/remote-application")
   @Operation(summary = "Retrieves the remote applications information.", operationId = "listRemoteApplicationPerformanceInfoV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
   })
   public List<RemoteApplicationPerformanceInfo> listRemoteApplicationPerformanceInfoV2(
      @Parameter(name = "internal_session_id", description = "Internal session id, also applicable for global sessions.", required = true, example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=") @RequestParam("internal_session_id") String internalSessionId,
      @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only", example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) String podId) {
      // The list is returned as the service builds it.
      return performanceService.listRemoteApplicationPerformanceInfoV2(internalSessionId, podId);
   }

   /**
    * Takes the same optional process_filter as the v1 process endpoint; a missing filter becomes
    * null, and an unknown name fails enum conversion.
    */
   @LatestVersion
   @GetMapping(value = "/v2/performance/process")
   @Operation(summary = "Retrieves the process information.", operationId = "listProcessPerformanceInfoV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
   })
   public List<ProcessPerformanceInfo> listProcessPerformanceInfoV2(
      @Parameter(name = "internal_session_id", description = "Internal session id, also applicable for global sessions.", required = true, example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=") @RequestParam("internal_session_id") String internalSessionId,
      @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only", example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) String podId,
      @Parameter(name = "process_filter", description = "Filter process by process session info.") @RequestParam(value = "process_filter", required = false) PerformanceEnums.ProcessSessionFilter processSessionFilter) {
      // The same explicit binding applies here: the filter is read from process_filter.
      return performanceService.listProcessPerformanceInfoV2(internalSessionId, podId, processSessionFilter);
   }

   /**
    * Like the v1 historical endpoint, no time range is accepted from the caller.
    */
   @LatestVersion
   @GetMapping(value = "/v2/performance/historical-data")
   @Operation(summary = "Retrieves historical performance data for the specific session in latest 15 minutes.", operationId = "listHistoricalPerformanceInfoV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
   })
   public List<HistoricalPerformanceInfo> listHistoricalPerformanceInfoV2(
      @Parameter(name = "internal_session_id", description = "Internal session id, also applicable for global sessions.", required = true, example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=") @RequestParam("internal_session_id") String internalSessionId,
      @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only", example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) String podId) {
      // The last of the delegating handlers; like the others, it adds no logic of its own around
      // the service call.
      return performanceService.listHistoricalPerformanceInfoV2(internalSessionId, podId);
   }

   /**
    * Applies three checks in a fixed order and throws on the first failure, so each error key
    * names one rule. For example, id 0 fails at once even if the name is empty; id 42 with
    * timestamp 0 fails the second check; id 42, timestamp 1 and name "" fails the third.
    */
   private static void validateProcessSpec(RemoteProcessSpec processSpec) {
      // The id must be strictly positive: 0 and any negative value are rejected, while 1 is the
      // smallest accepted id.
      if (processSpec.getProcessId() <= 0L) {
         throw new BadPayloadException("helpdesk.operation.process.id.invalid.error", null);
      }
      // The create timestamp gets the same strictly positive rule, so a zero or negative timestamp
      // is rejected before the name is examined.
      if (processSpec.getCreateTimeStamp() <= 0L) {
         throw new BadPayloadException("helpdesk.operation.create.timestamp.invalid.error", null);
      }
      // The null test comes first so that isEmpty is never called on null. A name made only of
      // spaces is not empty, so it passes this check.
      if (processSpec.getName() == null || processSpec.getName().isEmpty()) {
         throw new BadPayloadException("helpdesk.operation.process.name.not.null.error", null);
      }
   }

}
