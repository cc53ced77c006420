/*
 * Runs admin REST operations on desktop machines: maintenance mode, rebuild, reset, restart,
 * shutdown, instant-clone recovery, user and alias assignment, forensic archival, golden-image
 * marking, agent auto-upgrade tasks and persistent-disk actions. Each public method first checks a
 * global privilege, then reads machine records in bulk from LDAP or tracker object stores, then
 * checks each id and builds one BulkItemResponseInfo per id, so one bad machine does not fail the
 * others. Held machines are checked against the FORENSICS privilege and the optional enforce flag,
 * parsed once per request by isForensics. The VM controller is fetched lazily into a field shared
 * by every call on this service. Assignment changes are written through change-tracking partial
 * objects, and then an event is logged.
 */
package com.vmware.vdi.rest.inventory.service;

import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.DESKTOP_DN;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.DISPLAY_NAME;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.LDAP_ATTR_CN;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.LDAP_ATTR_MAINTENANCE;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_CN;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_DESKTOP_ID;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_NAME;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_TYPE;
import static com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_VIRTUAL_CENTER_DN;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.agentautoupgrade.AgentAutoUpgradeEnums;
import com.vmware.vdi.agentautoupgrade.AgentAutoUpgradeTrackerHelper;
import com.vmware.vdi.common.winauth.license.LicenseCheckResult;
import com.vmware.vdi.coreadmin.dc.ScheduledMaintenanceTask;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.util.ChangeTrackingMap;
import com.vmware.vdi.dal.util.ChangeTrackingSet;
import com.vmware.vdi.dal.util.HashChangeTrackingMap;
import com.vmware.vdi.dal.util.HashChangeTrackingSet;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.IVMControlProvider;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.desktoptracker.UnManagedMachineInformation;
import com.vmware.vdi.desktoptracker.VmInformation;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.exception.ConfigurationException;
import com.vmware.vdi.exception.PendingOperationException;
import com.vmware.vdi.ldapcontextpool.CommonConfigCache;
import com.vmware.vdi.ldapcontextpool.Util;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.entity.EntityDefinition;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.utils.CloudAdminUtils;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.config.helper.LicenseHelper;
import com.vmware.vdi.rest.config.helper.UnauthenticatedAccessUserHelper;
import com.vmware.vdi.rest.external.helper.HeldResourceHelper;
import com.vmware.vdi.rest.external.model.ADUserOrGroupInfo;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;
import com.vmware.vdi.rest.external.service.ADUtilService;
import com.vmware.vdi.rest.federation.exception.InvalidStateException;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.PersistentDiskEntityDefinition;
import com.vmware.vdi.rest.inventory.helper.AgentAutoUpgradeHelper;
import com.vmware.vdi.rest.inventory.helper.MachineHelper;
import com.vmware.vdi.rest.inventory.helper.MachinePersistentDiskHelper;
import com.vmware.vdi.rest.inventory.model.AgentUpgradeSpec;
import com.vmware.vdi.rest.inventory.model.AgentUpgradeTaskInfo;
import com.vmware.vdi.rest.inventory.model.AgentUpgradeTaskInfoV2;
import com.vmware.vdi.rest.inventory.model.AgentUpgradeTaskResponseInfo;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.MachineAgentUpgradeSpec;
import com.vmware.vdi.rest.inventory.model.MachineAliasSpec;
import com.vmware.vdi.rest.inventory.model.MachineEnums;
import com.vmware.vdi.rest.inventory.model.MachinePersistentDiskAttachSpec;
import com.vmware.vdi.rest.inventory.model.MachinePersistentDiskDetachSpec;
import com.vmware.vdi.rest.inventory.model.MachinePersistentDiskRecreateSpec;
import com.vmware.vdi.rest.inventory.util.InventoryUtil;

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

@Service
public class MachineOperationsService {

   /**
    * Debug-log text used when submitting a maintenance task fails; the cause is logged and then
    * wrapped in an UnexpectedServerException.
    */
   private static final String UNEXPECTED_MAINTENANCE_MODE_UPDATE_FAILURE_MESSAGE =
         "Failed to enter/exit maintenance mode";
   private static final String DATASTORE_READ_FAILED_MESSAGE = "Failed to read from the data store.";

   /**
    * Template filled by String.format with a short operation name such as "rebuild machines", so
    * each bulk loop's catch-all branch logs which operation failed before adding a 500 item.
    */
   private static final String OPERATION_UNEXPECTED_EXCEPTION =
         "Unexpected exception occurred during %s.";

   /**
    * Template filled with the user id when updating the local foreign security principal fails
    * during assignment; that user gets a 500 item and is not counted as added.
    */
   private static final String UNABLE_TO_UPDATE_FSP_FOR_USER = "Unable to update FSP for %s in local LDAP.";

   private static final Logger LOG = Logger.getLogger(MachineOperationsService.class);

   /**
    * DAL context from which every entity definition builds its object store, fresh on each call;
    * this class caches no store in a field.
    */
   private final DefaultDALContext context;
   private final RestEventLogger eventLogger;
   private final MachineHelper machineHelper;
   private final ADUserOrGroupService adUserOrGroupService;
   private final ADUtilService adUtilService;
   /**
    * Not final and starts null; getVmController fills it on first use, and every later request on
    * this service reuses that same controller.
    */
   private       IVMControlProvider vmController = null;
   private final PermissionHelper permissionHelper;
   private final HeldResourceHelper heldResourceHelper;
   private final AgentAutoUpgradeHelper agentAutoUpgradeHelper;
   /**
    * Process-wide tracker, used for held-machine and held-user checks and for VM or machine
    * information looked up by CN.
    */
   private final DesktopTracker desktopTracker = DesktopTracker.getInstance();
   private final UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper;
   private final LicenseHelper licenseHelper;
   private final MachinePersistentDiskHelper machinePersistentDiskHelper;

   /**
    * Spring injects every collaborator except the tracker, which comes from its singleton, and the
    * VM controller, which is resolved lazily.
    */
   @Autowired
   public MachineOperationsService(final DefaultDALContext context,
                                   final RestEventLogger eventLogger,
                                   final MachineHelper machineHelper,
                                   final ADUserOrGroupService adUserOrGroupService,
                                   final ADUtilService adUtilService,
                                   final PermissionHelper permissionHelper,
                                   final HeldResourceHelper heldResourceHelper,
                                   final UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper,
                                   final AgentAutoUpgradeHelper agentAutoUpgradeHelper,
                                   final LicenseHelper licenseHelper,
                                   final MachinePersistentDiskHelper machinePersistentDiskHelper) {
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
    * Global DESKTOP_MAINTENANCE on at least one folder is checked first, then the enforce flag is
    * validated, and then each machine is switched to maintenance through bulkUpdateMaintenanceMode
    * with requestedMode true.
    */
   public List<BulkItemResponseInfo> enterMaintenance(
         final Set<String> machineIds,
         final Optional<Boolean> enforce) {
      /* Check if the user has maintenance privilege */
      permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.machine-operation.maintenance.permission.error",
            null,
            List.of(AdminPrivilege.DESKTOP_MAINTENANCE));

      /* Validate enforce property */
      final boolean isForensics = isForensics(enforce, "inventory.machine-operation.enforce.error");

      // Only an explicit true counts as enforce: empty gives false and Optional.of(false) gives
      // false, though isForensics above has already rejected any present value when the caller
      // lacks FORENSICS.
      final boolean enforceOperation = enforce.isPresent() && enforce.get();
      return bulkUpdateMaintenanceMode(
            new ArrayList<>(machineIds),
            true,
            enforceOperation,
            isForensics);
   }

   /**
    * Exit needs no enforce flag, because bulkUpdateMaintenanceMode only applies held-machine
    * checks when the requested mode is true.
    */
   public List<BulkItemResponseInfo> exitMaintenance(
         final Set<String> machineIds) {
      /* Check if the user has maintenance privilege */
      permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.machine-operation.maintenance.permission.error",
            null,
            List.of(AdminPrivilege.DESKTOP_MAINTENANCE));

      // Enforce and forensics are passed as false; they are ignored on the exit path, and a
      // machine in an ongoing agent upgrade is refused later in updateMaintenanceMode.
      return bulkUpdateMaintenanceMode(new ArrayList<>(machineIds), false, false, false);
   }

   /**
    * Rebuild works only on managed full-clone machines with no session; records come from the
    * rebuild tracker store, and each id gets a 404, 400, 409, 403 or 500 item from its own
    * exception.
    */
   public List<BulkItemResponseInfo> rebuildMachines(final Set<String> machineIds) {
      /* Check if user has the DESKTOP_MANAGEMENT permission */
      permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.machine-operation.rebuild.permission.error",
            null,
            List.of(AdminPrivilege.DESKTOP_MANAGEMENT));

      final List<BulkItemResponseInfo> responses = new ArrayList<>();
      /* Initialize virtual machine controller */
      vmController = getVmController();

      // One bulk tracker read for all ids; an id absent from the result makes get return null,
      // which rebuildMachine turns into a 404 item.
      final Map<String, DALPartialObject> machineIdPOMap = getRebuildDataFromTracker(new ArrayList<>(
            machineIds));

      for (final String id : machineIds) {
         try {
            /* Checking if user has DESKTOP_MANAGEMENT permission on the machine, if not the permission on the parent */
            permissionHelper.enforcePrivilegesForResourceId("inventory.machine-operation.rebuild.permission.error",
                  null,
                  id,
                  PermissionHelper.ResourceType.MANAGED_MACHINE,
                  List.of(AdminPrivilege.DESKTOP_MANAGEMENT));

            // The per-machine permission check runs before rebuildMachine, so a user lacking
            // DESKTOP_MANAGEMENT on this machine or its parent gets a 403 item for that id only.
            responses.add(rebuildMachine(id, machineIdPOMap.get(id), vmController));
         } catch (EntityNotFoundException enfe) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.NOT_FOUND, enfe));
         } catch (BadPayloadException bpe) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.BAD_REQUEST, bpe));
         } catch (InvalidStateException ise) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.CONFLICT, ise));
         } catch (InsufficientPermissionException ipe) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.FORBIDDEN, ipe));
         } catch (Exception e) {
            // Any other failure, for example from the VM controller, is logged with its stack and
            // reported as a 500 item under a fixed message key, so the loop goes on with the next
            // id.
            String errorMessage = String.format(OPERATION_UNEXPECTED_EXCEPTION, "rebuild machines");
            LOG.error(errorMessage, e);
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.rebuild.unexpected.error",
                  null,
                  id,
                  HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }
      return responses;
   }

   /**
    * Hard-resets virtual machines; the flow and error mapping match restartMachines, but the
    * per-machine work is resetMachine, and there is no CONFLICT branch since resetMachine raises
    * no InvalidStateException.
    */
   public List<BulkItemResponseInfo> resetMachines(final Set<String> machineIds, final Optional<Boolean> enforce) {
      /* Check if user has DESKTOP_REBOOT permission */
      permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.machine-operation.reset.permission.error",
            null,
            List.of(AdminPrivilege.DESKTOP_REBOOT));

      final List<BulkItemResponseInfo> responses = new ArrayList<>();
      /* Validate enforce */
      final boolean isForensics = isForensics(enforce, "inventory.machine-operation.enforce.error");

      // Derived once for the whole request; with enforce true, the isForensics call above
      // guarantees the caller has FORENSICS, so held machines may be reset.
      final boolean enforceOperation = enforce.isPresent() && enforce.get();

      /* Initialize virtual machine controller */
      vmController = getVmController();

      // Reads only the id, name and CN attributes from LDAP for every requested id in one lookup;
      // missing ids become null entries handled by resetMachine.
      final Map<String, DALPartialObject> machineIdPOMap = getMachineIdAndNameFromLdap(new ArrayList<>(machineIds));

      for (final String id : machineIds) {
         try {
            /* Checking if user has DESKTOP_REBOOT permission on the machine, if not the permission on the parent */
            permissionHelper.enforcePrivilegesForResourceId("inventory.machine-operation.reset.permission.error",
                  null,
                  id,
                  PermissionHelper.ResourceType.MANAGED_MACHINE,
                  List.of(AdminPrivilege.DESKTOP_REBOOT));

            responses.add(resetMachine(id,
                  machineIdPOMap.get(id),
                  vmController,
                  enforceOperation,
                  isForensics));
         } catch (EntityNotFoundException enfe) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.NOT_FOUND, enfe));
         } catch (BadPayloadException bpe) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.BAD_REQUEST, bpe));
         } catch (InsufficientPermissionException ipe) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.FORBIDDEN, ipe));
         } catch (Exception e) {
            final String errorMessage = String.format(OPERATION_UNEXPECTED_EXCEPTION, "reset machines");
            LOG.error(errorMessage, e);
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.reset.unexpected.error",
                  null,
                  id,
                  HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }
      return responses;
   }

   /**
    * Recovery resyncs dedicated instant-clone machines. Unlike the other bulk operations, a
    * per-machine permission failure aborts the whole request, and every found machine must share
    * one instant-clone pool or the request fails with 400.
    */
   public List<BulkItemResponseInfo> recoverMachines(final Set<String> machineIdSet,
                                                     final Optional<Boolean> enforce) {
      /* Check if user has DESKTOP_MANAGEMENT or POOL_MANAGEMENT permission on
       * any desktop or folder */
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder("inventory.machine-operation.recover.permission.error",
            null,
            null,
            List.of(AdminPrivilege.DESKTOP_MANAGEMENT,
                  AdminPrivilege.POOL_MANAGEMENT));

      final List<String> machineIds = new ArrayList<>(machineIdSet);

      final boolean isForensics = isForensics(enforce, "inventory.machine-operation.enforce.error");

      final boolean enforceOperation = enforce.isPresent() && enforce.get();

      Map<String, DALPartialObject> machineIdLdapPOMap = null;

      // LDAP records are only needed for held-machine checks, which apply when enforce is not
      // true; a null map later tells validateForensics to skip those checks entirely.
      if (!enforceOperation) {
         machineIdLdapPOMap = getMachineIdAndNameFromLdap(new ArrayList<>(machineIds));
      }

      // Tracker records supply the desktop id, pool source, CN and name; keys of this map decide
      // which machines are actually resynced.
      final Map<String, DALPartialObject> machineCNsToPOMap = getRecoverDataFromTracker(machineIds);

      final List<BulkItemResponseInfo> responses = new ArrayList<>();
      /* Checking if user has permission on the machine, if not the permission on the parent */
      for (final String machineId : machineIds) {
         try {
            /* Checking if user has DESKTOP_MANAGEMENT or POOL_MANAGEMENT permission on the machine, if not the permission on the parent */
            permissionHelper.enforceAtLeastOnePrivilegeForResourceId("inventory.machine-operation.recover.permission.error",
                  null, machineId,
                  PermissionHelper.ResourceType.MANAGED_MACHINE,
                  List.of(
                        AdminPrivilege.DESKTOP_MANAGEMENT,
                        AdminPrivilege.POOL_MANAGEMENT));
         } catch (InsufficientPermissionException e) {
            // The original exception is replaced by a request-level one, so any single
            // unauthorized machine makes the whole call fail, not only its item.
            throw new InsufficientPermissionException("inventory.machine-operation.recover.permission.error", null);
         } catch (EntityNotFoundException enfe) {
            /* Do nothing here. We don't need to do anything if machine is not found.
            This will be handled later and the bulk response will be returned. */
            LOG.debug("Unable to find machine", enfe);
         }
      }

      // Ids absent from the tracker map get error items here, before the pool validation below; if
      // that validation throws, the whole request fails and these items are not returned.
      machineHelper.addErrorResultsForMissingMachineIds(machineIds, machineCNsToPOMap, responses);

      /* All machines must belong to the same instant clone desktop pool. */
      validateMachinesForRecover(machineCNsToPOMap);

      // Successful resyncs and per-machine failures are appended after the missing-id errors, in
      // the iteration order of the tracker map.
      responses.addAll(resyncDedicatedICMachines(machineCNsToPOMap, machineIdLdapPOMap, isForensics));

      return responses;
   }

   /**
    * Restarts the guest OS of virtual machines after ending any sessions on them; the flow matches
    * resetMachines apart from the privilege message keys and the per-machine work in
    * restartMachine.
    */
   public List<BulkItemResponseInfo> restartMachines(final Set<String> machineIds, final Optional<Boolean> enforce) {
      /* Check if user has DESKTOP_REBOOT permission */
      permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.machine-operation.restart.permission.error",
            null,
            List.of(AdminPrivilege.DESKTOP_REBOOT));

      final List<BulkItemResponseInfo> responses = new ArrayList<>();
      /* Validate enforce */
      final boolean isForensics = isForensics(enforce, "inventory.machine-operation.enforce.error");

      final boolean enforceOperation = enforce.isPresent() && enforce.get();

      /* Initialize virtual machine controller */
      vmController = getVmController();

      final Map<String, DALPartialObject> machineIdPOMap = getMachineIdAndNameFromLdap(new ArrayList<>(machineIds));

      for (final String id : machineIds) {
         try {
            /* Checking if user has DESKTOP_REBOOT permission on the machine, if not the permission on the parent */
            permissionHelper.enforcePrivilegesForResourceId("inventory.machine-operation.restart.permission.error",
                  null,
                  id,
                  PermissionHelper.ResourceType.MANAGED_MACHINE,
                  List.of(AdminPrivilege.DESKTOP_REBOOT));

            responses.add(restartMachine(id,
                  machineIdPOMap.get(id),
                  vmController,
                  enforceOperation,
                  isForensics));
         } catch (EntityNotFoundException enfe) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.NOT_FOUND, enfe));
         } catch (BadPayloadException bpe) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.BAD_REQUEST, bpe));
         } catch (InsufficientPermissionException ipe) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.FORBIDDEN, ipe));
         } catch (Exception e) {
            final String errorMessage = String.format(OPERATION_UNEXPECTED_EXCEPTION, "restart machines");
            LOG.error(errorMessage, e);
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.restart.unexpected.error",
                  null,
                  id,
                  HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }
      return responses;
   }

   /**
    * Shuts down guest operating systems; checks DESKTOP_SHUTDOWN globally and per machine, and
    * shutdownMachine does the per-machine work, including session handling.
    */
   public List<BulkItemResponseInfo> shutdownMachines(
         final Set<String> machineIds,
         final Optional<Boolean> enforce) {
      /* Check if user has DESKTOP_SHUTDOWN permission */
      permissionHelper.enforcePrivilegesOnAtleastOneFolder("inventory.machine-operation.shutdown.permission.error",
            null,
            List.of(AdminPrivilege.DESKTOP_SHUTDOWN));

      final List<BulkItemResponseInfo> responses = new ArrayList<>();
      /* Validate enforce */
      final boolean isForensics = isForensics(enforce, "inventory.machine-operation.enforce.error");

      final boolean enforceOperation = enforce.isPresent() && enforce.get();

      /* Initialize virtual machine controller */
      vmController = getVmController();

      final Map<String, DALPartialObject> machineIdPOMap = getMachineIdAndNameFromLdap(new ArrayList<>(machineIds));

      for (final String id : machineIds) {
         try {
            /* Checking if user has DESKTOP_SHUTDOWN permission on the machine, if not the permission on the parent */
            permissionHelper.enforcePrivilegesForResourceId("inventory.machine-operation.shutdown.permission.error",
                  null,
                  id,
                  PermissionHelper.ResourceType.MANAGED_MACHINE,
                  List.of(AdminPrivilege.DESKTOP_SHUTDOWN));

            responses.add(shutdownMachine(id,
                  machineIdPOMap.get(id),
                  vmController,
                  enforceOperation,
                  isForensics));
         } catch (EntityNotFoundException enfe) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.NOT_FOUND, enfe));
         } catch (BadPayloadException bpe) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.BAD_REQUEST, bpe));
         } catch (InsufficientPermissionException ipe) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.FORBIDDEN, ipe));
         } catch (Exception e) {
            final String errorMessage = String.format(OPERATION_UNEXPECTED_EXCEPTION, "shutdown machines");
            LOG.error(errorMessage, e);
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.shutdown.unexpected.error",
                  null,
                  id,
                  HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }
      return responses;
   }

   /**
    * Assigns users to one machine. The machine and its pool are loaded, held, pool and
    * multi-assignment rules are checked, each user gets an item, and only if at least one user was
    * added are the user set saved, hold state updated, disk ownership moved and an event sent.
    */
   public List<BulkItemResponseInfo> assignUsers(final String machineId,
                                                 final Set<String> userIds) {
      enforceUserManagementPrivilege(machineId, "inventory.machine-operation.user.assign.permission.error");

      final List<BulkItemResponseInfo> responses = new ArrayList<>();
      int addedUserCount = 0;

      final DALObjectStore updateStore =
            MachineEntityDefinition.MACHINE_USERS_UPDATE_LDAP_ENTITY.getObjectStore(context);
      // Loads the machine by object GUID from the users-update store; an unknown GUID becomes a
      // 404 for the whole request, and other read errors become a 500.
      final DALPartialObject po = getPartialObjectForUpdateUsers(machineId, updateStore);

      // Held-machine and held-user rules below apply only to instant-clone machines; for other
      // machines the held check is skipped here.
      boolean isInstantClone = heldResourceHelper.isInstantCloneMachine(po);

      /* Validate if the supplied machine is held */
      if (isInstantClone && desktopTracker.isMachineHeld((String) po.get(LDAP_ATTR_CN))) {
         throw new BadPayloadException("inventory.machine.held.error", null);
      }

      // The pool record is looked up by the machine's CN, so a machine whose CN is missing from
      // the desktop store fails the request with a 404 carrying that CN.
      final DALPartialObject desktopPo = getDesktopPoForUpdateUsers((String) po.get(LDAP_ATTR_CN));
      validateDesktopPoolForUserAssignment(po, desktopPo, true);

      // A pool without multiple assignment takes at most one user per request; for example, two
      // ids against such a pool fail the whole call with 400 before any AD lookup.
      if (!machineHelper.desktopPoolAllowMultipleAssignments(desktopPo) && userIds.size() > 1) {
         throw new BadPayloadException("inventory.machine-operation.multiple.use.assignment.set.error", null);
      }

      // For single-assignment pools this set comes back cleared, so the new user replaces the
      // current one when saved, and the held-user check below sees no existing assignment.
      final ChangeTrackingSet<String> assignedUsers = getExistingUsers(po, desktopPo);

      // The set's emptiness, taken after any clearing, tells checkMultiUserAssignment whether the
      // machine already has users.
      checkMultiUserAssignment(isInstantClone, userIds, !assignedUsers.isEmpty());

      // Snapshot taken before new ids are added, so the disk-ownership step can tell newly added
      // users from users who were already there.
      final Set<String> previousUsers = new HashSet<>(assignedUsers);
      addedUserCount = assignUsers(userIds, responses, addedUserCount, updateStore, po, assignedUsers);

      // If every user failed validation, nothing is written and no event is sent; the items alone
      // describe the failures.
      if (addedUserCount > 0) {
         saveAssignedUsers(po, assignedUsers);
         // Needs the original request set: a hold is only recorded when exactly one id was
         // requested, and since at least one user was added, that id is the one added.
         checkAndHoldMachine(isInstantClone, userIds, (String) po.get(LDAP_ATTR_CN));
         // Only the user ids newly added by this request are passed. Each call overwrites the
         // disk owner, so the last id in set iteration order wins.
         userIds.stream()
               .filter(userId -> assignedUsers.contains(userId) && !previousUsers.contains(userId))
               .forEach(userId -> updatePersistentDiskAssignments(po, userId));
         // The event carries the full user list after the change, not just the ids added by this
         // request.
         machineHelper.sendUserAssignmentMachineEvent(eventLogger,
               machineId,
               (String) po.get(DISPLAY_NAME),
               new ArrayList<>(assignedUsers));
      }
      return responses;
   }

   /**
    * Adds each valid user to assignedUsers and returns the updated count. The count is passed by
    * value, so the caller must use the return value. Order per user: pool-wide duplicate check
    * (409), unauthenticated-access user (400), group instead of user (400), then the FSP update;
    * an AD lookup miss gives a 404.
    */
   private int assignUsers(final Set<String> userIds, final List<BulkItemResponseInfo> responses,
                           int addedUserCount, final DALObjectStore updateStore, final DALPartialObject po,
                           final ChangeTrackingSet<String> assignedUsers) {
      for (final String userId : userIds) {
         // This counts any machine in the same pool whose SID list contains the user, so a user
         // already on a sibling machine of that pool is also a conflict.
         if (checkIfUserAlreadyAssigned(userId, po, updateStore)) {
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.desktop-pool.user.already.assigned.conflict.error", null,
                  userId, HttpStatus.CONFLICT));
         } else {
            try {

               /* Check if the (sub)users includes unauthenticated-access user */
               if (unauthenticatedAccessUserHelper.isUnauthenticatedAccessUser(userId)) {
                  // Unauthenticated-access users are refused before the AD lookup, and continue
                  // skips both the count and the set update.
                  responses.add(new BulkItemResponseInfo("inventory.machine.assign.user.unauthenticated.access.user.error",
                        new Object[] { userId }, userId, (String) null, HttpStatus.BAD_REQUEST));
                  continue;
               }

               // isUser throws EntityNotFoundException for an unknown AD id, which the catch below
               // turns into a 404 item.
               if (!isUser(userId)) {
                  responses.add(new BulkItemResponseInfo("inventory.machine.assign.user.group.error",
                        new Object[] { userId }, userId, (String) null, HttpStatus.BAD_REQUEST));
                  continue;
               }

               // The FSP update comes before the success item, so if it fails the user is reported
               // as a 500 and is neither counted nor added to the set.
               adUtilService.updateLocalFSP(userId);
               responses.add(new BulkItemResponseInfo(userId, HttpStatus.OK));
               // Count and set change together; the caller relies on a positive count to decide
               // whether to save the set.
               addedUserCount++;
               assignedUsers.add(userId);
            } catch (EntityNotFoundException enfe) {
               LOG.warn(enfe);
               responses.add(new BulkItemResponseInfo(userId, HttpStatus.NOT_FOUND, enfe));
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
    * Refuses the whole assignment with 400 when any requested user is held. The check is applied
    * only to instant-clone machines that already have users or receive more than one id.
    */
   private void checkMultiUserAssignment(boolean isInstantClone,
      final Set<String> userIds, boolean isExistingAssignment) {
      // && binds tighter than ||, so the method returns early when the machine is not instant
      // clone, or when there is no existing assignment and at most one id. For example, one id on
      // an empty instant-clone machine skips the check, while two ids or an existing user trigger
      // it.
      if (!isInstantClone || !isExistingAssignment && userIds.size() <= 1) {
         return;
      }

      for (final String userId : userIds) {
         if (desktopTracker.isUserOrGroupHeld(userId)) {
            throw new BadPayloadException("inventory.machine-operation.assign.users.held.user.error", null);
         }
      }
   }

   /**
    * For a single held user assigned to an instant-clone machine, records the machine as held for
    * that user, so the machine is held along with its user.
    */
   private void checkAndHoldMachine(boolean isInstantClone, final Set<String> userIds, final String machineCn) {
      if (!isInstantClone || userIds.size() != 1) {
         return;
      }

      final String userId = userIds.iterator().next();
      if (desktopTracker.isUserOrGroupHeld(userId)) {
         final Map<String, String> infoMap = new HashMap<>();
         // The map key is the machine's full VM DN built from its CN, and the value is the held
         // user id; true is passed as the second argument to updateHeldMachines.
         infoMap.put(LocalLDAPObjectStoreFactories.VM.getDN(machineCn), userId);
         heldResourceHelper.updateHeldMachines(infoMap, true);
      }
   }

   /**
    * Checks DESKTOP_USER_MANAGEMENT on the machine, or else its parent; all user and alias
    * assignment entry points call this before reading any data.
    */
   private void enforceUserManagementPrivilege(final String machineId, final String errorKey) {
      /* Begin - Checking if user has DESKTOP_USER_MANAGEMENT permission on machine, if not the permission on parent */
      permissionHelper.enforcePrivilegesForResourceId(errorKey,
            null,
            machineId,
            PermissionHelper.ResourceType.MANAGED_MACHINE,
            Collections.singletonList(AdminPrivilege.DESKTOP_USER_MANAGEMENT));
      /* End - Checking if user has DESKTOP_USER_MANAGEMENT permission on machine, if not the permission on parent */
   }

   /**
    * Removes users from one machine. Unlike assignment, held machines are refused here whatever
    * their type. Each id gets OK or 409, and the user set, aliases and disk owner are written only
    * if at least one user was removed.
    */
   public List<BulkItemResponseInfo> unassignUsers(final String machineId,
                                                   final Set<String> userIds) {
      enforceUserManagementPrivilege(machineId, "inventory.machine-operation.user.unassign.permission.error");

      final List<BulkItemResponseInfo> responses = new ArrayList<>();
      boolean areUsersRemoved = false;
      boolean isAliasUpdated = false;

      final DALObjectStore updateStore =
            MachineEntityDefinition.MACHINE_USERS_UPDATE_LDAP_ENTITY.getObjectStore(context);
      final DALPartialObject po = getPartialObjectForUpdateUsers(machineId, updateStore);

      /* Validate if the supplied machine is held */
      if (desktopTracker.isMachineHeld((String) po.get(LDAP_ATTR_CN))) {
         throw new BadPayloadException("inventory.machine.held.error", null);
      }

      // The same pool rules as assignment apply; the flag false selects the unassign message keys
      // when the pool is cloud managed or floating with user assignment.
      final DALPartialObject desktopPo = getDesktopPoForUpdateUsers((String) po.get(LDAP_ATTR_CN));
      validateDesktopPoolForUserAssignment(po, desktopPo, false);

      // May be null when no users are assigned; then every requested id gets a 409 item and
      // nothing is saved.
      final ChangeTrackingSet<String> assignedUsers =
            (ChangeTrackingSet<String>) po.get(MachineEntityDefinition.LDAP_USER_IDS);
      // An alias belongs to a user, so removing a user also drops that user's alias; the map is
      // only written back when some alias was actually removed.
      ChangeTrackingMap<String, String> assignedSidMachineAliases = getExistingAliases(po);
      for (final String userId : userIds) {
         if (assignedUsers != null && assignedUsers.contains(userId)) {
            if (assignedSidMachineAliases.containsKey(userId)) {
               assignedSidMachineAliases.remove(userId);
               isAliasUpdated = true;
            }
            responses.add(new BulkItemResponseInfo(userId, HttpStatus.OK));
            assignedUsers.remove(userId);
            areUsersRemoved = true;
         } else {
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.user.not.assigned.conflict.error",
                  null, userId, HttpStatus.CONFLICT));
         }
      }

      // The alias map is set before saveAssignedUsers, so a single write stores both the user and
      // alias changes.
      if (areUsersRemoved) {
         if (isAliasUpdated) {
            po.set(MachineEntityDefinition.ATTR_LDAP_MACHINE_ALIAS, assignedSidMachineAliases);
         }
         saveAssignedUsers(po, assignedUsers);
         // A null owner is written to every data disk of the machine whenever any user is removed,
         // even if other users remain assigned.
         updatePersistentDiskAssignments(po, null);
         machineHelper.sendUserAssignmentMachineEvent(eventLogger,
               machineId,
               (String) po.get(DISPLAY_NAME),
               new ArrayList<>(assignedUsers));
      }
      return responses;
   }

   /**
    * Sets per-user alias names on one machine; floating NGVC pools are refused. Each spec is
    * checked on its own, and the alias map is saved once if at least one spec succeeded.
    */
   public List<BulkItemResponseInfo> assignMachineAliases(
         final String machineId, final List<MachineAliasSpec> aliases) {
      enforceUserManagementPrivilege(machineId, "inventory.machine-operation.alias.assign.permission.error");
      final DALObjectStore updateStore =
            MachineEntityDefinition.MACHINE_ALIAS_UPDATE_LDAP_ENTITY.getObjectStore(context);
      final DALPartialObject po = getPartialObjectForUpdateUsers(machineId, updateStore);
      final VmInformation info =
            desktopTracker.getVmInfoByCn((String) po.get(LDAP_ATTR_CN));
      PoolInformation poolInfo = info.getPoolInformation();
      // Pool information may be null, for example for a machine without a pool; then the floating
      // check is skipped and aliases are allowed.
      if (poolInfo != null && poolInfo.isFloatingNgvcPool()) {
         throw new BadPayloadException("inventory.machine-operation.aliases.assign.floating.unsupported.error", null);
      }

      // The existing aliases are merged with the new ones, so users not named in this request keep
      // their aliases.
      final ChangeTrackingMap<String, String> assignedSidMachineAliases = getExistingAliases(po);
      final List<BulkItemResponseInfo> responses = aliases.stream()
            .map(alias -> assignMachineAlias(alias, po, updateStore, assignedSidMachineAliases))
            .collect(Collectors.toList());
      // Success is found by scanning for any 200 status code; for example, three specs with one
      // valid user still save that one alias.
      final boolean isUpdated = responses.stream()
            .anyMatch(response -> response.getStatusCode() == HttpStatus.OK.value());

      if (isUpdated) {
         saveMachineAliases(po, assignedSidMachineAliases);
         sendMachineAliasEvent(po, machineId, assignedSidMachineAliases);
      } else {
         LOG.debug("Assigning alias failed for machine {}", machineId);
      }
      return responses;
   }

   /**
    * Removes aliases for the given user ids; each user must be an AD user assigned in the pool and
    * must currently have an alias, otherwise that id gets a 400 or 404 item.
    */
   public List<BulkItemResponseInfo> unassignMachineAliases(final String machineId,
                                                            final Set<String> userIds) {
      enforceUserManagementPrivilege(machineId, "inventory.machine-operation.alias.unassign.permission.error");
      final DALObjectStore updateStore =
            MachineEntityDefinition.MACHINE_ALIAS_UPDATE_LDAP_ENTITY.getObjectStore(context);
      final DALPartialObject po = getPartialObjectForUpdateUsers(machineId, updateStore);

      final ChangeTrackingMap<String, String> assignedSidMachineAliases = getExistingAliases(po);

      // Each mapping call edits the shared alias map in place, so the later save sees every
      // removal from this request.
      final List<BulkItemResponseInfo> responses = userIds.stream()
            .map(userId -> unassignMachineAlias(userId, po, updateStore, assignedSidMachineAliases))
            .collect(Collectors.toList());
      final boolean isUpdated = responses.stream()
            .anyMatch(response -> response.getStatusCode() == HttpStatus.OK.value());

      // Saving also triggers an event listing every assigned user with their alias, or null when
      // they have none.
      if (isUpdated) {
         saveMachineAliases(po, assignedSidMachineAliases);
         sendMachineAliasEvent(po, machineId, assignedSidMachineAliases);
      } else {
         LOG.debug("Unassigning of alias failed for machine {}", machineId);
      }
      return responses;
   }

   /**
    * Schedules forensic archival for held machines only. It needs global FORENSICS plus
    * DESKTOP_MANAGEMENT on each machine; missing machines get 404, machines that are not held get
    * 400, and scheduler errors are mapped to 400, 409 or 500.
    */
   public List<BulkItemResponseInfo> archiveMachines(final Set<String> machineIds) {
      final List<BulkItemResponseInfo> responses = new ArrayList<>();

      /* Checking if user has FORENSICS permission. If not, return 403 */
      permissionHelper.enforcePrivileges("inventory.machine-operation.archival.permission.error",
            null,
            List.of(AdminPrivilege.FORENSICS));

      final Map<String, DALPartialObject> machineIdPOMap =
            getMachineIdAndNameFromLdap(new ArrayList<>(machineIds));

      for (final String machineId : machineIds) {
         final DALPartialObject po = machineIdPOMap.get(machineId);
         // Ids not returned by the bulk LDAP read are reported here, before the per-machine
         // permission check, so no permission lookup is made for them.
         if (po == null) {
            responses.add(
                  new BulkItemResponseInfo("inventory.machine.find.error", null, machineId, HttpStatus.NOT_FOUND));
            continue;
         }

         /* Checking if user has DESKTOP_MANAGEMENT permission on machine, if not the permission on parent */
         permissionHelper.enforcePrivilegesForResourceId("inventory.machine-operation.archival.permission.error",
               null,
               machineId,
               PermissionHelper.ResourceType.MANAGED_MACHINE,
               List.of(AdminPrivilege.DESKTOP_MANAGEMENT));

         // The permission check above sits outside the try, so a permission failure on any machine
         // ends the whole request instead of adding a 403 item.
         if (!desktopTracker.isMachineHeld((String) po.get(MachineEntityDefinition.LDAP_ATTR_CN))) {
            responses.add(new BulkItemResponseInfo("inventory.machine.not.held.error",
                  null,
                  machineId,
                  HttpStatus.BAD_REQUEST));
            continue;
         }

         try {
            final VmInformation info = desktopTracker.getVmInfoByCn(
                  (String) po.get(MachineEntityDefinition.LDAP_ATTR_CN));
            // ConfigurationException is mapped to the archive-datastore-unset error and
            // PendingOperationException to a 409 conflict; the event is sent only after scheduling
            // returns.
            info.scheduleArchiveOp();
            machineHelper.sendMachineArchivalEvent(eventLogger, (String) po.get(MachineEntityDefinition.DISPLAY_NAME));
            responses.add(new BulkItemResponseInfo(machineId, HttpStatus.OK));
         } catch (final ConfigurationException ce) {
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.archive.datastore.unset.error",
                  null,
                  machineId,
                  HttpStatus.BAD_REQUEST));
         } catch (final PendingOperationException poe) {
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.archive.pending.operation.error",
                  null,
                  machineId,
                  HttpStatus.CONFLICT));
         } catch (final Exception e) {
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.archive.unexpected.error",
                  null,
                  machineId,
                  HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }
      return responses;
   }

   /**
    * Shared check for alias assign and unassign: returns null when the id is an AD user already
    * assigned in the machine's pool. Otherwise it returns the failing item: a group gives 400, an
    * unknown AD id gives 404, and a user not assigned gives 400.
    */
   private BulkItemResponseInfo getUserValidationResponse(final String userId,
                                                          final DALPartialObject po,
                                                          final DALObjectStore updateStore) {
      // The AD lookup comes first, so an unknown id gives 404 without running the assignment count
      // query.
      try {
         if (!isUser(userId)) {
            return new BulkItemResponseInfo("inventory.machine-operation.groups.aliases.set.error", null, userId,
                  HttpStatus.BAD_REQUEST);
         }
      } catch (final EntityNotFoundException enfe) {
         return new BulkItemResponseInfo("inventory.machine-operation.ad.find.error", null, userId,
               HttpStatus.NOT_FOUND);
      }
      if (!checkIfUserAlreadyAssigned(userId, po, updateStore)) {
         return new BulkItemResponseInfo("inventory.machine-operation.user.not.assigned.error", null, userId,
               HttpStatus.BAD_REQUEST);
      }
      // Null means the user passed every check; callers compare against null before editing the
      // alias map.
      return null;
   }

   /**
    * On success, stores the trimmed alias under the user id in the shared map and replaces any
    * earlier alias for that user; the map is written later by the caller.
    */
   private BulkItemResponseInfo assignMachineAlias(final MachineAliasSpec alias,
                                                   final DALPartialObject po,
                                                   final DALObjectStore updateStore,
                                                   final ChangeTrackingMap<String, String> aliases) {
      final BulkItemResponseInfo responseInfo =
            getUserValidationResponse(alias.getAdUserId(), po, updateStore);
      if (responseInfo != null) {
         return responseInfo;
      }
      // Trimming applies only to the stored value; if getAliasName returned null, this line would
      // throw.
      aliases.put(alias.getAdUserId(), alias.getAliasName().trim());
      return new BulkItemResponseInfo(alias.getAdUserId(), HttpStatus.OK);
   }

   /**
    * Removes one user's alias from the shared map once the user passes the shared validation; a
    * valid user with no alias gets a 404 item.
    */
   private BulkItemResponseInfo unassignMachineAlias(final String userId,
                                                     final DALPartialObject po,
                                                     final DALObjectStore updateStore,
                                                     final ChangeTrackingMap<String, String> aliases) {
      final BulkItemResponseInfo responseInfo =
            getUserValidationResponse(userId, po, updateStore);
      if (responseInfo != null) {
         return responseInfo;
      }

      // Checked after validation, so an unassigned user gets the 400 "not assigned" item, not the
      // 404 for a missing alias.
      if (!aliases.containsKey(userId)) {
         return new BulkItemResponseInfo("inventory.machine-operation.alias.find.error", null, userId,
               HttpStatus.NOT_FOUND);
      }
      aliases.remove(userId);
      return new BulkItemResponseInfo(userId, HttpStatus.OK);
   }

   /**
    * Returns the machine's alias map, or a new empty tracking map when the attribute is unset, so
    * callers can put and remove without null checks; changes reach LDAP only through po.set and
    * write.
    */
   private ChangeTrackingMap<String, String> getExistingAliases(final DALPartialObject ldapPo) {
      ChangeTrackingMap<String, String> assignedMachineAlias =
            (ChangeTrackingMap<String, String>) ldapPo.get(MachineEntityDefinition.ATTR_LDAP_MACHINE_ALIAS);
      if (assignedMachineAlias == null) {
         assignedMachineAlias = new HashChangeTrackingMap<>();
      }
      return assignedMachineAlias;
   }

   /**
    * Stores the map back on the partial object and writes it; a data-layer failure is logged and
    * becomes a 500 for the whole request, after per-item 200 results were already built.
    */
   private void saveMachineAliases(final DALPartialObject po,
                                   final ChangeTrackingMap<String, String> assignedSidMachineAliases) {
      po.set(MachineEntityDefinition.ATTR_LDAP_MACHINE_ALIAS,
            assignedSidMachineAliases);
      try {
         po.write();
      } catch (DataLayerException e) {
         LOG.error(e);
         throw new UnexpectedServerException(
               "inventory.machine-operation.aliases.update.unexpected.error",
               null,
               e);
      }
   }

   /**
    * Builds the alias event from the machine's assigned users. Users with no alias are added to
    * the map with a null value, so the event lists every assigned user; this runs after the save,
    * so the null entries are not written.
    */
   private void sendMachineAliasEvent(final DALPartialObject po,
                                      final String machineId,
                                      final ChangeTrackingMap<String, String> assignedSidMachineAliases) {
      ChangeTrackingSet<String> assignedUsers = null;
      try {
         assignedUsers = (ChangeTrackingSet<String>) po.get(MachineEntityDefinition.LDAP_USER_IDS);
      } catch (DataLayerException e) {
         LOG.error(e);
      }
      // If reading the user set fails or it is unset, the failure is only logged and no alias
      // event is sent; the aliases stay saved.
      if (assignedUsers != null) {
         assignedUsers.forEach(userId -> {
            if (!assignedSidMachineAliases.containsKey(userId)) {
               assignedSidMachineAliases.put(userId, null);
            }
         });
         machineHelper.sendAliasAssignmentMachineEvent(eventLogger,
               machineId,
               (String) po.get(DISPLAY_NAME),
               assignedSidMachineAliases);
      }
   }

   /**
    * Loads a machine by its object GUID from the given store; ObjectNotFound maps to 404 and any
    * other DataLayerException to 500, each logged first.
    */
   private DALPartialObject getPartialObjectForUpdateUsers(final String machineId,
                                                           final DALObjectStore updateStore) {
      try {
         final DALPartialObject po = updateStore.getByObjectGUID(machineId);
         return po;
      } catch (ObjectNotFound ofe) {
         LOG.warn(ofe);
         throw new EntityNotFoundException("inventory.machine.find.error", null, machineId, ofe);
      } catch (DataLayerException dle) {
         LOG.error(dle);
         throw new UnexpectedServerException("inventory.machine.read.unexpected.error", null, dle);
      }
   }

   /**
    * Loads the pool-side record keyed by the machine's CN; it is used for the multi-assignment,
    * cloud-managed and floating-assignment rules.
    */
   private DALPartialObject getDesktopPoForUpdateUsers(final String machineCn) {
      final DALObjectStore desktopStore =
            MachineEntityDefinition.MACHINE_USERS_UPDATE_DESKTOP_ENTITY.getObjectStore(context);
      try {
         final DALPartialObject po = desktopStore.get(machineCn);
         return po;
      } catch (ObjectNotFound ofe) {
         LOG.warn(ofe);
         throw new EntityNotFoundException("inventory.machine.find.error", null, machineCn, ofe);
      } catch (DataLayerException dle) {
         LOG.error(dle);
         throw new UnexpectedServerException("inventory.machine.read.unexpected.error", null, dle);
      }
   }

   /**
    * Writes the updated user set. The stored-GUID attribute is removed from the partial object
    * before write, so the write carries the user change without that attribute.
    */
   private void saveAssignedUsers(final DALPartialObject po,
                                  final ChangeTrackingSet<String> assignedUsers) {
      po.set(MachineEntityDefinition.LDAP_USER_IDS, assignedUsers);
      po.remove(EntityDefinition.OBJECT_GUID_STORED);
      po.write();
   }

   /**
    * Returns the machine's current users as a mutable tracking set, new when unset. For pools that
    * disallow multiple assignments it is emptied, so the caller's add replaces the existing user
    * instead of adding another.
    */
   private ChangeTrackingSet<String> getExistingUsers(
         final DALPartialObject ldapPo,
         final DALPartialObject trackerPo) {
      ChangeTrackingSet<String> assignedUsers =
            (ChangeTrackingSet<String>) ldapPo.get(MachineEntityDefinition.LDAP_USER_IDS);
      if (assignedUsers == null) {
         assignedUsers = new HashChangeTrackingSet<>();
      }

      // Clearing the tracked set records removals, so when saved, the previous single user is
      // removed in favour of the new one.
      if (!machineHelper.desktopPoolAllowMultipleAssignments(trackerPo)) {
         assignedUsers.clear();
      }
      return assignedUsers;
   }

   /**
    * Throws EntityNotFoundException when the id is unknown in AD; callers map that to 404.
    */
   private boolean isUser(final String userId) {
      final ADUserOrGroupInfo adUserOrGroupInfo = adUserOrGroupService.getADUserOrGroupInfo(userId);
      return !adUserOrGroupInfo.isGroup();
   }

   /**
    * Check if the given user is already assigned to the given machine
    *
    * @param userId      sid of the user
    * @param po          ldap partial object for machine
    * @param updateStore dal object store
    * @return true if the user is already assigned o/w false
    */
   private boolean checkIfUserAlreadyAssigned(final String userId,
                                              final DALPartialObject po,
                                              final DALObjectStore updateStore) {

      // A one-element tracking set is built because the Contains filter takes a set; the filter is
      // ANDed with an exact, case-insensitive desktop DN match, so a count above zero means the
      // user appears on some machine of this pool.
      final ChangeTrackingSet<String> userSidSet = new HashChangeTrackingSet<>();
      userSidSet.add(userId);

      final AttrFilter userFilter =
            AttrFilter.Contains(MachineEntityDefinition.ATTR_SIDSTRINGS, userSidSet);

      final AttrFilter desktopFilter = AttrFilter.EqualsIgnoreCase(MachineEntityDefinition.DESKTOP_DN,
            (String) po.get(DESKTOP_DN));
      return updateStore.countWithFilter(AttrFilter.And(userFilter, desktopFilter)) > 0;
   }

   /**
    * Rejects assignment changes for machines with no pool DN, for cloud-managed pools outside a
    * cloud-admin session, and for floating pools with user assignment. isAssignment only picks the
    * error message key.
    */
   private void validateDesktopPoolForUserAssignment(final DALPartialObject po,
                                                     final DALPartialObject trackerPo,
                                                     boolean isAssignment) {
      // Checked first, so a machine outside any pool always gets this 400 before the pool-type
      // checks.
      if (po.get(MachineEntityDefinition.DESKTOP_DN) == null) {
         throw new BadPayloadException("inventory.desktop-pool.not.found.error", null);
      }

      /* Check if the given machine belong to a cloud managed persistent pool */
      if (!CloudAdminUtils.isCloudAdminSession() && machineHelper.desktopPoolIsCloudManaged(trackerPo)) {
         String errorKey;
         if (isAssignment) {
            errorKey =
                  "inventory.machine-operation.desktop-pool.cloud.managed.user.assign.error";
         } else {
            errorKey = "inventory.machine-operation.desktop-pool.cloud.managed.user.unassign.error";
         }
         throw new BadPayloadException(errorKey, null);
      }

      /* Check if the given machine belongs to a floating pool which supports user assignment. */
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
    * Restarts one virtual machine's guest OS. Order: existence (404), VM type (400), held checks,
    * session handling, restart call, event. For held machines: no FORENSICS goes to the 403
    * handler, FORENSICS without enforce true gives 400, FORENSICS with enforce true proceeds.
    */
   private BulkItemResponseInfo restartMachine(final String machineId,
                                               final DALPartialObject po,
                                               final IVMControlProvider vmController,
                                               final boolean enforceOperation,
                                               final boolean isForensics) throws Exception {
      /* Validate if machine exists */
      if (po == null) {
         throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
      }

      /* Validate if machine is a virtual machine */
      if (!LocalLDAPObjectStoreFactories.VM.isInstance(po)) {
         // Non-VM machines, such as those not matching the VM object class, cannot be restarted
         // through the VM controller.
         throw new BadPayloadException("inventory.machine-operation.restart.non.virtual.machine.error", null);
      }

      /* Check if the machine is held */
      final boolean isMachineHeld = desktopTracker.isMachineHeld((String) po.get(LDAP_ATTR_CN));

      /* If machine is held and "forensics" privilege is not present, return 403 */
      if (!isForensics && isMachineHeld) {
         permissionHelper.handleInsufficientPermissionError("inventory.machine-operation.restart.permission.error",
               null,
               machineId);
      }

      /* If enforce is not set and machine is held, return 400 */
      if (!enforceOperation && isMachineHeld) {
         throw new BadPayloadException("inventory.machine-operation.enforce.unset.error", null);
      }

      /* Handle sessions in progress on the given machine. */
      machineHelper.handleSessionsInProgress(machineId, false, false);

      /* Invoke vmController to restart guest machine. */
      vmController.restartVm(LocalLDAPObjectStoreFactories.VM.getDN((String) po.get(LDAP_ATTR_CN)), true);

      /* Send machine restart event */
      machineHelper.sendMachineEvent(eventLogger,
            EventType.VLSI_MACHINE_RESTART,
            machineId,
            (String) po.get(MachineEntityDefinition.DISPLAY_NAME));

      return new BulkItemResponseInfo(machineId, HttpStatus.OK);
   }

   /**
    * Same checks and order as restartMachine, but the controller's shutdownVm is called; the event
    * type logged is the same as the one restartMachine uses.
    */
   private BulkItemResponseInfo shutdownMachine(final String machineId,
                                                final DALPartialObject po,
                                                final IVMControlProvider vmController,
                                                final boolean enforceOperation,
                                                final boolean isForensics) throws Exception {
      /* Validate if machine exists */
      if (po == null) {
         throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
      }

      /* Validate if machine is a virtual machine */
      if (!LocalLDAPObjectStoreFactories.VM.isInstance(po)) {
         throw new BadPayloadException("inventory.machine-operation.shutdown.non.virtual.machine.error", null);
      }

      /* Check if machine is held */
      final boolean isMachineHeld = desktopTracker.isMachineHeld((String) po.get(LDAP_ATTR_CN));

      /* If machine is held and forensics is not set, return 403 */
      if (!isForensics && isMachineHeld) {
         permissionHelper.handleInsufficientPermissionError("inventory.machine-operation.shutdown.permission.error",
               null,
               machineId);
      }

      /* If enforce is not set and machine is held, return 400 */
      if (!enforceOperation && isMachineHeld) {
         throw new BadPayloadException("inventory.machine-operation.enforce.unset.error", null);
      }

      /* Handle sessions in progress on the given machine. */
      machineHelper.handleSessionsInProgress(machineId, false, false);

      /* Invoke vmController to shutdown guest machine. */
      vmController.shutdownVm(LocalLDAPObjectStoreFactories.VM.getDN((String) po.get(LDAP_ATTR_CN)),
            true);

      /* Send Machine Restart Event */
      machineHelper.sendMachineEvent(eventLogger,
            EventType.VLSI_MACHINE_RESTART,
            machineId,
            (String) po.get(MachineEntityDefinition.DISPLAY_NAME));

      return new BulkItemResponseInfo(machineId, HttpStatus.OK);
   }

   /**
    * @param machineIds ids of machines
    * @return map of machineId to LDAP Partial object containing name and cn values
    */
   private Map<String, DALPartialObject> getMachineIdAndNameFromLdap(
         final List<String> machineIds) {
      // Returns a map from machine id to a partial object holding id, name and CN; the helper
      // decides how ids missing from LDAP appear, and callers treat a null get as not found.
      final DALObjectStore ldapStore =
            MachineEntityDefinition.MACHINE_ID_NAME_LDAP_ENTITY.getObjectStore(context);
      return machineHelper.getPartialObjectsMap(machineIds, ldapStore);
   }

   /**
    * Initialize vmController if null
    *
    * @return vmController
    */
   private IVMControlProvider getVmController() {
      // Resolved only once per service instance: the first call stores the default control
      // provider, and later calls return it. If none is available yet, nothing is cached and the
      // request fails with a 500 asking for the connection server to start.
      if (vmController == null) {
         vmController = DesktopTracker.getDefaultControlProvider();
         if (vmController == null) {
            throw new UnexpectedServerException("inventory.connection-server.start.unexpected.error", null);
         }
      }
      return vmController;
   }

   /**
    * Checks that every found machine has the same desktop id and comes from an instant-clone pool;
    * the first mismatch fails the whole request with 400.
    */
   private void validateMachinesForRecover(Map<String, DALPartialObject> machineCNsToPOMap) {
      String desktopId = null;
      for (DALPartialObject po : machineCNsToPOMap.values()) {
         /* desktopId cannot be different for machines in a single recover operation */
         String currentDesktopId = (String) po.get(MACHINE_DESKTOP_ID);
         // Compares each machine with the previous one. For example, desktop ids d1, d1, d2 fail
         // at the third machine. If the first id is null, the comparison is skipped for the second
         // machine.
         if (desktopId != null && !StringUtils.equals(desktopId, currentDesktopId)) {
            throw new BadPayloadException("inventory.machine-operation.desktop-pool.inconsistent.error", null);
         }
         desktopId = currentDesktopId;

         /* Only machines of instant clone desktop pools can be recovered. */
         DesktopPoolEnums.DesktopPoolSource poolSource = (DesktopPoolEnums.DesktopPoolSource) po.get(
               DesktopPoolEntityDefinition.POOL_SOURCE);
         // Equality is tested on the constant, so a missing pool source (null) also fails as not
         // instant clone.
         if (!DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE.equals(poolSource)) {
            throw new BadPayloadException("inventory.machine-operation.recover.non.instant.clone.desktop-pool.error", null);
         }
      }
   }

   /**
    * Reads recovery data for the ids from the recover tracker store; the returned map's keys are
    * the ids later resynced.
    */
   private Map<String, DALPartialObject> getRecoverDataFromTracker(final List<String> machineIds) {
      final DALObjectStore trackerStore =
            MachineEntityDefinition.MACHINE_RECOVER_TRACKER_ENTITY.getObjectStore(context);
      return machineHelper.getDataFromTracker(machineIds, trackerStore);
   }

   /**
    * Resyncs each machine found in the tracker. Each one first passes held checks, when LDAP data
    * was read, then the controller resync and event. Errors are turned into items per machine, so
    * one failure does not stop the rest.
    */
   private List<BulkItemResponseInfo> resyncDedicatedICMachines(Map<String, DALPartialObject> machineCNsToPOMap,
                                                                Map<String, DALPartialObject> machineIdLdapPOMap,
                                                                boolean isForensics) {
      vmController = getVmController();
      List<BulkItemResponseInfo> responses = new ArrayList<>();
      for (final Map.Entry<String, DALPartialObject> entry : machineCNsToPOMap.entrySet()) {
         final String machineId = entry.getKey();
         final DALPartialObject po = entry.getValue();
         try {

            // Runs first so that a held machine is never resynced without enforce.
            validateForensics(machineIdLdapPOMap, isForensics, machineId);

            // The VM DN is built from the tracker's machine CN, and the resync request is sent
            // with true as its second argument.
            vmController.resyncVm(LocalLDAPObjectStoreFactories.VM.getDN((String) po.get(MACHINE_CN)), true);
            responses.add(new BulkItemResponseInfo(machineId, HttpStatus.OK));

            machineHelper.sendMachineEvent(eventLogger,
                  EventType.VLSI_MACHINE_RECOVERY_REQUESTED,
                  machineId,
                  (String) po.get(MACHINE_NAME));
         } catch (EntityNotFoundException enfe) {
            responses.add(new BulkItemResponseInfo("inventory.machine.find.error",
                  null,
                  machineId,
                  HttpStatus.NOT_FOUND));
         } catch (BadPayloadException bpe) {
            // Every BadPayloadException here is reported under the enforce error key, whatever
            // message it carried; in practice it comes from the held-without-enforce check.
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.enforce.error", null, machineId, HttpStatus.BAD_REQUEST));
         } catch (InsufficientPermissionException ipe) {
            responses.add(new BulkItemResponseInfo(machineId, HttpStatus.FORBIDDEN, ipe));
         } catch (Exception e) {
            final String errorMessage = String.format(OPERATION_UNEXPECTED_EXCEPTION, "resync IC machines");
            LOG.error(errorMessage, e);
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.resync.instance.clone.unexpected.error",
                  null,
                  machineId,
                  HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }
      return responses;
   }

   /**
    * Held-machine checks for recovery. A null map means enforce was true, and with it, by
    * isForensics, FORENSICS was granted, so nothing is checked. Otherwise a missing LDAP record
    * gives 404, and a held machine goes to the 403 handler without FORENSICS and then gets 400.
    */
   private void validateForensics(final Map<String, DALPartialObject> machineIdLdapPOMap,
                                  final boolean isForensics,
                                  final String machineId) {
      // Any non-null map was fetched only because enforce was not true, so reaching the last test
      // with a held machine always means enforce is missing.
      if (machineIdLdapPOMap != null) {
         final DALPartialObject ldapPo = machineIdLdapPOMap.get(machineId);
         if (ldapPo == null) {
            throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
         }

         /* Check if the machine is held */
         final boolean isMachineHeld =
               desktopTracker.isMachineHeld((String) ldapPo.get(LDAP_ATTR_CN));

         /* If machine is held and "forensics" privilege is not present, return 403 */
         if (!isForensics && isMachineHeld) {
            permissionHelper.handleInsufficientPermissionError("inventory.machine-operation.recover.permission.error",
                  null,
                  machineId);
         }

         /* If enforce is not set and machine is held, return 400 */
         if (isMachineHeld) {
            throw new BadPayloadException("inventory.machine-operation.enforce.unset.error", null);
         }
      }
   }

   /**
    * Reads rebuild data (type, clone kind, CN, name) for the ids from the rebuild tracker store.
    */
   private Map<String, DALPartialObject> getRebuildDataFromTracker(final List<String> machineIds) {
      final DALObjectStore trackerStore =
            MachineEntityDefinition.MACHINE_REBUILD_TRACKER_ENTITY.getObjectStore(context);
      return machineHelper.getDataFromTracker(machineIds, trackerStore);
   }

   /**
    * Rebuilds one machine. Order: existence (404), managed-machine type (400), full clone (400),
    * no active session (409), then the controller rebuild call and the event.
    */
   private BulkItemResponseInfo rebuildMachine(final String machineId,
                                               final DALPartialObject po,
                                               final IVMControlProvider vmController) throws Exception {
      /* Validate if machine exists */
      if (po == null) {
         throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
      }

      /* Validate if the machine is a managed virtual machine. */
      if (!MachineEnums.MachineType.MANAGED_MACHINE.equals(MachineEnums.MachineType.getValueOf((String) po.get(MACHINE_TYPE)))) {
         throw new BadPayloadException("inventory.machine-operation.rebuilt.unmanaged.virtual.machine.error", null);
      }

      /* Validate if machine is a Full Clone Virtual Machine. */
      if (!machineHelper.isFullCloneType(po)) {
         throw new BadPayloadException("inventory.machine-operation.rebuilt.non.full.clone.desktop-pool.error", null);
      }

      // Any non-blank session GUID means a user session exists, so the rebuild is refused with a
      // conflict instead of ending the session.
      String sessionId = machineHelper.getSessionGuid(machineId);
      if (!RestStringUtils.isBlank(sessionId)) {
         throw new InvalidStateException("inventory.machine-operation.rebuilt.session.conflict.error", null);
      }

      /* Invoke vmController to rebuild the machine */
      vmController.rebuildVm(LocalLDAPObjectStoreFactories.VM.getDN((String) po.get(MACHINE_CN)), true);

      /* Send machine rebuilt request event. */
      machineHelper.sendMachineEvent(eventLogger,
            EventType.VLSI_MACHINE_REBUILD,
            machineId,
            (String) po.get(MachineEntityDefinition.MACHINE_NAME));

      return new BulkItemResponseInfo(machineId, HttpStatus.OK);
   }

   /**
    * Same held-machine rules and order as restartMachine, but with no session handling before the
    * controller reset call.
    */
   private BulkItemResponseInfo resetMachine(final String machineId,
                                             final DALPartialObject po,
                                             final IVMControlProvider vmController,
                                             final boolean enforceOperation,
                                             final boolean isForensics) throws Exception {
      /* Validate if machine exists */
      if (po == null) {
         throw new EntityNotFoundException("inventory.machine.find.error", null, machineId);
      }

      /* Validate if given machine is a virtual machine */
      if (!LocalLDAPObjectStoreFactories.VM.isInstance(po)) {
         throw new BadPayloadException("inventory.machine-operation.reset.non.virtual.machine.error", null);
      }

      /* Check if machine is held */
      final boolean isMachineHeld = desktopTracker.isMachineHeld((String) po.get(LDAP_ATTR_CN));

      /* If machine is held and forensics privilege is not present, return 403 */
      if (!isForensics && isMachineHeld) {
         permissionHelper.handleInsufficientPermissionError("inventory.machine-operation.reset.permission.error",
               null,
               machineId);
      }

      /* If enforce is not set and machine is held, return 400 */
      if (!enforceOperation && isMachineHeld) {
         throw new BadPayloadException("inventory.machine-operation.enforce.unset.error", null);
      }

      /* Invoke vmController to reset machine */
      vmController.resetVm(LocalLDAPObjectStoreFactories.VM.getDN((String) po.get(LDAP_ATTR_CN)), true);

      /* Send machine reset event */
      machineHelper.sendMachineEvent(eventLogger,
            EventType.VLSI_MACHINE_RESET,
            machineId,
            (String) po.get(MachineEntityDefinition.DISPLAY_NAME));

      return new BulkItemResponseInfo(machineId, HttpStatus.OK);
   }

   /**
    * Shared loop for enter and exit maintenance. LDAP and tracker records are read for all ids up
    * front, and a read failure fails the whole request with 500. Each id then gets its permission
    * check and maintenance update, with exceptions mapped to 404, 400, 409, 403 or 500 items.
    */
   private List<BulkItemResponseInfo> bulkUpdateMaintenanceMode(final List<String> machineIds,
                                                                final boolean requestedMode,
                                                                final boolean enforce,
                                                                final boolean isForensics) {
      final List<BulkItemResponseInfo> responses = new ArrayList<>();
      Map<String, DALPartialObject> ldapPartialObjects = null;
      Map<String, DALPartialObject> trackerPartialObjects = null;

      // The tracker read depends on the LDAP result because it looks machines up by the CNs found
      // in LDAP, so ids missing from LDAP are also missing from the tracker map.
      try {
         ldapPartialObjects = getOperationsDataFromLdap(machineIds);

         trackerPartialObjects = getOperationsDataFromTracker(ldapPartialObjects);
      } catch (DataLayerException e) {
         LOG.debug(DATASTORE_READ_FAILED_MESSAGE, e);
         throw new UnexpectedServerException("inventory.machine-operation.maintenance.mode.read.unexpected.error",
               null,
               e);
      }

      /* Iterate through each given machine id and perform maintenance operation */
      for (final String id : machineIds) {
         try {
            /* Checking if user has DESKTOP_MAINTENANCE permission on the machine, if not the permission on the parent */
            permissionHelper.enforcePrivilegesForResourceId("inventory.machine-operation.maintenance.permission.error",
                  null,
                  id,
                  PermissionHelper.ResourceType.MANAGED_MACHINE,
                  List.of(AdminPrivilege.DESKTOP_MAINTENANCE));
            // Both maps are looked up by machine id; either being null makes
            // performMaintenanceOperation report 404.
            performMaintenanceOperation(id,
                  requestedMode,
                  ldapPartialObjects.get(id),
                  trackerPartialObjects.get(id),
                  enforce,
                  isForensics);
            responses.add(new BulkItemResponseInfo(id, HttpStatus.OK));
         } catch (EntityNotFoundException e) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.NOT_FOUND, e));
         } catch (BadPayloadException e) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.BAD_REQUEST, e));
         } catch (InvalidStateException e) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.CONFLICT, e));
         } catch (InsufficientPermissionException e) {
            responses.add(new BulkItemResponseInfo(id, HttpStatus.FORBIDDEN, e));
         } catch (Exception e) {
            final String errorMessage = String.format(OPERATION_UNEXPECTED_EXCEPTION, "bulk update maintenance mode");
            LOG.error(errorMessage, e);
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.bulk.maintenance.mode.update.unexpected.error",
                  null,
                  id,
                  HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }
      return responses;
   }

   /**
    * Uses the CN of each LDAP partial object to read the operations tracker store; the result is
    * used with machine ids as keys.
    */
   private Map<String, DALPartialObject> getOperationsDataFromTracker(
         final Map<String, DALPartialObject> ldapPartialObjects) {
      final DALObjectStore operationsTrackerStore =
            MachineEntityDefinition.MACHINE_OPERATIONS_TRACKER_ENTITY
                  .getObjectStore(context);
      return machineHelper.fetchFromStoreUsingCNFromPOList(ldapPartialObjects, operationsTrackerStore);
   }

   /**
    * Reads maintenance-related LDAP attributes for all ids in one filtered query on object GUID,
    * keyed by that GUID.
    */
   private Map<String, DALPartialObject> getOperationsDataFromLdap(final List<String> machineIds) {
      final DALObjectStore opsLdapStore =
            MachineEntityDefinition.MACHINE_OPERATIONS_LDAP_ENTITY
                  .getObjectStore(context);
      final AttrFilter filter =
            machineHelper.createAttrFilterFromIDList(machineIds, LDAP_ATTR_OBJECT_GUID);
      return machineHelper.fetchFromDAL(LDAP_ATTR_OBJECT_GUID, filter, opsLdapStore);
   }

   /**
    * Validates one machine and then changes its maintenance mode. Held checks apply only when
    * entering, in this order: 403 handler without FORENSICS, then 400 without enforce. Then:
    * non-VM gives 400, and no desktop id in the tracker gives 400.
    */
   private void performMaintenanceOperation(final String id,
                                            final boolean requestedMode,
                                            final DALPartialObject ldapPo,
                                            final DALPartialObject trackerPo,
                                            final boolean enforce,
                                            final boolean isForensics) {
      // Both records are required: LDAP supplies CN and the current mode, and the tracker supplies
      // name, desktop id and vCenter DN.
      if (ldapPo == null || trackerPo == null) {
         throw new EntityNotFoundException("inventory.machine.find.error", null, id);
      }

      final boolean isMachineHeld =
            desktopTracker.isMachineHeld((String) ldapPo.get(MachineEntityDefinition.LDAP_ATTR_CN));

      /* If the requested mode is "true", the machine is held and "forensics" privilege is not present, return 403. */
      if (requestedMode && !isForensics && isMachineHeld) {
         permissionHelper.handleInsufficientPermissionError("inventory.machine-operation.maintenance.permission.error",
               null,
               id);
      }

      /* If the requested mode is "true", the machine is held and "enforce" is not set, return 400. */
      if (requestedMode && !enforce && isMachineHeld) {
         throw new BadPayloadException("inventory.machine-operation.enforce.unset.error", null);
      }

      /* If the machine is not a virtual machine return 400. */
      if (!LocalLDAPObjectStoreFactories.VM.isInstance(ldapPo)) {
         throw new BadPayloadException("inventory.machine-operation.maintenance.mode.update.unmanaged.virtual.machine.error", null);
      }

      /* If the machine doesn't have an associated desktop - return 400 */
      if (trackerPo.get(MACHINE_DESKTOP_ID) == null) {
         throw new BadPayloadException("inventory.machine-operation.desktop-pool.not.found.error", null);
      }

      // The current mode is cast to Boolean and unboxed into the boolean parameter of
      // updateMaintenanceMode.
      updateMaintenanceMode(
            (String) ldapPo.get(MachineEntityDefinition.LDAP_ATTR_CN),
            (String) trackerPo.get(MACHINE_NAME),
            (Boolean) ldapPo.get(LDAP_ATTR_MAINTENANCE),
            requestedMode,
            (String) trackerPo.get(MACHINE_VIRTUAL_CENTER_DN));
   }

   /**
    * Submits a scheduled maintenance task when the requested mode differs from the current one,
    * and then logs a maintenance update event. Asking for the mode the machine already has gives
    * 409 instead.
    */
   private void updateMaintenanceMode(final String machineCn,
                                      final String machineName,
                                      final boolean currentMaintenanceMode,
                                      final boolean requestedMaintenanceMode,
                                      final String vcDN) {
      /* If the current maintenance mode is equal to the requested mode, return 409. */
      if (requestedMaintenanceMode != currentMaintenanceMode) {
         final String vmDN =
               LocalLDAPObjectStoreFactories.VM.getDN(machineCn);
         /*
          * A machine that is part of an ongoing agent upgrade must not
          * exit maintenance mode.
          */
         if (!requestedMaintenanceMode) {
            // Checked before submission, so a machine still in an agent upgrade keeps its
            // maintenance mode and gets a 400 item.
            validateOngoingAgentUpgradeForExitMaintenance(vmDN);
         }
         try {
            // The task is keyed by the VM DN and the vCenter DN; a task exception becomes a 500
            // for this machine only, because the caller's loop catches it.
            ScheduledMaintenanceTask.ScheduledMaintenanceTaskBuilder.submit(vmDN, vcDN,
                  requestedMaintenanceMode);
         } catch (ScheduledMaintenanceTask.ScheduledMaintenanceTaskException e) {
            LOG.debug(UNEXPECTED_MAINTENANCE_MODE_UPDATE_FAILURE_MESSAGE, e);
            throw new UnexpectedServerException("inventory.machine-operation.maintenance.mode.update.unexpected.error",
                  null,
                  e);
         }
         // The event is sent only after a successful submission, and records the requested value
         // under the attribute name maintenanceMode.
         final EventType eventType = EventType.VLSI_MACHINE_MAINTENANCE;
         machineHelper.sendMachineUpdateEvent(eventLogger, eventType, machineName, "maintenanceMode", requestedMaintenanceMode);
      } else {
         throw new InvalidStateException("inventory.machine-operation.maintenance.mode.update.conflict.error", null);
      }
   }

   /**
    * The DN is normalised first, because the upgrade tracker is queried with the normalised form.
    */
   private static void validateOngoingAgentUpgradeForExitMaintenance(String vmDN) {
      String normalizedVmDn = Util.normaliseDN(vmDN);
      if (AgentAutoUpgradeTrackerHelper.getInstance().isMachinePartOfExistingUpgrade(normalizedVmDn)) {
         throw new BadPayloadException("inventory.machine.maintenance.exit.agent.upgrade.pending.error", null);
      }
   }

   /**
    * Checks the caller's global FORENSICS privilege once per request. Any present enforce value,
    * true or false, without FORENSICS fails the request with 400; for example, Optional.of(false)
    * from a non-forensics admin is rejected, while an empty Optional passes.
    */
   private boolean isForensics(final Optional<Boolean> enforce, final String errorKey) {
      /* isForensics indicates that the user has forensics privilege */
      boolean isForensics = permissionHelper.checkPrivileges(List.of(AdminPrivilege.FORENSICS));

      /* If the user does not have forensics priviledge and enforce was set, then return 400. */
      if (!isForensics && enforce.isPresent()) {
         throw new BadPayloadException(errorKey, null);
      }
      return isForensics;
   }

   /**
    * Gate order: feature enabled, then license (a missing license fails as insufficient
    * permission), then global DESKTOP_MAINTENANCE; the helper then schedules the upgrade.
    */
   public AgentUpgradeTaskResponseInfo scheduleAgentForUpgrade(
         final MachineAgentUpgradeSpec machineAgentUpgradeSpec) {
      InventoryUtil.enforceAAUFeatureEnabled();

      enforceAauLicenseFeatureEnabled();

      permissionHelper.enforcePrivileges("inventory.machine.schedule.agent.upgrade.permission.error", null, List.of(AdminPrivilege.DESKTOP_MAINTENANCE));

      return agentAutoUpgradeHelper.scheduleAgentUpgrade(machineAgentUpgradeSpec);
   }

   /**
    * Same gates as the first version, except that the privilege only needs to be held on at least
    * one folder, not checked globally.
    */
   public AgentUpgradeTaskResponseInfo scheduleAgentForUpgradeV2(final AgentUpgradeSpec agentUpgradeSpec) {
      InventoryUtil.enforceAAUFeatureEnabled();
      enforceAauLicenseFeatureEnabled();
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
            "inventory.machine.schedule.agent.upgrade.permission.error", null, null,
            List.of(AdminPrivilege.DESKTOP_MAINTENANCE));
      return agentAutoUpgradeHelper.scheduleAgentUpgradeV2(agentUpgradeSpec);
   }

   /**
    * Needs the feature, the license and DESKTOP_VIEW on any folder; only tasks of machine type are
    * listed.
    */
   public List<AgentUpgradeTaskInfo> listAgentUpgradeTasks() {
      InventoryUtil.enforceAAUFeatureEnabled();
      enforceAauLicenseFeatureEnabled();
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
            "inventory.machine.schedule.agent.upgrade.task.read.permission.error", null, null,
            List.of(AdminPrivilege.DESKTOP_VIEW));

      return agentAutoUpgradeHelper.listAgentUpgradeTaskInfo(AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
   }

   /**
    * Fetches one machine-type upgrade task by id after the same read gates as the listing.
    */
   public AgentUpgradeTaskInfo getAgentUpgradeTask(final String taskId) {
      InventoryUtil.enforceAAUFeatureEnabled();
      enforceAauLicenseFeatureEnabled();
      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
            "inventory.machine.schedule.agent.upgrade.task.read.permission.error", null, null,
            List.of(AdminPrivilege.DESKTOP_VIEW));

      return agentAutoUpgradeHelper.getAgentUpgradeTaskInfo(taskId, AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
   }

   /**
    * Cancels machine-type upgrade tasks; the helper returns the per-task results.
    */
   public List<BulkItemResponseInfo> cancelAgentUpgrades(final Set<String> agentUpgradeTaskIds) {
      InventoryUtil.enforceAAUFeatureEnabled();

      enforceAauLicenseFeatureEnabled();

      permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
            "inventory.machine.cancel.agent.upgrade.permission.error", null, null,
            List.of(AdminPrivilege.DESKTOP_MAINTENANCE));

      return agentAutoUpgradeHelper.cancelAgentUpgradeTasks(agentUpgradeTaskIds, AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
   }

   /**
    * Shared license gate for every agent upgrade endpoint; it raises
    * InsufficientPermissionException, not a payload error.
    */
   private void enforceAauLicenseFeatureEnabled() {
      boolean aauLicensed = licenseHelper.isFeatureLicensed(LicenseCheckResult.FeatureFlag.AGENT_AUTO_UPGRADE);
      if (!aauLicensed) {
         throw new InsufficientPermissionException("inventory.agent.auto.upgrade.license.unsupported.error", null);
      }
   }

   /**
    * Only the feature gate is checked here; every other check and the attach itself are done by
    * the persistent-disk helper.
    */
   public void attachPersistentDisk(String id, MachinePersistentDiskAttachSpec attachSpec) {
      InventoryUtil.enforcePersistentDiskFeatureEnabled();
      machinePersistentDiskHelper.attachPersistentDisk(id, attachSpec);
   }

   public void detachPersistentDisk(String id, MachinePersistentDiskDetachSpec detachSpec) {
      InventoryUtil.enforcePersistentDiskFeatureEnabled();
      machinePersistentDiskHelper.detachPersistentDisk(id, detachSpec);
   }

   /**
    * Gated on the persistent-disk feature, then delegated to the helper, which returns one item
    * per recreate spec.
    */
   public List<BulkItemResponseInfo> recreateFromPersistentDisk(List<MachinePersistentDiskRecreateSpec> recreateSpecs) {
      InventoryUtil.enforcePersistentDiskFeatureEnabled();
      return machinePersistentDiskHelper.recreateFromPersistentDisk(recreateSpecs);
   }

   /**
    * Sets the owner of every data disk linked to the machine to newUserId, where null clears it.
    * It does nothing when the feature is off or the machine has no data-disk CNs.
    */
   private void updatePersistentDiskAssignments(DALPartialObject machinePO, String newUserId) {
      // Do not perform any operations if persistent disk feature is not enabled
      if (!CommonConfigCache.getInstance().isPersistentDiskFeatureEnabled()) {
         return;
      }

      // The disk CNs come from the machine's partial object, so they reflect the machine as it was
      // read at the start of the request.
      Set<String> uddIds = (Set<String>) machinePO.get(MachineEntityDefinition.VM_DATA_DISK_CNS);
      if (uddIds == null) {
         return;
      }

      DALObjectStore uddObjectStore = PersistentDiskEntityDefinition.PERSISTENT_DISK_UPDATE_ENTITY.getObjectStore(context);
      // Each disk is read and written separately, so disks written before a failure keep their new
      // owner.
      for (String uddId : uddIds) {
         DALPartialObject po = uddObjectStore.get(uddId);
         po.set(PersistentDiskEntityDefinition.USER_ID, newUserId);
         try {
            po.write();
         } catch (ObjectNotFound onf) {
            // A disk associated with the machine may not exist; it is skipped.
         }
      }
   }

   /**
    * Uses a global DESKTOP_VIEW check, while the first listing version accepts the privilege on
    * any folder.
    */
   public List<AgentUpgradeTaskInfoV2> listAgentUpgradeTasksV2() {
      InventoryUtil.enforceAAUFeatureEnabled();
      enforceAauLicenseFeatureEnabled();
      permissionHelper.enforcePrivileges("inventory.machine.schedule.agent.upgrade.task.read.permission.error",
            null, List.of(AdminPrivilege.DESKTOP_VIEW));

      return agentAutoUpgradeHelper.listAgentUpgradeTaskInfoV2(AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
   }

   /**
    * Fetches one machine-type upgrade task by id, with the same gates as listAgentUpgradeTasksV2.
    */
   public AgentUpgradeTaskInfoV2 getAgentUpgradeTaskV2(final String id) {
      InventoryUtil.enforceAAUFeatureEnabled();
      enforceAauLicenseFeatureEnabled();
      permissionHelper.enforcePrivileges("inventory.machine.schedule.agent.upgrade.task.read.permission.error",
            null, List.of(AdminPrivilege.DESKTOP_VIEW));

      return agentAutoUpgradeHelper.getAgentUpgradeTaskInfoV2(id, AgentAutoUpgradeEnums.AAUMachineType.MACHINE);
   }

   /**
    * Marks machines as golden images. Only machines the tracker reports as unmanaged qualify.
    * Missing machines get 404, managed machines get 400, and any failure while looking up or
    * marking gives 500.
    */
   public List<BulkItemResponseInfo> setGoldenImage(Set<String> machineIds) {
      permissionHelper.enforcePrivileges("inventory.machine-operation.set-golden-image.permission.error", null,
            List.of(AdminPrivilege.DESKTOP_MANAGEMENT));

      List<BulkItemResponseInfo> responses = new ArrayList<>();
      final Map<String, DALPartialObject> machineIdPOMap = getMachineIdAndNameFromLdap(new ArrayList<>(machineIds));
      for (final String machineId : machineIds) {
         final DALPartialObject po = machineIdPOMap.get(machineId);
         if (po == null) {
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.set-golden-image.machine.find.error",
                  null,
                  machineId,
                  HttpStatus.NOT_FOUND));
            LOG.debug("Machine {} not found", machineId);
            continue;
         }
         try {
            final MachineInformation info =
                  desktopTracker.getMachineInfoByCn((String) po.get(MachineEntityDefinition.LDAP_ATTR_CN));
            // A null result from the tracker also fails this instanceof test and gets the 400
            // managed-machine item.
            if(!(info instanceof UnManagedMachineInformation)) {
               responses.add(new BulkItemResponseInfo("inventory.machine-operation.set-golden-image.managed.machine.error",
                     null,
                     machineId,
                     HttpStatus.BAD_REQUEST));
               continue;
            }
            UnManagedMachineInformation goldenImage = (UnManagedMachineInformation) info;
            // The tracker's unmanaged-machine object does the marking; this service writes nothing
            // to LDAP itself.
            goldenImage.setAsGoldenImage();
            responses.add(new BulkItemResponseInfo(machineId, HttpStatus.OK));
         } catch (Exception e) {
            responses.add(new BulkItemResponseInfo("inventory.machine-operation.set-golden-image.unexpected.error",
                  null,
                  machineId,
                  HttpStatus.INTERNAL_SERVER_ERROR));
         }
      }
      return responses;
   }
}
