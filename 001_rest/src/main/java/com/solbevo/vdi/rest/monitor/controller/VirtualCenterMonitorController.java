/*
 * Serves read-only HTTP GET endpoints under /monitor that return Virtual Center monitoring data in
 * several versioned response shapes. Each handler takes no body and at most a path id. It passes
 * the call straight to the injected monitor service and returns whatever list or object that
 * yields for Spring to serialize. List routes sit at the unprefixed path and at v2 to v5, while
 * single lookups by id sit at v1 and v3 to v5. Every operation documents the same Bearer security
 * requirement and the same privilege notes.
 */
package com.solbevo.vdi.rest.monitor.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV2;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV3;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV4;
import com.solbevo.vdi.rest.monitor.model.VirtualCenterMonitorInfoV5;
import com.solbevo.vdi.rest.monitor.service.VirtualCenterMonitorService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/monitor")
@Tag(name = "Monitor")
public class VirtualCenterMonitorController {
   /**
    * Spring injects this package-private field, and every handler below calls it with no null
    * check, so the controller only works once the container has wired it.
    */
   @Autowired
   VirtualCenterMonitorService service;
   /**
    * Each note is one row of a Markdown table naming a privilege. The pipes delimit table cells,
    * so changing them can break the table in the generated API documentation.
    */
   private static final String GLOBAL_CONFIG_VIEW_NOTES = "| GLOBAL_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   private static final String VC_CONFIG_VIEW_NOTES = "| VC_CONFIG_VIEW | Caller should have permission to this privilege, to perform this operation. |";
   private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  \n| Privileges | Description |\n| ---- | ---- |\n" + GLOBAL_CONFIG_VIEW_NOTES  + "\n"+ VC_CONFIG_VIEW_NOTES ;

   /**
    * The unprefixed list route returns the first model type, while the versioned routes below
    * return the newer models.
    */
   @GetMapping("/virtual-centers")
    @Operation(summary = "Lists monitoring information related to Virtual Centers of the "
            + "environment.", operationId = "listVirtualCenterMonitors", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
        content = @Content(schema = @Schema(hidden = true)))
    })
   public List<VirtualCenterMonitorInfo> listVirtualCenterMonitors(){
      // Returns the service's list unchanged. An empty list, or any exception the service throws,
      // reaches the caller as-is, since nothing here filters or catches.
      return service.listVirtualCenterMonitors();
   }

   /**
    * Matches the unprefixed route in documentation and privileges, and differs only in path,
    * operationId and the V2 element type.
    */
   @GetMapping("/v2/virtual-centers")
   @Operation(summary = "Lists monitoring information related to Virtual Centers of the "
           + "environment.", operationId = "listVirtualCenterMonitorsV2", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
   @ApiResponses(value = {
           @ApiResponse(responseCode = "200", description = "OK"),
           @ApiResponse(responseCode = "401", description = "User is not authenticated",
                   content = @Content(schema = @Schema(hidden = true)))
   })
   public List<VirtualCenterMonitorInfoV2> listVirtualCenterMonitorsV2(){
      return service.listVirtualCenterMonitorsV2();
   }

    /**
     * Although mapped under /v1, this lookup returns the V2 model, the same type as the v2 list.
     * Nothing in this method produces the documented 404, so any not-found outcome has to come
     * from the service call.
     */
    @GetMapping("/v1/virtual-centers/{id}")
    @Operation(summary = "Gets monitoring information related to Virtual Center.", operationId = "getVirtualCenterMonitorInfo", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    public VirtualCenterMonitorInfoV2 getVirtualCenterMonitorInfo(@PathVariable String id){
        // The path segment is forwarded verbatim with no validation, so a blank or unknown id
        // reaches the service as it is.
        return service.getVirtualCenterMonitorInfo(id);
    }

    /**
     * Pairs with the by-id route below, and both use the V3 model, so a client can list entries
     * and then fetch one in the same shape.
     */
    @GetMapping("/v3/virtual-centers")
    @Operation(summary = "Lists monitoring information related to Virtual Centers of the "
            + "environment.", operationId = "listVirtualCenterMonitorsV3", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    public List<VirtualCenterMonitorInfoV3> listVirtualCenterMonitorsV3(){
        return service.listVirtualCenterMonitorsV3();
    }

    /**
     * Shares privileges and documented responses with the other lookups; only the path,
     * operationId and V3 return type differ.
     */
    @GetMapping("/v3/virtual-centers/{id}")
    @Operation(summary = "Gets monitoring information related to Virtual Center.", operationId = "getVirtualCenterMonitorInfoV3", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    public VirtualCenterMonitorInfoV3 getVirtualCenterMonitorInfoV3(@PathVariable String id){
        return service.getVirtualCenterMonitorInfoV3(id);
    }

    /**
     * Repeats the v3 pattern with the V4 model. Each operationId must stay unique across all
     * routes, because the OpenAPI description uses it to identify operations.
     */
    @GetMapping("/v4/virtual-centers")
    @Operation(summary = "Lists monitoring information related to Virtual Centers of the "
            + "environment.", operationId = "listVirtualCenterMonitorsV4", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    public List<VirtualCenterMonitorInfoV4> listVirtualCenterMonitorsV4(){
        return service.listVirtualCenterMonitorsV4();
    }

    /**
     * Mirrors the v3 lookup, returning the V4 model for the raw path id.
     */
    @GetMapping("/v4/virtual-centers/{id}")
    @Operation(summary = "Gets monitoring information related to Virtual Center.", operationId = "getVirtualCenterMonitorInfoV4", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    public VirtualCenterMonitorInfoV4 getVirtualCenterMonitorInfoV4(@PathVariable String id){
        return service.getVirtualCenterMonitorInfoV4(id);
    }


   /**
    * Of all the routes here, only this list and the v5 lookup below carry the LatestVersion
    * annotation.
    */
   @LatestVersion
   @GetMapping("/v5/virtual-centers")
    @Operation(summary = "Lists monitoring information related to Virtual Centers of the "
            + "environment.", operationId = "listVirtualCenterMonitorsV5", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
        content = @Content(schema = @Schema(hidden = true)))
    })
   public List<VirtualCenterMonitorInfoV5> listVirtualCenterMonitorsV5(){
      return service.listVirtualCenterMonitorsV5();
   }

   /**
    * Mirrors the v3 and v4 lookups: same privileges, the same documented 200, 401 and 404
    * responses, and the path id handed to the service unchanged.
    */
   @LatestVersion
   @GetMapping("/v5/virtual-centers/{id}")
    @Operation(summary = "Gets monitoring information related to Virtual Center.", operationId = "getVirtualCenterMonitorInfoV5", security = @SecurityRequirement(name = "Bearer"), description = RBAC_NOTES_READ)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    public VirtualCenterMonitorInfoV5 getVirtualCenterMonitorInfoV5(@PathVariable String id){
        return service.getVirtualCenterMonitorInfoV5(id);
    }
}
