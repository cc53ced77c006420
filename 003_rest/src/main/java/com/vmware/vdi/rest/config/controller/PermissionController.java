/*
 * Exposes REST endpoints under /config for listing, fetching, bulk-creating and bulk-deleting
 * permissions, in a v1 and a v2 form. Each handler hands its input to the injected
 * PermissionService and returns that service's result. The bulk create and bulk delete handlers
 * first run the private validators, which throw BadPayloadException on the first problem they
 * find, so a rejected request never reaches the service. Creation checks run in a fixed order: the
 * list, then each spec on its own, then duplicates across the whole list. The RBAC note strings
 * feed only the OpenAPI descriptions; nothing in this class checks privileges.
 */
package com.vmware.vdi.rest.config.controller;

import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.common.annotation.LocaliseBulkItemResponseInfo;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.common.utils.ValidationUtils;
import com.vmware.vdi.rest.config.model.PermissionCreateSpec;
import com.vmware.vdi.rest.config.model.PermissionInfo;
import com.vmware.vdi.rest.config.model.PermissionInfoV2;
import com.vmware.vdi.rest.config.service.PermissionService;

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
 * Every path below is relative to /config, so the handlers serve /config/v1/permissions and
 * /config/v2/permissions plus their {id} forms.
 */
@Tag(name = "Config")
@RestController
@RequestMapping("/config")
public class PermissionController {
   /**
    * Set once through the constructor and shared by all handlers; the v1 and v2 create handlers
    * both call the same createPermissions method on it, as do the two delete handlers with
    * deletePermissions.
    */
   private final PermissionService permissionService;

   /**
    * Each of these two constants is one Markdown table row, appended under the header rows built
    * in RBAC_NOTES_READ and RBAC_NOTES_WRITE.
    */
   private static final String GLOBAL_PERMISSION_VIEW_NOTES = "| GLOBAL_PERMISSION_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   private static final String GLOBAL_PERMISSION_WRITE_NOTES = "| GLOBAL_PERMISSION_MANAGEMENT | Caller should have permission to this privilege, to perform this operation. |";

   /**
    * Forms a Markdown table (header row, separator row, then the view-privilege row) that read
    * operations use as their OpenAPI description text.
    */
   private static final String RBAC_NOTES_READ = "All the listed privileges are required -  \n" +
           "| Privileges | Description |\n" +
           "| ---- | ---- |\n" +
           GLOBAL_PERMISSION_VIEW_NOTES;

   /**
    * Same table layout as RBAC_NOTES_READ but with the management-privilege row; used by the
    * create and delete operations.
    */
   private static final String RBAC_NOTES_WRITE = "All the listed privileges are required -  \n" +
           "| Privileges | Description |\n" +
           "| ---- | ---- |\n" +
           GLOBAL_PERMISSION_WRITE_NOTES;
   /**
    * Constructor injection lets the service field be final and lets a test pass in its own
    * PermissionService.
    */
   @Autowired
   public PermissionController(PermissionService permissionService) {
      this.permissionService = permissionService;
   }

   /**
    * Because ids is optional, Spring passes null when the query parameter is absent, and the set
    * goes to the service exactly as received, null included. Repeated or comma-separated ids
    * collapse into the Set, so a duplicate id is sent only once.
    */
   @Operation(summary = "Lists all permissions.", operationId = "listPermissions",
         security = @SecurityRequirement(name = "Bearer"),
         description = "Note: If this API is invoked for specific permission ids then the maximum ids supported per call is "
               + "100" + ".\n" + RBAC_NOTES_READ)
   @ApiResponses(value = {
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "401", description = "User is not authenticated",
         content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
         content = @Content(schema = @Schema(hidden = true)))
   })
   @GetMapping("/v1/permissions")
   public List<PermissionInfo> listPermissions(@Parameter(name = "ids", description = "Permission IDs") @RequestParam(value = "ids", required = false)
   Set<String> permissionIds) {
      return permissionService.listPermissions(permissionIds);
   }

   @Operation(summary = "Retrieves a permission.", operationId = "getPermission",
   security = @SecurityRequirement(name = "Bearer"),
   description = RBAC_NOTES_READ)
   @ApiResponses(value = {
   @ApiResponse(responseCode = "200", description = "OK"),
   @ApiResponse(responseCode = "401", description = "User is not authenticated",
   content = @Content(schema = @Schema(hidden = true))),
   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
   content = @Content(schema = @Schema(hidden = true))),
   @ApiResponse(responseCode = "404", description = "Not Found",
   content = @Content(schema = @Schema(hidden = true)))
   })
   @GetMapping("/v1/permissions/{id}")
   public PermissionInfo getPermission(@PathVariable String id) {
      // The id comes from the path as given; this method does no blank or format check before
      // delegating.
      return permissionService.getPermission(id);
   }

   /**
    * Validation runs before the service call, so if any spec fails, the exception ends the request
    * and the service receives none of the specs; there is no partial creation from a rejected
    * payload.
    */
   @PostMapping("/v1/permissions")
   @Operation(summary = "Creates permissions in bulk.", operationId = "createPermissions",
   security = @SecurityRequirement(name = "Bearer"),
   description = RBAC_NOTES_WRITE)
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
               @ApiResponse(responseCode = "400", description = "Bad Request",
                                     content = @Content(schema = @Schema(hidden = true))),
               @ApiResponse(responseCode = "401", description = "User is not authenticated",
                                     content = @Content(schema = @Schema(hidden = true))),
               @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                                     content = @Content(schema = @Schema(hidden = true))) })
   @LocaliseBulkItemResponseInfo
   public ResponseEntity<List<BulkItemResponseInfo>> createPermissions(@Parameter(name = "body", description = "List of Permission objects to be created.", required = true)
                                                                           @Valid @RequestBody List<PermissionCreateSpec> permissionCreateSpecs) {
         // This call must stay ahead of the service call, because validateAccessGroups and
         // validateDuplicateSpecs are the only checks here for access-group exclusivity and
         // in-payload duplicates.
         validatePermissionCreateSpecs(permissionCreateSpecs);
         return ResponseEntity.ok(permissionService.createPermissions(permissionCreateSpecs));
   }

   @DeleteMapping("/v1/permissions")
   @Operation(summary = "Deletes permissions in bulk.", operationId = "deletePermissions",
   security = @SecurityRequirement(name = "Bearer"),
   description = RBAC_NOTES_WRITE)
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
               @ApiResponse(responseCode = "400", description = "Bad Request",
                                     content = @Content(schema = @Schema(hidden = true))),
               @ApiResponse(responseCode = "401", description = "User is not authenticated",
                                     content = @Content(schema = @Schema(hidden = true))),
               @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                                     content = @Content(schema = @Schema(hidden = true)))
               })
   @LocaliseBulkItemResponseInfo
   public ResponseEntity<List<BulkItemResponseInfo>> deletePermissions(@Parameter(name = "body", description = "List of Permission ids to be deleted.", required = true)
                                                                           @RequestBody Set<String> permissionIds) {
         // Rejects a null or empty body and blank ids before the service sees the set.
         validatePermissionIdsForDelete(permissionIds);
         return ResponseEntity.status(HttpStatus.OK).body(permissionService.deletePermissions(permissionIds));
   }

   @LatestVersion
   @Operation(summary = "Lists all permissions.", operationId = "listPermissionsV2",
         security = @SecurityRequirement(name = "Bearer"),
         description = "Note: If this API is invoked for specific permission ids then the maximum ids supported per call is "
               + "100" + ".\n" + RBAC_NOTES_READ)
   @ApiResponses(value = {
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated",
      content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
      content = @Content(schema = @Schema(hidden = true)))
   })
   @GetMapping("/v2/permissions")
   public List<PermissionInfoV2> listPermissionsV2(@Parameter(name = "ids", description = "Permission IDs") @RequestParam(value = "ids", required = false)
   Set<String> permissionIds) {
   return permissionService.listPermissionsV2(permissionIds);
   }

   @LatestVersion
   @Operation(summary = "Retrieves a permission.", operationId = "getPermissionV2",
   security = @SecurityRequirement(name = "Bearer"),
   description = RBAC_NOTES_READ)
   @ApiResponses(value = {
   @ApiResponse(responseCode = "200", description = "OK"),
   @ApiResponse(responseCode = "401", description = "User is not authenticated",
   content = @Content(schema = @Schema(hidden = true))),
   @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
   content = @Content(schema = @Schema(hidden = true))),
   @ApiResponse(responseCode = "404", description = "Not Found",
   content = @Content(schema = @Schema(hidden = true)))
   })
   @GetMapping("/v2/permissions/{id}")
   public PermissionInfoV2 getPermissionV2(@PathVariable String id) {
      // Mirrors getPermission but returns the V2 model from the service's V2 lookup.
      return permissionService.getPermissionV2(id);
   }

   /**
    * Shares the validator and the service method with the v1 create handler, so a change to either
    * affects both API versions.
    */
   @LatestVersion
   @PostMapping("/v2/permissions")
   @Operation(summary = "Creates permissions in bulk.", operationId = "createPermissionsV2",
   security = @SecurityRequirement(name = "Bearer"),
   description = RBAC_NOTES_WRITE)
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
               @ApiResponse(responseCode = "400", description = "Bad Request",
                                     content = @Content(schema = @Schema(hidden = true))),
               @ApiResponse(responseCode = "401", description = "User is not authenticated",
                                     content = @Content(schema = @Schema(hidden = true))),
               @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                                     content = @Content(schema = @Schema(hidden = true))) })
   @LocaliseBulkItemResponseInfo
   public ResponseEntity<List<BulkItemResponseInfo>> createPermissionsV2(@Parameter(name = "body", description = "List of Permission objects to be created.", required = true)
                                                                           @Valid @RequestBody List<PermissionCreateSpec> permissionCreateSpecs) {
         validatePermissionCreateSpecs(permissionCreateSpecs);
         return ResponseEntity.ok(permissionService.createPermissions(permissionCreateSpecs));
   }

   /**
    * Identical body to the v1 delete handler; both route to deletePermissions with the same
    * validation.
    */
   @LatestVersion
   @DeleteMapping("/v2/permissions")
   @Operation(summary = "Deletes permissions in bulk.", operationId = "deletePermissionsV2",
   security = @SecurityRequirement(name = "Bearer"),
   description = RBAC_NOTES_WRITE)
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
               @ApiResponse(responseCode = "400", description = "Bad Request",
                                     content = @Content(schema = @Schema(hidden = true))),
               @ApiResponse(responseCode = "401", description = "User is not authenticated",
                                     content = @Content(schema = @Schema(hidden = true))),
               @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                                     content = @Content(schema = @Schema(hidden = true)))
               })
   @LocaliseBulkItemResponseInfo
   public ResponseEntity<List<BulkItemResponseInfo>> deletePermissionsV2(@Parameter(name = "body", description = "List of Permission ids to be deleted.", required = true)
                                                                           @RequestBody Set<String> permissionIds) {
      validatePermissionIdsForDelete(permissionIds);
      return ResponseEntity.status(HttpStatus.OK).body(permissionService.deletePermissions(permissionIds));
   }

   /**
    * Fails fast in this order: empty or null list, then for each spec in list order a null check,
    * ValidationUtils.validateSpec and the access-group check, and finally the duplicate scan
    * across the list. For example, with [validSpec, null, specWithBothGroups] the error is the
    * null-spec one at index 1, and the third spec is never examined.
    */
   private static void validatePermissionCreateSpecs(List<PermissionCreateSpec> permissionCreateSpecs) {
      if (CollectionUtils.isEmpty(permissionCreateSpecs)) {
          throw new BadPayloadException("config.permission.create.specs.empty.error", (Object[]) null);
      }
      permissionCreateSpecs.forEach(permissionCreateSpec -> {
          // This null check must come before the other per-spec checks, because
          // validateAccessGroups and validateDuplicateSpecs call getters on every spec and would
          // fail on a null element.
          if (permissionCreateSpec == null) {
              throw new BadPayloadException("config.permission.create.spec.null.error", (Object[]) null);
          }
          ValidationUtils.validateSpec(permissionCreateSpec);
          validateAccessGroups(permissionCreateSpec);
      });
      // Runs only once every spec has passed the per-item checks, so the duplicate scan never
      // meets a null spec.
      validateDuplicateSpecs(permissionCreateSpecs);
   }

   /**
    * A null or empty set fails with the empty-ids error; otherwise any single id that
    * RestStringUtils.isBlank reports as blank rejects the whole set.
    */
   private static void validatePermissionIdsForDelete(Set<String> permissionIds) {
      if (CollectionUtils.isEmpty(permissionIds)) {
          throw new BadPayloadException("config.permission.ids.empty.error", (Object[]) null);
      }

      if (permissionIds.stream().anyMatch(RestStringUtils::isBlank)) {
          throw new BadPayloadException("config.permission.id.blank.error", (Object[]) null);
      }
   }

   /**
    * Maps each id's presence to 1 or 0 and requires the two values to differ. Both ids null gives
    * 0 == 0 and throws; both set gives 1 == 1 and throws; only the local id set gives 1 vs 0 and
    * passes. Only null counts as absent here, so an empty-string id counts as present.
    */
   private static void validateAccessGroups(PermissionCreateSpec permissionCreateSpec) {
      boolean localAccessGroupIdPresent = permissionCreateSpec.getLocalAccessGroupId() != null;
      boolean federationAccessGroupIdPresent = permissionCreateSpec.getFederationAccessGroupId() != null;

      // exactly one of the two access group ids must be given
      if ((localAccessGroupIdPresent ? 1 : 0) == (federationAccessGroupIdPresent ? 1 : 0)) {
          // The two arguments are the JSON field names that fill the localised message, not the
          // ids' values.
          throw new BadPayloadException("config.permission.local_access_group_id.federation_access_group_id.mutually.exclusive.error",
          new Object[]{ "local_access_group_id", "federation_access_group_id" });
      }
   }

   /**
    * Groups specs by AD user-or-group id and, within each group, compares every new spec with
    * those already seen, which costs quadratic time per group. For example, with A(user u, role r,
    * local g) and B(u, r, local g), B matches A and throws; if B had role r2 instead, it is added
    * and the scan continues. Specs for different users are never compared.
    */
   private static void validateDuplicateSpecs(List<PermissionCreateSpec> permissionCreateSpecs) {
      Map<String, List<PermissionCreateSpec>> userToPermissionsMap = new HashMap<>();
      for (PermissionCreateSpec spec : permissionCreateSpecs) {
        // Creates the bucket the first time a user id appears; HashMap allows a null key, so specs
        // with a null user id share one bucket.
        if (!userToPermissionsMap.containsKey(spec.getAdUserOrGroupId())) {
            userToPermissionsMap.put(spec.getAdUserOrGroupId(), new ArrayList<>());
        }

        List<PermissionCreateSpec> userPermissions = userToPermissionsMap.get(spec.getAdUserOrGroupId());

        // A match needs the same role id, the same federation access group id and the same local
        // access group id.
        boolean isPermissionEntryAlreadyPresentInMap = userPermissions.stream().anyMatch(mapSpec ->
            mapSpec.getRoleId().equals(spec.getRoleId()) &&
            (RestStringUtils.areEqual(spec.getFederationAccessGroupId(), mapSpec.getFederationAccessGroupId()) &&
            RestStringUtils.areEqual(mapSpec.getLocalAccessGroupId(), spec.getLocalAccessGroupId())));

        // Stops at the first repeat found; since this runs before the service call, none of the
        // payload is created.
        if (isPermissionEntryAlreadyPresentInMap) {
          throw new BadPayloadException("config.permission.create.spec.duplicate.error", null);
        }

        // The spec is added only after the comparison, so it is never matched against itself; a
        // later identical spec then finds it and fails.
        userPermissions.add(spec);
      }
   }
}
