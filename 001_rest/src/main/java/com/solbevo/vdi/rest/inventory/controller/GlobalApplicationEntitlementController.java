/*
 * Exposes REST endpoints under /inventory that list, read, create, update and delete global
 * application entitlements across API versions v1 to v5, and that manage the local application
 * pools attached to one entitlement. Each handler is thin: a request that carries a body first
 * passes through private validators, which throw BadPayloadException on a bad field or field
 * combination, and only then goes to the injected GlobalApplicationEntitlementService, whose
 * return value becomes the response. Create handlers turn the id returned by the service into a
 * Location URI, while update and delete handlers answer 204 with no body. The versioned create and
 * update spec types share one validator pair, because each one is accepted where the base spec
 * type is expected. The validators keep no state of their own, so the service reference and a few
 * constants are the only state the handlers share.
 */
package com.solbevo.vdi.rest.inventory.controller;

import com.solbevo.vdi.rest.common.annotation.EnableQueryContext;
import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.LocaliseBulkItemResponseInfo;
import com.solbevo.vdi.rest.common.annotation.SwaggerQueryParams;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.common.utils.URIUtils;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpecV2;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV2;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV3;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfoV4;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummary;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV2;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV3;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV4;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummaryV5;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementUpdateSpecV3;
import com.solbevo.vdi.rest.inventory.model.GlobalEntitlementEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.service.GlobalApplicationEntitlementService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Method mappings below are relative to /inventory, so the v1 list endpoint is served at
 * /inventory/v1/global-application-entitlements. Older versions stay mapped beside newer ones, and
 * each version path calls its own service method and returns its own model type. The delete
 * endpoints are the exception: all three share one service call.
 */
@RestController
@RequestMapping("/inventory")
@Tag(name = "Inventory")
public class GlobalApplicationEntitlementController {

   /**
    * Field-name token passed as a message argument by both category folder checks. The empty-name
    * error and the set/unset pairing error therefore name the same JSON field, and changing this
    * value changes both messages together.
    */
   public static final String CATEGORY_FOLDER_NAME = "category_folder_name";

   /**
    * v1 list returns GlobalApplicationEntitlementSummary items exactly as the service produces
    * them. The method takes no query arguments, so it does no filtering or paging itself.
    */
   @GetMapping("/v1/global-application-entitlements")
   @Operation(summary = "Lists the Global Application Entitlements in the environment.", operationId = "listGlobalApplicationEntitlements", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>This API supports <b>Pagination</b> and <b>Filters.</b><br/>" + "For full information on using Filters, refer to 'Horizon Server REST Pagination and Filter Guide' of 'Solbevo Horizon "
               + "Server API' in code.solbevo.com" + "\nAll the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read the "
               + "global application entitlement.\n")
   @SwaggerQueryParams
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @EnableQueryContext(extPaginated = true)
   public List<GlobalApplicationEntitlementSummary> listGlobalApplicationEntitlements() {
      // Whatever list the service returns is serialised as the body with 200; an empty list is
      // returned as an empty JSON array, not as an error.
      return service.listGlobalApplicationEntitlements();
   }

   /**
    * v1 single read. The path id is passed to the service unchanged, with no blank or format check
    * here, so an unknown or malformed id is answered by whatever the service raises; the
    * annotations list 404 for that case.
    */
   @GetMapping("/v1/global-application-entitlements/{id}")
   @Operation(summary = "Gets the Global Application Entitlement in the environment.", operationId = "getGlobalApplicationEntitlement", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   public GlobalApplicationEntitlementInfo getGlobalApplicationEntitlement(@PathVariable String id) {
      // The v1 Info model is chosen by calling this service method; the v2, v3 and v4 reads each
      // call a separate service method for their own model.
      return service.getGlobalApplicationEntitlement(id);
   }

   /**
    * v2 list differs from v1 only in its summary model and service call; its response list also
    * adds a 400 entry that the v1 list does not declare.
    */
   @GetMapping("/v2/global-application-entitlements")
   @Operation(summary = "Lists the Global Application Entitlements in the environment.", operationId = "listGlobalApplicationEntitlementsV2", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>This API supports <b>Pagination</b> and <b>Filters.</b><br/>" + "For full information on using Filters, refer to 'Horizon Server REST Pagination and Filter Guide' of 'Solbevo Horizon "
               + "Server API' in code.solbevo.com" + "\nAll the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read the "
               + "global application entitlement.\n")
   @SwaggerQueryParams
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })

   @EnableQueryContext(extPaginated = true)
   public List<GlobalApplicationEntitlementSummaryV2> listGlobalApplicationEntitlementsV2() {
      // Like v1, any filtering or paging is not done in this method, which only forwards the
      // service result.
      return service.listGlobalApplicationEntitlementsV2();
   }

   /**
    * v2 single read, returning GlobalApplicationEntitlementInfoV2; the id is forwarded unchanged,
    * as in v1.
    */
   @GetMapping("/v2/global-application-entitlements/{id}")
   @Operation(summary = "Gets the Global Application Entitlement in the environment.", operationId = "getGlobalApplicationEntitlementV2", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   public GlobalApplicationEntitlementInfoV2 getGlobalApplicationEntitlementV2(@PathVariable String id) {
      // The v2 model comes from its own service method, so a change to the v1 read does not affect
      // this endpoint.
      return service.getGlobalApplicationEntitlementV2(id);
   }

   /**
    * Adds local pools to one entitlement. Because the body binds to a Set, duplicate ids in the
    * JSON array collapse before validation: a body of ["p1","p1","p2"] reaches the service as two
    * ids. The response carries one list of BulkItemResponseInfo built by the service.
    */
   @LatestVersion
   @LocaliseBulkItemResponseInfo
   @PostMapping("/v1/global-application-entitlements/{id}/local-application-pools")
   @Operation(summary = "Adds Local Application Pools to Global Application Entitlement.", operationId = "addLocalApplicationPoolsToGAE", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, on the associated federated access group to manage the "
               + "global application entitlement.\n"
               + "| POOL_VIEW | Caller should have permission to this privilege with the corresponding access group to read a application "
               + "pool and Farm/Desktop information.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<List<BulkItemResponseInfo>> addLocalApplicationPoolsToGAE(@Parameter(name = "body", description = "List of local application pool ids to be added.", required = true) @Valid @RequestBody Set<String> applicationPoolIds,
                                                                                   @PathVariable String id) {
      // Validation runs before the service call, so an empty body, a null id or a blank id is
      // rejected with BadPayloadException before any pool is touched.
      validateApplicationPoolIds(applicationPoolIds);
      // The set is copied into an ArrayList because the service takes a List. The Set interface
      // keeps no order, so the order of ids in the request body may not carry over to the list.
      return ResponseEntity.status(HttpStatus.OK).body(service.addLocalApplicationPoolsToGAE(id, new ArrayList<>(applicationPoolIds)));
   }

   /**
    * Removes local pools from one entitlement, sharing the path of the add endpoint but bound to
    * DELETE; it keeps the same Set binding, duplicate collapse and validation as the add endpoint.
    */
   @LatestVersion
   @LocaliseBulkItemResponseInfo
   @DeleteMapping("/v1/global-application-entitlements/{id}/local-application-pools")
   @Operation(summary = "Removes Local Application Pools from Global Application Entitlement.", operationId = "removeLocalApplicationPoolsFromGAE", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, on the associated federated access group to manage the "
               + "global application entitlement.\n"
               + "| POOL_VIEW | Caller should have permission to this privilege with the corresponding access group to read a application "
               + "pool and Farm/Desktop information.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.OK)
   public ResponseEntity<List<BulkItemResponseInfo>> removeLocalApplicationPoolsToGAE(@Parameter(name = "body", description = "List of local application pool ids to be removed.", required = true) @Valid @RequestBody Set<String> applicationPoolIds,
                                                                                      @PathVariable String id) {
      // Same validator as the add endpoint, so both endpoints reject the same bodies with the same
      // message keys.
      validateApplicationPoolIds(applicationPoolIds);
      // The ids are again copied into a List for the service, and the bulk result is returned with
      // an explicit 200.
      return ResponseEntity.status(HttpStatus.OK).body(service.removeLocalApplicationPoolsFromGAE(id, new ArrayList<>(applicationPoolIds)));
   }

   /**
    * Lists ids of local application pools the service reports as compatible with the entitlement
    * given in the path; nothing is filtered in the controller.
    */
   @LatestVersion
   @GetMapping("/v1/global-application-entitlements/{id}/compatible-local-application-pools")
   @Operation(summary = "Lists Local Application Pools which are compatible with Global Application Entitlement.", operationId = "listCompatibleLocalApplicationPools", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read the "
               + "global application entitlement.\n"
               + "| POOL_VIEW | Caller should have permission to this privilege with the corresponding access group to read a application "
               + "pool and Farm/Desktop information.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   public List<String> listCompatibleLocalApplicationPools(@PathVariable String id) {
      // Only ids are returned, as plain strings, not pool models.
      return service.listCompatibleLocalApplicationPools(id);
   }

   /**
    * Shared precondition for the add and remove pool endpoints: the set must be non-empty and
    * every member must be a non-null, non-blank id. The first failing rule decides the message
    * key; no message arguments are passed.
    */
   private void validateApplicationPoolIds(Set<String> applicationPoolIds) {
      // The null check shares a branch with the emptiness check, so both report the empty-id
      // message. It also runs before the blank check, so RestStringUtils.isBlank is never called
      // for a null member.
      if (applicationPoolIds.isEmpty() || applicationPoolIds.contains(null)) {
         throw new BadPayloadException("inventory.global-application-entitlement.application-pool.id.empty.error", null);
      } else if (applicationPoolIds.stream().anyMatch(RestStringUtils::isBlank)) {
         // Reached only for a non-empty set with no null member, so the two message keys keep a
         // missing id apart from one that is present but blank.
         throw new BadPayloadException("inventory.global-application-entitlement.application-pool.id.blank.error", null);
      }
   }

   /**
    * Lists ids of the local application pools currently assigned to the entitlement, as the
    * service reports them; compare the compatible-pools endpoint, which lists candidates rather
    * than members.
    */
   @LatestVersion
   @GetMapping("/v1/global-application-entitlements/{id}/local-application-pools")
   @Operation(summary = "Lists Local Application Pools which are assigned to Global Application Entitlement.", operationId = "listLocalApplicationPools", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read the "
               + "global application entitlement.\n"
               + "| POOL_VIEW | Caller should have permission to this privilege with the corresponding access group to read a application "
               + "pool and Farm/Desktop information.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   public List<String> listLocalApplicationPools(@PathVariable String id) {
      // The path id is forwarded as is, and the result is a list of id strings.
      return service.listLocalApplicationPools(id);
   }

   /**
    * Lists ids of other global application entitlements that the service reports as usable as a
    * backup for this one.
    */
   @LatestVersion
   @GetMapping("/v1/global-application-entitlements/{id}/compatible-backup-global-application-entitlements")
   @Operation(summary = "Lists the Global Application Entitlements that can be associated as backup Global Application Entitlement.", operationId = "listCompatibleBackupGAEs", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   public List<String> listCompatibleBackupGAEs(@Parameter(name = "id",
                                                           description = "Global Application Entitlement ID",
                                                           example = "5134796a-322g-5fe5-343f-4daa5d25ebfe",
                                                           required = true) @PathVariable String id) {
      // No check is made here that the id names an existing entitlement; that outcome comes from
      // the service and is documented as 404.
      return service.listCompatibleBackupGAEs(id);
   }

   /**
    * v1 delete. It has no body to validate, so the path id goes straight to the service.
    */
   @DeleteMapping("/v1/global-application-entitlements/{id}")
   @Operation(summary = "Deletes a Global Application Entitlement.", operationId = "deleteGlobalApplicationEntitlement", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, on the associated federated access group to manage the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "204", description = "No Content"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(code = HttpStatus.NO_CONTENT)

   public ResponseEntity<Void> deleteGlobalApplicationEntitlement(@Parameter(name = "id",
                                                                             description = "Global Application Entitlement ID",
                                                                             example = "5134796a-322g-5fe5-343f-4daa5d25ebfe",
                                                                             required = true) @PathVariable String id) {
      // The same removal service method backs the v1, v3 and v4 delete endpoints, so deleting
      // through any version has the same effect.
      service.removeGlobalApplicationEntitlement(id);
      // Builds a 204 response with an empty body. When a handler returns a ResponseEntity, Spring
      // sends that entity's status, which here matches the @ResponseStatus above.
      return ResponseEntity.noContent().build();
   }

   @PostMapping("/v1/global-application-entitlements")
   @Operation(summary = "Creates a Global Application Entitlement.", operationId = "createGlobalApplicationEntitlement", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, on the associated federated access group to manage the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "201", description = "Created"),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.CREATED)
   public ResponseEntity<Void> createGlobalApplicationEntitlement(@Parameter(name = "body", description = "Global Application Entitlement object to be created.", required = true) @Valid @RequestBody GlobalApplicationEntitlementCreateSpec spec) {
      // Creation only happens after every cross-field rule passes, so a spec breaking any of them
      // leaves nothing behind.
      validateGAECreateSpec(spec);
      // The service returns the id of the new entitlement, which is needed only to build the
      // Location header.
      String id = service.createGlobalApplicationEntitlement(spec);
      // URIUtils builds the Location URI from this controller class and the new id; the v1, v3 and
      // v4 create handlers all call it the same way.
      URI location = URIUtils.getLocationURIWithLatestVersion(getClass(), id);

      // created(location) gives 201 with the Location header set and no body; the caller must
      // follow that URI to read the new entitlement.
      return ResponseEntity.created(location).build();
   }

   /**
    * v1 update. The entitlement id comes from the path and the changes from the body; the spec
    * carries no id of its own here.
    */
   @PutMapping("/v1/global-application-entitlements/{id}")
   @Operation(summary = "Updates a Global Application Entitlement.", operationId = "updateGlobalApplicationEntitlement", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, on the associated federated access group to manage the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "204", description = "No Content"),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.NO_CONTENT)

   public void updateGlobalApplicationEntitlement(@Parameter(name = "id",
                                                             description = "Global Application Entitlement object to be updated",
                                                             example = "5134796a-322g-5fe5-343f-4daa5d25ebfe",
                                                             required = true) @PathVariable String id,
                                                  @Parameter(name = "body", description = "Global Application Entitlement object to be updated.", required = true) @Valid @RequestBody GlobalApplicationEntitlementUpdateSpec spec) {
      // The same cross-field rules as create are applied before anything is sent to the service,
      // so a bad update changes nothing.
      validateGAEUpdateSpec(spec);

      // The method returns void, so the @ResponseStatus above sets the 204 reply; any failure from
      // the service propagates as an exception instead.
      service.updateGlobalApplicationEntitlement(id, spec);
   }

   /**
    * v3 list, returning GlobalApplicationEntitlementSummaryV3 items from its own service method.
    */
   @GetMapping("/v3/global-application-entitlements")
   @Operation(summary = "Lists the Global Application Entitlements in the environment.", operationId = "listGlobalApplicationEntitlementsV3", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>This API supports <b>Pagination</b> and <b>Filters.</b><br/>" + "For full information on using Filters, refer to 'Horizon Server REST Pagination and Filter Guide' of 'Solbevo Horizon "
               + "Server API' in code.solbevo.com" + "\nAll the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read the "
               + "global application entitlement.\n")
   @SwaggerQueryParams
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @EnableQueryContext(extPaginated = true)
   public List<GlobalApplicationEntitlementSummaryV3> listGlobalApplicationEntitlementsV3() {
      // As in the other list versions, the controller adds nothing to the service result.
      return service.listGlobalApplicationEntitlementsV3();
   }

   /**
    * v3 single read, returning GlobalApplicationEntitlementInfoV3.
    */
   @GetMapping("/v3/global-application-entitlements/{id}")
   @Operation(summary = "Gets the Global Application Entitlement in the environment.", operationId = "getGlobalApplicationEntitlementV3", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   public GlobalApplicationEntitlementInfoV3 getGlobalApplicationEntitlementV3(@PathVariable String id) {
      // The id is forwarded unchanged; not-found handling belongs to the service.
      return service.getGlobalApplicationEntitlementV3(id);
   }

   /**
    * v3 create. The path version and the spec version differ: this endpoint binds
    * GlobalApplicationEntitlementCreateSpecV2.
    */
   @PostMapping("/v3/global-application-entitlements")
   @Operation(summary = "Creates a Global Application Entitlement.", operationId = "createGlobalApplicationEntitlementV3", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, on the associated federated access group to manage the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "201", description = "Created"),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.CREATED)
   public ResponseEntity<Void> createGlobalApplicationEntitlementV3(@Parameter(name = "body", description = "Global Application Entitlement object to be created.", required = true) @Valid @RequestBody GlobalApplicationEntitlementCreateSpecV2 spec) {
      // Passing a CreateSpecV2 to validateGAECreateSpec compiles only because it is a
      // GlobalApplicationEntitlementCreateSpec, so the v1 cross-field rules apply unchanged to v3
      // bodies. The validator reads only base getters, so a field found only on CreateSpecV2 is
      // not checked here.
      validateGAECreateSpec(spec);
      // The v3 service method receives the full V2 spec, so fields added in that type reach the
      // service even though the controller does not inspect them.
      String id = service.createGlobalApplicationEntitlementV3(spec);
      // Location is built exactly as in v1, from this class and the new id.
      URI location = URIUtils.getLocationURIWithLatestVersion(getClass(), id);

      return ResponseEntity.created(location).build();
   }

   /**
    * v3 update, binding GlobalApplicationEntitlementUpdateSpecV2 for the path id.
    */
   @PutMapping("/v3/global-application-entitlements/{id}")
   @Operation(summary = "Updates a Global Application Entitlement.", operationId = "updateGlobalApplicationEntitlementV3", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, on the associated federated access group to manage the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "204", description = "No Content"),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void updateGlobalApplicationEntitlementV3(@Parameter(name = "id",
                                                               description = "Global Application Entitlement object to be updated",
                                                               example = "5134796a-322g-5fe5-343f-4daa5d25ebfe",
                                                               required = true) @PathVariable String id,
                                                    @Parameter(name = "body", description = "Global Application Entitlement object to be updated.", required = true) @Valid @RequestBody GlobalApplicationEntitlementUpdateSpecV2 spec) {
      // The V2 update spec is validated through the base validator, which it is accepted by
      // because it is a GlobalApplicationEntitlementUpdateSpec.
      validateGAEUpdateSpec(spec);

      // A successful call ends with 204 from @ResponseStatus, since the method returns nothing.
      service.updateGlobalApplicationEntitlementV3(id, spec);
   }

   /**
    * v3 delete. Apart from its path and operation id it behaves exactly as the v1 delete.
    */
   @DeleteMapping("/v3/global-application-entitlements/{id}")
   @Operation(summary = "Deletes a Global Application Entitlement.", operationId = "deleteGlobalApplicationEntitlementV3", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, on the associated federated access group to manage the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "204", description = "No Content"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(code = HttpStatus.NO_CONTENT)
   public ResponseEntity<Void> deleteGlobalApplicationEntitlementV3(@Parameter(name = "id",
                                                                               description = "Global Application Entitlement ID",
                                                                               example = "5134796a-322g-5fe5-343f-4daa5d25ebfe",
                                                                               required = true) @PathVariable String id) {
      // Same removal call as v1 and v4; there is no v3-specific delete logic.
      service.removeGlobalApplicationEntitlement(id);
      return ResponseEntity.noContent().build();
   }

   /**
    * v4 list, returning GlobalApplicationEntitlementSummaryV4 items from its own service method.
    */
   @GetMapping("/v4/global-application-entitlements")
   @Operation(summary = "Lists the Global Application Entitlements in the environment.", operationId = "listGlobalApplicationEntitlementsV4", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>This API supports <b>Pagination</b> and <b>Filters.</b><br/>" + "For full information on using Filters, refer to 'Horizon Server REST Pagination and Filter Guide' of 'Solbevo Horizon "
               + "Server API' in code.solbevo.com" + "\nAll the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read the "
               + "global application entitlement.\n")
   @SwaggerQueryParams
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @EnableQueryContext(extPaginated = true)
   public List<GlobalApplicationEntitlementSummaryV4> listGlobalApplicationEntitlementsV4() {
      // The service result is returned as is, with 200.
      return service.listGlobalApplicationEntitlementsV4();
   }

   @LatestVersion
   @GetMapping("/v4/global-application-entitlements/{id}")
   @Operation(summary = "Gets the Global Application Entitlement in the environment.", operationId = "getGlobalApplicationEntitlementV4", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   public GlobalApplicationEntitlementInfoV4 getGlobalApplicationEntitlementV4(@PathVariable String id) {
      // The path id is forwarded unchanged to the v4 read.
      return service.getGlobalApplicationEntitlementV4(id);
   }

   /**
    * v4 create, binding GlobalApplicationEntitlementCreateSpecV3.
    */
   @LatestVersion
   @PostMapping("/v4/global-application-entitlements")
   @Operation(summary = "Creates a Global Application Entitlement.", operationId = "createGlobalApplicationEntitlementV4", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, on the associated federated access group to manage the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "201", description = "Created"),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.CREATED)
   public ResponseEntity<Void> createGlobalApplicationEntitlementV4(@Parameter(name = "body", description = "Global Application Entitlement object to be created.", required = true) @Valid @RequestBody GlobalApplicationEntitlementCreateSpecV3 spec) {
      // CreateSpecV3 also goes through the base create validator, so every create version enforces
      // the same rules and reports the same message keys.
      validateGAECreateSpec(spec);
      // The V3 spec is passed whole to the v4 service method, which returns the new id.
      String id = service.createGlobalApplicationEntitlementV4(spec);
      // The Location URI is built the same way as for the older create endpoints.
      URI location = URIUtils.getLocationURIWithLatestVersion(getClass(), id);

      return ResponseEntity.created(location).build();
   }

   /**
    * v4 update, binding GlobalApplicationEntitlementUpdateSpecV3 for the path id.
    */
   @LatestVersion
   @PutMapping("/v4/global-application-entitlements/{id}")
   @Operation(summary = "Updates a Global Application Entitlement.", operationId = "updateGlobalApplicationEntitlementV4", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, on the associated federated access group to manage the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "204", description = "No Content"),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(HttpStatus.NO_CONTENT)
   public void updateGlobalApplicationEntitlementV4(@Parameter(name = "id",
                                                               description = "Global Application Entitlement object to be updated",
                                                               example = "5134796a-322g-5fe5-343f-4daa5d25ebfe",
                                                               required = true) @PathVariable String id,
                                                    @Parameter(name = "body", description = "Global Application Entitlement object to be updated.", required = true) @Valid @RequestBody GlobalApplicationEntitlementUpdateSpecV3 spec) {
      // Same base update rules as v1 and v3; a field that exists only on UpdateSpecV3 is not
      // checked in this controller.
      validateGAEUpdateSpec(spec);

      // No value is returned; success yields 204 from @ResponseStatus.
      service.updateGlobalApplicationEntitlementV4(id, spec);

   }

   /**
    * v4 delete, identical in effect to the v1 and v3 deletes.
    */
   @LatestVersion
   @DeleteMapping("/v4/global-application-entitlements/{id}")
   @Operation(summary = "Deletes a Global Application Entitlement.", operationId = "deleteGlobalApplicationEntitlementV4", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, on the associated federated access group to manage the "
               + "global application entitlement.\n")
   @ApiResponses(value = { @ApiResponse(responseCode = "204", description = "No Content"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @ResponseStatus(code = HttpStatus.NO_CONTENT)
   public ResponseEntity<Void> deleteGlobalApplicationEntitlementV4(@Parameter(name = "id",
                                                                               description = "Global Application Entitlement ID",
                                                                               example = "5134796a-322g-5fe5-343f-4daa5d25ebfe",
                                                                               required = true) @PathVariable String id) {
      // Shares the removal call with the v1 and v3 deletes.
      service.removeGlobalApplicationEntitlement(id);
      return ResponseEntity.noContent().build();
   }

   /**
    * v5 adds only a list endpoint; single reads and writes in this controller stop at v4.
    */
   @LatestVersion
   @GetMapping("/v5/global-application-entitlements")
   @Operation(summary = "Lists the Global Application Entitlements in the environment.", operationId = "listGlobalApplicationEntitlementsV5", security = @SecurityRequirement(name = "Bearer"),
         description = "Note: CPA must be initialized for the pod for invoking this API."
               + "\n<br>This API supports <b>Pagination</b> and <b>Filters.</b><br/>" + "For full information on using Filters, refer to 'Horizon Server REST Pagination and Filter Guide' of 'Solbevo Horizon "
               + "Server API' in code.solbevo.com" + "\nAll the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
               + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read the "
               + "global application entitlement.\n")
   @SwaggerQueryParams
   @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "OK"),
                           @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
                           @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                                 content = @Content(schema = @Schema(hidden = true))) })
   @EnableQueryContext(extPaginated = true)
   public List<GlobalApplicationEntitlementSummaryV5> listGlobalApplicationEntitlementsV5() {
      // Returns GlobalApplicationEntitlementSummaryV5 items from the service unchanged.
      return service.listGlobalApplicationEntitlementsV5();
   }

   /**
    * Cross-field checks for every create spec version. They run in a fixed order and the first
    * failing rule throws, so a body that breaks several rules reports only the earliest one.
    */
   private void validateGAECreateSpec(GlobalApplicationEntitlementCreateSpec spec) {
      // Pre-launch against multi-session mode is checked first, so it wins over all later rules
      // when several are broken.
      validateEnablePreLaunch(spec.isEnablePreLaunch(), spec.getMultiSessionMode());
      // Emptiness of the category folder name is checked before the pairing rule below. A
      // whitespace-only name with shortcut locations would pass the pairing rule, because the name
      // is non-null, but is rejected here first.
      validateCategoryFolder(spec.getCategoryFolderName());
      // The pairing rule sees the raw name, which by now is either null or has at least one
      // non-whitespace character.
      validateShortcutLocationsV2(spec.getShortcutLocationsV2(), spec.getCategoryFolderName());
      // Home-site flags are checked against each other and against scope.
      validateRequireHomeSite(spec.isRequireHomeSite(), spec.isUseHomeSite(), spec.getScope());
      // Tag checks come last, so a bad tag is reported only when all other rules pass.
      validateCSTags(spec.getCsRestrictionTags());
   }

   /**
    * Update counterpart of validateGAECreateSpec, applying the same rules in the same order; it
    * reads the flags through get* accessors instead of is* accessors.
    */
   private void validateGAEUpdateSpec(GlobalApplicationEntitlementUpdateSpec spec) {
      // Same first rule as create, so create and update report the same key for the same bad
      // combination.
      validateEnablePreLaunch(spec.getEnablePreLaunch(), spec.getMultiSessionMode());
      validateCategoryFolder(spec.getCategoryFolderName());
      validateShortcutLocationsV2(spec.getShortcutLocationsV2(), spec.getCategoryFolderName());
      // The three home-site values are read from the update spec and checked under the same rules
      // as create.
      validateRequireHomeSite(spec.getRequireHomeSite(), spec.getUseHomeSite(), spec.getScope());
      // Tag rules are identical for create and update.
      validateCSTags(spec.getCsRestrictionTags());
   }

   /**
    * Two independent rules are checked in order: require_home_site needs use_home_site, and
    * use_home_site is not allowed with WITHIN_POD scope. Each error passes field names and
    * offending values as message arguments.
    */
   private void validateRequireHomeSite(boolean requireHomeSite, boolean useHomeSite,
                                        GlobalEntitlementEnums.Scope scope) {
      // Example: require_home_site true with use_home_site false fails here; true with true passes
      // this check and moves on to the scope rule.
      if (requireHomeSite && !useHomeSite) {
         throw new BadPayloadException("inventory.global-application-entitlement.use_home_site.false.require_home_site.true.error",
                                       new Object[] { "require_home_site", Boolean.TRUE.toString(), "use_home_site", Boolean.FALSE.toString() });
      }

      // Example: use_home_site true with scope WITHIN_POD fails. A null scope never equals
      // WITHIN_POD, so it passes, and use_home_site false accepts any scope.
      if (useHomeSite && scope == GlobalEntitlementEnums.Scope.WITHIN_POD) {
         throw new BadPayloadException("inventory.global-application-entitlement.scope.within_pod.use_home_site.true.error",
                                       new Object[] { "use_home_site", Boolean.TRUE.toString(), "scope", GlobalEntitlementEnums.Scope.WITHIN_POD.name() });
      }
   }

   /**
    * Pre-launch is allowed only when multi-session mode is DISABLED; with pre-launch off, the mode
    * is not checked.
    */
   private void validateEnablePreLaunch(boolean enablePreLaunch, ApplicationPoolEnums.MultiSessionMode multiSessionMode) {
      // DISABLED is on the left of an identity comparison, so a null mode needs no call and counts
      // as not DISABLED: enable_pre_launch true with no mode fails, while enable_pre_launch false
      // accepts any mode, null included.
      if (enablePreLaunch && ApplicationPoolEnums.MultiSessionMode.DISABLED != multiSessionMode) {
         throw new BadPayloadException("inventory.global-application-entitlement.enable_pre_launch.true.multi_session_mode.not.disabled.error",
                                       new Object[] { "enable_pre_launch", Boolean.TRUE.toString(), "multi_session_mode", ApplicationPoolEnums.MultiSessionMode.DISABLED.name() });
      }
   }

   /**
    * Example: name "Apps" with an empty set gives false XOR true, which is true, so it throws. A
    * null name with a null or empty set gives true XOR true, which is false, so it passes.
    * CollectionUtils.isEmpty treats null and empty alike, so either form means no locations are
    * set.
    */
   private void validateShortcutLocationsV2(Set<InventoryEnums.ShortcutLocations> shortcutLocations, String categoryFolderName) {
      // Category folder name and shortcut locations must be either both set or both unset.
      if (categoryFolderName == null ^ CollectionUtils.isEmpty(shortcutLocations)) {
         // The arguments name both fields, so the message can point the caller at the pair rather
         // than at one field.
         throw new BadPayloadException("inventory.category_folder_name.shortcut_locations_v2.set.unset.error",
                                       new Object[] { CATEGORY_FOLDER_NAME, "shortcut_locations_v2" });
      }
   }

   /**
    * A null name is allowed and means no category folder; an empty or whitespace-only name is
    * rejected. trim() strips leading and trailing characters up to the space character, so "" and
    * "   " both fail while " a " passes.
    */
   private void validateCategoryFolder(String categoryFolderName) {
      // The null check must come first, because trim() on a null name would throw
      // NullPointerException instead of the intended error.
      if (categoryFolderName != null && categoryFolderName.trim().isEmpty()) {
         throw new BadPayloadException("inventory.category_folder_name.empty.error",
                                       new Object[] { CATEGORY_FOLDER_NAME });
      }
   }

   /**
    * Validates the optional list of restriction tags: first that no tag repeats, then that each
    * tag is made only of allowed characters. A null list skips the pattern check.
    */
   private void validateCSTags(List<String> csTags) {
      // Duplicates are checked before the pattern, so ["a","a"] reports the duplicate key even
      // though each tag alone is valid.
      if (RestStringUtils.containsDuplicates(csTags)) {
         throw new BadPayloadException("inventory.cs_restriction_tags.duplicate.error",
                                       new Object[] { "cs_restriction_tags" });
      }
      // String.matches requires the whole tag to match CS_RESTRICTION_TAGS_REGEXP. Examples:
      // "gpu-1" and "zone_A" pass; "gpu 1", "gpu.1" and "" fail, the last because the pattern
      // needs at least one character.
      if (csTags != null && csTags.stream().anyMatch(tag -> !tag.matches(CS_RESTRICTION_TAGS_REGEXP))) {
         throw new BadPayloadException("inventory.cs_restriction_tags.invalid.error",
                                       new Object[] { "cs_restriction_tags" });
      }
   }

   /**
    * Field-injected by Spring; every endpoint delegates its real work to this service, and it is
    * the only mutable dependency the handlers share.
    */
   @Autowired
   private GlobalApplicationEntitlementService service;

   /**
    * Markdown table text stating that FEDERATED_LDAP_VIEW is required to read a global application
    * entitlement; it carries the table header lines along with the row.
    */
   private static final String RBAC_NOTES_FEDERATED_LDAP_VIEW = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
         + "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, on the associated federated access group to read the global application entitlement.\n";
   /**
    * Markdown table text with the same header, stating that FEDERATED_LDAP_MANAGE is required to
    * manage a global application entitlement.
    */
   private static final String RBAC_NOTES_FEDERATED_LDAP_MANAGE = "All the listed privileges are required -  \n| Privileges | Description |\n| ---- | ---- |\n"
         + "| FEDERATED_LDAP_MANAGE | Caller should have permission to this privilege, on the associated federated access group to manage the global application entitlement.\n";
   /**
    * Holds only a POOL_VIEW table row, with no header lines, unlike the two notes above.
    */
   private static final String RBAC_NOTES_LIST_APPLICATION_POOL = "| POOL_VIEW | Caller should have permission to this privilege with the corresponding access group to read a application pool and Farm/Desktop information.\n";
   /**
    * Allowed tag characters are ASCII letters, digits, underscore and hyphen, one or more of them.
    * The hyphen is escaped inside the character class, and the doubled backslash is Java string
    * escaping.
    */
   private static final String CS_RESTRICTION_TAGS_REGEXP = "[A-Za-z0-9_\\-]+";
}
