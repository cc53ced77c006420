/*
 * Exposes machine-level inventory actions over REST: maintenance mode, recover, reset, rebuild,
 * restart, shutdown, user and alias assignment, archival, golden-image marking, persistent-disk
 * attach, detach and recreate, and agent-upgrade scheduling, listing and cancelling. Each handler
 * follows the same path. Spring binds the JSON body and any optional enforce flag, then a private
 * helper or an InventoryUtil check rejects empty or malformed input with BadPayloadException, and
 * the work is handed to the single injected MachineOperationsService, whose result is returned
 * with status 200 or 204. The controller keeps no state beyond that service reference. The RBAC_*
 * constants are markdown privilege tables that this class uses only inside OpenAPI descriptions,
 * so editing them changes the generated documentation but not any access check.
 */
package com.solbevo.vdi.rest.inventory.controller;

import com.solbevo.vdi.rest.common.annotation.LatestVersion;
import com.solbevo.vdi.rest.common.annotation.LocaliseBulkItemResponseInfo;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.common.utils.ValidationGroups;
import com.solbevo.vdi.rest.common.utils.ValidationUtils;
import com.solbevo.vdi.rest.inventory.annotation.LocaliseAgentUpgradeTaskResponseInfo;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeSpec;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskInfo;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskInfoV2;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskResponseInfo;
import com.solbevo.vdi.rest.inventory.model.MachineAgentUpgradeSpec;
import com.solbevo.vdi.rest.inventory.model.MachineAliasSpec;
import com.solbevo.vdi.rest.inventory.model.MachinePersistentDiskAttachSpec;
import com.solbevo.vdi.rest.inventory.model.MachinePersistentDiskDetachSpec;
import com.solbevo.vdi.rest.inventory.model.MachinePersistentDiskRecreateSpec;
import com.solbevo.vdi.rest.inventory.service.MachineOperationsService;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.groups.Default;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "Inventory")
public class MachineOperationsController {

   /**
    * Each RBAC_NOTES_* string is a markdown table built by concatenation. A lead sentence is
    * followed by " \n", then a header row, a separator row, and one "\n| ... |" row per privilege.
    * Handlers append the string after their own description text and a "\n", so the table starts
    * on a fresh line in the rendered docs.
    */
   private static final String RBAC_NOTES_ASSIGN_MACHINE_ALIAS =
        "All the listed privileges are required - " +
        " \n| Privileges | Description |" +
        "\n| ---- | ---- |" +
        "\n| MACHINE_USER_MANAGEMENT | Caller should have permission to this privilege to assign machines aliases. | " +
        "\n";

   private static final String RBAC_NOTES_UNASSIGN_MACHINE_ALIAS =
         "All the listed privileges are required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| MACHINE_USER_MANAGEMENT | Caller should have permission to this privilege to unassign machines aliases. | " +
         "\n";

   /**
    * A single table row with no heading and no leading newline, so it reads correctly only when it
    * is placed after text that already ends in a line break.
    */
   private static final String RBAC_FORENSICS =
         "| FORENSICS | Caller should have permission to this privilege to enforce operations on held machines. |";

   private static final String RBAC_NOTES_ASSIGN_USERS =
         "All the listed privileges are required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| MACHINE_USER_MANAGEMENT | Caller should have permission to this privilege to assign users to machine. | " +
         "\n";

   private static final String RBAC_NOTES_UNASSIGN_USERS =
         "All the listed privileges are required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| MACHINE_USER_MANAGEMENT | Caller should have permission to this privilege to unassign users from machine. | " +
         "\n";

   /**
    * Exit-maintenance uses this table, which lists only MACHINE_MAINTENANCE. Its endpoint takes no
    * enforce flag.
    */
   private static final String RBAC_NOTES_MAINTENANCE_OPERATION =
         "All the listed privileges are required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| MACHINE_MAINTENANCE | Caller should have permission to this privilege, on the associated access group of machine's desktop pool to perform maintenance operation. |" +
         "\n";

   /**
    * Same as the plain maintenance table but with an added FORENSICS row. That row matches the
    * enforce query flag that only enter-maintenance accepts among the two maintenance endpoints.
    */
   private static final String RBAC_NOTES_ENTER_MAINTENANCE_OPERATION =
         "All the listed privileges are required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| MACHINE_MAINTENANCE | Caller should have permission to this privilege, on the associated access group of machine's desktop pool to perform maintenance operation. |" +
         "\n| FORENSICS | Caller should have permission to this privilege to enforce operations on held machines. |";
   /**
    * Rebuild lists MACHINE_MANAGEMENT alone and carries no FORENSICS row. This agrees with its
    * handler, which has no enforce parameter.
    */
   private static final String RBAC_NOTES_REBUILD =
         "All the listed privileges are required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| MACHINE_MANAGEMENT | Caller should have permission to this privilege, on the associated access group of machine's desktop pool to perform rebuild operation. |" +
         "\n";

   /**
    * Reset, restart and shutdown each pair their own privilege row with a FORENSICS row, because
    * each of those handlers accepts the enforce flag for held machines.
    */
   private static final String RBAC_NOTES_RESET =
         "All the listed privileges are required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| MACHINE_REBOOT | Caller should have permission to this privilege, on the associated access group of machine's desktop pool to perform reset operation. |" +
         "\n| FORENSICS | Caller should have permission to this privilege to enforce operations on held machines. |";

   private static final String RBAC_NOTES_RESTART =
         "All the listed privileges are required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| MACHINE_REBOOT | Caller should have permission to this privilege, on the associated access group of machine's desktop pool to perform restart operation. |" +
         "\n| FORENSICS | Caller should have permission to this privilege to enforce operations on held machines. |";

   private static final String RBAC_NOTES_SHUTDOWN =
         "All the listed privileges are required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| MACHINE_SHUTDOWN | Caller should have permission to this privilege, on the associated access group of machine's desktop pool to perform shutdown operation. |" +
         "\n| FORENSICS | Caller should have permission to this privilege to enforce operations on held machines. |";

   private static final String RBAC_POOL_MANAGEMENT =
         "| POOL_MANAGEMENT | Caller should have permission to this privilege, on the associated access group of machine's desktop pool to recover the machine. |";

   /**
    * Unlike most tables here, this one opens with "At least one of the listed privileges is
    * required". Readers of the docs will therefore treat the rows as alternatives rather than as a
    * joint requirement.
    */
   private static final String RBAC_NOTES_RECOVER_MACHINES =
         "At least one of the listed privileges is required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| MACHINE_MANAGEMENT | Caller should have permission to this privilege, on the associated access group of machine's desktop pool to recover the" +
         "machine. |" +
         "\n| POOL_MANAGEMENT | Caller should have permission to this privilege, on the associated access group of machine's desktop pool to recover the machine. |" +
         "| FORENSICS | Caller should have permission to this privilege to enforce operations on held machines. |";

   /**
    * The archive table requires both FORENSICS and MACHINE_MANAGEMENT. The set-golden-image
    * endpoint further down reuses this same string as its description.
    */
   private static final String RBAC_NOTES_ARCHIVE_MACHINE = "All the listed privileges are required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| FORENSICS | Caller should have permission to this privilege to archive machines. | " +
         "\n| MACHINE_MANAGEMENT | Caller should have permission to this privilege on the associated machines to perform archival. |" +
         "\n";

   /**
    * One table serves the v1 and v2 schedule-agent-upgrade endpoints and the cancel-agent-upgrade
    * endpoint, so a change here shows up in all three operations.
    */
   private static final String RBAC_NOTES_SCHEDULE_OR_CANCEL_UPGRADE = "All the listed privileges are required -  \n"
         + "| Privileges | Description |\n| ---- | ---- |"
         + "\n| MACHINE_MAINTENANCE | Caller should have permission to this privilege, to perform this operation. |";

   /**
    * Shared by the four read-only agent-upgrade endpoints, which are the v1 and v2 list endpoints
    * and the v1 and v2 get-by-id endpoints.
    */
   private static final String RBAC_NOTES_VIEW_UPGRADE_TASK = "All the listed privileges are required -  \n"
         + "| Privileges | Description |\n| ---- | ---- |"
         + "\n| MACHINE_VIEW | Caller should have permission to this privilege, to perform this operation. |";

   /**
    * Attach needs UDD_MANAGEMENT on the access groups of both the disk and the machine. No
    * alternative privilege is listed.
    */
   private static final String RBAC_NOTES_ATTACH_PERSISTENT_DISK =
         "All the listed privileges are required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| UDD_MANAGEMENT | Caller should have permission to this privilege, on the associated access group of persistent disk and machine to perform " +
         "attach operation. |" +
         "\n";

   /**
    * Detach accepts either privilege. The MACHINE_MANAGEMENT row is described as covering the case
    * of detaching a primary disk.
    */
   private static final String RBAC_NOTES_DETACH_PERSISTENT_DISK =
         "At least one of the listed privileges is required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| UDD_MANAGEMENT | Caller should have permission to this privilege, on the associated access group of persistent disk and machine to perform detach operation. |" +
         "\n| MACHINE_MANAGEMENT | Caller should have permission to this privilege, on the associated access group of machine to perform detach operation if detaching a primary disk. |" +
         "\n";

   /**
    * Recreate lists three alternative privileges, and any one of them is documented as enough.
    */
   private static final String RBAC_NOTES_RECREATE_FROM_PERSISTENT_DISK =
         "At least one of the listed privileges is required - " +
         " \n| Privileges | Description |" +
         "\n| ---- | ---- |" +
         "\n| UDD_MANAGEMENT | Caller should have permission to this privilege, on the associated access group of persistent disk and desktop pool to perform recreate operation. |" +
         "\n| MACHINE_MANAGEMENT | Caller should have permission to this privilege, on the associated access group of desktop pool to perform recreate operation. |" +
         "\n| POOL_MANAGEMENT | Caller should have permission to this privilege, on the associated access group of desktop pool to perform recreate operation. |" +
         "\n";

   /**
    * The only collaborator. Every endpoint delegates its actual work here after local input
    * checks, and the field is final, so it is fixed once the constructor has run.
    */
   private final MachineOperationsService service;

   /**
    * Constructor injection gives Spring a single way to build this bean and lets the service field
    * be final.
    */
   @Autowired
   public MachineOperationsController(MachineOperationsService service) {
      this.service = service;
   }

   /**
    * Handles enter-maintenance by validating the machine ids and passing the set and the enforce
    * flag unchanged to the service. When the request has no enforce query parameter, Spring
    * supplies Optional.empty(). With "?enforce=true" the service receives Optional.of(true). The
    * body binds to a Set, so a JSON array such as ["m1","m1","m2"] reaches the service as two ids.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/action/enter-maintenance")
   @LocaliseBulkItemResponseInfo
   @Operation(summary = "Puts the machines into maintenance mode.",
         description = "When in maintenance mode, users cannot access the machines."
         + " Each response entity in the result corresponds to a machine id in the input. \n" + RBAC_NOTES_ENTER_MAINTENANCE_OPERATION,
         operationId = "enterMaintenance",
         security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> enterMaintenance(@Parameter(name = "body",
         description = "List of Machine Ids representing the machines to be put into maintenance mode.",
         required = true) @Valid @RequestBody Set<String> machineIds,
         @Parameter(description = "Only Forensics admin can set this value.\n"
               + " If passed as \"true\", then this action is applicable for both held and non held vms.\n"
               + " If passed as \"false\", then this action is applicable for only non held vms.\n If not passed at all, then "
               + "this action is applicable" + " for only non held vms.") @RequestParam(name="enforce", required = false)
               Optional<Boolean> enforce) {
      // Runs before the service call. An empty array or one containing a JSON null is rejected
      // with BadPayloadException, and in that case nothing is delegated.
      validateMachineIds(machineIds);
      // The HTTP status is fixed at 200 whatever the service returns. Any per-machine outcome has
      // to be read from the returned list, not from the status code.
      return ResponseEntity.status(HttpStatus.OK).body(service.enterMaintenance(machineIds, enforce));
   }

   /**
    * Same flow as enter-maintenance but with no enforce parameter, so the service is called with
    * the id set alone.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/action/exit-maintenance")
   @LocaliseBulkItemResponseInfo
   @Operation(summary = "Puts the machines out of maintenance mode.",
         description = "Each response entity in the result corresponds to a machine id in the input.\n" + RBAC_NOTES_MAINTENANCE_OPERATION,
         operationId = "exitMaintenance",
         security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> exitMaintenance(
         @Parameter(name = "body",
         description = "List of Machine Ids representing the machines to be put out of maintenance mode.",
         required = true) @Valid @RequestBody Set<String> machineIds) {
      // The same empty and null-element guard as the other bulk machine endpoints.
      validateMachineIds(machineIds);
      return ResponseEntity.status(HttpStatus.OK).body(service.exitMaintenance(machineIds));
   }

   /**
    * Recover follows the enter-maintenance pattern. The enforce flag is forwarded as received, and
    * its documented effect on held machines is decided by the service, not here.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/action/recover")
   @LocaliseBulkItemResponseInfo
   @Operation(summary = "Recovers the specified machines.",
         description = "Each response entity in the result corresponds to a machine id in the input.\n" + RBAC_NOTES_RECOVER_MACHINES,
         operationId = "recoverMachines",
         security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> recoverMachines(@Parameter(name = "body",
         description = "List of Machine Ids representing the machines to be recovered.",
         required = true) @Valid @RequestBody Set<String> machineIds,
         @Parameter(description = "Only Forensics admin can set this value.\n"
         + " If passed as \"true\", then this action is applicable for both held and non held vms.\n "
         + "If passed as \"false\", then this action is applicable for only non held vms.\n If not passed at all, then "
         + "this action is applicable for only non held vms.") @RequestParam(name="enforce", required = false)
               Optional<Boolean> enforce) {
      // Validation happens first, so an empty or null-containing id set never reaches the service.
      validateMachineIds(machineIds);
      return ResponseEntity.status(HttpStatus.OK).body(service.recoverMachines(machineIds, enforce));
   }

   /**
    * Reset validates the ids and then forwards them with the optional enforce flag, as received,
    * to the service.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/action/reset")
   @LocaliseBulkItemResponseInfo
   @Operation(summary = "Resets the specified machines.",
         description = "Each response entity in the result corresponds to a machine id in the input.\n"+ RBAC_NOTES_RESET,
         operationId = "resetMachines",
         security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> resetMachines(@Parameter(name = "body",
         description = "List of Machine Ids representing the machines to be reset.",
         required = true) @Valid @RequestBody Set<String> machineIds,
         @Parameter(description = "Only Forensics admin can set this value.\n If passed as \"true\", then this action is applicable "
         + "for both held and non held vms.\n If passed as \"false\", then this action is applicable for only non held vms."
         + "\n If not passed at all, then this action is applicable for only non held vms.") @RequestParam(name="enforce",
         required = false) Optional<Boolean> enforce) {
      // The shared machine-id guard is applied before delegation.
      validateMachineIds(machineIds);
      return ResponseEntity.status(HttpStatus.OK).body(service.resetMachines(machineIds, enforce));
   }

   /**
    * Rebuild takes only the id set. There is no enforce flag, which matches the absence of a
    * FORENSICS row in its privilege table.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/action/rebuild")
   @LocaliseBulkItemResponseInfo
   @Operation(summary = "Rebuilds the specified machines.",
         description = "Each response entity in the result corresponds to a machine id in the input.\n" + RBAC_NOTES_REBUILD,
         operationId = "rebuildMachines",
         security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> rebuildMachines(@Parameter(name = "body",
         description = "List of Machine Ids representing the machines to be rebuilt.",
         required = true) @Valid @RequestBody Set<String> machineIds) {
      // The shared machine-id guard is applied before delegation.
      validateMachineIds(machineIds);
      return ResponseEntity.status(HttpStatus.OK).body(service.rebuildMachines(machineIds));
   }

   /**
    * Restart validates the ids and forwards them with the enforce flag. The service method also
    * takes a third Optional, and this endpoint offers no way for a caller to set it.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/action/restart")
   @LocaliseBulkItemResponseInfo
   @Operation(summary = "Restarts the specified machines.",
         description = "Each response entity in the result corresponds to a machine id in the input.\n" + RBAC_NOTES_RESTART,
         operationId = "restartMachines",
         security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> restartMachines(@Parameter(name = "body",
         description = "List of Machine Ids representing the machines to be restarted.",
         required = true) @Valid @RequestBody Set<String> machineIds,
         @Parameter(description = "Only Forensics admin can set this value.\n If passed as \"true\", then this action is "
         + "applicable for both held and non held vms.\n If passed as \"false\", then this action is applicable for only non "
         + "held vms.\n If not passed at all, then this action is applicable for only non held vms.") @RequestParam(name="enforce",
         required = false) Optional<Boolean> enforce) {
      validateMachineIds(machineIds);
      // The third argument is always Optional.empty() when the call comes through this endpoint.
      return ResponseEntity.status(HttpStatus.OK).body(service.restartMachines(machineIds, enforce, Optional.empty()));
   }

   /**
    * Shutdown mirrors restart. It validates the ids, forwards the enforce flag, and passes an
    * empty Optional as the third service argument.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/action/shutdown")
   @LocaliseBulkItemResponseInfo
   @Operation(summary = "Shutdown the specified machines.",
         description = "Each response entity in the result corresponds to a machine id in the input.\n" + RBAC_NOTES_SHUTDOWN,
         operationId = "shutdownMachines",
         security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> shutdownMachines(@Parameter(name = "body",
         description = "List of Machine Ids representing the machines to be shutdown.",
         required = true) @Valid @RequestBody Set<String> machineIds,
         @Parameter(description = "Only Forensics admin can set this value.\n If passed as \"true\", then this action is applicable "
         + "for both held and non held vms.\n If passed as \"false\", then this action is applicable for only non held vms.\n If "
         + "not passed at all, then this action " + "is applicable for only non held vms.") @RequestParam(name="enforce",
               required = false) Optional<Boolean> enforce) {
      validateMachineIds(machineIds);
      // As with restart, the third service argument is always empty from this endpoint.
      return ResponseEntity.status(HttpStatus.OK).body(service.shutdownMachines(machineIds, enforce, Optional.empty()));
   }

   /**
    * Assigns users to the machine named in the path. The path id is forwarded unchecked, and only
    * the body's user SIDs are validated here, through validateUserIds rather than the machine-id
    * guard.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/{id}/action/assign-users")
   @LocaliseBulkItemResponseInfo
   @Operation(summary = "Assigns the specified users to the machine.",
         description = "Each response entity in the result corresponds to a user SID in the input.\n" + RBAC_NOTES_ASSIGN_USERS,
         operationId = "assignUsers",
         security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> assignUsers(
         @PathVariable String id,
         @Parameter(name = "body",
         description = "List of User SIDs representing the users to be assigned to the machine.",
         required = true) @Valid @RequestBody Set<String> userIds) {
      // validateUserIds relies on RestStringUtils.isValid instead of the explicit empty and null
      // checks used for machine ids.
      validateUserIds(userIds);
      return ResponseEntity.status(HttpStatus.OK).body(service.assignUsers(id, userIds));
   }

   /**
    * Mirrors assign-users for removal. The path id goes to the service unchecked, and the SID set
    * goes through the same validateUserIds check.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/{id}/action/unassign-users")
   @LocaliseBulkItemResponseInfo
   @Operation(summary = "Un-assigns the specified users from the machine.",
         description = "Deletes the aliases for the users if present. "
         + "Each response entity in the result corresponds to a user SID in the input.\n" + RBAC_NOTES_UNASSIGN_USERS,
         operationId = "unassignUsers",
         security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> unassignUsers(
         @PathVariable String id,
         @Parameter(name = "body",
         description = "List of User SIDs representing the users to be un-assigned from the machine.",
         required = true) @Valid @RequestBody Set<String> userIds) {
      validateUserIds(userIds);
      return ResponseEntity.status(HttpStatus.OK).body(service.unassignUsers(id, userIds));
   }

   /**
    * Unlike the other bulk endpoints, the body binds to a List of MachineAliasSpec, not a Set.
    * Repeated entries are therefore not collapsed, and they reach the service in request order.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/{id}/action/assign-aliases")
   @LocaliseBulkItemResponseInfo
   @Operation(summary = "Assigns the specified aliases to the assigned users of the machine.",
         description = "If the alias is already present it gets updated. "
         + "Each response entity in the result corresponds to a user SID in the input. \n" + RBAC_NOTES_ASSIGN_MACHINE_ALIAS,
         operationId = "assignMachineAliases",
         security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> assignMachineAliases(
         @PathVariable String id,
         @Parameter(name = "body",
         description = "List of MachineAlias. If a user is assigned to the machine we can set the corresponding aliases.",
         required = true) @Valid @RequestBody List<MachineAliasSpec> aliases) {
      // Rejects an empty list or a null element first, and only then validates each spec
      // individually.
      validateSidMachineAlias(aliases);
      return ResponseEntity.status(HttpStatus.OK).body(service.assignMachineAliases(id, aliases));
   }

   /**
    * The body here is a set of user SIDs, not alias specs. It is validated exactly as for
    * unassign-users before the service removes the aliases of those users.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/{id}/action/unassign-aliases")
   @LocaliseBulkItemResponseInfo
   @Operation(summary = "Un-assigns the aliases for the specified users from the machine.",
         description = "Each response entity in the result corresponds to a user SID in the input. \n" + RBAC_NOTES_UNASSIGN_MACHINE_ALIAS,
         operationId = "unassignMachineAliases",
         security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> unassignMachineAliases(
         @PathVariable String id,
         @Parameter(name = "body",
         description = "List of User SIDs whose aliases will be un-assigned from the machine.",
         required = true) @Valid @RequestBody Set<String> userIds) {
      // The same SID check as assign-users and unassign-users.
      validateUserIds(userIds);
      return ResponseEntity.status(HttpStatus.OK).body(service.unassignMachineAliases(id, userIds));
   }

   /**
    * Archive takes a set of machine ids and applies the shared empty and null guard before
    * delegating.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/action/archive")
   @LocaliseBulkItemResponseInfo
   @Operation(summary = "Initiates machine archival process",
         description = "Each response entity in the result corresponds to a machine Id in the input. \n" + RBAC_NOTES_ARCHIVE_MACHINE,
         operationId = "archiveMachines",
         security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> archiveMachines(@Parameter(name = "body",
         description = "Set of Held Machine Ids which should be archived.",
         required = true) @Valid @RequestBody Set<String> machineIds) {
      // The shared machine-id guard is applied before the archive call.
      validateMachineIds(machineIds);
      return ResponseEntity.status(HttpStatus.OK).body(service.archiveMachines(machineIds));
   }

   @LocaliseAgentUpgradeTaskResponseInfo
   @PostMapping(value = "/inventory/v1/machines/action/schedule-agent-upgrade")
   @Operation(summary = "Schedule agents for upgrade.",
      operationId = "scheduleAgentForUpgrade",
      description = RBAC_NOTES_SCHEDULE_OR_CANCEL_UPGRADE,
      security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<AgentUpgradeTaskResponseInfo> scheduleAgentForUpgrade(
         @Parameter(name = "body", description = "Machine agent upgrade spec.", required = true)
         @Validated({Default.class, ValidationGroups.V1.class}) @Valid @RequestBody MachineAgentUpgradeSpec machineAgentUpgradeSpec) {

      // Bean validation of the body happens while Spring binds the argument, before this line.
      // This call therefore sees a spec that has already passed the annotation constraints and
      // adds the cross-field checks kept in InventoryUtil.
      InventoryUtil.validateAgentUpgradeSpec(machineAgentUpgradeSpec);

      // The v1 spec type goes to scheduleAgentForUpgrade, while the v2 endpoint uses a separate
      // service method.
      return ResponseEntity.status(HttpStatus.OK).body(service.scheduleAgentForUpgrade(machineAgentUpgradeSpec));
   }

   @LatestVersion
   @LocaliseAgentUpgradeTaskResponseInfo
   @PostMapping(value = "/inventory/v2/machines/action/schedule-agent-upgrade")
   @Operation(summary = "Schedule agents for upgrade.",
      operationId = "scheduleAgentForUpgradeV2",
      description = RBAC_NOTES_SCHEDULE_OR_CANCEL_UPGRADE,
      security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<AgentUpgradeTaskResponseInfo> scheduleAgentForUpgradeV2(
         @Parameter(name = "body", description = "Machine agent upgrade spec.", required = true)
         @Valid @RequestBody AgentUpgradeSpec agentUpgradeSpec) {

      // The same-named InventoryUtil check is applied, here to the v2 spec type.
      InventoryUtil.validateAgentUpgradeSpec(agentUpgradeSpec);

      return ResponseEntity.status(HttpStatus.OK).body(service.scheduleAgentForUpgradeV2(agentUpgradeSpec));
   }

   /**
    * Returns the plain list rather than a ResponseEntity, so Spring writes it with the default 200
    * status. There are no parameters and no local validation.
    */
   @GetMapping("/inventory/v1/machines/agent-upgrade-tasks")
   @Operation(summary = "List agent upgrade tasks information.",
      operationId = "listAgentUpgradeTasks",
      description = RBAC_NOTES_VIEW_UPGRADE_TASK,
      security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public List<AgentUpgradeTaskInfo> listAgentUpgradeTasks() {
      return service.listAgentUpgradeTasks();
   }

   /**
    * The path id is passed straight to the service without any check. The documented 404 therefore
    * has to come from the service side.
    */
   @GetMapping("/inventory/v1/machines/agent-upgrade-tasks/{id}")
   @Operation(summary = "Get agent upgrade task information.",
      operationId = "getAgentUpgradeTask",
      description = RBAC_NOTES_VIEW_UPGRADE_TASK,
      security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
   })
   public AgentUpgradeTaskInfo getAgentUpgradeTask(@PathVariable String id) {
      return service.getAgentUpgradeTask(id);
   }

   @LatestVersion
   @LocaliseBulkItemResponseInfo
   @PostMapping(value = "/inventory/v1/machines/action/cancel-agent-upgrade")
   @Operation(summary = "cancel agent upgrades.",
      operationId = "cancelAgentUpgrades",
      description = RBAC_NOTES_SCHEDULE_OR_CANCEL_UPGRADE,
      security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> cancelAgentUpgrades(
         @Parameter(name = "body", description = "Set of task IDs to cancel the agent upgrade.", required = true)
         @RequestBody Set<String> agentUpgradeTaskIds) {

      // Rejection here stops the request before any cancellation is attempted.
      InventoryUtil.validateTaskIds(agentUpgradeTaskIds);

      return ResponseEntity.status(HttpStatus.OK).body(service.cancelAgentUpgrades(agentUpgradeTaskIds));
   }

   /**
    * Shared guard for every bulk machine-id endpoint. For example, ["m1", null] fails on
    * contains(null), and [] fails on isEmpty(). Either case throws BadPayloadException with the
    * machine_id unset message key and no arguments.
    */
   private void validateMachineIds(Set<String> machineIds) {
      if (machineIds.isEmpty() || machineIds.contains(null)) {
         throw new BadPayloadException("inventory.machine-operation.machine_id.unset.error", null);
      }
   }

   /**
    * Guards the alias list in two passes. The first pass rejects a list that is empty or holds a
    * null entry, and the second runs the generic spec validation on every element.
    */
   private void validateSidMachineAlias(List<MachineAliasSpec> aliases) {
      if (aliases.isEmpty() || aliases.contains(null)) {
         throw new BadPayloadException("inventory.machine-operation.user.sid.alias.map.unset.error", null);
      }
      // This runs only after the null check, so validateSpec is never handed a null element. The
      // first spec that fails stops the loop with that spec's error.
      aliases.forEach(ValidationUtils::validateSpec);
   }

   /**
    * Any input that RestStringUtils.isValid rejects becomes a BadPayloadException with the user
    * SID unset message key.
    */
   private void validateUserIds(Set<String> userIds) {
      if (!RestStringUtils.isValid(userIds)) {
         throw new BadPayloadException("inventory.machine-operation.user.sid.unset.error", null);
      }
   }

   @LatestVersion
   @PostMapping("/inventory/v1/machines/{id}/action/attach-persistent-disk")
   @Operation(summary = "Attaches the specified persistent disk to a machine.",
         operationId = "attachPersistentDisk",
         security = @SecurityRequirement(name = "Bearer"),
         description = RBAC_NOTES_ATTACH_PERSISTENT_DISK
   )
   @ResponseStatus(HttpStatus.NO_CONTENT)
   @ApiResponses({
      @ApiResponse(responseCode = "204", description = "No Content"),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<Void> attachPersistentDisk(
         @Parameter(description = "ID of the machine", required = true)
         @PathVariable String id,
         @Parameter(name = "body", description = "Attach specification.", required = true)
         @Valid @RequestBody MachinePersistentDiskAttachSpec attachSpec) {
      // Any exception from the service propagates unchanged, so the 204 is built only when the
      // attach call returns normally.
      service.attachPersistentDisk(id, attachSpec);
      return ResponseEntity.noContent().build();
   }

   /**
    * Detach checks that the archive datastore fields in the spec are consistent with each other
    * before delegating, then answers with 204 and no body.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/{id}/action/detach-persistent-disk")
   @Operation(summary = "Detaches the specified persistent disk from a machine.",
         operationId = "detachPersistentDisk",
         security = @SecurityRequirement(name = "Bearer"),
         description = RBAC_NOTES_DETACH_PERSISTENT_DISK
   )
   @ResponseStatus(HttpStatus.NO_CONTENT)
   @ApiResponses({
      @ApiResponse(responseCode = "204", description = "No Content"),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<Void> detachPersistentDisk(
         @Parameter(description = "ID of the machine", required = true)
         @PathVariable String id,
         @Parameter(name = "body", description = "Detach specification.", required = true)
         @Valid @RequestBody MachinePersistentDiskDetachSpec detachSpec) {
      // Runs before the service, so a spec with only one of the two archive fields filled in is
      // rejected without touching the disk.
      validateArchiveDatastoreDetails(detachSpec.getArchiveDatastoreId(), detachSpec.getArchiveDatastorePathId());
      service.detachPersistentDisk(id, detachSpec);
      return ResponseEntity.noContent().build();
   }

   // Archive datastore id and path id must be given together or not at all.
   private void validateArchiveDatastoreDetails(String archiveDatastoreId, String archiveDatastorePathId) {
      // The XOR is true only when exactly one field is blank. With an id of "ds1" and a blank
      // path, that is false ^ true = true, so the request is rejected. With both blank or both
      // set, the expression is false and the request passes.
      if (RestStringUtils.isBlank(archiveDatastoreId) ^ RestStringUtils.isBlank(archiveDatastorePathId)) {
         throw new BadPayloadException(
               "inventory.machine.archive_datastore_id.archive_datastore_path_id.set.unset.error",
               new Object[] { "archive_datastore_id", "archive_datastore_path_id" });
      }
   }

   @LatestVersion
   @LocaliseBulkItemResponseInfo
   @PostMapping("/inventory/v1/machines/action/recreate-from-persistent-disk")
   @Operation(summary = "Recreates machines from the specified persistent disks.",
         operationId = "recreateFromPersistentDisk",
         security = @SecurityRequirement(name = "Bearer"),
         description = RBAC_NOTES_RECREATE_FROM_PERSISTENT_DISK
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> recreateFromPersistentDisk(
         @Valid @RequestBody List<MachinePersistentDiskRecreateSpec> recreateSpecs) {

      // Every check runs before any recreation starts, so one bad spec rejects the entire request.
      validateRecreateSpecs(recreateSpecs);

      // ResponseEntity.ok gives the same 200 response as the status(HttpStatus.OK).body form used
      // elsewhere.
      return ResponseEntity.ok(service.recreateFromPersistentDisk(recreateSpecs));
   }

   /**
    * Checks are ordered so that each one can rely on the previous ones: list presence first, then
    * per-spec validation, then the duplicate-disk check across specs.
    */
   private void validateRecreateSpecs(List<MachinePersistentDiskRecreateSpec> recreateSpecs) {
      // CollectionUtils.isEmpty is true for a null list as well as an empty one. Checking
      // contains(null) here means the stream below never calls getPersistentDiskId on a null spec.
      if (CollectionUtils.isEmpty(recreateSpecs) || recreateSpecs.contains(null)) {
         throw new BadPayloadException("inventory.machine-operation.recreate.specs.empty.error", null);
      }

      // Per-spec validation runs before the duplicate check, so a spec that is malformed is
      // reported with its own error rather than as a duplicate.
      ValidationUtils.validateSpecList(recreateSpecs);

      // distinct() compares ids with equals. For specs with disk ids A, B, A, the count is 2 while
      // the list size is 3.
      long numUniquePersistentDisks = recreateSpecs.stream()
            .map(MachinePersistentDiskRecreateSpec::getPersistentDiskId)
            .distinct()
            .count();
      // Any mismatch between the list size and the distinct count means at least two specs name
      // the same persistent disk. In the A, B, A example, 3 != 2, so the request is rejected.
      if (recreateSpecs.size() != numUniquePersistentDisks) {
         throw new BadPayloadException("inventory.machine-operation.recreate.persistent_disk_id.duplicate.error", null);
      }
   }

   /**
    * The v2 list endpoint returns AgentUpgradeTaskInfoV2 entries from a separate service method.
    * Like v1, it returns the plain list with the default 200 status.
    */
   @LatestVersion
   @GetMapping("/inventory/v2/machines/agent-upgrade-tasks")
   @Operation(summary = "List agent upgrade tasks information.",
      operationId = "listAgentUpgradeTasksV2",
      description = RBAC_NOTES_VIEW_UPGRADE_TASK,
      security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public List<AgentUpgradeTaskInfoV2> listAgentUpgradeTasksV2() {
      // No filtering or validation is done here, and the service result is returned as is.
      return service.listAgentUpgradeTasksV2();
   }

   /**
    * The v2 single-task lookup forwards the path id unchecked to the v2 service method.
    */
   @LatestVersion
   @GetMapping("/inventory/v2/machines/agent-upgrade-tasks/{id}")
   @Operation(summary = "Get agent upgrade task information.",
      operationId = "getAgentUpgradeTaskV2",
      description = RBAC_NOTES_VIEW_UPGRADE_TASK,
      security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true)))
   })
   public AgentUpgradeTaskInfoV2 getAgentUpgradeTaskV2(@PathVariable String id) {
      // The service's V2 object is returned directly as the response body.
      return service.getAgentUpgradeTaskV2(id);
   }

   /**
    * Marks the given machines as golden images. It uses the same id-set validation and bulk
    * response as archive, and its description reuses RBAC_NOTES_ARCHIVE_MACHINE as its privilege
    * table.
    */
   @LatestVersion
   @PostMapping("/inventory/v1/machines/action/set-golden-image")
   @LocaliseBulkItemResponseInfo
   @Operation(summary = "Sets the given unmanaged machines as golden images",
         description = "Each response entity in the result corresponds to a machine Id in the input. \n" + RBAC_NOTES_ARCHIVE_MACHINE,
         operationId = "setGoldenImage",
         security = @SecurityRequirement(name = "Bearer")
   )
   @ApiResponses({
      @ApiResponse(responseCode = "200", description = "OK"),
      @ApiResponse(responseCode = "401", description = "User is not authenticated", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "400", description = "Bad Request", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "404", description = "Not Found", content = @Content(schema = @Schema(hidden = true))),
      @ApiResponse(responseCode = "403", description = "Access to the resource is forbidden", content = @Content(schema = @Schema(hidden = true)))
   })
   public ResponseEntity<List<BulkItemResponseInfo>> setGoldenImage(@Parameter(name = "body",
         description = "Set of Machine Ids which should be set as golden images.",
         required = true) @Valid @RequestBody Set<String> machineIds) {
      // The shared machine-id guard is applied before delegation, so an empty or null-containing
      // set is rejected here.
      validateMachineIds(machineIds);
      return ResponseEntity.status(HttpStatus.OK).body(service.setGoldenImage(machineIds));
   }
}
