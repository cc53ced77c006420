/*
 * Serves a single GET endpoint at /helpdesk/v1/client that reads a required internal_session_id
 * and an optional pod_id query parameter and passes both unchanged to the injected
 * ViewClientService, returning its ViewClientInfo as the response body. The privilege constants
 * are joined at compile time into a Markdown table that becomes the OpenAPI description of the
 * operation. That table is documentation text only; this class performs no privilege check itself.
 */
package com.solbevo.vdi.rest.helpdesk.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.helpdesk.model.ViewClientInfo;
import com.solbevo.vdi.rest.helpdesk.service.ViewClientService;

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
 * Controller class for View Client
 */
@RestController
@RequestMapping("/helpdesk")
@Tag(name = "Help Desk")
@LatestVersion
public class ViewClientController {
    /**
     * Each notes constant is one Markdown table row of the form "| NAME | text |", so the leading
     * and trailing pipes must stay for it to render as a row under the header in RBAC_NOTES_READ.
     */
    private static final String MACHINE_VIEW_NOTES =
            "| MACHINE_VIEW | Caller should have permission to this"
                    + " privilege, to perform this operation. |";

    /**
     * Row order in the rendered table follows the concatenation order in RBAC_NOTES_READ, not the
     * order these constants are declared.
     */
    private static final String POOL_VIEW_NOTES =
            "| POOL_VIEW | Caller should have permission to this"
                    + " privilege, to perform this operation. |";

    /**
     * Last row of the table, so no newline is appended after it.
     */
    private static final String FEDERATED_SESSIONS_VIEW_NOTES =
            "| FEDERATED_SESSIONS_VIEW | Caller should have permission to this"
                    + " privilege, to perform this operation. |";

    /**
     * Must stay a compile-time constant, because annotation attributes such as
     * Operation.description accept only constants; concatenating static final String literals
     * keeps it one. The two trailing spaces before the first "\n" force a Markdown line break, and
     * "\n" separates the header, the divider and each row.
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
     * Field injection on a package-private field: Spring sets it after construction, so an
     * instance created with new outside the container would throw a NullPointerException in
     * getClientInfo.
     */
    @Autowired
    ViewClientService viewClientService;

    /**
     * Retrieves Client Display Topology Information.
     *
     * @param internalSessionId Internal session id, also applicable for global sessions.
     * @param podId ID of the pod that hosted the session. Applicable for global sessions only.
     * @return Client Display Information.
     */
    @GetMapping(value = "/v1/client")
    @Operation(
            summary = "Retrieves Client Display Topology Information.",
            operationId = "getClientInformation",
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
    public ViewClientInfo getClientInfo(
            @Parameter(
                    name = "internal_session_id",
                    description = "Internal session id, also applicable for global sessions.",
                    required = true,
                    example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=")
            @RequestParam("internal_session_id")
            final String internalSessionId,
            @Parameter(
                    name = "pod_id",
                    description = "ID of the pod that hosted the session. Applicable for global sessions only",
                    example = "105717a7-eb8c-490e-90c4-8bfeb0e43d7e")
            @RequestParam(value = "pod_id", required = false)
            final String podId) {
        // When pod_id is absent, podId is null because the parameter is optional, and it is passed
        // on as is; how null is handled, and when the documented 404 or 409 results arise, is up
        // to the service. A request with no internal_session_id is rejected by Spring before this
        // method runs.
        return viewClientService.getClientInformation(internalSessionId, podId);
    }
}
