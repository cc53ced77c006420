/*
 * Exposes REST endpoints under /inventory that list global sessions and apply bulk actions to
 * them: disconnect, log off, reset, restart and send message. Each handler first runs a private
 * static validator on its input, which throws BadPayloadException with a message key and the names
 * of the offending parameters. Only after validation passes does the handler delegate to the
 * injected GlobalSessionService, returning the result as is or wrapped in a 200 ResponseEntity.
 * The two query endpoints share validateQueryParams, and all five action endpoints share
 * validateGlobalSessionActionSpecs. The string constants hold no runtime state and are only
 * composed into OpenAPI operation descriptions.
 */
package com.vmware.vdi.rest.inventory.controller;

import com.vmware.vdi.rest.common.annotation.EnableQueryContext;
import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.common.annotation.SwaggerQueryParams;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.common.utils.ValidationUtils;
import com.vmware.vdi.rest.inventory.annotation.LocaliseBulkGlobalSessionActionResponseInfo;
import com.vmware.vdi.rest.inventory.model.BulkGlobalSessionActionResponseInfo;
import com.vmware.vdi.rest.inventory.model.GlobalSessionActionSpec;
import com.vmware.vdi.rest.inventory.model.GlobalSessionInfo;
import com.vmware.vdi.rest.inventory.model.GlobalSessionInfoV2;
import com.vmware.vdi.rest.inventory.model.GlobalSessionSendMessageSpec;
import com.vmware.vdi.rest.inventory.service.GlobalSessionService;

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
 * Controller for global session resources.
 */
@RestController
@RequestMapping("/inventory")
@Tag(name = "Inventory")
public class GlobalSessionController {

    /**
     * Prefixed to every operation description in this controller. It documents a precondition that
     * nothing in this class checks, and the matching 409 response is only declared in the
     * documentation.
     */
    private static final String CPA_INITIALIZED_NOTE = "Note: CPA must be initialized for the pod for invoking this API.";

    /**
     * Describes in prose the rule that validateQueryParams enforces, so this text and the message
     * key thrown there describe the same condition and need to change together.
     */
    private static final String QUERY_PARAMS_MESSAGE = "Exactly one of user_id, pod_id and brokering_pod_id must be set to non-null value.";

    /**
     * A Markdown table row whose leading and trailing pipes let it sit directly under the header
     * built in RBAC_NOTES_QUERY. Rows are joined there with a single newline, so a row must not
     * contain a line break of its own or the table splits.
     */
    private static final String RBAC_NOTE_MACHINE_VIEW_QUERY =
            "| MACHINE_VIEW | Returns results only for those sessions, for which the caller has " +
            "permission to this privilege, on the associated access group of session's pool or farm. |";

    /**
     * Second row of the query table. Together with the MACHINE_VIEW row, it documents that either
     * privilege narrows the results rather than rejecting the call.
     */
    private static final String RBAC_NOTE_FEDERATED_SESSIONS_VIEW_QUERY =
            "| FEDERATED_SESSIONS_VIEW | Returns results only for those sessions, for which the caller has " +
            "permission to this privilege, on the associated federated access group of session's global desktop entitlement " +
            "or global application entitlement. |";

    /**
     * Session-management row, shared by disconnect, log off and send message through
     * RBAC_NOTES_DISCONNECT_LOGOFF_SEND_MESSAGE.
     */
    private static final String RBAC_NOTE_MACHINE_MANAGE_VDI_SESSION_ACTION =
            "| MACHINE_MANAGE_VDI_SESSION | Caller should have permission to this privilege, on the associated access group " +
            "of session's machine, to perform this operation. |";

    /**
     * Used only in the reset and restart table, for the operations whose summaries describe acting
     * on the session's machine.
     */
    private static final String RBAC_NOTE_MACHINE_REBOOT_ACTION =
            "| MACHINE_REBOOT | Caller should have permission to this privilege, on the associated access group of session's " +
            "machine, to perform this operation. |";

    /**
     * Federated row appended to both action tables, so each action group documents this privilege
     * as an alternative to its machine privilege.
     */
    private static final String RBAC_NOTE_FEDERATED_SESSIONS_MANAGE_ACTION =
            "| FEDERATED_SESSIONS_MANAGE | Caller should have permission to this privilege, on the associated federated access group of session's " +
            "global desktop entitlement or global application entitlement, to perform this operation. |";

    private static final String RBAC_NOTES_QUERY =
            "At least one of the listed privileges is required -  \n" +
            "| Privileges | Description |\n" +
            "| ---- | ---- |\n" +
            RBAC_NOTE_MACHINE_VIEW_QUERY + "\n" +
            RBAC_NOTE_FEDERATED_SESSIONS_VIEW_QUERY;

    /**
     * Same table layout as RBAC_NOTES_QUERY, with the session-management row in place of the view
     * row.
     */
    private static final String RBAC_NOTES_DISCONNECT_LOGOFF_SEND_MESSAGE =
            "At least one of the listed privileges is required -  \n" +
            "| Privileges | Description |\n" +
            "| ---- | ---- |\n" +
            RBAC_NOTE_MACHINE_MANAGE_VDI_SESSION_ACTION + "\n" +
            RBAC_NOTE_FEDERATED_SESSIONS_MANAGE_ACTION;

    /**
     * Same layout for the reset and restart operations, reusing the federated row unchanged.
     */
    private static final String RBAC_NOTES_RESET_RESTART =
            "At least one of the listed privileges is required -  \n" +
            "| Privileges | Description |\n" +
            "| ---- | ---- |\n" +
            RBAC_NOTE_MACHINE_REBOOT_ACTION + "\n" +
            RBAC_NOTE_FEDERATED_SESSIONS_MANAGE_ACTION;

    /**
     * The only collaborator. It is set once in the constructor and never reassigned, so the
     * controller keeps no per-request state.
     */
    private final GlobalSessionService globalSessionService;

    /**
     * Spring constructor injection; because the field is final, the service is assigned before any
     * handler can run.
     */
    @Autowired
    public GlobalSessionController(GlobalSessionService globalSessionService) {
        this.globalSessionService = globalSessionService;
    }

    /**
     * GET /global-sessions?user_id={user_id}
     *                     &amp;pod_id={pod_id}
     *                     &amp;brokering_pod_id={brokering_pod_id}
     * <p>
     *
     * List global sessions in the environment for given user, pod or brokering pod.
     *
     * @param userId the user id
     * @param podId the pod id
     * @param brokeringPodId the brokering pod id
     * @return list of global session info objects
     */
    @GetMapping(value = "/v1/global-sessions")
    @EnableQueryContext
    @Operation(
        summary = "Lists global sessions in the environment for the given user, pod or brokering pod.",
        operationId = "queryGlobalSessions",
        security = @SecurityRequirement(name = "Bearer"),
        description =
            CPA_INITIALIZED_NOTE + "<br><br>" +
            QUERY_PARAMS_MESSAGE + "<br><br>" +
            "This API supports <b>Pagination</b>.<br/><br>" +
            RBAC_NOTES_QUERY
    )
    @SwaggerQueryParams
    @ApiResponses({
        // These entries only feed the generated API documentation and produce no status
        // themselves. The hidden schemas keep error bodies out of the generated document.
        @ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
    })
    public List<GlobalSessionInfo> queryGlobalSessions(
        @Parameter(
            name = "user_id",
            description = "SID of the user.",
            example = "S-1-5-21-1111111111-2222222222-3333333333-500"
        )
        @RequestParam(value = "user_id", required = false) String userId,
        @Parameter(
            name = "pod_id",
            description = "ID of the pod that hosted the session.",
            example = "96d708fe-badb-40f8-9b80-9029b0ab2ef2"
        )
        @RequestParam(value = "pod_id", required = false) String podId,
        @Parameter(
            name = "brokering_pod_id",
            description = "ID of the pod that brokered the session.",
            example = "806ca35f-bcab-4a42-9006-04ba27cad900"
        )
        @RequestParam(value = "brokering_pod_id", required = false) String brokeringPodId
    ) {
        // Validation runs before the service call, so the service only sees exactly one non-blank
        // filter and the other two arguments are null. For example, ?pod_id=abc reaches the
        // service as (null, "abc", null).
        validateQueryParams(userId, podId, brokeringPodId);
        // The service's list is returned directly, and Spring serialises it with status 200
        // without needing a ResponseEntity.
        return globalSessionService.queryGlobalSessions(userId, podId, brokeringPodId);
    }

    /**
     * GET /global-sessions?user_id={user_id}
     *                     &amp;pod_id={pod_id}
     *                     &amp;brokering_pod_id={brokering_pod_id}
     * <p>
     * List global sessions in the environment for given user, pod or brokering pod.
     *
     * @param userId the user id
     * @param podId the pod id
     * @param brokeringPodId the brokering pod id
     * @return list of global session info objects
     */
    @LatestVersion
    @GetMapping(value = "/v2/global-sessions")
    @EnableQueryContext
    @Operation(
        summary = "Lists global sessions in the environment for the given user, pod or brokering pod.",
        operationId = "queryGlobalSessionsV2",
        security = @SecurityRequirement(name = "Bearer"),
        description =
            CPA_INITIALIZED_NOTE + "<br><br>" +
            QUERY_PARAMS_MESSAGE + "<br><br>" +
            "This API supports <b>Pagination</b>.<br/><br>" +
            RBAC_NOTES_QUERY
    )
    @SwaggerQueryParams
    @ApiResponses({
        // Same documented responses as the v1 query; only the element type of the returned list
        // differs.
        @ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
    })
    public List<GlobalSessionInfoV2> queryGlobalSessionsV2(
        @Parameter(
            name = "user_id",
            description = "SID of the user.",
            example = "S-1-5-21-1111111111-2222222222-3333333333-500"
        )
        @RequestParam(value = "user_id", required = false) String userId,
        @Parameter(
            name = "pod_id",
            description = "ID of the pod that hosted the session.",
            example = "96d708fe-badb-40f8-9b80-9029b0ab2ef2"
        )
        @RequestParam(value = "pod_id", required = false) String podId,
        @Parameter(
            name = "brokering_pod_id",
            description = "ID of the pod that brokered the session.",
            example = "806ca35f-bcab-4a42-9006-04ba27cad900"
        )
        @RequestParam(value = "brokering_pod_id", required = false) String brokeringPodId
    ) {
        // Uses the same rule as v1, so a parameter combination accepted by one version is accepted
        // by the other.
        validateQueryParams(userId, podId, brokeringPodId);
        // Differs from v1 only in calling queryGlobalSessionsV2 and returning GlobalSessionInfoV2
        // elements.
        return globalSessionService.queryGlobalSessionsV2(userId, podId, brokeringPodId);
    }

    /**
     * Checks in two stages: presence is counted first, then blankness. A request therefore never
     * gets both errors at once. Once the count check passes, exactly one parameter is non-null, so
     * at most one of the three blank checks can fire.
     */
    private static void validateQueryParams(
            String userId,
            String podId,
            String brokeringPodId
    ) {
        // Counts presence, not content, so an empty string still counts as set. For example,
        // ?user_id=&pod_id=x gives a count of 2 and fails here rather than at the blank check.
        long numberOfNonNullParams = Stream.of(userId, podId, brokeringPodId).filter(Objects::nonNull).count();
        // One message key covers both no filter (count 0) and several filters (count 2 or 3). All
        // three parameter names are passed so the message can list the choices.
        if (numberOfNonNullParams != 1) {
            throw new BadPayloadException("inventory.global-session.query.params.multiple.or.none.set.error", "user_id", "pod_id", "brokering_pod_id");
        }

        // Reached only when user_id is the single supplied filter, so this fires for a request
        // such as ?user_id= whose one value is blank.
        if (isParameterSetButBlank(userId)) {
            throw new BadPayloadException("inventory.global-session.user_id.blank.error", "user_id");
        }

        // Same check for pod_id. It can only fire when pod_id is the single supplied filter.
        if (isParameterSetButBlank(podId)) {
            throw new BadPayloadException("inventory.global-session.pod_id.blank.error", "pod_id");
        }

        // Same check for brokering_pod_id, the last of the three possible single filters.
        if (isParameterSetButBlank(brokeringPodId)) {
            throw new BadPayloadException("inventory.global-session.brokering_pod_id.blank.error", "brokering_pod_id");
        }
    }

    /**
     * Separates "absent" from "present but blank". Null returns false because absence was already
     * judged by the count check, and only a non-null blank value returns true.
     */
    private static boolean isParameterSetButBlank(String value) {
        // The null test comes first, so RestStringUtils.isBlank is never called with null.
        return value != null && RestStringUtils.isBlank(value);
    }

    /**
     * POST /global-sessions<b>/action</b>/disconnect
     * <p>
     *
     * Disconnects the specified global sessions in the environment.
     *
     * @param globalSessionActionSpecs the global session action specs
     * @return the response entity with list of bulk global session action response info objects
     */
    @LatestVersion
    @PostMapping(value = "v1/global-sessions/action/disconnect")
    @LocaliseBulkGlobalSessionActionResponseInfo
    @Operation(
        summary = "Disconnects global sessions in the environment.",
        operationId = "disconnectGlobalSessions",
        security = @SecurityRequirement(name = "Bearer"),
        description =
            CPA_INITIALIZED_NOTE + "<br><br>" +
            RBAC_NOTES_DISCONNECT_LOGOFF_SEND_MESSAGE
    )
    @ApiResponses({
        // Unlike the query endpoints, the action endpoints document no 404 response.
        @ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
    })
    public ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> disconnectGlobalSessions(
        @Parameter(
            name = "global_session_action_specs",
            description = "Sessions which are to be disconnected.",
            required = true
        )
        @Valid @RequestBody List<GlobalSessionActionSpec> globalSessionActionSpecs
    ) {
        // Runs after Spring's @Valid bean validation of the body. It rejects a null or empty list,
        // or one holding a null entry, before the service is called.
        validateGlobalSessionActionSpecs(globalSessionActionSpecs);
        // ResponseEntity.ok sets status 200 for the whole batch. Any result for an individual
        // session travels inside the returned list, not in the HTTP status.
        return ResponseEntity.ok(globalSessionService.disconnectGlobalSessions(globalSessionActionSpecs));
    }

    /**
     * POST /global-sessions<b>/action</b>/logoff?forced={forced}
     * <p>
     *
     * Logs off the specified global sessions in the environment.
     *
     * @param globalSessionActionSpecs the global session action specs
     * @param forced indicates whether sessions should be logged off forcibly
     * @return the response entity with list of bulk global session action response info objects
     */
    @LatestVersion
    @PostMapping(value = "v1/global-sessions/action/logoff")
    @LocaliseBulkGlobalSessionActionResponseInfo
    @Operation(
        summary = "Logs off global sessions in the environment.",
        operationId = "logOffGlobalSessions",
        security = @SecurityRequirement(name = "Bearer"),
        description =
            CPA_INITIALIZED_NOTE + "<br><br>" +
            RBAC_NOTES_DISCONNECT_LOGOFF_SEND_MESSAGE
    )
    @ApiResponses({
        // Same documented responses as disconnect, since log off shares its privilege table.
        @ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
    })
    public ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> logOffGlobalSessions(
        @Parameter(
            name = "global_session_action_specs",
            description = "Sessions which are to be logged off.",
            required = true
        )
        @Valid @RequestBody List<GlobalSessionActionSpec> globalSessionActionSpecs,
        @Parameter(
            name = "forced",
            description =
                "Indicates whether sessions should be logged off forcibly. \n" +
                "If set to true, sessions would be logged off forcibly even if they are locked. \n" +
                "If set to false, sessions would be logged off if they are not locked. \n",
            example = "true"
        )
        @RequestParam(name = "forced", defaultValue = "false") boolean forced
    ) {
        // Only the spec list needs checking. forced is a primitive boolean with a default of
        // "false", so omitting it yields false.
        validateGlobalSessionActionSpecs(globalSessionActionSpecs);
        // forced is passed through unchanged. Its effect on locked sessions is described in the
        // parameter documentation and carried out by the service.
        return ResponseEntity.ok(globalSessionService.logOffGlobalSessions(globalSessionActionSpecs, forced));
    }

    /**
     * POST /global-sessions<b>/action</b>/reset
     * <p>
     *
     * Resets the machines of specified global sessions in the environment.
     *
     * @param globalSessionActionSpecs the global session action specs
     * @return the response entity with list of bulk global session action response info objects
     */
    @LatestVersion
    @PostMapping(value = "v1/global-sessions/action/reset")
    @LocaliseBulkGlobalSessionActionResponseInfo
    @Operation(
        summary = "Resets machines of global sessions in the environment.",
        operationId = "resetGlobalSessions",
        security = @SecurityRequirement(name = "Bearer"),
        description =
            CPA_INITIALIZED_NOTE + "<br><br>" +
            RBAC_NOTES_RESET_RESTART
    )
    @ApiResponses({
        // Reset declares the same response codes as the other actions, including 409 for the CPA
        // precondition.
        @ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
    })
    public ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> resetGlobalSessions(
        @Parameter(
            name = "global_session_action_specs",
            description = "Sessions which are to be reset.",
            required = true
        )
        @Valid @RequestBody List<GlobalSessionActionSpec> globalSessionActionSpecs
    ) {
        // Same list check as disconnect; reset takes no further input to validate.
        validateGlobalSessionActionSpecs(globalSessionActionSpecs);
        // Delegates to resetGlobalSessions. As with every action, the status is 200 whenever the
        // service returns without throwing.
        return ResponseEntity.ok(globalSessionService.resetGlobalSessions(globalSessionActionSpecs));
    }

    /**
     * POST /global-sessions<b>/action</b>/restart
     * <p>
     *
     * Restarts the machines of specified global sessions in the environment.
     *
     * @param globalSessionActionSpecs the global session action specs
     * @return the response entity with list of bulk global session action response info objects
     */
    @LatestVersion
    @PostMapping(value = "v1/global-sessions/action/restart")
    @LocaliseBulkGlobalSessionActionResponseInfo
    @Operation(
        summary = "Restarts machines of global sessions in the environment.",
        operationId = "restartGlobalSessions",
        security = @SecurityRequirement(name = "Bearer"),
        description =
            CPA_INITIALIZED_NOTE + "<br><br>" +
            RBAC_NOTES_RESET_RESTART
    )
    @ApiResponses({
        // Restart shares reset's privilege table and response codes but has its own service
        // method.
        @ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
    })
    public ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> restartGlobalSessions(
        @Parameter(
            name = "global_session_action_specs",
            description = "Sessions which are to be restarted.",
            required = true
        )
        @Valid @RequestBody List<GlobalSessionActionSpec> globalSessionActionSpecs
    ) {
        // The spec list is validated before restartGlobalSessions sees it, exactly as for reset.
        validateGlobalSessionActionSpecs(globalSessionActionSpecs);
        // Delegates to restartGlobalSessions and wraps the result in a 200 ResponseEntity, like
        // the other actions.
        return ResponseEntity.ok(globalSessionService.restartGlobalSessions(globalSessionActionSpecs));
    }

    /**
     * POST /global-sessions<b>/action</b>/send-message
     * <p>
     *
     * Sends message to global sessions in the environment.
     *
     * @param globalSessionSendMessageSpec the global session send message parameters
     * @return the response entity with list of bulk global session action response info objects
     */
    @LatestVersion
    @PostMapping(value = "v1/global-sessions/action/send-message")
    @LocaliseBulkGlobalSessionActionResponseInfo
    @Operation(
        summary = "Sends message to global sessions in the environment.",
        operationId = "sendMessageToGlobalSessions",
        security = @SecurityRequirement(name = "Bearer"),
        description =
            CPA_INITIALIZED_NOTE + "<br><br>" +
            RBAC_NOTES_DISCONNECT_LOGOFF_SEND_MESSAGE
    )
    @ApiResponses({
        // Send message uses the same privilege table as disconnect and log off, not the reset and
        // restart table.
        @ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
    })
    public ResponseEntity<List<BulkGlobalSessionActionResponseInfo>> sendMessageToGlobalSessions(
        @Parameter(
            name = "body",
            description = "Global sessions to which message is to be sent.",
            required = true
        )
        @Valid @RequestBody GlobalSessionSendMessageSpec globalSessionSendMessageSpec
    ) {
        // The message spec wraps the session list, so the shared validator is applied to the list
        // taken from it. A null list returned by the getter is caught by the validator's empty
        // check.
        validateGlobalSessionActionSpecs(globalSessionSendMessageSpec.getGlobalSessionActionSpecs());
        // Passes the whole spec, not only the list, so the service receives the message content
        // along with the validated sessions.
        return ResponseEntity.ok(globalSessionService.sendMessageToGlobalSessions(globalSessionSendMessageSpec));
    }

    /**
     * Shared by all five action endpoints. The checks run from broadest to most specific, and each
     * throws on the first failure, so later checks may assume the earlier ones passed.
     */
    private static void validateGlobalSessionActionSpecs(List<GlobalSessionActionSpec> globalSessionActionSpecs) {
        // Spring's CollectionUtils.isEmpty returns true for both null and an empty list, so a
        // missing list and a JSON body of [] get the same error key.
        if (CollectionUtils.isEmpty(globalSessionActionSpecs)) {
            throw new BadPayloadException("inventory.global-session.global_session_action_specs.empty.error", "global_session_action_specs");
        }

        // A JSON array such as [null] or [{...}, null] deserialises with null entries. Rejecting
        // them here keeps validateSpecList and the service from iterating over a null spec.
        if (globalSessionActionSpecs.contains(null)) {
            throw new BadPayloadException("inventory.global-session.global_session_action_specs.blank.error", "global_session_action_specs");
        }

        // Runs last, and only on a list that is non-empty and free of null entries.
        ValidationUtils.validateSpecList(globalSessionActionSpecs);
    }
}
