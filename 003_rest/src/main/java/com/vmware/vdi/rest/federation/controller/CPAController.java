/*
 * Maps the Cloud Pod Federation REST endpoints under /federation/v1/cpa onto CPAService, with one
 * service call per handler. GET reads the federation details and PUT updates them. POST requests
 * under /action start initialize, uninitialize, join and unjoin, each answering 200 with a
 * CPATaskResponseInfo body. Eject and rotate-keypair answer 204 with no body. Request bodies pass
 * bean validation before the service is called, and the controller holds no state beyond the
 * injected service. The string constants build the published OpenAPI descriptions, including
 * Markdown privilege tables.
 */
package com.vmware.vdi.rest.federation.controller;

import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.federation.model.CPAEjectSpec;
import com.vmware.vdi.rest.federation.model.CPAJoinSpec;
import com.vmware.vdi.rest.federation.model.CPAKeyPairRotationSpec;
import com.vmware.vdi.rest.federation.model.CPATaskResponseInfo;
import com.vmware.vdi.rest.federation.model.CPAUpdateSpec;
import com.vmware.vdi.rest.federation.model.PodFederationInfo;
import com.vmware.vdi.rest.federation.service.CPAService;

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
 * The class path prefix is joined to each method's path, so the join action is served at POST
 * /federation/v1/cpa/action/join; the Federation tag groups every operation here under one heading
 * in the generated OpenAPI document.
 */
@LatestVersion
@RestController
@RequestMapping("/federation/v1/cpa")
@Tag(name = "Federation")
public class CPAController {

   /**
    * Opening of a Markdown table: the two spaces before the newline force a line break. The header
    * and separator rows must come before any privilege row that the constants below append.
    */
   public static final String RBAC_NOTES = "Local connection server status will always be populated. Other details require the respective privilege"
            + " from the below list: -  \n" + "| Privileges | Description |\n" + "| ---- | ---- |\n";
   /**
    * Appends one row to the table started by RBAC_NOTES; it ends without a newline, so any text
    * concatenated after it must begin with its own line break.
    */
   public static final String RBAC_NOTES_FEDERATED_LDAP_VIEW = RBAC_NOTES + "| FEDERATED_LDAP_VIEW|"
            + " This privilege is required to access the Pod Federation related data."
            + " This will be unset if the privilege is not met.";
   /**
    * Begins with a newline so that it forms a second row of the same table when placed after
    * RBAC_NOTES_FEDERATED_LDAP_VIEW; being private, it is used only in the GET description of this
    * class.
    */
   private static final String RBAC_NOTES_GLOBAL_CONFIG_VIEW = "\n| GLOBAL_CONFIG_VIEW |"
            + " This privilege is required to access the Connection Server Status data."
            + " This will be unset if the privilege is not met.";
   /**
    * A self-contained table with its own header and a single FEDERATED_LDAP_MANAGE row. In this
    * class only the PUT endpoint uses it, while the action endpoints spell out a similar table
    * inline.
    */
   public static final String RBAC_NOTE_FEDERATED_LDAP_MANAGE = "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n" + "| ---- | ---- |\n" + "| FEDERATED_LDAP_MANAGE|"
            + " This privilege is required to update the pod federation.";

   /**
    * Injected into the field rather than through a constructor, so the service is null until
    * Spring has populated this bean; every handler below depends on it.
    */
   @Autowired
   private CPAService service;

   /**
    * Answers 200 with the service's PodFederationInfo as the JSON body. The description joins a
    * note line to both view privilege rows. Each error response hides its schema, so the generated
    * docs show no error body.
    */
   @GetMapping
   @Operation(summary = "Retrieves the pod federation details.", operationId = "getPodFederation", description =
            "Note: CPA need not be initialized for the pod for invoking this API."
            + "\n"
            + RBAC_NOTES_FEDERATED_LDAP_VIEW + RBAC_NOTES_GLOBAL_CONFIG_VIEW, security = @SecurityRequirement(name = "Bearer"))
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))) })
   public PodFederationInfo getPodFederation() {
      // The result is returned unchanged; this handler applies no privilege filtering of its own.
      return service.getPodFederation();
   }

   @PutMapping
   @Operation(summary = "Updates a Pod Federation.", operationId = "updatePodFederation", description = RBAC_NOTE_FEDERATED_LDAP_MANAGE, security = @SecurityRequirement(name = "Bearer"))
   @ApiResponses({ @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void updatePodFederation(
            @Parameter(name = "body", description = "Pod Federation object to be updated.", required = true) @Valid @RequestBody CPAUpdateSpec updateSpec) {
      // Nothing is returned; whether the update went through shows only in whether the service
      // throws.
      service.updatePodFederation(updateSpec);
   }

   /**
    * Takes no request body, so there is nothing to validate. The 200 status is set explicitly on
    * the ResponseEntity, and the body is the CPATaskResponseInfo that the description says can be
    * used to track the operation.
    */
   @PostMapping("/action/initialize")
   @Operation(summary = "Initialize Cloud Pod Federation.", operationId = "initializeCPA", description = "Note: The pod on which this command is invoked must not already be part of a Pod Federation or have replica Connection Servers in transitional states. After being initialized, a Pod Federation is created and will have one default member site, which will have a single member pod (the local pod). The Pod Federation topology (Site, Pod, and PodEndpoint) will be automatically populated. A Task Id is returned and can be used to track the progress and status of the initialize operation. \n"
            + "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform this operation. |", security = @SecurityRequirement(name = "Bearer"))
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA is initialized for the pod"
                                                             + " | An active Pod Federation operation is detected", content = @Content(schema = @Schema(hidden = true))) })
   public ResponseEntity<CPATaskResponseInfo> initializeCPA() {
      // The service call is evaluated as the body argument, so any exception it throws escapes
      // before a response is built.
      return ResponseEntity.status(HttpStatus.OK)
               .body(service.initialize());
   }

   /**
    * Same shape as initializeCPA: no request body, an explicit 200 and a task response. The
    * preconditions in the description, such as being the only remaining member, are not checked in
    * this handler.
    */
   @PostMapping("/action/uninitialize")
   @Operation(summary = "Uninitialize Cloud Pod Federation.", operationId = "uninitializeCPA", description = "Note: The pod on which this command is invoked must be the only remaining member in the Pod Federation. Invoking uninitialize when there is more than one pod in the Pod Federation will fail. The pod on which the operation is performed must not have replica Connection Servers in transitional states. At the completion of uninitialize, the Pod Federation topology information will be removed and it becomes a non-federated pod. A Task Id is returned and can be used to track the progress and status of the uninitialize operation. \n"
            + "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform this operation. |", security = @SecurityRequirement(name = "Bearer"))
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod"
                                                             + " | An active Pod Federation operation is detected", content = @Content(schema = @Schema(hidden = true))) })
   public ResponseEntity<CPATaskResponseInfo> uninitializeCPA() {
      // Built the same way as in initializeCPA; only the service method called differs.
      return ResponseEntity.status(HttpStatus.OK)
               .body(service.uninitialize());
   }

   /**
    * Unlike the other task-returning actions, join takes a body. The CPAJoinSpec is validated
    * before service.join runs, and the resulting task response is returned with 200.
    */
   @PostMapping("/action/join")
   @Operation(summary = "Join Cloud Pod Federation.", operationId = "joinCPA", description = "Note: At the successful completion of join operation the current pod will become a new member of the Pod Federation. The joining Pod will be assigned to a default Site and that might need to be updated post-join. All Pod Federation topology, including the current pod, will be populated. Join operation can only be performed on a pod that is not already a member of a Pod Federation. The pod on which the operation is performed on must not have replica Connection Servers in transitional states. Join operation can only be sent to a pod that is already a Pod Federation member. A Task Id is returned and can be used to track the progress and status of the join operation. \n"
            + "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform this operation. |", security = @SecurityRequirement(name = "Bearer"))
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA is initialized for the pod"
                                                             + " | An active Pod Federation operation is detected", content = @Content(schema = @Schema(hidden = true))) })
   public ResponseEntity<CPATaskResponseInfo> joinCPA(
            @Parameter(name = "body", description = "The specification for joining the pod federation.", required = true) @Valid @RequestBody CPAJoinSpec cpaJoinSpec) {
      // The validated join spec is passed straight to the service, and its task response becomes
      // the body.
      return ResponseEntity.status(HttpStatus.OK)
               .body(service.join(cpaJoinSpec));
   }

   /**
    * Takes no body, so nothing but the call itself reaches service.unjoin; the response is built
    * exactly as for initialize and uninitialize.
    */
   @PostMapping("/action/unjoin")
   @Operation(summary = "Unjoin from Cloud Pod Federation.", operationId = "unjoinCPA", description = "Note: At the successful completion of the unjoin operation the current pod will become a non-federated pod that is no longer a member of the Pod Federation. All Pod Federation topology data will be removed from the current pod. GlobalEntitlement reference to this pod will be updated with an unjoin. Unjoin operation can only be performed if the current pod is not the only/last member of a Pod Federation; an uninitialize operation should be performed instead. The pod on which the operation is performed on must not have replica Connection Servers in transitional states. A Task Id is returned and can be used to track the progress and status of the unjoin operation. \n"
            + "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform this operation. |", security = @SecurityRequirement(name = "Bearer"))
   @ApiResponses({ @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod"
                                                             + " | An active Pod Federation operation is detected", content = @Content(schema = @Schema(hidden = true))) })
   public ResponseEntity<CPATaskResponseInfo> unjoinCPA() {
      // Any exception from the service escapes here before a 200 response is produced.
      return ResponseEntity.status(HttpStatus.OK)
               .body(service.unjoin());
   }

   /**
    * Unlike initialize, uninitialize, join and unjoin, eject answers 204 and returns nothing, so
    * no task response reaches the caller. It is also the only operation in this class that
    * documents a 404 response.
    */
   @PostMapping("/action/eject")
   @Operation(summary = "Removes a pod from Cloud Pod Federation.", operationId = "ejectPod", description =
            "Note: This operation should only be performed against a remote pod that is down and no longer functional. If the remote pod is still operational, an unjoin operation should be used on that pod instead. Upon successful completion of eject operation, the ejected pod's topology will be removed from the Pod Federation. All GlobalEntitlement data that is relevant to the ejected pod will be modified. Eject operation can not be performed against the current pod. \n"
            + "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform this operation. |", security = @SecurityRequirement(name = "Bearer"))
   @ApiResponses({ @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void ejectPod(
            @Parameter(name = "body", description = "The specification for removing a pod from pod federation.", required = true) @Valid @RequestBody CPAEjectSpec cpaEjectSpec) {
      // The validated CPAEjectSpec is passed straight through; the 204 is sent only if this call
      // returns normally.
      service.eject(cpaEjectSpec);
   }

   /**
    * Answers 204 once the service returns. Its description is a note line followed by a full
    * privilege table, and unlike every other POST action here it documents no 400 response.
    */
   @PostMapping("/action/rotate-keypair")
   @Operation(summary = "Request for an on demand CPA Key Pair rotation.", operationId = "rotateKeyPair", description = "Note: CPA needs to be initialized for the pod for invoking this API."
            + "\n"
            + "All the listed privileges are required -  \n"
            + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
            + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, to perform this operation. |", security = @SecurityRequirement(name = "Bearer"))
   @ApiResponses({ @ApiResponse(responseCode = "204", description = "No Content"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void rotateCPAKeyPair(
            @Parameter(name = "body", description = "The specification for rotating CPA key pair.", required = true) @Valid @RequestBody CPAKeyPairRotationSpec cpaKeyPairRotationSpec) {
      // The CPAKeyPairRotationSpec has already passed @Valid bean validation by the time it
      // reaches the service.
      service.rotateCPAKeyPair(cpaKeyPairRotationSpec);
   }

}
