/*
 * Schedules, lists, reads and cancels agent upgrade tasks for machines or RDS servers on behalf of
 * REST endpoints. Scheduling runs in a fixed order. It resolves the installer package, looks up
 * tracker entries for the requested ids, and filters each entry through folder privilege,
 * existing-task and instant-clone checks. It then persists the task object, records a tracker
 * entry through AgentAutoUpgradeTrackerHelper and sends an event. Reads and cancels go through the
 * same tracker helper, keep only tasks whose stored machine type matches the caller's, and require
 * a privilege on every known pool folder of the task's members. Within one call, a map from folder
 * name to permission result is shared across checks, so each folder is checked once.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUMachineState;
import com.vmware.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUMachineType;
import com.vmware.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUOperation;
import com.vmware.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUTaskState;
import com.vmware.vdi.agentautoupgrade.AgentAutoUpgradeEnums.AAUTaskTrackerAttr;
import com.vmware.vdi.agentautoupgrade.AgentAutoUpgradeLdapHelper;
import com.vmware.vdi.agentautoupgrade.AgentAutoUpgradeTaskTrackerEntity;
import com.vmware.vdi.agentautoupgrade.AgentAutoUpgradeTrackerHelper;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALObjectStore.DALPartialObject;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.dal.util.ChangeTrackingSet;
import com.vmware.vdi.dal.util.HashChangeTrackingSet;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.ldapcontextpool.Util;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.exception.InsufficientPermissionException;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.util.AccessGroupUtil;
import com.vmware.vdi.rest.inventory.entity.AgentAutoUpgradeEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.AgentInstallerPackageMetadataDTO;
import com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.vmware.vdi.rest.inventory.model.AgentUpgradeSpec;
import com.vmware.vdi.rest.inventory.model.AgentUpgradeTaskInfo;
import com.vmware.vdi.rest.inventory.model.AgentUpgradeTaskInfoV2;
import com.vmware.vdi.rest.inventory.model.AgentUpgradeTaskResponseInfo;
import com.vmware.vdi.rest.inventory.model.MachineAgentUpgradeSpec;
import com.vmware.vdi.rest.inventory.model.MachineEnums;
import com.vmware.vdi.rest.inventory.util.InventoryUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.naming.NamingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring component with default singleton scope: the constructor resolves the object stores once
 * from the DAL context, and every request served by this bean shares them.
 */
@Component
public class AgentAutoUpgradeHelper {

   private static final Logger                  LOG                                           = Logger.getLogger(AgentAutoUpgradeHelper.class);

   /**
    * Message used only when logging a failed installer package lookup; the client gets the
    * EntityNotFoundException key instead.
    */
   private static final String                  AGENT_INSTALLER_PACKAGE_NOT_FOUND             = "Unable to find agent installer package";

   /**
    * Store through which scheduleAgentUpgradeTask creates the task object, keyed by the generated
    * task id.
    */
   private final DALObjectStore                 writeAgentUpgradeObjectStore;

   private final MachineHelper                  machineHelper;

   /**
    * Tracker store for desktop machines; getMachineIdToPoMap uses it for V1 specs and for V2 specs
    * that are not flagged as RDS servers.
    */
   private final DALObjectStore                 readMachineTrackerStore;

   /**
    * Tracker store for RDS servers, chosen only when an AgentUpgradeSpec has isRdsServer set.
    */
   private final DALObjectStore                 readRdsServerTrackerStore;

   /**
    * Read only by getInstallerPackageDN, which turns a package GUID into the DN stored on the
    * task.
    */
   private final DALObjectStore                 readAAUInstallerObjectStore;

   private final PermissionHelper               permissionHelper;

   private final RestEventLogger                restEventLogger;

   @Autowired
   public AgentAutoUpgradeHelper(DefaultDALContext context,
                                 MachineHelper machineHelper,
                                 PermissionHelper permissionHelper,
                                 RestEventLogger restEventLogger) {
      this.writeAgentUpgradeObjectStore = AgentAutoUpgradeEntityDefinition.AGENT_UPGRADE_WRITE_ENTITY.getObjectStore(context);
      this.readAAUInstallerObjectStore = AgentAutoUpgradeEntityDefinition.AGENT_INSTALLER_READ_ENTITY.getObjectStore(context);
      this.readMachineTrackerStore = MachineEntityDefinition.MACHINE_ENTITY.getObjectStore(context);
      this.readRdsServerTrackerStore = RDSServerEntityDefinition.AAU_RDS_SERVER_ENTITY.getObjectStore(context);
      this.machineHelper = machineHelper;
      this.permissionHelper = permissionHelper;
      this.restEventLogger = restEventLogger;
   }

   /**
    * Both entry points share scheduleAgentUpgradeTask. Which branches run depends on the runtime
    * type of the spec, not on which entry point was called.
    */
   public AgentUpgradeTaskResponseInfo scheduleAgentUpgrade(MachineAgentUpgradeSpec upgradeSpec) {
      return scheduleAgentUpgradeTask(upgradeSpec);
   }

   public AgentUpgradeTaskResponseInfo scheduleAgentUpgradeV2(AgentUpgradeSpec upgradeSpec) {
      return scheduleAgentUpgradeTask(upgradeSpec);
   }

   /**
    * Operations performed by this method:
    * - Get DN of agent installer package from installer package id
    * - Check if user has necessary permission to upgrade machines/RDS servers
    * - Check if the machine/RDS servers are already part of an upgrade task and if so, ignore them
    * - Convert machine/RDS server ids to machine/RDS server DNs
    * - Create upgrade task object and tracker object
    */
   private <T extends MachineAgentUpgradeSpec> AgentUpgradeTaskResponseInfo scheduleAgentUpgradeTask(T upgradeSpec) {
      // Collects one result per requested id. Lookup and validation add error entries, and
      // createTrackerObjectForUpgradeTask adds OK entries for the accepted ids.
      List<BulkItemResponseInfo> details = new ArrayList<>();
      // The same random id names the task object, keys the tracker entry and is sent in the event,
      // so all three refer to one task.
      String taskId = UUID.randomUUID().toString();
      // True only for a V2 spec flagged as RDS server; besides choosing the tracker store, it
      // switches every error key to its rds-server variant.
      boolean isRdsServer = upgradeSpec instanceof AgentUpgradeSpec && ((AgentUpgradeSpec) upgradeSpec).isRdsServer();
      try {
         // The partial object is only built in memory here; nothing is written until po.create().
         // Any exception thrown before that point leaves no task behind.
         DALPartialObject po = this.writeAgentUpgradeObjectStore.createPartialObject(taskId);
         // Resolved before any machine lookup, so an unknown package id fails the whole request at
         // once with a not-found error.
         po.set(AgentAutoUpgradeEntityDefinition.INSTALLER_DN,
                getInstallerPackageDN(upgradeSpec.getAgentInstallerPackageId()));
         // Holds only ids found in the tracker store; ids that were not found already have error
         // entries in details.
         Map<String, DALPartialObject> machineIdToPoMap = getMachineIdToPoMap(upgradeSpec, details);
         // Caches permission results per folder to avoid repeated permission checks
         Map<String, Boolean> folderToPermissionMap = new HashMap<>();
         // Besides returning the accepted DNs, this call removes rejected ids from
         // machineIdToPoMap. After it returns, the map's key set holds exactly the ids whose DNs
         // were accepted.
         ChangeTrackingSet<String> machineDns = validateAndGetMachineDns(machineIdToPoMap, details, isRdsServer, folderToPermissionMap);
         po.set(AgentAutoUpgradeEntityDefinition.MACHINE_DNS, machineDns);
         po.set(AgentAutoUpgradeEntityDefinition.CUSTOM_INSTALL_PARAMS, upgradeSpec.getCustomInstallParameters());
         po.set(AgentAutoUpgradeEntityDefinition.SKIP_LOGGED_IN_USERS, upgradeSpec.getSkipForLoggedInUsers());
         // The task object stores dates built from the epoch values, while the tracker entry keeps
         // the raw epoch values from the spec.
         po.set(AgentAutoUpgradeEntityDefinition.START_TIME,
                InventoryUtil.getFutureDateFromEpochTime(upgradeSpec.getStartTime()));
         po.set(AgentAutoUpgradeEntityDefinition.END_TIME,
                InventoryUtil.getFutureDateFromEpochTime(upgradeSpec.getEndTime()));

         // When every id was rejected, the request fails as a bad payload. The per-id errors
         // gathered in details are not returned, because the exception replaces the response.
         if (machineDns.isEmpty()) {
            String errorKey = "inventory.machine.agent.upgrade.no.valid.machines.error";
            if (isRdsServer) {
               errorKey = "inventory.rds-server.agent.upgrade.no.valid.rds.servers.error";
            }
            throw new BadPayloadException(errorKey, null, null);
         }

         // Created before the tracker entry and the event because both later read the task entity
         // back by taskId, for the agent build and the installer metadata.
         po.create();
         createTrackerObjectForUpgradeTask(upgradeSpec, taskId, machineIdToPoMap.keySet(), machineDns, details);
      }
      catch (DataLayerException e) {
         LOG.debug(e.getMessage(), e);
         String errorKey = "inventory.machine.schedule.agent.upgrade.unexpected.error";
         if (isRdsServer) {
            errorKey = "inventory.rds-server.schedule.agent.upgrade.unexpected.error";
         }
         throw new UnexpectedServerException(errorKey, null, e);
      }

      // Reached only after the object and tracker entry exist, so failed requests send no
      // scheduled event.
      logEvent(EventType.VLSI_AGENT_AUTO_UPGRADE_SCHEDULED, taskId);

      return new AgentUpgradeTaskResponseInfo(taskId, details);
   }

   /**
    * Copies the id collection into a list for the helper calls. V2 specs use
    * getMachineOrRdsServerIds and pick the store by the RDS flag; V1 specs always use
    * getMachineIds against the machine store.
    */
   private Map<String, DALPartialObject> getMachineIdToPoMap(MachineAgentUpgradeSpec upgradeSpec,
                                                             List<BulkItemResponseInfo> details) {
      Map<String, DALObjectStore.DALPartialObject> machineIdToPoMap;
      if (upgradeSpec instanceof AgentUpgradeSpec) {
         AgentUpgradeSpec spec = (AgentUpgradeSpec) upgradeSpec;
         if (spec.isRdsServer()) {
            machineIdToPoMap = this.machineHelper.getDataFromTracker(new ArrayList<>(spec.getMachineOrRdsServerIds()),
                                                                     this.readRdsServerTrackerStore);
         }
         else {
            machineIdToPoMap = this.machineHelper.getDataFromTracker(new ArrayList<>(spec.getMachineOrRdsServerIds()),
                                                                     this.readMachineTrackerStore);
         }
         this.machineHelper.addErrorResultsForMissingMachineIds(new ArrayList<>(spec.getMachineOrRdsServerIds()),
                                                                machineIdToPoMap, details);
      }
      else {
         machineIdToPoMap = this.machineHelper.getDataFromTracker(new ArrayList<>(upgradeSpec.getMachineIds()),
                                                                  this.readMachineTrackerStore);
         this.machineHelper.addErrorResultsForMissingMachineIds(new ArrayList<>(upgradeSpec.getMachineIds()),
                                                                machineIdToPoMap, details);
      }
      return machineIdToPoMap;
   }

   /**
    * Fetches the package by GUID, then builds its DN from the returned object id using the
    * AAU_INSTALLERS DN factory; a missing package becomes a not-found error carrying the requested
    * id.
    */
   private String getInstallerPackageDN(String installerPackageId) {
      try {
         return LocalLDAPObjectStoreFactories.AAU_INSTALLERS
                  .getDN(this.readAAUInstallerObjectStore.getByObjectGUID(installerPackageId).getObjectId());
      }
      catch (ObjectNotFound e) {
         LOG.debug(AGENT_INSTALLER_PACKAGE_NOT_FOUND, e);
         throw new EntityNotFoundException("inventory.agent-installer-package.find.error", null, installerPackageId, e);
      }
   }

   /**
    * Rejects the whole request as soon as both managed and unmanaged machines have been seen. For
    * example, with A managed and B unmanaged, the loop throws on whichever of the two comes
    * second, even if both would pass every other check. The mismatch check runs before the current
    * entry is validated.
    */
   private ChangeTrackingSet<String> validateAndGetMachineDns(Map<String, DALPartialObject> machineIdToPoMap,
                                                              List<BulkItemResponseInfo> details,
                                                              boolean isRdsServer,
                                                              Map<String, Boolean> folderToPermissionMap) {
      ChangeTrackingSet<String> machineDns = new HashChangeTrackingSet<>();
      // Set to collect and remove invalid machine ids for agent upgrade
      Set<String> invalidMachineIds = new HashSet<>();
      boolean isUnmanagedMachinePresent = false;
      boolean isManagedMachinePresent = false;

      for (var entry : machineIdToPoMap.entrySet()) {
         DALPartialObject machinePo = entry.getValue();
         String machineType = machinePo.get(MachineEntityDefinition.MACHINE_TYPE);
         // Any machine type other than MANAGED_MACHINE counts as unmanaged.
         if (MachineEnums.MachineType.MANAGED_MACHINE == MachineEnums.MachineType.getValueOf(machineType)) {
            isManagedMachinePresent = true;
         }
         else {
            isUnmanagedMachinePresent = true;
         }
         // Managed and unmanaged machines cannot be mixed in one upgrade request
         if (isManagedMachinePresent && isUnmanagedMachinePresent) {
            throw new BadPayloadException("inventory.machine.type.mismatch.error", null);
         }

         validateMachineForUpgrade(details, machineDns, entry, isRdsServer, folderToPermissionMap, invalidMachineIds);
      }

      // Remove invalid machine ids from map
      machineIdToPoMap.keySet().removeAll(invalidMachineIds);
      return machineDns;
   }

   /**
    * Add to machineDns set if machine is valid for agent upgrade.
    * Else add machine id for error result.
    * Validations:
    * - User must have maintenance privilege on the machine's folder
    * - Machine must not already be part of an agent upgrade task
    * - Machine must not belong to an instant clone pool
    */
   private void validateMachineForUpgrade(List<BulkItemResponseInfo> details,
                                          ChangeTrackingSet<String> machineDns,
                                          Entry<String, DALPartialObject> entry,
                                          boolean isRdsServer,
                                          Map<String, Boolean> folderToPermissionMap,
                                          Set<String> invalidMachineIds) {
      // The checks run in order and the first failure wins, so each rejected id gets exactly one
      // error entry and is not added to machineDns.
      DALPartialObject machinePo = entry.getValue();
      String machineCn = machinePo.get(MachineEntityDefinition.MACHINE_CN);
      // The DN is built from the CN and normalised so it compares equal to the DNs held by the
      // tracker helper and DesktopTracker, which look machines up by normalised DN.
      String machineDn = Util.normaliseDN(LocalLDAPObjectStoreFactories.VM.getDN(machineCn));
      String machineFolderDn;
      // RDS servers carry their folder in the tracker folder attribute, and machines in their
      // access group DN; both feed the same folder privilege check.
      if (isRdsServer) {
         machineFolderDn = machinePo.get(RDSServerEntityDefinition.TRACKER_FOLDER_DN);
      }
      else {
         machineFolderDn = machinePo.get(MachineEntityDefinition.MACHINE_ACCESS_GROUP_DN);
      }

      // Maintenance privilege is required to schedule. The result is cached per folder name, so
      // later ids in the same folder reuse it.
      if (!hasPrivilegeOnFolderDn(folderToPermissionMap, machineFolderDn, AdminPrivilege.DESKTOP_MAINTENANCE)) {
         details.add(new BulkItemResponseInfo("inventory.machine.schedule.agent.upgrade.permission.error", null,
                                              entry.getKey(), HttpStatus.FORBIDDEN));
         invalidMachineIds.add(entry.getKey());
      }
      // If machine is part of existing upgrade, ignore machine for which upgrade task is already scheduled or running
      else if (AgentAutoUpgradeTrackerHelper.getInstance().isMachinePartOfExistingUpgrade(machineDn)) {
         String errorKey = "inventory.machine.agent.upgrade.already.exists.error";
         if (isRdsServer) {
            errorKey = "inventory.rds-server.agent.upgrade.already.exists.error";
         }
         details.add(new BulkItemResponseInfo(errorKey, null, entry.getKey(), HttpStatus.BAD_REQUEST));
         invalidMachineIds.add(entry.getKey());
      }
      else if (DesktopTracker.getInstance()
                             .getPoolInformationByCn(machinePo.get(MachineEntityDefinition.MACHINE_DESKTOP_ID))
                             .getPoolType()
                             .isNgvcProvisioned()) {
         String errorKey = "inventory.machine.agent.upgrade.instant.clone.error";
         if (isRdsServer) {
            errorKey = "inventory.rds-server.agent.upgrade.instant.clone.error";
         }
         details.add(new BulkItemResponseInfo(errorKey, null, entry.getKey(), HttpStatus.BAD_REQUEST));
         invalidMachineIds.add(entry.getKey());
      }
      else {
         // Only machines that pass all three checks reach the task's DN set.
         machineDns.add(machineDn);
      }
   }

   /**
    * Builds the tracker entry. It holds the package id, the raw epoch times, NOT_STARTED state and
    * SCHEDULED operation. V2 specs add machine type, batch size and failure threshold. V1 specs
    * always record MACHINE and no batch or threshold values.
    */
   private void createTrackerObjectForUpgradeTask(MachineAgentUpgradeSpec upgradeSpec,
                                                  String taskId,
                                                  Set<String> machineIds,
                                                  Set<String> machineDns,
                                                  List<BulkItemResponseInfo> details) {
      Map<AAUTaskTrackerAttr, Object> taskTrackerUpdaterMap = new EnumMap<>(AAUTaskTrackerAttr.class);
      taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AGENT_INSTALLER_PACKAGE_ID, upgradeSpec.getAgentInstallerPackageId());
      taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.START_TIME, upgradeSpec.getStartTime());
      taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.END_TIME, upgradeSpec.getEndTime());
      taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AAU_TASK_STATE, AAUTaskState.NOT_STARTED.toString());
      taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AAU_OPERATION, AAUOperation.SCHEDULED.toString());
      // The agent build comes from the task entity written by po.create(). If that read fails, the
      // error is only logged and AGENT_BUILD is left out of the update.
      try {
         taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AGENT_BUILD,
                                   AgentAutoUpgradeLdapHelper.getInstance().getTaskLdapEntity(taskId).getAgentBuild());
      }
      catch (NamingException e) {
         LOG.debug("Failed to obtain agent build", e);
      }
      if (upgradeSpec instanceof AgentUpgradeSpec) {
         AgentUpgradeSpec spec = (AgentUpgradeSpec) upgradeSpec;
         AAUMachineType machineType = spec.isRdsServer() ? AAUMachineType.RDS_SERVER : AAUMachineType.MACHINE;
         taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AAU_MACHINE_TYPE, machineType.toString());
         taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.BATCH_SIZE, spec.getBatchSize());
         taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.FAILURE_THRESHOLD, spec.getFailureThreshold());
      }
      else {
         taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AAU_MACHINE_TYPE, AAUMachineType.MACHINE.toString());
      }

      Map<AAUMachineState, Object> machineStateUpdaterMap = new EnumMap<>(AAUMachineState.class);
      // Every accepted DN starts in the NOT_STARTED bucket of the tracker.
      machineStateUpdaterMap.put(AAUMachineState.NOT_STARTED, new ArrayList<>(machineDns));
      AgentAutoUpgradeTrackerHelper.getInstance().updateTaskTracker(taskId, taskTrackerUpdaterMap, machineStateUpdaterMap);
      // One OK entry per accepted id. For example, with a request for A, B and C where C is not
      // found and B is already in a task, details holds errors for C and B followed by OK for A.
      machineIds.forEach(machineId -> details.add(new BulkItemResponseInfo(machineId, HttpStatus.OK)));
   }

   /**
    * Returns V1 views of tasks whose stored machine type string equals machineType.name() and
    * whose members' folders all grant view privilege. One folder cache serves every task in the
    * stream, because all checks here use the same privilege.
    */
   public List<AgentUpgradeTaskInfo> listAgentUpgradeTaskInfo(AAUMachineType machineType) {
      Map<String, AgentAutoUpgradeTaskTrackerEntity> taskTrackerEntityMap = AgentAutoUpgradeTrackerHelper.getInstance()
                                                                                                         .getAllTasks();
      if (CollectionUtils.isEmpty(taskTrackerEntityMap)) {
         return Collections.emptyList();
      }

      // Caches permission results per folder to avoid repeated permission checks
      Map<String, Boolean> folderToPermissionMap = new HashMap<>();
      return taskTrackerEntityMap.values()
                                 .stream()
                                 .filter(taskTrackerEntity -> machineType.name().equals(taskTrackerEntity.getMachineType()))
                                 .filter(trackerEntity -> hasPrivilegeForTask(trackerEntity, folderToPermissionMap,
                                                                              AdminPrivilege.DESKTOP_VIEW))
                                 .map(taskTrackerEntity -> getTaskInfoFromTrackerEntity(taskTrackerEntity,
                                                                                        AgentUpgradeTaskInfo.class))
                                 .collect(Collectors.toList());
   }

   /**
    * A null list gives an empty result. DNs that DesktopTracker does not know are dropped, so the
    * returned id list can be shorter than the DN list.
    */
   private static List<String> getMachineIdListFromDns(List<String> machineDns) {
      if (null == machineDns) {
         return Collections.emptyList();
      }
      return machineDns.stream()
                       .map(machineDn -> DesktopTracker.getInstance().getMachineInfoByNormalisedDn(machineDn))
                       .filter(Objects::nonNull)
                       .map(MachineInformation::getMachineObjectGUID)
                       .collect(Collectors.toList());
   }

   /**
    * A missing task and a task of the other machine type give the same not-found error, so V1
    * machine reads cannot see RDS tasks and the reverse. A permission failure sends an
    * insufficient-permission event before throwing.
    */
   public AgentUpgradeTaskInfo getAgentUpgradeTaskInfo(String taskId, AAUMachineType machineType) {
      AgentAutoUpgradeTaskTrackerEntity taskTrackerEntity = AgentAutoUpgradeTrackerHelper.getInstance()
                                                                                         .getTaskTrackerEntity(taskId);
      if (taskTrackerEntity == null || !machineType.name().equals(taskTrackerEntity.getMachineType())) {
         throw new EntityNotFoundException("inventory.agent-upgrade-task.find.error", null, taskId);
      }
      if (!hasPrivilegeForTask(taskTrackerEntity, new HashMap<>(), AdminPrivilege.DESKTOP_VIEW)) {
         this.permissionHelper.createInsufficientPermissionErrorEvent();
         throw new InsufficientPermissionException("inventory.machine.schedule.agent.upgrade.task.read.permission.error",
                                                   null, taskId);
      }

      return getTaskInfoFromTrackerEntity(taskTrackerEntity, AgentUpgradeTaskInfo.class);
   }

   /**
    * Returns one result per task id, in stream order. Failures are reported per item instead of
    * thrown, and the folder cache is shared across all ids because every check uses the
    * maintenance privilege.
    */
   public List<BulkItemResponseInfo> cancelAgentUpgradeTasks(Set<String> agentUpgradeTaskIds, AAUMachineType machineType) {
      // Caches permission results per folder to avoid repeated permission checks
      Map<String, Boolean> folderToPermissionMap = new HashMap<>();
      return agentUpgradeTaskIds.stream()
                                .map(taskId -> cancelAgentUpgradeTask(taskId, machineType, folderToPermissionMap))
                                .collect(Collectors.toList());
   }

   /**
    * The checks run in order: missing or wrong type gives NOT_FOUND, missing maintenance privilege
    * gives FORBIDDEN, a completed task gives BAD_REQUEST, and only a SCHEDULED operation is
    * cancelled.
    */
   private BulkItemResponseInfo cancelAgentUpgradeTask(String taskId,
                                                       AAUMachineType machineType,
                                                       Map<String, Boolean> folderToPermissionMap) {
      AgentAutoUpgradeTaskTrackerEntity taskTrackerEntity = AgentAutoUpgradeTrackerHelper.getInstance()
                                                                                         .getTaskTrackerEntity(taskId);
      if (taskTrackerEntity == null || !machineType.name().equals(taskTrackerEntity.getMachineType())) {
         return new BulkItemResponseInfo("inventory.agent-upgrade-task.find.error", null, taskId, HttpStatus.NOT_FOUND);
      }

      if (!hasPrivilegeForTask(taskTrackerEntity, folderToPermissionMap, AdminPrivilege.DESKTOP_MAINTENANCE)) {
         return new BulkItemResponseInfo("inventory.machine.cancel.agent.upgrade.permission.error", null, taskId,
                                         HttpStatus.FORBIDDEN);
      }

      if (AAUTaskState.COMPLETED == taskTrackerEntity.getState()) {
         return new BulkItemResponseInfo("inventory.agent-upgrade-task.completed.error", null, taskId,
                                         HttpStatus.BAD_REQUEST);
      }
      if (AAUOperation.SCHEDULED == taskTrackerEntity.getOperation()) {
         Map<AAUTaskTrackerAttr, Object> taskTrackerUpdaterMap = new EnumMap<>(AAUTaskTrackerAttr.class);
         taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AAU_OPERATION, AAUOperation.CANCELLED.name());
         // If no machines were already in progress, task can be marked as completed
         if (taskTrackerEntity.getInProgressMachineOrRdsServerDns().isEmpty()) {
            taskTrackerUpdaterMap.put(AAUTaskTrackerAttr.AAU_TASK_STATE, AAUTaskState.COMPLETED.name());
         }
         Map<AAUMachineState, Object> machineStateUpdaterMap = new EnumMap<>(AAUMachineState.class);
         // The not-started members are listed under CANCELLED and NOT_STARTED is given null. The
         // in-progress, succeeded, failed and skipped lists are not in the update map.
         machineStateUpdaterMap.put(AAUMachineState.CANCELLED, new ArrayList<>(taskTrackerEntity.getNotStartedMachineOrRdsServerDns()));
         machineStateUpdaterMap.put(AAUMachineState.NOT_STARTED, null);
         AgentAutoUpgradeTrackerHelper.getInstance()
                                      .updateTaskTracker(taskId, taskTrackerUpdaterMap, machineStateUpdaterMap);

         // The cancel event is sent only for a task that was actually switched to CANCELLED.
         logEvent(EventType.VLSI_AGENT_AUTO_UPGRADE_CANCELLED, taskId);
         return new BulkItemResponseInfo(taskId, HttpStatus.OK);
      }

      // Reached for any non-completed task whose operation is not SCHEDULED, which the error key
      // reports as already cancelled.
      return new BulkItemResponseInfo("inventory.agent-upgrade-task.already.cancelled.error", null, taskId,
                                      HttpStatus.BAD_REQUEST);
   }

   /**
    * Maps every member DN to its pool folder and checks each distinct folder once. Members unknown
    * to DesktopTracker are skipped. allMatch stops at the first denied folder and returns true
    * when no member resolves to a folder.
    */
   private boolean hasPrivilegeForTask(AgentAutoUpgradeTaskTrackerEntity trackerEntity,
                                       Map<String, Boolean> folderToPermissionMap,
                                       AdminPrivilege adminPrivilege) {
      return trackerEntity.getAllMachineOrRdsServerDns()
                          .stream()
                          .map(memberDn -> DesktopTracker.getInstance().getMachineInfoByNormalisedDn(memberDn))
                          .filter(Objects::nonNull)
                          .map(MachineInformation::getPoolFolderDN)
                          .distinct()
                          .allMatch(folderDn -> hasPrivilegeOnFolderDn(folderToPermissionMap, folderDn, adminPrivilege));
   }

   /**
    * The cache key is the access group name only, not the privilege. A map must therefore be
    * shared only among checks of the same privilege, as every caller here does by creating one map
    * per call.
    */
   private boolean hasPrivilegeOnFolderDn(Map<String, Boolean> folderToPermissionMap,
                                          String machineFolderDn,
                                          AdminPrivilege adminPrivilege) {
      String folderName = AccessGroupUtil.getAccessGroupNameFromFolderDn(machineFolderDn);
      return folderToPermissionMap.computeIfAbsent(folderName,
                                                   folder -> this.permissionHelper.checkPrivilegesOnFolder(List.of(adminPrivilege),
                                                                                                           folder));
   }

   /**
    * Reads the installer file URL from the task entity's package metadata. If the read fails with
    * NamingException, the error is logged and the event is still sent with a null URL attribute.
    */
   private void logEvent(EventType eventType, String taskId) {
      String agentInstallerFileUrl = null;
      try {
         agentInstallerFileUrl = AgentInstallerPackageMetadataDTO.constructFromMetadataXml(AgentAutoUpgradeLdapHelper.getInstance()
                                                                                                                     .getTaskLdapEntity(taskId)
                                                                                                                     .getInstallerPackageMetadata())
                                                                 .getAgentInstallerFileUrl();
      }
      catch (NamingException e) {
         LOG.error("Unexpected error occurred while fetching agent installer data ", e);
      }
      Map<EventAttribute, String> eventAttributeMap = new EnumMap<>(EventAttribute.class);
      eventAttributeMap.put(EventAttribute.PROP_AAU_TASK_ID, taskId);
      eventAttributeMap.put(EventAttribute.PROP_AGENT_INSTALLER_PACKAGE_URL, agentInstallerFileUrl);
      this.restEventLogger.createAndSendEvent(eventType, eventAttributeMap);
   }

   /**
    * Same filtering as listAgentUpgradeTaskInfo, but each task is mapped to the V2 view, which
    * also carries batch size and failure threshold.
    */
   public List<AgentUpgradeTaskInfoV2> listAgentUpgradeTaskInfoV2(AAUMachineType machineType) {
      Map<String, AgentAutoUpgradeTaskTrackerEntity> taskTrackerEntityMap = AgentAutoUpgradeTrackerHelper.getInstance()
                                                                                                         .getAllTasks();
      if (CollectionUtils.isEmpty(taskTrackerEntityMap)) {
         return Collections.emptyList();
      }

      // Caches permission results per folder to avoid repeated permission checks
      Map<String, Boolean> folderToPermissionMap = new HashMap<>();
      return taskTrackerEntityMap.values()
                                 .stream()
                                 .filter(taskTrackerEntity -> machineType.name().equals(taskTrackerEntity.getMachineType()))
                                 .filter(trackerEntity -> hasPrivilegeForTask(trackerEntity, folderToPermissionMap,
                                                                              AdminPrivilege.DESKTOP_VIEW))
                                 .map(taskTrackerEntity -> getTaskInfoFromTrackerEntity(taskTrackerEntity,
                                                                                        AgentUpgradeTaskInfoV2.class))
                                 .collect(Collectors.toList());
   }

   /**
    * Same lookup, type and view-privilege rules as getAgentUpgradeTaskInfo, returning the V2 view.
    */
   public AgentUpgradeTaskInfoV2 getAgentUpgradeTaskInfoV2(String taskId, AAUMachineType machineType) {
      AgentAutoUpgradeTaskTrackerEntity taskTrackerEntity = AgentAutoUpgradeTrackerHelper.getInstance()
                                                                                         .getTaskTrackerEntity(taskId);
      if (taskTrackerEntity == null || !machineType.name().equals(taskTrackerEntity.getMachineType())) {
         throw new EntityNotFoundException("inventory.agent-upgrade-task.find.error", null, taskId);
      }
      if (!hasPrivilegeForTask(taskTrackerEntity, new HashMap<>(), AdminPrivilege.DESKTOP_VIEW)) {
         this.permissionHelper.createInsufficientPermissionErrorEvent();
         throw new InsufficientPermissionException("inventory.machine.schedule.agent.upgrade.task.read.permission.error",
                                                   null, taskId);
      }

      return getTaskInfoFromTrackerEntity(taskTrackerEntity, AgentUpgradeTaskInfoV2.class);
   }

   /**
    * Builds the requested view through its no-argument constructor, so every class passed in needs
    * an accessible one. On any reflection failure it logs and returns null, which callers pass on
    * unchanged.
    */
   private <T extends AgentUpgradeTaskInfo> T getTaskInfoFromTrackerEntity(AgentAutoUpgradeTaskTrackerEntity taskTrackerEntity,
                                                                           Class<T> clazz) {
      try {
         T agentUpgradeTaskInfo = clazz.getDeclaredConstructor().newInstance();
         agentUpgradeTaskInfo.setId(taskTrackerEntity.getId());
         agentUpgradeTaskInfo.setAgentInstallerPackageId(taskTrackerEntity.getInstallerPackageId());
         agentUpgradeTaskInfo.setStartTime(taskTrackerEntity.getStartTime());
         agentUpgradeTaskInfo.setEndTime(taskTrackerEntity.getEndTime());
         agentUpgradeTaskInfo.setState(taskTrackerEntity.getState().name());
         agentUpgradeTaskInfo.setOperation(taskTrackerEntity.getOperation().name());
         // Each state bucket is turned from stored DNs into machine GUIDs through DesktopTracker,
         // dropping DNs it no longer knows.
         agentUpgradeTaskInfo.setNotStartedMachineOrRdsServerIds(getMachineIdListFromDns(taskTrackerEntity.getNotStartedMachineOrRdsServerDns()));
         agentUpgradeTaskInfo.setInProgressMachineOrRdsServerIds(getMachineIdListFromDns(taskTrackerEntity.getInProgressMachineOrRdsServerDns()));
         agentUpgradeTaskInfo.setSucceededMachineOrRdsServerIds(getMachineIdListFromDns(taskTrackerEntity.getSucceededMachineOrRdsServerDns()));
         agentUpgradeTaskInfo.setFailedMachineOrRdsServerIds(getMachineIdListFromDns(taskTrackerEntity.getFailedMachineOrRdsServerDns()));
         agentUpgradeTaskInfo.setSkippedMachineOrRdsServerIds(getMachineIdListFromDns(taskTrackerEntity.getSkippedMachineOrRdsServerDns()));
         agentUpgradeTaskInfo.setCancelledMachineOrRdsServerIds(getMachineIdListFromDns(taskTrackerEntity.getCancelledMachineOrRdsServerDns()));

         // Only the V2 view gets batch size and failure threshold; tasks scheduled through V1 have
         // no values for them in the tracker.
         if (agentUpgradeTaskInfo instanceof AgentUpgradeTaskInfoV2) {
            AgentUpgradeTaskInfoV2 infoV2 = (AgentUpgradeTaskInfoV2) agentUpgradeTaskInfo;
            infoV2.setBatchSize(taskTrackerEntity.getBatchSize());
            infoV2.setFailureThreshold(taskTrackerEntity.getFailureThreshold());
         }
         return agentUpgradeTaskInfo;
      }
      catch (InstantiationException
               | IllegalAccessException
               | IllegalArgumentException
               | InvocationTargetException
               | NoSuchMethodException
               | SecurityException e) {
         LOG.debug("Failed instantiation {} ", e.getMessage());
         return null;
      }
   }

}
