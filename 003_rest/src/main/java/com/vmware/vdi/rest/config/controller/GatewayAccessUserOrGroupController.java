/*
 * Exposes REST endpoints that list, add and remove users or groups granted gateway access, passing
 * each call on to GatewayAccessUserOrGroupService. The create and delete handlers share
 * validateData, which rejects an empty id set or any blank id before the service is called. Both
 * return the service's per-item result list in a 200 response, whatever the outcome of each item.
 * The string constants are Markdown privilege tables used as OpenAPI operation descriptions.
 */
package com.vmware.vdi.rest.config.controller;

import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.common.annotation.LocaliseBulkItemResponseInfo;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.model.GatewayAccessUserOrGroupInfo;
import com.vmware.vdi.rest.config.service.GatewayAccessUserOrGroupService;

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
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "Config")
@RestController
@RequestMapping("/config/v1/gateway-access-users-or-groups")

@LatestVersion
public class GatewayAccessUserOrGroupController {

   /**
    * Markdown table row naming the read privilege, appended to the read notes table.
    */
   private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";

   /**
    * Header, separator and privilege row form a Markdown table, and it is used as the description
    * of the list operation.
    */
   private static final String RBAC_NOTES_READ = "All the listed privileges are required - " +" \n" +
         "| Privileges | Description |\n" +
         "| ---- | ---- |\n" +
         GLOBAL_CONFIG_VIEW_NOTES;

   /**
    * Same layout as the read notes, but with the management row written inline; both create and
    * delete use it.
    */
   private static final String RBAC_NOTES_MANAGE = "All the listed privileges are required - " +" \n" +
         "| Privileges | Description |\n" +
         "| ---- | ---- |\n" +
         "| GLOBAL_CONFIG_MANAGEMENT | Caller should have permission to this privilege, to perform this operation. |";

   /**
    * Set once through the constructor and shared by all three handlers.
    */
   private final GatewayAccessUserOrGroupService gatewayAccessUserOrGroupService;

   /**
    * Constructor injection lets a test pass its own service instance without a Spring context.
    */
   @Autowired
   public GatewayAccessUserOrGroupController(GatewayAccessUserOrGroupService gatewayAccessUserOrGroupService) {
      this.gatewayAccessUserOrGroupService = gatewayAccessUserOrGroupService;
   }

   /**
    * Lists gateway access user or group.
    * @return  List of gateway access user or group
    */
   @GetMapping
   @Operation(summary = "Lists gateway access users or group in the environment.", operationId = "listGatewayAccessUserOrGroup", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses(value = {
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   public List<GatewayAccessUserOrGroupInfo> listGatewayAccessUserOrGroup() {
      // Returns the service list unchanged as the 200 body.
      return gatewayAccessUserOrGroupService.listGatewayAccessUserOrGroup();
   }

   /**
    * Create gateway access user/group
    * @param userOrGroupIds
    * @return List of created gateway access user/group statuses
    */
   @PostMapping
   @Operation(summary = "Creates a specified gateway access user or group in the environment.", operationId = "createGatewayAccessUserOrGroup", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_MANAGE)
   @ApiResponses(value = {
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.OK)
   @LocaliseBulkItemResponseInfo
   public ResponseEntity<List<BulkItemResponseInfo>> createGatewayAccessUserOrGroup(
         @Parameter(name = "body", description = "Gateway Access User or Group Data", required = true) @Valid @RequestBody Set<String> userOrGroupIds) {
      // Runs before the service, so an empty or blank-containing set never reaches creation.
      validateData(userOrGroupIds);
      // Status is fixed at 200 even when some items fail, so callers must read each
      // BulkItemResponseInfo for its outcome.
      return ResponseEntity.status(HttpStatus.OK)
            .body(gatewayAccessUserOrGroupService.createGatewayAccessUserOrGroup(userOrGroupIds));
   }

   /**
    * Delete gateway access user/group
    * @param userOrGroupIds
    * @return List of deleted gateway access user/group statuses
    */
   @DeleteMapping
   @Operation(summary = "Deletes a specified gateway access user or group in the environment.", operationId = "deleteGatewayAccessUserOrGroup", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_MANAGE)
   @ApiResponses(value = {
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.OK)
   @LocaliseBulkItemResponseInfo
   public ResponseEntity<List<BulkItemResponseInfo>> deleteGatewayAccessUserOrGroup(
         @Parameter(name = "body", description = "ID's of the gateway access user or group", required = true) @Valid @RequestBody Set<String> userOrGroupIds) {
      // Applies the same checks as create before any deletion is attempted.
      validateData(userOrGroupIds);
      // As with create, per-id success or failure is reported only inside the returned list, never
      // through the HTTP status.
      return ResponseEntity.status(HttpStatus.OK)
            .body(gatewayAccessUserOrGroupService.deleteGatewayAccessUserOrGroup(userOrGroupIds));
   }

   /**
    * Because the body binds to a Set, repeated ids in the request arrive already collapsed to one
    * entry. The checks run in order, so an empty set reports the empty error, not the blank one.
    */
   private static void validateData(Set<String> userOrGroupData) {
      // An empty JSON array such as [] ends here and is rejected before the per-item check.
      if (userOrGroupData.isEmpty()) {
         throw new BadPayloadException("config.gateway-access-user-group.id.empty.error", null);
      }
      // Rejects the whole request if even one entry is one that RestStringUtils.isBlank flags; no
      // partial processing happens.
      if (userOrGroupData.stream().anyMatch(RestStringUtils::isBlank)) {
         throw new BadPayloadException("config.gateway-access-user-group.id.blank.error", null);
      }
   }
}
