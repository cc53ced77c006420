/*
 * Implements instant-clone image push operations on desktop pools and their machines for the REST
 * inventory layer, reading and writing pool and machine records through two data-layer object
 * stores. Public entry points load the pool record by id, run the shared pool checks, change
 * fields on the partial object, write it, and then send an audit event through handleEvent.
 * Scheduling goes through performSchedulePushImageOnDesktopPool, which first resolves any
 * image-management tag to a base VM and snapshot. It then either stores a new pending image or
 * moves only the start time of an existing schedule. Per-machine work in applyImage and in the
 * selective V2 schedule calls populatePendingImageDataOnMachine for each id, turning per-machine
 * failures into bulk response items instead of exceptions, while pool-level failures become
 * not-found, bad-payload or unexpected-server REST exceptions.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.objects.SVIConstants;
import com.vmware.vdi.adamwrapper.objects.VM;
import com.vmware.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.desktopcontroller.PoolManager;
import com.vmware.vdi.desktopcontroller.VirtualCenterDriver;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.model.ImageManagementAssetEnums;
import com.vmware.vdi.rest.config.model.ImageManagementAssetInfo;
import com.vmware.vdi.rest.config.service.ImageManagementAssetService;
import com.vmware.vdi.rest.external.helper.VirtualCenterHelper;
import com.vmware.vdi.rest.inventory.entity.ComputeProfileEntity;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolPushImageSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolPushImageSpecV2;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;
import com.vmware.vdi.rest.inventory.util.InventoryUtil;
import com.vmware.vdi.vcwrapper.InventorySnapshotNode;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Class that contains all desktop pool specific operations.
 */
@Component
public class DesktopPoolOperationsHelper {

   /**
    * Field names used only as message arguments in image-management and reschedule error
    * responses; they are not keys into the pool record.
    */
   private static final String IM_STREAM_ID = "im_stream_id";

   private static final String IM_TAG_ID = "im_tag_id";

   private static final String PARENT_VM_ID = "parent_vm_id";

   private static final String SNAPSHOT_ID = "snapshot_id";

   private static final Logger LOGGER = Logger.getLogger(DesktopPoolOperationsHelper.class);

   private final RestEventLogger eventLogger;

   /**
    * Pool records are read and written through the first store and machine operation records
    * through the second; both come from entity definitions bound to the same DAL context.
    */
   private final DALObjectStore writeDesktopPoolStore;
   private final DALObjectStore machineOperationStore;
   private final InventoryValidationHelper inventoryValidationHelper;
   private final VirtualCenterHelper virtualCenterHelper;
   private final ImageManagementAssetService imaService;


   /**
    * Spring injects the collaborators, and the two object stores are derived once from the shared
    * DAL context.
    */
   @Autowired
   public DesktopPoolOperationsHelper(DefaultDALContext defaultDALContext,
         RestEventLogger eventLogger, InventoryValidationHelper inventoryValidationHelper,
         VirtualCenterHelper virtualCenterHelper, ImageManagementAssetService imaService) {
      this.writeDesktopPoolStore =
            DesktopPoolEntityDefinition.DESKTOP_POOL_WRITE_ENTITY.getObjectStore(defaultDALContext);
      this.machineOperationStore =
            MachineEntityDefinition.MACHINE_OPERATION_ENTITY.getObjectStore(defaultDALContext);
      this.eventLogger = eventLogger;
      this.inventoryValidationHelper = inventoryValidationHelper;
      this.virtualCenterHelper = virtualCenterHelper;
      this.imaService = imaService;
   }


   /**
    * Schedules desktop pool image push operation at a later time for all machines in the pool
    *
    * @param id desktop pool identifier
    * @param spec image push spec
    */
   public void schedulePushImage(String id, DesktopPoolPushImageSpec spec) {
      // Starts as the failure event and changes to the scheduled event only after the pool record
      // is written, so the finally block reports failure for any exception, including bad-payload
      // checks thrown from the shared scheduling path.
      EventType eventType = EventType.VLSI_DESKTOP_SCHEDULE_PUSH_IMAGE_FAILED;
      // Stays null when the lookup fails, in which case handleEvent receives a null record.
      DALObjectStore.DALPartialObject po = null;
      try {
         po = this.writeDesktopPoolStore.getByObjectGUID(id);
         this.performSchedulePushImageOnDesktopPool(spec, po);
         eventType = EventType.VLSI_DESKTOP_PUSH_IMAGE_SCHEDULED;
      } catch (ObjectNotFound e) {
         // A missing pool becomes a not-found REST error that carries the requested id.
         throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
      } catch (DataLayerException e) {
         throw new UnexpectedServerException("inventory.desktop-pool.push.image.unexpected.error",
               null, e);
      } finally {
         handleEvent(eventType, id, po);
      }
   }


   /**
    * Schedules desktop pool image push operation at a later time for all machines in the pool
    *
    * @param id desktop pool identifier
    * @param spec image push spec v2
    * @return list of response item for every machine.
    */
   public List<BulkItemResponseInfo> schedulePushImageV2(String id, DesktopPoolPushImageSpecV2 spec) {
      // Unlike the V1 method, no failure event is sent; the scheduled event is sent only after the
      // pool write succeeds and before any machine is touched.
      try {
         DALObjectStore.DALPartialObject po = this.writeDesktopPoolStore.getByObjectGUID(id);
         this.performSchedulePushImageOnDesktopPool(spec, po);
         handleEvent(EventType.VLSI_DESKTOP_PUSH_IMAGE_SCHEDULED, id, po);
         // Returns an empty list when no machine ids were given or the push is not selective; in
         // that case only the pool record is updated.
         if (CollectionUtils.isEmpty(spec.getMachineIds()) || !spec.isSelectivePushImage()) {
            return Collections.emptyList();
         }

         // Each listed machine gets the pending image with state STANDBY and the pending-image
         // flag set. The VM and snapshot paths read from the spec were filled in by
         // performSchedulePushImageOnDesktopPool, either from the resolved base VM and snapshot
         // or, on reschedule, from the stored pool record, so that call must run first. A failing
         // machine yields an error item and does not stop the others.
         return spec.getMachineIds().stream()
               .map(machineId -> this
                     .populatePendingImageDataOnMachine(po, machineId, spec.getStopOnFirstError(),
                           spec.getAddVirtualTPM(), spec.getLogoffPolicy(),
                           spec.getPendingParentVmPath(), spec.getSnapshotId(),
                           spec.getPendingSnapshotPath(), spec.getImStreamId(), spec.getImTagId(),
                           InventoryEnums.InventoryOperationState.STANDBY, true))
               .collect(Collectors.toList());

      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
      } catch (DataLayerException e) {
         throw new UnexpectedServerException("inventory.desktop-pool.push.image.unexpected.error",
               null, e);
      }
   }


   /**
    * Order matters here. Pool checks and the held-image check come first. The IM tag is resolved
    * next, because it overwrites the spec's parent VM and snapshot ids that later validations and
    * comparisons read. All field changes stay on the in-memory record until the single write at
    * the end, so a rejected request writes nothing.
    */
   private <T extends DesktopPoolPushImageSpec> void performSchedulePushImageOnDesktopPool(
         T spec, DALObjectStore.DALPartialObject po) {
      this.validateDesktopPoolForOperation(po);
      enforceNoHeldPendingImage(po);
      String vcenterId = (String) po.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
      this.populateBaseVmAndSnapshotFromIMEntities(spec, vcenterId);
      DesktopPoolEnums.DesktopPoolInstantCloneOperation operation =
            (DesktopPoolEnums.DesktopPoolInstantCloneOperation) po
                  .get(DesktopPoolEntityDefinition.IC_OPERATION_TYPE);
      // NONE means no operation is queued: the base VM and snapshot are validated against the
      // pool's vCenter and datacenter, and the full pending image is stored.
      if (DesktopPoolEnums.DesktopPoolInstantCloneOperation.NONE == operation) {
         this.inventoryValidationHelper.validateParentVM(vcenterId,
               (String) po.get(DesktopPoolEntityDefinition.DATACENTER_ID), spec.getParentVmId(),
               InventoryEnums.ResourceType.DESKTOP_POOL);
         // Both validations use the spec's ids after any IM tag resolution, and the pool's vGPU
         // flag is passed to the snapshot check.
         this.inventoryValidationHelper.validateAndGetBaseSnapshotInfo(vcenterId,
               spec.getParentVmId(), spec.getSnapshotId(),
               (Boolean) po.get(DesktopPoolEntityDefinition.GRID_VGPUS_ENABLED),
               InventoryEnums.ResourceType.DESKTOP_POOL);
         populatePushImageDataInPO(po, spec);
      } else if (DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE == operation) {
         // When a push is already scheduled, only the start time may change;
         // validateReschedulePushImage rejects any other differing field, and V2 specs receive the
         // stored paths so that per-machine data matches what the pool already holds.
         validateReschedulePushImage(po, spec);
         if (spec instanceof DesktopPoolPushImageSpecV2) {
            ((DesktopPoolPushImageSpecV2) spec).setPendingParentVmPath(
                  (String) po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_PATH));
            ((DesktopPoolPushImageSpecV2) spec).setPendingSnapshotPath(
                  (String) po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH));
         }
         po.set(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME,
               InventoryUtil.getFutureDateFromEpochTime(spec.getStartTime()));
      } else {
         // Any other queued operation, such as a scheduled-push cancellation, is rejected, with
         // the current operation and the two accepted ones as message arguments.
         throw new BadPayloadException(
               "inventory.desktop-pool.push.image.schedule.operation.mismatch.error",
               new Object[] { operation, DesktopPoolEnums.DesktopPoolInstantCloneOperation.NONE,
                     DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE });
      }
      // This single write commits every field set above; an exception thrown earlier leaves the
      // stored record unchanged.
      po.write();
   }


   /**
    * A pending image in READY_HELD state blocks a new schedule; the stored state string is
    * compared ignoring case.
    */
   private static void enforceNoHeldPendingImage(DALObjectStore.DALPartialObject desktopPoolPo) {
      if (InventoryEnums.InstantClonePendingImageState.READY_HELD.name()
            .equalsIgnoreCase((String) desktopPoolPo
                  .get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE))) {
         throw new BadPayloadException("inventory.pending.image.held.error",
               new Object[] { InventoryEnums.InstantClonePendingImageState.READY_HELD });
      }
   }


   private <T extends DesktopPoolPushImageSpec> void populateBaseVmAndSnapshotFromIMEntities(
         T spec, String vcenterId) {
      // Runs only when a tag id is given. The asset is looked up by vCenter, stream and tag, and
      // its base VM and snapshot replace whatever the caller put in the spec.
      if (spec.getImTagId() != null) {
         ImageManagementAssetInfo imaInfo = this.imaService
               .getIMAssetByVcenterAndIMTag(vcenterId, spec.getImStreamId(), spec.getImTagId(),
                     false);
         // An asset in any status other than AVAILABLE stops scheduling; the message arguments are
         // the field names and the required status.
         if (ImageManagementAssetEnums.Status.AVAILABLE != imaInfo.getStatus()) {
            throw new UnexpectedServerException(
                  "inventory.im-asset.unavailable.unexpected.error",
                  new Object[] { IM_STREAM_ID, IM_TAG_ID,
                        ImageManagementAssetEnums.Status.AVAILABLE });
         }
         spec.setParentVmId(imaInfo.getBaseVmId());
         spec.setSnapshotId(imaInfo.getBaseSnapshotId());
      }
   }


   /**
    * Stores the push settings and the new pending image on the pool record and sets the operation
    * to SCHEDULE_PUSH_IMAGE; nothing is written here, because the caller writes once.
    */
   private <T extends DesktopPoolPushImageSpec> void populatePushImageDataInPO(
         DALObjectStore.DALPartialObject po, T spec) {
      po.set(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_LOGOFF_POLICY, spec.getLogoffPolicy());
      po.set(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME,
            InventoryUtil.getFutureDateFromEpochTime(spec.getStartTime()));
      po.set(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_IS_STOP_ON_ERROR,
            spec.getStopOnFirstError());
      po.set(DesktopPoolEntityDefinition.IC_OPERATION_TYPE,
            DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE);
      po.set(DesktopPoolEntityDefinition.VM_ADD_VIRTUAL_TPM, spec.getAddVirtualTPM());
      // After a failed pending image on a pool with no current parent VM, the provisioning error
      // is cleared and provisioning is turned back on; pools with a current parent VM keep their
      // provisioning fields as stored.
      if (InventoryEnums.InstantClonePendingImageState.FAILED.name()
            .equals(po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE))
            && po.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID) == null) {
         po.set(DesktopPoolEntityDefinition.VM_PROV_ERROR, null);
         po.set(DesktopPoolEntityDefinition.ENABLE_PROVISIONING, true);
      }
      this.populatePendingImageData(po, spec);
      String imStreamId = spec.getImStreamId();
      String imTagId = spec.getImTagId();
      // Stream and tag are stored only when both are present; otherwise any earlier pending values
      // stay as they are.
      if (imStreamId != null && imTagId != null) {
         po.set(DesktopPoolEntityDefinition.PENDING_IM_STREAM_ID, imStreamId);
         po.set(DesktopPoolEntityDefinition.PENDING_IM_TAG_ID, imTagId);
      }
      // Only V2 specs touch the held flag and the compute profile; a V1 schedule leaves both as
      // stored.
      if (spec instanceof DesktopPoolPushImageSpecV2) {
         DesktopPoolPushImageSpecV2 specV2 = (DesktopPoolPushImageSpecV2) spec;
         // A selective push marks the pending image as held, and cancelScheduledPushImage reads
         // this flag to allow cancelling without the start-time check.
         po.set(DesktopPoolEntityDefinition.IC_PENDING_IMAGE_HELD, specV2.isSelectivePushImage());
         // The profile is built when a CPU count is given, with RAM and cores per socket taken as
         // they come; without a CPU count, any earlier pending profile is cleared.
         if (specV2.getComputeProfileNumCpus() != null) {
            po.set(DesktopPoolEntityDefinition.PENDING_COMPUTE_PROFILE,
                  new ComputeProfileEntity(specV2.getComputeProfileNumCpus(),
                        specV2.getComputeProfileRamMb(),
                        specV2.getComputeProfileNumCoresPerSocket()));
         } else {
            po.set(DesktopPoolEntityDefinition.PENDING_COMPUTE_PROFILE, null);
         }
      }
   }


   /**
    * Resolves the base VM and snapshot through the vCenter cache and stores their ids, instance
    * UUID and paths as the pending image, then resets the state to PENDING_PUBLISH with no error
    * and zero progress.
    */
   private <T extends DesktopPoolPushImageSpec> void populatePendingImageData(
         DALObjectStore.DALPartialObject po, T spec) {
      // base image
      String baseVmId = spec.getParentVmId();
      String vcenterId = (String) po.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
      CachedVirtualMachine cachedVirtualMachine =
            this.virtualCenterHelper.getCachedVirtualMachineByVmMoid(vcenterId, baseVmId);
      // A base VM missing from the cache is reported as not found, with its id.
      if (cachedVirtualMachine == null) {
         throw new EntityNotFoundException("inventory.base-vm.find.error", null, baseVmId);
      }
      po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_INSTANCE_UUID,
            cachedVirtualMachine.getConfigInstanceUuid());
      po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID, baseVmId);
      po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_PATH,
            cachedVirtualMachine.getFullVcPath());

      // snapshot
      String baseSnapshotId = spec.getSnapshotId();
      Optional<InventorySnapshotNode> inventorySnapshotNode =
            this.virtualCenterHelper.getInventorySnapshotNode(vcenterId, baseVmId, baseSnapshotId);
      // A snapshot not found under the base VM is reported as not found, with the requested
      // snapshot id.
      if (inventorySnapshotNode.isEmpty()) {
         throw new EntityNotFoundException("inventory.base-snapshot.find.error", null,
               baseSnapshotId);
      }
      po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_ID,
            inventorySnapshotNode.get().getSnapshotId());
      // The caller's snapshot id is stored as the snapshot MOID, while the snapshot id field takes
      // the node's own id; a reschedule compares the spec against the MOID field.
      po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID, baseSnapshotId);
      po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH,
            inventorySnapshotNode.get().getPath());

      po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE,
            InventoryEnums.InstantClonePendingImageState.PENDING_PUBLISH.name());
      po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_ERROR, null);
      po.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_PROGRESS, 0);
      // V2 specs get the resolved paths back so that schedulePushImageV2 can copy them onto each
      // selected machine.
      if (spec instanceof DesktopPoolPushImageSpecV2) {
         ((DesktopPoolPushImageSpecV2) spec).setPendingParentVmPath(cachedVirtualMachine.getFullVcPath());
         ((DesktopPoolPushImageSpecV2) spec).setPendingSnapshotPath(inventorySnapshotNode.get().getPath());
      }
   }


   /**
    * Allows a reschedule only while the stored start time is now or later. Logoff policy,
    * stop-on-error, parent VM and snapshot must then all equal the stored values, leaving the
    * start time as the only change. Example: with a stored start of 10:00, a request at 09:30
    * gives a negative comparison and the checks run; at 10:05 the comparison is positive and the
    * request fails with the scheduled-time error.
    */
   private static void validateReschedulePushImage(DALObjectStore.DALPartialObject po,
         DesktopPoolPushImageSpec spec) {
      Date now = new Date();
      Date scheduledTime = (Date) po.get(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME);
      if (scheduledTime != null && now.compareTo(scheduledTime) <= 0) {
         if (po.get(
               DesktopPoolEntityDefinition.IC_PUSH_OPERATION_LOGOFF_POLICY) != spec
                     .getLogoffPolicy()) {
            throw new BadPayloadException(
                  "inventory.desktop-pool.push.image.reschedule.logoff_policy.mismatch.error",
                  new Object[] { "logoff_policy", "logoff_policy" });
         } else if (!((Boolean) po
               .get(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_IS_STOP_ON_ERROR)).equals(spec
                     .getStopOnFirstError())) {
            throw new BadPayloadException(
                  "inventory.desktop-pool.push.image.reschedule.stop_on_first_error.mismatch.error",
                  new Object[] { "stop_on_first_error", "stop_on_first_error" });
         }
         // The spec's parent VM id may have come from an IM tag, so a reschedule through a tag
         // must resolve to the same base VM and snapshot that are already pending.
         String pendingParentVmMoid =
               (String) po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID);
         if (!spec.getParentVmId().equals(pendingParentVmMoid)) {
            throw new BadPayloadException(
                  "inventory.desktop-pool.push.image.reschedule.parent_vm_id.mismatch.error",
                  new Object[] { PARENT_VM_ID, PARENT_VM_ID });
         }
         String pendingParentVmSnapshotMoid =
               (String) po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID);
         if (!spec.getSnapshotId().equals(pendingParentVmSnapshotMoid)) {
            throw new BadPayloadException(
                  "inventory.desktop-pool.push.image.reschedule.snapshot_id.mismatch.error",
                  new Object[] { SNAPSHOT_ID, SNAPSHOT_ID });
         }
      } else {
         throw new BadPayloadException(
               "inventory.desktop-pool.push.image.reschedule.scheduled.time.error", null);
      }
   }


   /**
    * Cancels scheduled desktop pool image push operation that is not started
    *
    * @param id desktop pool identifier
    */
   public void cancelScheduledPushImage(String id) {
      // As in schedulePushImage, the event starts as failure and changes only after the write, so
      // the finally block reports every path that throws.
      EventType eventType = EventType.VLSI_DESKTOP_CANCEL_PUSH_IMAGE_FAILED;
      DALObjectStore.DALPartialObject po = null;
      try {
         po = this.writeDesktopPoolStore.getByObjectGUID(id);
         this.validateDesktopPoolForOperation(po);
         DesktopPoolEnums.DesktopPoolInstantCloneOperation operation =
               (DesktopPoolEnums.DesktopPoolInstantCloneOperation) po
                     .get(DesktopPoolEntityDefinition.IC_OPERATION_TYPE);
         // A selective push counts as present when a pending parent VM is recorded and the image
         // is either already READY_HELD or was marked held at schedule time.
         boolean selectivePushPresent =
               po.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_MOID) != null
                     && (InventoryEnums.InstantClonePendingImageState.READY_HELD.name()
                           .equals(po.get(
                                 DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE))
                           || Boolean.TRUE.equals(po.get(
                                 DesktopPoolEntityDefinition.IC_PENDING_IMAGE_HELD)));
         // Cancelling needs either a scheduled push or a selective push; any other operation
         // without a selective push is rejected.
         if (DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE != operation
               && !selectivePushPresent) {
            throw new BadPayloadException(
                  "inventory.desktop-pool.push.image.cancel.operation.mismatch.error",
                  new Object[] { operation,
                        DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE });
         }

         Date now = new Date();
         Date scheduledTime = (Date) po.get(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME);
         // The start-time check applies only without a selective push: a plain schedule whose
         // start time is missing or already passed cannot be cancelled. Example: start 10:00 and
         // now 10:05 gives a positive comparison and fails.
         if (!selectivePushPresent && (scheduledTime == null || now.compareTo(scheduledTime) > 0)) {
            throw new BadPayloadException(
                  "inventory.desktop-pool.push.image.cancel.scheduled.time.error", null);
         }

         // The operation becomes CANCEL_SCHEDULED_PUSH_IMAGE with a start time of now; this method
         // leaves the pending image fields on the record.
         po.set(DesktopPoolEntityDefinition.IC_OPERATION_TYPE,
               DesktopPoolEnums.DesktopPoolInstantCloneOperation.CANCEL_SCHEDULED_PUSH_IMAGE);
         po.set(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME, now);
         po.write();
         eventType = EventType.VLSI_DESKTOP_PUSH_IMAGE_CANCELLED;
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
      } catch (DataLayerException e) {
         throw new UnexpectedServerException("inventory.desktop-pool.push.image.unexpected.error",
               null, e);
      } finally {
         handleEvent(eventType, id, po);
      }
   }


   /**
    * Selectively applies image on a set of machines in desktop pool
    *
    * @param id desktop pool identifier
    * @param machineIds individual machines
    * @param pendingImage flag to indicate whether to apply pending image
    * @return list of response item for every machine.
    */
   public List<BulkItemResponseInfo> applyImage(String id, Set<String> machineIds,
         boolean pendingImage) {
      // The pool record is only read here and each machine record is written separately; the
      // scheduled event is sent after all machines are processed, even if some of them failed.
      try {
         DALObjectStore.DALPartialObject desktopPoolPo = this.writeDesktopPoolStore.getByObjectGUID(id);
         this.validateDesktopPoolForOperation(desktopPoolPo);

         List<BulkItemResponseInfo> bulkItemResponseInfos =
               this.applyImageToMachines(machineIds, pendingImage, desktopPoolPo);
         handleEvent(EventType.VLSI_DESKTOP_PUSH_IMAGE_SCHEDULED, id, desktopPoolPo);
         return bulkItemResponseInfos;
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
      } catch (DataLayerException e) {
         throw new UnexpectedServerException("inventory.desktop-pool.push.image.unexpected.error",
               null, e);
      }
   }


   /**
    * Shared pool gate: a pool being deleted, or any pool not sourced from instant clones, is
    * rejected before an operation changes it.
    */
   private static void validateDesktopPoolForOperation(DALObjectStore.DALPartialObject po) {
      if (Boolean.TRUE.equals(po.get(DesktopPoolEntityDefinition.DELETE_IN_PROGRESS))) {
         throw new BadPayloadException("inventory.desktop-pool.delete.in.progress.error", null);
      }
      if (po.get(
            DesktopPoolEntityDefinition.POOL_SOURCE) != DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE) {
         throw new BadPayloadException(
               "inventory.desktop-pool.operation.instant.clone.only.supported.error", null);
      }
   }


   /**
    * Chooses which image the machines get. With pendingImage, it uses the pool's pending VM path,
    * snapshot and IM ids, which requires the pending image to be READY_HELD. Without it, it uses
    * the pool's current SVI paths and current IM ids. Stop-on-error, virtual TPM and logoff policy
    * always come from the pool record, and each machine gets state SCHEDULED.
    */
   private List<BulkItemResponseInfo> applyImageToMachines(Set<String> machineIds,
         boolean pendingImage, DALObjectStore.DALPartialObject desktopPoolPo) {

      String machinePendingBaseVmPath;
      String machinePendingBaseSnapshotMoid;
      String machinePendingBaseSnapshotPath;
      String machinePendingImStreamId;
      String machinePendingImTagId;
      if (pendingImage) {
         // verify state of pending image
         enforcePendingImageInReadyHeldState(desktopPoolPo);
         machinePendingBaseVmPath = (String) desktopPoolPo
               .get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_PATH);
         machinePendingBaseSnapshotMoid = (String) desktopPoolPo
               .get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID);
         machinePendingBaseSnapshotPath = (String) desktopPoolPo
               .get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH);
         machinePendingImStreamId =
               (String) desktopPoolPo.get(DesktopPoolEntityDefinition.PENDING_IM_STREAM_ID);
         machinePendingImTagId =
               (String) desktopPoolPo.get(DesktopPoolEntityDefinition.PENDING_IM_TAG_ID);
      } else {
         machinePendingBaseVmPath =
               (String) desktopPoolPo.get(DesktopPoolEntityDefinition.SVI_PARENTVM_PATH);
         machinePendingBaseSnapshotMoid =
               (String) desktopPoolPo.get(DesktopPoolEntityDefinition.SVI_SNAPSHOT_MOID);
         machinePendingBaseSnapshotPath =
               (String) desktopPoolPo.get(DesktopPoolEntityDefinition.SVI_SNAPSHOT_PATH);
         machinePendingImStreamId =
               (String) desktopPoolPo.get(DesktopPoolEntityDefinition.CURRENT_IM_STREAM_ID);
         machinePendingImTagId =
               (String) desktopPoolPo.get(DesktopPoolEntityDefinition.CURRENT_IM_TAG_ID);
      }
      // Produces one response item per requested machine id, in the order the set yields them.
      return machineIds.stream()
            .map(machineId -> populatePendingImageDataOnMachine(desktopPoolPo, machineId,
                  (Boolean) desktopPoolPo
                        .get(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_IS_STOP_ON_ERROR),
                  (Boolean) desktopPoolPo.get(DesktopPoolEntityDefinition.VM_ADD_VIRTUAL_TPM),
                  (InventoryEnums.InventoryOperationLogoffPolicy) desktopPoolPo
                        .get(DesktopPoolEntityDefinition.IC_PUSH_OPERATION_LOGOFF_POLICY),
                  machinePendingBaseVmPath, machinePendingBaseSnapshotMoid,
                  machinePendingBaseSnapshotPath, machinePendingImStreamId, machinePendingImTagId,
                  InventoryEnums.InventoryOperationState.SCHEDULED, pendingImage))
            .collect(Collectors.toList());
   }


   private static void enforcePendingImageInReadyHeldState(
         DALObjectStore.DALPartialObject desktopPoolPo) {
      if (!InventoryEnums.InstantClonePendingImageState.READY_HELD.name()
            .equalsIgnoreCase(
                  (String) desktopPoolPo.get(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE))) {
         throw new BadPayloadException("inventory.pending.image.not.held.error",
               new Object[] { InventoryEnums.InstantClonePendingImageState.READY_HELD });
      }
   }


   /**
    * Handles one machine on its own: load, validate, write. Bad payloads map to 400, a missing
    * machine (including farm machines rejected by validation) to 404, and other data-layer errors
    * to 500, so one bad id does not stop the rest of the batch.
    */
   private BulkItemResponseInfo populatePendingImageDataOnMachine(
         DALObjectStore.DALPartialObject desktopPoolPo, String machineId,
         Boolean stopOnFirstError, Boolean addVirtualTPM,
         InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy, String pendingParentVmPath,
         String pendingSnapshotMoid, String pendingSnapshotPath, String pendingImStreamId,
         String pendingImTagId,
         InventoryEnums.InventoryOperationState inventoryOperationState, boolean isPendingImage) {
      try {
         DALObjectStore.DALPartialObject machinePo =
               this.machineOperationStore.getByObjectGUID(machineId);
         validateMachineForOperation(desktopPoolPo, machinePo);
         this.setPendingOperationValuesInMachinePo(machinePo, desktopPoolPo, stopOnFirstError,
               addVirtualTPM, logoffPolicy, pendingParentVmPath, pendingSnapshotMoid,
               pendingSnapshotPath, pendingImStreamId, pendingImTagId, inventoryOperationState,
               isPendingImage);
         return new BulkItemResponseInfo(machineId, HttpStatus.OK);

      } catch (BadPayloadException e) {
         return new BulkItemResponseInfo(machineId, HttpStatus.BAD_REQUEST, e);
      } catch (ObjectNotFound e) {
         LOGGER.trace("Could not find machine", e);
         return new BulkItemResponseInfo("inventory.machine.find.error", null, machineId,
               HttpStatus.NOT_FOUND);
      } catch (DataLayerException e) {
         LOGGER.trace("Error while reading machine", e);
         return new BulkItemResponseInfo("inventory.machine.read.unexpected.error", null, machineId,
               HttpStatus.INTERNAL_SERVER_ERROR);
      }
   }


   /**
    * Checks run in this order: farm machines are treated as missing, the machine's desktop DN must
    * equal the DN built from this pool's id ignoring case, its VM state must be in the allowed
    * set, and it must have no outstanding operation.
    */
   private static void validateMachineForOperation(DALObjectStore.DALPartialObject desktopPoolPo,
         DALObjectStore.DALPartialObject machinePo) {

      // Filter for RDSH machines
      MachineInformation machineInformation =
            DesktopTracker.getInstance().getMachineInfoByCn(machinePo.getObjectId());
      if (machineInformation != null) {
         PoolInformation poolInformation = machineInformation.getPoolInformation();
         if (poolInformation != null && poolInformation.isFarm()) {
            throw new ObjectNotFound("Machine not found");
         }
      }
      if (!LocalLDAPObjectStoreFactories.POOL.getDN(desktopPoolPo.getObjectId())
            .equalsIgnoreCase(
                  (String) machinePo.get(MachineEntityDefinition.DESKTOP_DN))) {
         throw new BadPayloadException("inventory.machine.desktop-pool.not.assigned.error", null);
      }
      if (!InventoryUtil.VALID_VM_STATES_FOR_OPERATION
            .contains(machinePo.get(MachineEntityDefinition.VM_STATE))) {
         throw new BadPayloadException("inventory.machine.operation.state.invalid.error", null);
      }
      if (InventoryUtil.OUTSTANDING_OPERATION_STATES
            .contains(machinePo.get(MachineEntityDefinition.OPERATION_STATE))) {
         throw new BadPayloadException("inventory.machine.operation.outstanding.error", null);
      }
   }


   private void setPendingOperationValuesInMachinePo(DALObjectStore.DALPartialObject machinePo,
         DALObjectStore.DALPartialObject desktopPoolPo, Boolean stopOnFirstError,
         Boolean addVirtualTPM, InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy,
         String pendingParentVmPath, String pendingSnapshotMoid, String pendingSnapshotPath,
         String pendingImStreamId, String pendingImTagId,
         InventoryEnums.InventoryOperationState inventoryOperationState, boolean isPendingImage) {

      // The record read for validation is not reused; a new partial object for the same id
      // receives the fields set below and is the one written.
      machinePo = this.machineOperationStore.createPartialObject(machinePo.getObjectId());

      // Each call records a fresh random operation id, so repeating a request for a machine stores
      // a different id.
      machinePo.set(MachineEntityDefinition.OPERATION_ID, UUID.randomUUID().toString());
      // Computed before anything is written; if it throws for a held machine, the machine record
      // is not updated and the caller returns a 400 item.
      machinePo.set(MachineEntityDefinition.PENDING_SVI_OPERATION,
            determineSviOperationForMachine(desktopPoolPo, machinePo.getObjectId()));
      machinePo.set(MachineEntityDefinition.OPERATION_STATE, inventoryOperationState);
      machinePo.set(MachineEntityDefinition.STOP_ON_ERROR, stopOnFirstError);
      machinePo.set(MachineEntityDefinition.IC_VIRTUAL_TPM, addVirtualTPM);
      machinePo.set(MachineEntityDefinition.PENDING_OPERATION_POLICY, logoffPolicy);
      machinePo.set(MachineEntityDefinition.PENDING_PARENT_VM_PATH, pendingParentVmPath);
      machinePo.set(MachineEntityDefinition.PENDING_SNAPSHOT_MOID, pendingSnapshotMoid);
      machinePo.set(MachineEntityDefinition.PENDING_SNAPSHOT_PATH, pendingSnapshotPath);
      machinePo.set(MachineEntityDefinition.PENDING_IM_STREAM_ID, pendingImStreamId);
      machinePo.set(MachineEntityDefinition.PENDING_IM_TAG_ID, pendingImTagId);
      // Marks whether the machine takes the pending image or the pool's default image, matching
      // the source chosen in applyImageToMachines or the pending image used by the V2 schedule.
      machinePo.set(MachineEntityDefinition.SVI_VM_IMAGE, isPendingImage
            ? VM.ImageType.PENDING_IMAGE.getType() : VM.ImageType.DEFAULT_IMAGE.getType());
      machinePo.set(MachineEntityDefinition.SCHEDULED_TIME, new Date());
      machinePo.write();
   }


   /**
    * A held machine is archived instead of receiving a push, which needs archival datastores on
    * the driver for the pool's vCenter DN; with none configured, the machine is rejected. Any
    * other machine gets pushImage.
    */
   private SVIConstants.SviOperation determineSviOperationForMachine(
         DALObjectStore.DALPartialObject desktopPoolPo, String machineCn) {
      if (DesktopTracker.getInstance().isMachineHeld(machineCn)) {
         String vcDn = (String) desktopPoolPo.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);

         VirtualCenterDriver virtualCenterDriver =
               PoolManager.GetPoolManager().GetVirtualCenterDriver(vcDn);
         List<String> archivalDatastores = virtualCenterDriver.getArchivalDatastores();
         if (CollectionUtils.isEmpty(archivalDatastores)) {
            throw new BadPayloadException(
                  "inventory.machine.held.operation.archival.datastores.unset.error", null);
         }
         return SVIConstants.SviOperation.archive;
      } else {
         return SVIConstants.SviOperation.pushImage;
      }
   }


   /**
    * Builds event attributes from the pool id and the record's display name, then sends the event;
    * the record can be null when the pool lookup failed.
    */
   private void handleEvent(EventType eventType, String id, DALObjectStore.DALPartialObject po) {
      Map<EventAttribute, String> eventAttributeMap =
            DesktopPoolUtil.getDesktopPoolAttributes(id, po, DesktopPoolEntityDefinition.DISPLAY_NAME);
      this.eventLogger.createAndSendEvent(eventType, eventAttributeMap);
   }


   /**
    * Promotes a pending image in ready_held state to ready and schedules its push.
    *
    * @param id desktop pool identifier
    */
   public void promotePendingImage(String id) {
      // Promotion requires the pending image to be READY_HELD and no other operation queued; it
      // then sets the state to READY and schedules the push. The event is sent only after the
      // write, and a failed promotion sends none.
      try {
         DALObjectStore.DALPartialObject desktopPoolPo = this.writeDesktopPoolStore.getByObjectGUID(id);
         this.validateDesktopPoolForOperation(desktopPoolPo);

         enforcePendingImageInReadyHeldState(desktopPoolPo);

         DesktopPoolEnums.DesktopPoolInstantCloneOperation operation =
               (DesktopPoolEnums.DesktopPoolInstantCloneOperation) desktopPoolPo
                     .get(DesktopPoolEntityDefinition.IC_OPERATION_TYPE);
         if (DesktopPoolEnums.DesktopPoolInstantCloneOperation.NONE != operation) {
            throw new BadPayloadException(
                  "inventory.desktop-pool.promote.pending.image.operation.outstanding.error",
                  null);
         }

         desktopPoolPo.set(DesktopPoolEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE,
               InventoryEnums.InstantClonePendingImageState.READY.name());
         desktopPoolPo.set(DesktopPoolEntityDefinition.IC_OPERATION_START_TIME,
               InventoryUtil.getFutureDateFromEpochTime(null)); // set ICE start time to current time
         desktopPoolPo.set(DesktopPoolEntityDefinition.IC_OPERATION_TYPE,
               DesktopPoolEnums.DesktopPoolInstantCloneOperation.SCHEDULE_PUSH_IMAGE);
         desktopPoolPo.write();
         handleEvent(EventType.VLSI_DESKTOP_PUSH_IMAGE_SCHEDULED, id, desktopPoolPo);
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
      } catch (DataLayerException e) {
         throw new UnexpectedServerException(
               "inventory.desktop-pool.promote.pending.image.unexpected.error", null, e);
      }
   }
}
