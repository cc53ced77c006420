/*
 * Spring REST controller under /inventory that lists global sessions in five response versions and
 * runs bulk actions on them: disconnect, log off, reset, restart and send message. Every handler
 * first checks its inputs with the private static validators below, then delegates to the single
 * injected GlobalSessionService and returns its result unchanged. Query handlers, and the v2
 * actions when select_all is true, need exactly one non-blank value among user_id, pod_id and
 * brokering_pod_id. Action handlers otherwise need a non-empty action spec list with no null
 * entries. Any failed check throws BadPayloadException before the service is called, so no action
 * or query runs on bad input.
 */
package com.solbevo.vdi.rest.inventory.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.SwaggerQueryParams;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.common.utils.ValidationUtils;
import com.solbevo.vdi.rest.inventory.annotation.LocaliseBulkGlobalSessionActionResponseInfo;
import com.solbevo.vdi.rest.inventory.model.BulkGlobalSessionActionResponseInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionActionSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionBulkActionSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV2;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV3;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV4;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionInfoV5;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionSendMessageSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalSessionSendMessageSpecV2;
import com.solbevo.vdi.rest.inventory.service.GlobalSessionService;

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
import java.util.Objects;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every mapping in the class sits beneath /inventory. The action mappings have no leading slash,
 * but they still resolve under this prefix because Spring joins the class and method paths with a
 * separator.
 */
@RestController
@RequestMapping(value = "/inventory")
@Tag(name = "Inventory")
public class GlobalSessionController {

	/**
	 * Prefixed to the description of every operation in the class, which matches the documented
	 * 409 response for a pod where CPA is not initialized.
	 */
	private static final String CPA_INITIALIZED_NOTE = "Note: CPA must be initialized for the pod for invoking this API.";
	/**
	 * Documentation text only. validateQueryParams enforces this rule, so the wording and that
	 * method must be changed together.
	 */
	private static final String QUERY_PARAMS_MESSAGE = "Exactly one of user_id, pod_id and brokering_pod_id must be set to non-null value.";

	/**
	 * Each RBAC_NOTE_ constant is one Markdown table row in the form "| privilege | description
	 * |". The leading and trailing pipes are required for the row to render inside the tables
	 * built below.
	 */
	private static final String RBAC_NOTE_MACHINE_VIEW_QUERY = "| MACHINE_VIEW | Returns results only for those sessions, for which the caller has permission to this privilege, on the associated access group of session's pool or farm. |";
	/**
	 * Second row of the query privilege table. It pairs with the MACHINE_VIEW row above.
	 */
	private static final String RBAC_NOTE_FEDERATED_SESSIONS_VIEW_QUERY = "| FEDERATED_SESSIONS_VIEW | Returns results only for those sessions, for which the caller has permission to this privilege, on the associated federated access group of session's global desktop entitlement or global application entitlement. |";
	/**
	 * Used only in the disconnect, logoff and send-message table. Reset and restart use the
	 * MACHINE_REBOOT row instead.
	 */
	private static final String RBAC_NOTE_MACHINE_MANAGE_VDI_SESSION_ACTION = "| MACHINE_MANAGE_VDI_SESSION | Caller should have permission to this privilege, on the associated access group of session's machine, to perform this operation. |";
	private static final String RBAC_NOTE_MACHINE_REBOOT_ACTION = "| MACHINE_REBOOT | Caller should have permission to this privilege, on the associated access group of session's machine, to perform this operation. |";
	/**
	 * Shared by both action tables below, so editing this row changes the documentation of all
	 * five action operations.
	 */
	private static final String RBAC_NOTE_FEDERATED_SESSIONS_MANAGE_ACTION = "| FEDERATED_SESSIONS_MANAGE | Caller should have permission to this privilege, on the associated federated access group of session's global desktop entitlement or global application entitlement, to perform this operation. |";

	/**
	 * Builds a Markdown table: intro sentence, header row, separator row, then the two rows joined
	 * with "\n". Each row must start on its own line to render. The text states privilege rules,
	 * but no privilege check appears in this class.
	 */
	private static final String RBAC_NOTES_QUERY = "At least one of the listed privileges is required - " + " \n"
			+ "| Privileges | Description |\n" + "| ---- | ---- |\n" + RBAC_NOTE_MACHINE_VIEW_QUERY + "\n"
			+ RBAC_NOTE_FEDERATED_SESSIONS_VIEW_QUERY;

	/**
	 * Shared by the v1 and v2 disconnect, logoff and send-message operations.
	 */
	private static final String RBAC_NOTES_DISCONNECT_LOGOFF_SEND_MESSAGE = "At least one of the listed privileges is required - "
			+ " \n" + "| Privileges | Description |\n" + "| ---- | ---- |\n" + RBAC_NOTE_MACHINE_MANAGE_VDI_SESSION_ACTION
			+ "\n" + RBAC_NOTE_FEDERATED_SESSIONS_MANAGE_ACTION;

	/**
	 * Shared by the reset and restart operations. It differs from the table above only in its
	 * first row.
	 */
	private static final String RBAC_NOTES_RESET_RESTART = "At least one of the listed privileges is required - " + " \n"
			+ "| Privileges | Description |\n" + "| ---- | ---- |\n" + RBAC_NOTE_MACHINE_REBOOT_ACTION + "\n"
			+ RBAC_NOTE_FEDERATED_SESSIONS_MANAGE_ACTION;

	/**
	 * The only instance state. It is final and assigned once in the constructor, and no handler
	 * reassigns it, so all concurrent requests use the same service.
	 */
	private final GlobalSessionService globalSessionService;

	/**
	 * Constructor injection, which lets the field be final and lets a test pass in its own
	 * service.
	 */
	@Autowired
	public GlobalSessionController(GlobalSessionService globalSessionService) {
		// Stored as given. No handler checks it for null.
		this.globalSessionService = globalSessionService;
	}

	/**
	 * v1 of the query. The five query handlers share the same parameters, validation and
	 * documentation, and differ only in the element type returned and the service method called.
	 */
	@SuppressWarnings("deprecation")
	@GetMapping("/v1/global-sessions")
	@EnableQueryContext
	@Operation(summary = "Lists global sessions in the environment for the given user, pod or brokering pod.", operationId = "queryGlobalSessions", security = @SecurityRequirement(name = "Bearer"), description = CPA_INITIALIZED_NOTE  + "<br><br>"
			+ QUERY_PARAMS_MESSAGE + "<br><br>" + "This API supports <b>Pagination</b>.<br/><br>" + RBAC_NOTES_QUERY)
	@SwaggerQueryParams
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
					content = @Content(schema = @Schema(hidden = true)))})
	public List<GlobalSessionInfo> queryGlobalSessions(
			@Parameter(name = "user_id", description = "SID of the user.",
					example = "S-1-5-21-1111111111-2222222222-3333333333-500") @RequestParam(value = "user_id",
					required = false) String userId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session.",
					example = "96d708fe-badb-40f8-9b80-9029b0ab2ef2") @RequestParam(value = "pod_id",
					required = false) String podId,
			@Parameter(name = "brokering_pod_id", description = "ID of the pod that brokered the session.",
					example = "806ca35f-bcab-4a42-9006-04ba27cad900") @RequestParam(value = "brokering_pod_id",
					required = false) String brokeringPodId) {

		// Runs before the service call, so a request with zero, two or three ids, or with a blank
		// id, fails without any query being made.
		validateQueryParams(userId, podId, brokeringPodId);

		// The returned list is written as the response body with status 200. No wrapping in
		// ResponseEntity is needed here, unlike the action handlers.
		return this.globalSessionService.queryGlobalSessions(userId, podId, brokeringPodId);
	}


	/**
	 * v2 of the query. The flow is the same as v1, but results are GlobalSessionInfoV2 elements.
	 */
	@SuppressWarnings("deprecation")
	@GetMapping("/v2/global-sessions")
	@EnableQueryContext
	@Operation(summary = "Lists global sessions in the environment for the given user, pod or brokering pod.", operationId = "queryGlobalSessionsV2", security = @SecurityRequirement(name = "Bearer"), description = CPA_INITIALIZED_NOTE + "<br><br>"
			+ QUERY_PARAMS_MESSAGE + "<br><br>" + "This API supports <b>Pagination</b>.<br/><br>" + RBAC_NOTES_QUERY)
	@SwaggerQueryParams
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
					content = @Content(schema = @Schema(hidden = true)))})
	public List<GlobalSessionInfoV2> queryGlobalSessionsV2(
			@Parameter(name = "user_id", description = "SID of the user.",
					example = "S-1-5-21-1111111111-2222222222-3333333333-500") @RequestParam(value = "user_id",
					required = false) String userId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session.",
					example = "96d708fe-badb-40f8-9b80-9029b0ab2ef2") @RequestParam(value = "pod_id",
					required = false) String podId,
			@Parameter(name = "brokering_pod_id", description = "ID of the pod that brokered the session.",
					example = "806ca35f-bcab-4a42-9006-04ba27cad900") @RequestParam(value = "brokering_pod_id",
					required = false) String brokeringPodId) {

		// Same exactly-one, non-blank check as every other query version.
		validateQueryParams(userId, podId, brokeringPodId);

		// Delegates to the V2 service method with the three ids exactly as received. At most one
		// of them is non-null at this point.
		return this.globalSessionService.queryGlobalSessionsV2(userId, podId, brokeringPodId);
	}

	/**
	 * v3 of the query. The flow is unchanged and results are GlobalSessionInfoV3 elements.
	 */
	@SuppressWarnings("deprecation")
	@GetMapping("/v3/global-sessions")
	@EnableQueryContext
	@Operation(summary = "Lists global sessions in the environment for the given user, pod or brokering pod.", operationId = "queryGlobalSessionsV3", security = @SecurityRequirement(name = "Bearer"), description = CPA_INITIALIZED_NOTE + "<br><br>"
			+ QUERY_PARAMS_MESSAGE + "<br><br>" + "This API supports <b>Pagination</b>.<br/><br>" + RBAC_NOTES_QUERY)
	@SwaggerQueryParams
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
					content = @Content(schema = @Schema(hidden = true)))})
	public List<GlobalSessionInfoV3> queryGlobalSessionsV3(
			@Parameter(name = "user_id", description = "SID of the user.",
					example = "S-1-5-21-1111111111-2222222222-3333333333-500") @RequestParam(value = "user_id",
					required = false) String userId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session.",
					example = "96d708fe-badb-40f8-9b80-9029b0ab2ef2") @RequestParam(value = "pod_id",
					required = false) String podId,
			@Parameter(name = "brokering_pod_id", description = "ID of the pod that brokered the session.",
					example = "806ca35f-bcab-4a42-9006-04ba27cad900") @RequestParam(value = "brokering_pod_id",
					required = false) String brokeringPodId) {

		// Same validation, so the rule on the three ids is identical across versions.
		validateQueryParams(userId, podId, brokeringPodId);

		// Only the service method differs from the other versions.
		return this.globalSessionService.queryGlobalSessionsV3(userId, podId, brokeringPodId);
	}

	/**
	 * v4 of the query. The flow is unchanged and results are GlobalSessionInfoV4 elements.
	 */
	@SuppressWarnings("deprecation")
	@GetMapping("/v4/global-sessions")
	@EnableQueryContext
	@Operation(summary = "Lists global sessions in the environment for the given user, pod or brokering pod.", operationId = "queryGlobalSessionsV4", security = @SecurityRequirement(name = "Bearer"), description = CPA_INITIALIZED_NOTE + "<br><br>"
			+ QUERY_PARAMS_MESSAGE + "<br><br>" + "This API supports <b>Pagination</b>.<br/><br>" + RBAC_NOTES_QUERY)
	@SwaggerQueryParams
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
					content = @Content(schema = @Schema(hidden = true)))})
	public List<GlobalSessionInfoV4> queryGlobalSessionsV4(
			@Parameter(name = "user_id", description = "SID of the user.",
					example = "S-1-5-21-1111111111-2222222222-3333333333-500") @RequestParam(value = "user_id",
					required = false) String userId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session.",
					example = "96d708fe-badb-40f8-9b80-9029b0ab2ef2") @RequestParam(value = "pod_id",
					required = false) String podId,
			@Parameter(name = "brokering_pod_id", description = "ID of the pod that brokered the session.",
					example = "806ca35f-bcab-4a42-9006-04ba27cad900") @RequestParam(value = "brokering_pod_id",
					required = false) String brokeringPodId) {

		// Same validation as the other query versions.
		validateQueryParams(userId, podId, brokeringPodId);

		// Passes the single set id and two nulls through to the V4 service method.
		return this.globalSessionService.queryGlobalSessionsV4(userId, podId, brokeringPodId);
	}

	@LatestVersion
	@GetMapping("/v5/global-sessions")
	@EnableQueryContext
	@Operation(summary = "Lists global sessions in the environment for the given user, pod or brokering pod.", operationId = "queryGlobalSessionsV5", security = @SecurityRequirement(name = "Bearer"), description = CPA_INITIALIZED_NOTE + "<br><br>"
			+ QUERY_PARAMS_MESSAGE + "<br><br>" + "This API supports <b>Pagination</b>.<br/><br>" + RBAC_NOTES_QUERY)
	@SwaggerQueryParams
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "404", description = "Not Found",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
					content = @Content(schema = @Schema(hidden = true)))})
	public List<GlobalSessionInfoV5> queryGlobalSessionsV5(
			@Parameter(name = "user_id", description = "SID of the user.",
					example = "S-1-5-21-1111111111-2222222222-3333333333-500") @RequestParam(value = "user_id",
					required = false) String userId,
			@Parameter(name = "pod_id", description = "ID of the pod that hosted the session.",
					example = "96d708fe-badb-40f8-9b80-9029b0ab2ef2") @RequestParam(value = "pod_id",
					required = false) String podId,
			@Parameter(name = "brokering_pod_id", description = "ID of the pod that brokered the session.",
					example = "806ca35f-bcab-4a42-9006-04ba27cad900") @RequestParam(value = "brokering_pod_id",
					required = false) String brokeringPodId) {

		// Same validation as the other query versions.
		validateQueryParams(userId, podId, brokeringPodId);

		// Delegates to the V5 service method. Results are GlobalSessionInfoV5 elements.
		return this.globalSessionService.queryGlobalSessionsV5(userId, podId, brokeringPodId);
	}

	/**
	 * Shared by all five query handlers and by the select_all branches of the v2 actions. It first
	 * checks how many ids are set, then whether the one that is set is blank. Null means the
	 * parameter was absent from the request.
	 */
	private static void validateQueryParams(final String userId, final String podId,
			final String brokeringPodId) {
		// An empty string counts as set here. For example, user_id="S-1-5-21-…" with the other two
		// absent gives a count of 1. user_id="" with the others absent also gives 1, and is caught
		// by the blank check further down.
		long numberOfNonNullParams = Stream.of(userId, podId, brokeringPodId).filter(Objects::nonNull).count();

		// Catches both cases: no id at all (count 0) and more than one id (count 2 or 3). For
		// example, passing user_id and pod_id together gives a count of 2 and throws here. A blank
		// value alongside another id also fails here, not at the blank checks.
		if (numberOfNonNullParams != 1) {
			// The message key is paired with the three parameter names, which serve as arguments
			// for the localized error text.
			throw new BadPayloadException("inventory.global-session.query.params.multiple.or.none.set.error",
					new Object[]{"user_id", "pod_id", "brokering_pod_id"});
		}

		// Reached only when exactly one id is non-null, so at most one of these three checks can
		// throw. Each reports the specific parameter that was blank.
		if (isParameterSetButBlank(userId)) {
			throw new BadPayloadException("inventory.global-session.user_id.blank.error",
					new Object[]{"user_id"});
		}

		// Same blank test for pod_id, with its own message key.
		if (isParameterSetButBlank(podId)) {
			throw new BadPayloadException("inventory.global-session.pod_id.blank.error",
					new Object[]{"pod_id"});
		}

		// Same blank test for brokering_pod_id, with its own message key.
		if (isParameterSetButBlank(brokeringPodId)) {
			throw new BadPayloadException("inventory.global-session.brokering_pod_id.blank.error",
					new Object[]{"brokering_pod_id"});
		}
	}

	/**
	 * Returns true only for a value that is present but blank.
	 */
	private static boolean isParameterSetButBlank(final String parameterValue) {
		// The null test must come first. Without it an absent parameter would be reported as blank
		// instead of being left to the count check above. What counts as blank is defined by
		// RestStringUtils.isBlank.
		return parameterValue != null && RestStringUtils.isBlank(parameterValue);
	}

	@PostMapping("v1/global-sessions/action/disconnect")
	@LocaliseBulkGlobalSessionActionResponseInfo
	@Operation(summary = "Disconnects global sessions in the environment.", operationId = "disconnectGlobalSessions", security = @SecurityRequirement(name = "Bearer"), description = CPA_INITIALIZED_NOTE + "<br><br>"
			+ RBAC_NOTES_DISCONNECT_LOGOFF_SEND_MESSAGE)
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
					content = @Content(schema = @Schema(hidden = true)))})
	public ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> disconnectGlobalSessions(
			@Parameter(name = "global_session_action_specs", description = "Sessions which are to be disconnected.",
					required = true) @Valid @RequestBody final List<GlobalSessionActionSpec> globalSessionActionSpecs) {
		// Adds list-level checks that bean validation does not cover: the list must not be null or
		// empty, and it must not contain null entries.
		validateGlobalSessionActionSpecs(globalSessionActionSpecs);

		// The per-session result list from the service is returned with status 200, even if
		// individual sessions failed. Any per-session outcome is carried inside each
		// BulkGlobalSessionActionResponseInfo.
		return ResponseEntity.ok(this.globalSessionService.disconnectGlobalSessions(globalSessionActionSpecs));
	}

	/**
	 * v1 logoff. Same body handling as disconnect, plus the forced flag.
	 */
	@PostMapping("v1/global-sessions/action/logoff")
	@LocaliseBulkGlobalSessionActionResponseInfo
	@Operation(summary = "Logs off global sessions in the environment.", operationId = "logOffGlobalSessions", security = @SecurityRequirement(name = "Bearer"), description = CPA_INITIALIZED_NOTE + "<br><br>"
			+ RBAC_NOTES_DISCONNECT_LOGOFF_SEND_MESSAGE)
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
					content = @Content(schema = @Schema(hidden = true)))})
	public ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> logOffGlobalSessions(
			@Parameter(name = "global_session_action_specs", description = "Sessions which are to be logged off.",
					required = true) @Valid @RequestBody final List<GlobalSessionActionSpec> globalSessionActionSpecs,
			@Parameter(name = "forced",
					description = "Indicates whether sessions should be logged off forcibly. \n"
							+ "If set to true, sessions would be logged off forcibly even if they are locked. \n"
							+ "If set to false, sessions would be logged off if they are not locked. \n",
					example = "true") @RequestParam(name = "forced",
					defaultValue = "false") final boolean forced) {
		// Same list-level checks as every v1 action.
		validateGlobalSessionActionSpecs(globalSessionActionSpecs);

		// forced is false when the parameter is omitted, and it is passed to the service
		// unchanged.
		return ResponseEntity.ok(this.globalSessionService.logOffGlobalSessions(globalSessionActionSpecs, forced));
	}

	@LatestVersion
	@PostMapping("v1/global-sessions/action/reset")
	@LocaliseBulkGlobalSessionActionResponseInfo
	@Operation(summary = "Resets machines of global sessions in the environment.", operationId = "resetGlobalSessions", security = @SecurityRequirement(name = "Bearer"), description = CPA_INITIALIZED_NOTE + "<br><br>"
			+ RBAC_NOTES_RESET_RESTART)
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
					content = @Content(schema = @Schema(hidden = true)))})
	public ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> resetGlobalSessions(
			@Parameter(name = "global_session_action_specs", description = "Sessions which are to be reset.",
					required = true) @Valid @RequestBody final List<GlobalSessionActionSpec> globalSessionActionSpecs) {
		// Same list-level checks as the other actions.
		validateGlobalSessionActionSpecs(globalSessionActionSpecs);
		// Resets the machines behind the listed sessions. This is documented under the
		// MACHINE_REBOOT privilege table.
		return ResponseEntity.ok(this.globalSessionService.resetGlobalSessions(globalSessionActionSpecs));
	}

	@LatestVersion
	@PostMapping("v1/global-sessions/action/restart")
	@LocaliseBulkGlobalSessionActionResponseInfo
	@Operation(summary = "Restarts machines of global sessions in the environment.", operationId = "restartGlobalSessions", security = @SecurityRequirement(name = "Bearer"), description = CPA_INITIALIZED_NOTE + "<br><br>"
			+ RBAC_NOTES_RESET_RESTART)
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
					content = @Content(schema = @Schema(hidden = true)))})
	public ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> restartGlobalSessions(
			@Parameter(name = "global_session_action_specs", description = "Sessions which are to be restarted.",
					required = true) @Valid @RequestBody final List<GlobalSessionActionSpec> globalSessionActionSpecs) {
		// Same list-level checks as the other actions.
		validateGlobalSessionActionSpecs(globalSessionActionSpecs);

		// Delegates the validated list to the restart service method and returns its result with
		// status 200.
		return ResponseEntity.ok(this.globalSessionService.restartGlobalSessions(globalSessionActionSpecs));
	}

	/**
	 * v1 send-message. Unlike the other v1 actions, its body is an object that wraps the session
	 * list.
	 */
	@PostMapping("v1/global-sessions/action/send-message")
	@LocaliseBulkGlobalSessionActionResponseInfo
	@Operation(summary = "Sends message to global sessions in the environment.", operationId = "sendMessageToGlobalSessions", security = @SecurityRequirement(name = "Bearer"), description = CPA_INITIALIZED_NOTE + "<br><br>"
			+ RBAC_NOTES_DISCONNECT_LOGOFF_SEND_MESSAGE)
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
					content = @Content(schema = @Schema(hidden = true)))})
	public ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> sendMessageToGlobalSessions(
			@Parameter(name = "body", description = "Global sessions to which message is to be sent.",
					required = true) @Valid @RequestBody final GlobalSessionSendMessageSpec globalSessionSendMessageSpec) {
		// Only the nested session list is checked here. If getGlobalSessionActionSpecs returns
		// null, the empty-list error is thrown. Checks on the message fields depend on whatever
		// bean validation @Valid applies to GlobalSessionSendMessageSpec.
		validateGlobalSessionActionSpecs(globalSessionSendMessageSpec.getGlobalSessionActionSpecs());

		// The whole spec is passed on, not just its list, so the service receives the message
		// together with the targets.
		return ResponseEntity.ok(this.globalSessionService.sendMessageToGlobalSessions(globalSessionSendMessageSpec));
	}

	/**
	 * v2 disconnect, which has two modes. With select_all=true it targets every session matching
	 * exactly one id parameter. Otherwise it targets the sessions listed in an optional body. The
	 * body is optional at the framework level, so a missing body arrives as null instead of being
	 * rejected before this method runs.
	 */
	@LatestVersion
	@PostMapping("v2/global-sessions/action/disconnect")
	@LocaliseBulkGlobalSessionActionResponseInfo
	@EnableQueryContext(model = GlobalSessionInfoV5.class)
	@Operation(summary = "Disconnects global sessions in the environment.", operationId = "disconnectGlobalSessionsV2", security = @SecurityRequirement(name = "Bearer"), description = "Accepts session action specs directly, "
			+ "or set select_all to true with exactly one of user_id, pod_id, or brokering_pod_id "
			+ "to operate on all matching sessions. An optional filter may be provided in the request body "
			+ "to further narrow the selection. " + CPA_INITIALIZED_NOTE + "<br><br>"
			+ RBAC_NOTES_DISCONNECT_LOGOFF_SEND_MESSAGE)
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
					content = @Content(schema = @Schema(hidden = true)))})
	public ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> disconnectGlobalSessionsV2(
		@Parameter(name = "select_all", description = "If set to true, all sessions for the specified user, "
				+ "pod or brokering pod are selected for the operation. "
				+ "Exactly one of user_id, pod_id or brokering_pod_id must be provided. "
				+ "When this is set to true, request body is not required. "
				+ "When this is set to false or not passed, the request body is required.")
		@RequestParam(name = "select_all", required = false,
				defaultValue = "false") final boolean selectAll,
		@Parameter(name = "user_id", description = "Required when select_all is true and filtering by user.")
		@RequestParam(value = "user_id", required = false) final String userId,
		@Parameter(name = "pod_id", description = "Required when select_all is true and filtering by pod.")
		@RequestParam(value = "pod_id", required = false) final String podId,
		@Parameter(name = "brokering_pod_id", description = "Required when select_all is true and filtering by brokering pod.")
		@RequestParam(value = "brokering_pod_id", required = false) final String brokeringPodId,
		@RequestBody(required = false) final GlobalSessionBulkActionSpec spec) {

		// In select_all mode, the id parameters get the same exactly-one, non-blank check as the
		// query endpoints.
		if (selectAll) {
			validateQueryParams(userId, podId, brokeringPodId);
			// Calls the service overload that takes the three ids, not the list overload.
			return ResponseEntity.ok(this.globalSessionService.disconnectGlobalSessions(userId, podId, brokeringPodId));
		}

		// The ternary keeps a missing body from causing a NullPointerException. For example, with
		// select_all false and no body, spec is null, null is validated,
		// CollectionUtils.isEmpty(null) is true, and the empty-list error is thrown. Any id
		// parameters sent in this mode are ignored.
		validateGlobalSessionActionSpecs(spec != null ? spec.getGlobalSessionActionSpecs() : null);
		// The spec dereference here is reached only after the validation above has proved that
		// spec and its list are non-null and non-empty.
		return ResponseEntity.ok(
			this.globalSessionService.disconnectGlobalSessions(spec.getGlobalSessionActionSpecs()));
	}

	/**
	 * v2 logoff. It uses the same two modes as v2 disconnect, and forced applies in both.
	 */
	@LatestVersion
	@PostMapping("v2/global-sessions/action/logoff")
	@LocaliseBulkGlobalSessionActionResponseInfo
	@EnableQueryContext(model = GlobalSessionInfoV5.class)
	@Operation(summary = "Logs off global sessions in the environment.", operationId = "logOffGlobalSessionsV2", security = @SecurityRequirement(name = "Bearer"), description = "Accepts session action specs directly, "
			+ "or set select_all to true with exactly one of user_id, pod_id, or brokering_pod_id "
			+ "to operate on all matching sessions. An optional filter may be provided in the request body "
			+ "to further narrow the selection. " + CPA_INITIALIZED_NOTE + "<br><br>"
			+ RBAC_NOTES_DISCONNECT_LOGOFF_SEND_MESSAGE)
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
					content = @Content(schema = @Schema(hidden = true)))})
	public ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> logOffGlobalSessionsV2(
		@Parameter(name = "select_all", description = "If set to true, all sessions for the specified user, "
				+ "pod or brokering pod are selected for the operation. "
				+ "Exactly one of user_id, pod_id or brokering_pod_id must be provided. "
				+ "When this is set to true, request body is not required. "
				+ "When this is set to false or not passed, the request body is required.")
		@RequestParam(name = "select_all", required = false,
				defaultValue = "false") final boolean selectAll,
		@Parameter(name = "user_id", description = "Required when select_all is true and filtering by user.")
		@RequestParam(value = "user_id", required = false) final String userId,
		@Parameter(name = "pod_id", description = "Required when select_all is true and filtering by pod.")
		@RequestParam(value = "pod_id", required = false) final String podId,
		@Parameter(name = "brokering_pod_id", description = "Required when select_all is true and filtering by brokering pod.")
		@RequestParam(value = "brokering_pod_id", required = false) final String brokeringPodId,
		@Parameter(name = "forced", description = "Indicates whether sessions should be logged off forcibly.\n"
				+ "If set to true, sessions would be logged off forcibly even if they are locked.\n"
				+ "If set to false, sessions would be logged off if they are not locked.\n",
				example = "true")
		@RequestParam(name = "forced",
				defaultValue = "false") final boolean forced,
		@RequestBody(required = false) final GlobalSessionBulkActionSpec spec) {

		// In select_all mode the body is not needed. Only the id parameters are validated.
		if (selectAll) {
			validateQueryParams(userId, podId, brokeringPodId);
			// forced defaults to false and is passed to the id-based service overload.
			return ResponseEntity.ok(
				this.globalSessionService.logOffGlobalSessions(userId, podId, brokeringPodId, forced));
		}

		// With no body, null reaches validation and the empty-list error is thrown before the
		// dereference on the return line.
		validateGlobalSessionActionSpecs(spec != null ? spec.getGlobalSessionActionSpecs() : null);

		// Reached only with a non-null spec holding a non-empty list that has no null entries.
		return ResponseEntity.ok(this.globalSessionService.logOffGlobalSessions(spec.getGlobalSessionActionSpecs(), forced));
	}

	/**
	 * v2 send-message. Unlike the other v2 actions, the body is required in both modes, because it
	 * carries the message even when select_all picks the sessions.
	 */
	@LatestVersion
	@PostMapping("v2/global-sessions/action/send-message")
	@LocaliseBulkGlobalSessionActionResponseInfo
	@EnableQueryContext(model = GlobalSessionInfoV5.class)
	@Operation(summary = "Sends message to global sessions in the environment.", operationId = "sendMessageToGlobalSessionsV2", security = @SecurityRequirement(name = "Bearer"), description = "Accepts session action specs directly, "
			+ "or set select_all to true with exactly one of user_id, pod_id, or brokering_pod_id "
			+ "to operate on all matching sessions. An optional filter may be provided in the request body "
			+ "to further narrow the selection. " + CPA_INITIALIZED_NOTE + "<br><br>"
			+ RBAC_NOTES_DISCONNECT_LOGOFF_SEND_MESSAGE)
	@ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
			@ApiResponse(responseCode = "400", description = "Bad Request",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "401", description = "User is not authenticated",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
					content = @Content(schema = @Schema(hidden = true))),
			@ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
					content = @Content(schema = @Schema(hidden = true)))})
	public ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> sendMessageToGlobalSessionsV2(
		@Parameter(name = "select_all", description = "If set to true, all sessions for the specified user, "
				+ "pod or brokering pod are selected for the operation. "
				+ "Exactly one of user_id, pod_id or brokering_pod_id must be provided. "
				+ "When this is set to true, global_session_action_specs in the request body are not required. "
				+ "When this is set to false or not passed, the global_session_action_specs in the request body "
				+ "are required.")
		@RequestParam(name = "select_all", required = false,
				defaultValue = "false") final boolean selectAll,
		@Parameter(name = "user_id", description = "Required when select_all is true and filtering by user.")
		@RequestParam(value = "user_id", required = false) final String userId,
		@Parameter(name = "pod_id", description = "Required when select_all is true and filtering by pod.")
		@RequestParam(value = "pod_id", required = false) final String podId,
		@Parameter(name = "brokering_pod_id", description = "Required when select_all is true and filtering by brokering pod.")
		@RequestParam(value = "brokering_pod_id", required = false) final String brokeringPodId,
		@RequestBody final GlobalSessionSendMessageSpecV2 spec) {

		// Runs before the mode is chosen, so a missing or blank message, or a null message type,
		// fails in both modes. The body has no @Valid, so these two checks are the only field
		// checks made here.
		validateSendMessageSpec(spec);

		// With select_all true, the action spec list in the body is not validated and may be
		// absent.
		if (selectAll) {
			// Same exactly-one, non-blank check on the ids as the query endpoints.
			validateQueryParams(userId, podId, brokeringPodId);
			// Passes the ids together with the spec, so the service gets both the target selector
			// and the message.
			return ResponseEntity.ok(
				this.globalSessionService.sendMessageToGlobalSessions(userId, podId, brokeringPodId, spec));
		}

		// In list mode the body's session list must be non-null, non-empty and free of null
		// entries.
		validateGlobalSessionActionSpecs(spec.getGlobalSessionActionSpecs());
		// Uses the same service overload as v1 send-message, here called with the V2 spec.
		return ResponseEntity.ok(this.globalSessionService.sendMessageToGlobalSessions(spec));
	}

	/**
	 * Checks the message and its type, in that order. The first failure throws, so a request
	 * missing both reports only the message error.
	 */
	private static void validateSendMessageSpec(final GlobalSessionSendMessageSpecV2 spec) {
		// The null test short-circuits before isBlank, which prevents a NullPointerException.
		// String.isBlank also treats whitespace-only text such as "   " as blank.
		if (spec.getMessage() == null || spec.getMessage().isBlank()) {
			// The message key is paired with the JSON field name so the error can name the field.
			throw new BadPayloadException("attr.inventory.message.blank",
					new Object[]{"message"});
		}
		// Only null is rejected. Any non-null message type is accepted here.
		if (spec.getMessageType() == null) {
			throw new BadPayloadException("attr.inventory.message_type.null",
					new Object[]{"message_type"});
		}
	}

	/**
	 * Shared by every explicit-list action path, both v1 and v2. Cheap structural checks on the
	 * list run before per-element validation.
	 */
	private static void validateGlobalSessionActionSpecs(
			final List<GlobalSessionActionSpec> globalSessionActionSpecs) {

		// Spring's CollectionUtils.isEmpty is true for both null and an empty list. This one check
		// therefore covers a missing list in v2 bodies and "[]" in v1 bodies.
		if (CollectionUtils.isEmpty(globalSessionActionSpecs)) {
			throw new BadPayloadException(
					"inventory.global-session.global_session_action_specs.empty.error",
					new Object[]{"global_session_action_specs"});
		}
		// Catches JSON such as [{…}, null]. Null entries are rejected here, before per-element
		// validation runs on the list.
		if (globalSessionActionSpecs.contains(null)) {
			throw new BadPayloadException(
					"inventory.global-session.global_session_action_specs.blank.error",
					new Object[]{"global_session_action_specs"});
		}
		// Reached only with a non-empty list that has no null entries. Per-element rules are
		// applied by ValidationUtils.validateSpecList.
		ValidationUtils.validateSpecList(globalSessionActionSpecs);
	}
}
