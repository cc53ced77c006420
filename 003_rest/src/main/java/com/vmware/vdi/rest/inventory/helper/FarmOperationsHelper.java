/*
 * Schedules, cancels and promotes instant-clone image maintenance on automated farms, pushes a
 * farm's pending or current image onto individual RDS servers, and manages the App Volumes Manager
 * link of a farm. Each public entry point loads the farm as a partial object from a DAL store,
 * validates it, changes fields on that object, writes it back and then sends a farm event.
 * Failures on the farm itself become REST exceptions. Work on individual RDS servers instead
 * returns one BulkItemResponseInfo per server, so a bad server does not stop the others.
 * Scheduling must run before servers are updated in the same request, because it fills the
 * resolved parent VM and snapshot paths into the spec that the server step then reads.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.objects.DesktopPool;
import com.vmware.vdi.adamwrapper.objects.VM;
import com.vmware.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.desktopcontroller.NgvcHelper;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.events.enums.EventAttribute;
import com.vmware.vdi.events.enums.EventType;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.EntityInUseException;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.model.BulkItemResponseInfo;
import com.vmware.vdi.rest.common.utils.RestEventLogger;
import com.vmware.vdi.rest.config.helper.AppVolumesManagerHelper;
import com.vmware.vdi.rest.config.model.ImageManagementAssetEnums;
import com.vmware.vdi.rest.config.model.ImageManagementAssetInfo;
import com.vmware.vdi.rest.config.service.ImageManagementAssetService;
import com.vmware.vdi.rest.external.helper.VirtualCenterHelper;
import com.vmware.vdi.rest.inventory.entity.ComputeProfileEntity;
import com.vmware.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.vmware.vdi.rest.inventory.model.AppVolumesApplicationInfo;
import com.vmware.vdi.rest.inventory.model.ApplicationSupportedFileTypesData;
import com.vmware.vdi.rest.inventory.model.FarmCancelMaintenanceSpec;
import com.vmware.vdi.rest.inventory.model.FarmEnums;
import com.vmware.vdi.rest.inventory.model.FarmMaintenanceSpec;
import com.vmware.vdi.rest.inventory.model.FarmMaintenanceSpecV2;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.util.InventoryUtil;
import com.vmware.vdi.servercommon.appvolumesmanager.entity.Attributes;
import com.vmware.vdi.servercommon.appvolumesmanager.entity.Datum;
import com.vmware.vdi.vcwrapper.InventorySnapshotNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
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

@Component
public class FarmOperationsHelper {
   /**
    * Logger for trace output when a data-layer failure is turned into a REST exception.
    */
   private static final Logger LOGGER = Logger.getLogger(FarmOperationsHelper.class);
   /**
    * Trace message shared by the maintenance entry points when they map a DataLayerException to an
    * UnexpectedServerException.
    */
   private static final String UNEXPECTED_ERROR = "Unexpected error occurred while performing maintenance operation";
   /**
    * Field name passed as a message argument when an image management asset is not AVAILABLE.
    */
   private static final String IM_STREAM_ID = "im_stream_id";
   /**
    * Field name passed as a message argument, next to IM_STREAM_ID, in the same unavailable-asset
    * error.
    */
   private static final String IM_TAG_ID = "im_tag_id";

   private final RestEventLogger eventLogger;
   /**
    * Store for the farm's maintenance settings; every maintenance entry point reads and writes the
    * farm through this store.
    */
   private final DALObjectStore writeFarmStore;
   /**
    * Store for RDS server operation records; used both to read a server for validation and to
    * write its pending push-image operation.
    */
   private final DALObjectStore rdsServerOperationStore;
   private final InventoryValidationHelper inventoryValidationHelper;
   private final FarmValidationHelper farmValidationHelper;
   private final VirtualCenterHelper virtualCenterHelper;
   private final ImageManagementAssetService imaService;
   /**
    * Update store used only by the App Volumes Manager assign and unassign methods.
    */
   private final DALObjectStore farmUpdateStore;
   /**
    * Read store (V2 entity) used to check that a farm is automated before an App Volumes Manager
    * assignment, and to read the assigned GUID.
    */
   private final DALObjectStore farmReadStore;
   private final AppVolumesManagerHelper appVolumesManagerHelper;
   private final FarmDeletionHelper farmDeletionHelper;

   @Autowired
   public FarmOperationsHelper(RestEventLogger eventLogger,
                               DefaultDALContext defaultDALContext,
                               InventoryValidationHelper inventoryValidationHelper,
                               FarmValidationHelper farmValidationHelper,
                               VirtualCenterHelper virtualCenterHelper,
                               ImageManagementAssetService imaService,
                               AppVolumesManagerHelper appVolumesManagerHelper,
                               FarmDeletionHelper farmDeletionHelper) {
      // Each DAL store is derived once from the shared context here and then reused for every
      // request.
      this.eventLogger = eventLogger;
      this.writeFarmStore = FarmEntityDefinition.FARM_MAINTENANCE_SETTINGS_WRITE_ENTITY.getObjectStore(defaultDALContext);
      this.rdsServerOperationStore = RDSServerEntityDefinition.RDS_SERVER_OPERATION_ENTITY.getObjectStore(defaultDALContext);
      this.inventoryValidationHelper = inventoryValidationHelper;
      this.farmValidationHelper = farmValidationHelper;
      this.virtualCenterHelper = virtualCenterHelper;
      this.imaService = imaService;
      this.farmUpdateStore = FarmEntityDefinition.FARM_ENTITY_UPDATE.getObjectStore(defaultDALContext);
      this.farmReadStore = FarmEntityDefinition.FARM_ENTITY_READ_V2.getObjectStore(defaultDALContext);
      this.appVolumesManagerHelper = appVolumesManagerHelper;
      this.farmDeletionHelper = farmDeletionHelper;
   }

   /**
    * Cancels either the recurring or the immediate schedule named in the spec. It then decides
    * whether the farm keeps its operation, is switched to a cancel operation because a live
    * pending image remains, or has its operation cleared. The farm is written once, and the
    * cancelled event is sent only after that write succeeds.
    */
   public void cancelScheduledMaintenance(String id, FarmCancelMaintenanceSpec farmCancelMaintenanceSpec) {
      try {
         // A missing farm surfaces as ObjectNotFound and is reported by the catch below as an
         // EntityNotFoundException.
         DALObjectStore.DALPartialObject farmPO = this.writeFarmStore.getByObjectGUID(id);
         // Rejects farms that are not automated or that are being deleted, before any field is
         // read or changed.
         this.validateFarm(farmPO);

         FarmEnums.FarmInstantCloneOperation operation =
            (FarmEnums.FarmInstantCloneOperation) farmPO.get(FarmEntityDefinition.IC_OPERATION_TYPE);

         // A selective push counts as present only when a pending parent VM is recorded and the
         // pending image is held, either through the READY_HELD state or through the held flag;
         // the flag is read only when the state is not READY_HELD.
         boolean selectivePushPresent =
            farmPO.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID) != null &&
               (InventoryEnums.InstantClonePendingImageState.READY_HELD.name().equals(
                  farmPO.get(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE)) ||
                  (boolean) farmPO.get(FarmEntityDefinition.IC_PENDING_IMAGE_HELD));

         // Cancelling is only allowed while recurring scheduled maintenance is the operation or a
         // held selective push exists; any other operation, including null, is rejected with both
         // operations in the message.
         if (operation != FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE && !selectivePushPresent) {
            throw new BadPayloadException("inventory.farm.maintenance.cancel.operation.mismatch.error",
               new Object[]{operation, FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE});
         }

         // True unless both an immediate and a recurring schedule exist before the cancel. When it
         // is true, nothing stays scheduled once this cancel completes, so the operation itself
         // can be cleared.
         boolean onlyOneSchedulePresent = !FarmOperationsHelper.isImmediateSchedulePresent(farmPO) ||
            !FarmOperationsHelper.isRecurringSchedulePresent(farmPO);

         // This nulls the recurring fields or the immediate mode; the pending image check below
         // sees the farm after the cancel.
         FarmOperationsHelper.setCancelMaintenanceValues(farmCancelMaintenanceSpec, farmPO, selectivePushPresent);

         // Computed after the cancel values are applied; a pending image in FAILED state does not
         // count, so a failed image does not keep a cancel operation alive.
         boolean pendingImagePresent = FarmOperationsHelper.isPendingImagePresent(farmPO) &&
            !InventoryEnums.InstantClonePendingImageState.FAILED.name()
               .equals(farmPO.get(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE));

         // True when the caller cancelled the immediate run, or when at most one schedule existed
         // before this cancel, so nothing is left to run.
         boolean immediateMaintenanceOrNoSchedule =
            FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE == farmCancelMaintenanceSpec.getMaintenanceMode() ||
               onlyOneSchedulePresent;
         // Example: a farm with only a recurring schedule and a PENDING_PUBLISH pending image,
         // cancelled with mode RECURRING, takes this branch and gets CANCEL_SCHEDULED_MAINTENANCE
         // at the current time. When the mode is IMMEDIATE, this also replaces the next recurring
         // time that the immediate cancel had just computed.
         if (pendingImagePresent && immediateMaintenanceOrNoSchedule) {
            farmPO.set(FarmEntityDefinition.IC_OPERATION_TYPE,
               FarmEnums.FarmInstantCloneOperation.CANCEL_SCHEDULED_MAINTENANCE);
            farmPO.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_SCHEDULED_TIME, new Date());
         } else if (onlyOneSchedulePresent) {
            // No live pending image and nothing left scheduled, so both the operation and its
            // scheduled time are cleared. When both schedules existed and only one is cancelled
            // without a pending image, neither branch runs and the operation stays.
            farmPO.set(FarmEntityDefinition.IC_OPERATION_TYPE, null);
            farmPO.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_SCHEDULED_TIME, null);
         }

         // A single write commits the cancel values and the operation decision together.
         farmPO.write();

         this.handleMaintenanceEvent(id, farmPO, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CANCELLED);
      } catch (ObjectNotFound e) {
         LOGGER.trace("Unable to find the farm", e);
         throw new EntityNotFoundException("inventory.farm.find.error", null, id, e);
      } catch (DataLayerException e) {
         LOGGER.trace(UNEXPECTED_ERROR, e);
         throw new UnexpectedServerException("inventory.farm.maintenance.unexpected.error", null, e);
      }
   }

   /**
    * Dispatches on the requested mode; a null mode or any mode other than RECURRING or IMMEDIATE
    * is rejected as a bad payload with both allowed values.
    */
   private static void setCancelMaintenanceValues(FarmCancelMaintenanceSpec farmCancelMaintenanceSpec,
      DALObjectStore.DALPartialObject farmPO, boolean selectivePushPresent) {
      if (FarmEnums.FarmInstantCloneMaintenanceMode.RECURRING == farmCancelMaintenanceSpec.getMaintenanceMode()) {
         setCancelRecurringMaintenanceValues(farmPO);
      } else if (FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE == farmCancelMaintenanceSpec.getMaintenanceMode()) {
         setCancelImmediateMaintenanceValues(farmPO, selectivePushPresent);
      } else {
         throw new BadPayloadException("inventory.farm.maintenance_mode.invalid.error",
            new Object[]{"maintenance_mode", FarmEnums.FarmInstantCloneMaintenanceMode.RECURRING,
               FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE});
      }
   }

   /**
    * Fails when no recurring period is stored. It clears the four recurring fields and leaves the
    * mode and scheduled time to the caller's operation decision.
    */
   private static void setCancelRecurringMaintenanceValues(DALObjectStore.DALPartialObject farmPO) {
      if (!isRecurringSchedulePresent(farmPO)) {
         throw new BadPayloadException("inventory.farm.maintenance.recurring.not.scheduled.error", null);
      }

      farmPO.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY, null);
      farmPO.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_START_INDEX, null);
      farmPO.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_START_TIME, null);
      farmPO.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_PERIOD, null);
   }

   /**
    * Allowed when an immediate schedule is stored or a held selective push exists. Clearing the
    * mode removes the immediate schedule. If a recurring schedule remains, its next occurrence
    * after now becomes the scheduled time; otherwise the time becomes null.
    */
   private static void setCancelImmediateMaintenanceValues(DALObjectStore.DALPartialObject farmPO,
      boolean selectivePushPresent) {
      if (!isImmediateSchedulePresent(farmPO) && !selectivePushPresent) {
         throw new BadPayloadException("inventory.farm.maintenance.immediate.not.scheduled.error", null);
      }

      Date maintenanceTime = null;

      if (isRecurringSchedulePresent(farmPO)) {
         maintenanceTime = getTimeForRecurringMaintenance((String) farmPO.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_START_TIME),
            (Integer) farmPO.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_START_INDEX),
            (Integer) farmPO.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY),
            (FarmEnums.FarmRecurringMaintenancePeriod) farmPO.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_PERIOD),
            Calendar.getInstance());
      }

      farmPO.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_MODE, null);
      farmPO.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_SCHEDULED_TIME, maintenanceTime);
   }

   /**
    * The recurring period alone marks a recurring schedule; cancelling a recurring schedule clears
    * it together with the other recurring fields.
    */
   private static boolean isRecurringSchedulePresent(DALObjectStore.DALPartialObject farmPO) {
      return farmPO.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_PERIOD) != null;
   }

   /**
    * All validation and the farm write happen inside performScheduleMaintenanceOnFarm, so the
    * created event is sent only after the farm has been saved.
    */
   public void scheduleMaintenance(String farmId, FarmMaintenanceSpec farmMaintenanceSpec) {
      try {
         DALObjectStore.DALPartialObject farmPo = this.writeFarmStore.getByObjectGUID(farmId);
         this.performScheduleMaintenanceOnFarm(farmMaintenanceSpec, farmPo);
         this.handleMaintenanceEvent(farmId, farmPo, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CREATED);
      } catch (ObjectNotFound e) {
         LOGGER.trace("Unable to find the farm", e);
         throw new EntityNotFoundException("inventory.farm.find.error", null, farmId, e);
      } catch (DataLayerException e) {
         LOGGER.trace(UNEXPECTED_ERROR, e);
         throw new UnexpectedServerException("inventory.farm.maintenance.unexpected.error", null, e);
      }
   }

   /**
    * Schedules maintenance on the farm like the V1 method and can then queue the push on selected
    * RDS servers. The per-server step reads the pending VM path and snapshot path that scheduling
    * wrote into the spec, and the snapshot id, which an image management tag may have replaced.
    * For that reason scheduling must come first.
    */
   public List<BulkItemResponseInfo> scheduleMaintenanceV2(String farmId, FarmMaintenanceSpecV2 spec) {
      try {
         DALObjectStore.DALPartialObject farmPo = this.writeFarmStore.getByObjectGUID(farmId);
         this.performScheduleMaintenanceOnFarm(spec, farmPo);
         this.handleMaintenanceEvent(farmId, farmPo, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CREATED);

         // The farm is still scheduled when no server ids are given or the push is not selective;
         // only the per-server step is skipped.
         if (CollectionUtils.isEmpty(spec.getRdsServerIds()) || !spec.isSelectiveScheduleMaintenance()) {
            return Collections.emptyList();
         }

         // Servers are put in STANDBY with the pending-image flag set, using the request's own
         // stop-on-error and logoff policy rather than the values stored on the farm.
         return spec.getRdsServerIds().stream()
            .map(rdsServerId -> this.populatePendingImageDataOnRDSServer(farmPo, rdsServerId,
               spec.isStopOnFirstError(), spec.getLogoffPolicy(), spec.getPendingParentVmPath(),
               spec.getSnapshotId(), spec.getPendingSnapshotPath(), spec.getImStreamId(),
               spec.getImTagId(), InventoryEnums.InventoryOperationState.STANDBY, true))
            .collect(Collectors.toList());
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.farm.find.error", null, farmId, e);
      } catch (DataLayerException e) {
         LOGGER.trace(UNEXPECTED_ERROR, e);
         throw new UnexpectedServerException("inventory.farm.maintenance.unexpected.error", null, e);
      }
   }

   /**
    * Releases a held pending image. The farm must be valid, its pending image must be READY_HELD
    * and no operation may be outstanding. It then marks the image READY and starts recurring
    * scheduled maintenance.
    */
   public void promotePendingImage(String farmId) {
      try {
         DALObjectStore.DALPartialObject farmPO = this.writeFarmStore.getByObjectGUID(farmId);
         this.validateFarm(farmPO);
         enforcePendingImageInReadyHeldState(farmPO);

         FarmEnums.FarmInstantCloneOperation operation =
            (FarmEnums.FarmInstantCloneOperation) farmPO.get(FarmEntityDefinition.IC_OPERATION_TYPE);
         // A null operation is rejected as well, because only the NONE value passes this check.
         if (FarmEnums.FarmInstantCloneOperation.NONE != operation) {
            throw new BadPayloadException("inventory.farm.promote" +
               ".pending.image.operation.outstanding.error", null);
         }

         farmPO.set(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE,
            InventoryEnums.InstantClonePendingImageState.READY.name());
         // The start time comes from InventoryUtil with no requested epoch time.
         farmPO.set(FarmEntityDefinition.IC_OPERATION_START_TIME, InventoryUtil.getFutureDateFromEpochTime(null));
         farmPO.set(FarmEntityDefinition.IC_OPERATION_TYPE,
            FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE);

         farmPO.write();

         this.handleMaintenanceEvent(farmId, farmPO, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CREATED);
      } catch (DataLayerException e) {
         LOGGER.trace(e);
         throw new UnexpectedServerException("inventory.farm.promote.pending.image.unexpected.error", null);
      }
   }

   /**
    * Shared by V1 and V2 scheduling. It validates the farm, rejects a held pending image and
    * allows only NONE or an existing recurring scheduled maintenance as the current operation. It
    * then resolves the image and fills in the schedule, and finally writes the farm once.
    */
   private void performScheduleMaintenanceOnFarm(FarmMaintenanceSpec farmMaintenanceSpec,
      DALObjectStore.DALPartialObject farmPo) {
      this.validateFarm(farmPo);
      enforceNoHeldPendingImage(farmPo);
      FarmEnums.FarmInstantCloneOperation operation =
         (FarmEnums.FarmInstantCloneOperation) farmPo.get(FarmEntityDefinition.IC_OPERATION_TYPE);
      // Scheduling again on top of recurring scheduled maintenance is allowed, so new settings
      // replace the old ones; any other operation, or null, is rejected.
      if (operation != FarmEnums.FarmInstantCloneOperation.NONE &&
         operation != FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE) {
         throw new BadPayloadException("inventory.farm.maintenance.schedule.operation.mismatch.error",
            new Object[]{operation, FarmEnums.FarmInstantCloneOperation.NONE,
               FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE});
      }

      // Must run before the settings are filled in, because it can replace the parent VM and
      // snapshot ids on the spec that validation and storage read next.
      this.populateBaseVmAndSnapshotFromIMEntities(farmPo, farmMaintenanceSpec);
      this.populateMaintenanceSettingsInFarmPo(farmPo, farmMaintenanceSpec);
      // Only V2 specs record the held flag and a pending compute profile. The profile is stored
      // when a CPU count is given and cleared otherwise, so an old profile does not carry over.
      if (farmMaintenanceSpec instanceof FarmMaintenanceSpecV2 specV2) {
         farmPo.set(FarmEntityDefinition.IC_PENDING_IMAGE_HELD, specV2.isSelectiveScheduleMaintenance());
         if (specV2.getComputeProfileNumCpus() != null) {
            farmPo.set(FarmEntityDefinition.PENDING_COMPUTE_PROFILE, new ComputeProfileEntity(
               specV2.getComputeProfileNumCpus(), specV2.getComputeProfileRamMb(),
               specV2.getComputeProfileNumCoresPerSocket()));
         } else {
            farmPo.set(FarmEntityDefinition.PENDING_COMPUTE_PROFILE, null);
         }
      }

      farmPo.write();
   }

   /**
    * Compared case-insensitively with READY_HELD; a missing state passes this check.
    */
   private static void enforceNoHeldPendingImage(DALObjectStore.DALPartialObject farmPo) {
      if (InventoryEnums.InstantClonePendingImageState.READY_HELD.name().equalsIgnoreCase(
         (String) farmPo.get(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE))) {
         throw new BadPayloadException("inventory.pending.image.held.error",
            new Object[]{InventoryEnums.InstantClonePendingImageState.READY_HELD});
      }
   }

   /**
    * When an image management tag is given, the asset is looked up in the farm's vCenter by stream
    * and tag and must be AVAILABLE. Its base VM and snapshot then overwrite whatever parent VM and
    * snapshot ids the request carried.
    */
   private void populateBaseVmAndSnapshotFromIMEntities(DALObjectStore.DALPartialObject farmPo,
      FarmMaintenanceSpec farmMaintenanceSpec) {
      if (farmMaintenanceSpec.getImTagId() != null) {
         String vcenterId = (String) farmPo.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
         ImageManagementAssetInfo imaInfo = this.imaService.getIMAssetByVcenterAndIMTag(vcenterId,
            farmMaintenanceSpec.getImStreamId(), farmMaintenanceSpec.getImTagId(), false);
         if (ImageManagementAssetEnums.Status.AVAILABLE != imaInfo.getStatus()) {
            throw new UnexpectedServerException("inventory.im-asset.unavailable.unexpected.error",
               new Object[]{IM_STREAM_ID, IM_TAG_ID, ImageManagementAssetEnums.Status.AVAILABLE});
         }

         farmMaintenanceSpec.setParentVmId(imaInfo.getBaseVmId());
         farmMaintenanceSpec.setSnapshotId(imaInfo.getBaseSnapshotId());
      }
   }

   /**
    * In recurring mode, the scheduled time is only computed when no immediate schedule is stored,
    * so a pending immediate run keeps its time. Every other mode goes down the immediate path. The
    * failed-image cleanup must run before the common settings, because those set the image state
    * to PENDING_PUBLISH and the cleanup checks for FAILED.
    */
   private void populateMaintenanceSettingsInFarmPo(DALObjectStore.DALPartialObject farmPo,
      FarmMaintenanceSpec farmMaintenanceSpec) {
      if (FarmEnums.FarmInstantCloneMaintenanceMode.RECURRING == farmMaintenanceSpec.getMaintenanceMode()) {
         preprocessRecurringMaintenanceSpec(farmMaintenanceSpec);
         populateRecurringMaintenanceSettings(farmPo, farmMaintenanceSpec.getRecurringMaintenanceSettings());

         if (!FarmOperationsHelper.isImmediateSchedulePresent(farmPo)) {
            FarmOperationsHelper.setRecurringMaintenanceScheduledTime(farmPo,
               farmMaintenanceSpec.getRecurringMaintenanceSettings(), farmMaintenanceSpec.getNextScheduledTime());
         }
      } else {
         populateImmediateMaintenanceSettings(farmPo, farmMaintenanceSpec);
      }

      clearPendingImageDataIfAny(farmPo);
      this.populateCommonMaintenanceSettings(farmPo, farmMaintenanceSpec);
      populateIMData(farmPo, farmMaintenanceSpec);
   }

   /**
    * Defaults a missing start index to 1 on the spec itself, so the stored index and the computed
    * time use the same value.
    */
   private static void preprocessRecurringMaintenanceSpec(FarmMaintenanceSpec farmMaintenanceSpec) {
      Integer startIndex = farmMaintenanceSpec.getRecurringMaintenanceSettings().getStartIndex();
      farmMaintenanceSpec.getRecurringMaintenanceSettings().setStartIndex(Optional.ofNullable(startIndex).orElse(1));
   }

   /**
    * The start time is stored as text; getTimeForRecurringMaintenance later splits that text on
    * ':' into hours and minutes.
    */
   private static void populateRecurringMaintenanceSettings(DALObjectStore.DALPartialObject farmPo,
      FarmMaintenanceSpec.FarmRecurringMaintenanceSettings recurringMaintenanceSettings) {
      farmPo.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_START_TIME,
         recurringMaintenanceSettings.getStartTime().toString());
      farmPo.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_START_INDEX,
         recurringMaintenanceSettings.getStartIndex());
      farmPo.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY,
         recurringMaintenanceSettings.getMaintenancePeriodFrequency());
      farmPo.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_PERIOD,
         recurringMaintenanceSettings.getMaintenancePeriod());
   }

   /**
    * An immediate schedule is marked only by the mode field holding the IMMEDIATE name; the
    * recurring path never sets this field.
    */
   private static boolean isImmediateSchedulePresent(DALObjectStore.DALPartialObject farmPO) {
      return FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE.name()
         .equals(farmPO.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_MODE));
   }

   /**
    * The next occurrence is counted from now, or from nextScheduledTime in epoch milliseconds when
    * it is given.
    */
   private static void setRecurringMaintenanceScheduledTime(DALObjectStore.DALPartialObject farmPo,
      FarmMaintenanceSpec.FarmRecurringMaintenanceSettings recurringMaintenanceSettings, Long nextScheduledTime) {
      Calendar effectiveDate = Calendar.getInstance();

      if (nextScheduledTime != null) {
         effectiveDate.setTimeInMillis(nextScheduledTime);
      }

      farmPo.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_SCHEDULED_TIME,
         getTimeForRecurringMaintenance(recurringMaintenanceSettings.getStartTime().toString(),
            recurringMaintenanceSettings.getStartIndex(),
            recurringMaintenanceSettings.getMaintenancePeriodFrequency(),
            recurringMaintenanceSettings.getMaintenancePeriod(), effectiveDate));
   }

   /**
    * Parses the start time as hours and minutes: "22:30" gives 22 and 30, while a non-numeric part
    * such as "ab:30" becomes a bad payload on start_time. The given calendar is changed in place,
    * with seconds and milliseconds set to zero. The period is mapped by enum name onto the desktop
    * pool's period type, so the two enums must share names.
    */
   private static Date getTimeForRecurringMaintenance(String startTime, int startIndex, int maintenancePeriodFrequency,
      FarmEnums.FarmRecurringMaintenancePeriod maintenancePeriod, Calendar effectiveDate) {
      String[] timeSplit = startTime.split(":");
      int hours;
      int minutes;
      try {
         hours = Integer.parseInt(timeSplit[0]);
         minutes = Integer.parseInt(timeSplit[1]);
      } catch (NumberFormatException e) {
         LOGGER.trace("Invalid recurring maintenance start time", e);
         throw new BadPayloadException("inventory.farm.maintenance.recurring.start_time.invalid.error",
            new Object[]{"start_time"});
      }

      effectiveDate.set(Calendar.SECOND, 0);
      effectiveDate.set(Calendar.MILLISECOND, 0);

      Calendar maintenanceTime =
         NgvcHelper.determineNextRecurringMaintenanceTime(hours, minutes,
            DesktopPool.NgvcOperation.NgvcRecurringMaintenancePeriod.valueOf(maintenancePeriod.name()), startIndex,
            maintenancePeriodFrequency, effectiveDate);
      return maintenanceTime.getTime();
   }

   /**
    * Stores the mode name, which isImmediateSchedulePresent later checks, and derives the
    * scheduled time from the requested epoch time through InventoryUtil.
    */
   private static void populateImmediateMaintenanceSettings(DALObjectStore.DALPartialObject farmPo,
      FarmMaintenanceSpec farmMaintenanceSpec) {
      farmPo.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_MODE, farmMaintenanceSpec.getMaintenanceMode().name());
      farmPo.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_SCHEDULED_TIME,
         InventoryUtil.getFutureDateFromEpochTime(farmMaintenanceSpec.getNextScheduledTime()));
   }

   /**
    * Clears every pending parent VM, snapshot and status field, but only when a pending image
    * exists and is in FAILED state.
    */
   private static void clearPendingImageDataIfAny(DALObjectStore.DALPartialObject farmPo) {
      if (FarmOperationsHelper.isPendingImagePresent(farmPo) &&
         InventoryEnums.InstantClonePendingImageState.FAILED.name()
            .equals(farmPo.get(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE))) {
         farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_INSTANCE_UUID, null);
         farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID, null);
         farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_PATH, null);
         farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_ID, null);
         farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID, null);
         farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH, null);
         farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE, null);
         farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_ERROR, null);
         farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_PROGRESS, null);
      }
   }

   /**
    * The pending snapshot path alone marks a pending image.
    */
   private static boolean isPendingImagePresent(DALObjectStore.DALPartialObject farmPO) {
      return farmPO.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH) != null;
   }

   /**
    * Pending image data is validated and set first, so an invalid VM or snapshot throws before the
    * policy fields change. Both recurring and immediate schedules end up with the
    * RECURRING_SCHEDULED_MAINTENANCE operation.
    */
   private void populateCommonMaintenanceSettings(DALObjectStore.DALPartialObject farmPo,
      FarmMaintenanceSpec farmMaintenanceSpec) {
      this.populatePendingImageData(farmPo, farmMaintenanceSpec);
      farmPo.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_LOGOFF_POLICY, farmMaintenanceSpec.getLogoffPolicy());
      farmPo.set(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR,
         farmMaintenanceSpec.isStopOnFirstError());
      farmPo.set(FarmEntityDefinition.IC_OPERATION_TYPE,
         FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE);
   }

   /**
    * Checks the parent VM against the farm's vCenter and datacenter and the snapshot against the
    * VM and the farm's vGPU flag. It then stores the VM and snapshot details and resets the image
    * status to PENDING_PUBLISH with progress 0 and no error.
    */
   private void populatePendingImageData(DALObjectStore.DALPartialObject farmPo, FarmMaintenanceSpec spec) {
      String vcenterId = (String) farmPo.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
      inventoryValidationHelper.validateParentVM(vcenterId,
         (String) farmPo.get(FarmEntityDefinition.DATACENTER_ID), spec.getParentVmId(), InventoryEnums.ResourceType.FARM);
      inventoryValidationHelper.validateAndGetBaseSnapshotInfo(vcenterId, spec.getParentVmId(),
         spec.getSnapshotId(), (Boolean) farmPo.get(FarmEntityDefinition.FARM_GRID_VGPUS_ENABLED), InventoryEnums.ResourceType.FARM);
      populateParentVmData(farmPo, vcenterId, spec);
      populateSnapshotData(farmPo, vcenterId, spec);
      populateParentImageStatusData(farmPo);
   }

   /**
    * The VM id from the spec is stored as the moid, while the instance UUID and full path come
    * from the vCenter cache; a VM missing from that cache is reported as not found.
    */
   private void populateParentVmData(DALObjectStore.DALPartialObject farmPo, String vcenterId,
      FarmMaintenanceSpec spec) {
      String baseVmId = spec.getParentVmId();
      CachedVirtualMachine cachedVirtualMachine =
         this.virtualCenterHelper.getCachedVirtualMachineByVmMoid(vcenterId, baseVmId);

      if (cachedVirtualMachine == null) {
         throw new EntityNotFoundException("inventory.base-vm.find.error", null, baseVmId);
      }

      farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID, baseVmId);
      farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_INSTANCE_UUID, cachedVirtualMachine.getConfigInstanceUuid());
      farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_PATH, cachedVirtualMachine.getFullVcPath());

      // The V2 spec gets the resolved VM path back, so the later per-server push uses the same
      // path as the farm.
      if (spec instanceof FarmMaintenanceSpecV2) {
         ((FarmMaintenanceSpecV2) spec).setPendingParentVmPath(cachedVirtualMachine.getFullVcPath());
      }
   }

   /**
    * The snapshot id from the request is stored as the snapshot moid, and the snapshot node
    * supplies the snapshot id and path; a missing node is reported as not found.
    */
   private void populateSnapshotData(DALObjectStore.DALPartialObject farmPo, String vcenterId,
      FarmMaintenanceSpec spec) {
      String baseSnapshotId = spec.getSnapshotId();
      Optional<InventorySnapshotNode> inventorySnapshotNode = this.virtualCenterHelper.getInventorySnapshotNode(vcenterId,
         spec.getParentVmId(), baseSnapshotId);

      if (inventorySnapshotNode.isEmpty()) {
         throw new EntityNotFoundException("inventory.base-snapshot.find.error", null, baseSnapshotId);
      }

      farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID, baseSnapshotId);
      farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_ID, inventorySnapshotNode.get().getSnapshotId());
      farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH, inventorySnapshotNode.get().getPath());

      // The V2 spec gets the resolved snapshot path back for the same per-server push.
      if (spec instanceof FarmMaintenanceSpecV2) {
         ((FarmMaintenanceSpecV2) spec).setPendingSnapshotPath(inventorySnapshotNode.get().getPath());
      }
   }

   private static void populateParentImageStatusData(DALObjectStore.DALPartialObject farmPo) {
      farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE,
         InventoryEnums.InstantClonePendingImageState.PENDING_PUBLISH.name());
      farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_ERROR, null);
      farmPo.set(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_PROGRESS, 0);
   }

   /**
    * Stream and tag are stored only when a tag was given; otherwise any pending stream and tag
    * already on the farm stay as they are.
    */
   private static void populateIMData(DALObjectStore.DALPartialObject farmPo, FarmMaintenanceSpec farmMaintenanceSpec) {
      if (farmMaintenanceSpec.getImTagId() != null) {
         farmPo.set(FarmEntityDefinition.PENDING_IM_STREAM_ID, farmMaintenanceSpec.getImStreamId());
         farmPo.set(FarmEntityDefinition.PENDING_IM_TAG_ID, farmMaintenanceSpec.getImTagId());
      }
   }

   /**
    * Pushes the farm's pending or current image onto the given servers. The farm itself is not
    * written here. The event is sent whatever the per-server outcomes are, and those outcomes are
    * returned one per server.
    */
   public List<BulkItemResponseInfo> applyImage(String farmId, Set<String> rdsServerIds,
      boolean pendingImage) {
      try {
         DALObjectStore.DALPartialObject farmPo = this.writeFarmStore.getByObjectGUID(farmId);
         this.validateFarm(farmPo);
         List<BulkItemResponseInfo> bulkItemResponseInfos = this.applyImageToRdsServers(rdsServerIds,
            pendingImage, farmPo);
         this.handleMaintenanceEvent(farmId, farmPo, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CREATED);

         return bulkItemResponseInfos;
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.farm.find.error", null, farmId, e);
      } catch (DataLayerException e) {
         LOGGER.trace(UNEXPECTED_ERROR, e);
         throw new UnexpectedServerException("inventory.farm.maintenance.unexpected.error", null, e);
      }
   }

   /**
    * Both checks throw when they fail; callers run this before changing any field.
    */
   private void validateFarm(DALObjectStore.DALPartialObject po) {
      this.farmValidationHelper.validateIfAutomatedFarm(po);
      this.farmValidationHelper.checkIfDeleteInProgress(po);
   }

   /**
    * The pending image can only be pushed while it is READY_HELD; otherwise the current image
    * fields are used. Stop-on-error and the logoff policy come from the farm, and the servers are
    * put in SCHEDULED state.
    */
   private List<BulkItemResponseInfo> applyImageToRdsServers(Set<String> rdsServerIds,
      boolean pendingImage, DALObjectStore.DALPartialObject farmPo) {
      String rdsServerPendingBaseVmPath;
      String rdsServerPendingBaseSnapshotMoid;
      String rdsServerPendingBaseSnapshotPath;
      String rdsServerPendingImStreamId;
      String rdsServerPendingImTagId;

      if (pendingImage) {
         enforcePendingImageInReadyHeldState(farmPo);
         rdsServerPendingBaseVmPath = (String) farmPo.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_PATH);
         rdsServerPendingBaseSnapshotMoid =
            (String) farmPo.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID);
         rdsServerPendingBaseSnapshotPath =
            (String) farmPo.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH);
         rdsServerPendingImStreamId = (String) farmPo.get(FarmEntityDefinition.PENDING_IM_STREAM_ID);
         rdsServerPendingImTagId = (String) farmPo.get(FarmEntityDefinition.PENDING_IM_TAG_ID);
      } else {
         rdsServerPendingBaseVmPath = (String) farmPo.get(FarmEntityDefinition.IC_CURRENT_PARENT_VM_PATH);
         rdsServerPendingBaseSnapshotMoid = (String) farmPo.get(FarmEntityDefinition.IC_CURRENT_SNAPSHOT_MOID);
         rdsServerPendingBaseSnapshotPath = (String) farmPo.get(FarmEntityDefinition.IC_CURRENT_SNAPSHOT_PATH);
         rdsServerPendingImStreamId = (String) farmPo.get(FarmEntityDefinition.CURRENT_IM_STREAM_ID);
         rdsServerPendingImTagId = (String) farmPo.get(FarmEntityDefinition.CURRENT_IM_TAG_ID);
      }

      return rdsServerIds.stream()
         .map(rdsServerId -> this.populatePendingImageDataOnRDSServer(farmPo, rdsServerId,
            (Boolean) farmPo.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR),
            (InventoryEnums.InventoryOperationLogoffPolicy) farmPo.get(FarmEntityDefinition.IC_RECURRING_MAINTENANCE_LOGOFF_POLICY),
            rdsServerPendingBaseVmPath, rdsServerPendingBaseSnapshotMoid,
            rdsServerPendingBaseSnapshotPath, rdsServerPendingImStreamId, rdsServerPendingImTagId,
            InventoryEnums.InventoryOperationState.SCHEDULED, pendingImage))
         .collect(Collectors.toList());
   }

   /**
    * Any state other than READY_HELD, including a missing state, is rejected.
    */
   private static void enforcePendingImageInReadyHeldState(DALObjectStore.DALPartialObject farmPo) {
      if (!InventoryEnums.InstantClonePendingImageState.READY_HELD.name().equalsIgnoreCase(
         (String) farmPo.get(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE))) {
         throw new BadPayloadException("inventory.pending.image.not.held.error",
            new Object[]{InventoryEnums.InstantClonePendingImageState.READY_HELD});
      }
   }

   /**
    * Turns each server's failure into its own response item, so one bad server does not abort the
    * stream: a bad payload gives 400, a missing server 404 and any other data-layer error 500.
    */
   private BulkItemResponseInfo populatePendingImageDataOnRDSServer(
      DALObjectStore.DALPartialObject farmPo, String rdsServerId, Boolean stopOnFirstError,
      InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy, String pendingParentVmPath,
      String pendingSnapshotMoid, String pendingSnapshotPath, String pendingImStreamId,
      String pendingImTagId, InventoryEnums.InventoryOperationState inventoryOperationState,
      boolean isPendingImage) {
      try {
         DALObjectStore.DALPartialObject rdsServerPo = this.rdsServerOperationStore.getByObjectGUID(rdsServerId);
         validateRDSServerForOperation(farmPo, rdsServerPo);
         setPendingOperationValuesInRDSServerPo(rdsServerPo, stopOnFirstError, logoffPolicy,
            pendingParentVmPath, pendingSnapshotMoid, pendingSnapshotPath, pendingImStreamId,
            pendingImTagId, inventoryOperationState, isPendingImage);
         return new BulkItemResponseInfo(rdsServerId, HttpStatus.OK);
      } catch (BadPayloadException e) {
         return new BulkItemResponseInfo(rdsServerId, HttpStatus.BAD_REQUEST, e);
      } catch (ObjectNotFound e) {
         LOGGER.trace("Could not find RDS server", e);
         return new BulkItemResponseInfo("inventory.rds-server.find.error", null, rdsServerId, HttpStatus.NOT_FOUND);
      } catch (DataLayerException e) {
         LOGGER.trace("Error while reading RDS server", e);
         return new BulkItemResponseInfo("inventory.rds-server.read.unexpected.error", null, rdsServerId,
            HttpStatus.INTERNAL_SERVER_ERROR);
      }
   }

   /**
    * Checks run in order: a server the tracker knows as part of a non-farm pool is treated as
    * missing; the server's farm DN must match this farm's pool DN, ignoring case; its VM state
    * must be one that allows operations; and it must have no outstanding operation.
    */
   private static void validateRDSServerForOperation(DALObjectStore.DALPartialObject farmPo,
      DALObjectStore.DALPartialObject rdsServerPo) {
      MachineInformation machineInformation =
         DesktopTracker.getInstance().getMachineInfoByCn(rdsServerPo.getObjectId());

      if (machineInformation != null) {
         PoolInformation poolInformation = machineInformation.getPoolInformation();
         if (poolInformation != null && !poolInformation.isFarm()) {
            // Thrown as ObjectNotFound so the caller reports it as a 404, like a server that does
            // not exist.
            throw new ObjectNotFound("RDS server not found");
         }
      }

      if (!LocalLDAPObjectStoreFactories.POOL.getDN(farmPo.getObjectId())
         .equalsIgnoreCase((String) rdsServerPo.get(RDSServerEntityDefinition.RDSSERVER_FARM_DN))) {
         throw new BadPayloadException("inventory.rds-server.farm.unassigned.error", null);
      }

      if (!InventoryUtil.VALID_VM_STATES_FOR_OPERATION
            .contains(rdsServerPo.get(RDSServerEntityDefinition.VM_STATE))) {
         throw new BadPayloadException("inventory.rds-server.operation.state.invalid.error", null);
      }

      if (InventoryUtil.OUTSTANDING_OPERATION_STATES
            .contains(rdsServerPo.get(RDSServerEntityDefinition.RDSSERVER_OPERATION_STATE))) {
         throw new BadPayloadException("inventory.rds-server.operation.outstanding.error", null);
      }
   }

   private void setPendingOperationValuesInRDSServerPo(DALObjectStore.DALPartialObject rdsServerPo,
      Boolean stopOnFirstError, InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy,
      String pendingParentVmPath, String pendingSnapshotMoid, String pendingSnapshotPath,
      String pendingImStreamId, String pendingImTagId,
      InventoryEnums.InventoryOperationState inventoryOperationState, boolean isPendingImage) {
      // A new partial object for the same server id is written, instead of the one read for
      // validation.
      rdsServerPo = this.rdsServerOperationStore.createPartialObject(rdsServerPo.getObjectId());
      // Every scheduling call gets a fresh random operation id, even for a server that was pushed
      // before.
      rdsServerPo.set(RDSServerEntityDefinition.OPERATION_ID, UUID.randomUUID().toString());
      rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_PENDING_OPERATION,
         InventoryEnums.InventoryOperation.PUSH_IMAGE);
      rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_OPERATION_STATE, inventoryOperationState);
      rdsServerPo.set(RDSServerEntityDefinition.STOP_ON_ERROR, stopOnFirstError);
      rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_OPERATION_POLICY, logoffPolicy);
      rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_IMAGE_PATH, pendingParentVmPath);
      rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_SNAPSHOT_MOID,
         pendingSnapshotMoid);
      rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_SNAPSHOT_PATH,
         pendingSnapshotPath);
      // Records whether the server receives the farm's pending image or its default image.
      rdsServerPo.set(RDSServerEntityDefinition.SVI_VM_IMAGE,
         isPendingImage ? VM.ImageType.PENDING_IMAGE.getType() : VM.ImageType.DEFAULT_IMAGE.getType());
      rdsServerPo.set(RDSServerEntityDefinition.PENDING_IM_STREAM_ID, pendingImStreamId);
      rdsServerPo.set(RDSServerEntityDefinition.PENDING_IM_TAG_ID, pendingImTagId);
      rdsServerPo.set(RDSServerEntityDefinition.SCHEDULED_TIME, new Date());
      rdsServerPo.write();
   }

   /**
    * The event carries the farm id and the display name read from the same partial object.
    */
   private void handleMaintenanceEvent(String id, DALObjectStore.DALPartialObject po, EventType eventType) {
      this.eventLogger.createAndSendEvent(eventType, Map.of(EventAttribute.PROP_FARM_ID, id,
         EventAttribute.PROP_FARM_DISPLAY_NAME, (String) po.get(FarmEntityDefinition.DISPLAY_NAME_UPDATE)));
   }

   /**
    * Reads the farm through the read store to check that it is automated, and writes the GUID
    * through the update store. A manual farm's BadPayloadException is replaced by the App Volumes
    * specific 400 message.
    */
   public BulkItemResponseInfo updateFarmAppVolumesManagerInfo(String farmID, String appVolumesManagerGUID) {
      try {
         DALObjectStore.DALPartialObject farmPO = this.farmUpdateStore.getByObjectGUID(farmID);
         DALObjectStore.DALPartialObject farmPOread = this.farmReadStore.getByObjectGUID(farmID);
         this.farmValidationHelper.validateIfAutomatedFarm(farmPOread);
         farmPO.set(FarmEntityDefinition.APP_VOLUMES_MANAGER_GUID, appVolumesManagerGUID);
         farmPO.write();
         return new BulkItemResponseInfo(farmID, HttpStatus.OK);
      } catch (ObjectNotFound e) {
         return new BulkItemResponseInfo(farmID, HttpStatus.NOT_FOUND);
      } catch (DataLayerException e) {
         return new BulkItemResponseInfo(farmID, HttpStatus.INTERNAL_SERVER_ERROR);
      } catch (BadPayloadException e) {
         return new BulkItemResponseInfo("config.app-volumes-manager.manual.farm.unsupported.error",
            null, farmID, HttpStatus.BAD_REQUEST);
      }
   }

   /**
    * Returns null when the farm has no App Volumes Manager assigned; lookup failures are passed on
    * unchanged.
    */
   public String getAppVolumesManagerGUID(String farmId) throws ObjectNotFound, DataLayerException {
      try {
         DALObjectStore.DALPartialObject farmPO = this.farmReadStore.getByObjectGUID(farmId);
         return (String) farmPO.get(FarmEntityDefinition.APP_VOLUMES_MANAGER_GUID);
      } catch (ObjectNotFound | DataLayerException e) {
         throw e;
      }
   }

   /**
    * Returns null, not an empty list, when no manager is assigned. The helper call fills the
    * file-type map, keyed by application shortcut id, as a side effect; each application is mapped
    * to an info object carrying its file types.
    */
   public List<AppVolumesApplicationInfo> listAppVolumesApplicationsOnFarm(String farmId) {
      try {
         String appVolumesManagerGUID = this.getAppVolumesManagerGUID(farmId);
         if (appVolumesManagerGUID == null || appVolumesManagerGUID.isEmpty()) {
            return null;
         }
         Map<Integer, List<Datum>> fileTypeAssociationsMap = new HashMap<Integer, List<Datum>>();
         Set<String> appPackageAvGuidSet = new HashSet<String>();
         List<Datum> response = this.appVolumesManagerHelper
            .getAppVolumesManagerApps(appVolumesManagerGUID, fileTypeAssociationsMap, appPackageAvGuidSet);
         List<AppVolumesApplicationInfo> res = new ArrayList<AppVolumesApplicationInfo>();
         for (Datum d : response) {
            Attributes attr = d.getAttributes();
            AppVolumesApplicationInfo info = new AppVolumesApplicationInfo();
            info.setAvmShortcutId(d.getId());
            info.setName(attr.getName());
            info.setExecutablePath(attr.getPath());
            info.setVersion(attr.getVersion());
            info.setPublisher(attr.getPublisher());
            // Shortcut ids are parsed to integers so they match the integer keys of the
            // association map.
            if (fileTypeAssociationsMap.containsKey(Integer.parseInt(d.getId()))) {
               List<Datum> ftaList = fileTypeAssociationsMap.get(Integer.parseInt(d.getId()));
               Set<ApplicationSupportedFileTypesData.ApplicationFileTypeData> fileTypes =
                  new HashSet<ApplicationSupportedFileTypesData.ApplicationFileTypeData>();
               Set<String> processedFileType = new HashSet<String>();
               // Keeps the first association for each type name, so two ".txt" associations with
               // different descriptions give one entry with the first description.
               for (Datum ftaData : ftaList) {
                  Attributes ftaDataAttributes = ftaData.getAttributes();
                  if (!processedFileType.contains(ftaDataAttributes.getTypeName())) {
                     ApplicationSupportedFileTypesData.ApplicationFileTypeData fileTypeData =
                        new ApplicationSupportedFileTypesData.ApplicationFileTypeData();
                     fileTypeData.setType(ftaDataAttributes.getTypeName());
                     fileTypeData.setDescription(ftaDataAttributes.getFriendlyName());
                     fileTypes.add(fileTypeData);
                  }
                  processedFileType.add(ftaDataAttributes.getTypeName());
               }
               info.setFileTypes(fileTypes);
            }
            res.add(info);
         }
         return res;
      } catch (ObjectNotFound e) {
         throw new EntityNotFoundException("inventory.farm.find.error", null, farmId, e);
      } catch (DataLayerException e) {
         throw new UnexpectedServerException("inventory.farm.read.write.unexpected.error", null, e);
      }
   }

   /**
    * Refuses to clear the GUID while the farm is still associated with an application pool,
    * returning 400 with the in-use message; otherwise it clears and writes the GUID.
    */
   public BulkItemResponseInfo unassignFarmAppVolumesManagerInfo(String farmId) {
      try {
         DALObjectStore.DALPartialObject farmPO = this.farmUpdateStore.getByObjectGUID(farmId);
         try {
            farmDeletionHelper.enforceNoApplicationPoolAssociated(farmPO, true);
         } catch (EntityInUseException e) {
            return new BulkItemResponseInfo("config.app-volumes-manager.farm.in.use.error", null, farmId,
               HttpStatus.BAD_REQUEST);
         }
         farmPO.set(FarmEntityDefinition.APP_VOLUMES_MANAGER_GUID, null);
         farmPO.write();
         return new BulkItemResponseInfo(farmId, HttpStatus.OK);
      } catch (ObjectNotFound e) {
         return new BulkItemResponseInfo(farmId, HttpStatus.NOT_FOUND);
      } catch (DataLayerException e) {
         return new BulkItemResponseInfo(farmId, HttpStatus.INTERNAL_SERVER_ERROR);
      }
   }
}
