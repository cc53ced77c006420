/*
 * Exposes three GET endpoints under /helpdesk that return the logon timing breakdown for one
 * session, and each one hands its query parameters straight to LogonTimingService. The v1 endpoint
 * looks the session up by session_id, while v2 and v3 use internal_session_id, and all three
 * accept an optional pod_id that stays null when the client leaves it out. The v1 and v2 endpoints
 * return a model object for Spring to serialize, whereas v3 returns a string from the service
 * unchanged inside a 200 response. The controller holds no state apart from the injected service,
 * and the private constants only build the shared OpenAPI description text.
 */
package com.solbevo.vdi.rest.helpdesk.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.helpdesk.model.LogonSegmentInfo;
import com.solbevo.vdi.rest.helpdesk.service.LogonTimingService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every mapping below is relative to the /helpdesk prefix, so the full paths look like
 * /helpdesk/v1/logon-timing/logon-segment, and the tag groups all three operations under one
 * heading in the generated API docs.
 */
@RestController
@RequestMapping("/helpdesk")
@Tag(name = "Help Desk")
public class LogonTimingController {

    /**
     * Spring injects this field after it constructs the controller, and all three handlers call
     * through it. Because it is package-private, same-package code such as a test can assign it
     * directly, but an instance created with new outside a Spring context leaves it null.
     */
    @Autowired
    LogonTimingService logonTimingService;

    /**
     * Each of these strings is one Markdown table row with a pipe at both ends, and
     * RBAC_NOTES_READ stacks them under a shared header row.
     */
    private static final String MACHINE_VIEW_NOTES = "| MACHINE_VIEW | Caller should have permission to this privilege, to perform this operation. |";

    private static final String POOL_VIEW_NOTES = "| POOL_VIEW | Caller should have permission to this privilege, to perform this operation. |";

    private static final String FEDERATED_SESSIONS_VIEW_NOTES = "| FEDERATED_SESSIONS_VIEW | Caller should have permission to this privilege, to perform this operation. |";

    /**
     * The two spaces before the first newline force a Markdown line break after the intro
     * sentence. The last row has no trailing newline, so TIMING_TREE_NOTES adds one before it
     * continues. Because the whole expression joins only literals and static final strings, it is
     * a compile-time constant, and that is what lets it appear as an annotation attribute value.
     */
    private static final String RBAC_NOTES_READ = "At least one of the listed privileges is required -  \n"
	    + "| Privileges | Description |\n"
            + "| ---- | ---- |\n"
	    + MACHINE_VIEW_NOTES + "\n"
	    + POOL_VIEW_NOTES + "\n"
	    + FEDERATED_SESSIONS_VIEW_NOTES;

    /**
     * The text block is appended to the privilege table to produce the single description shared
     * by all three operations. Inside it, each doubled backslash becomes one literal backslash,
     * and the table uses that character as the path separator for nested breakdowns, so removing
     * the escape would alter the rendered paths. A change here shows up in the docs of v1, v2 and
     * v3 together.
     */
    private static final String TIMING_TREE_NOTES = RBAC_NOTES_READ + "\n"
        + """
### Please note:
1. Timings are taken on different machines where the wall clock times on each computer may not match.
2. Breakdowns that are not applicable will not be present or have a duration of -1.
3. The nodes' duration is not necessarily the sum of its breakdown timings. The unaccounted field is the difference between the sum(breakdown.duration) and the nodes duration.
### Timing tree breakdowns

| **Parent**    | **Breakdown**    | **Description** |
|-----------|-------------|-------------|
| root      | broker       | Total time spent on broker processing XML request. |
| broker    | authentication | Time spent checking that client is still authenticated. This is normally not present because the duration is zero. |
| broker    | existingSessionSearch | CPA only. Broker handling client request synchronously tries other brokers in pod until request is handled. |
| broker    | brokerLaunch{-id} | Parent breakdown for various launch/reconnect activities. When CPA is enabled the {-id} is present and multiple brokerLaunch breakdowns can be present. Only one broker will successfully handle the launch/reconnect, the other entries are time taken probing brokers that can not fulfil the request. |
| broker \\ brokerLaunch{-id} | machineSelection | Search for best matching VM that can fulfil the launch/reconnect. |
| broker \\ brokerLaunch{-id} \\ machineSelection | machinePowerOn | Total time taken to startup a VM. This includes booting the OS, or resuming a suspended machine, and View agent signally it's ready for a connection. |
| broker \\ brokerLaunch{-id} \\ machineSelection \\ machinePowerOn | brokerStartVmOp | Time taken to instruct vSphere to perform the power on operation. |
| broker \\ brokerLaunch{-id} \\ machineSelection \\ machinePowerOn \\ brokerStartVmOp | vcConnect, prepareVmStart, vcExecuteVmStart | vSphere connect, prepare and start power on operation. |
| broker \\ brokerLaunch{-id} \\ machineSelection \\ machinePowerOn | agentStart | Time for machine start, OS to boot and agent to startup. |
| broker \\ brokerLaunch{-id} \\ machineSelection \\ machinePowerOn | agentReady | Time between agent startup completion and agent ready to accept connections. |
| broker \\ brokerLaunch{-id} \\ machineSelection \\ machinePowerOn | brokerStartVmPostOp | Post processing after agent ready and broker continues on. |
| broker \\ brokerLaunch{-id} | raiseTunnel | Instruct Security Server to prepare a tunnel connection. |
| broker \\ brokerLaunch{-id} | sessionScript | Run broker session script. |
| broker \\ brokerLaunch{-id} | machinePrepare | Once a VM is selected the broker contacts the VM agent to prepare it for an incoming connection. |
| broker \\ brokerLaunch{-id} \\ machinePrepare | agentPrepare | Timing taken on the agent and prepare the VM for incoming connection. |
| broker \\ brokerLaunch{-id} \\ machinePrepare \\ agentPrepare | userScript | Time taken to run user defined script. |
| broker \\ brokerLaunch{-id} \\ machinePrepare \\ agentPrepare | protocolStartup | Time taken to startup the protocol; PCoIP, Blast or RDP. |
| root | agent | Total time spent on agent to process a launch/reconnect. |
| agent | clientConnectWait | The time between agentPrepare completing and View Client connecting. At this point the client has opened a socket, and authenticated to the Windows machine. |
| agent | clientLogon | Time taken to create a Windows session. |
| agent \\ clientLogon | userProfile | Time Windows user profile processing. |
| agent \\ clientLogon \\ userProfile | profileSync | In the case of roaming profile this is the time Windows takes to download user profile. |
| agent \\ clientLogon \\ userProfile | hiveLoad | Time Windows takes to load user registry hive. |
| agent \\ clientLogon | userGpo | Windows Group Policy processing. |
| agent \\ clientLogon | shellLoad | How long does it take to load the Windows shell (i.e. explorer.exe). |
| agent | appLaunch | For RDSH this times application launching. This only times how long it takes to start the process, not when the application is initialized and functioning. |
""";

    /**
     * The ApiResponses entries only document possible statuses and do not produce them. A missing
     * session_id makes Spring reject the request with 400 before the method runs, but the 404 and
     * 409 outcomes have to come from the service or from exception handling.
     */
    @GetMapping(value = "/v1/logon-timing/logon-segment")
    @Operation(summary = "Retrieves the session timing data.",
            operationId = "getLogonSegmentInfo",
            security = @SecurityRequirement(name = "Bearer"),
            description = TIMING_TREE_NOTES
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                    content = @Content(schema = @Schema(hidden = true)))
    })

    public LogonSegmentInfo getLogonSegmentInfo(@Parameter(name = "session_id", description = "ID of the session, also applicable for global sessions", required = true,
            example = "42bfd2d2-1a87-3d07-a24a-0fbbc60e37ee") @RequestParam(value="session_id") String sessionId,
            @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
                    example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50") @RequestParam(value = "pod_id", required = false) String podId) {

        // podId is passed through as null when pod_id is absent. The returned LogonSegmentInfo is
        // serialized by Spring's message converters, and because this mapping has no produces
        // attribute, the client's Accept header chooses the format.
        return logonTimingService.getLogonSegmentInfo(sessionId, podId);
    }

    /**
     * This mapping has the same contract as v1, except that the required key is the opaque
     * internal_session_id string instead of session_id. The example value in the parameter
     * annotation serves only as sample text in the documentation.
     */
    @GetMapping(value = "/v2/logon-timing/logon-segment")
    @Operation(summary = "Retrieves the session timing data.",
            operationId = "getLogonSegmentInfoV2",
            security = @SecurityRequirement(name = "Bearer"),
            description = TIMING_TREE_NOTES
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    public LogonSegmentInfo getLogonSegmentInfoV2(@Parameter(name = "internal_session_id", description = "Internal session id, also applicable for global sessions.", required = true,
            example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=") @RequestParam(value="internal_session_id") String internalSessionId,
            @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
                    example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50") @RequestParam(value = "pod_id", required = false) String podId) {

        // The internal id and the possibly null podId go to a separate service method, so v1 and
        // v2 can resolve sessions differently while sharing one response model.
        return logonTimingService.getLogonSegmentInfoV2(internalSessionId, podId);
    }

    /**
     * The produces attribute limits this mapping to application/json. If a request's Accept header
     * excludes JSON, Spring refuses it with 406 instead of calling the method, and JSON responses
     * get that content type.
     */
    @LatestVersion
    @GetMapping(value = "/v3/logon-timing/logon-segment", produces = MediaType.APPLICATION_JSON_VALUE)
    @Operation(summary = "Retrieves the session timing data.",
            operationId = "getLogonSegmentInfoV3",
            security = @SecurityRequirement(name = "Bearer"),
            description = TIMING_TREE_NOTES
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "User is not authenticated",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "404", description = "Not Found",
                    content = @Content(schema = @Schema(hidden = true))),
            @ApiResponse(responseCode = "409", description = "Conflict | CPA not initialized for the pod",
                    content = @Content(schema = @Schema(hidden = true)))
    })
    public ResponseEntity<String> getLogonSegmentInfoV3(@Parameter(name = "internal_session_id", description = "Internal session id, also applicable for global sessions.", required = true,
            example = "QUQtUkFjbj1mbxQGNuPWJkNGViNmFmLTUXZkaSxkYz12bXdhcmUsZGM9aW50LmNujPWludDpCTEFTVDowOkRFU0tUT1A=") @RequestParam(value="internal_session_id") String internalSessionId,
            @Parameter(name = "pod_id", description = "ID of the pod that hosted the session. Applicable for global sessions only",
                    example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50") @RequestParam(value = "pod_id", required = false) String podId) {

        // The service already returns a String, and Spring writes it as the body without
        // converting it again. Producing well-formed JSON is therefore the service's job.
        // ResponseEntity.ok always sets status 200, and a null string from the service results in
        // a 200 with an empty body.
        return ResponseEntity.ok(logonTimingService.getLogonSegmentInfoV3(internalSessionId, podId));
    }

}
