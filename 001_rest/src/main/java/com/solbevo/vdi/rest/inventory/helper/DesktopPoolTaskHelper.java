/*
 * Lists, reads, cancels, pauses and resumes image-push tasks on a desktop pool. A task is not read
 * as a record of its own: it is rebuilt from the pool's tracked machines that share one SVI
 * operation id, and its per-status counts and text description are gathered from those machines.
 * Each public method looks up the pool in the desktop tracker, collects the virtual machines that
 * carry an operation (optionally only one task id), and then either aggregates them into task
 * infos or validates them and writes a new operation state per machine. Only machines whose
 * current state allows the transition are written; the others are skipped.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.objects.SVIConstants.SviOperationPolicy;
import com.solbevo.vdi.adamwrapper.objects.SVIConstants.SviOperationStatus;
import com.solbevo.vdi.adamwrapper.objects.VM.VmState;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.PoolType;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.entity.ImageManagementStreamEntityDefinition;
import com.solbevo.vdi.rest.config.entity.ImageManagementTagEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolTaskInfo;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperation;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationState;
import com.solbevo.vdi.rest.inventory.model.ResumeTaskSpec;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

import static com.solbevo.vdi.adamwrapper.objects.SVIConstants.SviOperationStatus.scheduled;
import static com.solbevo.vdi.adamwrapper.objects.VM.VmState.MAINTENANCE;
import static com.solbevo.vdi.admin.be.roles.AdminPrivilege.POOL_SVI_IMAGE_MANAGEMENT;
import static com.solbevo.vdi.admin.be.roles.AdminPrivilege.POOL_VIEW;
import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_STREAM;
import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.IMAGE_MANAGEMENT_TAG;
import static com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories.POOL;
import static com.solbevo.vdi.rest.auth.helper.PermissionHelper.ResourceType.DESKTOP_POOL;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_TASK_OPERATION_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.OPERATION_STATE;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.STOP_ON_ERROR;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.SVI_OPERATION_FLAGS;
import static com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperation.PUSH_IMAGE;
import static com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationState.CANCELLING;
import static com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationState.FAULT;
import static com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationState.HOLDING;
import static com.solbevo.vdi.rest.inventory.util.InventoryUtil.getInventoryOperation;
import static com.solbevo.vdi.rest.inventory.util.InventoryUtil.getInventoryOperationState;

/**
 * Keeps only the stores and helpers set up in the constructor; pool and machine data are fetched
 * from the desktop tracker on every call, so results reflect the tracker's contents at that
 * moment.
 */
@Component
public class DesktopPoolTaskHelper {

   private static final Logger LOGGER = Logger.getLogger(DesktopPoolTaskHelper.class);

   /**
    * {0} is the count of remaining machines, {1} the pending image text and {2} the formatted
    * schedule time; the variants without an image shift the time to {1}.
    */
   private static final String PUSH_MSG          = "Changing {0} user(s) to image \"{1}\". This task will force affected users off the system at {2} so that the update can be performed.";
   private static final String PUSH_MSG_WITHOUT_IMG = "Refreshing {0} user(s) current image. This task will force affected users off the system at {1} so that the update can be performed.";
   private static final String PUSH_NEXTLOGOFF_MSG          = "Changing {0} user(s) to image \"{1}\". This task will start at {2} and will wait for users to log off before the push operation is started.";
   private static final String PUSH_NEXTLOGOFF_MSG_WITHOUT_IMG = "Refreshing {0} user(s) current image. This task will start at {1} and will wait for users to log off before the push operation is started.";
   /**
    * Has no placeholder, so formatting it returns the text as written.
    */
   private static final String CANCELLING_MSG = "(cancelled)";
   /**
    * The placeholder is filled with the task's error count, not with a machine name.
    */
   private static final String HALTED_MSG     = "(halted due to error on virtual machine {0})";

   /**
    * Machines in any of these states may be cancelled outright; MAINTENANCE is also accepted, but
    * only while the operation is still scheduled.
    */
   private static final Set<VmState> VALID_CANCEL_STATES = Set.of(VmState.READY, VmState.CUSTOMIZING, VmState.ERROR);

   private final DesktopPoolHelper desktopPoolHelper;
   private final PermissionHelper  permissionHelper;
   /**
    * Used only to turn a pending image management stream DN into its display name.
    */
   private final DALObjectStore    imsStore;
   /**
    * Target of every cancel, pause and resume write; entries are addressed by the machine's cn.
    */
   private final DALObjectStore    machineTaskStore;
   private final DALObjectStore    imtStore;


   @Autowired
   public DesktopPoolTaskHelper(DefaultDALContext defaultDALContext,
                                DesktopPoolHelper desktopPoolHelper,
                                PermissionHelper permissionHelper) {

      this.desktopPoolHelper = desktopPoolHelper;
      this.permissionHelper = permissionHelper;
      // Taken from the machine task operation entity definition, so writes go through that
      // entity's attribute set (operation state, flags, stop-on-error).
      this.machineTaskStore = MACHINE_TASK_OPERATION_ENTITY.getObjectStore(defaultDALContext);
      // Both image management stores are created to read back just the INFO_NAME attribute, which
      // is all the description code reads from them.
      this.imsStore = IMAGE_MANAGEMENT_STREAM.createObjectStore(
         defaultDALContext, AttrDefn.asList(new AttrDefn[]{ImageManagementStreamEntityDefinition.INFO_NAME}));
      this.imtStore = IMAGE_MANAGEMENT_TAG.createObjectStore(
         defaultDALContext, AttrDefn.asList(new AttrDefn[]{ImageManagementTagEntityDefinition.INFO_NAME}));
   }


   /**
    * Retrieves the list of tasks for the given desktop pool id.
    * @param desktopPoolId Desktop pool id.
    * @return List of tasks for the given desktop pool.
    */
   public List<DesktopPoolTaskInfo> listDesktopPoolTasks(String desktopPoolId) {

      // Reading tasks requires the POOL_VIEW privilege on this pool; enforcement happens before
      // any pool lookup.
      permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.task.read.permission.error",
                                                      null, desktopPoolId, DESKTOP_POOL, List.of(POOL_VIEW));

      // A null task id means every task in the pool is returned.
      return getDesktopPoolTaskInfos(desktopPoolId, null);
   }


   /**
    * Retrieves the desktop pool task information based on the given desktop pool id and task id.
    * @param desktopPoolId Desktop pool id.
    * @param taskId Task id to evaluate.
    * @return Desktop pool task information.
    */
   public DesktopPoolTaskInfo getDesktopPoolTask(String desktopPoolId, String taskId) {

      permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.task.read.permission.error",
                                                      null, desktopPoolId, DESKTOP_POOL, List.of(POOL_VIEW));

      List<DesktopPoolTaskInfo> infos = getDesktopPoolTaskInfos(desktopPoolId, taskId);

      // An empty list means no machine in the pool carries an operation matching the id, which is
      // reported as a missing task.
      if (infos.isEmpty()) {
         throw new EntityNotFoundException("inventory.desktop-pool.task.find.error", null, taskId);
      }

      // Matching uses a case-insensitive filter but groups by the exact id, so ids differing only
      // in case could yield several entries; the first in the list is returned.
      return infos.get(0);
   }


   /**
    * Initiates the cancel task operation for the given desktop pool id and task id.
    * @param desktopPoolId Desktop pool id.
    * @param taskId Task id to cancel.
    */
   public void cancelDesktopPoolTask(String desktopPoolId, String taskId) {

      // Cancelling requires the SVI image management privilege on the pool, a stronger right than
      // the POOL_VIEW needed for reading.
      permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.task.cancel.permission.error",
                                                      null, desktopPoolId, DESKTOP_POOL ,
                                                      List.of(POOL_SVI_IMAGE_MANAGEMENT));

      PoolInformation poolInfo = getPoolInformation(desktopPoolId);
      String poolDN = POOL.getDN(poolInfo.getCn());

      LOGGER.debug("Initiating cancel task operation with task id: {} on pool: {}",
                   new Object[]{taskId, poolDN});

      Set<VmInformation> machines = getVmInfosWithOperation(poolInfo, taskId);

      // Must run before the writes: it rejects an unknown task id and any task whose pending
      // operation is not an image push, so nothing is written in those cases.
      validateForDesktopPoolTaskOperation(taskId, poolDN, machines);

      // Machines not in a cancellable state are skipped without error, so the call can succeed
      // while changing no machine.
      machines.forEach(this::performCancelOperation);
   }


   /**
    * Initiates the pause task operation for the given desktop pool id and task id.
    * @param desktopPoolId Desktop pool id.
    * @param taskId Task id to pause.
    */
   public void pauseDesktopPoolTask(String desktopPoolId, String taskId) {

      PoolInformation poolInfo = getPoolInformation(desktopPoolId);
      String poolDN = POOL.getDN(poolInfo.getCn());

      LOGGER.debug("Initiating pause task operation with task id: {} on pool: {}",
                      new Object[]{taskId, poolDN});

      Set<VmInformation> machines = getVmInfosWithOperation(poolInfo, taskId);

      validateForDesktopPoolTaskOperation(taskId, poolDN, machines);

      // Only machines whose operation is still scheduled are put on hold; the rest are left as
      // they are.
      machines.forEach(this::performPauseOperation);
   }


   /**
    * Initiates the resume task for the given desktop pool id, task id and resume operation specifications.
    * @param desktopPoolId Desktop pool id.
    * @param taskId Task id to resume.
    * @param resumeTaskSpec Resume task specifications.
    */
   public void resumeDesktopPoolTask(String desktopPoolId, String taskId, ResumeTaskSpec resumeTaskSpec) {

      PoolInformation poolInfo = getPoolInformation(desktopPoolId);
      String poolDN = POOL.getDN(poolInfo.getCn());

      LOGGER.debug("Initiating resume task operation with task id: {} on pool: {}",
                   new Object[]{taskId, poolDN});

      Set<VmInformation> machines = getVmInfosWithOperation(poolInfo, taskId);

      validateForDesktopPoolTaskOperation(taskId, poolDN, machines);

      // The spec is read for every machine, so a null spec fails as soon as the first machine is
      // processed.
      machines.forEach(machine -> performResumeOperation(machine, resumeTaskSpec));
   }


   /**
    * Retrieves the list of all tasks or filtered by the task id for the given desktop pool id.
    * @param desktopPoolId Desktop pool id.
    * @param taskId Task id to evaluate. <code>null</code> for all desktop pool tasks.
    * @return List of desktop pool tasks.
    */
   private List<DesktopPoolTaskInfo> getDesktopPoolTaskInfos(String desktopPoolId, String taskId) {

      PoolInformation poolInfo = getPoolInformation(desktopPoolId);
      String poolDN = POOL.getDN(poolInfo.getCn());

      LOGGER.trace("List tasks on desktop pool: {}", new Object[]{poolDN});

      Set<VmInformation> machines = getVmInfosWithOperation(poolInfo, taskId);
      // Tasks are keyed by operation id; the second map remembers one machine per task, whose data
      // is later used to build the description.
      Map<String, DesktopPoolTaskInfo> operationIdToTaskMap = new HashMap<>();
      Map<String, VmInformation> operationIdToMachineMap = new HashMap<>();

      // Example: three machines with id "t1" and statuses scheduled, fault and holding give one
      // task whose remaining, error and halted counts are each 1.
      for (VmInformation machine : machines) {
         String id = machine.localSviOperationId();
         DesktopPoolTaskInfo info = operationIdToTaskMap.get(id);

         if (info != null) {
            updateTaskInfo(info, machine);
            // The machine stored for a task is whichever was seen last; the set gives no iteration
            // order, so which machine that is is not fixed.
            operationIdToMachineMap.put(id, machine);
         } else {
            info = getTaskInfo(id, machine);
            operationIdToTaskMap.put(id, info);
            operationIdToMachineMap.put(id, machine);
         }
      }

      // Descriptions are filled in only after every machine is counted, because the text uses the
      // final remaining, cancelled, halted and error counts; the list order follows the HashMap
      // and is unspecified.
      return  operationIdToMachineMap.entrySet().stream()
                                     .map(entry -> populateDescription(operationIdToTaskMap, entry))
                                     .collect(Collectors.toList());
   }


   /**
    * Retrieves the set of machines associated with one or more desktop pool operations filtered by
    * task id specified. If the task id is <code>null</code> set of machines associated with all the pool operations
    * are returned.
    * @param poolInfo Desktop pool info.
    * @param taskId Task id to filter by. <code>null</code> for machines associated with all pool operations.
    * @return Set of machines associated with one or more desktop pool operations.
    */
   private Set<VmInformation> getVmInfosWithOperation(PoolInformation poolInfo, String taskId) {

      Set<MachineInformation> machineInfos = poolInfo.getMachines();

      // A pool with a null or empty machine set yields an empty set rather than failing.
      if ((machineInfos == null) || machineInfos.isEmpty()) {
         return Collections.emptySet();
      }

      return machineInfos.stream()
                         .filter(this::isManagedVMWithOperation)
                         .filter(m -> (taskId == null || taskId.equalsIgnoreCase(((VmInformation)m).localSviOperationId())))
                         .map(VmInformation.class::cast)
                         .collect(Collectors.toSet());
   }


   private boolean isManagedVMWithOperation(MachineInformation machineInfo) {
      // Only VmInformation machines with a non-blank operation id count as part of a task; other
      // machine types are dropped here, which makes the later casts to VmInformation hold.
      return (machineInfo instanceof VmInformation) &&
              !RestStringUtils.isBlank(((VmInformation) machineInfo).localSviOperationId());
   }


   private DesktopPoolTaskInfo populateDescription(Map<String, DesktopPoolTaskInfo> operationIdToTaskMap,
                                                   Map.Entry<String, VmInformation> entry) {

      DesktopPoolTaskInfo info = operationIdToTaskMap.get(entry.getKey());
      VmInformation machine = entry.getValue();
      // Overwrites any description already on the info with one built from the count totals and
      // the chosen machine.
      info.setDescription(getDescription(info, machine));

      return info;
   }


   private PoolInformation getPoolInformation(String desktopPoolId) {

      // Looks the pool up by its object GUID; the tracker returns a list even though a single id
      // is passed.
      List<PoolInformation> poolInfos = DesktopTracker.getInstance().getPoolInformationsByObjectGuid(Set.of(desktopPoolId));

      // On an empty lookup the not-found handler is called before get(0), so any exception it
      // raises reports the missing pool instead of an index error.
      if (poolInfos.isEmpty()) {
         desktopPoolHelper.handleDesktopPoolEntityNotFound(desktopPoolId, null);
      }

      return poolInfos.get(0);
   }


   /**
    * Prepares the desktop pool task information for the given task id and machine information.
    * @param desktopPoolTaskId Task id which the machine is associated to.
    * @param machine Machine information associated with the task id.
    * @return Desktop pool task information for the given task id and machine information.
    */
   private DesktopPoolTaskInfo getTaskInfo(String desktopPoolTaskId, VmInformation machine) {

      DesktopPoolTaskInfo info = new DesktopPoolTaskInfo();
      // The task's operation comes from the first machine seen for this id; later machines only
      // change the counters.
      InventoryOperation pendingOp = getInventoryOperation(machine.localSviPendingOperation());

      info.setId(desktopPoolTaskId);
      info.setOperation(pendingOp);

      // The schedule time stays unset when the machine has none.
      Date scheduleTime = machine.localSviOperationSchedule();

      if (scheduleTime != null) {
         info.setScheduleTime(scheduleTime.getTime());
      }

      InventoryOperationState operationStatus = getInventoryOperationState(machine.localSviOperationStatus());

      // Each machine adds to exactly one counter: cancelling, fault and holding map to cancelled,
      // error and halted, and every other status, including scheduled, counts as remaining.
      if (CANCELLING == operationStatus) {
         info.setCancelledVMTaskCount(1);
      } else if (FAULT == operationStatus) {
         info.setErrorVMTaskCount(1);
      } else if (HOLDING == operationStatus) {
         info.setHaltedVMTaskCount(1);
      } else {
         info.setRemainingVMTaskCount(1);
      }

      return info;
   }


   /**
    * Updates the desktop task information for the given machine information based on the corresponding machine operation status.
    * @param info Desktop Pool task information to update
    * @param machine Machine associated to the tasks
    */
   private void updateTaskInfo(DesktopPoolTaskInfo info, VmInformation machine) {

      // Same status-to-counter mapping as for the first machine, adding one to the matching
      // counter.
      InventoryOperationState operationStatus = getInventoryOperationState(machine.localSviOperationStatus());

      if (CANCELLING == operationStatus) {
         info.setCancelledVMTaskCount(info.getCancelledVMTaskCount() + 1);
      } else if (FAULT == operationStatus) {
         info.setErrorVMTaskCount(info.getErrorVMTaskCount() + 1);
      } else if (HOLDING == operationStatus) {
         info.setHaltedVMTaskCount(info.getHaltedVMTaskCount() + 1);
      } else {
         info.setRemainingVMTaskCount(info.getRemainingVMTaskCount() + 1);
      }
   }


   /**
    * Prepares the description for the given desktop pool task information and the associated machine information.
    * @param info Desktop pool task information.
    * @param machine Machine information associated with the desktop pool task.
    * @return The description for the given desktop pool task information and the associated machine information.
    */
   private String getDescription(DesktopPoolTaskInfo info, VmInformation machine) {

      // Formats with a medium date and a short time in the JVM's default locale; an absent
      // schedule gives an empty string in the message.
      DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
      Date scheduleTime = machine.localSviOperationSchedule();
      String date = scheduleTime != null ? df.format(scheduleTime) : "";
      String pendingParentVmPath = machine.localSviPendingParentVm();
      String pendingSnapshotPath = machine.localSviPendingSnapshot();
      // Fallback image text built from the pending parent VM path and snapshot path.
      String pendingImageAndSnapshot = pendingParentVmPath + " - " + pendingSnapshotPath;
      String pendingIMStreamAndTag = getPendingIMStreamAndTag(machine);

      // A stream-and-tag name, when one can be built, replaces the parent VM and snapshot text.
      if (pendingIMStreamAndTag != null) {
         pendingImageAndSnapshot = pendingIMStreamAndTag;
      }

      return getDescription(info, machine, date, pendingImageAndSnapshot);
   }


   private String getDescription(DesktopPoolTaskInfo info, VmInformation machine, String date, String pendingImageAndSnapshot) {

      InventoryOperation operation = getInventoryOperation(machine.localSviPendingOperation());
      SviOperationPolicy policy = machine.localSviPendingOperationPolicy();
      boolean isCpeProvisioned = isCpeProvisioned(machine);
      String description;

      // Only the immediate policy selects the forced-logoff wording; any other policy, null
      // included, gets the wait-for-logoff wording.
      if (SviOperationPolicy.immediate == policy) {
         description = getDescriptionForImmediateLogoffPolicy(operation, date, pendingImageAndSnapshot, info.getRemainingVMTaskCount(), isCpeProvisioned);
      } else {
         description = getDescriptionForWaitForLogoffPolicy(operation, date, pendingImageAndSnapshot, info.getRemainingVMTaskCount(), isCpeProvisioned);
      }

      // The "(cancelled)" suffix appears only when every machine of the task is cancelling.
      if (isCancelPending(info)) {
         description = description + " - ";
         description = description + MessageFormat.format(CANCELLING_MSG, "");
      }

      // Both suffixes can be added, the cancelled one first, each joined by " - ".
      if (isHalted(info)) {
         description = description + " - ";
         description = description + MessageFormat.format(HALTED_MSG, info.getErrorVMTaskCount());
      }

      return description;
   }


   private String getDescriptionForImmediateLogoffPolicy(InventoryOperation operation, String date, String pendingImageAndSnapshot, int remainingVMTaskCount, boolean isCpeProvisioned) {

      // Any operation other than an image push leaves the description empty, so only suffixes
      // could follow it.
      String description = "";

      if (PUSH_IMAGE == operation) {
         // Pools whose type is CPE provisioned get the refresh wording, which names no image, so
         // the pending image text is not used.
         description = isCpeProvisioned 
               ? MessageFormat.format(PUSH_MSG_WITHOUT_IMG, remainingVMTaskCount, date) 
               : MessageFormat.format(PUSH_MSG, remainingVMTaskCount, pendingImageAndSnapshot, date);
      }

      return description;
   }


   private boolean isCpeProvisioned(VmInformation machine) {
      // Returns false when the machine, its pool information or its pool type is null, so a
      // missing link counts as not CPE provisioned.
      return Optional.ofNullable(machine)
                     .map(VmInformation::getPoolInformation)
                     .map(PoolInformation::getPoolType)
                     .map(PoolType::isCpeProvisioned)
                     .orElse(false);
   }


   private String getDescriptionForWaitForLogoffPolicy(InventoryOperation operation, String date, String pendingImageAndSnapshot,
                                                       int remainingVMTaskCount, boolean isCpeProvisioned) {

      String description = "";

      if (PUSH_IMAGE == operation) {
         description = isCpeProvisioned 
               ? MessageFormat.format(PUSH_NEXTLOGOFF_MSG_WITHOUT_IMG, remainingVMTaskCount, date) 
               : MessageFormat.format(PUSH_NEXTLOGOFF_MSG, remainingVMTaskCount, pendingImageAndSnapshot, date);
      }

      return description;
   }


   /**
    * Returns "stream - tag" only when the machine has both a pending stream DN and a pending tag
    * DN; with either DN absent it returns null and the caller keeps the parent VM and snapshot
    * text.
    */
   private String getPendingIMStreamAndTag(VmInformation machine) {

      String imsName = null;
      String imtName = null;
      String imsDn = machine.localSviPendingIMStreamDN();

      if (imsDn != null) {
         // The DN is converted to an object id before the store lookup; when no object is found
         // the name stays null.
         DALPartialObject imsPO = imsStore.get(IMAGE_MANAGEMENT_STREAM.getObjectId(imsDn));

         if (imsPO != null) {
            imsName = imsPO.get(ImageManagementStreamEntityDefinition.INFO_NAME);
         }

         String imtDn = machine.localSviPendingIMTagDN();

         if (imtDn != null) {
            DALPartialObject imtPO = imtStore.get(IMAGE_MANAGEMENT_TAG.getObjectId(imtDn));

            if (imtPO != null) {
               imtName = imtPO.get(ImageManagementTagEntityDefinition.INFO_NAME);
            }

            // Names not found in the stores are concatenated as null.
            return imsName + " - " + imtName;
         }
      }

      return null;
   }


   private boolean isCancelPending(DesktopPoolTaskInfo info) {

      // Total machines in the task, from the sum of all four counters.
      int vmCount = info.getCancelledVMTaskCount() + info.getErrorVMTaskCount() +
                    info.getHaltedVMTaskCount() + info.getRemainingVMTaskCount();

      int cancelledCount = info.getCancelledVMTaskCount();

      // Example: 2 cancelled out of 3 machines gives false; 3 out of 3 gives true. A task with no
      // cancelled machine is never pending cancel.
      return (cancelledCount > 0 && (cancelledCount == vmCount));
   }


   private boolean isHalted(DesktopPoolTaskInfo info) {
      // A task counts as halted only when some machines are holding and at least one is in fault.
      return ((info.getHaltedVMTaskCount() > 0) && isFaulted(info));
   }


   private boolean isFaulted(DesktopPoolTaskInfo taskInfo) {
      return (taskInfo.getErrorVMTaskCount() > 0);
   }


   private void validateForDesktopPoolTaskOperation(String taskId, String poolDN, Set<VmInformation> machines) {

      // Must come first: the next step reads an element from the set, which would throw on an
      // empty set.
      enforceMachineExistForTaskId(taskId, machines, poolDN);

      // Only one machine, taken from an unordered set, is checked for the pending operation.
      VmInformation machineInfo = machines.iterator().next();
      InventoryOperation pendingOp = getInventoryOperation(machineInfo.localSviPendingOperation());

      // Any pending operation other than an image push is rejected as a bad payload, carrying the
      // operation in the message arguments.
      if (pendingOp != PUSH_IMAGE) {
         throw new BadPayloadException("inventory.push.image.operation.only.error",
                                       new Object[]{pendingOp});
      }
   }


   private void enforceMachineExistForTaskId(String taskId, Set<VmInformation> machines, String poolDN) {

      // Null and empty sets are both treated as an unknown task id.
      if (CollectionUtils.isEmpty(machines)) {
         LOGGER.debug("Desktop Task operation failed. No task exists with task id: {} on pool: {}",
                      new Object[]{taskId, poolDN});

         throw new EntityNotFoundException("inventory.desktop-pool.task.find.error", null, taskId);
      }
   }


   private boolean isVmValidForCancel(VmInformation machine) {

      VmState vmState = machine.getVmState();
      SviOperationStatus operationStatus = machine.localSviOperationStatus();

      // Example: a MAINTENANCE machine is cancellable only when its operation is scheduled; a
      // READY machine is cancellable whatever its operation status.
      return VALID_CANCEL_STATES.contains(vmState) ||
            ((MAINTENANCE == vmState) && (scheduled == operationStatus));
   }


   private boolean isVmValidForResume(VmInformation machine, boolean retryFailedVms) {

      SviOperationStatus operationStatus = machine.localSviOperationStatus();

      // Holding machines are always resumable; faulted ones only when the spec asks to retry
      // failed machines.
      return SviOperationStatus.holding == operationStatus ||
            (retryFailedVms && SviOperationStatus.fault == operationStatus);
   }


   private boolean isVmValidForPause(VmInformation machine) {

      SviOperationStatus operationStatus = machine.localSviOperationStatus();
      // Pausing is limited to operations not yet started, i.e. still scheduled.
      return SviOperationStatus.scheduled == operationStatus;
   }


   private void performCancelOperation(VmInformation machine) {

      boolean isOperationAllowed = isVmValidForCancel(machine);

      if (isOperationAllowed) {
         // A partial object addressed by the machine's cn, so only the attributes set below are
         // written.
         DALPartialObject machineUpdatePO = machineTaskStore.createPartialObject(machine.getCn());

         machineUpdatePO.set(OPERATION_STATE, InventoryEnums.InventoryOperationState.CANCELLING);
         // The state change is persisted per machine as it is reached; no rollback covers the
         // machines already written if a later one fails.
         machineUpdatePO.write();

         LOGGER.debug("Cancel task with task id: {} performed on machine: {}",
                      new Object[]{machine.localSviOperationId(), machine.getName()});
      }
   }


   private void performPauseOperation(VmInformation machine) {

      boolean isOperationAllowed = isVmValidForPause(machine);

      if (isOperationAllowed) {
         DALPartialObject machineUpdatePO = machineTaskStore.createPartialObject(machine.getCn());

         machineUpdatePO.set(OPERATION_STATE, InventoryEnums.InventoryOperationState.HOLDING);
         machineUpdatePO.write();

         LOGGER.debug("Pausing task with task id: {} performed on machine: {}",
                      new Object[]{machine.localSviOperationId(), machine.getName()});
      }
   }


   private void performResumeOperation(VmInformation machine, ResumeTaskSpec resumeTaskSpec) {

      // The retry flag widens eligibility from holding machines to also include faulted ones.
      boolean isOperationAllowed = isVmValidForResume(machine, resumeTaskSpec.isRetryFailedVms());

      if (isOperationAllowed) {
         DALPartialObject machineUpdatePO = machineTaskStore.createPartialObject(machine.getCn());

         // Resumed machines go back to the scheduled state.
         machineUpdatePO.set(OPERATION_STATE, InventoryOperationState.SCHEDULED);
         // The machine's current operation flags are written back in their ADAM string form
         // together with the new state.
         machineUpdatePO.set(SVI_OPERATION_FLAGS, machine.localSviOperationFlags().getADAMStringRepresentation());
         // The stop-on-error choice comes from the resume spec, not from the machine's previous
         // setting.
         machineUpdatePO.set(STOP_ON_ERROR, resumeTaskSpec.isStopOnError());
         machineUpdatePO.write();

         LOGGER.debug("Resuming task with task id: {} performed on machine: {}",
                      new Object[]{machine.localSviOperationId(), machine.getName()});
      }
   }
}
