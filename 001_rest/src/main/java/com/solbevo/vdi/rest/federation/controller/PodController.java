/*
 * Serves the pod federation REST API under /federation/v1/pods, with operations to list all pods,
 * read one by ID and update one. Each handler passes its arguments straight to the injected
 * PodService and returns that service's result. The controller keeps no state besides that service
 * reference. The static strings only build the OpenAPI descriptions, which join a cache notice
 * with markdown tables of the privileges each operation requires.
 */
package com.solbevo.vdi.rest.federation.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.federation.model.PodInfo;
import com.solbevo.vdi.rest.federation.model.PodUpdateSpec;
import com.solbevo.vdi.rest.federation.service.PodService;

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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@LatestVersion
@RestController
@RequestMapping(value = "/federation/v1/pods")
@Tag(name = "Federation")
public class PodController {

    /**
     * Shared tail for each view-privilege row: it opens the description column with " | " and ends
     * the row with " |" and a newline, so it must be appended directly after a privilege name.
     */
    private static final String RBAC_DESCRIPTION_VIEW = " | Caller should have permission to this privilege on any federated access group, to perform" +
            " this operation. Endpoint details will be absent if caller is not on root federated access group. |\n";
    /**
     * Markdown table of the two view privileges, any one of which is enough. Annotation attributes
     * must be compile-time constants, so this and the other description strings must stay static
     * final and be built only from literals and other constants.
     */
    private static final String RBAC_NOTES_VIEW = "At least one of the listed privileges is required -  \n" +
            "| Privileges | Description |\n| ---- | ---- |\n" +
            "| FEDERATED_LDAP_VIEW" + RBAC_DESCRIPTION_VIEW +
            "FEDERATED_SESSIONS_VIEW" + RBAC_DESCRIPTION_VIEW ;

    /**
     * Single-row table for the update endpoint; unlike the view notes it has no cache notice and
     * no remark about absent endpoint details.
     */
    private static final String RBAC_NOTES_UPDATE = "All the listed privileges are required -  \n" +
            "| Privileges | Description |\n| ---- | ---- |\n" +
            "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform" +
            " this operation. |";

    /**
     * Prepended, with a newline after it, to the descriptions of the two GET operations only.
     */
    private static final String GE_CACHE_NOTES = "Note that this API depends on internal cache. " +
            "There may be a delay in new fields being reflected in the response.";
    /**
     * Set once in the constructor; every handler delegates to it.
     */
    private final PodService podService;

    /**
     * Spring calls this constructor with the PodService bean, and the final field cannot be
     * reassigned afterwards.
     */
    @Autowired
    public PodController(PodService podService) {
        this.podService = podService;
    }

    /**
     * GET on the base path with no parameters; the returned list becomes the 200 response body.
     * The 401, 403 and 409 entries only document responses, with their schemas hidden, and nothing
     * in this method produces them.
     */
    @GetMapping
    @Operation(summary = "Lists all the pods in the pod federation.", operationId = "listPods",
            security = @SecurityRequirement(name = "Bearer"),
            description = GE_CACHE_NOTES + "\n" + RBAC_NOTES_VIEW)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = { @Content(schema = @Schema(hidden = true)) }),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = { @Content(schema = @Schema(hidden = true)) }),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = { @Content(schema = @Schema(hidden = true)) })
    })
    public List<PodInfo> listPods() {
        // No filtering or privilege check happens here; the list is returned exactly as the
        // service builds it.
        return podService.listPods();
    }

    /**
     * The {id} path segment is bound to the id parameter by name.
     */
    @GetMapping(value = { "/{id}" })
    @Operation(summary = "Retrieves a given pod from the pod federation.", operationId = "getPod",
            security = @SecurityRequirement(name = "Bearer"),
            description = GE_CACHE_NOTES + "\n" + RBAC_NOTES_VIEW)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = { @Content(schema = @Schema(hidden = true)) }),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = { @Content(schema = @Schema(hidden = true)) }),
            @ApiResponse(responseCode = "404", description = "Not Found", content =  { @Content(schema = @Schema(hidden = true)) }),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = { @Content(schema = @Schema(hidden = true)) }),
    })
    public PodInfo getPod(
            @Parameter(description = "ID of the Pod.", required = true) @PathVariable String id) {
        // Passes the raw path string on without parsing or checking it, and has no not-found
        // handling of its own.
        return podService.getPod(id);
    }

    @PutMapping(value = { "/{id}" })
    @ResponseStatus(code = HttpStatus.NO_CONTENT)
    @Operation(summary = "Updates the given pod in the pod federation.", operationId = "updatePod",
            security = @SecurityRequirement(name = "Bearer"),
            description = "Only site ID can be updated for cloud managed pods from on-premise interfaces.\n" + RBAC_NOTES_UPDATE)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = { @Content(schema = @Schema(hidden = true)) }),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = { @Content(schema = @Schema(hidden = true)) }),
            @ApiResponse(responseCode = "404", description = "Not Found", content =  { @Content(schema = @Schema(hidden = true)) }),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = { @Content(schema = @Schema(hidden = true)) }),
    })
    public void updatePod(@Parameter(description = "ID of the Pod.", required = true) @PathVariable String id,
                                             @Parameter(description = "Pod object to be updated.",
                                                 required = true) @Valid @RequestBody PodUpdateSpec podUpdateSpec) {
        // @Valid runs bean validation on the body before this method is entered, so a spec that
        // breaks its constraints never reaches the service; the path id itself is not validated.
        podService.updatePod(id, podUpdateSpec);
    }
}
