/*
 * Exposes REST endpoints under /config/v1/log-collector for listing log collection tasks, starting
 * collection on targets, purging or cleaning task bundles, reading and setting per-feature log
 * levels, and generating download URLs. Each handler that takes a collect spec, a log level spec
 * or a set of task ids first passes it to a private check that throws BadPayloadException on a bad
 * payload, and only then hands it to LogCollectorService. The service's result becomes the
 * response body unchanged. The only state is the injected service, so the handlers are independent
 * of one another and need no call order. The OpenAPI descriptions are markdown privilege tables
 * assembled from the string constants below.
 */
package com.solbevo.vdi.rest.config.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.LocaliseBulkItemResponseInfo;
import com.solbevo.vdi.rest.common.annotation.SwaggerQueryParams;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.SearchParams;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.LogCollectorCollectSpec;
import com.solbevo.vdi.rest.config.model.LogCollectorDownloadURLInfo;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelInfo;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelSpec;
import com.solbevo.vdi.rest.config.model.LogCollectorTaskInfo;
import com.solbevo.vdi.rest.config.service.LogCollectorService;

import io.swagger.v3.oas.annotations.Hidden;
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
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@LatestVersion
@RestController
@RequestMapping(value = "/config/v1/log-collector")
@Tag(name = "Config")
public class LogCollectorController {

    /**
     * A single markdown table row; it is concatenated into the RBAC note tables rather than used
     * on its own.
     */
    private static final String LOG_COLLECTION_NOTES = "| LOG_COLLECTION | Caller should have permission to this privilege, to perform this operation. |";
    private static final String ADMINISTRATOR_NOTES = "| ADMINISTRATOR | Caller should have permission to this privilege, to perform this operation. |";
    /**
     * Unlike the *_NOTES rows, the *_PRIVILEGE rows describe what each privilege grants in the
     * list endpoint, where either one is enough.
     */
    private static final String ADMINISTRATOR_PRIVILEGE = "| ADMINISTRATOR | This privilege is required to list all log collector task information.";
    private static final String LOG_COLLECTION_PRIVILEGE = "| LOG_COLLECTION | This privilege is required to list log collector task information of current logged in user.";
    /**
     * Header plus the LOG_COLLECTION row. It is reused as the description of every endpoint except
     * list and purge, so editing it changes all of them.
     */
    private static final String RBAC_NOTES_COLLECT_AND_CLEAN = "All the listed privileges are required -  \n" +
            "| Privileges | Description |\n" +
            "| ---- | ---- |\n" +
            LOG_COLLECTION_NOTES;
    /**
     * Purge is the only endpoint whose table lists two required privileges, ADMINISTRATOR and
     * LOG_COLLECTION.
     */
    private static final String RBAC_NOTES_PURGE = "All the listed privileges are required -  \n" +
            "| Privileges | Description |\n" +
            "| ---- | ---- |\n" +
            ADMINISTRATOR_NOTES + "\n" +
            LOG_COLLECTION_NOTES;
    /**
     * Worded "at least one", so the list endpoint's table offers ADMINISTRATOR for all tasks or
     * LOG_COLLECTION for the caller's own tasks.
     */
    private static final String RBAC_NOTES_LIST = "At least one of the listed privileges is required -  \n" +
            "| Privileges | Description |\n" +
            "| ---- | ---- |\n" +
            ADMINISTRATOR_PRIVILEGE + "\n" +
            LOG_COLLECTION_PRIVILEGE;
    /**
     * RESET and FALSE are message arguments for validateLogLevelSpec, naming the field and value
     * that triggered the error.
     */
    private static final String RESET = "reset";
    private static final String FALSE = "false";

    /**
     * The controller's only dependency. Every handler delegates its actual work to this service.
     */
    @Autowired
    private LogCollectorService logCollectorService;

    /**
     * REST API to list Log Collector Task Info
     *
     * @return {@link LogCollectorTaskInfo}
     */
    @GetMapping("/tasks")
    @Operation(
            summary = "Lists Log Collector task information",
            operationId = "listLogCollectorTasks",
            description = RBAC_NOTES_LIST,
            security = @SecurityRequirement(name = "Bearer")
    )
    @SwaggerQueryParams
    @ApiResponses({
            // Takes no arguments and returns the service's task list as is.
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    @EnableQueryContext
    public List<LogCollectorTaskInfo> listLogCollectorTasks() {
        return logCollectorService.listTasks();
    }


    /**
     * API to initiate the log collection on a list of targets.
     *
     * @param spec a list of log collector spec entities
     * @return list of bulk item responses for each of the targets.
     */
    @PostMapping("/action/collect")
    @LocaliseBulkItemResponseInfo
    @Operation(
            summary = "Sends the log collection request for the set of targets",
            operationId = "collect",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_COLLECT_AND_CLEAN
    )
    @ApiResponses({
            // Returns one BulkItemResponseInfo per target, so per-target failures come back inside
            // a 200 response rather than as an error status.
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<List<BulkItemResponseInfo>> collect(
            @Parameter(
                    name = "body",
                    description = "Specification for collecting the logs",
                    required = true
            ) @Valid @RequestBody
            final List<LogCollectorCollectSpec> spec) {

        // Runs before the service call, so one bad element rejects the whole batch and no
        // collection starts for any target. For example, [valid spec, spec with empty
        // component_id] fails with component_id.null and the service is never called.
        validateCollectSpec(spec);
        // The explicit OK status matches the @ResponseStatus annotation, so both describe the same
        // outcome.
        return ResponseEntity
                .status(HttpStatus.OK)
                .body(logCollectorService.collect(spec));
    }

    /**
     * REST API to purge log collector bundle.
     *
     * @param taskIds : Set of task ids
     * @return a list of bulk item responses for each of the targets.
     */
    @PostMapping("/tasks/action/purge")
    @LocaliseBulkItemResponseInfo
    @Operation(
            summary = "Purges the log collection bundle for the provided list of targets. ",
            operationId = "purge",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_PURGE
    )
    @ApiResponses({
            // Purge is the only bulk endpoint whose documented notes also demand ADMINISTRATOR.
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<List<BulkItemResponseInfo>> purge(
            @Parameter(
                    name = "body",
                    description = "List of task Ids to be purged",
                    required = true
            ) @Valid @RequestBody
            final Set<String> taskIds) {

        // Rejects a null or empty set and any blank id before the service is asked to purge
        // anything.
        verifyTaskIds(taskIds);
        return ResponseEntity
                .status(HttpStatus.OK)
                .body(logCollectorService.purge(taskIds));
    }

    /**
     * REST API to acknowledge a finished collect operation so its log bundles are cleaned up,
     * or to terminate a collect operation still in progress.
     *
     * @param taskIds : Set of task ids
     * @return a list of bulk item responses for each of the targets.
     */
    @PostMapping("/tasks/action/clean")
    @LocaliseBulkItemResponseInfo
    @Operation(
            summary = "A finish acknowledgement to notify the connection server for cleanup of collect " +
                    "complete log bundles or to terminate the collect operation if is in progress of collecting logs bundle. ",
            operationId = "clean",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_COLLECT_AND_CLEAN
    )
    @ApiResponses({
            // Clean serves two cases, finished and in-progress tasks, but takes the same task-id
            // set as purge and is checked the same way.
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<List<BulkItemResponseInfo>> clean(
            @Parameter(
                    name = "body",
                    description = "List of task Ids to be cleaned",
                    required = true
            ) @Valid @RequestBody
            final Set<String> taskIds) {

        // Same id check as purge, so a set like {"t1", ""} is refused as a whole rather than
        // cleaning t1 alone.
        verifyTaskIds(taskIds);
        return ResponseEntity
                .status(HttpStatus.OK)
                .body(logCollectorService.clean(taskIds));
    }

    /**
     * REST API to list all Log Collector tasks based on search parameters
     *
     * @param searchParams params to filter, sort and page the resultset
     * @return {@link LogCollectorTaskInfo}
     */
    @LatestVersion
    @PostMapping("/tasks/action/search")
    @Hidden()
    @Operation(
            summary = "Searches Log Collector task info.",
            operationId = "searchLogCollectorTaskInfo",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_COLLECT_AND_CLEAN
    )
    @ApiResponses({
            // This endpoint is @Hidden, so it is left out of the generated API docs even though it
            // still maps a route.
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    @EnableQueryContext
    public List<LogCollectorTaskInfo> searchLogCollectorTaskInfo(
            @Valid @RequestBody
            final SearchParams searchParams) {

        // Makes the same listTasks call as GET /tasks. The bound searchParams is checked by @Valid
        // but is not passed to the service here.
        return logCollectorService.listTasks();
    }

    /**
     * Both query parameters are required. Spring converts component_type to the enum before the
     * method runs, so a value that is not an enum constant fails binding and never reaches the
     * service.
     */
    @GetMapping("/log-levels")
    @Operation(
            summary = "Fetches feature wise log level information for a component. ",
            operationId = "getLogLevels",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_COLLECT_AND_CLEAN
    )
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<LogCollectorLogLevelInfo> getLogLevel(
            @Parameter(
                    name = "component_id",
                    description = "The ID of the log collector component type for which logs are collected.",
                    required = true
            ) @RequestParam(value = "component_id") final String componentId,

            @Parameter(
                    name = "component_type",
                    description = "The type of the log collector component.",
                    required = true
            ) @RequestParam(value = "component_type") final LogCollectorEnums.LogCollectorComponentType componentType
    ) {
        // No extra check here: an empty component_id string is passed straight to the service.
        return ResponseEntity
                .status(HttpStatus.OK)
                .body(logCollectorService.getLogLevel(componentId, componentType));
    }

    @PutMapping("/log-levels")
    @Operation(
            summary = "Updates feature specific log level for a component.",
            operationId = "setLogLevels",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_COLLECT_AND_CLEAN
    )
    @ApiResponses({
            // Success returns no body; the 204 comes from @ResponseStatus on a void method.
            @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setLogLevel(
            @Parameter(
                    name = "body",
                    description = "Specification for setting the log levels",
                    required = true
            ) @Valid @RequestBody
            final LogCollectorLogLevelSpec spec) {

        // Must run before setLogLevel so that a spec mixing reset with feature fields never
        // reaches the service.
        validateLogLevelSpec(spec);
        logCollectorService.setLogLevel(spec);
    }

    @PostMapping("/tasks/action/generate-download-urls")
    @Operation(
            summary = "Retrieves Download URL for each of specified log collector task.",
            operationId = "generateDownloadURLs",
            security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_COLLECT_AND_CLEAN
    )
    @ApiResponses({
            // Takes the same kind of task-id set as purge and clean and returns one
            // LogCollectorDownloadURLInfo per request, as the service builds it.
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<List<LogCollectorDownloadURLInfo>> getDownloadUrls(
            @Parameter(
                    name = "body",
                    description = "Specification for fetching the download URL for log collector tasks",
                    required = true
            ) @Valid @RequestBody
            final Set<String> taskIds) {

        // Shares verifyTaskIds, so empty or blank ids fail with the same error keys as purge and
        // clean.
        verifyTaskIds(taskIds);
        return ResponseEntity
                .status(HttpStatus.OK)
                .body(logCollectorService.getDownloadUrls(taskIds));
    }

    /**
     * Checks elements in list order and throws on the first failure. An empty list passes, because
     * the loop never runs, and is handed to the service.
     */
    private void validateCollectSpec(final List<LogCollectorCollectSpec> spec) {
        for (final LogCollectorCollectSpec collectSpec : spec) {
            // Component type is checked before component id, so an element missing both reports
            // component_type.null.
            if (collectSpec.getComponentType() == null) {
                // The cast passes a null Object[] argument array to the varargs parameter rather
                // than an array holding one null.
                throw new BadPayloadException("attr.config.component_type.null", (Object[]) null);
            }
            // A null id and an empty id are rejected with the same key. Whitespace-only ids are
            // not caught here, because only isEmpty is tested.
            if (collectSpec.getComponentId() == null || collectSpec.getComponentId().isEmpty()) {
                throw new BadPayloadException("attr.config.component_id.null", (Object[]) null);
            }
        }
    }

    /**
     * Shared by purge, clean and download URLs. Duplicate ids in the JSON body are already merged
     * by the Set, so ["a","a"] arrives as one id.
     */
    private static void verifyTaskIds(final Set<String> taskIds) {
        // Runs before the blank check, so an empty set reports the ids.empty key rather than
        // passing anyMatch vacuously, which would return false for no elements.
        if (taskIds == null || taskIds.isEmpty()) {
            throw new BadPayloadException("config.log-collection.task.ids.empty.error", (Object[]) null);
        }
        // anyMatch stops at the first id that RestStringUtils.isBlank accepts. Which id was blank
        // is not reported, because the message gets no arguments.
        if (taskIds.stream().anyMatch(RestStringUtils::isBlank)) {
            throw new BadPayloadException("config.log-collection.task.id.blank.error", (Object[]) null);
        }
    }

    /**
     * Enforces two exclusive modes. Either reset is explicitly false and both feature_key and
     * log_level are set, or reset is anything else and neither is set.
     */
    private static void validateLogLevelSpec(final LogCollectorLogLevelSpec spec) {
        // isReset yields a Boolean, and only an explicit FALSE enters this branch. A null reset
        // falls to the else branch and is treated like true.
        if (Boolean.FALSE.equals(spec.isReset())) {
            // Traced: reset=false, feature_key="x", log_level=null passes this check and then
            // fails below with args {"log_level", "reset", "false"}.
            if (spec.getFeatureKey() == null || spec.getFeatureKey().isEmpty()) {
                throw new BadPayloadException(
                        "config.log-collection.reset.false.feature_key.null.error",
                        new Object[] {"feature_key", RESET, FALSE});
            }
            if (spec.getLogLevel() == null) {
                throw new BadPayloadException(
                        "config.log-collection.reset.false.log_level.null.error",
                        new Object[] {"log_level", RESET, FALSE});
            }
        } else {
            // Only a null feature key passes here; a non-null but empty value is still rejected in
            // reset mode.
            if (spec.getFeatureKey() != null) {
                throw new BadPayloadException(
                        "config.log-collection.reset.true.feature_key.not.null.error",
                        new Object[] {"feature_key", RESET, Boolean.TRUE});
            }
            // Traced: reset omitted, feature_key=null, log_level set fails with args {"log_level",
            // "reset", true}, even though reset was not sent.
            if (spec.getLogLevel() != null) {
                throw new BadPayloadException(
                        "config.log-collection.reset.true.log_level.not.null.error",
                        new Object[] {"log_level", RESET, Boolean.TRUE});
            }
        }
    }
}
