/*
 * Serves the monitor REST endpoints that return desktop pool metrics in a v1 and a v2 shape. Each
 * handler checks the requested id set and then hands it to DesktopPoolMonitorService, which builds
 * the result list; the controller keeps no state beyond that service. The v1 endpoint requires
 * ids. The v2 endpoint, marked as the latest version, also accepts a request without ids and
 * forwards null in that case.
 */
package com.vmware.vdi.rest.monitor.controller;

import com.vmware.vdi.rest.common.annotation.LatestVersion;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.monitor.model.DesktopPoolMetricsInfo;
import com.vmware.vdi.rest.monitor.model.DesktopPoolMetricsInfoV2;
import com.vmware.vdi.rest.monitor.service.DesktopPoolMonitorService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/monitor")
@Tag(name = "Monitor")
public class DesktopPoolMonitorController {

   /**
    * Markdown table row for the OpenAPI description, naming the POOL_VIEW privilege and saying
    * that it is checked on each pool's access group.
    */
   private static final String DESKTOP_POOLS_READ_NOTES =
         "| POOL_VIEW"
         + "| Caller should have permission to this privilege on the associated access "
         + "group of each desktop pool to read corresponding desktop pool metrics";

   /**
    * Full RBAC text shown on both endpoints: a lead line plus a two-column Markdown table header,
    * with the privilege row above appended, so that row must keep the same pipe-separated layout.
    */
   private static final String RBAC_NOTES_DESKTOP_POOLS_READ =
         "All the listed privileges are required -  \n"
         + "| Privileges | Description |\n"
         + "| ---- | ---- |\n"
         + DESKTOP_POOLS_READ_NOTES;

   /**
    * Injected through the constructor and used by both handlers to build the metrics lists.
    */
   private final DesktopPoolMonitorService service;

   @Autowired
   public DesktopPoolMonitorController(DesktopPoolMonitorService service) {
      this.service = service;
   }

   /**
    * Expose metrics of (non-rds) desktop pools where access group of pool is restricted by permission
    * {@code AdminPrivilege.POOL_VIEW}
    *
    * @param desktopPoolIds Id of desktop pools to be queried.
    * @return list metrics of specified desktop pool objects
    */
   @GetMapping(
         value = "/v1/desktop-pools/metrics")
   @Operation(summary = "Lists metrics of desktop pools (except RDS desktop pools).",
              operationId = "listDesktopPoolMetrics",
              security = @SecurityRequirement(name = "Bearer"),
              description = RBAC_NOTES_DESKTOP_POOLS_READ)
   @ApiResponses(value = {
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "401", description = "User is not authenticated",
                      content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                      content = @Content(schema = @Schema(hidden = true)))
   })
   public List<DesktopPoolMetricsInfo> listDesktopPoolMetrics(
      @Parameter(name = "ids", description = "Desktop pool IDs", required = true)
      @RequestParam(value = "ids")
      Set<String> desktopPoolIds) {
      // Spring already rejects a request with no ids parameter because it is required here, so
      // this guards against a supplied set that RestStringUtils.isValid does not accept. Such a
      // request fails with the ids-empty message key instead of reaching the service.
      if (!RestStringUtils.isValid(desktopPoolIds)) {
         throw new BadPayloadException("monitor.desktop-pool.ids.empty.error", null);
      }
      return service.listDesktopPoolMetrics(desktopPoolIds);
   }

   /**
    * Expose metrics of (non-rds) desktop pools where access group of pool is restricted by permission
    * {@code AdminPrivilege.POOL_VIEW}
    *
    * @param desktopPoolIds Id of the desktop pools to be queried. If null, then metrics of
    *                       all available desktop pools will be queried and returned.
    * @return list metrics of specified desktop pool objects
    */
   @LatestVersion
   @GetMapping(
         value = "/v2/desktop-pools/metrics")
   @Operation(summary = "Lists metrics of desktop pools (except RDS desktop pools).",
              operationId = "listDesktopPoolMetricsV2",
              security = @SecurityRequirement(name = "Bearer"),
              description = RBAC_NOTES_DESKTOP_POOLS_READ)
   @ApiResponses(value = {
         @ApiResponse(responseCode = "200", description = "OK"),
         @ApiResponse(responseCode = "401", description = "User is not authenticated",
                      content = @Content(schema = @Schema(hidden = true))),
         @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                      content = @Content(schema = @Schema(hidden = true)))
   })
   public List<DesktopPoolMetricsInfoV2> listDesktopPoolMetricsV2(
      @Parameter(name = "ids", description = "Desktop pool IDs")
      @RequestParam(value = "ids", required = false)
      Set<String> desktopPoolIds) {
      // The null check comes first because ids is optional in v2: a missing parameter is allowed
      // and skips validation, while a parameter that is present but not accepted by
      // RestStringUtils.isValid is rejected just as in v1.
      if (desktopPoolIds != null && !RestStringUtils.isValid(desktopPoolIds)) {
         throw new BadPayloadException("monitor.desktop-pool.ids.empty.error", null);
      }
      // May pass null, which the service receives unchanged and which, per the method contract
      // above, asks for metrics of all available pools.
      return service.listDesktopPoolMetricsV2(desktopPoolIds);
   }

}
