/*
 * Runs administrative operations on desktop machines: maintenance mode, reset, restart, shutdown,
 * recover, rebuild, archive, golden image, user and alias assignment, persistent disks and agent
 * upgrade tasks. Most bulk operations first require a privilege on at least one folder. They then
 * read all requested machines in one batch from an LDAP-backed or tracker store and loop over the
 * ids, checking the per-machine privilege and turning each outcome or exception into a
 * BulkItemResponseInfo with its own HTTP status, so one bad id does not fail the rest. Power
 * operations go through an IVMControlProvider cached in the vmController field and reused by later
 * calls. User and alias changes load one machine's partial object, edit a change-tracking set or
 * map, and write it back.
 */
package com.solbevo.vdi.rest.inventory.service;

import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.ATTR_LDAP_MACHINE_ALIAS;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.ATTR_SIDSTRINGS;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.DESKTOP_DN;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.DISPLAY_NAME;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.LDAP_ATTR_CN;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.LDAP_ATTR_MAINTENANCE;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.LDAP_ATTR_VM_STATE;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.LDAP_USER_IDS;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_CN;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_DESKTOP_ID;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_NAME;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_TYPE;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_VIRTUAL_CENTER_DN;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeEnums;
import com.solbevo.vdi.agentautoupgrade.AgentAutoUpgradeTrackerHelper;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.coreadmin.dc.ScheduledMaintenanceTask;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingMap;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.IVMControlProvider;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.exception.ConfigurationException;
import com.solbevo.vdi.exception.PendingOperationException;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.CloudAdminUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.config.helper.UnauthenticatedAccessUserHelper;
import com.solbevo.vdi.rest.external.helper.HeldResourceHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;
import com.solbevo.vdi.rest.federation.exception.InvalidStateException;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.PersistentDiskEntityDefinition;
import com.solbevo.vdi.rest.inventory.helper.AgentAutoUpgradeHelper;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.helper.MachinePersistentDiskHelper;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeSpec;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeSpecV2;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskInfo;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskInfoV2;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskInfoV3;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskInfoV4;
import com.solbevo.vdi.rest.inventory.model.AgentUpgradeTaskResponseInfo;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.MachineAgentUpgradeSpec;
import com.solbevo.vdi.rest.inventory.model.MachineAliasSpec;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.model.MachinePersistentDiskAttachSpec;
import com.solbevo.vdi.rest.inventory.model.MachinePersistentDiskDetachSpec;
import com.solbevo.vdi.rest.inventory.model.MachinePersistentDiskRecreateSpec;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Service to handle remote machine operations
 *
 */
@Service
public class MachineOperationsService {
    /**
     * Logged at debug level when submitting the scheduled maintenance task fails; the caller
     * instead gets an UnexpectedServerException carrying a message key.
     */
    private static final String UNEXPECTED_MAINTENANCE_MODE_UPDATE_FAILURE_MESSAGE = "Failed to enter/exit maintenance mode";
    /**
     * Logged when either batch read in bulkUpdateMaintenanceMode throws DataLayerException, just
     * before the whole request is failed.
     */
    private static final String DATASTORE_READ_FAILED_MESSAGE = "Failed to read from the data store.";
    /**
     * Template filled with the operation name, e.g. "reset machines" gives "Unexpected exception
     * occurred during reset machines."; used only for logging, while the response item carries a
     * separate message key.
     */
    private static final String OPERATION_UNEXPECTED_EXCEPTION = "Unexpected exception occurred during %s.";
    /**
     * Filled with the user id whose local FSP update failed inside the private assignUsers loop,
     * then logged together with the exception.
     */
    private static final String UNABLE_TO_UPDATE_FSP_FOR_USER = "Unable to update FSP for %s in local LDAP.";

    private static final Logger LOG = Logger.getLogger(MachineOperationsService.class);

    /**
     * DAL context handed to each entity definition's getObjectStore call, so every LDAP and
     * tracker store used in this class is obtained through it.
     */
    private final DefaultDALContext context;
    private final RestEventLogger eventLogger;
    private final MachineHelper machineHelper;
    private final ADUserOrGroupService adUserOrGroupService;
    private final ADUtilService adUtilService;
    /**
     * Cached VM control provider; it stays null until getVmController first resolves it, after
     * which reset, restart, shutdown, rebuild and resync all reuse the same instance. The bulk
     * methods assign it from getVmController before their loops.
     */
    private IVMControlProvider vmController = null;
    private final PermissionHelper permissionHelper;
    private final HeldResourceHelper heldResourceHelper;
    private final AgentAutoUpgradeHelper agentAutoUpgradeHelper;
    /**
     * Process-wide tracker instance, used for held-machine and held-user checks, pool information,
     * machine lookups by CN and archive scheduling.
     */
    private final DesktopTracker desktopTracker = DesktopTracker.getInstance();
    private final UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper;
    private final LicenseHelper licenseHelper;
    private final MachinePersistentDiskHelper machinePersistentDiskHelper;

    /**
     * Spring injects every collaborator through this constructor; desktopTracker comes from the
     * tracker singleton and vmController is resolved lazily, so neither is a constructor argument.
     */
    @Autowired
    public MachineOperationsService(
            DefaultDALContext context,
            RestEventLogger eventLogger,
            MachineHelper machineHelper,
            ADUserOrGroupService adUserOrGroupService,
            ADUtilService adUtilService,
            PermissionHelper permissionHelper,
            HeldResourceHelper heldResourceHelper,
            UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper,
            AgentAutoUpgradeHelper agentAutoUpgradeHelper,
            LicenseHelper licenseHelper,
            MachinePersistentDiskHelper machinePersistentDiskHelper) {
        this.context = context;
        this.eventLogger = eventLogger;
        this.machineHelper = machineHelper;
        this.adUserOrGroupService = adUserOrGroupService;
        this.adUtilService = adUtilService;
        this.permissionHelper = permissionHelper;
        this.heldResourceHelper = heldResourceHelper;
        this.unauthenticatedAccessUserHelper = unauthenticatedAccessUserHelper;
        this.agentAutoUpgradeHelper = agentAutoUpgradeHelper;
        this.licenseHelper = licenseHelper;
        this.machinePersistentDiskHelper = machinePersistentDiskHelper;
    }

    /**
     * Puts the given machines into maintenance mode
     *
     * @param machineIds list of machine ids to enter maintenance
     * @param enforce    optional flag to be provided by the user if the maintenance
     *                   operation is to be enforced
     * @return list of status of individual machine maintenance operation
     */
    public List<BulkItemResponseInfo> enterMaintenance(final Set<String> machineIds, final Optional<Boolean> enforce) {
        // Folder-level gate: without DESKTOP_MAINTENANCE on any folder the request fails before
        // anything is read; per-machine checks follow inside bulkUpdateMaintenanceMode.
        permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.machine-operation.maintenance.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_MAINTENANCE));
        // Passing enforce at all without the FORENSICS privilege is rejected, even
        // Optional.of(false); the returned flag later decides whether held machines may be put
        // into maintenance.
        final boolean isForensics = isForensics(enforce, "inventory.machine-operation.enforce.error");

        // An absent enforce counts as false: Optional.empty() gives false and Optional.of(true)
        // gives true.
        final boolean enforceOperation = enforce.isPresent() && enforce.get();

        // The set is copied into a list because the batch readers take lists; true as
        // requestedMode means entering maintenance.
        return bulkUpdateMaintenanceMode(new ArrayList<>(machineIds), true, enforceOperation, isForensics);
    }

    /**
     * Leaving maintenance takes no enforce flag and passes enforce and forensics as false;
     * performMaintenanceOperation consults them only when entering, so a held machine can exit
     * maintenance without the FORENSICS privilege.
     */
    public List<BulkItemResponseInfo> exitMaintenance(final Set<String> machineIds) {
        permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.machine-operation.maintenance.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_MAINTENANCE));
        return bulkUpdateMaintenanceMode(new ArrayList<>(machineIds), false, false, false);
    }

    /**
     * Resets each requested machine through the VM controller after a single LDAP batch read; each
     * id yields one response item, whether success or mapped error.
     */
    public List<BulkItemResponseInfo> resetMachines(final Set<String> machineIds, final Optional<Boolean> enforce) {

        permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.machine-operation.reset.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_REBOOT));

        final List<BulkItemResponseInfo> responses = new ArrayList<>();
        final boolean isForensics = isForensics(enforce, "inventory.machine-operation.enforce.error");

        final boolean enforceOperation = enforce.isPresent() && enforce.get();
        // Resolved before the loop, so a missing control provider fails the whole request with
        // UnexpectedServerException rather than producing per-machine errors.
        vmController = getVmController();

        // One batch lookup keyed by machine id; an id absent from the map reaches resetMachine as
        // null and is reported there as 404.
        final Map<String, DALPartialObject> machineIdPOMap = getMachineIdAndNameFromLdap(
                new ArrayList<>(machineIds));

        for (final String id : machineIds) {
            try {
                // The per-machine privilege check sits inside the try, so a machine outside the
                // caller's folders becomes a 403 item instead of aborting the batch.
                permissionHelper.enforcePrivilegesForResourceId("inventory.machine-operation.reset.permission.error", null, id,
                        PermissionHelper.ResourceType.MANAGED_MACHINE,
                        List.of(AdminPrivilege.DESKTOP_REBOOT));
                responses.add(resetMachine(id, machineIdPOMap.get(id), vmController, enforceOperation, isForensics));
            } catch (final EntityNotFoundException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.NOT_FOUND, e));
            } catch (final BadPayloadException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.BAD_REQUEST, e));
            } catch (final InsufficientPermissionException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.FORBIDDEN, e));
            } catch (final Exception e) {
                final String errorMessage = String.format(OPERATION_UNEXPECTED_EXCEPTION,
                        "reset machines");
                LOG.error(errorMessage, e);
                responses.add(new BulkItemResponseInfo("inventory.machine-operation.reset.unexpected.error", null, id,
                        HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }

        return responses;
    }

    /**
     * Recovers machines by asking the VM controller to resync them. The whole request is rejected
     * when any machine lacks the per-machine privilege, when the machines span more than one
     * desktop, or when a pool is of an unsupported source; otherwise failures are reported per
     * machine.
     */
    public List<BulkItemResponseInfo> recoverMachines(final Set<String> machineIdSet, final Optional<Boolean> enforce) {
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.machine-operation.recover.permission.error", null, null,
                List.of(AdminPrivilege.DESKTOP_MANAGEMENT, AdminPrivilege.POOL_MANAGEMENT));

        final List<String> machineIds = new ArrayList<>(machineIdSet);
        final boolean isForensics = isForensics(enforce, "inventory.machine-operation.enforce.error");
        final boolean enforceOperation = enforce.isPresent() && enforce.get();

        // The LDAP read is skipped when enforce is true; the resulting null map later tells
        // validateForensics to skip the held-machine checks entirely.
        Map<String, DALPartialObject> machineIdLdapPOMap = null;
        if (!enforceOperation) {
            machineIdLdapPOMap = getMachineIdAndNameFromLdap(new ArrayList<>(machineIds));
        }

        // Recovery data comes from the tracker store; the keys of this map are used as machine ids
        // in resyncDedicatedICMachines, and only machines found here are resynced.
        final Map<String, DALPartialObject> machineCNsToPOMap = getRecoverDataFromTracker(machineIds);

        final List<BulkItemResponseInfo> responses = new ArrayList<>();
        // Unlike the other bulk operations, a missing per-machine privilege aborts the whole
        // request: the exception is rethrown and no partial results are returned. An unknown
        // machine is only logged here and is left for the missing-id handling below.
        for (final String machineId : machineIds) {
            try {
                permissionHelper.enforceAtLeastOnePrivilegeForResourceId("inventory.machine-operation.recover.permission.error",
                        null, machineId, PermissionHelper.ResourceType.MANAGED_MACHINE,
                        List.of(AdminPrivilege.DESKTOP_MANAGEMENT, AdminPrivilege.POOL_MANAGEMENT));
            } catch (InsufficientPermissionException e) {
                throw new InsufficientPermissionException("inventory.machine-operation.recover.permission.error", null);
            } catch (EntityNotFoundException e) {
                LOG.debug("Unable to find machine", e);
            }
        }

        // Order matters: missing ids receive their error items first, then
        // validateMachinesForRecover may throw for the whole request, discarding those items,
        // before any resync starts.
        machineHelper.addErrorResultsForMissingMachineIds(machineIds, machineCNsToPOMap, responses);
        validateMachinesForRecover(machineCNsToPOMap);
        responses.addAll(resyncDedicatedICMachines(machineCNsToPOMap, machineIdLdapPOMap, isForensics));
        return responses;
    }

    /**
     * Rebuilds machines through the VM controller; only managed machines in full-clone pools
     * without an active session qualify, and each id gets its own response item.
     */
    public List<BulkItemResponseInfo> rebuildMachines(final Set<String> machineIds) {

        permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.machine-operation.rebuild.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_MANAGEMENT));

        final List<BulkItemResponseInfo> responses = new ArrayList<>();
        vmController = getVmController();

        // Rebuild data is read from a tracker store rather than LDAP; an id missing from the
        // result reaches rebuildMachine as null and becomes a 404 item.
        final Map<String, DALPartialObject> machineIdPOMap = getRebuildDataFromTracker(new ArrayList<>(machineIds));

        for (final String id : machineIds) {
            try {
                permissionHelper.enforcePrivilegesForResourceId("inventory.machine-operation.rebuild.permission.error", null, id,
                        PermissionHelper.ResourceType.MANAGED_MACHINE,
                        List.of(AdminPrivilege.DESKTOP_MANAGEMENT));
                responses.add(rebuildMachine(id, machineIdPOMap.get(id), vmController));
            } catch (final EntityNotFoundException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.NOT_FOUND, e));
            } catch (final BadPayloadException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.BAD_REQUEST, e));
            } catch (final InvalidStateException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.CONFLICT, e));
            } catch (final InsufficientPermissionException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.FORBIDDEN, e));
            } catch (final Exception e) {
                final String errorMessage = String.format(OPERATION_UNEXPECTED_EXCEPTION,
                        "rebuild machines");
                LOG.error(errorMessage, e);
                responses.add(new BulkItemResponseInfo("inventory.machine-operation.rebuild.unexpected.error", null, id,
                        HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }

        return responses;
    }

    /**
     * Restarts machines with the same batch-read, per-machine privilege and error mapping pattern
     * as resetMachines; forceRestart controls how sessions in progress are handled, an absent
     * value meaning false.
     */
    public List<BulkItemResponseInfo> restartMachines(final Set<String> machineIds, final Optional<Boolean> enforce,
            final Optional<Boolean> forceRestart) {
        permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.machine-operation.restart.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_REBOOT));
        final List<BulkItemResponseInfo> responses = new ArrayList<>();
        final boolean isForensics = isForensics(enforce, "inventory.machine-operation.enforce.error");

        final boolean enforceOperation = enforce.isPresent() && enforce.get();
        // Resolved before the loop, so a missing provider fails the whole request instead of each
        // machine.
        vmController = getVmController();

        final Map<String, DALPartialObject> machineIdPOMap = getMachineIdAndNameFromLdap(
                new ArrayList<>(machineIds));

        for (final String id : machineIds) {
            try {
                permissionHelper.enforcePrivilegesForResourceId("inventory.machine-operation.restart.permission.error", null, id,
                        PermissionHelper.ResourceType.MANAGED_MACHINE,
                        List.of(AdminPrivilege.DESKTOP_REBOOT));
                responses.add(restartMachine(id, machineIdPOMap.get(id), vmController, enforceOperation, isForensics,
                        forceRestart));
            } catch (final EntityNotFoundException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.NOT_FOUND, e));
            } catch (final BadPayloadException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.BAD_REQUEST, e));
            } catch (final InsufficientPermissionException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.FORBIDDEN, e));
            } catch (final Exception e) {
                final String errorMessage = String.format(OPERATION_UNEXPECTED_EXCEPTION,
                        "restart machines");
                LOG.error(errorMessage, e);
                responses.add(new BulkItemResponseInfo("inventory.machine-operation.restart.unexpected.error", null, id,
                        HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }

        return responses;
    }

    /**
     * Shuts machines down with the same structure as restartMachines, but under DESKTOP_SHUTDOWN;
     * forceOperation is passed on for the handling of sessions in progress.
     */
    public List<BulkItemResponseInfo> shutdownMachines(final Set<String> machineIds, final Optional<Boolean> enforce,
            final Optional<Boolean> forceOperation) {
        permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.machine-operation.shutdown.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_SHUTDOWN));
        final List<BulkItemResponseInfo> responses = new ArrayList<>();
        final boolean isForensics = isForensics(enforce, "inventory.machine-operation.enforce.error");

        final boolean enforceOperation = enforce.isPresent() && enforce.get();
        vmController = getVmController();

        final Map<String, DALPartialObject> machineIdPOMap = getMachineIdAndNameFromLdap(
                new ArrayList<>(machineIds));

        for (final String id : machineIds) {
            try {
                permissionHelper.enforcePrivilegesForResourceId("inventory.machine-operation.shutdown.permission.error", null, id,
                        PermissionHelper.ResourceType.MANAGED_MACHINE,
                        List.of(AdminPrivilege.DESKTOP_SHUTDOWN));
                responses.add(shutdownMachine(id, machineIdPOMap.get(id), vmController, enforceOperation, isForensics,
                        forceOperation));
            } catch (final EntityNotFoundException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.NOT_FOUND, e));
            } catch (final BadPayloadException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.BAD_REQUEST, e));
            } catch (final InsufficientPermissionException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.FORBIDDEN, e));
            } catch (final Exception e) {
                final String errorMessage = String.format(OPERATION_UNEXPECTED_EXCEPTION,
                        "shutdown machines");
                LOG.error(errorMessage, e);
                responses.add(new BulkItemResponseInfo("inventory.machine-operation.shutdown.unexpected.error", null, id,
                        HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }

        return responses;
    }

    /**
     * Assigns AD users to one machine. Validation runs in a fixed order before any write:
     * privilege, machine lookup, held check for instant clones, pool checks, the
     * multiple-assignment limit and the held-user check, each of which fails the whole request.
     * Per-user outcomes then become items, and nothing is written unless at least one user was
     * accepted.
     */
    public List<BulkItemResponseInfo> assignUsers(final String machineId, final Set<String> userIds) {
        enforceUserManagementPrivilege(machineId, "inventory.machine-operation.user.assign.permission.error");

        final List<BulkItemResponseInfo> responses = new ArrayList<>();
        int addedUserCount = 0;

        final DALObjectStore updateStore = MachineEntityDefinition.MACHINE_USERS_UPDATE_LDAP_ENTITY
                .getObjectStore(context);
        final DALPartialObject po = getPartialObjectForUpdateUsers(machineId, updateStore);

        // Held status is checked only for instant-clone machines here, whereas unassignUsers
        // checks it for every machine.
        final boolean isInstantClone = heldResourceHelper.isInstantCloneMachine(po);
        if (isInstantClone && desktopTracker.isMachineHeld(po.get(LDAP_ATTR_CN))) {
            throw new BadPayloadException("inventory.machine.held.error", null);
        }

        // The desktop record is looked up by the machine's LDAP CN, not by the machine id from the
        // request.
        final DALPartialObject desktopPo = getDesktopPoForUpdateUsers(po.get(LDAP_ATTR_CN));

        validateDesktopPoolForUserAssignment(po, desktopPo, true);

        // Example: a pool that does not allow multiple assignments with two requested ids is
        // rejected outright, before any per-user item is built.
        if (!machineHelper.desktopPoolAllowMultipleAssignments(desktopPo) && userIds.size() > 1) {
            throw new BadPayloadException("inventory.machine-operation.multiple.use.assignment.set.error", null);
        }

        // The pool display name is taken before any change so the event sent after the write can
        // name the pool.
        final PoolInformation info = desktopTracker.getPoolInformation(po.get(DESKTOP_DN));
        final String desktopPoolName = info.getDisplayName();

        // For single-assignment pools getExistingUsers returns an emptied set, so an accepted user
        // replaces the previous one and the emptiness test below sees no existing assignment.
        final ChangeTrackingSet<String> assignedUsers = getExistingUsers(po, desktopPo);
        checkMultiUserAssignment(isInstantClone, userIds, !assignedUsers.isEmpty());

        // Snapshot of the users before this call, used below to pick out the newly added ids; for
        // single-assignment pools the snapshot is empty, so every accepted id counts as new.
        final Set<String> previousUsers = new HashSet<>(assignedUsers);
        // Mutates assignedUsers and responses in place and returns the updated count, starting
        // from zero.
        addedUserCount = assignUsers(userIds, responses, addedUserCount, updateStore, po, assignedUsers);

        if (addedUserCount > 0) {
            // The user list is written before holding the machine and updating disks, so those
            // later steps act on a machine whose new assignment is already stored.
            saveAssignedUsers(po, assignedUsers);

            // Takes effect only for an instant clone with exactly one requested id whose user is
            // held; with two ids nothing is held here.
            checkAndHoldMachine(isInstantClone, userIds, po.get(LDAP_ATTR_CN));

            // Runs for each id newly added above, and each call overwrites the disk owner, so with
            // several ids the last one iterated wins.
            userIds.stream()
                    .filter(userId -> assignedUsers.contains(userId) && !previousUsers.contains(userId))
                    .forEach(userId -> updatePersistentDiskAssignments(po, userId));

            // The event carries the full resulting user list, not just the ids added by this call.
            machineHelper.sendUserAssignmentMachineEvent(eventLogger, machineId, po.get(DISPLAY_NAME),
                    new ArrayList<>(assignedUsers), desktopPoolName);
        }

        return responses;
    }

    /**
     * Per-user outcome ladder: already assigned in the pool gives 409, an unauthenticated-access
     * user 400, a group 400, an unknown id 404, an FSP update failure 500, and an AD user whose
     * FSP update succeeds gives 200 and is added to assignedUsers.
     */
    private int assignUsers(final Set<String> userIds, final List<BulkItemResponseInfo> responses, int addedUserCount,
            final DALObjectStore updateStore, final DALPartialObject po, final ChangeTrackingSet<String> assignedUsers) {

        for (final String userId : userIds) {
            // The check covers the whole pool: a user already assigned to any machine of this
            // pool, including this one, gets 409 and is never added again.
            if (checkIfUserAlreadyAssigned(userId, po, updateStore)) {
                responses.add(new BulkItemResponseInfo("inventory.machine-operation.desktop-pool.user.already.assigned.conflict.error", null,
                        userId, HttpStatus.CONFLICT));
            } else {
                try {
                    // Unauthenticated-access users are rejected with 400 before any AD lookup or
                    // FSP update.
                    if(unauthenticatedAccessUserHelper.isUnauthenticatedAccessUser(userId)) {
                        responses.add(new BulkItemResponseInfo("inventory.machine.assign.user.unauthenticated.access.user.error",
                                new Object[] { userId }, userId, (String) null, HttpStatus.BAD_REQUEST));
                        continue;
                    }
                    // isUser queries AD; a group returns false and gets 400, while an unknown id
                    // raises EntityNotFoundException and is answered with 404.
                    if (isUser(userId)) {
                        // The FSP update runs before the user is counted, so a failure there
                        // leaves the user out of assignedUsers and produces a 500 item instead.
                        adUtilService.updateLocalFSP(userId);
                        responses.add(new BulkItemResponseInfo(userId, HttpStatus.OK));
                        addedUserCount++;
                        assignedUsers.add(userId);
                    } else {
                        responses.add(new BulkItemResponseInfo("inventory.machine.assign.user.group.error",
                                new Object[] { userId }, userId, (String) null, HttpStatus.BAD_REQUEST));
                    }
                } catch (final EntityNotFoundException e) {
                    LOG.warn(e);
                    responses.add(new BulkItemResponseInfo(userId, HttpStatus.NOT_FOUND, e));
                } catch (Exception e) {
                    final String errorMessage = String.format(UNABLE_TO_UPDATE_FSP_FOR_USER, userId);
                    LOG.error(errorMessage, e);
                    responses.add(new BulkItemResponseInfo("inventory.machine-operation.fsp.update.unexpected.error",
                            new Object[] { userId }, null, userId, HttpStatus.INTERNAL_SERVER_ERROR));
                }
            }
        }

        return addedUserCount;
    }

    /**
     * For instant clones a held user may only be assigned alone to a machine with no users.
     * Example: one held user onto an empty machine passes; the same user together with a second
     * id, or onto a machine that already has users, fails the whole request.
     */
    private void checkMultiUserAssignment(final boolean isInstantClone, final Set<String> userIds,
            final boolean isExistingAssignment) {
        if (isInstantClone && (isExistingAssignment || userIds.size() > 1)) {
            for (final String userId : userIds) {
                if (desktopTracker.isUserOrGroupHeld(userId)) {
                    throw new BadPayloadException("inventory.machine-operation.assign.users.held.user.error", null);
                }
            }
        }
    }

    /**
     * Propagates a held user to the machine by mapping the machine's VM DN to that user and
     * calling updateHeldMachines with true; with one requested id and at least one user added,
     * that single id is the accepted user.
     */
    private void checkAndHoldMachine(final boolean isInstantClone, final Set<String> userIds, final String machineCn) {
        if (isInstantClone && userIds.size() == 1) {
            final String userId = userIds.iterator().next();
            if (desktopTracker.isUserOrGroupHeld(userId)) {
                final Map<String, String> infoMap = new HashMap<String, String>();
                infoMap.put(LocalLDAPObjectStoreFactories.VM.getDN(machineCn), userId);
                heldResourceHelper.updateHeldMachines(infoMap, true);
            }
        }
    }

    /**
     * Shared by the user and alias methods; it checks DESKTOP_USER_MANAGEMENT on the single
     * machine only, with no separate folder-level pre-check.
     */
    private void enforceUserManagementPrivilege(final String machineId, final String errorKey) {
        permissionHelper.enforcePrivilegesForResourceId(errorKey, null, machineId,
                PermissionHelper.ResourceType.MANAGED_MACHINE, Collections.singletonList(AdminPrivilege.DESKTOP_USER_MANAGEMENT));
    }

    /**
     * Removes users from one machine together with their aliases. Held machines are rejected
     * whatever their clone type, and the same pool checks as assignment apply with
     * unassign-specific error keys; users not assigned get 409 items.
     */
    public List<BulkItemResponseInfo> unassignUsers(final String machineId, final Set<String> userIds) {
        enforceUserManagementPrivilege(machineId, "inventory.machine-operation.user.unassign.permission.error");

        final List<BulkItemResponseInfo> responses = new ArrayList<>();

        boolean areUsersRemoved = false;
        boolean isAliasUpdated = false;

        final DALObjectStore updateStore = MachineEntityDefinition.MACHINE_USERS_UPDATE_LDAP_ENTITY
                .getObjectStore(context);
        final DALPartialObject po = getPartialObjectForUpdateUsers(machineId, updateStore);

        if (desktopTracker.isMachineHeld(po.get(LDAP_ATTR_CN))) {
            throw new BadPayloadException("inventory.machine.held.error", null);
        }
        final DALPartialObject desktopPo = getDesktopPoForUpdateUsers(po.get(LDAP_ATTR_CN));
        validateDesktopPoolForUserAssignment(po, desktopPo, false);

        final PoolInformation info = desktopTracker.getPoolInformation(po.get(DESKTOP_DN));
        final String desktopPoolName = info.getDisplayName();

        final ChangeTrackingSet<String> assignedUsers = po.get(LDAP_USER_IDS);
        final ChangeTrackingMap<String, String> assignedSidMachineAliases = getExistingAliases(po);
        for (final String userId : userIds) {
            // A user counts as assigned when the set holds the id as given or in lower case; e.g.
            // a request for "ABC" matches a stored "abc", and the removal below tries both forms.
            if (assignedUsers == null ||
                    (!assignedUsers.contains(userId) && !assignedUsers.contains(userId.toLowerCase()))) {
                responses.add(new BulkItemResponseInfo("inventory.machine-operation.user.not.assigned.conflict.error", null, userId,
                        HttpStatus.CONFLICT));
            } else {
                // The user's alias is dropped in the same pass, so no alias remains for someone no
                // longer assigned.
                if (assignedSidMachineAliases.containsKey(userId)) {
                    assignedSidMachineAliases.remove(userId);
                    isAliasUpdated = true;
                }
                responses.add(new BulkItemResponseInfo(userId, HttpStatus.OK));
                areUsersRemoved = assignedUsers.remove(userId) || assignedUsers.remove(userId.toLowerCase());
            }
        }
        if (areUsersRemoved) {
            // update machine ldap alias attributes for unassigned users
            if (isAliasUpdated) {
                // The alias map is set on the object only when an entry was removed, and goes out
                // with the same write as the user list in saveAssignedUsers.
                po.set(ATTR_LDAP_MACHINE_ALIAS, assignedSidMachineAliases);
            }
            saveAssignedUsers(po, assignedUsers);

            // Passing null clears the owning user on every data disk of the machine, even when
            // other users remain assigned.
            updatePersistentDiskAssignments(po, null);

            machineHelper.sendUserAssignmentMachineEvent(eventLogger, machineId, po.get(DISPLAY_NAME),
                    new ArrayList<>(assignedUsers), desktopPoolName);
        }

        return responses;
    }

    /**
     * Sets per-user alias names on one machine. Each alias is validated on its own; a single
     * successful item is enough to write the whole map and send an event, while items that failed
     * leave the map unchanged.
     */
    public List<BulkItemResponseInfo> assignMachineAliases(final String machineId, final List<MachineAliasSpec> aliases) {
        enforceUserManagementPrivilege(machineId, "inventory.machine-operation.alias.assign.permission.error");

        final DALObjectStore updateStore = MachineEntityDefinition.MACHINE_ALIAS_UPDATE_LDAP_ENTITY
                .getObjectStore(context);
        final DALPartialObject po = getPartialObjectForUpdateUsers(machineId, updateStore);
        // Floating pools reported by isFloatingNgvcPool reject aliases for the whole request; a
        // machine without tracker info or without pool information skips this check.
        MachineInformation info = desktopTracker.getMachineInfoByCn(po.get(LDAP_ATTR_CN));
        if (info != null) {
            final PoolInformation poolInfo = info.getPoolInformation();
            if (poolInfo != null && poolInfo.isFloatingNgvcPool()) {
                throw new BadPayloadException("inventory.machine-operation.aliases.assign.floating.unsupported.error", null);
            }
        }
        final ChangeTrackingMap<String, String> assignedSidMachineAliases = getExistingAliases(po);

        // Each mapping step updates assignedSidMachineAliases as a side effect, so the stream has
        // to run to completion before the save below.
        final List<BulkItemResponseInfo> responses = aliases.stream()
                .map(alias -> assignMachineAlias(alias, po, updateStore, assignedSidMachineAliases))
                .collect(Collectors.toList());

        // Example: three aliases where one is accepted and two fail still lead to a save and an
        // event; three failures write nothing and only log.
        boolean isUpdated = responses.stream().anyMatch(response -> response.getStatusCode() == HttpStatus.OK.value());

        if (isUpdated) {
            saveMachineAliases(po, assignedSidMachineAliases);
            sendMachineAliasEvent(po, machineId, assignedSidMachineAliases);
        } else {
            LOG.debug("Assigning alias failed for machine {}", machineId);
        }

        return responses;
    }

    /**
     * Removes aliases for the given users on one machine, with the same validation as assignment
     * plus a 404 for users that have no alias; any successful removal triggers one write and one
     * event.
     */
    public List<BulkItemResponseInfo> unassignMachineAliases(final String machineId, final Set<String> userIds) {
        enforceUserManagementPrivilege(machineId, "inventory.machine-operation.alias.unassign.permission.error");

        final DALObjectStore updateStore = MachineEntityDefinition.MACHINE_ALIAS_UPDATE_LDAP_ENTITY
                .getObjectStore(context);
        final DALPartialObject po = getPartialObjectForUpdateUsers(machineId, updateStore);

        final ChangeTrackingMap<String, String> assignedSidMachineAliases = getExistingAliases(po);

        final List<BulkItemResponseInfo> responses = userIds.stream()
                .map(userId -> unassignMachineAlias(userId, po, updateStore, assignedSidMachineAliases))
                .collect(Collectors.toList());

        boolean isUpdated = responses.stream()
                .anyMatch(response -> response.getStatusCode() == HttpStatus.OK.value());
        if (isUpdated) {
            saveMachineAliases(po, assignedSidMachineAliases);
            sendMachineAliasEvent(po, machineId, assignedSidMachineAliases);
        } else {
            LOG.debug("Unassigning of alias failed for machine {}", machineId);
        }

        return responses;
    }

    /**
     * Schedules archival for held machines only. The global FORENSICS check runs first; the
     * per-machine DESKTOP_MANAGEMENT check sits outside any try, so an
     * InsufficientPermissionException from it ends the whole call without returning the items
     * collected so far.
     */
    public List<BulkItemResponseInfo> archiveMachines(final Set<String> machineIds) {
        final List<BulkItemResponseInfo> responses = new ArrayList<>();

        permissionHelper.enforcePrivileges("inventory.machine-operation.archival.permission.error", null,
                List.of(AdminPrivilege.FORENSICS));
        final Map<String, DALPartialObject> machineIdPOMap = getMachineIdAndNameFromLdap(
                new ArrayList<>(machineIds));

        for (final String machineId : machineIds) {
            final DALPartialObject po = machineIdPOMap.get(machineId);
            if (po == null) {
                responses.add(new BulkItemResponseInfo("inventory.machine.find.error", null, machineId, HttpStatus.NOT_FOUND));
            } else {
                permissionHelper.enforcePrivilegesForResourceId("inventory.machine-operation.archival.permission.error", null,
                        machineId, PermissionHelper.ResourceType.MANAGED_MACHINE,
                        List.of(AdminPrivilege.DESKTOP_MANAGEMENT));
                // A machine that is not held gets 400; for a held machine the archive is scheduled
                // on its VmInformation and the event is sent only after scheduling succeeds.
                if (desktopTracker.isMachineHeld(po.get(LDAP_ATTR_CN))) {
                    try {
                        final VmInformation info = desktopTracker.getVmInfoByCn(po.get(LDAP_ATTR_CN));
                        info.scheduleArchiveOp();
                        machineHelper.sendMachineArchivalEvent(eventLogger, po.get(DISPLAY_NAME));
                        responses.add(new BulkItemResponseInfo(machineId, HttpStatus.OK));
                    } catch (final ConfigurationException e) {
                        responses.add(new BulkItemResponseInfo("inventory.machine-operation.archive.datastore.unset.error", null,
                                machineId, HttpStatus.BAD_REQUEST));
                    } catch (final PendingOperationException e) {
                        responses.add(new BulkItemResponseInfo("inventory.machine-operation.archive.pending.operation.error", null,
                                machineId, HttpStatus.CONFLICT));
                    } catch (final Exception e) {
                        responses.add(new BulkItemResponseInfo("inventory.machine-operation.archive.unexpected.error", null,
                                machineId, HttpStatus.INTERNAL_SERVER_ERROR));
                    }
                } else {
                    responses.add(
                            new BulkItemResponseInfo("inventory.machine.not.held.error", null, machineId,
                                    HttpStatus.BAD_REQUEST));
                }
            }
        }

        return responses;
    }

    /**
     * Returns null when the id passes, otherwise the error item to report. AD is checked first
     * (group gives 400, unknown gives 404), then the pool assignment count (no match gives 400),
     * so alias changes are allowed only for users the count finds assigned within this machine's
     * pool.
     */
    private BulkItemResponseInfo getUserValidationResponse(final String userId,
            final DALPartialObject po,
            final DALObjectStore updateStore) {

        try {
            if (!isUser(userId)) {
                return new BulkItemResponseInfo("inventory.machine-operation.groups.aliases.set.error", null,
                        userId, HttpStatus.BAD_REQUEST);
            }
        } catch (final EntityNotFoundException e) {
            return new BulkItemResponseInfo("inventory.machine-operation.ad.find.error", null, userId, HttpStatus.NOT_FOUND);
        }
        if (!checkIfUserAlreadyAssigned(userId, po, updateStore)) {
            return new BulkItemResponseInfo("inventory.machine-operation.user.not.assigned.error", null, userId,
                    HttpStatus.BAD_REQUEST);
        }
        return null;
    }

    /**
     * Overwrites any existing alias for the user, storing the name trimmed, e.g. "  Lab PC " is
     * stored as "Lab PC".
     */
    private BulkItemResponseInfo assignMachineAlias(final MachineAliasSpec alias, final DALPartialObject po,
            final DALObjectStore updateStore,
            final ChangeTrackingMap<String, String> assignedSidMachineAliases) {

        final BulkItemResponseInfo responseInfo = getUserValidationResponse(alias.getAdUserId(), po, updateStore);
        if (responseInfo != null) {
            return responseInfo;
        }

        assignedSidMachineAliases.put(alias.getAdUserId(), alias.getAliasName().trim());
        return new BulkItemResponseInfo(alias.getAdUserId(), HttpStatus.OK);
    }

    /**
     * A user who passes validation but has no alias entry gets 404 and leaves the map untouched.
     */
    private BulkItemResponseInfo unassignMachineAlias(final String userId, final DALPartialObject po,
            final DALObjectStore updateStore, final ChangeTrackingMap<String, String> assignedSidMachineAliases) {

        final BulkItemResponseInfo responseInfo = getUserValidationResponse(userId, po, updateStore);
        if (responseInfo != null) {
            return responseInfo;
        }

        if (!assignedSidMachineAliases.containsKey(userId)) {
            return new BulkItemResponseInfo("inventory.machine-operation.alias.find.error", null, userId, HttpStatus.NOT_FOUND);
        }
        assignedSidMachineAliases.remove(userId);
        return new BulkItemResponseInfo(userId, HttpStatus.OK);
    }

    @SuppressWarnings("unchecked")
    private ChangeTrackingMap<String, String> getExistingAliases(DALPartialObject ldapPo) {
        ChangeTrackingMap<String, String> assignedMachineAlias = ldapPo.get(ATTR_LDAP_MACHINE_ALIAS);
        if (assignedMachineAlias == null) {
            assignedMachineAlias = new HashChangeTrackingMap<String, String>();
        }
        return assignedMachineAlias;
    }

    /**
     * A DataLayerException from the write becomes UnexpectedServerException, failing the whole
     * request even though per-alias items were already computed.
     */
    private void saveMachineAliases(final DALPartialObject po,
            final ChangeTrackingMap<String, String> assignedSidMachineAliases) {

        po.set(ATTR_LDAP_MACHINE_ALIAS, assignedSidMachineAliases);
        try {
            po.write();
        } catch (DataLayerException e) {
            LOG.error(e);
            throw new UnexpectedServerException("inventory.machine-operation.aliases.update.unexpected.error", null, e);
        }
    }

    /**
     * Adds null entries for assigned users without an alias so the event lists every assigned
     * user; it runs after saveMachineAliases has written, so these entries are not part of that
     * write. If reading the user ids fails, the error is only logged and no event is sent.
     */
    private void sendMachineAliasEvent(final DALPartialObject po, final String machineId,
            final ChangeTrackingMap<String, String> assignedSidMachineAliases) {
        ChangeTrackingSet<String> assignedUsers = null;
        try {
            assignedUsers = po.get(LDAP_USER_IDS);
        } catch (final DataLayerException e) {
            LOG.error(e);
        }

        if (assignedUsers != null) {
            assignedUsers.forEach(userId -> {
                if (!assignedSidMachineAliases.containsKey(userId)) {
                    assignedSidMachineAliases.put(userId, null);
                }
            });
            machineHelper.sendAliasAssignmentMachineEvent(eventLogger, machineId, po.get(DISPLAY_NAME),
                    assignedSidMachineAliases);
        }
    }

    /**
     * Loads the machine by object GUID from the given store, whose entity definition decides which
     * attributes are present; ObjectNotFound becomes EntityNotFoundException and any other
     * DataLayerException becomes UnexpectedServerException.
     */
    private DALPartialObject getPartialObjectForUpdateUsers(final String machineId,
            final DALObjectStore updateStore) {
        try {
            return updateStore.getByObjectGUID(machineId);
        } catch (final ObjectNotFound e) {
            LOG.warn(e);
            throw new EntityNotFoundException("inventory.machine.find.error", null, machineId, e);
        } catch (final DataLayerException e) {
            LOG.error(e);
            throw new UnexpectedServerException("inventory.machine.read.unexpected.error", null, e);
        }
    }

    /**
     * Looks up the machine's desktop record by CN in the desktop entity store; the not-found error
     * reports the CN rather than the machine id.
     */
    private DALPartialObject getDesktopPoForUpdateUsers(final String machineCn) {
        final DALObjectStore desktopStore = MachineEntityDefinition.MACHINE_USERS_UPDATE_DESKTOP_ENTITY
                .getObjectStore(context);
        try {
            return desktopStore.get(machineCn);
        } catch (final ObjectNotFound e) {
            LOG.warn(e);
            throw new EntityNotFoundException("inventory.machine.find.error", null, machineCn, e);
        } catch (final DataLayerException e) {
            LOG.error(e);
            throw new UnexpectedServerException("inventory.machine.read.unexpected.error", null, e);
        }
    }

    /**
     * Called only after at least one user was added or removed, so an unchanged request causes no
     * write.
     */
    private void saveAssignedUsers(final DALPartialObject po, final ChangeTrackingSet<String> assignedUsers) {
        po.set(LDAP_USER_IDS, assignedUsers);
        po.remove(EntityDefinition.OBJECT_GUID_STORED); // remove object guid that was stored for later use
        po.write();
    }

    @SuppressWarnings("unchecked")
    private ChangeTrackingSet<String> getExistingUsers(final DALPartialObject ldapPo,
            final DALPartialObject trackerPo) {
        ChangeTrackingSet<String> assignedUsers = ldapPo.get(LDAP_USER_IDS);
        if (assignedUsers == null) {
            assignedUsers = new HashChangeTrackingSet<String>();
        }
        if (!machineHelper.desktopPoolAllowMultipleAssignments(trackerPo)) {
            assignedUsers.clear();
        }
        return assignedUsers;
    }

    /**
     * True for a user and false for a group; lookup failures such as EntityNotFoundException
     * propagate to the caller, which maps them to item statuses.
     */
    private boolean isUser(final String userId) {
        final ADUserOrGroupInfo adUserOrGroupInfo = adUserOrGroupService.getADUserOrGroupInfo(userId);
        return !adUserOrGroupInfo.isGroup();
    }

    /**
     * Counts machine records in the store whose SID strings contain the id and whose desktop DN
     * equals this machine's, compared ignoring case; any count above zero means the user is
     * assigned somewhere in the pool.
     */
    private boolean checkIfUserAlreadyAssigned(final String userId, final DALPartialObject po,
            final DALObjectStore updateStore) {
        final ChangeTrackingSet<String> userSidSet = new HashChangeTrackingSet<String>();
        userSidSet.add(userId);
        final AttrFilter userFilter = AttrFilter.Contains(ATTR_SIDSTRINGS, userSidSet);
        final AttrFilter desktopFilter = AttrFilter.EqualsIgnoreCase(DESKTOP_DN,
                po.get(DESKTOP_DN));
        return (updateStore.countWithFilter(AttrFilter.And(userFilter, desktopFilter)) > 0);
    }

    /**
     * Rejects in order: a machine with no desktop DN, a cloud-managed pool outside a cloud admin
     * session, and a floating-assignment pool; the flag only selects the assign or unassign error
     * key.
     */
    private void validateDesktopPoolForUserAssignment(final DALPartialObject po, final DALPartialObject trackerPo,
            final boolean isAssignment) {
        if (po.get(DESKTOP_DN) == null) {
            throw new BadPayloadException("inventory.desktop-pool.not.found.error", null);
        }
        if (!CloudAdminUtils.isCloudAdminSession() && machineHelper.desktopPoolIsCloudManaged(trackerPo)) {
            String errorKey;
            if (isAssignment) {
                errorKey = "inventory.machine-operation.desktop-pool.cloud.managed.user.assign.error";
            } else {
                errorKey = "inventory.machine-operation.desktop-pool.cloud.managed.user.unassign.error";
            }
            throw new BadPayloadException(errorKey, null);
        }

        if (machineHelper.desktopPoolIsFloatingUserAssignment(trackerPo)) {
            String errorKey;
            if (isAssignment) {
                errorKey = "inventory.machine-operation.desktop-pool.floating.user.assign.error";
            } else {
                errorKey = "inventory.machine-operation.desktop-pool.floating.user.unassign.error";
            }
            throw new BadPayloadException(errorKey, null);
        }
    }

    /**
     * Checks run in order: existence (404), VM type (400), held-machine handling, then sessions in
     * progress and the restart itself. For a held machine, a caller without FORENSICS goes to
     * handleInsufficientPermissionError, and one with it must still have set enforce to true.
     */
    private BulkItemResponseInfo restartMachine(final String machineId, final DALPartialObject po,
            final IVMControlProvider vmController, final boolean enforceOperation, final boolean isForensics,
            final Optional<Boolean> forceRestart)
            throws Exception {
        if (po == null) {
            throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
        }

        if (!LocalLDAPObjectStoreFactories.VM.isInstance(po)) {
            throw new BadPayloadException("inventory.machine-operation.restart.non.virtual.machine.error", null);
        }

        final boolean isMachineHeld = desktopTracker.isMachineHeld(po.get(LDAP_ATTR_CN));
        final boolean force = forceRestart.isPresent() && forceRestart.get();

        if (isMachineHeld) {
            if (!isForensics) {
                permissionHelper.handleInsufficientPermissionError("inventory.machine-operation.restart.permission.error", null,
                        machineId);
            }

            if (!enforceOperation) {
                throw new BadPayloadException("inventory.machine-operation.enforce.unset.error", null);
            }
        }

        // Sessions on the machine are dealt with before the restart is issued, using the force
        // value derived above.
        machineHelper.handleSessionsInProgress(machineId, force, false);
        vmController.restartVm(LocalLDAPObjectStoreFactories.VM.getDN(po.get(LDAP_ATTR_CN)),
                true);
        machineHelper.sendMachineEvent(eventLogger, EventType.VLSI_MACHINE_RESTART, machineId,
                po.get(DISPLAY_NAME), po.get(LDAP_ATTR_CN));
        return new BulkItemResponseInfo(machineId, HttpStatus.OK);

    }

    /**
     * Same checks and order as restartMachine, with shutdown-specific error keys and shutdownVm as
     * the controller call.
     */
    private BulkItemResponseInfo shutdownMachine(final String machineId, final DALPartialObject po,
            final IVMControlProvider vmController, final boolean enforceOperation, final boolean isForensics,
            final Optional<Boolean> forceOperation) throws Exception {

        if (po == null) {
            throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
        }

        if (!LocalLDAPObjectStoreFactories.VM.isInstance(po)) {
            throw new BadPayloadException("inventory.machine-operation.shutdown.non.virtual.machine.error", null);
        }

        final boolean isMachineHeld = desktopTracker.isMachineHeld(po.get(LDAP_ATTR_CN));
        final boolean force = forceOperation.isPresent() && forceOperation.get();

        if (isMachineHeld) {
            if (!isForensics) {
                permissionHelper.handleInsufficientPermissionError("inventory.machine-operation.shutdown.permission.error", null,
                        machineId);
            }

            if (!enforceOperation) {
                throw new BadPayloadException("inventory.machine-operation.enforce.unset.error", null);
            }
        }

        machineHelper.handleSessionsInProgress(machineId, force, false);
        vmController.shutdownVm(LocalLDAPObjectStoreFactories.VM.getDN(po.get(LDAP_ATTR_CN)),
                true);
        machineHelper.sendMachineEvent(eventLogger, EventType.VLSI_MACHINE_RESTART, machineId,
                po.get(DISPLAY_NAME), po.get(LDAP_ATTR_CN));
        return new BulkItemResponseInfo(machineId, HttpStatus.OK);
    }

    /**
     * Batch read shared by reset, restart, shutdown, archive, golden image and recover; callers
     * treat an id missing from the returned map as not found.
     */
    private Map<String, DALPartialObject> getMachineIdAndNameFromLdap(final List<String> machineIds) {
        final DALObjectStore ldapStore = MachineEntityDefinition.MACHINE_ID_NAME_LDAP_ENTITY
                .getObjectStore(context);
        return machineHelper.getPartialObjectsMap(machineIds, ldapStore);
    }

    /**
     * The first call stores the tracker's default provider in the field and later calls return it;
     * if none is available the field stays null, so a later call tries again after this one
     * throws.
     */
    private IVMControlProvider getVmController() {
        if (vmController == null) {
            vmController = DesktopTracker.getDefaultControlProvider();
            if (vmController == null) {
                throw new UnexpectedServerException("inventory.connection-server.start.unexpected.error", null);
            }
        }
        return vmController;
    }

    /**
     * All machines in one recover request must share a desktop id and come from an instant-clone,
     * PRISM, OPENSHIFT or HYPER_V pool. Example: machines from pools P1, P1 and P2 pass the first
     * two and throw on the third; any failure rejects the whole request.
     */
    private void validateMachinesForRecover(final Map<String, DALPartialObject> machineCNsToPOMap) {
        String desktopId = null;

        for (final DALPartialObject po : machineCNsToPOMap.values()) {
            final String currentDesktopId = po.get(MACHINE_DESKTOP_ID);
            if (desktopId != null && !StringUtils.equals(desktopId, currentDesktopId)) {
                throw new BadPayloadException("inventory.machine-operation.desktop-pool.inconsistent.error", null);
            }
            desktopId = currentDesktopId;

            final PoolInformation poolInfo = desktopTracker.getPoolInformationByCn(currentDesktopId);
            final DesktopPoolEnums.DesktopPoolSource poolSource = InventoryUtil.getDesktopPoolSource(poolInfo);
            if (!DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE.equals(poolSource)
                    && !DesktopPoolEnums.DesktopPoolSource.PRISM.equals(poolSource)
                    && !DesktopPoolEnums.DesktopPoolSource.OPENSHIFT.equals(poolSource)
                    && !DesktopPoolEnums.DesktopPoolSource.HYPER_V.equals(poolSource)) {
                throw new BadPayloadException("inventory.machine-operation.recover.non.instant.clone.desktop-pool.error", null);
            }
        }
    }

    /**
     * The tracker entity used here supplies the desktop id, machine CN and name that validation
     * and resync read.
     */
    private Map<String, DALPartialObject> getRecoverDataFromTracker(final List<String> machineIds) {
        final DALObjectStore trackerStore = MachineEntityDefinition.MACHINE_RECOVER_TRACKER_ENTITY
                .getObjectStore(context);
        return machineHelper.getDataFromTracker(machineIds, trackerStore);
    }

    /**
     * Resyncs each machine found in the tracker map; the OK item is added before the event is
     * sent. Every BadPayloadException, including the held-machine one from validateForensics, is
     * reported with the generic enforce error key.
     */
    private List<BulkItemResponseInfo> resyncDedicatedICMachines(
            final Map<String, DALPartialObject> machineCNsToPOMap,
            final Map<String, DALPartialObject> machineIdLdapPOMap,
            final boolean isForensics) {
        vmController = getVmController();

        final List<BulkItemResponseInfo> responses = new ArrayList<>();

        for (final Map.Entry<String, DALPartialObject> entry : machineCNsToPOMap.entrySet()) {
            final String machineId = entry.getKey();
            final DALPartialObject po = entry.getValue();
            try {
                validateForensics(machineIdLdapPOMap, isForensics, machineId);

                // The VM DN is built from the tracker's MACHINE_CN, not from the LDAP CN used by
                // the other power operations.
                vmController.resyncVm(LocalLDAPObjectStoreFactories.VM.getDN(po.get(MACHINE_CN)),
                        true);
                responses.add(new BulkItemResponseInfo(machineId, HttpStatus.OK));
                machineHelper.sendMachineEvent(eventLogger, EventType.VLSI_MACHINE_RECOVERY_REQUESTED, machineId,
                        po.get(MACHINE_NAME), po.get(MACHINE_CN));
            } catch (final EntityNotFoundException e) {
                responses.add(new BulkItemResponseInfo("inventory.machine.find.error", null, machineId, HttpStatus.NOT_FOUND));
            } catch (final BadPayloadException e) {
                responses.add(new BulkItemResponseInfo("inventory.machine-operation.enforce.error", null, machineId,
                        HttpStatus.BAD_REQUEST));
            } catch (final InsufficientPermissionException e) {
                responses.add(new BulkItemResponseInfo(machineId, HttpStatus.FORBIDDEN, e));
            } catch (final Exception e) {
                final String errorMessage = String.format(OPERATION_UNEXPECTED_EXCEPTION,
                        "resync IC machines");
                LOG.error(errorMessage, e);
                responses.add(new BulkItemResponseInfo("inventory.machine-operation.resync.instance.clone.unexpected.error", null,
                        machineId, HttpStatus.INTERNAL_SERVER_ERROR));
            }

        }

        return responses;
    }

    /**
     * Does nothing when the LDAP map is null, that is when enforce was true. Otherwise a held
     * machine fails: without FORENSICS it goes to the permission handler, and then the
     * enforce-unset BadPayloadException is thrown. Example: enforce false on a held machine by a
     * forensics admin gives a 400 item.
     */
    private void validateForensics(final Map<String, DALPartialObject> machineIdLdapPOMap, final boolean isForensics,
            final String machineId) {
        if (machineIdLdapPOMap != null) {
            final DALPartialObject ldapPo = machineIdLdapPOMap.get(machineId);
            if (ldapPo == null) {
                throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
            }
            final boolean isMachineHeld = desktopTracker.isMachineHeld(ldapPo.get(LDAP_ATTR_CN));

            if (!isForensics && isMachineHeld) {
                // user has no permission to perform forensic
                // operation
                permissionHelper.handleInsufficientPermissionError("inventory.machine-operation.recover.permission.error", null,
                        machineId);
            }

            if (isMachineHeld) {
                throw new BadPayloadException("inventory.machine-operation.enforce.unset.error", null);
            }
        }
    }

    private Map<String, DALPartialObject> getRebuildDataFromTracker(final List<String> machineIds) {
        final DALObjectStore trackerStore = MachineEntityDefinition.MACHINE_REBUILD_TRACKER_ENTITY
                .getObjectStore(context);
        return machineHelper.getDataFromTracker(machineIds, trackerStore);
    }

    /**
     * Checks in order: present, managed machine type, full-clone pool, no active session; only
     * then is rebuildVm called and the event sent.
     */
    private BulkItemResponseInfo rebuildMachine(final String machineId, final DALPartialObject po,
            final IVMControlProvider vmController)
            throws Exception {
        if (po == null) {
            throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
        }

        if (!MachineEnums.MachineType.MANAGED_MACHINE.equals(MachineEnums.MachineType.getValueOf(po.get(MACHINE_TYPE)))) {
            // throw bad payload
            throw new BadPayloadException("inventory.machine-operation.rebuilt.unmanaged.virtual.machine.error", null);
        }

        final boolean isFullCloneType = machineHelper.isFullCloneType(po);
        if (!isFullCloneType) {
            throw new BadPayloadException("inventory.machine-operation.rebuilt.non.full.clone.desktop-pool.error", null);
        }

        // A non-blank session GUID means the machine is in use and yields InvalidStateException,
        // reported as 409 by rebuildMachines.
        final String sessionId = machineHelper.getSessionGuid(machineId);
        if (!RestStringUtils.isBlank(sessionId)) {
            // throw conflict
            throw new InvalidStateException("inventory.machine-operation.rebuilt.session.conflict.error", null);
        }

        vmController.rebuildVm(LocalLDAPObjectStoreFactories.VM.getDN(po.get(MACHINE_CN)),
                true);
        machineHelper.sendMachineEvent(eventLogger, EventType.VLSI_MACHINE_REBUILD, machineId,
                po.get(MACHINE_NAME),
                po.get(MACHINE_CN));
        return new BulkItemResponseInfo(machineId, HttpStatus.OK);

    }

    /**
     * Reset has the same held-machine forensics and enforce checks as restart and shutdown, but no
     * step for sessions in progress before the controller call.
     */
    private BulkItemResponseInfo resetMachine(final String machineId, final DALPartialObject po,
            final IVMControlProvider vmController, final boolean enforceOperation, final boolean isForensics)
            throws Exception {
        if (po == null) {
            throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
        }

        if (!LocalLDAPObjectStoreFactories.VM.isInstance(po)) {
            throw new BadPayloadException("inventory.machine-operation.reset.non.virtual.machine.error", null);
        }

        final boolean isMachineHeld = desktopTracker.isMachineHeld(po.get(LDAP_ATTR_CN));
        if (!isForensics && isMachineHeld) {
            // user has no permission to perform forensic operation
            permissionHelper.handleInsufficientPermissionError("inventory.machine-operation.reset.permission.error", null,
                    machineId);
        }

        if (!enforceOperation && isMachineHeld) {
            throw new BadPayloadException("inventory.machine-operation.enforce.unset.error", null);
        }

        vmController.resetVm(LocalLDAPObjectStoreFactories.VM.getDN(po.get(LDAP_ATTR_CN)),
                true);
        machineHelper.sendMachineEvent(eventLogger, EventType.VLSI_MACHINE_RESET, machineId, po.get(DISPLAY_NAME),
                po.get(LDAP_ATTR_CN));
        return new BulkItemResponseInfo(machineId, HttpStatus.OK);

    }

    /**
     * Shared by enter and exit maintenance: reads LDAP and tracker data once for all ids, then
     * processes each id under its own privilege check and maps exceptions to 404, 400, 409, 403 or
     * 500 items.
     */
    private List<BulkItemResponseInfo> bulkUpdateMaintenanceMode(final List<String> machineIds,
            final boolean requestedMode,
            final boolean enforce, final boolean isForensics) {
        final List<BulkItemResponseInfo> responses = new ArrayList<>();
        final Map<String, DALPartialObject> ldapPartialObjects;
        final Map<String, DALPartialObject> trackerPartialObjects;

        // Both batch reads happen before the loop; a DataLayerException in either fails the whole
        // request as UnexpectedServerException.
        try {
            ldapPartialObjects = getOperationsDataFromLdap(machineIds);
            // Tracker records are located through the CNs of the LDAP records, and the result is
            // then looked up by the same machine id in the loop.
            trackerPartialObjects = getOperationsDataFromTracker(ldapPartialObjects);
        } catch (DataLayerException e) {
            LOG.debug(DATASTORE_READ_FAILED_MESSAGE, e);
            throw new UnexpectedServerException("inventory.machine-operation.maintenance.mode.read.unexpected.error", null,
                    e);
        }

        for (final String id : machineIds) {
            try {
                permissionHelper.enforcePrivilegesForResourceId("inventory.machine-operation.maintenance.permission.error", null,
                        id, PermissionHelper.ResourceType.MANAGED_MACHINE,
                        List.of(AdminPrivilege.DESKTOP_MAINTENANCE));
                performMaintenanceOperation(id, requestedMode, ldapPartialObjects.get(id), trackerPartialObjects.get(id),
                        enforce, isForensics);
                responses.add(new BulkItemResponseInfo(id, HttpStatus.OK));
            } catch (final EntityNotFoundException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.NOT_FOUND, e));
            } catch (final BadPayloadException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.BAD_REQUEST, e));
            } catch (final InvalidStateException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.CONFLICT, e));
            } catch (final InsufficientPermissionException e) {
                responses.add(new BulkItemResponseInfo(id, HttpStatus.FORBIDDEN, e));
            } catch (final Exception e) {
                final String errorMessage = String.format(OPERATION_UNEXPECTED_EXCEPTION,
                        "bulk update maintenance mode");
                LOG.error(errorMessage, e);
                responses.add(new BulkItemResponseInfo("inventory.machine-operation.bulk.maintenance.mode.update.unexpected.error",
                        null, id, HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }

        return responses;
    }

    private Map<String, DALPartialObject> getOperationsDataFromTracker(
            final Map<String, DALPartialObject> ldapPartialObjects) {
        final DALObjectStore operationsTrackerStore = MachineEntityDefinition.MACHINE_OPERATIONS_TRACKER_ENTITY
                .getObjectStore(context);
        return machineHelper.fetchFromStoreUsingCNFromPOList(ldapPartialObjects, operationsTrackerStore);
    }

    private Map<String, DALPartialObject> getOperationsDataFromLdap(final List<String> machineIds) {
        final DALObjectStore opsLdapStore = MachineEntityDefinition.MACHINE_OPERATIONS_LDAP_ENTITY
                .getObjectStore(context);
        // One filter over the objectGUID attribute covers every requested id, and the matches are
        // returned keyed by that attribute's value.
        final AttrFilter filter = machineHelper.createAttrFilterFromIDList(machineIds, LDAP_ATTR_OBJECT_GUID);
        return machineHelper.fetchFromDAL(LDAP_ATTR_OBJECT_GUID,
                filter, opsLdapStore);
    }

    /**
     * Checks in order: both records present (404), forensics and enforce checks for held machines
     * only when entering, VM type, pool membership, then VM state. Example: a VM in CUSTOMIZING
     * state gives a 400 item and its maintenance mode is not touched.
     */
    private void performMaintenanceOperation(final String id, final boolean requestedMode,
            final DALPartialObject ldapPo,
            final DALPartialObject trackerPo, final boolean enforce, final boolean isForensics) {
        if (ldapPo == null || trackerPo == null) {
            throw new EntityNotFoundException("inventory.machine.find.error", null, id);
        }
        final boolean isMachineHeld = desktopTracker.isMachineHeld(ldapPo.get(LDAP_ATTR_CN));

        if (requestedMode && !isForensics && isMachineHeld) {
            // user has no permission to perform forensic operation
            permissionHelper.handleInsufficientPermissionError("inventory.machine-operation.maintenance.permission.error", null,
                    id);
        }

        if (requestedMode && !enforce && isMachineHeld) {
            throw new BadPayloadException("inventory.machine-operation.enforce.unset.error", null);
        }

        if (!LocalLDAPObjectStoreFactories.VM.isInstance(ldapPo)) {
            throw new BadPayloadException("inventory.machine-operation.maintenance.mode.update.unmanaged.virtual.machine.error", null);
        }

        if (trackerPo.get(MACHINE_DESKTOP_ID) == null) {
            throw new BadPayloadException("inventory.machine-operation.desktop-pool.not.found.error", null);
        }

        final String state = ldapPo.get(LDAP_ATTR_VM_STATE);
        // CUSTOMIZING and MAINTENANCE_INTERNAL states block both entering and exiting maintenance.
        final VmInformation.VmState vmState = VmInformation.stringToState(state);
        if (VmInformation.VmState.CUSTOMIZING.equals(vmState)
                || VmInformation.VmState.MAINTENANCE_INTERNAL.equals(vmState)) {
            throw new BadPayloadException("inventory.machine-operation.maintenance.mode.update.conflict.error", null);
        }

        updateMaintenanceMode(ldapPo.get(LDAP_ATTR_CN),
                trackerPo.get(MACHINE_NAME),
                ldapPo.get(LDAP_ATTR_MAINTENANCE), requestedMode, trackerPo.get(MACHINE_VIRTUAL_CENTER_DN));
    }

    /**
     * Acts only on a real change; requesting the current mode throws InvalidStateException, which
     * the bulk loop turns into 409. Example: current false and requested true submits an enter
     * task, while current true and requested true gives 409.
     */
    private void updateMaintenanceMode(final String machineCn, final String machineName,
            final boolean currentMaintenanceMode,
            final boolean requestedMaintenanceMode, final String vcDN) {
        if (requestedMaintenanceMode != currentMaintenanceMode) {
            final String vmDN = LocalLDAPObjectStoreFactories.VM.getDN(machineCn);
            if (!requestedMaintenanceMode) {
                // only check pending Agent Upgrade Tasks for Exit Maintenance
                validateOngoingAgentUpgradeForExitMaintenance(vmDN);
            }
            try {
                // The change is submitted as a scheduled task for the VM DN and vCenter DN; the
                // event is sent only after submission succeeds.
                ScheduledMaintenanceTask.ScheduledMaintenanceTaskBuilder.submit(vmDN, vcDN,
                        requestedMaintenanceMode);
            } catch (ScheduledMaintenanceTask.ScheduledMaintenanceTaskException e) {
                LOG.debug(UNEXPECTED_MAINTENANCE_MODE_UPDATE_FAILURE_MESSAGE, e);
                throw new UnexpectedServerException("inventory.machine-operation.maintenance.mode.update.unexpected.error",
                        null, e);
            }
            final EventType eventType = EventType.VLSI_MACHINE_MAINTENANCE;
            machineHelper.sendMachineUpdateEvent(eventLogger, eventType, machineName,
                    "maintenanceMode", requestedMaintenanceMode);
        } else {
            throw new InvalidStateException("inventory.machine-operation.maintenance.mode.update.conflict.error", null);
        }
    }

    /**
     * The DN is normalised with Util.normaliseDN before the tracker lookup; a machine that is part
     * of an existing upgrade cannot leave maintenance.
     */
    private static void validateOngoingAgentUpgradeForExitMaintenance(final String vmDN) {
        final String normalizedVmDn = Util.normaliseDN(vmDN);
        if (AgentAutoUpgradeTrackerHelper.getInstance().isMachinePartOfExistingUpgrade(normalizedVmDn)) {
            throw new BadPayloadException("inventory.machine.maintenance.exit.agent.upgrade.pending.error", null);
        }
    }

    /**
     * The FORENSICS privilege is checked globally, not per folder. A forensics admin gets true for
     * any enforce value; without the privilege an empty enforce gives false and any present value
     * throws with the given key.
     */
    private boolean isForensics(final Optional<Boolean> enforce, final String errorKey) {
        final boolean isForensics = permissionHelper.checkPrivileges(List.of(AdminPrivilege.FORENSICS));

        if (!isForensics && enforce.isPresent()) {
            throw new BadPayloadException(errorKey, null);
        }
        return isForensics;
    }

    /**
     * Each agent upgrade method checks the feature switch, then the license, then privileges; this
     * version checks DESKTOP_MAINTENANCE through enforcePrivileges, while V2 and V3 accept it on
     * any folder.
     */
    public AgentUpgradeTaskResponseInfo scheduleAgentForUpgrade(
            final MachineAgentUpgradeSpec machineAgentUpgradeSpec) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforcePrivileges("inventory.machine.schedule.agent.upgrade.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_MAINTENANCE));
        return agentAutoUpgradeHelper.scheduleAgentUpgrade(machineAgentUpgradeSpec);
    }

    /**
     * Agent Auto Upgrade : Schedule Agent Upgrade Task.
     * 
     * @param agentUpgradeSpec agent upgrade spec
     * @return the scheduled upgrade task response
     */
    public AgentUpgradeTaskResponseInfo scheduleAgentForUpgradeV2(final AgentUpgradeSpec agentUpgradeSpec) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.machine.schedule.agent.upgrade.permission.error", null,
                null, List.of(AdminPrivilege.DESKTOP_MAINTENANCE));
        return agentAutoUpgradeHelper.scheduleAgentUpgradeV2(agentUpgradeSpec);
    }

    /**
     * Agent Auto Upgrade - Schedule Agent Upgrade Task.
     * 
     * @param agentUpgradeSpec Agent Upgrade Spec v2
     * @return the scheduled upgrade task response
     */
    public AgentUpgradeTaskResponseInfo scheduleAgentForUpgradeV3(final AgentUpgradeSpecV2 agentUpgradeSpec) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.machine.schedule.agent.upgrade.permission.error", null,
                null, List.of(AdminPrivilege.DESKTOP_MAINTENANCE));
        return agentAutoUpgradeHelper.scheduleAgentUpgradeV3(agentUpgradeSpec);
    }

    /**
     * Lists only MACHINE-type upgrade tasks, filtered and sorted by the helper; read access needs
     * DESKTOP_VIEW on at least one folder.
     */
    public List<AgentUpgradeTaskInfo> listAgentUpgradeTasks() {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.machine.schedule.agent.upgrade.task.read.permission.error",
                null, null, List.of(AdminPrivilege.DESKTOP_VIEW));

        List<AgentUpgradeTaskInfo> infos = agentAutoUpgradeHelper
                .listAgentUpgradeTaskInfo(AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
        return agentAutoUpgradeHelper.filterAndSort(infos);
    }

    /**
     * Fetches one MACHINE-type task after the same feature, license and DESKTOP_VIEW checks as the
     * list.
     */
    public AgentUpgradeTaskInfo getAgentUpgradeTask(final String taskId) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.machine.schedule.agent.upgrade.task.read.permission.error",
                null, null, List.of(AdminPrivilege.DESKTOP_VIEW));
        return agentAutoUpgradeHelper.getAgentUpgradeTaskInfo(taskId, AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
    }

    /**
     * Cancellation needs DESKTOP_MAINTENANCE on any folder; the per-task results come from the
     * helper, limited to MACHINE-type tasks.
     */
    public List<BulkItemResponseInfo> cancelAgentUpgrades(final Set<String> agentUpgradeTaskIds) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.machine.cancel.agent.upgrade.permission.error", null,
                null,
                List.of(AdminPrivilege.DESKTOP_MAINTENANCE));
        return agentAutoUpgradeHelper.cancelAgentUpgradeTasks(agentUpgradeTaskIds,
                AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
    }

    /**
     * Check if Agent Auto Upgrade is licensed
     *
     */
    private void enforceAauLicenseFeatureEnabled() {
        // An unlicensed feature is reported as InsufficientPermissionException rather than as a
        // bad request.
        if (!licenseHelper.isFeatureLicensed(LicenseCheckResult.FeatureFlag.AGENT_AUTO_UPGRADE)) {
            throw new InsufficientPermissionException("inventory.agent.auto.upgrade.license.unsupported.error", null);
        }
    }

    /**
     * This service checks only the persistent disk feature switch before delegating to the helper.
     */
    public void attachPersistentDisk(final String id, final MachinePersistentDiskAttachSpec attachSpec) {
        InventoryUtil.enforcePersistentDiskFeatureEnabled();

        machinePersistentDiskHelper.attachPersistentDisk(id, attachSpec);
    }

    public void detachPersistentDisk(final String id, final MachinePersistentDiskDetachSpec detachSpec) {
        InventoryUtil.enforcePersistentDiskFeatureEnabled();

        machinePersistentDiskHelper.detachPersistentDisk(id, detachSpec);
    }

    public List<BulkItemResponseInfo> recreateFromPersistentDisk(
            final List<MachinePersistentDiskRecreateSpec> recreateSpecs) {
        InventoryUtil.enforcePersistentDiskFeatureEnabled();

        return machinePersistentDiskHelper.recreateFromPersistentDisk(recreateSpecs);
    }

    /**
     * Sets the owning user of every data disk listed on the machine, or clears it when newUserId
     * is null; a disabled feature or a machine without listed disks makes this a no-op.
     */
    private void updatePersistentDiskAssignments(final DALPartialObject machinePO, final String newUserId) {
        if (!CommonConfigCache.getInstance().isPersistentDiskFeatureEnabled()) {
            return;
        }
        final Set<String> uddIds = machinePO
                .get(MachineEntityDefinition.VM_DATA_DISK_CNS);
        if (uddIds == null) {
            return;
        }
        final DALObjectStore uddObjectStore = PersistentDiskEntityDefinition.PERSISTENT_DISK_UPDATE_ENTITY
                .getObjectStore(context);
        for (final String uddId : uddIds) {
            // Each disk is read and written separately; ObjectNotFound on write skips that disk
            // and the loop continues, while other failures propagate to the caller.
            final DALPartialObject po = uddObjectStore.get(uddId);
            po.set(PersistentDiskEntityDefinition.USER_ID, newUserId);
            try {
                po.write();
            } catch (final ObjectNotFound found) {
                // ignore
            }
        }
    }

    /**
     * The V2 to V4 list and get methods check DESKTOP_VIEW through enforcePrivileges rather than
     * the any-folder check used by the first version.
     */
    public List<AgentUpgradeTaskInfoV2> listAgentUpgradeTasksV2() {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforcePrivileges("inventory.machine.schedule.agent.upgrade.task.read.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_VIEW));

        List<AgentUpgradeTaskInfoV2> infos = agentAutoUpgradeHelper
                .listAgentUpgradeTaskInfoV2(AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
        return agentAutoUpgradeHelper.filterAndSort(infos);
    }

    public AgentUpgradeTaskInfoV2 getAgentUpgradeTaskV2(final String id) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforcePrivileges("inventory.machine.schedule.agent.upgrade.task.read.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_VIEW));

        return agentAutoUpgradeHelper.getAgentUpgradeTaskInfoV2(id, AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
    }

    public List<AgentUpgradeTaskInfoV3> listAgentUpgradeTasksV3() {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforcePrivileges("inventory.machine.schedule.agent.upgrade.task.read.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_VIEW));

        List<AgentUpgradeTaskInfoV3> infos = agentAutoUpgradeHelper
                .listAgentUpgradeTaskInfoV3(AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
        return agentAutoUpgradeHelper.filterAndSort(infos);
    }

    public AgentUpgradeTaskInfoV3 getAgentUpgradeTaskV3(final String id) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforcePrivileges("inventory.machine.schedule.agent.upgrade.task.read.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_VIEW));

        return agentAutoUpgradeHelper.getAgentUpgradeTaskInfoV3(id, AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
    }

    public List<AgentUpgradeTaskInfoV4> listAgentUpgradeTasksV4() {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforcePrivileges("inventory.machine.schedule.agent.upgrade.task.read.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_VIEW));

        List<AgentUpgradeTaskInfoV4> infos = agentAutoUpgradeHelper
                .listAgentUpgradeTaskInfoV4(AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
        return agentAutoUpgradeHelper.filterAndSort(infos);
    }

    public AgentUpgradeTaskInfoV4 getAgentUpgradeTaskV4(final String id) {
        InventoryUtil.enforceAAUFeatureEnabled();
        enforceAauLicenseFeatureEnabled();
        permissionHelper.enforcePrivileges("inventory.machine.schedule.agent.upgrade.task.read.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_VIEW));

        return agentAutoUpgradeHelper.getAgentUpgradeTaskInfoV4(id, AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
    }

    /**
     * Only machines the tracker reports as UnManagedMachineInformation can be marked; managed ones
     * get 400, unknown ids 404, and an exception inside the try 500.
     */
    public List<BulkItemResponseInfo> setGoldenImage(final Set<String> machineIds) {
        permissionHelper.enforcePrivileges("inventory.machine-operation.set-golden-image.permission.error", null,
                List.of(AdminPrivilege.DESKTOP_MANAGEMENT));

        final List<BulkItemResponseInfo> responses = new ArrayList<>();

        final Map<String, DALPartialObject> machineIdPOMap = getMachineIdAndNameFromLdap(new ArrayList<>(machineIds));

        for (final String machineId : machineIds) {
            final DALPartialObject po = machineIdPOMap.get(machineId);
            if (po != null) {
                try {
                    // The tracker lookup uses the LDAP CN; a null result is not an
                    // UnManagedMachineInformation and so yields the managed-machine 400 item.
                    final MachineInformation info = desktopTracker.getMachineInfoByCn(po.get(LDAP_ATTR_CN));
                    if (info instanceof UnManagedMachineInformation) {
                        info.setAsGoldenImage(null);
                        responses.add(new BulkItemResponseInfo(machineId, HttpStatus.OK));
                    } else {
                        responses.add(new BulkItemResponseInfo("inventory.machine-operation.set-golden-image.managed.machine.error",
                                null, machineId, HttpStatus.BAD_REQUEST));
                    }
                } catch (Exception e) {
                    responses.add(new BulkItemResponseInfo("inventory.machine-operation.set-golden-image.unexpected.error", null,
                            machineId, HttpStatus.INTERNAL_SERVER_ERROR));
                }
            } else {
                responses.add(new BulkItemResponseInfo("inventory.machine-operation.set-golden-image.machine.find.error", null,
                        machineId, HttpStatus.NOT_FOUND));
                LOG.debug("Machine {} not found", machineId);
            }
        }

        return responses;
    }
}
