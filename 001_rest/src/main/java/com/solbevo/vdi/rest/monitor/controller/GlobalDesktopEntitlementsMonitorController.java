/*
 * Serves GET /monitor/v1/global-desktop-entitlements/metrics. Spring binds the ids query parameter
 * into a set of strings. The handler rejects a set that fails RestStringUtils.isValid by throwing
 * BadPayloadException, and otherwise passes the set unchanged to the injected
 * GlobalDesktopEntitlementsMonitorService, returning its list as the response body. The three
 * static strings only build the markdown privilege table shown in the OpenAPI description and hold
 * no runtime state.
 */
package com.solbevo.vdi.rest.monitor.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.monitor.model.GlobalDesktopEntitlementsMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.GlobalDesktopEntitlementsMonitorService;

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

/**
 * REST Controller class to expose APIs / operations for GlobalDesktopEntitlements monitor
 */
@LatestVersion
@RestController
@RequestMapping("/monitor")
@Tag(name = "Monitor")
public class GlobalDesktopEntitlementsMonitorController {

    /** Constant for POD supporting notes Section */
    private static final String POD_READ_NOTES =
            "| FEDERATED_LDAP_VIEW | Caller should have permission to this privilege, to perform this operation. |";

    /** Constant for DESKTOP POOLS supporting notes Section */
    private static final String DESKTOP_POOLS_READ_NOTES =
            "| POOL_VIEW | Caller should have permission to this privilege, to perform this operation. |";

    /** Constant for RBAC READ supporting notes Section */
    private static final String RBAC_NOTES_READ = "All the listed privileges are required - " + " \n"
            + "| Privileges | Description |\n" + "| ---- | ---- |\n" + POD_READ_NOTES + "\n" + DESKTOP_POOLS_READ_NOTES;

    /** service bean for global desktop entitlements monitor */
    private GlobalDesktopEntitlementsMonitorService gdeMonitorService;

    /**
     * Constructor based injection for {@link GlobalDesktopEntitlementsMonitorService}
     * 
     * @param gdeMonitorService - {@link GlobalDesktopEntitlementsMonitorService}
     */
    @Autowired
    public GlobalDesktopEntitlementsMonitorController(final GlobalDesktopEntitlementsMonitorService gdeMonitorService) {
        // Spring supplies the service through this constructor; afterwards the field is only read,
        // by the listing handler.
        this.gdeMonitorService = gdeMonitorService;
    }

    /**
     * The OpenAPI description is joined from a literal note and RBAC_NOTES_READ, so every notes
     * field must stay a static final constant built only from literals, because annotation
     * attributes accept nothing else. Since ids is required, Spring refuses a request that omits
     * it before this method runs. A comma-separated value such as ids=a,b,a is converted into the
     * set {a, b}, so a duplicate id reaches the service once.
     */
    @GetMapping("/v1/global-desktop-entitlements/metrics")
    @Operation(summary = "Lists metrics of global desktop entitlements.", operationId = "listGlobalDesktopEntitlementsMetrics", security = {@SecurityRequirement(name = "Bearer")}, description = "Note: CPA must be initialized for the pod for invoking this API.\n" + RBAC_NOTES_READ)
    @ApiResponses(value = {@ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod", content = @Content(schema = @Schema(hidden = true)))})
    public List<GlobalDesktopEntitlementsMetricsInfo> listGlobalDesktopEntitlementsMetrics(
            @Parameter(name = "ids", description = "Global desktop entitlements IDs", required = true)
            @RequestParam("ids") final Set<String> gdeIds) {
        // This check runs before the service call, so a set that fails RestStringUtils.isValid
        // never reaches the service.
        if (!RestStringUtils.isValid(gdeIds)) {
            // The message key names the error reported to the caller; the null array means no
            // message arguments are supplied.
            throw new BadPayloadException("monitor.global-desktop-entitlements.ids.empty.error", (Object[]) null);
        }
        // The list is returned as the service built it, so its content and order are decided
        // entirely by the service.
        return gdeMonitorService.listGlobalDesktopEntitlementsMetrics(gdeIds);
    }
}
