/*
 * Exposes the pod federation REST endpoints under /federation and hands every request straight to
 * one shared CPAService, with no logic of its own. Reads and updates of the federation come in two
 * forms, /v1/cpa and /v2/cpa, and each form is bound to its own model and service method, so both
 * stay live side by side. The lifecycle actions under /v1/cpa/action split by reply. Initialize,
 * uninitialize, join and unjoin return the service's CPATaskResponseInfo with status 200. Eject,
 * key pair rotation and the two updates return 204 with no body. The static note strings feed only
 * the OpenAPI descriptions.
 */
package com.solbevo.vdi.rest.federation.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.federation.model.CPAEjectSpec;
import com.solbevo.vdi.rest.federation.model.CPAJoinSpec;
import com.solbevo.vdi.rest.federation.model.CPAKeyPairRotationSpec;
import com.solbevo.vdi.rest.federation.model.CPATaskResponseInfo;
import com.solbevo.vdi.rest.federation.model.CPAUpdateSpec;
import com.solbevo.vdi.rest.federation.model.CPAUpdateSpecV2;
import com.solbevo.vdi.rest.federation.model.PodFederationInfo;
import com.solbevo.vdi.rest.federation.model.PodFederationInfoV2;
import com.solbevo.vdi.rest.federation.service.CPAService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level mapping prefixes each method path, so the real URLs are /federation/v1/cpa,
 * /federation/v2/cpa and /federation/v1/cpa/action/...; the Federation tag groups these operations
 * in the generated API docs with any other controller that uses the same tag name.
 */
@RestController
@RequestMapping(value = "/federation")
@Tag(name = "Federation")
public class CPAController {

    /**
     * Starts a Markdown table for Swagger descriptions: a line of prose, two trailing spaces
     * before the newline to force a Markdown line break, then the header and separator rows. Rows
     * appended after it must start on a new line and keep the | col | col | shape, or the table
     * breaks. It is public, so changing it changes every description built from it.
     */
    public static final String RBAC_NOTES = "Local connection server status will always be populated. Other details require the respective privilege from the below list: -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n";

    /**
     * Adds the single FEDERATED_LDAP_VIEW row. The row has no closing pipe or newline, so text
     * concatenated after it lands on the same line unless that text begins with a newline, as
     * RBAC_NOTES_GLOBAL_CONFIG_VIEW does.
     */
    public static final String RBAC_NOTES_FEDERATED_LDAP_VIEW = RBAC_NOTES +  
            "| FEDERATED_LDAP_VIEW| This privilege is required to access the Pod Federation related data. This will be unset if the privilege is not met.";

    /**
     * A single row, not a full table: it begins with a newline so it can follow
     * RBAC_NOTES_FEDERATED_LDAP_VIEW directly. Both GET descriptions append it in that order. On
     * its own it would render as a stray line with no header.
     */
    private static final String RBAC_NOTES_GLOBAL_CONFIG_VIEW = "\n"+
            "| GLOBAL_CONFIG_VIEW | This privilege is required to access the Connection Server Status data. This will be unset if the privilege is not met.";

    /**
     * A complete table for the two PUT operations, built in full rather than from RBAC_NOTES,
     * whose opening sentence says that details are left unset. The action endpoints below inline
     * the same header text with their own row.
     */
    public static final String RBAC_NOTE_FEDERATED_LDAP_MANAGE = "All the listed privileges are required -  \n"
        + "| Privileges | Description |\n" + "| ---- | ---- |\n" +
        "| FEDERATED_LDAP_MANAGE| This privilege is required to update the pod federation.";

    /**
     * Field injection: Spring sets this after construction, so the controller works only as a
     * managed bean, and an instance made with new keeps it null, so every endpoint would throw
     * NullPointerException. One service instance serves all requests that reach this controller.
     */
    @Autowired
    private CPAService service;


    /**
     * Retrieves the pod federation details.
     * 
     * @return The Pod Federation details.
     */
    @GetMapping(value = "/v1/cpa")
    @Operation(
        summary = "Retrieves the pod federation details.",
        operationId = "getPodFederation",
        description = "Note: CPA need not be initialized for the pod for invoking this API.\n"
                + RBAC_NOTES_FEDERATED_LDAP_VIEW + 
                RBAC_NOTES_GLOBAL_CONFIG_VIEW,
        security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({
        // These annotations only shape the OpenAPI document and do not change what the method
        // returns. The 401 entry hides its schema, so no error body type is advertised. The 200
        // entry gives no content, so its documented body follows the PodFederationInfo return
        // type. The description says fields are left unset when a privilege is missing, but
        // nothing in this method filters fields.
        @ApiResponse(responseCode = "200", description = "OK"),
        @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))) })
    public PodFederationInfo getPodFederation() {

        // Returning the object directly, not a ResponseEntity, lets Spring send it as the body
        // with the default 200 status; anything the service throws propagates unchanged to
        // Spring's error handling.
        return service.getPodFederation();
    }

    /**
     * Allows a Pod Federation details to be updated.
     * A Pod Federation must be in an initialized state in order to update the Pod Federation details.
     * 
     * @param updateSpec
     *            The pod federation object to be updated.
     */
    @PutMapping(value = "/v1/cpa")
    @Operation(
        summary = "Updates a Pod Federation.",
        operationId = "updatePodFederation",
        description = RBAC_NOTE_FEDERATED_LDAP_MANAGE,
        security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({
        // Five outcomes are documented, but the method body raises none of them itself. The 204
        // comes from @ResponseStatus below, and a 400 can come from failed @Valid checks on the
        // body. The 401, 403 and 409 cases arise outside this method.
        @ApiResponse(responseCode = "204", description = "No Content"),
        @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
        @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))),
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updatePodFederation(@Parameter(name= "body", description="Pod Federation object to be updated.", required = true)
                                            @Valid @RequestBody CPAUpdateSpec updateSpec) {
        // @Valid has already run bean validation on updateSpec, so a failing body never reaches
        // this line. On normal return the void method yields 204 with an empty body because of
        // @ResponseStatus(NO_CONTENT).
        service.updatePodFederation(updateSpec);
    }

    /**
     * Retrieves the pod federation details.
     *
     * @return The Pod Federation details.
     */
    @LatestVersion
    @GetMapping(value = "/v2/cpa")
    @Operation(
            summary = "Retrieves the pod federation details.",
            operationId = "getPodFederationV2",
            description = "Note: CPA need not be initialized for the pod for invoking this API.\n"
                    + RBAC_NOTES_FEDERATED_LDAP_VIEW +
                    RBAC_NOTES_GLOBAL_CONFIG_VIEW,
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({
            // Same documented responses as the v1 GET; only the path, operationId and body type
            // differ. The operationId must stay distinct from getPodFederation, because OpenAPI
            // requires operation ids to be unique.
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true)))})
    public PodFederationInfoV2 getPodFederationV2() {
        // Calls the service's V2 method, not getPodFederation, so the v1 and v2 paths can return
        // different models; a change to one path's model or service method does not reach the
        // other.
        return service.getPodFederationV2();
    }

    /**
     * Allows a Pod Federation details to be updated.
     * A Pod Federation must be in an initialized state in order to update the Pod Federation details.
     *
     * @param updateSpec
     *            The pod federation object to be updated.
     */
    @LatestVersion
    @PutMapping(value = "/v2/cpa")
    @Operation(
            summary = "Updates a Pod Federation.",
            operationId = "updatePodFederationV2",
            description = RBAC_NOTE_FEDERATED_LDAP_MANAGE,
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({
            // Repeats the v1 PUT's response documentation. The two versions share only the
            // RBAC_NOTE_FEDERATED_LDAP_MANAGE constant, so any other change to these entries has
            // to be made in both annotation blocks.
            @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))),
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updatePodFederationV2(@Parameter(name= "body", description="Pod Federation object to be updated.", required = true)
                                    @Valid @RequestBody CPAUpdateSpecV2 updateSpec) {
        // Takes CPAUpdateSpecV2 instead of CPAUpdateSpec, so @Valid applies the V2 model's own
        // constraints before the call to updatePodFederationV2. As with v1, success gives 204 with
        // no body.
        service.updatePodFederationV2(updateSpec);
    }

    /**
     * Initializes Cloud Pod Federation.
     *
     * @return Returns the task Id to track the progress of the operation.
     */
    @LatestVersion
    @PostMapping(value = "/v1/cpa/action/initialize")
    @Operation(summary = "Initialize Cloud Pod Federation.",
            operationId = "initializeCPA",
            description = "Note: The pod on which this command is invoked must not already be part of a Pod Federation or have "
                    + "replica Connection Servers in transitional states. After being initialized, a Pod Federation is created and "
                    + "will have one default member site, which will have a single member pod (the local pod). The Pod Federation topology (Site, Pod, and PodEndpoint) "
                    + "will be automatically populated. A Task Id is returned and can be used to track the progress and status of the initialize operation. \n"
                    + "All the listed privileges are required -  \n"
                    + "| Privileges | Description |\n"
                    + "| ---- | ---- |\n"
                    + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform this operation. |",
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({
            // The 409 entry lists two conflicts separated by |: CPA is already initialized, or a
            // federation operation is already active. Neither is checked here. 200 is the only
            // documented success because the method answers with an explicit OK on every normal
            // return.
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA is initialized for the pod | An active Pod Federation operation is detected", content = @Content(schema = @Schema(hidden = true))),
    })
    public ResponseEntity<CPATaskResponseInfo> initializeCPA() {
        // Builds the reply with an explicit 200 and the CPATaskResponseInfo from
        // service.initialize() as body; that task information is what the caller uses to follow
        // the operation. No request body is taken, so no validation step runs first.
        return ResponseEntity.status(HttpStatus.OK)
                .body(service.initialize());
    }

    /**
     * Uninitializes Cloud Pod Federation.
     * The Pod Federation topology information of the pod will be removed.
     *
     * @return Returns the task Id to track the progress of the operation.
     */
    @LatestVersion
    @PostMapping(value = "/v1/cpa/action/uninitialize")
    @Operation(summary = "Uninitialize Cloud Pod Federation.",
            operationId = "uninitializeCPA",
            description = "Note: The pod on which this command is invoked must be the only remaining member in the Pod Federation. "
                    + "Invoking uninitialize when there is more than one pod in the Pod Federation will fail. "
                    + "The pod on which the operation is performed must not have replica Connection Servers in transitional states. "
                    + "At the completion of uninitialize, the Pod Federation topology information will be removed and "
                    + "it becomes a non-federated pod. A Task Id is returned and can be used to track the progress and status"
                    + " of the uninitialize operation. \n"
                    + "All the listed privileges are required -  \n"
                    + "| Privileges | Description |\n"
                    + "| ---- | ---- |\n"
                    + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform this operation. |",
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({
            // Its 409 is the reverse of initialize's: here the conflict is that CPA is not yet
            // initialized, alongside an active operation.
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod | An active Pod Federation operation is detected", content = @Content(schema = @Schema(hidden = true))),
    })
    public ResponseEntity<CPATaskResponseInfo> uninitializeCPA() {
        // Same shape as initializeCPA: no request body, an explicit 200, and the task information
        // returned by service.uninitialize(). The rule that only one pod may remain is not checked
        // in this method.
        return ResponseEntity.status(HttpStatus.OK)
                .body(service.uninitialize());
    }

    /**
     * Join Cloud Pod Federation.
     *
     * @param cpaJoinSpec CPA join specification.
     * @return Returns the task Id to track the progress of the operation.
     */
    @LatestVersion
    @PostMapping(value = "/v1/cpa/action/join")
    @Operation(summary = "Join Cloud Pod Federation.",
            operationId = "joinCPA",
            description = "Note: At the successful completion of join operation the current pod will become a "
                    + "new member of the Pod Federation. The joining Pod will be assigned to a default Site "
                    + "and that might need to be updated post-join. All Pod Federation topology, including the "
                    + "current pod, will be populated. Join operation can only be performed on a pod that is not "
                    + "already a member of a Pod Federation. The pod on which the operation is performed on must "
                    + "not have replica Connection Servers in transitional states. Join operation can only be sent to "
                    + "a pod that is already a Pod Federation member. A Task Id is returned and can be used to track "
                    + "the progress and status of the join operation. \n"
                    + "All the listed privileges are required -  \n"
                    + "| Privileges | Description |\n"
                    + "| ---- | ---- |\n"
                    + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform this operation. |",
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({
            // Uses the same 409 wording as initialize, because join also expects the local pod not
            // to be federated yet. 400 is the documented status for a CPAJoinSpec that fails
            // validation.
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA is initialized for the pod | An active Pod Federation operation is detected", content = @Content(schema = @Schema(hidden = true))),
    })
    public ResponseEntity<CPATaskResponseInfo> joinCPA(@Parameter(name = "body", description="The specification for joining the pod federation.", required = true)
                                                        @Valid @RequestBody CPAJoinSpec cpaJoinSpec) {
        // The only endpoint here that both validates a request body and returns task information.
        // @Valid checks cpaJoinSpec before this line, the spec is passed directly to
        // service.join(), and the result becomes the 200 body.
        return ResponseEntity.status(HttpStatus.OK)
                .body(service.join(cpaJoinSpec));
    }

    /**
     * Unjoin from Cloud Pod Federation.
     *
     * @return Returns the task Id to track the progress of the operation.
     */
    @LatestVersion
    @PostMapping(value = "/v1/cpa/action/unjoin")
    @Operation(summary = "Unjoin from Cloud Pod Federation.",
            operationId = "unjoinCPA",
            description = "Note: At the successful completion of the unjoin operation the current pod will become a "
                    + "non-federated pod that is no longer a member of the Pod Federation. All Pod Federation "
                    + "topology data will be removed from the current pod. GlobalEntitlement reference to this pod "
                    + "will be updated with an unjoin. Unjoin operation can only be performed if the current pod is not the only/last "
                    + "member of a Pod Federation; an uninitialize operation should be performed instead. The pod on "
                    + "which the operation is performed on must not have replica Connection Servers in transitional states. "
                    + "A Task Id is returned and can be used to track the progress and status of the unjoin operation. \n"
                    + "All the listed privileges are required -  \n"
                    + "| Privileges | Description |\n"
                    + "| ---- | ---- |\n"
                    + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform this operation. |",
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({
            // Uses the not-initialized 409 wording, like uninitialize. The described rule that the
            // last member must uninitialize instead is not enforced in this method.
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod | An active Pod Federation operation is detected", content = @Content(schema = @Schema(hidden = true)))
    })
    public ResponseEntity<CPATaskResponseInfo> unjoinCPA() {
        // Like uninitializeCPA, it takes no body and wraps the result of service.unjoin() in a 200
        // reply.
        return ResponseEntity.status(HttpStatus.OK)
                .body(service.unjoin());
    }

    /**
     * Removes a pod from a Pod Federation.
     *          - This API should only be called if the pod being removed is down and no longer functional.
     *          - Eject can not be called to remove the local pod.
     *
     * @param cpaEjectSpec CPA eject specification.
     */
    @LatestVersion
    @PostMapping(value = "/v1/cpa/action/eject")
    @Operation(summary = "Removes a pod from Cloud Pod Federation.",
            operationId = "ejectPod",
            description = "Note: This operation should only be performed against a remote pod that is down and no longer functional. If the remote pod "
                    + "is still operational, an unjoin operation should be used on that pod instead. Upon successful completion of eject operation, the ejected pod's "
                    + "topology will be removed from the Pod Federation. All GlobalEntitlement data that is relevant to the ejected pod will be modified. Eject operation "
                    + "can not be performed against the current pod. \n"
                    + "All the listed privileges are required -  \n"
                    + "| Privileges | Description |\n"
                    + "| ---- | ---- |\n"
                    + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform this operation. |",
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({
            // The only operation in this class that documents a 404. Unlike the four
            // task-returning actions, success is 204 with no body, so the caller gets no task id
            // from this call.
            @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void ejectPod(@Parameter(name = "body", description="The specification for removing a pod from pod federation.", required = true)
                             @Valid @RequestBody CPAEjectSpec cpaEjectSpec) {
       // The validated CPAEjectSpec goes straight to service.eject(). The rules that the target
       // must be a remote, non-working pod and not the local pod appear only in the docs; this
       // method does not check them.
       service.eject(cpaEjectSpec);
    }

    /**
     * Request for an on demand CPA Key Pair rotation.
     *
     * The pod that is invoked for this command must have a CPA initialized.
     */
    @LatestVersion
    @PostMapping(value = "/v1/cpa/action/rotate-keypair")
    @Operation(summary = "Request for an on demand CPA Key Pair rotation.",
            operationId = "rotateKeyPair",
            description = "Note: CPA needs to be initialized for the pod for invoking this API.\n"
                    + "All the listed privileges are required -  \n"
                    + "| Privileges | Description |\n"
                    + "| ---- | ---- |\n"
                    + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform this operation. |",
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({
            // @RequestBody defaults to required and the body is also @Valid, so a missing or
            // invalid CPAKeyPairRotationSpec is rejected before the service runs; 204 is the only
            // documented success.
            @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))),
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void rotateCPAKeyPair(@Parameter(name = "body", description="The specification for rotating CPA key pair.", required = true)
                                 @Valid @RequestBody CPAKeyPairRotationSpec cpaKeyPairRotationSpec) {
        // Passes the validated spec to service.rotateCPAKeyPair(). The requirement that CPA be
        // initialized, listed as a 409, is not checked here. A normal return yields 204.
        service.rotateCPAKeyPair(cpaKeyPairRotationSpec);
    }


}
