/*
 * Exposes help-desk endpoints that read performance data for a remote session and that end a
 * remote application or process running in it. Each handler binds its query parameters and, for
 * ending a process, a JSON body, then hands them to the injected PerformanceService and returns
 * its result for Spring to write to the response. The session is named by session_id on the v1
 * paths and by internal_session_id on the v2 and v3 paths, and pod_id is always optional. The only
 * check done here is validateProcessSpec, which runs before a process is ended. The static strings
 * become the privilege tables shown in each operation's OpenAPI description, and the service
 * reference is the only shared state, so the handlers need no call order.
 */
package com.solbevo.vdi.rest.helpdesk.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.helpdesk.model.DisplayProtocolPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.DisplayProtocolPerformanceInfoV2;
import com.solbevo.vdi.rest.helpdesk.model.HistoricalPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.PerformanceEnums;
import com.solbevo.vdi.rest.helpdesk.model.ProcessPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteApplicationPairingModeInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteApplicationPerformanceInfo;
import com.solbevo.vdi.rest.helpdesk.model.RemoteProcessSpec;
import com.solbevo.vdi.rest.helpdesk.service.PerformanceService;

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

@RestController
@RequestMapping("/helpdesk")
@Tag(name = "Help Desk")
public class PerformanceController {

	/**
	 * Each notes constant is one Markdown table row, here "| MACHINE_VIEW | Caller should have
	 * permission to this privilege, to perform this operation. |". They are static final and built
	 * only from literals, so the concatenation is a compile-time constant. An annotation attribute
	 * such as description = RBAC_NOTES_READ accepts only such constants, so these values can't be
	 * built from runtime data.
	 */
	private static final String MACHINE_VIEW_NOTES = "| " + "MACHINE_VIEW" + " | " + "Caller should have permission to this privilege, to perform this operation." + " |";
	/**
	 * A second row for the read table, in the same format as the row above.
	 */
	private static final String POOL_VIEW_NOTES = "| " + "POOL_VIEW" + " | " + "Caller should have permission to this privilege, to perform this operation." + " |";
	/**
	 * The third row of the read table. It is also a constant expression, so RBAC_NOTES_READ can
	 * still be used inside annotations.
	 */
	private static final String FEDERATED_SESSIONS_VIEW_NOTES = "| " + "FEDERATED_SESSIONS_VIEW" + " | " + "Caller should have permission to this privilege, to perform this operation." + " |";
	/**
	 * Builds the description shared by every read endpoint: a lead line, then a table header, the
	 * "| ---- | ---- |" separator and three privilege rows joined by "\n". The two spaces before
	 * the first "\n" give a Markdown line break after the lead line. A new read privilege must be
	 * added as another row here, or it won't appear in the read endpoints' documentation.
	 */
	private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -" + "  \n" + "| Privileges | Description |\n| ---- | ---- |" + "\n"
			+ MACHINE_VIEW_NOTES + "\n" + POOL_VIEW_NOTES + "\n" + FEDERATED_SESSIONS_VIEW_NOTES;

	/**
	 * A row for the termination table, in the same format as the read rows.
	 */
	private static final String MANAGE_REMOTE_PROCESS_NOTES = "| " + "MANAGE_REMOTE_PROCESS" + " | " + "Caller should have permission to this privilege, to perform this operation." + " |";
	/**
	 * The second row of the termination table.
	 */
	private static final String MACHINE_MANAGEMENT_NOTES = "| " + "MACHINE_MANAGEMENT" + " | " + "Caller should have permission to this privilege, to perform this operation." + " |";
	/**
	 * Builds the description used by the two endpoints that end an application or process. It has
	 * the same layout as RBAC_NOTES_READ but only two rows, so the read and terminate privileges
	 * are documented apart.
	 */
	private static final String RBAC_NOTES_TERMINATE = "At least one of the listed privileges is required -" + "  \n" +  "| Privileges | Description |\n| ---- | ---- |" + "\n"
			+ MANAGE_REMOTE_PROCESS_NOTES + "\n" + MACHINE_MANAGEMENT_NOTES;

	/**
	 * Injected by Spring into a package-private field after the controller is constructed; code in
	 * the same package can also assign it directly. Every handler calls through it without a null
	 * check, so a controller built outside Spring without setting this field throws
	 * NullPointerException on the first request.
	 */
	@Autowired
	PerformanceService performanceService;

	/**
	 * Get display protocol performance info.
	 *
	 * @param sessionId
	 * @param podId
	 * @return DisplayProtocolPerformanceInfo
	 */
	@GetMapping(value = {"/v1/performance/display-protocol" })
	@Operation(summary = "Retrieves performance data of the current session display protocol (PCoIP or BLAST).",
	operationId = "getDisplayProtocolPerformanceInfo",
	security = @SecurityRequirement(name = "Bearer"),
	description = RBAC_NOTES_READ)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
	public DisplayProtocolPerformanceInfo getDisplayProtocolPerformanceInfo(
			@Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions.",
			required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("session_id") final String sessionId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
			example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) final String podId) {

		// Spring rejects a request that lacks session_id before this method runs. When pod_id is
		// absent, podId arrives as null and is passed on unchanged, so the service alone decides
		// how a missing pod is treated. The returned object is serialized with the default 200
		// status.
		return performanceService.getDisplayProtocolPerformanceInfo(sessionId, podId);
	}

	/**
	 * Lists remote application performance information.
	 *
	 * @param sessionId
	 * @param podId
	 * @return list of RemoteApplicationPerformanceInfo
	 */
	@GetMapping(value = {"/v1/performance/remote-application" })
	@Operation(summary = "Retrieves the remote applications information.", operationId = "listRemoteApplicationPerformanceInfo",
	security = @SecurityRequirement(name = "Bearer"),
	description = RBAC_NOTES_READ)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
	public List<RemoteApplicationPerformanceInfo> listRemoteApplicationPerformanceInfo(
			@Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions.",
			required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("session_id") final String sessionId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
			example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) final String podId) {

		// The list from the service is returned as is, with no copying, sorting or filtering here,
		// so its order and any empty result are whatever the service produces.
		return performanceService.listRemoteApplicationPerformanceInfo(sessionId, podId);
	}

	/**
	 * Lists the process information.
	 *
	 * @param sessionId
	 * @param podId
	 * @param processSessionFilter
	 * @return List of ProcessPerformanceInfo
	 */
	@GetMapping(value = {"/v1/performance/process" })
	@Operation(summary = "Retrieves the process information.", operationId = "listProcessPerformanceInfo",
	security = @SecurityRequirement(name = "Bearer"),
	description = RBAC_NOTES_READ)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
	public List<ProcessPerformanceInfo> listProcessPerformanceInfo(
			@Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions.",
			required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("session_id") final String sessionId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
			example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) final String podId,
			@Parameter(name = "process_filter", description = "Filter process by process session info.") @RequestParam(value = "process_filter", required = false) final PerformanceEnums.ProcessSessionFilter processSessionFilter) {

		// Spring converts process_filter from the query string to a ProcessSessionFilter constant
		// by name before this method runs. A value that matches no constant fails that conversion,
		// so the service is never called with it. An absent filter arrives as null, and the
		// service decides what null means for filtering.
		return performanceService.listProcessPerformanceInfo(sessionId, podId, processSessionFilter);
	}

	/**
	 * Lists historical performance information.
	 *
	 * @param sessionId
	 * @param podId
	 * @return List of HistoricalPerformanceInfo
	 */
	@GetMapping(value = {"/v1/performance/historical-data" })
	@Operation(summary = "Retrieves historical performance data for the specific session in latest 15 minutes.", operationId = "listHistoricalPerformanceInfo",
	security = @SecurityRequirement(name = "Bearer"),
	description = RBAC_NOTES_READ)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
	public List<HistoricalPerformanceInfo> listHistoricalPerformanceInfo(
			@Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions.",
			required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("session_id") final String sessionId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
			example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) final String podId) {

		// This is a plain delegation; any window over which the history is gathered is set by the
		// service, since nothing here passes a time range.
		return performanceService.listHistoricalPerformanceInfo(sessionId, podId);
	}

	/**
	 * End the remote application.
	 *
	 * @param sessionId
	 * @param remoteApplicationId
	 * @param podId
	 */
	@LatestVersion
	@PostMapping(value = {"/v1/performance/remote-application/action/end-remote-application" })
	@Operation(summary = "Terminate an application running on virtual machine by session Id and the application Id.",
	operationId = "endRemoteApplication",
	security = @SecurityRequirement(name = "Bearer"),
	description = RBAC_NOTES_TERMINATE)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "204", description = "No Content"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void endRemoteApplication(
			@Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions.", required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("session_id") final String sessionId,
			@Parameter(name = "remote_application_id", description = "ID of the remote application, also applicable for global sessions.", required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("remote_application_id") final String remoteApplicationId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
			example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) final String podId) {

		// On a normal return, @ResponseStatus(NO_CONTENT) makes this void handler answer 204 with
		// an empty body. An exception thrown by the service skips that status and goes to Spring's
		// exception handling.
		performanceService.endRemoteApplication(sessionId, remoteApplicationId, podId);
	}

	/**
	 * End the remote process.
	 *
	 * @param sessionId
	 * @param processSpec
	 * @param podId
	 */
	@LatestVersion
	@PostMapping(value = {"/v1/performance/remote-process/action/end-remote-process" })
	@Operation(summary = "Terminate a process running on virtual machine by session Id and the basic process information.",
	operationId = "endRemoteProcess",
	security = @SecurityRequirement(name = "Bearer"),
	description = RBAC_NOTES_TERMINATE)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "204", description = "No Content"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void endRemoteProcess(
			@Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions.", required = true, example = "aa36240c-a7f4-3a00-9e3d-e71e2df1cc1b") @RequestParam("session_id") final String sessionId,
			@Parameter(name = "body", description = "The specification to end the remote process.", required = true) @Valid @RequestBody final RemoteProcessSpec processSpec,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
			example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) final String podId) {

		// @Valid bean validation has already run on the bound body by this point, and this call
		// adds the numeric and name checks. It must come before the service call, so a payload
		// with process id 0 is rejected without anything being terminated.
		validateProcessSpec(processSpec);
		// The session id and pod id come from the query string and the process details from the
		// body, and all three pass to the service in one call.
		performanceService.endRemoteProcess(sessionId, processSpec, podId);
	}

	/**
	 * Get display protocol performance info for machine with new internal_session_id to global session id conversion field.
	 *
	 * @param internalSessionId
	 * @param podId
	 * @return DisplayProtocolPerformanceInfo
	 */
	@GetMapping(value = {"/v2/performance/display-protocol" })
	@Operation(summary = "Retrieves performance data of the current session display protocol (PCoIP or BLAST).",
	operationId = "getDisplayProtocolPerformanceInfoV2",
	security = @SecurityRequirement(name = "Bearer"),
	description = RBAC_NOTES_READ)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
	public DisplayProtocolPerformanceInfo getDisplayProtocolPerformanceInfoV2(
			@Parameter(name = "internal_session_id", description = "Internal session id, also applicable for global sessions.",
			required = true, example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=") @RequestParam("internal_session_id") final String internalSessionId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
			example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) final String podId) {

		// This is the v2 form of the display-protocol read. It keys the session by
		// internal_session_id instead of session_id, calls a separate service method, and still
		// returns the v1 model type, DisplayProtocolPerformanceInfo.
		return performanceService.getDisplayProtocolPerformanceInfoV2(internalSessionId, podId);
	}

	/**
	 * Lists remote application performance info for machine with new internal_session_id to global session id conversion field.
	 *
	 * @param internalSessionId
	 * @param podId
	 * @return list of RemoteApplicationPerformanceInfo
	 */
	@LatestVersion
	@GetMapping(value = {"/v2/performance/remote-application" })
	@Operation(summary = "Retrieves the remote applications information.", operationId = "listRemoteApplicationPerformanceInfoV2",
	security = @SecurityRequirement(name = "Bearer"),
	description = RBAC_NOTES_READ)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
	public List<RemoteApplicationPerformanceInfo> listRemoteApplicationPerformanceInfoV2(
			@Parameter(name = "internal_session_id", description = "Internal session id, also applicable for global sessions.",
			required = true, example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=") @RequestParam("internal_session_id") final String internalSessionId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
			example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) final String podId) {

		// This mirrors the v1 remote-application list except that the session is named by
		// internal_session_id, so the service method must accept that identifier form rather than
		// a plain session id.
		return performanceService.listRemoteApplicationPerformanceInfoV2(internalSessionId, podId);
	}

	/**
	 * Lists the process information for machine with new internal_session_id to global session id conversion field.
	 *
	 * @param internalSessionId
	 * @param podId
	 * @param processSessionFilter
	 * @return List of ProcessPerformanceInfo
	 */
	@LatestVersion
	@GetMapping(value = {"/v2/performance/process" })
	@Operation(summary = "Retrieves the process information.", operationId = "listProcessPerformanceInfoV2",
	security = @SecurityRequirement(name = "Bearer"),
	description = RBAC_NOTES_READ)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
	public List<ProcessPerformanceInfo> listProcessPerformanceInfoV2(
			@Parameter(name = "internal_session_id", description = "Internal session id, also applicable for global sessions.",
			required = true, example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=") @RequestParam("internal_session_id") final String internalSessionId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
			example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) final String podId,
			@Parameter(name = "process_filter", description = "Filter process by process session info.") @RequestParam(value = "process_filter", required = false) final PerformanceEnums.ProcessSessionFilter processSessionFilter) {

		// This mirrors the v1 process list: the filter is bound and converted the same way and
		// passed, possibly null, with the internal session id.
		return performanceService.listProcessPerformanceInfoV2(internalSessionId, podId, processSessionFilter);
	}

	/**
	 * Lists historical performance information for machine with new internal_session_id to global session id conversion field.
	 *
	 * @param internalSessionId
	 * @param podId
	 * @return List of HistoricalPerformanceInfo
	 */
	@LatestVersion
	@GetMapping(value = {"/v2/performance/historical-data" })
	@Operation(summary = "Retrieves historical performance data for the specific session in latest 15 minutes.", operationId = "listHistoricalPerformanceInfoV2",
	security = @SecurityRequirement(name = "Bearer"),
	description = RBAC_NOTES_READ)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
	public List<HistoricalPerformanceInfo> listHistoricalPerformanceInfoV2(
			@Parameter(name = "internal_session_id", description = "Internal session id, also applicable for global sessions.",
			required = true, example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=") @RequestParam("internal_session_id") final String internalSessionId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
			example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) final String podId) {

		// This is the internal_session_id counterpart of the v1 historical read, with the same
		// pass-through of an optional pod id.
		return performanceService.listHistoricalPerformanceInfoV2(internalSessionId, podId);
	}

	/**
	 * Get display protocol performance info for machine with new internal_session_id to global session id conversion field.
	 *
	 * @param internalSessionId
	 * @param podId
	 * @return DisplayProtocolPerformanceInfoV2
	 */
	@LatestVersion
	@GetMapping(value = {"/v3/performance/display-protocol" })
	@Operation(summary = "Retrieves performance data of the current session display protocol (PCoIP or BLAST).",
	operationId = "getDisplayProtocolPerformanceInfoV3",
	security = @SecurityRequirement(name = "Bearer"),
	description = RBAC_NOTES_READ)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
	public DisplayProtocolPerformanceInfoV2 getDisplayProtocolPerformanceInfoV3(
			@Parameter(name = "internal_session_id", description = "Internal session id, also applicable for global sessions.",
			required = true, example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=") @RequestParam("internal_session_id") final String internalSessionId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
			example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) final String podId) {

		// This is the only handler that returns DisplayProtocolPerformanceInfoV2. The model suffix
		// V2 and the /v3 path deliberately differ, so the URL version and the model version must
		// not be assumed to match when adding endpoints.
		return performanceService.getDisplayProtocolPerformanceInfoV3(internalSessionId, podId);
	}

	/**
	 * Get the Remote Application S4B pairing mode info.
	 *
	 * @param sessionId
	 * @param podId
	 * @return RemoteApplicationPairingModeInfo
	 */
	@LatestVersion
	@GetMapping(value = {"/v1/performance/remote-application/s4b-pairing-mode" })
	@Operation(summary = "Retrieves the remote applications s4b pairing mode information.", operationId = "getRemoteApplicationS4BPairingMode",
	security = @SecurityRequirement(name = "Bearer"),
	description = RBAC_NOTES_READ)
	@ApiResponses(value = {
			@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
	public RemoteApplicationPairingModeInfo getRemoteApplicationS4BPairingMode(
			@Parameter(name = "session_id", description = "session id, also applicable for global sessions.",
					required = true, example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=") @RequestParam("session_id") final String sessionId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
					example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e") @RequestParam(value = "pod_id", required = false) final String podId) {

		// Unlike the v2 and v3 handlers, this one binds the session through the session_id
		// parameter and passes it to the service as sessionId, even though its documented example
		// has the same form as the internal_session_id examples.
		return performanceService.getRemoteApplicationS4BPairingMode(sessionId, podId);
	}

	/**
	 * Checks the body of an end-process request in a fixed order and throws a BadPayloadException
	 * with a message key at the first failure, so only one error is reported per request. For
	 * example, a body with process id 0 and an empty name gets only the process-id key. The method
	 * is static and reads nothing but its argument.
	 */
	private static void validateProcessSpec(final RemoteProcessSpec processSpec) {
		// Any id of zero or less is rejected; 1 is the smallest accepted value.
		if(processSpec.getProcessId() <= 0L){
			throw new BadPayloadException("helpdesk.operation.process.id.invalid.error", null);
		}
		// The creation timestamp must also be positive, so a body that omits it and leaves it at
		// zero is rejected here rather than reaching the service.
		if(processSpec.getCreateTimeStamp() <= 0L){
			throw new BadPayloadException("helpdesk.operation.create.timestamp.invalid.error", null);
		}
		// The null test must come first, since calling isEmpty on a null name would throw
		// NullPointerException instead of this error. isEmpty checks length only, so a name of a
		// single space passes.
		if(processSpec.getName() == null || processSpec.getName().isEmpty()){
			throw new BadPayloadException("helpdesk.operation.process.name.not.null.error", null);
		}
	}
}
