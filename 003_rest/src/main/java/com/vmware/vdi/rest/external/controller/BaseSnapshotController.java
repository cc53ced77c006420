/*
 * Serves read-only HTTP endpoints under /external that return the snapshot list for one VM,
 * identified by the vcenter_id and base_vm_id query parameters. Each handler binds those two
 * parameters and passes them unchanged to the injected BaseSnapshotService, so lookup and result
 * building happen there. The v1 route returns BaseSnapshotInfo objects. The v2 GET and the hidden
 * POST search route both return BaseSnapshotInfoV2 objects from the same service method. Every
 * operation uses RBAC_NOTES_READ as its OpenAPI description.
 */
package com.vmware.vdi.rest.external.controller;

import com.vmware.vdi.rest.common.annotation.EnableQueryContext;
import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.common.annotation.SwaggerQueryParams;
import com.vmware.vdi.rest.common.model.SearchParams;
import com.vmware.vdi.rest.external.model.BaseSnapshotInfo;
import com.vmware.vdi.rest.external.model.BaseSnapshotInfoV2;
import com.vmware.vdi.rest.external.service.BaseSnapshotService;

import io.swagger.v3.oas.annotations.Hidden;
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
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring registers this as a REST controller and serializes return values into the response body;
 * the class-level mapping prefixes every route, so the v1 list is served at
 * /external/v1/base-snapshots.
 */
@RestController
@RequestMapping("/external")
@Tag(name = "External")
public class BaseSnapshotController {
   /**
    * One markdown table row; the leading and trailing pipes let it render as a row under the
    * header built in RBAC_NOTES_READ.
    */
   private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   /**
    * Built only from literals and constants, so the compiler folds it into a compile-time
    * constant, which annotation attributes such as Operation.description require. It renders as an
    * intro line ending in two spaces before the newline (a markdown line break), then a header
    * row, a separator row, and the two privilege rows joined by a newline.
    */
   private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  \n| Privileges | Description |\n| ---- | ---- |\n"
         + GLOBAL_CONFIG_VIEW_NOTES + "\n" + VC_CONFIG_VIEW_NOTES;
   // Services
   @Autowired
   private BaseSnapshotService service;

   /**
    * Lists all the VM snapshots from the vCenter for a given VM.
    * @param vcenterId The vCenterId
    * @param vmId The vmId
    * @return a list of BaseSnapshotInfo object
    */
   @GetMapping(value = "/v1/base-snapshots")
   @Operation(summary = "Lists all the VM snapshots from the vCenter for a given VM.", operationId="listBaseSnapshots",
         security = {@SecurityRequirement(name = "Bearer")},
         description = RBAC_NOTES_READ)
   @ApiResponses({
         // These entries only document responses in the generated OpenAPI; the hidden schema on
         // the error codes keeps any body model out of the docs for them.
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "401", description = "User is not authenticated", content = { @Content(schema = @Schema(hidden = true)) }),
         @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = { @Content(schema = @Schema(hidden = true)) }),
         @ApiResponse(responseCode = "404", description = "Not Found", content = { @Content(schema = @Schema(hidden = true)) })
   })
   public List<BaseSnapshotInfo> listBaseSnapshots(
         @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true,example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId,
         @Parameter(name = "base_vm_id", description = "VM ID", required = true,example = "vm-1") @RequestParam("base_vm_id") String vmId) {
      // Both @RequestParam bindings carry no required attribute, so they default to required, and
      // Spring rejects a request missing either one before this line runs. The service's list is
      // returned as is, and an empty list serializes to an empty JSON array.
      return service.listBaseSnapshots(vcenterId, vmId);
   }

   /**
    * listBaseSnapshotsV2.
    * @param vcenterId vcenterId
    * @param vmId vmId
    * @return a list of BaseSnapshotInfoV2 object
    */
   @LatestVersion
   @GetMapping(value = "/v2/base-snapshots")
   @Operation(summary = "Lists all the VM snapshots from the vCenter for a given VM.", operationId="listBaseSnapshotsV2",
         security = {@SecurityRequirement(name = "Bearer")},
         description = RBAC_NOTES_READ)
   @SwaggerQueryParams
   @ApiResponses({
         // Same documented responses as v1; this route differs in its operationId, its element
         // type and the extra SwaggerQueryParams and EnableQueryContext annotations.
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "401", description = "User is not authenticated", content = { @Content(schema = @Schema(hidden = true)) }),
         @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = { @Content(schema = @Schema(hidden = true)) }),
         @ApiResponse(responseCode = "404", description = "Not Found", content = { @Content(schema = @Schema(hidden = true)) })
   })
   @EnableQueryContext
   public List<BaseSnapshotInfoV2> listBaseSnapshotsV2(
         @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true,example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId,
         @Parameter(name = "base_vm_id", description = "VM ID", required = true,example = "vm-1") @RequestParam("base_vm_id") String vmId) {
      // Same two identifiers as v1, but routed to the V2 service method, so elements are
      // BaseSnapshotInfoV2.
      return service.listBaseSnapshotsV2(vcenterId, vmId);
   }

   /**
    * searchBaseSnapshotsV2.
    * @param vcenterId vcenterId
    * @param vmId vmId
    * @param searchParams searchParams
    * @return a list of BaseSnapshotInfoV2 object
    */
   @Hidden
   @LatestVersion
   @PostMapping(value = "/v2/base-snapshots/action/search")
   @Operation(summary = "searches all the VM snapshots from the vCenter for a given VM.", operationId="searchBaseSnapshotsV2",
         security = {@SecurityRequirement(name = "Bearer")},
         description = RBAC_NOTES_READ)
   @ApiResponses({
         // The search route documents 400 for a bad body and, unlike the two GET routes, lists no
         // 404.
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "400", description = "Bad Request", content = { @Content(schema = @Schema(hidden = true)) }),
         @ApiResponse(responseCode = "401", description = "User is not authenticated", content = { @Content(schema = @Schema(hidden = true)) }),
         @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = { @Content(schema = @Schema(hidden = true)) }),
   })
   @EnableQueryContext
   public List<BaseSnapshotInfoV2> searchBaseSnapshotsV2(
         @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true,example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId,
         @Parameter(name = "base_vm_id", description = "VM ID", required = true,example = "vm-1") @RequestParam("base_vm_id") String vmId,
         @Valid @RequestBody SearchParams searchParams) {
      // @Valid runs bean validation on the SearchParams body before this method is entered, and
      // @RequestBody is required by default, so a missing or invalid body is rejected first; the
      // call then uses the same service method and identifiers as listBaseSnapshotsV2.
      return service.listBaseSnapshotsV2(vcenterId, vmId);
   }
}
