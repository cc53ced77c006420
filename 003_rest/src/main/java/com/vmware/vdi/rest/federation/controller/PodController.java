/*
 * Exposes the pod federation over REST under /federation/v1/pods: it lists all pods, reads one by
 * its path id, and updates one from a validated request body. Each handler passes its input
 * straight to the injected PodService and returns that result unchanged, so lookup and permission
 * checks happen outside this class. The static strings build Markdown privilege tables that are
 * used only in the OpenAPI operation descriptions. They are compile-time constants, which is what
 * allows them to be used inside annotation attributes.
 */
package com.vmware.vdi.rest.federation.controller;

import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.federation.model.PodInfo;
import com.vmware.vdi.rest.federation.model.PodUpdateSpec;
import com.vmware.vdi.rest.federation.service.PodService;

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
@RequestMapping("/federation/v1/pods")
@Tag(name = "Federation")
public class PodController {

    /**
     * Shared tail of each row in the view table: it closes the privilege cell with " | ", adds the
     * description cell, and ends the row with a pipe and a newline so the next row starts on its
     * own line.
     */
    private static final String RBAC_DESCRIPTION_VIEW = " | Caller should have permission to this privilege on any federated access group, to perform this operation. Endpoint details will be absent if caller is not on root federated access group. |\n";
    /**
     * Builds a Markdown table for the OpenAPI text: a lead-in sentence, then header and separator
     * rows, then one row per view privilege. For example, the first row reads "|
     * FEDERATED_LDAP_VIEW | Caller should have permission ... |" followed by a newline. Both read
     * endpoints use this table.
     */
    private static final String RBAC_NOTES_VIEW = "At least one of the listed privileges is required -  \n| Privileges | Description |\n| ---- | ---- |\n"
                + "| " + "FEDERATED_LDAP_VIEW" + RBAC_DESCRIPTION_VIEW
                + "FEDERATED_SESSIONS_VIEW" + RBAC_DESCRIPTION_VIEW;
    /**
     * A single-row table for the update endpoint. Unlike the view table, it says that every listed
     * privilege is required, and it has no trailing newline because it ends the description.
     */
    private static final String RBAC_NOTES_UPDATE = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
                + "| " + "FEDERATED_LDAP_MANAGE" + " | Caller should have permission to this privilege, to perform this operation. |";
    /**
     * Placed before the privilege table, with a newline between them, in both read descriptions to
     * warn that responses can lag behind recent changes.
     */
    private static final String GE_CACHE_NOTES = "Note that this API depends on internal cache. There may be a delay in new fields being reflected in the response.";
    /**
     * Set once through the constructor and final, so the controller keeps no mutable state of its
     * own between requests.
     */
    private final PodService podService;

    /**
     * Constructor with params.
     * @param podService pod service
     */
    @Autowired
    public PodController(PodService podService) {
        this.podService = podService;
    }

    /**
     * GET on the base path with no arguments; the returned list is serialized as the response body
     * with status 200.
     */
    @GetMapping
    @Operation(
            summary = "Lists all the pods in the pod federation.",
            operationId = "listPods",
            security = {@SecurityRequirement(name = "Bearer")},
            description = GE_CACHE_NOTES + "\n" + RBAC_NOTES_VIEW
    )
    @ApiResponses({
        @ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(responseCode = "401", description = "User is not authenticated",
                     content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                     content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                     content = @Content(schema = @Schema(hidden = true)))
    })
    public List<PodInfo> listPods() {
        // Delegates entirely; the 401, 403 and 409 codes documented above are not produced by
        // anything in this method.
        return podService.listPods();
    }

    /**
     * The {id} segment binds to the id parameter by name and reaches the service as a raw string,
     * with no format check here.
     */
    @GetMapping("/{id}")
    @Operation(
            summary = "Retrieves a given pod from the pod federation.",
            operationId = "getPod",
            security = {@SecurityRequirement(name = "Bearer")},
            description = GE_CACHE_NOTES + "\n" + RBAC_NOTES_VIEW
    )
    @ApiResponses({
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
    public PodInfo getPod(@Parameter(description = "ID of the Pod.", required = true)
                            @PathVariable String id) {
        return podService.getPod(id);
    }

    @PutMapping("/{id}")
    @ResponseStatus(code = HttpStatus.NO_CONTENT)
    @Operation(
            summary = "Updates the given pod in the pod federation.",
            operationId = "updatePod",
            security = {@SecurityRequirement(name = "Bearer")},
            description = "Only site ID can be updated for cloud managed pods from on-premise interfaces.\n"
                        + RBAC_NOTES_UPDATE
    )
    @ApiResponses({
        @ApiResponse(responseCode = "204", description = "No Content"),
        @ApiResponse(responseCode = "401", description = "User is not authenticated",
                     content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                     content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "404", description = "Not Found",
                     content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                     content = @Content(schema = @Schema(hidden = true)))
    })
    public void updatePod(@Parameter(description = "ID of the Pod.", required = true)
                            @PathVariable String id,
                          @Parameter(description = "Pod object to be updated.", required = true)
                            @Valid @RequestBody PodUpdateSpec podUpdateSpec) {
        // Runs only after @Valid has checked podUpdateSpec; if a constraint fails, Spring rejects
        // the request before this call, so the service is not reached with that spec.
        podService.updatePod(id, podUpdateSpec);
    }
}
