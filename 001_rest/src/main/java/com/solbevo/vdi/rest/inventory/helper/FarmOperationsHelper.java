/*
 * Runs maintenance operations on automated farms: scheduling immediate or recurring image
 * maintenance, cancelling it, promoting a held pending image, pushing a pending or current image
 * to chosen RDS servers, and assigning, listing or unassigning an application volumes manager. The
 * maintenance methods load the farm as a partial object by GUID, check that it is automated and
 * not being deleted, and end by sending a farm event; those that change the farm write it before
 * the event. RDS server pushes run per server, and each outcome is reported as a
 * BulkItemResponseInfo instead of failing the whole call. For AWS farms the bundle or image is
 * first checked through the WorkSpaces SDK, and its name travels in a map into the shared V2
 * scheduling path. Data layer errors are turned into REST exceptions or per-item HTTP statuses.
 */
package com.solbevo.vdi.rest.inventory.helper;

import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.APP_VOLUMES_MANAGER_GUID;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.DISPLAY_NAME_UPDATE;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.FARM_ENTITY_READ_V2;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.FARM_ENTITY_UPDATE;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.FARM_MAINTENANCE_SETTINGS_WRITE_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_CURRENT_PARENT_VM_PATH;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_CURRENT_SNAPSHOT_MOID;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_CURRENT_SNAPSHOT_PATH;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_OPERATION_START_TIME;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_OPERATION_TYPE;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_PENDING_IMAGE_HELD;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_ERROR;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_PROGRESS;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_PENDING_PARENT_VM_INSTANCE_UUID;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_PENDING_PARENT_VM_PATH;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_ID;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_PATH;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_RECURRING_MAINTENANCE_LOGOFF_POLICY;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_RECURRING_MAINTENANCE_MODE;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_RECURRING_MAINTENANCE_PERIOD;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_RECURRING_MAINTENANCE_SCHEDULED_TIME;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_RECURRING_MAINTENANCE_START_INDEX;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.IC_RECURRING_MAINTENANCE_START_TIME;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.PENDING_COMPUTE_PROFILE;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.PENDING_IM_STREAM_ID;
import static com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.PENDING_IM_TAG_ID;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDS_SERVER_OPERATION_ENTITY;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.STOP_ON_ERROR;
import static com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition.VM_DELETE_ENTITY;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.aws.sdk.handler.AwsSdkHandler;
import com.solbevo.vdi.aws.sdk.handler.WorkspacesClientSettings;
import com.solbevo.vdi.aws.sdk.model.AwsBundle;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktopcontroller.NgvcHelper;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.AppVolumesManagerHelper;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetEnums;
import com.solbevo.vdi.rest.config.model.ImageManagementAssetInfo;
import com.solbevo.vdi.rest.config.service.ImageManagementAssetService;
import com.solbevo.vdi.rest.external.helper.VirtualCenterHelper;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.ComputeProfileEntity;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.AppVolumesApplicationInfo;
import com.solbevo.vdi.rest.inventory.model.ApplicationSupportedFileTypesData.ApplicationFileTypeData;
import com.solbevo.vdi.rest.inventory.model.FarmCancelMaintenanceSpec;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV7;
import com.solbevo.vdi.rest.inventory.model.FarmMaintenanceSpec;
import com.solbevo.vdi.rest.inventory.model.FarmMaintenanceSpecV2;
import com.solbevo.vdi.rest.inventory.model.FarmMaintenanceSpecV3;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.FarmUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.servercommon.appvolumesmanager.entity.Attributes;
import com.solbevo.vdi.servercommon.appvolumesmanager.entity.Datum;
import com.solbevo.vdi.vcwrapper.InventorySnapshotNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

import software.amazon.awssdk.services.workspaces.model.WorkSpacesException;
import software.amazon.awssdk.services.workspaces.model.WorkspaceImage;

/**
 * Helper to handle operations on Farms like scheduling maintenance, canceling of scheduled maintenance, applying image to RDS VMs etc.
 */
@Component
public class FarmOperationsHelper {

    /**
     * Class-wide logger; the maintenance paths log data layer failures at trace level just before
     * rethrowing them as REST exceptions.
     */
    private static final Logger LOGGER = Logger.getLogger(FarmOperationsHelper.class);
    /**
     * Trace message used when a data layer error aborts scheduling, cancelling or applying an
     * image; it is logged, not returned to the client.
     */
    private static final String UNEXPECTED_ERROR = "Unexpected error occurred while performing maintenance operation";

    /**
     * Sends the farm scheduled-maintenance created or cancelled events built by
     * handleMaintenanceEvent.
     */
    private final RestEventLogger eventLogger;
    /**
     * Store for the farm maintenance-settings entity; cancelling, scheduling, promoting and
     * applying images all load the farm through it.
     */
    private final DALObjectStore writeFarmStore;
    /**
     * Store for the RDS server operation entity, used both to read a server for validation and to
     * create the partial object that records a push-image operation.
     */
    private final DALObjectStore rdsServerOperationStore;
    private final DALObjectStore vmObjectStore;
    private final InventoryValidationHelper inventoryValidationHelper;
    private final FarmValidationHelper farmValidationHelper;
    private final VirtualCenterHelper virtualCenterHelper;
    private final ImageManagementAssetService imaService;
    /**
     * Store for the farm update entity, used here only to set or clear the application volumes
     * manager GUID.
     */
    private final DALObjectStore farmUpdateStore;
    /**
     * Store for the farm read entity, used to read the capacity provider id of AWS farms and the
     * application volumes manager GUID.
     */
    private final DALObjectStore farmReadStore;
    private final AppVolumesManagerHelper appVolumesManagerHelper;
    private final FarmDeletionHelper farmDeletionHelper;
    private final VDIContext vdiContext;


    /**
     * Singleton obtained when the class loads; it resolves an AWS farm's capacity provider so that
     * its region and credentials can build a WorkSpaces client.
     */
    private static final AdamCapacityProviderManager CAPACITY_PROVIDER = AdamCapacityProviderManager.getInstance();
    /**
     * Keys of the pending push-image attribute map written on AWS farms; the two name keys are
     * also the keys of the additionalFarmData map filled during AWS validation.
     */
    public static final String PENDING_IMAGE_ID = "pendingImageId";
    public static final String PENDING_BUNDLE_ID = "pendingBundleId";
    public static final String PENDING_BUNDLE_NAME = "pendingBundleName";
    public static final String PENDING_IMAGE_NAME = "pendingImageName";

    /**
     * Field names passed as message arguments when the image management asset for the requested
     * stream and tag is not AVAILABLE.
     */
    private static final String IM_STREAM_ID = "im_stream_id";
    private static final String IM_TAG_ID = "im_tag_id";

    /**
     * Each DAL store is created once here from its entity definition and the same DAL context, so
     * the stores stay fixed for the bean's lifetime.
     */
    @Autowired
    public FarmOperationsHelper(final RestEventLogger eventLogger,
                                final DefaultDALContext defaultDALContext,
                                final InventoryValidationHelper inventoryValidationHelper,
                                final FarmValidationHelper farmValidationHelper,
                                final VirtualCenterHelper virtualCenterHelper,
                                final ImageManagementAssetService imaService,
                                final AppVolumesManagerHelper appVolumesManagerHelper,
                                final FarmDeletionHelper farmDeletionHelper,
                                final VDIContext vdiContext) {
        this.eventLogger = eventLogger;
        this.writeFarmStore = FARM_MAINTENANCE_SETTINGS_WRITE_ENTITY.getObjectStore(defaultDALContext);
        this.rdsServerOperationStore = RDS_SERVER_OPERATION_ENTITY.getObjectStore(defaultDALContext);
        this.vmObjectStore = VM_DELETE_ENTITY.getObjectStore(defaultDALContext);
        this.inventoryValidationHelper = inventoryValidationHelper;
        this.farmValidationHelper = farmValidationHelper;
        this.virtualCenterHelper = virtualCenterHelper;
        this.imaService = imaService;
        this.farmUpdateStore = FARM_ENTITY_UPDATE.getObjectStore(defaultDALContext);
        this.farmReadStore = FARM_ENTITY_READ_V2.getObjectStore(defaultDALContext);
        this.appVolumesManagerHelper = appVolumesManagerHelper;
        this.farmDeletionHelper = farmDeletionHelper;
        this.vdiContext = vdiContext;
    }

    /**
     * Cancel scheduled maintenance for a specific farm
     *
     * @param id - Farm ID
     */
    public void cancelScheduledMaintenance(final String id, final FarmCancelMaintenanceSpec farmCancelMaintenanceSpec) {
        try {
            // A missing farm GUID raises ObjectNotFound, which the catch below turns into
            // EntityNotFoundException; other data layer errors become UnexpectedServerException.
            final DALObjectStore.DALPartialObject farmPO = writeFarmStore.getByObjectGUID(id);

            // Rejects farms that are not automated or are being deleted before anything is read or
            // changed.
            validateFarm(farmPO);
            final FarmEnums.FarmInstantCloneOperation operation = farmPO.get(IC_OPERATION_TYPE);
            // A selective push counts only when a pending parent VM is recorded and the pending
            // image is held, either by state READY_HELD or by the held flag. A missing held flag
            // counts as not held.
            final boolean selectivePushPresent = farmPO.get(IC_PENDING_PARENT_VM_MOID) != null &&
                    (InventoryEnums.InstantClonePendingImageState.READY_HELD.name().equals(farmPO.get(IC_PENDING_PARENT_IMAGE_STATE))
                            || Boolean.TRUE.equals(farmPO.get(IC_PENDING_IMAGE_HELD)));

            // Cancelling is allowed when the farm's operation is RECURRING_SCHEDULED_MAINTENANCE
            // or a held selective push exists. For example, operation NONE with a pending parent
            // VM and state READY_HELD passes, while operation NONE with no pending parent VM is
            // rejected.
            if (operation != FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE
                    && !selectivePushPresent) {
                throw new BadPayloadException("inventory.farm.maintenance.cancel.operation.mismatch.error", new Object[]
                        { operation, FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE });
            }

            // Clears the chosen schedule first; the checks below read the mode and period
            // attributes after this change. Cancelling IMMEDIATE, for instance, nulls
            // IC_RECURRING_MAINTENANCE_MODE, so isImmediateSchedulePresent is false from here on.
            setCancelMaintenanceValues(farmCancelMaintenanceSpec, farmPO, selectivePushPresent);

            // True when at most one schedule remains after the clearing above, that is, when
            // immediate and recurring are not both still set.
            final boolean onlyOneSchedulePresent = !isImmediateSchedulePresent(farmPO) || !isRecurringSchedulePresent(farmPO);
            // A pending image counts only if a snapshot path is recorded and its state is not
            // FAILED.
            final boolean pendingImagePresent = isPendingImagePresent(farmPO) &&
                    !InventoryEnums.InstantClonePendingImageState.FAILED.name().equals(farmPO.get(IC_PENDING_PARENT_IMAGE_STATE));
            // An IMMEDIATE cancel request, or at most one remaining schedule, allows the cancel
            // operation below to be recorded when a live pending image exists.
            final boolean immediateMaintenanceOrNoSchedule = FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE ==
                    farmCancelMaintenanceSpec.getMaintenanceMode() || onlyOneSchedulePresent;

            //Set operation type to cancel scheduled maintenance while a non-failed pending image exists
            if (pendingImagePresent && immediateMaintenanceOrNoSchedule) {
                // The operation becomes CANCEL_SCHEDULED_MAINTENANCE, stamped with the current
                // time as its scheduled time.
                farmPO.set(IC_OPERATION_TYPE, FarmEnums.FarmInstantCloneOperation.CANCEL_SCHEDULED_MAINTENANCE);
                farmPO.set(IC_RECURRING_MAINTENANCE_SCHEDULED_TIME, new Date());
            } else if (!isImmediateSchedulePresent(farmPO) && !isRecurringSchedulePresent(farmPO)) {
                //No schedule remains, so clear the operation and its scheduled time
                farmPO.set(IC_OPERATION_TYPE, null);
                farmPO.set(IC_RECURRING_MAINTENANCE_SCHEDULED_TIME, null);
            }
            // Reached by every outcome above, including the case where neither branch ran:
            // cancelling RECURRING while an IMMEDIATE mode is still set and no live pending image
            // exists keeps the operation and scheduled time unchanged. The AWS pending push
            // attributes are cleared in every case.
            farmPO.set(CPDesktopPoolEntityDefinition.PENDING_PUSH_IMAGE_ATTRIBUTES, null);

            // One write persists all attribute changes; the event is sent only if the write
            // returns without throwing.
            farmPO.write();
            handleMaintenanceEvent(id, farmPO, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CANCELLED);
        } catch (final ObjectNotFound e) {
            LOGGER.trace("Unable to find the farm", e);
            throw new EntityNotFoundException("inventory.farm.find.error", null, id, e);
        } catch (final DataLayerException e) {
            LOGGER.trace(UNEXPECTED_ERROR, e);
            throw new UnexpectedServerException("inventory.farm.maintenance.unexpected.error", null, e);
        }
    }

    /**
     * Chooses which schedule to clear from the request's mode; a null or any other mode throws
     * BadPayloadException listing RECURRING and IMMEDIATE as the allowed values.
     */
    private static void setCancelMaintenanceValues(final FarmCancelMaintenanceSpec farmCancelMaintenanceSpec,
                                                   final DALObjectStore.DALPartialObject farmPO, final boolean selectivePushPresent) {
        if (FarmEnums.FarmInstantCloneMaintenanceMode.RECURRING == farmCancelMaintenanceSpec.getMaintenanceMode()) {
            setCancelRecurringMaintenanceValues(farmPO);
        } else if (FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE == farmCancelMaintenanceSpec.getMaintenanceMode()) {
            setCancelImmediateMaintenanceValues(farmPO, selectivePushPresent);
        } else {
            throw new BadPayloadException("inventory.farm.maintenance_mode.invalid.error", new Object[]
                    { "maintenance_mode", FarmEnums.FarmInstantCloneMaintenanceMode.RECURRING, FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE });
        }
    }

    /**
     * Requires a recurring period on the farm, then clears the four recurring fields. The mode and
     * scheduled time are left alone, so a still-set immediate schedule keeps its time.
     */
    private static void setCancelRecurringMaintenanceValues(final DALObjectStore.DALPartialObject farmPO) {
        if (!isRecurringSchedulePresent(farmPO)) {
            throw new BadPayloadException("inventory.farm.maintenance.recurring.not.scheduled.error", null);
        }

        farmPO.set(IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY, null);
        farmPO.set(IC_RECURRING_MAINTENANCE_START_INDEX, null);
        farmPO.set(IC_RECURRING_MAINTENANCE_START_TIME, null);
        farmPO.set(IC_RECURRING_MAINTENANCE_PERIOD, null);
    }

    /**
     * Requires an immediate schedule or a held selective push. The immediate mode is cleared and
     * the scheduled time is replaced: if a recurring period remains, it becomes the recurring time
     * computed from the stored settings; otherwise it becomes null.
     */
    private static void setCancelImmediateMaintenanceValues(final DALObjectStore.DALPartialObject farmPO, final boolean selectivePushPresent) {
        if (!isImmediateSchedulePresent(farmPO) && !selectivePushPresent) {
            throw new BadPayloadException("inventory.farm.maintenance.immediate.not.scheduled.error", null);
        }

        Date maintenanceTime = null;

        if (isRecurringSchedulePresent(farmPO)) {
            // The new calendar holds the current time and serves as the reference point passed on
            // to NgvcHelper.
            maintenanceTime = getTimeForRecurringMaintenance(farmPO.get(IC_RECURRING_MAINTENANCE_START_TIME),
                    farmPO.get(IC_RECURRING_MAINTENANCE_START_INDEX),
                    farmPO.get(IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY),
                    farmPO.get(IC_RECURRING_MAINTENANCE_PERIOD),
                    new GregorianCalendar(Locale.US));
        }

        farmPO.set(IC_RECURRING_MAINTENANCE_MODE, null);
        farmPO.set(IC_RECURRING_MAINTENANCE_SCHEDULED_TIME, maintenanceTime);
    }

    /**
     * A recurring schedule is judged present solely by a non-null period; frequency, start index
     * and start time are not checked.
     */
    private static boolean isRecurringSchedulePresent(final DALObjectStore.DALPartialObject farmPO) {
        return farmPO.get(IC_RECURRING_MAINTENANCE_PERIOD) != null;
    }

    /**
     * Schedule maintenance for a specific farm
     *
     * @param farmId                   - Farm ID
     * @param farmMaintenanceSpec - Farm maintenance settings
     */
    public void scheduleMaintenance(final String farmId, final FarmMaintenanceSpec farmMaintenanceSpec) {
        try {
            // Version 1 entry point with no AWS data and no per-server push: the farm is
            // validated, scheduled and written inside performScheduleMaintenanceOnFarm, then the
            // created event is sent.
            final DALObjectStore.DALPartialObject farmPo = writeFarmStore.getByObjectGUID(farmId);

            performScheduleMaintenanceOnFarm(farmMaintenanceSpec, farmPo, null);
            handleMaintenanceEvent(farmId, farmPo, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CREATED);
        } catch (final ObjectNotFound e) {
            LOGGER.trace("Unable to find the farm", e);
            throw new EntityNotFoundException("inventory.farm.find.error", null, farmId, e);
        } catch (final DataLayerException e) {
            LOGGER.trace(UNEXPECTED_ERROR, e);
            throw new UnexpectedServerException("inventory.farm.maintenance.unexpected.error", null, e);
        }
    }

    /**
     * Schedule maintenance for a specific farm
     *
     * @param farmId                   - Farm ID
     * @param farmMaintenanceSpecV2 - Farm maintenance settings
     * @return list of responses for pending image push on RDS servers
     */
    public List<BulkItemResponseInfo> scheduleMaintenanceV2(final String farmId, final FarmMaintenanceSpecV2 farmMaintenanceSpecV2,
                                                            final DALObjectStore.DALPartialObject farmPoObj, final Map<String, String> additionalFarmData) {
        try {
            // V3 passes the farm object it already loaded so that it is not read twice; a null
            // argument makes this method load it from the write store.
            final DALObjectStore.DALPartialObject farmPo = farmPoObj == null ? writeFarmStore.getByObjectGUID(farmId) : farmPoObj;

            // Must run before the server loop: for non-AWS farms it writes the farm and fills the
            // spec's pending parent VM path and snapshot path, which the loop then copies onto
            // each server.
            performScheduleMaintenanceOnFarm(farmMaintenanceSpecV2, farmPo, additionalFarmData);

            handleMaintenanceEvent(farmId, farmPo, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CREATED);

            // Servers get the push only when selective scheduling is requested and at least one
            // server id is given; otherwise an empty list is returned even though the farm was
            // scheduled.
            if (CollectionUtils.isEmpty(farmMaintenanceSpecV2.getRdsServerIds()) || !farmMaintenanceSpecV2.isSelectiveScheduleMaintenance()) {
                return Collections.emptyList();
            }

            // Each server is validated and marked on its own with state STANDBY and the pending
            // image flag set. A failure on one server becomes its item in the list and neither
            // undoes the farm write nor stops the other servers. Stop-on-error and logoff policy
            // come from the request, not from the farm.
            return farmMaintenanceSpecV2.getRdsServerIds().stream()
                    .map(rdsServerId -> populatePendingImageDataOnRDSServer(farmPo, rdsServerId,
                            farmMaintenanceSpecV2.isStopOnFirstError(), farmMaintenanceSpecV2.getLogoffPolicy(),
                            farmMaintenanceSpecV2.getPendingParentVmPath(), farmMaintenanceSpecV2.getSnapshotId(),
                            farmMaintenanceSpecV2.getPendingSnapshotPath(), farmMaintenanceSpecV2.getImStreamId(),
                            farmMaintenanceSpecV2.getImTagId(), InventoryEnums.InventoryOperationState.STANDBY,
                            true))
                    .collect(Collectors.toList());
        } catch (final ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.farm.find.error", null, farmId, e);
        } catch (final DataLayerException e) {
            LOGGER.trace(UNEXPECTED_ERROR, e);
            throw new UnexpectedServerException("inventory.farm.maintenance.unexpected.error", null, e);
        }
    }

    /**
     * @param farmId                   - Farm ID
     * @param farmMaintenanceSpecV3 - Farm maintenance settings
     * @return list of responses for pending image push on RDS servers
     */
    public List<BulkItemResponseInfo> scheduleMaintenanceV3(final String farmId, final FarmMaintenanceSpecV3 farmMaintenanceSpecV3) {
        try {
            // Stays null for non-AWS farms, which never read it; AWS farms get a map that the
            // WorkSpaces lookups fill with the bundle or image name.
            Map<String, String> additionalFarmData = null;
            final DALObjectStore.DALPartialObject farmPo = writeFarmStore.getByObjectGUID(farmId);
            // AWS farms first reject fields that apply only to non-AWS farms, then check the
            // bundle or image against WorkSpaces.
            if (InventoryUtil.isAwsFarm(farmPo)) {
                additionalFarmData = new HashMap<>();
                validateNonAWSFields(farmMaintenanceSpecV3);
                // A second read, through the read-entity store, supplies the capacity provider id
                // used to reach WorkSpaces.
                final DALObjectStore.DALPartialObject farmPOread = farmReadStore.getByObjectGUID(farmId);
                validateAWSFields(farmMaintenanceSpecV3, farmPOread.get(FarmEntityDefinition.CAPACITY_PROVIDER_ID), additionalFarmData);
            } else {
                // Non-AWS farms get the general spec, machine and compute-profile checks from the
                // utility classes instead.
                FarmUtil.validateFarmMaintenanceSpec(farmMaintenanceSpecV3);
                FarmUtil.validateMaintenanceSpecMachines(farmMaintenanceSpecV3);
                InventoryUtil.validateComputeProfileData(farmMaintenanceSpecV3.getComputeProfileNumCpus(),
                        farmMaintenanceSpecV3.getComputeProfileRamMb(), farmMaintenanceSpecV3.getComputeProfileNumCoresPerSocket());
            }
            // The already-loaded farm object is reused, so the V2 path does not read the farm
            // again.
            return scheduleMaintenanceV2(farmId, farmMaintenanceSpecV3, farmPo, additionalFarmData);
        } catch (final ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.farm.find.error", null, farmId, e);
        } catch (final DataLayerException e) {
            LOGGER.trace(UNEXPECTED_ERROR, e);
            throw new UnexpectedServerException("inventory.farm.maintenance.unexpected.error", null, e);
        }
    }

    /**
     * Exactly one of bundle id and image id must be set: both null or both set throw
     * BadPayloadException before any remote call.
     */
    private void validateAWSFields(final FarmMaintenanceSpecV3 farmMaintenanceSpecV3, final String capacityProviderId, final Map<String, String> additionalDataMap) {
        if ((farmMaintenanceSpecV3.getBundleId() == null && farmMaintenanceSpecV3.getImageId() == null) || (farmMaintenanceSpecV3.getBundleId() != null && farmMaintenanceSpecV3.getImageId() != null)) {
            throw new BadPayloadException("inventory.farm.maintenance.bundle_id.image_id.aws-core.set.unset.error", new Object[] { "bundle_id", "image_id" });
        }
        CapacityProvider capProvider = null;
        try {
            // A directory read failure is logged and reported as an unexpected error without
            // attaching the cause.
            capProvider = CAPACITY_PROVIDER.getByObjectGuid(vdiContext, capacityProviderId);
        } catch (final ADAMServerException e) {
            LOGGER.error(e);
            throw new UnexpectedServerException("external.capacity-provider.read.unexpected.error", null);
        }
        // The handler serves whichever lookup applies below; at most one runs, because of the
        // exactly-one check above.
        final AwsSdkHandler awsSdkHandler = getAwsSdkHandler(capProvider);
        if (farmMaintenanceSpecV3.getBundleId() != null ) {
            validateAwsCoreBundle(farmMaintenanceSpecV3.getBundleId(), awsSdkHandler, additionalDataMap);
        }
        if (farmMaintenanceSpecV3.getImageId() != null) {
            validateAwsCoreImage(farmMaintenanceSpecV3.getImageId(), awsSdkHandler, additionalDataMap);
        }
    }

    /**
     * Looks the image up by id. A null result throws EntityNotFoundException, a found image's name
     * is stored under PENDING_IMAGE_NAME, and a WorkSpacesException is logged and reported as an
     * unexpected server error.
     */
    private void validateAwsCoreImage(final String imageId, final AwsSdkHandler awsSdkHandler, final Map<String, String> map) {
        try {
            final WorkspaceImage awsImage = awsSdkHandler.getImageById(imageId);
            if (awsImage == null) {
                throw new EntityNotFoundException("external.aws-core.image_id.find.error", null, imageId);
            }
            map.put(PENDING_IMAGE_NAME, awsImage.name());
        } catch (final WorkSpacesException we) {
            LOGGER.error(we.getMessage());
            LOGGER.debug(we);
            throw new UnexpectedServerException("external.aws-core.image_id.read.unexpected.error", null);
        }
    }

    /**
     * Same pattern for a bundle, storing its name under PENDING_BUNDLE_NAME; here a
     * WorkSpacesException is reported as EntityNotFoundException with the read-error message key.
     */
    private void validateAwsCoreBundle(final String bundleId, final AwsSdkHandler awsSdkHandler, final Map<String, String> map) {
        try {
            final AwsBundle awsBundle = awsSdkHandler.getBundleById(bundleId);
            if (awsBundle == null) {
                throw new EntityNotFoundException("external.aws-core.bundle_id.find.error", null, bundleId);
            }
            map.put(PENDING_BUNDLE_NAME, awsBundle.name);
        } catch (final WorkSpacesException we) {
            LOGGER.error(we.getMessage());
            LOGGER.debug(we);
            throw new EntityNotFoundException("external.aws-core.bundle_id.read.unexpected.error", null, null);
        }
    }

    /**
     * Builds a handler on each call from the capacity provider's region, provider id and provider
     * key.
     */
    private AwsSdkHandler getAwsSdkHandler(final CapacityProvider capacityProvider) {
        return AwsSdkHandler.getAwsSdkHandler(new WorkspacesClientSettings(capacityProvider.getRegion(), capacityProvider.getProviderId(), capacityProvider.getProviderKey()));
    }

    /**
     * AWS farms accept only an immediate-mode spec without compute profile, image management
     * stream or tag, parent VM, snapshot, selective scheduling or recurring settings. The checks
     * run in this order and the first match throws, so a spec with both a compute profile and
     * recurring settings reports only the compute profile.
     */
    private void validateNonAWSFields(final FarmMaintenanceSpecV3 farmMaintenanceSpecV3) {
        if (farmMaintenanceSpecV3.getComputeProfileNumCoresPerSocket() != null || farmMaintenanceSpecV3.getComputeProfileNumCpus() != null || farmMaintenanceSpecV3.getComputeProfileRamMb() != null) {
            throw new BadPayloadException("inventory.farm.maintenance.compute_profile_num_cores_per_socket.compute_profile_num_cpus.compute_profile_ram_mb.aws-core.set.error", new Object[] { "compute_profile_num_cores_per_socket", "compute_profile_num_cpus", "compute_profile_ram_mb" });
        }
        if (farmMaintenanceSpecV3.getImStreamId() != null || farmMaintenanceSpecV3.getImTagId() != null) {
            throw new BadPayloadException("inventory.farm.maintenance.im_stream_id.im_tag_id.aws-core.set.error", new Object[] { "im_stream_id", "im_tag_id" });
        }
        if (farmMaintenanceSpecV3.getParentVmId() != null || farmMaintenanceSpecV3.getSnapshotId() != null) {
            throw new BadPayloadException("inventory.farm.maintenance.parent_vm_id.snapshot_id.aws-core.set.error", new Object[] { "parent_vm_id", "snapshot_id" });
        }
        if (farmMaintenanceSpecV3.isSelectiveScheduleMaintenance()) {
            throw new BadPayloadException("inventory.farm.maintenance.selective_schedule_maintenance.aws-core.true.error", new Object[] { "selective_schedule_maintenance" });
        }
        if (farmMaintenanceSpecV3.getRecurringMaintenanceSettings() != null) {
            throw new BadPayloadException("inventory.farm.maintenance.recurring_maintenance_settings.aws-core.set.error", new Object[] { "recurring_maintenance_settings" });
        }
        if (FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE != farmMaintenanceSpecV3.getMaintenanceMode()) {
            throw new BadPayloadException("inventory.farm.maintenance.maintenance_mode.aws-core.set.error", new Object[] { "maintenance_mode" });
        }
    }

    /**
     * Promote pending image to current for automated farms
     *
     * @param farmId - Farm ID
     */
    public void promotePendingImage(final String farmId) {
        try {
            // Promotion needs an automated farm whose pending image is READY_HELD and whose
            // operation is exactly NONE; a null operation also fails the NONE check.
            final DALObjectStore.DALPartialObject farmPO = writeFarmStore.getByObjectGUID(farmId);

            validateFarm(farmPO);
            enforcePendingImageInReadyHeldState(farmPO);

            final FarmEnums.FarmInstantCloneOperation operation = farmPO.get(IC_OPERATION_TYPE);

            if (FarmEnums.FarmInstantCloneOperation.NONE != operation) {
                throw new BadPayloadException("inventory.farm.promote.pending.image.operation.outstanding.error", null);
            }

            // State READY, a start time from InventoryUtil with no epoch given, and operation
            // RECURRING_SCHEDULED_MAINTENANCE are set together and written once.
            farmPO.set(IC_PENDING_PARENT_IMAGE_STATE, InventoryEnums.InstantClonePendingImageState.READY.name());
            farmPO.set(IC_OPERATION_START_TIME, InventoryUtil.getFutureDateFromEpochTime(null));
            farmPO.set(IC_OPERATION_TYPE, FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE);
            farmPO.write();

            handleMaintenanceEvent(farmId, farmPO, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CREATED);
        } catch (final DataLayerException e) {
            // Only DataLayerException is caught here; validation failures propagate as thrown, and
            // the cause is not attached to the rethrown exception.
            LOGGER.trace(e);
            throw new UnexpectedServerException("inventory.farm.promote.pending.image.unexpected.error", null);
        }
    }

    /**
     * Shared by all three scheduling versions. Validation and the held-image check run first,
     * image management ids are resolved into the spec before settings are copied, and the single
     * write comes last, so any exception leaves the farm unwritten.
     */
    private void performScheduleMaintenanceOnFarm(final FarmMaintenanceSpec farmMaintenanceSpec,
                                                  final DALObjectStore.DALPartialObject farmPo,
                                                  final Map<String, String> additionalFarmData) {
        validateFarm(farmPo);
        enforceNoHeldPendingImage(farmPo);

        final FarmEnums.FarmInstantCloneOperation operation = farmPo.get(IC_OPERATION_TYPE);

        // Only NONE or an existing RECURRING_SCHEDULED_MAINTENANCE may be replaced; a null or any
        // other operation, such as CANCEL_SCHEDULED_MAINTENANCE, is rejected.
        if (operation != FarmEnums.FarmInstantCloneOperation.NONE
                && operation != FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE) {
            throw new BadPayloadException("inventory.farm.maintenance.schedule.operation.mismatch.error", new Object[]
                    { operation, FarmEnums.FarmInstantCloneOperation.NONE, FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE });
        }

        // Must precede the settings step, which validates and copies the spec's parent VM and
        // snapshot ids that this step may overwrite.
        populateBaseVmAndSnapshotFromIMEntities(farmPo, farmMaintenanceSpec);
        populateMaintenanceSettingsInFarmPo(farmPo, farmMaintenanceSpec, additionalFarmData);

        // For non-AWS farms with a V2 or later spec, the held flag mirrors selective scheduling,
        // and a pending compute profile is stored when a CPU count is given; with no CPU count any
        // earlier pending profile is cleared. RAM and cores per socket are copied as given.
        if (farmMaintenanceSpec instanceof final FarmMaintenanceSpecV2 specV2 && !InventoryUtil.isAwsFarm(farmPo)) {
            farmPo.set(IC_PENDING_IMAGE_HELD, specV2.isSelectiveScheduleMaintenance());

            if (specV2.getComputeProfileNumCpus() != null) {
                farmPo.set(PENDING_COMPUTE_PROFILE, new ComputeProfileEntity(specV2.getComputeProfileNumCpus(),
                        specV2.getComputeProfileRamMb(), specV2.getComputeProfileNumCoresPerSocket()));
            } else {
                farmPo.set(PENDING_COMPUTE_PROFILE, null);
            }
        }

        farmPo.write();
    }

    /**
     * A READY_HELD pending image, compared case-insensitively, blocks new scheduling.
     */
    private static void enforceNoHeldPendingImage(final DALObjectStore.DALPartialObject farmPo) {
        if (InventoryEnums.InstantClonePendingImageState.READY_HELD.name().equalsIgnoreCase(farmPo.get(IC_PENDING_PARENT_IMAGE_STATE))) {
            throw new BadPayloadException("inventory.pending.image.held.error", new Object[] { InventoryEnums.InstantClonePendingImageState.READY_HELD });
        }
    }

    /**
     * When an image management tag is given on a non-AWS farm, the asset for the farm's vCenter,
     * stream and tag must be AVAILABLE; its base VM and snapshot ids then replace any ids in the
     * request.
     */
    private void populateBaseVmAndSnapshotFromIMEntities(final DALObjectStore.DALPartialObject farmPo, final FarmMaintenanceSpec farmMaintenanceSpec) {
        if (farmMaintenanceSpec.getImTagId() != null && !InventoryUtil.isAwsFarm(farmPo)) {
            final String vcenterId = farmPo.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
            final ImageManagementAssetInfo imaInfo = imaService.getIMAssetByVcenterAndIMTag(vcenterId, farmMaintenanceSpec.getImStreamId(), farmMaintenanceSpec.getImTagId(), false);
            if (ImageManagementAssetEnums.Status.AVAILABLE != imaInfo.getStatus()) {
                throw new UnexpectedServerException("inventory.im-asset.unavailable.unexpected.error", new Object[]
                        { IM_STREAM_ID, IM_TAG_ID, ImageManagementAssetEnums.Status.AVAILABLE });
            }
            farmMaintenanceSpec.setParentVmId(imaInfo.getBaseVmId());
            farmMaintenanceSpec.setSnapshotId(imaInfo.getBaseSnapshotId());
        }
    }

    /**
     * Recurring mode stores the recurring settings and computes a scheduled time only when no
     * immediate schedule is present, so an existing immediate time is kept. Any other mode records
     * an immediate schedule. The steps after the branch run for both.
     */
    private void populateMaintenanceSettingsInFarmPo(final DALObjectStore.DALPartialObject farmPo,
                                                     final FarmMaintenanceSpec farmMaintenanceSpec,
                                                     final Map<String, String> additionalFarmData) {
        if (FarmEnums.FarmInstantCloneMaintenanceMode.RECURRING == farmMaintenanceSpec.getMaintenanceMode()) {
            preprocessRecurringMaintenanceSpec(farmMaintenanceSpec);
            populateRecurringMaintenanceSettings(farmPo, farmMaintenanceSpec.getRecurringMaintenanceSettings());
            if (!isImmediateSchedulePresent(farmPo)) {
                setRecurringMaintenanceScheduledTime(farmPo, farmMaintenanceSpec.getRecurringMaintenanceSettings(),
                        farmMaintenanceSpec.getNextScheduledTime());
            }
        } else {
            populateImmediateMaintenanceSettings(farmPo, farmMaintenanceSpec);
        }

        populateAWSMaintenanceSettings(farmPo, farmMaintenanceSpec, additionalFarmData);
        // Failed pending image data is cleared before the common step sets new pending values for
        // non-AWS farms.
        clearPendingImageDataIfAny(farmPo);
        populateCommonMaintenanceSettings(farmPo, farmMaintenanceSpec);
        populateIMData(farmPo, farmMaintenanceSpec);
    }

    /**
     * Only AWS farms with a V3 spec get this map: both ids are stored, one of them null after
     * validation, plus the bundle and image names when the validation map is supplied. The map
     * replaces any earlier pending push attributes.
     */
    private void populateAWSMaintenanceSettings(final DALObjectStore.DALPartialObject farmPo, final FarmMaintenanceSpec farmMaintenanceSpec, final Map<String, String> additionalFarmData) {
        if (InventoryUtil.isAwsFarm(farmPo) && farmMaintenanceSpec instanceof FarmMaintenanceSpecV3) {
            final FarmMaintenanceSpecV3 maintenanceSpecV3 = (FarmMaintenanceSpecV3) farmMaintenanceSpec;
            final Map<String, String> pendingProperties = new HashMap<>();
            pendingProperties.put(PENDING_BUNDLE_ID, maintenanceSpecV3.getBundleId());
            pendingProperties.put(PENDING_IMAGE_ID, maintenanceSpecV3.getImageId());
            if (additionalFarmData != null) {
                pendingProperties.put(PENDING_BUNDLE_NAME, additionalFarmData.get(PENDING_BUNDLE_NAME));
                pendingProperties.put(PENDING_IMAGE_NAME, additionalFarmData.get(PENDING_IMAGE_NAME));
            }
            farmPo.set(CPDesktopPoolEntityDefinition.PENDING_PUSH_IMAGE_ATTRIBUTES, pendingProperties);
        }
    }

    /**
     * A missing start index defaults to 1; the spec is changed in place so that later steps read
     * the same value.
     */
    private static void preprocessRecurringMaintenanceSpec(final FarmMaintenanceSpec farmMaintenanceSpec) {
        final Integer startIndex = farmMaintenanceSpec.getRecurringMaintenanceSettings().getStartIndex();
        farmMaintenanceSpec.getRecurringMaintenanceSettings().setStartIndex(Optional.ofNullable(startIndex).orElse(1));
    }

    /**
     * The start time is stored in its string form, which getTimeForRecurringMaintenance later
     * splits on ':' into hours and minutes.
     */
    private static void populateRecurringMaintenanceSettings(final DALObjectStore.DALPartialObject farmPo,
                                                             final FarmMaintenanceSpec.FarmRecurringMaintenanceSettings recurringMaintenanceSettings) {
        farmPo.set(IC_RECURRING_MAINTENANCE_START_TIME, recurringMaintenanceSettings.getStartTime().toString());
        farmPo.set(IC_RECURRING_MAINTENANCE_START_INDEX, recurringMaintenanceSettings.getStartIndex());
        farmPo.set(IC_RECURRING_MAINTENANCE_PERIOD_FREQUENCY, recurringMaintenanceSettings.getMaintenancePeriodFrequency());
        farmPo.set(IC_RECURRING_MAINTENANCE_PERIOD, recurringMaintenanceSettings.getMaintenancePeriod());
    }

    /**
     * An immediate schedule is judged by the stored mode string being exactly IMMEDIATE, compared
     * case-sensitively.
     */
    private static boolean isImmediateSchedulePresent(final DALObjectStore.DALPartialObject farmPO) {
        return FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE.name().equals(farmPO.get(IC_RECURRING_MAINTENANCE_MODE));
    }

    /**
     * The reference date is now, or the request's nextScheduledTime in epoch milliseconds when it
     * is given.
     */
    private static void setRecurringMaintenanceScheduledTime(final DALObjectStore.DALPartialObject farmPo,
                                                             final FarmMaintenanceSpec.FarmRecurringMaintenanceSettings recurringMaintenanceSettings,
                                                             final Long nextScheduledTime) {
        final GregorianCalendar effectiveDate = new GregorianCalendar(Locale.US);

        if (nextScheduledTime != null) {
            effectiveDate.setTimeInMillis(nextScheduledTime);
        }

        farmPo.set(IC_RECURRING_MAINTENANCE_SCHEDULED_TIME, getTimeForRecurringMaintenance(recurringMaintenanceSettings.getStartTime().toString(),
                recurringMaintenanceSettings.getStartIndex(),
                recurringMaintenanceSettings.getMaintenancePeriodFrequency(),
                recurringMaintenanceSettings.getMaintenancePeriod(),
                effectiveDate));
    }

    /**
     * Parses the first two ':'-separated parts as hours and minutes; for example '22:30' gives 22
     * and 30, while a non-numeric part such as 'ab:30' throws BadPayloadException.
     */
    private static Date getTimeForRecurringMaintenance(final String startTime, final int startIndex,
                                                       final int maintenancePeriodFrequency,
                                                       final FarmEnums.FarmRecurringMaintenancePeriod maintenancePeriod,
                                                       final Calendar effectiveDate) {
        int hours;
        int minutes;
        final String[] timeSplit = startTime.split(":");
        try {
            hours = Integer.parseInt(timeSplit[0]);
            minutes = Integer.parseInt(timeSplit[1]);
        } catch (final NumberFormatException e) {
            LOGGER.trace("Invalid recurring maintenance start time", e);
            throw new BadPayloadException("inventory.farm.maintenance.recurring.start_time.invalid.error", new Object[]{ "start_time" });
        }

        // Seconds and milliseconds are zeroed in place on the caller's calendar before the next
        // time is computed from it.
        effectiveDate.set(Calendar.SECOND, 0);
        effectiveDate.set(Calendar.MILLISECOND, 0);

        // The period enum is converted by constant name, so each FarmRecurringMaintenancePeriod
        // value needs a same-named NgvcRecurringMaintenancePeriod constant, or valueOf throws
        // IllegalArgumentException.
        final Calendar maintenanceTime = NgvcHelper.determineNextRecurringMaintenanceTime(hours, minutes,
                DesktopPool.NgvcOperation.NgvcRecurringMaintenancePeriod.valueOf(maintenancePeriod.name()),
                startIndex, maintenancePeriodFrequency, effectiveDate);

        return maintenanceTime.getTime();
    }

    /**
     * Stores the request's mode name and a scheduled time derived from nextScheduledTime by
     * InventoryUtil; any earlier recurring fields are left in place.
     */
    private static void populateImmediateMaintenanceSettings(final DALObjectStore.DALPartialObject farmPo,
                                                             final FarmMaintenanceSpec farmMaintenanceSpec) {
        farmPo.set(IC_RECURRING_MAINTENANCE_MODE, farmMaintenanceSpec.getMaintenanceMode().name());
        farmPo.set(IC_RECURRING_MAINTENANCE_SCHEDULED_TIME, InventoryUtil.getFutureDateFromEpochTime(farmMaintenanceSpec.getNextScheduledTime()));
    }

    /**
     * Only pending data in state FAILED is cleared; a pending image in any other state is kept
     * here and, for non-AWS farms, overwritten by the common step.
     */
    private static void clearPendingImageDataIfAny(final DALObjectStore.DALPartialObject farmPo) {
        if (isPendingImagePresent(farmPo) &&
                InventoryEnums.InstantClonePendingImageState.FAILED.name().equals(farmPo.get(IC_PENDING_PARENT_IMAGE_STATE))) {
            // Clear existing failed pending image data in farm table
            farmPo.set(IC_PENDING_PARENT_VM_INSTANCE_UUID, null);
            farmPo.set(IC_PENDING_PARENT_VM_MOID, null);
            farmPo.set(IC_PENDING_PARENT_VM_PATH, null);
            farmPo.set(IC_PENDING_PARENT_VM_SNAPSHOT_ID, null);
            farmPo.set(IC_PENDING_PARENT_VM_SNAPSHOT_MOID, null);
            farmPo.set(IC_PENDING_PARENT_VM_SNAPSHOT_PATH, null);
            farmPo.set(IC_PENDING_PARENT_IMAGE_STATE, null);
            farmPo.set(IC_PENDING_PARENT_IMAGE_ERROR, null);
            farmPo.set(IC_PENDING_PARENT_IMAGE_PROGRESS, null);
        }
    }

    /**
     * Pending image presence is judged solely by a non-null snapshot path.
     */
    private static boolean isPendingImagePresent(final DALObjectStore.DALPartialObject farmPO) {
        return farmPO.get(IC_PENDING_PARENT_VM_SNAPSHOT_PATH) != null;
    }

    /**
     * Non-AWS farms get validated pending parent VM and snapshot data; every farm gets the logoff
     * policy, the stop-on-error flag and operation RECURRING_SCHEDULED_MAINTENANCE.
     */
    private void populateCommonMaintenanceSettings(final DALObjectStore.DALPartialObject farmPo, final FarmMaintenanceSpec farmMaintenanceSpec) {
        if (!InventoryUtil.isAwsFarm(farmPo)) {
            populatePendingImageData(farmPo, farmMaintenanceSpec);
        }
        farmPo.set(IC_RECURRING_MAINTENANCE_LOGOFF_POLICY, farmMaintenanceSpec.getLogoffPolicy());
        farmPo.set(IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR, farmMaintenanceSpec.isStopOnFirstError());
        farmPo.set(IC_OPERATION_TYPE, FarmEnums.FarmInstantCloneOperation.RECURRING_SCHEDULED_MAINTENANCE);
    }

    /**
     * Both the parent VM and the snapshot are validated against vCenter before any pending
     * attribute is set, so an invalid id throws with the farm still unwritten. Status data is set
     * last, putting the new image in PENDING_PUBLISH.
     */
    private void populatePendingImageData(final DALObjectStore.DALPartialObject farmPo, final FarmMaintenanceSpec spec) {
        final String vcenterId = farmPo.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
        inventoryValidationHelper.validateParentVM(vcenterId, farmPo.get(FarmEntityDefinition.DATACENTER_ID),
                spec.getParentVmId(), InventoryEnums.ResourceType.FARM);

        inventoryValidationHelper.validateAndGetBaseSnapshotInfo(
                vcenterId,
                spec.getParentVmId(), spec.getSnapshotId(),
                farmPo.get(FarmEntityDefinition.FARM_GRID_VGPUS_ENABLED),
                null,
                InventoryEnums.ResourceType.FARM);

        populateParentVmData(farmPo, vcenterId, spec);
        populateSnapshotData(farmPo, vcenterId, spec);
        populateParentImageStatusData(farmPo);
    }

    private void populateParentVmData(final DALObjectStore.DALPartialObject farmPo, final String vcenterId, final FarmMaintenanceSpec spec) {
        final String baseVmId = spec.getParentVmId();
        // A VM missing from the vCenter cache throws EntityNotFoundException; otherwise its moid,
        // instance UUID and full path become the pending parent VM.
        final CachedVirtualMachine cachedVirtualMachine = virtualCenterHelper.getCachedVirtualMachineByVmMoid(vcenterId, baseVmId);

        if (cachedVirtualMachine == null) {
            throw new EntityNotFoundException("inventory.base-vm.find.error", null, baseVmId);
        }

        farmPo.set(IC_PENDING_PARENT_VM_MOID, baseVmId);
        farmPo.set(IC_PENDING_PARENT_VM_INSTANCE_UUID, cachedVirtualMachine.getConfigInstanceUuid());
        farmPo.set(IC_PENDING_PARENT_VM_PATH, cachedVirtualMachine.getFullVcPath());
        // The path is also copied onto V2 specs so that scheduleMaintenanceV2 can push it to RDS
        // servers.
        if (spec instanceof FarmMaintenanceSpecV2) {
            // use instanceof as spec can be v1 as well
            ((FarmMaintenanceSpecV2) spec).setPendingParentVmPath(cachedVirtualMachine.getFullVcPath());
        }
    }

    /**
     * Populates the pending parent VM and snapshot data of the farm from its provisioning settings.
     */
    public void provisioningStatusData(final DALObjectStore.DALPartialObject farmPo, final FarmInfoV7 farmInfoV7) {
        // Sets only the pending parent VM moid and snapshot path from the provisioning settings,
        // and does not write the farm.
        final String vcenterId = farmPo.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
        final String baseVmId = farmInfoV7.getAutomatedFarmSettings().getProvisioningSettings().getParentVmId();
        final CachedVirtualMachine cachedVirtualMachine = virtualCenterHelper.getCachedVirtualMachineByVmMoid(vcenterId, baseVmId);

        if (cachedVirtualMachine == null) {
            throw new EntityNotFoundException("inventory.base-vm.find.error", null, baseVmId);
        }

        farmPo.set(IC_PENDING_PARENT_VM_MOID, baseVmId);

        final String baseSnapshotId = farmInfoV7.getAutomatedFarmSettings().getProvisioningSettings().getBaseSnapshotId();
        // The snapshot is looked up under the provisioning parent VM; a missing node throws
        // EntityNotFoundException after the moid has already been set on the object.
        final Optional<InventorySnapshotNode> inventorySnapshotNode = virtualCenterHelper.getInventorySnapshotNode(vcenterId, baseVmId, baseSnapshotId);

        if (inventorySnapshotNode.isEmpty()) {
            throw new EntityNotFoundException("inventory.base-snapshot.find.error", null, baseSnapshotId);
        }

        farmPo.set(IC_PENDING_PARENT_VM_SNAPSHOT_PATH, inventorySnapshotNode.get().getPath());
    }

    private void populateSnapshotData(final DALObjectStore.DALPartialObject farmPo, final String vcenterId, final FarmMaintenanceSpec spec) {
        final String baseSnapshotId = spec.getSnapshotId();
        // The requested snapshot moid is stored as given, while the snapshot id and path come from
        // the inventory node found under the parent VM.
        final Optional<InventorySnapshotNode> inventorySnapshotNode =
                virtualCenterHelper.getInventorySnapshotNode(vcenterId, spec.getParentVmId(), baseSnapshotId);

        if (inventorySnapshotNode.isEmpty()) {
            throw new EntityNotFoundException("inventory.base-snapshot.find.error", null, baseSnapshotId);
        }

        farmPo.set(IC_PENDING_PARENT_VM_SNAPSHOT_MOID, baseSnapshotId);
        farmPo.set(IC_PENDING_PARENT_VM_SNAPSHOT_ID, inventorySnapshotNode.get().getSnapshotId());
        farmPo.set(IC_PENDING_PARENT_VM_SNAPSHOT_PATH, inventorySnapshotNode.get().getPath());

        // V2 specs also receive the snapshot path for the RDS server push.
        if (spec instanceof FarmMaintenanceSpecV2) {
            // use instanceof as spec can be v1 as well
            ((FarmMaintenanceSpecV2) spec).setPendingSnapshotPath(inventorySnapshotNode.get().getPath());
        }
    }

    /**
     * A newly scheduled image starts in PENDING_PUBLISH with no error and progress 0.
     */
    private static void populateParentImageStatusData(final DALObjectStore.DALPartialObject farmPo) {
        farmPo.set(IC_PENDING_PARENT_IMAGE_STATE, InventoryEnums.InstantClonePendingImageState.PENDING_PUBLISH.name());
        farmPo.set(IC_PENDING_PARENT_IMAGE_ERROR, null);
        farmPo.set(IC_PENDING_PARENT_IMAGE_PROGRESS, 0);
    }

    private static void populateIMData(final DALObjectStore.DALPartialObject farmPo, final FarmMaintenanceSpec farmMaintenanceSpec) {
        // Image management ids are stored only when a tag id is given; otherwise any earlier
        // pending stream and tag ids stay on the farm.
        if (farmMaintenanceSpec.getImTagId() != null) {
            farmPo.set(PENDING_IM_STREAM_ID, farmMaintenanceSpec.getImStreamId());
            farmPo.set(PENDING_IM_TAG_ID, farmMaintenanceSpec.getImTagId());
        }
    }

    /**
     * @param farmId - Farm ID
     * @param rdsServerIds   - RDS server IDs
     * @param pendingImage   - Apply pending image or current image
     * @return Response info for pendingImage
     */
    public List<BulkItemResponseInfo> applyImage(final String farmId, final Set<String> rdsServerIds, final boolean pendingImage) {
        try {
            // A pending-image request whose farm image is not READY_HELD throws for the whole call
            // rather than per server. The created event is sent whatever the per-server outcomes
            // were, and the farm itself is not written.
            final DALObjectStore.DALPartialObject farmPo = writeFarmStore.getByObjectGUID(farmId);

            validateFarm(farmPo);

            final List<BulkItemResponseInfo> bulkItemResponseInfos = applyImageToRdsServers(rdsServerIds, pendingImage, farmPo);

            handleMaintenanceEvent(farmId, farmPo, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CREATED);

            return bulkItemResponseInfos;
        } catch (final ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.farm.find.error", null, farmId, e);
        } catch (final DataLayerException e) {
            LOGGER.trace(UNEXPECTED_ERROR, e);
            throw new UnexpectedServerException("inventory.farm.maintenance.unexpected.error", null, e);
        }
    }

    private void validateFarm(final DALObjectStore.DALPartialObject po) {
        farmValidationHelper.validateIfAutomatedFarm(po);
        farmValidationHelper.checkIfDeleteInProgress(po);
    }

    /**
     * Reads the farm's pending or current parent VM path, snapshot moid, snapshot path and image
     * management ids once, then marks each server with state SCHEDULED, using the farm's stored
     * stop-on-error and logoff settings.
     */
    private List<BulkItemResponseInfo> applyImageToRdsServers(final Set<String> rdsServerIds, final boolean pendingImage,
                                                              final DALObjectStore.DALPartialObject farmPo) {
        final String rdsServerPendingBaseVmPath;
        final String rdsServerPendingBaseSnapshotMoid;
        final String rdsServerPendingBaseSnapshotPath;
        final String rdsServerPendingImStreamId;
        final String rdsServerPendingImTagId;

        if (pendingImage) {
            enforcePendingImageInReadyHeldState(farmPo);
            rdsServerPendingBaseVmPath = farmPo.get(IC_PENDING_PARENT_VM_PATH);
            rdsServerPendingBaseSnapshotMoid = farmPo.get(IC_PENDING_PARENT_VM_SNAPSHOT_MOID);
            rdsServerPendingBaseSnapshotPath = farmPo.get(IC_PENDING_PARENT_VM_SNAPSHOT_PATH);
            rdsServerPendingImStreamId = farmPo.get(FarmEntityDefinition.PENDING_IM_STREAM_ID);
            rdsServerPendingImTagId = farmPo.get(FarmEntityDefinition.PENDING_IM_TAG_ID);
        } else {
            rdsServerPendingBaseVmPath = farmPo.get(IC_CURRENT_PARENT_VM_PATH);
            rdsServerPendingBaseSnapshotMoid = farmPo.get(IC_CURRENT_SNAPSHOT_MOID);
            rdsServerPendingBaseSnapshotPath = farmPo.get(IC_CURRENT_SNAPSHOT_PATH);
            rdsServerPendingImStreamId = farmPo.get(FarmEntityDefinition.CURRENT_IM_STREAM_ID);
            rdsServerPendingImTagId = farmPo.get(FarmEntityDefinition.CURRENT_IM_TAG_ID);
        }

        return rdsServerIds.stream()
                .map(rdsServerId -> populatePendingImageDataOnRDSServer(farmPo, rdsServerId,
                        farmPo.get(IC_RECURRING_MAINTENANCE_IS_STOP_ON_ERROR),
                        farmPo.get(IC_RECURRING_MAINTENANCE_LOGOFF_POLICY),
                        rdsServerPendingBaseVmPath, rdsServerPendingBaseSnapshotMoid, rdsServerPendingBaseSnapshotPath,
                        rdsServerPendingImStreamId, rdsServerPendingImTagId, InventoryEnums.InventoryOperationState.SCHEDULED,
                        pendingImage))
                .collect(Collectors.toList());
    }

    /**
     * Case-insensitive check that the pending image state is READY_HELD; any other state,
     * including null, throws BadPayloadException.
     */
    private static void enforcePendingImageInReadyHeldState(final DALObjectStore.DALPartialObject farmPo) {
        if (!InventoryEnums.InstantClonePendingImageState.READY_HELD.name().equalsIgnoreCase(farmPo.get(IC_PENDING_PARENT_IMAGE_STATE))) {
            throw new BadPayloadException("inventory.pending.image.not.held.error", new Object[] { InventoryEnums.InstantClonePendingImageState.READY_HELD });
        }
    }

    private BulkItemResponseInfo populatePendingImageDataOnRDSServer(final DALObjectStore.DALPartialObject farmPo,
                                                                     final String rdsServerId, final Boolean stopOnFirstError,
                                                                     final InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy,
                                                                     final String pendingParentVmPath,
                                                                     final String pendingSnapshotMoid,
                                                                     final String pendingSnapshotPath,
                                                                     final String pendingImStreamId,
                                                                     final String pendingImTagId,
                                                                     final InventoryEnums.InventoryOperationState inventoryOperationState,
                                                                     final boolean isPendingImage) {
        try {
            // Per-server outcome: success gives 200, a validation failure 400 with its exception,
            // a missing server (including one rejected as outside a farm pool) 404, and other data
            // layer errors 500.
            final DALObjectStore.DALPartialObject rdsServerPo = rdsServerOperationStore.getByObjectGUID(rdsServerId);

            validateRDSServerForOperation(farmPo, rdsServerPo);
            setPendingOperationValuesInRDSServerPo(rdsServerPo, stopOnFirstError,
                    logoffPolicy, pendingParentVmPath, pendingSnapshotMoid,
                    pendingSnapshotPath, pendingImStreamId, pendingImTagId, inventoryOperationState, isPendingImage);

            return new BulkItemResponseInfo(rdsServerId, HttpStatus.OK);
        } catch (final BadPayloadException e) {
            return new BulkItemResponseInfo(rdsServerId, HttpStatus.BAD_REQUEST, e);
        } catch (final ObjectNotFound e) {
            LOGGER.trace("Could not find RDS server", e);
            return new BulkItemResponseInfo("inventory.rds-server.find.error", null, rdsServerId, HttpStatus.NOT_FOUND);
        } catch (final DataLayerException e) {
            LOGGER.trace("Error while reading RDS server", e);
            return new BulkItemResponseInfo("inventory.rds-server.read.unexpected.error", null,
                    rdsServerId, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    private static void validateRDSServerForOperation(final DALObjectStore.DALPartialObject farmPo,
                                                      final DALObjectStore.DALPartialObject rdsServerPo) {
        // A server that the desktop tracker places in a non-farm pool is treated as not found; a
        // server unknown to the tracker, or one without pool information, passes this check.
        final MachineInformation machineInformation = DesktopTracker.getInstance().getMachineInfoByCn(rdsServerPo.getObjectId());

        if (machineInformation != null) {
            final PoolInformation poolInformation = machineInformation.getPoolInformation();
            if (poolInformation != null && !poolInformation.isFarm()) {
                throw new ObjectNotFound("RDS server not found");
            }
        }

        // The server's farm DN must match, case-insensitively, the DN of this farm's pool object.
        if (!LocalLDAPObjectStoreFactories.POOL.getDN(farmPo.getObjectId()).equalsIgnoreCase(rdsServerPo.get(RDSServerEntityDefinition.RDSSERVER_FARM_DN))) {
            throw new BadPayloadException("inventory.rds-server.farm.unassigned.error", null);
        }

        // The VM state must be one of InventoryUtil's valid states, and no outstanding operation
        // state may be set; a null operation state passes.
        if (!InventoryUtil.VALID_VM_STATES_FOR_OPERATION.contains(rdsServerPo.get(RDSServerEntityDefinition.VM_STATE))) {
            throw new BadPayloadException("inventory.rds-server.operation.state.invalid.error", null);
        }

        final InventoryEnums.InventoryOperationState opState = rdsServerPo.get(RDSServerEntityDefinition.RDSSERVER_OPERATION_STATE);

        if (opState != null && InventoryUtil.OUTSTANDING_OPERATION_STATES.contains(opState)) {
            throw new BadPayloadException("inventory.rds-server.operation.outstanding.error", null);
        }
    }

    private void setPendingOperationValuesInRDSServerPo(DALObjectStore.DALPartialObject rdsServerPo,
                                                        final Boolean stopOnFirstError,
                                                        final InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy,
                                                        final String pendingParentVmPath,
                                                        final String pendingSnapshotMoid,
                                                        final String pendingSnapshotPath,
                                                        final String pendingImStreamId,
                                                        final String pendingImTagId,
                                                        final InventoryEnums.InventoryOperationState inventoryOperationState,
                                                        final boolean isPendingImage) {
        // The loaded object is replaced by one created for the same object id, and only the
        // operation attributes set below are put on it before the write.
        rdsServerPo = rdsServerOperationStore.createPartialObject(rdsServerPo.getObjectId());
        // Each push gets a new random operation id.
        rdsServerPo.set(RDSServerEntityDefinition.OPERATION_ID, UUID.randomUUID().toString());
        rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_PENDING_OPERATION, InventoryEnums.InventoryOperation.PUSH_IMAGE);
        rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_OPERATION_STATE, inventoryOperationState);
        rdsServerPo.set(STOP_ON_ERROR, stopOnFirstError);
        rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_OPERATION_POLICY, logoffPolicy);
        rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_IMAGE_PATH, pendingParentVmPath);
        rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_SNAPSHOT_MOID, pendingSnapshotMoid);
        rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_SNAPSHOT_PATH, pendingSnapshotPath);
        // The image type records whether the farm's pending image or its current image is pushed.
        rdsServerPo.set(RDSServerEntityDefinition.SVI_VM_IMAGE, isPendingImage ? VM.ImageType.PENDING_IMAGE.getType() : VM.ImageType.DEFAULT_IMAGE.getType());
        rdsServerPo.set(RDSServerEntityDefinition.PENDING_IM_STREAM_ID, pendingImStreamId);
        rdsServerPo.set(RDSServerEntityDefinition.PENDING_IM_TAG_ID, pendingImTagId);
        // The scheduled time is the moment of this call.
        rdsServerPo.set(RDSServerEntityDefinition.SCHEDULED_TIME, new Date());
        rdsServerPo.write();
    }

    private void handleMaintenanceEvent(final String id, final DALObjectStore.DALPartialObject po, final EventType eventType) {
        // Map.of rejects null values, so a farm without a display name makes this call throw
        // NullPointerException.
        eventLogger.createAndSendEvent(
                eventType, Map.of(
                        EventAttribute.PROP_FARM_ID, id,
                        EventAttribute.PROP_FARM_DISPLAY_NAME, po.get(DISPLAY_NAME_UPDATE)));
    }

    /**
     * Assigns the given application volumes manager to the farm
     */
    public BulkItemResponseInfo updateFarmAppVolumesManagerInfo(final String farmID, final String appVolumesManagerGUID) {

        try {
            // The given GUID is not checked; a missing farm returns 404 and other data layer
            // errors return 500 instead of throwing.
            final DALPartialObject farmPO = farmUpdateStore.getByObjectGUID(farmID);
            farmPO.set(APP_VOLUMES_MANAGER_GUID, appVolumesManagerGUID);
            farmPO.write();
            return new BulkItemResponseInfo(farmID, HttpStatus.OK);
        } catch (final ObjectNotFound e) {
            return new BulkItemResponseInfo(farmID, HttpStatus.NOT_FOUND);
        } catch (final DataLayerException e) {
            return new BulkItemResponseInfo(farmID, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Get the GUID of the application volumes manager assigned to the farm
     *
     * @throws ObjectNotFound
     * @throws DataLayerException
     */
    public String getAppVolumesManagerGUID(final String farmId) throws ObjectNotFound, DataLayerException {
        // Both exceptions are rethrown unchanged; a farm with no manager returns null.
        try {
            final DALPartialObject farmPO = farmReadStore.getByObjectGUID(farmId);
            return farmPO.get(APP_VOLUMES_MANAGER_GUID);
        } catch (final ObjectNotFound | DataLayerException e) {
            throw e;
        }
    }

    /**
     * Lists the application volumes applications of the farm, or null if no manager is assigned
     *
     * @param farmId : farm id
     */
    public List<AppVolumesApplicationInfo> listAppVolumesApplicationsOnFarm(final String farmId) {
        try {
            // A null or empty manager GUID returns null rather than an empty list.
            final String appVolumesManagerGUID = getAppVolumesManagerGUID(farmId);
            if (appVolumesManagerGUID == null || appVolumesManagerGUID.isEmpty()) {
                // no application volumes manager assigned to the farm
                return null;
            }
            final Map<Integer, List<Datum>> fileTypeAssociationsMap = new HashMap<>();
            final Set<String> appPackageAvGuidSet = new HashSet<>();
            // The map passed in is read afterwards as file type associations keyed by integer
            // application id.
            final List<Datum> response = appVolumesManagerHelper.getAppVolumesManagerApps(appVolumesManagerGUID, fileTypeAssociationsMap, appPackageAvGuidSet);
            final List<AppVolumesApplicationInfo> res = new ArrayList<>();
            for (final Datum d : response) {
                final Attributes attr = d.getAttributes();
                final AppVolumesApplicationInfo info = new AppVolumesApplicationInfo();
                info.setAvmShortcutId(d.getId());
                info.setName(attr.getName());
                info.setExecutablePath(attr.getPath());
                info.setVersion(attr.getVersion());
                info.setPublisher(attr.getPublisher());

                // Each application id must parse as an int, or NumberFormatException escapes this
                // method. Applications without associations get no file types set.
                if (fileTypeAssociationsMap.containsKey(Integer.parseInt(d.getId()))) {
                    final List<Datum> ftaList = fileTypeAssociationsMap.get(Integer.parseInt(d.getId()));
                    final Set<ApplicationFileTypeData> fileTypes =  new HashSet<>();
                    final Set<String> processedFileType = new HashSet<>();
                    for (final Datum ftaData : ftaList) {
                        final Attributes ftaDataAttributes = ftaData.getAttributes();
                        // File types are deduplicated by type name, keeping the first entry's
                        // description; for example, two entries for type 'txt' yield one file type
                        // described by the first.
                        if (!processedFileType.contains(ftaDataAttributes.getTypeName())) {
                            final ApplicationFileTypeData fileTypeData = new ApplicationFileTypeData();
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

        } catch (final ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.farm.find.error", null, farmId, e);
        } catch (final DataLayerException e) {
            throw new UnexpectedServerException("inventory.farm.read.write.unexpected.error", null, e);
        }
    }

    /**
     * This helper method unassigns application volumes manager from the farm
     */
    public BulkItemResponseInfo unassignFarmAppVolumesManagerInfo(final String farmId) {

        try {
            final DALPartialObject farmPO = farmUpdateStore.getByObjectGUID(farmId);
            try {
                // An application pool still tied to the farm stops the unassignment with a 400
                // response and leaves the GUID in place.
                farmDeletionHelper.enforceNoApplicationPoolAssociated(farmPO, true);
            } catch (final EntityInUseException e) {
                return new BulkItemResponseInfo("config.app-volumes-manager.farm.in.use.error", null, farmId, HttpStatus.BAD_REQUEST);
            }
            farmPO.set(APP_VOLUMES_MANAGER_GUID, null);
            farmPO.write();
            return new BulkItemResponseInfo(farmId, HttpStatus.OK);
        } catch (final ObjectNotFound e) {
            return new BulkItemResponseInfo(farmId, HttpStatus.NOT_FOUND);
        } catch (final DataLayerException e) {
            return new BulkItemResponseInfo(farmId, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

}
