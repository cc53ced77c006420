/*
 * Manages the set of users or groups allowed gateway access under
 * /config/v1/gateway-access-users-or-groups: GET lists them, POST adds a set of IDs, and DELETE
 * removes a set of IDs. Both write handlers first run validateData, which rejects an empty set or
 * any blank ID with BadPayloadException. Only after that do they hand the set to the service and
 * return its list of per-item BulkItemResponseInfo results with status 200. Because the body binds
 * to a Set, a JSON array with repeated IDs collapses to distinct values before validation and
 * before the service sees it.
 */
package com.solbevo.vdi.rest.config.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.LocaliseBulkItemResponseInfo;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.GatewayAccessUserOrGroupInfo;
import com.solbevo.vdi.rest.config.service.GatewayAccessUserOrGroupService;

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
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * LocaliseBulkItemResponseInfo on the write handlers marks their per-item result lists.
 */
@Tag(name = "Config")
@RestController
@RequestMapping("/config/v1/gateway-access-users-or-groups")
@LatestVersion
public class GatewayAccessUserOrGroupController {

    private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
    /**
     * Read and write notes are separate constants so the list endpoint documents the view
     * privilege and both write endpoints document the management privilege.
     */
    private static final String RBAC_NOTES_READ = "All the listed privileges are required -  \n" +
            "| Privileges | Description |\n| ---- | ---- |\n" +
            GLOBAL_CONFIG_VIEW_NOTES;

    private static final String GLOBAL_CONFIG_MANAGEMENT_NOTES = "| GLOBAL_CONFIG_MANAGEMENT | Caller should have permission to this privilege, to perform this operation. |";
    /**
     * Shared by create and delete, so one edit here changes the documented requirements of both.
     */
    private static final String RBAC_NOTES_MANAGE = "All the listed privileges are required -  \n" +
            "| Privileges | Description |\n| ---- | ---- |\n" +
            GLOBAL_CONFIG_MANAGEMENT_NOTES;
    /**
     * Final and set only in the constructor, so the service reference cannot change after
     * construction.
     */
    private final GatewayAccessUserOrGroupService gatewayAccessUserOrGroupService;

    /**
     * Constructor injection lets a test build the controller directly with any service
     * implementation.
     */
    @Autowired
    public GatewayAccessUserOrGroupController(GatewayAccessUserOrGroupService gatewayAccessUserOrGroupService) {
        this.gatewayAccessUserOrGroupService = gatewayAccessUserOrGroupService;
    }

    /**
     * Lists gateway access user or group.
     *
     * @return - returns gateway access user or group
     */
    @GetMapping
    @Operation(summary = "Lists gateway access users or group in the environment.", operationId = "listGatewayAccessUserOrGroup",
            security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)

    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    public List<GatewayAccessUserOrGroupInfo> listGatewayAccessUserOrGroup() {
        // Returns the service's list as the 200 body, and has no request input to validate.
        return gatewayAccessUserOrGroupService.listGatewayAccessUserOrGroup();
    }

    /**
     * Create Gateway Access User or Group
     *
     * @return - returns the per-item results of the create operation
     */
    @PostMapping
    @Operation(summary = "Creates a specified gateway access user or group in the environment.",
            operationId = "createGatewayAccessUserOrGroup", security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_MANAGE)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    @ResponseStatus(HttpStatus.OK)
    @LocaliseBulkItemResponseInfo
    public ResponseEntity<List<BulkItemResponseInfo>> createGatewayAccessUserOrGroup(
            @Parameter(name = "body", description = "Gateway Access User or Group Data", required = true)
            @Valid @RequestBody Set<String> userOrGroupIds) {
        // Must run before the service call so that an empty or blank-containing set fails with
        // BadPayloadException and nothing is created.
        validateData(userOrGroupIds);
        // The explicit status matches the @ResponseStatus annotation, so the HTTP status from this
        // method is 200 whatever per-item outcomes the list reports.
        return ResponseEntity.status(HttpStatus.OK)
                .body(gatewayAccessUserOrGroupService.createGatewayAccessUserOrGroup(userOrGroupIds));
    }

    /**
     * Delete Gateway Access User or Group
     *
     * @return - returns the per-item results of the delete operation
     */
    @DeleteMapping
    @Operation(summary = "Deletes a specified gateway access user or group in the environment.",
            operationId = "deleteGatewayAccessUserOrGroup", security = @SecurityRequirement(name = "Bearer"),
            description = RBAC_NOTES_MANAGE)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    @ResponseStatus(HttpStatus.OK)
    @LocaliseBulkItemResponseInfo
    public ResponseEntity<List<BulkItemResponseInfo>> deleteGatewayAccessUserOrGroup(
            @Parameter(name = "body", description = "ID's of the gateway access user or group", required = true)
            @Valid @RequestBody Set<String> userOrGroupIds) {
        // Uses the same checks as create, so an empty set is rejected here before any delete is
        // attempted.
        validateData(userOrGroupIds);
        return ResponseEntity.status(HttpStatus.OK)
                .body(gatewayAccessUserOrGroupService.deleteGatewayAccessUserOrGroup(userOrGroupIds));
    }

    private static void validateData(Set<String> userOrGroupData) {
        if (userOrGroupData.isEmpty())
            throw new BadPayloadException("config.gateway-access-user-group.id.empty.error", null);
        if (userOrGroupData.stream().anyMatch(RestStringUtils::isBlank))
            throw new BadPayloadException("config.gateway-access-user-group.id.blank.error", null);
    }
}
