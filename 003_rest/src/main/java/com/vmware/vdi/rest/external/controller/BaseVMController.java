/*
 * Serves read-only endpoints under /external that list VMs for a vcenter_id, optionally narrowed
 * by datacenter_id, and that fetch one VM by its path id. Each handler binds its path and query
 * parameters and passes them unchanged to the injected BaseVMService. The service method and
 * element type follow the version in the route: v1 returns BaseVMInfo, v2 returns BaseVMInfoV2 and
 * v3 returns BaseVMInfoV3. The hidden POST search route reuses the v2 list call. Every operation
 * uses RBAC_NOTES_READ, which lists two view privileges, as its OpenAPI description.
 */
package com.vmware.vdi.rest.external.controller;

import com.vmware.vdi.rest.common.annotation.EnableQueryContext;
import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.common.annotation.SwaggerQueryParams;
import com.vmware.vdi.rest.common.model.SearchParams;
import com.vmware.vdi.rest.external.model.BaseVMInfo;
import com.vmware.vdi.rest.external.model.BaseVMInfoV2;
import com.vmware.vdi.rest.external.model.BaseVMInfoV3;
import com.vmware.vdi.rest.external.service.BaseVMService;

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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * BaseVMController.
 */
@RestController
@RequestMapping("/external")
@Tag(name = "External")
public class BaseVMController {
   /**
    * Table row for the first privilege; its pipe delimiters must match the two-column header in
    * RBAC_NOTES_READ or the row will not render inside the table.
    */
   private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   /**
    * Second table row; it is appended after a newline so it renders as its own row below
    * GLOBAL_CONFIG_VIEW.
    */
   private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   /**
    * A constant expression, so it can be used as the description attribute in every Operation
    * annotation below. The text renders as an intro sentence ending in two spaces and a newline,
    * which forces a markdown line break, then the header and separator rows, then one row per
    * privilege. Adding a privilege means writing another row constant and concatenating it with a
    * newline.
    */
   private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  \n| Privileges | Description |\n| ---- | ---- |\n"
         + GLOBAL_CONFIG_VIEW_NOTES + "\n" + VC_CONFIG_VIEW_NOTES;
   // Services
   @Autowired
   BaseVMService service;

   /**
    * listBaseVMs.
    * @param vcenterId vcenterId
    * @param datacenterId datacenterId
    * @param filterIncompatibleVms filterIncompatibleVms
    * @return a list of BaseVMInfo object
    */
   @GetMapping(value = "/v1/base-vms")
   @Operation(summary = "Lists all the VMs from a vCenter or a datacenter in that vCenter "
         + "which may be suitable as snapshots for instant clone desktop pool or farm creation.", operationId="listBaseVMs",
         security = {@SecurityRequirement(name = "Bearer")},
         description = RBAC_NOTES_READ)
   @ApiResponses({
      // Documentation only; the codes listed here do not change runtime behaviour, and the hidden
      // schemas keep error bodies out of the spec.
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = { @Content(schema = @Schema(hidden = true)) }),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = { @Content(schema = @Schema(hidden = true)) }),
      @ApiResponse(responseCode = "404", description = "Not Found", content = { @Content(schema = @Schema(hidden = true)) })
   })
   public List<BaseVMInfo> listBaseVMs(
         @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam("vcenter_id") String vcenterId,
         @Parameter(name = "datacenter_id", description = "Datacenter ID", required = false) @RequestParam(value="datacenter_id", required = false) String datacenterId,
         @Parameter(name = "filter_incompatible_vms", description = "Whether to filter out incompatible VMs", required = false) @RequestParam(value="filter_incompatible_vms", required = false, defaultValue = "false") boolean filterIncompatibleVms) {
      // With datacenter_id absent, Spring passes null because it has no default.
      // filter_incompatible_vms falls back to the text "false" and is converted to a boolean, and
      // text that cannot be converted fails binding. For example,
      // /external/v1/base-vms?vcenter_id=X calls the service with (X, null, false).
      return service.listBaseVMs(vcenterId, datacenterId, filterIncompatibleVms);
   }

   /**
    * Lists all the VMs from a vCenter or a datacenter in that vCenter
    * which may be suitable as snapshots for instant clone desktop pool or farm creation.
    * In V2 the REST API result can be filtered and sorted by custom parameters.
    * @param vcenterId vcenterId
    * @param datacenterId datacenterId
    * @param filterIncompatibleVms filterIncompatibleVms
    * @return a list of BaseVMInfoV2 object
    */
   @GetMapping(value = "/v2/base-vms")
   @Operation(summary = "Lists all the VMs from a vCenter or a datacenter in that vCenter "
         + "which may be suitable as snapshots for instant clone desktop pool or farm creation.",
      operationId="listBaseVMsV2", security = {@SecurityRequirement(name = "Bearer")}, description = RBAC_NOTES_READ)
   @SwaggerQueryParams
   @ApiResponses({
      // Same documented responses as v1; this route differs in its operationId, its element type
      // and the added SwaggerQueryParams and EnableQueryContext annotations.
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = { @Content(schema = @Schema(hidden = true)) }),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = { @Content(schema = @Schema(hidden = true)) }),
      @ApiResponse(responseCode = "404", description = "Not Found", content = { @Content(schema = @Schema(hidden = true)) })
   })
   @EnableQueryContext
   public List<BaseVMInfoV2> listBaseVMsV2(
      @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam("vcenter_id") String vcenterId,
      @Parameter(name = "datacenter_id", description = "Datacenter ID") @RequestParam(value= "datacenter_id", required = false) String datacenterId,
      @Parameter(name = "filter_incompatible_vms", description = "Whether to filter out incompatible VMs", required = false) @RequestParam(value="filter_incompatible_vms", required = false, defaultValue = "false") boolean filterIncompatibleVms) {
      // Binding matches v1; the datacenter_id @Parameter omits a required flag, but the
      // @RequestParam required=false setting governs binding, so an absent value arrives as null.
      return service.listBaseVMsV2(vcenterId, datacenterId, filterIncompatibleVms);
   }

   /**
    * Lists all the VMs from a vCenter or a datacenter in that vCenter
    * which may be suitable as snapshots for instant clone desktop pool or farm creation.
    * In V3 the REST API result can be filtered and sorted by custom parameters.
    * @param vcenterId vcenterId
    * @param datacenterId datacenterId
    * @param filterIncompatibleVms filterIncompatibleVms
    * @return a list of BaseVMInfoV3 object
    */
   @LatestVersion
   @GetMapping(value = "/v3/base-vms")
   @Operation(summary = "Lists all the VMs from a vCenter or a datacenter in that vCenter "
         + "which may be suitable as snapshots for instant clone desktop pool or farm creation.",
         operationId="listBaseVMsV3", security = {@SecurityRequirement(name = "Bearer")}, description = RBAC_NOTES_READ)
   @SwaggerQueryParams
   @ApiResponses({
         // Same documented responses as v1 and v2; this is the only list route with the
         // LatestVersion annotation.
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "401", description = "User is not authenticated", content = { @Content(schema = @Schema(hidden = true)) }),
         @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = { @Content(schema = @Schema(hidden = true)) }),
         @ApiResponse(responseCode = "404", description = "Not Found", content = { @Content(schema = @Schema(hidden = true)) })
   })
   @EnableQueryContext
   public List<BaseVMInfoV3> listBaseVMsV3(
         @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam("vcenter_id") String vcenterId,
         @Parameter(name = "datacenter_id", description = "Datacenter ID") @RequestParam(value= "datacenter_id", required = false) String datacenterId,
         @Parameter(name = "filter_incompatible_vms", description = "Whether to filter out incompatible VMs", required = false) @RequestParam(value="filter_incompatible_vms", required = false, defaultValue = "false") boolean filterIncompatibleVms) {
      // Forwards the same three arguments as v1 and v2 to the V3 service method, so only the
      // element type BaseVMInfoV3 differs.
      return service.listBaseVMsV3(vcenterId, datacenterId, filterIncompatibleVms);
   }

   /**
    * getBaseVMV2.
    * @param id id
    * @param vcenterId vcenterId
    * @param datacenterId datacenterId
    * @return a BaseVMInfoV2 object
    */
   @LatestVersion
   @GetMapping(value = "/v2/base-vms/{id}")
   @Operation(summary = "Gets the specified VM information", operationId="getBaseVMsV2",
         security = {@SecurityRequirement(name = "Bearer")},
         description = RBAC_NOTES_READ)
   @ApiResponses({
         // The single-VM lookup documents 404 alongside the auth errors and lists no 400.
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "401", description = "User is not authenticated", content = { @Content(schema = @Schema(hidden = true)) }),
         @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = { @Content(schema = @Schema(hidden = true)) }),
         @ApiResponse(responseCode = "404", description = "Not Found", content = { @Content(schema = @Schema(hidden = true)) })
   })
   public BaseVMInfoV2 getBaseVMV2(@PathVariable String id,
      @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true) @RequestParam("vcenter_id") String vcenterId,
      @Parameter(name = "datacenter_id", description = "Datacenter ID") @RequestParam(value= "datacenter_id", required = false) String datacenterId) {
      // The {id} segment binds by the Java parameter name because @PathVariable names none, so
      // renaming the parameter changes the binding. For example,
      // /external/v2/base-vms/vm-1?vcenter_id=X calls the service with ("vm-1", X, null).
      return service.getBaseVMV2(id, vcenterId, datacenterId);
   }

   /**
    * searchBaseVMsV2.
    * @param vcenterId vcenterId
    * @param datacenterId datacenterId
    * @param filterIncompatibleVms filterIncompatibleVms
    * @param searchParams searchParams
    * @return a list of BaseVMInfoV2 object
    */
   @Hidden
   @LatestVersion
   @PostMapping(value = "/v2/base-vms/action/search")
   @Operation(summary = "Searches all the VMs from a vCenter or a datacenter in that vCenter "
         + "which may be suitable as snapshots for instant clone desktop pool or farm creation.",
      operationId="searchBaseVMsV2", security = {@SecurityRequirement(name = "Bearer")}, description = RBAC_NOTES_READ)
   @ApiResponses({
      // The search route documents 400 for a bad request body and lists no 404, unlike the GET
      // routes.
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = { @Content(schema = @Schema(hidden = true)) }),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = { @Content(schema = @Schema(hidden = true)) }),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = { @Content(schema = @Schema(hidden = true)) }),
   })
   @EnableQueryContext
   public List<BaseVMInfoV2> searchBaseVMsV2(
      @Parameter(name = "vcenter_id", description = "Virtual Center ID", required = true,example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e") @RequestParam("vcenter_id") String vcenterId,
      @Parameter(name = "datacenter_id", description = "Datacenter ID") @RequestParam(value= "datacenter_id", required = false) String datacenterId,
      @Parameter(name = "filter_incompatible_vms", description = "Whether to filter out incompatible VMs", required = false) @RequestParam(value="filter_incompatible_vms", required = false, defaultValue = "false") boolean filterIncompatibleVms,
      @Valid @RequestBody SearchParams searchParams) {
      // @Valid validates the SearchParams body before this method is entered, and @RequestBody is
      // required by default, so a missing or invalid body is rejected first. The call then uses
      // the same service method and three arguments as listBaseVMsV2.
      return service.listBaseVMsV2(vcenterId, datacenterId, filterIncompatibleVms);
   }
}
