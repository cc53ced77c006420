/*
 * Serves pod assignment records under /federation/v1/pod-assignments: list all, fetch one by id
 * and delete one by id. Each request passes straight to one PodAssignmentService received through
 * the constructor. List and get appear in the OpenAPI output with the shared API_NOTES text and a
 * privilege table. Delete is left out of the docs but is still mapped. No state is kept here
 * beyond the final service reference.
 */
package com.solbevo.vdi.rest.federation.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.SwaggerParametersPaginationFilter;
import com.solbevo.vdi.rest.federation.model.PodAssignmentInfo;
import com.solbevo.vdi.rest.federation.service.PodAssignmentService;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@LatestVersion
@RestController
@RequestMapping(value = "/federation/v1/pod-assignments")
@Tag(name = "Federation")
public class PodAssignmentController {
    /**
     * Get and list keep separate constants even though the text is identical, so editing one
     * leaves the other operation's docs unchanged.
     */
    private static final String RBAC_NOTES_GET = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, to perform this operation. |";

    private static final String RBAC_NOTES_LIST = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, to perform this operation. |";

    /**
     * Placed at the start of both documented descriptions: list follows it with the pagination
     * text, and get joins it to RBAC_NOTES_GET with a newline.
     */
    private static final String API_NOTES = "Pod assignments represent data about which pod contains resource assignments for a given user and global entitlement. "
            + "This assigned pod helps brokering make good decisions when trying to launch a resource for a user, especially in cases where a pod is offline and new resource assignment"
            + " for an existing user and persistent global entitlement is to be avoided. This data is automatically calculated and created when a new user and global entitlement requests brokering.";

    /**
     * Set once in the constructor and final, so the reference cannot be swapped after
     * construction, unlike the field-injected service in CPAController.
     */
    private final PodAssignmentService podAssignmentService;

    /**
     * Spring supplies the service when it builds this bean; if no PodAssignmentService bean
     * exists, creating the controller fails.
     */
    @Autowired
    public PodAssignmentController(PodAssignmentService podAssignmentService) {
        this.podAssignmentService = podAssignmentService;
    }

    /**
     * A GetMapping with no path maps the class base path itself, so GET
     * /federation/v1/pod-assignments lists and GET .../{id} below fetches one record.
     */
    @GetMapping
    @Operation(
            summary = "Lists all the pod assignments in the pod federation.",
            operationId = "listPodAssignments",
            security = @SecurityRequirement(name = "Bearer"),
            description = API_NOTES
                    + "\nThis API supports <b>Pagination</b> and <b>Filters.</b><br/>For full information on using Filters, refer to "
                    + "'Horizon Server REST Pagination and Filter Guide' of 'Solbevo Horizon Server API' in docs.example\n"
                    + RBAC_NOTES_LIST)
    @SwaggerParametersPaginationFilter
    @ApiResponses({
            // Only 200, 401 and 403 are documented. The method declares no parameters, so
            // pagination or filter input is not read in this method.
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
    })
    @EnableQueryContext(extPaginated = true)
    public List<PodAssignmentInfo> listPodAssignments() {
        // Returns the service's list as is, and Spring writes it as the response body with status
        // 200; no paging or filtering happens in this method.
        return podAssignmentService.listPodAssignments();
    }

    /**
     * Retrieves a given pod assignment from pod federation.
     *
     * @return The pod assignment info.
     */
    @GetMapping(value = "/{id}")
    @Operation(
            summary = "Retrieves a given pod assignment from the pod federation.",
            operationId = "getPodAssignment",
            security = @SecurityRequirement(name = "Bearer"),
            description = API_NOTES + "\n" + RBAC_NOTES_GET
    )
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
    })
    public PodAssignmentInfo getPodAssignment(@PathVariable String id) {
        // The {id} path segment is bound to id as a raw String and passed on unchanged. This
        // method does no format check, and what happens for an unknown id is left to the service.
        return podAssignmentService.getPodAssignment(id);
    }

    /**
     * Deletes a pod assignment.
     * Not to be advertised in swagger.
     *
     * @param id id of the pod assignment.
     */
    @Hidden
    @DeleteMapping("/{id}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deletePodAssignment(@PathVariable String id) {
        // @Hidden only drops this operation from the OpenAPI document. The DELETE route is still
        // registered and callable, and a normal return gives 204 with no body.
        podAssignmentService.deletePodAssignment(id);
    }
}
