/*
 * Serves the permission REST endpoints under /config in two versions. The v1 and v2 list and get
 * calls pass straight to the shared PermissionService and differ only in the model type they
 * return. Both create endpoints call the same service method, and so do both delete endpoints.
 * Before any write reaches the service, private static validators check the request body and throw
 * BadPayloadException with a message key, so a bad batch is rejected whole and nothing is created
 * or deleted. The only state is the injected service.
 */
package com.solbevo.vdi.rest.config.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.LocaliseBulkItemResponseInfo;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.common.utils.ValidationUtils;
import com.solbevo.vdi.rest.config.model.PermissionCreateSpec;
import com.solbevo.vdi.rest.config.model.PermissionInfo;
import com.solbevo.vdi.rest.config.model.PermissionInfoV2;
import com.solbevo.vdi.rest.config.service.PermissionService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for Permission V1 and V2 APIs
 */

@Tag(name = "Config")
@RestController
@RequestMapping("/config")
public class PermissionController {
    private static final String GLOBAL_PERMISSION_VIEW_NOTES =
            "| GLOBAL_PERMISSION_VIEW | "
                + "Caller should have permission to this privilege, to perform this operation. |";
    /**
     * Write-privilege counterpart of the row above, used only through RBAC_NOTES_WRITE.
     */
    private static final String GLOBAL_PERMISSION_WRITE_NOTES =
            "| GLOBAL_PERMISSION_MANAGEMENT | "
                + "Caller should have permission to this privilege, to perform this operation. |";
    /**
     * Complete markdown table (header, separator, one row) appended to the OpenAPI descriptions of
     * the read endpoints. The two spaces before the first newline are the markdown marker for a
     * hard line break.
     */
    private static final String RBAC_NOTES_READ =
            "All the listed privileges are required -  \n"
                + "| Privileges | Description |\n"
                + "| ---- | ---- |\n"
                + GLOBAL_PERMISSION_VIEW_NOTES;
    /**
     * Same table with the write row instead; all four create and delete operations use it.
     */
    private static final String RBAC_NOTES_WRITE =
            "All the listed privileges are required -  \n"
                + "| Privileges | Description |\n"
                + "| ---- | ---- |\n"
                + GLOBAL_PERMISSION_WRITE_NOTES;

    /**
     * Single collaborator shared by every endpoint. It is final and set only by the constructor.
     */
    private final PermissionService permissionService;

    /**
     * Constructor injection lets the controller be built with any PermissionService, for example
     * in a test without a Spring context.
     */
    @Autowired
    public PermissionController(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    /**
     * The ids query parameter is optional, so permissionIds is null when the query omits it, and
     * the value reaches the service unchanged. Because the target is a Set, repeated ids in the
     * query collapse into one entry.
     */
    @Operation(operationId = "listPermissions",
            summary = "Lists all permissions.",
            description = "Note: If this API is invoked for specific permission ids then "
                    + "the maximum ids supported per call is 100.\n" + RBAC_NOTES_READ,
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))})
    @GetMapping("/v1/permissions")
    public List<PermissionInfo> listPermissions(@Parameter(name = "ids", description = "Permission IDs")
                                                @RequestParam(value = "ids", required = false)
                                                    Set<String> permissionIds) {
        return permissionService.listPermissions(permissionIds);
    }

    /**
     * This method has no not-found branch of its own, so any 404 response must arise from the
     * service call.
     */
    @Operation(operationId = "getPermission",
            summary = "Retrieves a permission.",
            description = RBAC_NOTES_READ,
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true)))})
    @GetMapping("/v1/permissions/{id}")
    public PermissionInfo getPermission(@PathVariable String id) {
        return this.permissionService.getPermission(id);
    }

    /**
     * V1 bulk create. The static checks run first, and only a fully valid list reaches the
     * service. The service's per-item result list is wrapped in a 200 response regardless of its
     * content.
     */
    @PostMapping("/v1/permissions")
    @Operation(operationId = "createPermissions",
            summary = "Creates permissions in bulk.",
            description = RBAC_NOTES_WRITE,
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                        content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))})
    @LocaliseBulkItemResponseInfo
    public ResponseEntity<List<BulkItemResponseInfo>> createPermissions(
            @Parameter(name = "body", description = "List of Permission objects to be created.", required = true)
                @Valid @RequestBody List<PermissionCreateSpec> permissionCreateSpecs) {
        // Throws before the service call, so a single bad spec rejects the whole batch.
        validatePermissionCreateSpecs(permissionCreateSpecs);
        return ResponseEntity.ok(permissionService.createPermissions(permissionCreateSpecs));
    }

    /**
     * V1 bulk delete takes the ids as a JSON array body. Binding the array to a Set drops repeated
     * ids before validation runs.
     */
    @DeleteMapping("/v1/permissions")
    @Operation(operationId = "deletePermissions",
            summary = "Deletes permissions in bulk.",
            description = RBAC_NOTES_WRITE,
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                        content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))})
    @LocaliseBulkItemResponseInfo
    public ResponseEntity<List<BulkItemResponseInfo>> deletePermissions(
            @Parameter(name = "body", description = "List of Permission ids to be deleted.", required = true)
                @RequestBody Set<String> permissionIds) {
        // Rejects a missing or empty body and any blank id before anything is deleted.
        validatePermissionIdsForDelete(permissionIds);

        // Equivalent to ResponseEntity.ok(...), the form the create endpoints use.
        return ResponseEntity
                .status(HttpStatus.OK)
                .body(permissionService.deletePermissions(permissionIds));
    }

    /**
     * V2 APIs for Permission
     */
    @LatestVersion
    @Operation(operationId = "listPermissionsV2",
            summary = "Lists all permissions.",
            description = "Note: If this API is invoked for specific permission ids then "
                    + "the maximum ids supported per call is 100.\n" + RBAC_NOTES_READ,
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))})
    @GetMapping("/v2/permissions")
    public List<PermissionInfoV2> listPermissionsV2(@Parameter(name = "ids", description = "Permission IDs")
                                                @RequestParam(value = "ids", required = false)
                                                Set<String> permissionIds) {
        // Same pass-through as listPermissions; it only calls the service's v2 method and returns
        // PermissionInfoV2. A null ids set is passed on unchanged.
        return permissionService.listPermissionsV2(permissionIds);
    }

    @LatestVersion
    @Operation(operationId = "getPermissionV2",
            summary = "Retrieves a permission.",
            description = RBAC_NOTES_READ,
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true)))})
    @GetMapping("/v2/permissions/{id}")
    public PermissionInfoV2 getPermissionV2(@PathVariable String id) {
        // V2 model of the same lookup; as in v1, the id is not checked here.
        return this.permissionService.getPermissionV2(id);
    }

    /**
     * Same validation and same service method as the v1 create, so a change to either one affects
     * both versions at once.
     */
    @LatestVersion
    @PostMapping("/v2/permissions")
    @Operation(operationId = "createPermissionsV2",
            summary = "Creates permissions in bulk.",
            description = RBAC_NOTES_WRITE,
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))})
    @LocaliseBulkItemResponseInfo
    public ResponseEntity<List<BulkItemResponseInfo>> createPermissionsV2(
            @Parameter(name = "body", description = "List of Permission objects to be created.", required = true)
                @Valid @RequestBody List<PermissionCreateSpec> permissionCreateSpecs) {
        validatePermissionCreateSpecs(permissionCreateSpecs);
        return ResponseEntity.ok(permissionService.createPermissions(permissionCreateSpecs));
    }

    /**
     * Shares validatePermissionIdsForDelete and deletePermissions with its v1 counterpart, so the
     * two stay identical in behaviour.
     */
    @LatestVersion
    @DeleteMapping("/v2/permissions")
    @Operation(operationId = "deletePermissionsV2",
            summary = "Deletes permissions in bulk.",
            description = RBAC_NOTES_WRITE,
            security = @SecurityRequirement(name = "Bearer"))
    @ApiResponses({@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "400", description = "Bad Request",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true)))})
    @LocaliseBulkItemResponseInfo
    public ResponseEntity<List<BulkItemResponseInfo>> deletePermissionsV2(
            @Parameter(name = "body", description = "List of Permission ids to be deleted.", required = true)
                @RequestBody Set<String> permissionIds) {
        validatePermissionIdsForDelete(permissionIds);
        return ResponseEntity
                .status(HttpStatus.OK)
                .body(permissionService.deletePermissions(permissionIds));
    }

    /**
     * Runs the create checks in a fixed order. The list emptiness check comes first. Then each
     * spec, in list order, must be non-null, pass ValidationUtils.validateSpec and name exactly
     * one access group. The duplicate scan runs last because it dereferences every spec and relies
     * on the null check having passed. The first failure throws and stops the remaining checks.
     */
    private static void validatePermissionCreateSpecs(List<PermissionCreateSpec> permissionCreateSpecs) {
        // CollectionUtils.isEmpty treats null and an empty list alike, so a missing body and []
        // give the same error key.
        if (CollectionUtils.isEmpty(permissionCreateSpecs)) {
            throw new BadPayloadException("config.permission.create.specs.empty.error", null);
        }
        permissionCreateSpecs.forEach(permissionCreateSpec -> {
            // A JSON null element in the array binds to a null entry, which would otherwise cause
            // a NullPointerException in the getters used by the later checks.
            if (permissionCreateSpec == null) {
                throw new BadPayloadException("config.permission.create.spec.null.error", null);
            }
            ValidationUtils.validateSpec(permissionCreateSpec);
            validateAccessGroups(permissionCreateSpec);
        });
        validateDuplicateSpecs(permissionCreateSpecs);
    }

    /**
     * Both checks must pass before the delete call. CollectionUtils.isEmpty treats a null set the
     * same as an empty one.
     */
    private static void validatePermissionIdsForDelete(Set<String> permissionIds) {
        if (CollectionUtils.isEmpty(permissionIds)) {
            throw new BadPayloadException("config.permission.ids.empty.error", null);
        }

        // One blank id fails the whole request rather than being skipped. For example, a set of
        // three ids with one blank deletes none of them.
        if (permissionIds.stream().anyMatch(RestStringUtils::isBlank)) {
            throw new BadPayloadException("config.permission.id.blank.error", null);
        }
    }

    /**
     * Requires exactly one of the two access group ids. The two null tests are compared with ==,
     * which is true both when neither id is set and when both are set, and either case throws.
     */
    private static void validateAccessGroups(PermissionCreateSpec permissionCreateSpec) {
        // Example: with the local id set and the federation id null, this compares true == false,
        // which is false, so the spec passes. With both ids null it compares false == false, which
        // is true, so it throws.
        if ((permissionCreateSpec.getLocalAccessGroupId() != null) ==
                (permissionCreateSpec.getFederationAccessGroupId() != null)) {
            // The two JSON field names are passed as arguments to the message identified by the
            // key.
            throw new BadPayloadException("config.permission.local_access_group_id.federation_access_group_id.mutually.exclusive.error",
                    new Object[]{"local_access_group_id", "federation_access_group_id"});
        }
    }

    /**
     * Finds a repeated combination of role, local group and federation group for the same user or
     * group within one request. Specs are grouped by getAdUserOrGroupId, so each spec is compared
     * only with earlier specs that share that id. The work grows with the square of the number of
     * specs per user or group, not with the square of the whole list.
     */
    private static void validateDuplicateSpecs(List<PermissionCreateSpec> permissionCreateSpecs) {
        // Keyed by user or group id. Each list holds the specs seen so far for that key, in list
        // order.
        Map<String, List<PermissionCreateSpec>> userToPermissionsMap = new HashMap<>();

        for (PermissionCreateSpec spec : permissionCreateSpecs) {
            // The first spec for a key creates its empty list, so the get that follows never
            // returns null.
            if (!userToPermissionsMap.containsKey(spec.getAdUserOrGroupId())) {
                userToPermissionsMap.put(spec.getAdUserOrGroupId(), new ArrayList<>());
            }
            List<PermissionCreateSpec> userPermissions = userToPermissionsMap.get(spec.getAdUserOrGroupId());
            // A spec counts as a duplicate when the role id matches and both access group ids
            // match. Because both null is rejected earlier, two specs that share only a null
            // field still compare equal on that field. For example, two local-group specs have
            // null federation ids, so "areEqual(null, null)" holds, and only their local group
            // ids decide whether they are duplicates.
            boolean isPermissionEntryAlreadyPresentInMap = userPermissions.stream()
                    .anyMatch(mapSpec -> mapSpec.getRoleId().equals(spec.getRoleId())
                            && (RestStringUtils.areEqual(spec.getFederationAccessGroupId(),
                            mapSpec.getFederationAccessGroupId())
                            && RestStringUtils.areEqual(mapSpec.getLocalAccessGroupId(), spec.getLocalAccessGroupId())));
            // Example: the specs (u1, role r1, local g1) and (u1, r1, g1) fail on the second one.
            // The specs (u1, r1, g1) and (u2, r1, g1) pass because they fall under different keys.
            if (isPermissionEntryAlreadyPresentInMap) {
                throw new BadPayloadException("config.permission.create.spec.duplicate.error", null);
            }

            // Added only after the check, so a spec is never compared with itself.
            userPermissions.add(spec);
        }
    }
}
