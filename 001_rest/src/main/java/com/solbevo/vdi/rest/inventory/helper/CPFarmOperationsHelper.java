/*
 * Schedules, cancels and applies image maintenance on automated farms and their RDS servers,
 * turning REST maintenance specs into attribute changes on farm and RDS server records held in
 * data-layer stores. The maintenance entry points load the farm through the write store, check
 * that it is an automated farm not being deleted, check its pending-image state and current
 * operation, and finally send a farm maintenance event. Promote, cancel and schedule also write
 * the changed farm record. Scheduling first validates the provider resource settings, then records
 * the new image, placement and customization choices as a string map of pending push-image
 * attributes on the farm. Applying an image, or scheduling selectively, marks each listed RDS
 * server with a push-image pending operation and returns one bulk result per server, so a failure
 * on one server does not stop the others.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.daas.cloneprep.service.CustomizationStrategy;
import com.solbevo.vdi.adamwrapper.adam.ADAMComputeProfileManager;
import com.solbevo.vdi.adamwrapper.adam.ADAMCustomizationSpecificationManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.ComputeProfile;
import com.solbevo.vdi.adamwrapper.objects.CustomizationSpecification;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.dal.DALObjectStore;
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
import com.solbevo.vdi.provider.api.config.FieldConfiguration;
import com.solbevo.vdi.provider.api.enums.Feature;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.entity.InstantCloneDomainAccountEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPFarmMaintenanceSpec;
import com.solbevo.vdi.rest.inventory.model.CPFarmMaintenanceSpecV2;
import com.solbevo.vdi.rest.inventory.model.FarmCancelMaintenanceSpec;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.util.CapabilityValidationUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring component whose collaborators all arrive through the constructor; it keeps no per-request
 * state, so each call works only on the partial objects it loads itself.
 */
@Component
public class CPFarmOperationsHelper {


    private static final Logger LOGGER = Logger.getLogger(CPFarmOperationsHelper.class);


    private final RestEventLogger eventLogger;
    /**
     * Farm store used for every farm read-modify-write here; promote, cancel and schedule set
     * attributes on the objects it returns and write them back.
     */
    private final DALObjectStore writeFarmStore;
    /**
     * Store for RDS server operation records, used both to load a server for validation and to
     * create the fresh partial object that receives the push-image operation.
     */
    private final DALObjectStore rdsServerOperationStore;
    /**
     * Instant clone domain account records, read only to turn a domain account GUID into its LDAP
     * DN for the pending attributes.
     */
    private final DALObjectStore readICDAStore ;
    /**
     * Separate read view of automated farms, used by scheduleMaintenance only to look up the
     * capacity provider id before validation.
     */
    private final DALObjectStore readFarmStore;
    /**
     * Context passed to the customization specification and compute profile managers when a GUID
     * is resolved to a DN.
     */
    private final VDIContext vdiContext;
    private final CPResourceValidationHelper cpResourceValidationHelper;
    /**
     * Trace message shared by the DataLayerException handlers of the maintenance entry points.
     */
    private static final String UNEXPECTED_ERROR = "Unexpected error occurred while performing maintenance operation";

    /**
     * Keys of the string map written to PENDING_PUSH_IMAGE_ATTRIBUTES. PENDING_NETWORK_ID is used
     * bare for the first legacy network and with a 1-based suffix for V2 networks, while
     * PENDING_STORAGE always takes a suffix, e.g. pendingStorage1 and pendingStorage2 for two
     * storage settings.
     */
    private static final String PENDING_RESOURCE_POOL_ID = "pendingResourcePoolId";
    private static final String PENDING_NETWORK_ID = "pendingNetworkId";
    private static final String PENDING_USE_PARENT_IMAGE_NETWORK = "pendingUseParentImageNetwork";
    /**
     * PENDING_SYSPREP_CUSTOM_SPEC_DN, PENDING_DOMAIN_ACCOUNT_ID and PENDING_COMPUTE_PROFILE_DN are
     * also case labels in putIfNotNull, where the incoming GUID is replaced by a DN before
     * storing; changing their values changes both the stored key and that lookup.
     */
    private static final String PENDING_SYSPREP_CUSTOM_SPEC_DN = "pendingSysprepDn";
    private static final String PENDING_DOMAIN_ACCOUNT_ID = "pendingDomainAccountId";
    private static final String PENDING_COMPUTE_PROFILE_DN = "pendingComputeProfileDn";
    private static final String PENDING_AD_SITE = "pendingAdSite";
    private static final String PENDING_AD_CONTAINER = "pendingAdContainerRDN";
    private static final String PENDING_CUSTOMIZATION_TYPE = "pendingCustomizationType";
    private static final String PENDING_PRIMING_COMPUTER_ACCOUNT = "pendingPrimingComputerAccount";
    private static final String PENDING_REUSE_PRE_EXISTING_ACCOUNTS = "pendingReusePreExistingAccounts";
    private static final String PENDING_STORAGE = "pendingStorage";
    private static final String PENDING_WORKLOAD_CONTAINER = "pendingWorkloadContainer";
    private static final String PENDING_VM_CONTAINER = "pendingVmContainer";

    private final InventoryHelper inventoryHelper;
	private final CapabilityValidationUtil capabilityValidationUtil;

    /**
     * Each store is derived from its entity definition with the same DAL context, so farm reads
     * used for validation and farm writes go through different entity definitions.
     */
    @Autowired
    public CPFarmOperationsHelper(RestEventLogger eventLogger, DefaultDALContext defaultDALContext,
                                  VDIContext vdiContext, CPResourceValidationHelper cpResourceValidationHelper,
                                  InventoryHelper inventoryHelper, CapabilityValidationUtil capabilityValidationUtil) {
        this.eventLogger = eventLogger;
        writeFarmStore = CPFarmEntityDefinition.FARM_MAINTENANCE_SETTINGS_WRITE_ENTITY.getObjectStore(defaultDALContext);
        this.readICDAStore = InstantCloneDomainAccountEntityDefinition.ICD_ACCOUNT_READ_ENTITY.getObjectStore(defaultDALContext);
        this.rdsServerOperationStore = RDSServerEntityDefinition.RDS_SERVER_OPERATION_ENTITY.getObjectStore(defaultDALContext); //NOSONAR
        this.readFarmStore = CPFarmEntityDefinition.FARM_ENTITY_READ_AUTOMATED.getObjectStore(defaultDALContext);
        this.vdiContext = vdiContext;
        this.cpResourceValidationHelper = cpResourceValidationHelper;
        this.inventoryHelper = inventoryHelper;
        this.capabilityValidationUtil = capabilityValidationUtil;
    }

    /**
     * Releases a held pending image for rollout. The farm must be automated and not deleting, its
     * pending image must be READY_HELD and its operation must be NONE. The state then moves to
     * READY and the operation becomes RECURRING_SCHEDULED_MAINTENANCE with a start time from
     * InventoryUtil. The farm is written and a maintenance-created event is sent. Any
     * DataLayerException becomes an UnexpectedServerException.
     */
    public void promotePendingImage(String farmId) {
        try {
            DALObjectStore.DALPartialObject farmPo = writeFarmStore.getByObjectGUID(farmId);
            validateFarm(farmPo);
            enforcePendingImageInReadyHeldState(farmPo);
            FarmEnums.FarmOperation operation = farmPo.get(CPFarmEntityDefinition.OPERATION_TYPE);
            // Only NONE is accepted, so a farm that already has maintenance scheduled or running
            // is rejected rather than having its operation replaced.
            if (FarmEnums.FarmOperation.NONE != operation) {
                throw new BadPayloadException("inventory.farm.promote.pending.image.operation.outstanding.error", null);
            }
            farmPo.set(CPFarmEntityDefinition.PENDING_IMAGE_STATE, InventoryEnums.InstantClonePendingImageState.READY.name());
            farmPo.set(CPFarmEntityDefinition.OPERATION_START_TIME, InventoryUtil.getFutureDateFromEpochTime(null));
            farmPo.set(CPFarmEntityDefinition.OPERATION_TYPE, FarmEnums.FarmOperation.RECURRING_SCHEDULED_MAINTENANCE);
            // The write comes before the event, so the event is sent only once the farm change is
            // stored; a failed write skips it.
            farmPo.write();
            handleMaintenanceEvent(farmId, farmPo, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CREATED);
        } catch (DataLayerException e) {
            // Trace only; the caller receives a generic unexpected-error message key.
            LOGGER.trace(e);
            throw new UnexpectedServerException("inventory.farm.promote.pending.image.unexpected.error", null);
        }
    }

    /**
     * Pushes an image to chosen RDS servers of a farm. With pendingImage true the farm's pending
     * image must be READY_HELD and its pending snapshot id is used; otherwise the farm's current
     * snapshot id is pushed again. Each server gets its own BulkItemResponseInfo, and only server
     * records are written, not the farm. A missing farm maps to EntityNotFoundException and other
     * data-layer errors to UnexpectedServerException.
     */
    public List<BulkItemResponseInfo> applyImage(String farmId, Set<String> rdsServerIds, boolean pendingImage) {
        try {
            DALObjectStore.DALPartialObject farmPo = writeFarmStore.getByObjectGUID(farmId);
            validateFarm(farmPo); //NOSONAR
            List<BulkItemResponseInfo> bulkItemResponseInfos =
                    applyImageToRdsServers(rdsServerIds, pendingImage, farmPo);
            // The event is sent whatever the per-server results are, even if every server was
            // rejected.
            handleMaintenanceEvent(farmId, farmPo, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CREATED);
            return bulkItemResponseInfos;
        } catch (ObjectNotFound e) {
            // ObjectNotFound is caught before the general DataLayerException, so a missing farm
            // yields a not-found response instead of a server error.
            throw new EntityNotFoundException("inventory.farm.find.error", null, farmId, e);
        } catch (DataLayerException e) {
            LOGGER.trace(UNEXPECTED_ERROR, e);
            throw new UnexpectedServerException("inventory.farm.maintenance.unexpected.error", null, e);
        }
    }

    /**
     * Chooses the snapshot once, then marks every server with state SCHEDULED. It uses the
     * stop-on-error flag and logoff policy already stored on the farm rather than values from the
     * request. An empty id set yields an empty list.
     */
    private List<BulkItemResponseInfo> applyImageToRdsServers(Set<String> rdsServerIds, boolean pendingImage,
                                                              DALObjectStore.DALPartialObject farmPo) {
        String rdsServerPendingSnapshotId;
        if (pendingImage) {
            // Checked only for the pending image; re-pushing the current image has no
            // pending-state precondition.
            enforcePendingImageInReadyHeldState(farmPo); //NOSONAR
            rdsServerPendingSnapshotId = farmPo.get(CPFarmEntityDefinition.PENDING_IMAGE_SNAPSHOT_ID);
        } else {
            rdsServerPendingSnapshotId = farmPo.get(CPFarmEntityDefinition.IMAGE_SNAPSHOT_ID);
        }

        return rdsServerIds.stream()
                .map(rdsServerId -> populatePendingImageDataOnRDSServer(
                        farmPo, rdsServerId,
                        farmPo.get(CPFarmEntityDefinition.OPERATION_STOP_ON_ERROR),
                                farmPo.get(CPFarmEntityDefinition.OPERATION_LOGOFF_POLICY),
                        rdsServerPendingSnapshotId, InventoryEnums.InventoryOperationState.SCHEDULED, pendingImage))
                .collect(Collectors.toList());
    }

    /**
     * Throws BadPayloadException unless PENDING_IMAGE_STATE equals READY_HELD ignoring case; a
     * null state also fails, because equalsIgnoreCase(null) returns false.
     */
    private static void enforcePendingImageInReadyHeldState(DALObjectStore.DALPartialObject farmPo) {
        if (!InventoryEnums.InstantClonePendingImageState.READY_HELD
                .name().equalsIgnoreCase(farmPo.get(CPFarmEntityDefinition.PENDING_IMAGE_STATE))) {
            throw new BadPayloadException("inventory.pending.image.not.held.error",
                    new Object[]{InventoryEnums.InstantClonePendingImageState.READY_HELD});
        }
    }

    /**
     * Cancels the recurring or the immediate part of a farm's maintenance schedule, as chosen by
     * the spec's maintenance mode, then decides what the farm operation becomes from what is left.
     * It is allowed only when the farm operation is RECURRING_SCHEDULED_MAINTENANCE or a selective
     * push is pending. Pending push-image attributes are always cleared before writing, and a
     * cancelled event is sent.
     */
    public void cancelScheduledMaintenance(String farmId, FarmCancelMaintenanceSpec farmCancelMaintenanceSpec) {
        try {
            DALObjectStore.DALPartialObject farmPo = writeFarmStore.getByObjectGUID(farmId);
            validateFarm(farmPo);

            FarmEnums.FarmOperation operation = farmPo.get(CPFarmEntityDefinition.OPERATION_TYPE);
            // A selective push counts as present when a pending image id exists and either its
            // state is READY_HELD or the held flag is set. This lets a held image be cancelled
            // even when the farm operation is not the scheduled-maintenance one.
            boolean selectivePushPresent = farmPo.get(CPFarmEntityDefinition.PENDING_IMAGE_ID) != null
                    && (InventoryEnums.InstantClonePendingImageState.READY_HELD.name().equals(farmPo.get(CPFarmEntityDefinition.PENDING_IMAGE_STATE))
                    || farmPo.get(CPFarmEntityDefinition.PENDING_IMAGE_HELD));

            // Both conditions must fail for a rejection; either scheduled maintenance or a
            // selective push is enough to allow the cancel.
            if (operation != FarmEnums.FarmOperation.RECURRING_SCHEDULED_MAINTENANCE && !selectivePushPresent) {
                throw new BadPayloadException("inventory.farm.maintenance.cancel.operation.mismatch.error",
                        new Object[]{operation, FarmEnums.FarmOperation.RECURRING_SCHEDULED_MAINTENANCE});
            }

            // Must run before the checks below, because they inspect the schedule after this
            // cancel. Cancelling RECURRING clears RECURRING_MAINTENANCE_PERIOD, so
            // isRecurringSchedulePresent then returns false.
            setCancelMaintenanceValues(farmCancelMaintenanceSpec, farmPo, selectivePushPresent); //NOSONAR
            // This is true unless both an immediate and a recurring schedule remain, so it is also
            // true when none is left.
            boolean onlyOneSchedulePresent = !isImmediateSchedulePresent(farmPo) || !isRecurringSchedulePresent(farmPo);
            // A FAILED pending image does not count, so it never triggers the cancel operation.
            boolean pendingImagePresent = isPendingImagePresent(farmPo) && !InventoryEnums.InstantClonePendingImageState.FAILED.name().equals(farmPo.get(CPFarmEntityDefinition.PENDING_IMAGE_STATE));
            boolean immediateMaintenanceOrNoSchedule = FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE == farmCancelMaintenanceSpec.getMaintenanceMode() || onlyOneSchedulePresent;
            // Example: a farm has only an immediate schedule and a pending image in
            // PENDING_PUBLISH, and is cancelled with IMMEDIATE; it takes this branch and gets
            // operation CANCEL_SCHEDULED_MAINTENANCE starting now. With no usable pending image
            // and no schedule left, the next branch clears operation type and start time. If a
            // schedule still remains, the operation stays as it was.
            if (pendingImagePresent && immediateMaintenanceOrNoSchedule) {
                farmPo.set(CPFarmEntityDefinition.OPERATION_TYPE, FarmEnums.FarmOperation.CANCEL_SCHEDULED_MAINTENANCE);
                farmPo.set(CPFarmEntityDefinition.OPERATION_START_TIME, new Date());
            } else if (!isImmediateSchedulePresent(farmPo) && !isRecurringSchedulePresent(farmPo)) {
                farmPo.set(CPFarmEntityDefinition.OPERATION_TYPE, null);
                farmPo.set(CPFarmEntityDefinition.OPERATION_START_TIME, null);
            }
            // Clear metadata for pending image
            farmPo.set(CPFarmEntityDefinition.PENDING_PUSH_IMAGE_ATTRIBUTES, null);
            farmPo.write();
            handleMaintenanceEvent(farmId, farmPo, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CANCELLED);
        } catch (ObjectNotFound e) {
            LOGGER.trace("Unable to find the farm", e);
            throw new EntityNotFoundException("inventory.farm.find.error", null, farmId, e);
        } catch (DataLayerException e) {
            LOGGER.trace(UNEXPECTED_ERROR, e);
            throw new UnexpectedServerException("inventory.farm.maintenance.unexpected.error", null, e);
        }
    }

    /**
     * Dispatches on the requested maintenance mode; any mode other than RECURRING or IMMEDIATE,
     * including null, is rejected before the farm is changed.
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
     * Requires an existing recurring schedule, meaning RECURRING_MAINTENANCE_PERIOD is set, and
     * clears all four recurring attributes so isRecurringSchedulePresent is false afterwards.
     * OPERATION_START_TIME is left as it was.
     */
    private static void setCancelRecurringMaintenanceValues(DALObjectStore.DALPartialObject farmPo) {
        if (!isRecurringSchedulePresent(farmPo)) {
            throw new BadPayloadException("inventory.farm.maintenance.recurring.not.scheduled.error", null);
        }
        farmPo.set(CPFarmEntityDefinition.RECURRING_MAINTENANCE_PERIOD_FREQUENCY, null);
        farmPo.set(CPFarmEntityDefinition.RECURRING_MAINTENANCE_START_INDEX, null);
        farmPo.set(CPFarmEntityDefinition.RECURRING_MAINTENANCE_START_TIME, null);
        farmPo.set(CPFarmEntityDefinition.RECURRING_MAINTENANCE_PERIOD, null);
    }

    /**
     * Requires an immediate schedule or a selective push. Clearing RECURRING_MAINTENANCE_MODE
     * removes the IMMEDIATE marker. The start time then falls back to the next recurring
     * occurrence, computed from the stored recurring settings counted from the current time, or to
     * null when no recurring schedule exists.
     */
    private static void setCancelImmediateMaintenanceValues(DALObjectStore.DALPartialObject farmPO, boolean selectivePushPresent) {
        if (!isImmediateSchedulePresent(farmPO) && !selectivePushPresent) {
            throw new BadPayloadException("inventory.farm.maintenance.immediate.not.scheduled.error", null);
        }
        // Substitute the start time with the next recurring maintenance time, or null if none is scheduled
        Date maintenanceTime = null;
        if (isRecurringSchedulePresent(farmPO)) {
            maintenanceTime = getTimeForRecurringMaintenance(
                    farmPO.get(CPFarmEntityDefinition.RECURRING_MAINTENANCE_START_TIME),
                    farmPO.get(CPFarmEntityDefinition.RECURRING_MAINTENANCE_START_INDEX),
                    farmPO.get(CPFarmEntityDefinition.RECURRING_MAINTENANCE_PERIOD_FREQUENCY),
                    farmPO.get(CPFarmEntityDefinition.RECURRING_MAINTENANCE_PERIOD),
                    new GregorianCalendar(Locale.US));
        }
        farmPO.set(CPFarmEntityDefinition.RECURRING_MAINTENANCE_MODE, null);
        farmPO.set(CPFarmEntityDefinition.OPERATION_START_TIME, maintenanceTime);
    }

    /**
     * A recurring schedule is recognised solely by a non-null RECURRING_MAINTENANCE_PERIOD; the
     * other recurring fields are not checked.
     */
    private static boolean isRecurringSchedulePresent(DALObjectStore.DALPartialObject farmPO) {
        return farmPO.get(CPFarmEntityDefinition.RECURRING_MAINTENANCE_PERIOD) != null;
    }

    /**
     * Validates the spec's provider resource settings against the farm's capacity provider before
     * touching the farm. It then stores the schedule and pending image on the farm, writes it and
     * sends a created event. For a selective schedule with RDS server ids, each server is marked
     * with state STANDBY and the spec's snapshot, giving one BulkItemResponseInfo per server;
     * otherwise an empty list is returned.
     */
    public <T extends CPFarmMaintenanceSpec> List<BulkItemResponseInfo> scheduleMaintenance(String farmId, T spec) {
        try {
            // The provider id comes from the read store and the write-store object is fetched only
            // afterwards, so a validation failure leaves the farm untouched.
            DALObjectStore.DALPartialObject existingFarmPo = readFarmStore.getByObjectGUID(farmId);
            String providerId = existingFarmPo.get(CPFarmEntityDefinition.CAPACITY_PROVIDER_ID);

            validateProviderResourceSettings(spec.getCapacityProviderResourceSettings(), providerId);

            DALObjectStore.DALPartialObject farmPo = writeFarmStore.getByObjectGUID(farmId);
            performScheduleMaintenanceOnCPFarm(spec, farmPo);
            handleMaintenanceEvent(farmId, farmPo, EventType.VLSI_FARM_SCHEDULED_MAINTENANCE_CREATED);

            // Servers are marked only after the farm write has succeeded; for a non-selective
            // schedule any given ids are ignored.
            if (CollectionUtils.isEmpty(spec.getRdsServerIds()) || !spec.isSelectiveScheduleMaintenance()) {
                return Collections.emptyList();
            }

            // Always passes isPendingImage true, so servers are tagged with the pending image type
            // even though their state is STANDBY rather than SCHEDULED.
            return spec.getRdsServerIds().stream()
                    .map(rdsServerId -> populatePendingImageDataOnRDSServer(farmPo, rdsServerId, spec.isStopOnFirstError(),
                            spec.getLogoffPolicy(), spec.getCapacityProviderResourceSettings().getImageSnapshotId(),
                            InventoryEnums.InventoryOperationState.STANDBY, true))
                    .collect(Collectors.toList());
        } catch (ObjectNotFound e) {
            LOGGER.trace("Unable to find the farm", e);
            throw new EntityNotFoundException("inventory.farm.find.error", null, farmId, e);
        } catch (DataLayerException e) {
            LOGGER.trace(UNEXPECTED_ERROR, e);
            throw new UnexpectedServerException("inventory.farm.maintenance.unexpected.error", null, e);
        }
    }

    /**
     * V2 settings go through capability checks and the V2 resource validator. Any other settings
     * type is checked the older way: image and snapshot first, then the resource pool, then each
     * network against that pool. Failures surface as exceptions from the helpers.
     */
    public <T extends CPFarmMaintenanceSpec.CapacityProviderResourceSettings> void validateProviderResourceSettings(T providerResSettings, String providerId) {
        if (providerResSettings instanceof CPFarmMaintenanceSpecV2.CapacityProviderResourceSettingsV2 capacityProviderResourceSettingsV2) {
            validateCapacityProviderResourceSettingsV2(providerId, capacityProviderResourceSettingsV2);
        } else {
            cpResourceValidationHelper.validateImage(providerId, providerResSettings.getImageId(),
                    providerResSettings.getImageSnapshotId());
            cpResourceValidationHelper.validateResourceContainer(providerId, providerResSettings.getResourcePoolId());
            validateNetworkSettings(providerResSettings.getNetworkAttributes(), providerId, providerResSettings.getResourcePoolId());
        }
    }
    /**
     * Capability checks run first, then the shared farm-maintenance resource validator, which is
     * given the same validation helper.
     */
    private void validateCapacityProviderResourceSettingsV2(String capacityProviderId, CPFarmMaintenanceSpecV2.CapacityProviderResourceSettingsV2 cpResourceSettings) {
        validateProviderCapabilities(capacityProviderId, cpResourceSettings);
        CapacityProviderResourceValidator.validateForFarmMaintenance(capacityProviderId, cpResourceSettings, cpResourceValidationHelper);
    }

    /**
     * Checks each V2 setting group against the provider's field configuration for its Feature. A
     * null or empty configuration means nothing is checked here. For each group,
     * validateCapability runs only when validateCapabilitySettings returns true. The lambda turns
     * the group into the id and name data (plus policy id for storage) that the check receives.
     */
    private void validateProviderCapabilities(String capacityProviderId, CPFarmMaintenanceSpecV2.CapacityProviderResourceSettingsV2 r) {

        Map<Feature, FieldConfiguration> fieldConfigMap = capabilityValidationUtil.getProviderFieldConfigurations(capacityProviderId);

        if (fieldConfigMap == null || fieldConfigMap.isEmpty()) return;

        // Validate Network settings unless useParentImageNetwork is true
        if (!r.isUseParentImageNetwork() && CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.NETWORK, r.getNetworkSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.NETWORK, r.getNetworkSettings(),
                    (CPFarmMaintenanceSpecV2.NetworkSettingsV2 ns) -> CapabilityDataBuilderHelper.buildIdNameData(ns.getId(), ns.getName(), ns.getAdditionalDetails()));
        }

        // Storage is the only group whose capability data also carries a policy id.
        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.STORAGE, r.getStorageSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.STORAGE, r.getStorageSettings(),
                    (CPFarmMaintenanceSpecV2.StorageSettings ss) -> CapabilityDataBuilderHelper.buildStorageData(ss.getId(), ss.getName(), ss.getPolicyId(), ss.getAdditionalDetails()));
        }

        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.WORKLOAD_CONTAINER, r.getWorkloadContainerSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.WORKLOAD_CONTAINER, r.getWorkloadContainerSettings(),
                    (CPFarmMaintenanceSpecV2.WorkloadContainerSettings cs) -> CapabilityDataBuilderHelper.buildIdNameData(cs.getId(), cs.getName(), cs.getAdditionalDetails()));
        }

        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.VM_CONTAINER, r.getVmContainerSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.VM_CONTAINER, r.getVmContainerSettings(),
                    (CPFarmMaintenanceSpecV2.VmContainerSettings vcs) -> CapabilityDataBuilderHelper.buildIdNameData(vcs.getId(), vcs.getName(), vcs.getAdditionalDetails()));
        }

        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.COMPUTE_CONTAINER, r.getComputeContainerSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.COMPUTE_CONTAINER, r.getComputeContainerSettings(),
                    (CPFarmMaintenanceSpecV2.ComputeContainerSettings ccs) -> CapabilityDataBuilderHelper.buildIdNameData(ccs.getId(), ccs.getName(), ccs.getAdditionalDetails()));
        }

        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.COMPUTE_PROFILE, r.getComputeProfileSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.COMPUTE_PROFILE, r.getComputeProfileSettings(),
                    (CPFarmMaintenanceSpecV2.ComputeProfileSettings cps) -> CapabilityDataBuilderHelper.buildIdNameData(cps.getId(), cps.getName(), cps.getAdditionalDetails()));
        }

        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.GOLDEN_IMAGE, r.getImageSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.GOLDEN_IMAGE, r.getImageSettings(),
                    (CPFarmMaintenanceSpecV2.ImageSettings is) -> CapabilityDataBuilderHelper.buildIdNameData(is.getId(), is.getName(), is.getAdditionalDetails()));
        }

        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.GOLDEN_IMAGE_SNAPSHOT, r.getImageSnapshotSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.GOLDEN_IMAGE_SNAPSHOT, r.getImageSnapshotSettings(),
                    (CPFarmMaintenanceSpecV2.ImageSnapshotSettings iss) -> CapabilityDataBuilderHelper.buildIdNameData(iss.getId(), iss.getName(), iss.getAdditionalDetails()));
        }
    }

    /**
     * No networks is valid; otherwise each network id is validated against the provider and the
     * requested resource pool.
     */
    private void validateNetworkSettings(List<CPFarmMaintenanceSpec.NetworkSettings> networks, String providerId, String resPoolId) {
        if (CollectionUtils.isEmpty(networks)) {
            return;
        }
        networks.forEach(networkSetting -> cpResourceValidationHelper.validateNetwork(providerId, networkSetting.getNetworkId(), resPoolId));
    }

    /**
     * Runs on the write-store farm: checks farm type and delete flag, refuses while a pending
     * image is held, and allows scheduling only from NONE or over an existing
     * RECURRING_SCHEDULED_MAINTENANCE, so a new schedule can replace an earlier one. The settings
     * are applied and written only after all checks pass.
     */
    private void performScheduleMaintenanceOnCPFarm(CPFarmMaintenanceSpec spec, DALObjectStore.DALPartialObject farmPo) {
        validateFarm(farmPo);

        enforceNoHeldPendingImage(farmPo);

        FarmEnums.FarmOperation operation = farmPo.get(CPFarmEntityDefinition.OPERATION_TYPE);
        if (operation != FarmEnums.FarmOperation.NONE && operation != FarmEnums.FarmOperation.RECURRING_SCHEDULED_MAINTENANCE) {
            throw new BadPayloadException("inventory.farm.maintenance.schedule.operation.mismatch.error",
                    new Object[]{operation, FarmEnums.FarmOperation.NONE, FarmEnums.FarmOperation.RECURRING_SCHEDULED_MAINTENANCE});
        }

        populateMaintenanceSettingsInFarmPo(farmPo, spec);
        farmPo.write();
    }

    /**
     * Scheduling, cancelling, promoting and applying all need an automated farm that is not being
     * deleted; a null delete flag counts as not deleting. The type check compares enum references,
     * so a null FARM_TYPE also fails.
     */
    private void validateFarm(DALObjectStore.DALPartialObject po) {
        if (po.get(CPFarmEntityDefinition.FARM_TYPE)!= FarmEnums.FarmType.AUTOMATED) {
            throw new BadPayloadException("inventory.farm.type.automated.required.error", null);
        }

        Boolean deleteInProgress = po.get(CPFarmEntityDefinition.FARM_DELETE_IN_PROGRESS);
        if (deleteInProgress != null && deleteInProgress) {
            throw new BadPayloadException("inventory.farm.delete.in.progress.error", null);
        }
    }

    /**
     * Recurring mode defaults the start index, stores the recurring fields and computes a start
     * time only when no immediate schedule exists, so a pending immediate run keeps its start
     * time. Any other mode records an immediate schedule. Failed pending-image data is cleared
     * before the common settings are applied, while the stored state still reads FAILED.
     */
    private void populateMaintenanceSettingsInFarmPo(DALObjectStore.DALPartialObject farmPo, CPFarmMaintenanceSpec spec) {
        if (FarmEnums.FarmInstantCloneMaintenanceMode.RECURRING == spec.getMaintenanceMode()) {
            preprocessRecurringMaintenanceSpec(spec);
            populateRecurringMaintenanceSettings(farmPo, spec.getRecurringMaintenanceSettings());
            if (!isImmediateSchedulePresent(farmPo)) {
                setRecurringMaintenanceScheduledTime(farmPo, spec.getRecurringMaintenanceSettings(), spec.getNextScheduledTime());
            }
        } else {
            populateImmediateMaintenanceSettings(farmPo, spec);
        }

        clearPendingImageDataIfAny(farmPo);

        populateCommonMaintenanceSettings(farmPo, spec);
    }

    /**
     * Only a pending image in FAILED state is cleared, dropping its id, snapshot, state, error and
     * progress; a pending image in any other state is left as is here.
     */
    private static void clearPendingImageDataIfAny(DALObjectStore.DALPartialObject farmPo) {
        if (isPendingImagePresent(farmPo)
                && InventoryEnums.InstantClonePendingImageState.FAILED.name().equals(farmPo.get(CPFarmEntityDefinition.PENDING_IMAGE_STATE))) {
            farmPo.set(CPFarmEntityDefinition.PENDING_IMAGE_ID, null);
            farmPo.set(CPFarmEntityDefinition.PENDING_IMAGE_SNAPSHOT_ID, null);
            farmPo.set(CPFarmEntityDefinition.PENDING_IMAGE_STATE, null);
            farmPo.set(CPFarmEntityDefinition.PENDING_IMAGE_ERROR, null);
            farmPo.set(CPFarmEntityDefinition.PENDING_IMAGE_PROGRESS, null);
        }
    }

    /**
     * Presence of a pending image is judged by PENDING_IMAGE_ID alone.
     */
    private static boolean isPendingImagePresent(DALObjectStore.DALPartialObject farmPO) {
        return farmPO.get(CPFarmEntityDefinition.PENDING_IMAGE_ID) != null;
    }

    /**
     * Marks an immediate schedule by storing the mode name in RECURRING_MAINTENANCE_MODE, the
     * attribute isImmediateSchedulePresent checks, and sets the start time from the spec's next
     * scheduled time via InventoryUtil. Recurring fields already on the farm are kept, so both
     * schedules can coexist.
     */
    private static void populateImmediateMaintenanceSettings(DALObjectStore.DALPartialObject farmPo, CPFarmMaintenanceSpec spec) {
        farmPo.set(CPFarmEntityDefinition.RECURRING_MAINTENANCE_MODE, spec.getMaintenanceMode().name());
        farmPo.set(CPFarmEntityDefinition.OPERATION_START_TIME, InventoryUtil.getFutureDateFromEpochTime(spec.getNextScheduledTime()));
    }

    /**
     * Sets the fields every schedule shares: operation RECURRING_SCHEDULED_MAINTENANCE, logoff
     * policy and stop-on-error. It also sets the customization strategy, where SYS_PREP maps to
     * SYSPREP_DOMAIN_JOIN and every other type to CLONEPREP, and the held flag, which is true for
     * a selective schedule. The pending push-image map is built from scratch on each call and set
     * as a whole.
     */
    private void populateCommonMaintenanceSettings(DALObjectStore.DALPartialObject farmPo, CPFarmMaintenanceSpec spec) {
        farmPo.set(CPFarmEntityDefinition.OPERATION_TYPE, FarmEnums.FarmOperation.RECURRING_SCHEDULED_MAINTENANCE);
        farmPo.set(CPFarmEntityDefinition.OPERATION_LOGOFF_POLICY, spec.getLogoffPolicy());
        farmPo.set(CPFarmEntityDefinition.OPERATION_STOP_ON_ERROR, spec.isStopOnFirstError());
        String customStrategy = spec.getCustomizationSettings().getCustomizationType() == FarmEnums.FarmCustomizationType.SYS_PREP
                ? CustomizationStrategy.SYSPREP_DOMAIN_JOIN.name() : CustomizationStrategy.CLONEPREP.name();
        farmPo.set(CPFarmEntityDefinition.PENDING_CUSTOMIZATION_STRATEGY, customStrategy);
        farmPo.set(CPFarmEntityDefinition.PENDING_IMAGE_HELD, spec.isSelectiveScheduleMaintenance());

        Map<String, String> pendingProperties = new HashMap<>();

        // Resource settings also write pending image fields directly on the farm, not only into
        // the map.
        Optional.ofNullable(spec.getCapacityProviderResourceSettings()).ifPresent(settings ->
                populatePendingImageData(farmPo, settings, pendingProperties));

        Optional.ofNullable(spec.getCustomizationSettings()).ifPresent(settings ->
                populateCustomizationSettings(settings, pendingProperties));

        farmPo.set(CPFarmEntityDefinition.PENDING_PUSH_IMAGE_ATTRIBUTES, pendingProperties);
    }

    /**
     * Stores the raw image and snapshot ids and resets the pending image to PENDING_PUBLISH with
     * no error and progress 0. It fills the map with the resource pool, the first legacy network
     * and the parent-network flag. For V2 settings the handlers below add more keys and can
     * replace earlier values: image and snapshot settings overwrite the raw ids with serialized
     * strings, and compute container settings replace the resource pool entry.
     */
    private <T extends CPFarmMaintenanceSpec.CapacityProviderResourceSettings> void populatePendingImageData(DALObjectStore.DALPartialObject po,
                                                                                                             T resourceSettings,
                                                                                                             Map<String, String> pendingProperties) {
        String imageId = resourceSettings.getImageId();
        po.set(CPFarmEntityDefinition.PENDING_IMAGE_ID, imageId);

        String imageSnapshotId = resourceSettings.getImageSnapshotId();
        po.set(CPFarmEntityDefinition.PENDING_IMAGE_SNAPSHOT_ID, imageSnapshotId);

        po.set(CPFarmEntityDefinition.PENDING_IMAGE_STATE, InventoryEnums.PendingImageState.PENDING_PUBLISH.name());
        po.set(CPFarmEntityDefinition.PENDING_IMAGE_ERROR, null);
        po.set(CPFarmEntityDefinition.PENDING_IMAGE_PROGRESS, 0);

        pendingProperties.put(PENDING_RESOURCE_POOL_ID, resourceSettings.getResourcePoolId());
        List<CPFarmMaintenanceSpec.NetworkSettings> networkMap = resourceSettings.getNetworkAttributes();
        // Only the first network is kept under the bare key; further legacy networks are not
        // recorded.
        if (networkMap != null && !networkMap.isEmpty()) {
            pendingProperties.put(PENDING_NETWORK_ID, networkMap.get(0).getNetworkId());
        }
        if (resourceSettings instanceof CPFarmMaintenanceSpecV2.CapacityProviderResourceSettingsV2 resourceSettingsV2) {
            handleStorageSettings(resourceSettingsV2.getStorageSettings(), pendingProperties);
            handleNetworkSettings(resourceSettingsV2.getNetworkSettings(), pendingProperties);
            handleWorkloadNetworkSettings(resourceSettingsV2.getWorkloadContainerSettings(), pendingProperties);
            handleImageSettings(resourceSettingsV2.getImageSettings(), po);
            handleImageSnapshotSettings(resourceSettingsV2.getImageSnapshotSettings(), po);
            handleVmContainerSettings(resourceSettingsV2.getVmContainerSettings(), pendingProperties);
            handleComputeContainerSettings(resourceSettingsV2.getComputeContainerSettings(), pendingProperties);
            handleComputeProfileSettings(resourceSettingsV2.getComputeProfileSettings(), po);
        }
        // Written last, for every settings type, as the text true or false.
        pendingProperties.put(PENDING_USE_PARENT_IMAGE_NETWORK, Boolean.toString(resourceSettings.isUseParentImageNetwork()));
    }

    /**
     * Serializes the workload container with inventoryHelper under the label
     * workload_container_id, followed by any additional details; absent settings add no key.
     */
    private void handleWorkloadNetworkSettings(CPFarmMaintenanceSpecV2.WorkloadContainerSettings containerSettings, Map<String, String> pendingProperties ) {
        if (containerSettings == null) return;
        StringBuilder container = inventoryHelper.buildIdAndName("workload_container_id", containerSettings.getId(),
                containerSettings.getName());
        inventoryHelper.populateAdditionalData(container, containerSettings.getAdditionalDetails());
        pendingProperties.put(PENDING_WORKLOAD_CONTAINER, container.toString());
    }

    /**
     * Replaces PENDING_IMAGE_ID with the serialized id, name and additional details; nothing
     * changes when no image settings are given.
     */
    private void handleImageSettings(CPFarmMaintenanceSpecV2.ImageSettings imageSettings, DALObjectStore.DALPartialObject po) {
        if (imageSettings == null) return;
        StringBuilder attrBuilder = inventoryHelper.buildIdAndName("image_id", imageSettings.getId(), imageSettings.getName());
        inventoryHelper.populateAdditionalData(attrBuilder, imageSettings.getAdditionalDetails());
        po.set(CPFarmEntityDefinition.PENDING_IMAGE_ID, attrBuilder.toString());
    }

    /**
     * Replaces PENDING_IMAGE_SNAPSHOT_ID the same way, labelled image_snapshot_id; absent settings
     * keep the raw snapshot id.
     */
    private void handleImageSnapshotSettings(CPFarmMaintenanceSpecV2.ImageSnapshotSettings imageSnapshotSettings, DALObjectStore.DALPartialObject po) {
        if (imageSnapshotSettings == null) return;
        StringBuilder attrBuilder = inventoryHelper.buildIdAndName("image_snapshot_id", imageSnapshotSettings.getId(), imageSnapshotSettings.getName());
        inventoryHelper.populateAdditionalData(attrBuilder, imageSnapshotSettings.getAdditionalDetails());
        po.set(CPFarmEntityDefinition.PENDING_IMAGE_SNAPSHOT_ID, attrBuilder.toString());
    }

    /**
     * Gives each storage setting its own 1-based key, so two settings become pendingStorage1 and
     * pendingStorage2. An AtomicInteger is used because the lambda can only capture effectively
     * final locals; concatenation reads its current value, and the increment follows the put.
     */
    private void handleStorageSettings(List<CPFarmMaintenanceSpecV2.StorageSettings> storageSettings, Map<String, String> pendingProperties) {
        if (!CollectionUtils.isEmpty(storageSettings)) {
            AtomicInteger index = new AtomicInteger(1);
            storageSettings.forEach(storageSpec -> {
                pendingProperties.put(PENDING_STORAGE + index, serializeStorageSettings(storageSpec));
                index.getAndIncrement();
            });
        }
    }

    /**
     * Builds the storage id and name, appends ';' and a policy_id key/value only when a policy id
     * exists, then adds any additional details.
     */
    private String serializeStorageSettings(CPFarmMaintenanceSpecV2.StorageSettings storageSpec) {
        StringBuilder attrBuilder = inventoryHelper.buildIdAndName("storage_id", storageSpec.getId(), storageSpec.getName());
        if (storageSpec.getPolicyId() != null) {
            attrBuilder.append(';');
            attrBuilder.append(inventoryHelper.buildKeyValue("policy_id", storageSpec.getPolicyId()));
        }
        inventoryHelper.populateAdditionalData(attrBuilder, storageSpec.getAdditionalDetails());
        return attrBuilder.toString();
    }

    /**
     * getAndIncrement returns the value before incrementing, so networks are keyed
     * pendingNetworkId1, pendingNetworkId2 and so on. These sit beside the bare pendingNetworkId
     * key written for the first legacy network.
     */
    private void handleNetworkSettings(List<CPFarmMaintenanceSpecV2.NetworkSettingsV2> networkSettings, Map<String, String> pendingProperties) {
        if (!CollectionUtils.isEmpty(networkSettings)) {
            AtomicInteger index = new AtomicInteger(1);
            networkSettings.forEach(networkSetting ->
                    pendingProperties.put(PENDING_NETWORK_ID + index.getAndIncrement(), serializeNetworkSettings(networkSetting)));
        }
    }

    /**
     * Same layout as storage without the policy part: network_id with id and name, then additional
     * details.
     */
    private String serializeNetworkSettings(CPFarmMaintenanceSpecV2.NetworkSettingsV2 networkSettings) {
        StringBuilder attrBuilder = inventoryHelper.buildIdAndName("network_id", networkSettings.getId(), networkSettings.getName());
        inventoryHelper.populateAdditionalData(attrBuilder, networkSettings.getAdditionalDetails());
        return attrBuilder.toString();
    }

    /**
     * Stored under its own key; absent settings leave the map unchanged.
     */
    private void handleVmContainerSettings(CPFarmMaintenanceSpecV2.VmContainerSettings vmContainerSettings, Map<String, String> pendingProperties) {
        if (vmContainerSettings == null) return;
        StringBuilder vmContainer = inventoryHelper.buildIdAndName("vm_container_id", vmContainerSettings.getId(), vmContainerSettings.getName());
        inventoryHelper.populateAdditionalData(vmContainer, vmContainerSettings.getAdditionalDetails());
        pendingProperties.put(PENDING_VM_CONTAINER, vmContainer.toString());
    }
    /**
     * Runs after the resource pool id has been put in the map and overwrites that same key, so for
     * V2 settings with a compute container the serialized container replaces the value from
     * getResourcePoolId.
     */
    private void handleComputeContainerSettings(CPFarmMaintenanceSpecV2.ComputeContainerSettings computeContainerSettings, Map<String, String> pendingProperties) {
        if (computeContainerSettings == null) return;
        StringBuilder computeContainer = inventoryHelper.buildIdAndName("compute_container_id", computeContainerSettings.getId(), computeContainerSettings.getName());
        inventoryHelper.populateAdditionalData(computeContainer, computeContainerSettings.getAdditionalDetails());
        pendingProperties.put(PENDING_RESOURCE_POOL_ID, computeContainer.toString());
    }

    /**
     * Written to a farm attribute rather than the map, apart from the compute profile DN that the
     * customization settings store in the map.
     */
    private void handleComputeProfileSettings(CPFarmMaintenanceSpecV2.ComputeProfileSettings computeProfileSettings, DALObjectStore.DALPartialObject po) {
        if (computeProfileSettings == null) return;
        StringBuilder computeProfile = inventoryHelper.buildIdAndName("compute_profile_id", computeProfileSettings.getId(), computeProfileSettings.getName());
        inventoryHelper.populateAdditionalData(computeProfile, computeProfileSettings.getAdditionalDetails());
        po.set(CPFarmEntityDefinition.PENDING_COMPUTE_PROFILE_SETTINGS, computeProfile.toString());
    }

    /**
     * Copies customization choices into the map through putIfNotNull, which drops null values and
     * turns sysprep spec, domain account and compute profile GUIDs into DNs. The customization
     * type is stored by name and the reuse flag as "1" or "0", so those two keys are always
     * written.
     */
    private <T extends CPFarmMaintenanceSpec.CustomizationSettings> void populateCustomizationSettings(T customizationSettings, Map<String, String> pendingProperties) {
        if (customizationSettings == null) {
            return;
        }

        putIfNotNull(pendingProperties, PENDING_SYSPREP_CUSTOM_SPEC_DN, customizationSettings.getSysprepCustomizationSpecId());
        putIfNotNull(pendingProperties, PENDING_DOMAIN_ACCOUNT_ID, customizationSettings.getDomainAccountId());
        putIfNotNull(pendingProperties, PENDING_COMPUTE_PROFILE_DN, customizationSettings.getComputeProfileId());

        putIfNotNull(pendingProperties, PENDING_AD_SITE, customizationSettings.getAdSiteName());
        putIfNotNull(pendingProperties, PENDING_AD_CONTAINER, customizationSettings.getAdContainerRdn());
        putIfNotNull(pendingProperties, PENDING_CUSTOMIZATION_TYPE, customizationSettings.getCustomizationType().name());
        putIfNotNull(pendingProperties, PENDING_PRIMING_COMPUTER_ACCOUNT, customizationSettings.getPrimingComputerAccount());
        putIfNotNull(pendingProperties, PENDING_REUSE_PRE_EXISTING_ACCOUNTS, customizationSettings.isReusePreExistingAccounts() ? "1":"0");
    }

    /**
     * Skips null values. For the three DN keys the value is read as an object GUID and replaced by
     * the DN of the matching sysprep specification, compute profile or domain account record
     * before it is put; other keys are stored unchanged. ADAM lookup failures become
     * UnexpectedServerException.
     */
    private void putIfNotNull(Map<String, String> map, String key, String value) {
        try {
            if (value != null) {
                switch (key) {
                    case PENDING_SYSPREP_CUSTOM_SPEC_DN:
                        CustomizationSpecification spec = ADAMCustomizationSpecificationManager.getInstance().getByObjectGuid(vdiContext, value);
                        value = ADAMCustomizationSpecificationManager.getInstance().getDN(vdiContext, spec);
                        break;
                    case PENDING_COMPUTE_PROFILE_DN:
                        ComputeProfile computeProfile = ADAMComputeProfileManager.getInstance().getByObjectGuid(vdiContext, value);
                        value = ADAMComputeProfileManager.getInstance().getDN(vdiContext, computeProfile);
                        break;
                    case PENDING_DOMAIN_ACCOUNT_ID:
                        DALObjectStore.DALPartialObject icdaPo = readICDAStore.getByObjectGUID(value);
                        value = icdaPo.get(InstantCloneDomainAccountEntityDefinition.ATTR_LDAP_DN);
                        break;

                    default:
                        break;
                }
                map.put(key, value);
            }
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("inventory.desktop-pool.push.image.unexpected.error", null, e);
        }
    }

    /**
     * Computes the first recurring start from the spec's settings and stores it as
     * OPERATION_START_TIME. It counts from nextScheduledTime, read as epoch milliseconds, when
     * given, and otherwise from the current time set by the GregorianCalendar constructor.
     */
    private static void setRecurringMaintenanceScheduledTime(
            DALObjectStore.DALPartialObject farmPo,
            CPFarmMaintenanceSpec.FarmRecurringMaintenanceSettings recurringMaintenanceSettings, Long nextScheduledTime) {
        GregorianCalendar effectiveDate = new GregorianCalendar(Locale.US);
        if (nextScheduledTime != null) {
            effectiveDate.setTimeInMillis(nextScheduledTime);
        }
        farmPo.set(CPFarmEntityDefinition.OPERATION_START_TIME, getTimeForRecurringMaintenance(recurringMaintenanceSettings.getStartTime().toString(),
                recurringMaintenanceSettings.getStartIndex(), recurringMaintenanceSettings.getMaintenancePeriodFrequency(),
                recurringMaintenanceSettings.getMaintenancePeriod(), effectiveDate));
    }

    /**
     * Returns the next recurring maintenance time from NgvcHelper. The start time must be "HH:mm";
     * non-numeric parts become a BadPayloadException for start_time. The farm period maps to the
     * NGVC period by constant name, so both enums must share names, or valueOf throws
     * IllegalArgumentException.
     */
    private static Date getTimeForRecurringMaintenance(String startTime, int startIndex, int maintenancePeriodFrequency,
                                                       FarmEnums.FarmRecurringMaintenancePeriod maintenancePeriod, Calendar effectiveDate) {
        //Parse hours and minutes directly from the "HH:mm" start time
        String[] timeSplit = startTime.split(":");
        // Example: "02:30" splits into "02" and "30", giving hours 2 and minutes 30.
        int hours, minutes;
        try {
            hours = Integer.parseInt(timeSplit[0]);
            minutes = Integer.parseInt(timeSplit[1]);

        } catch (NumberFormatException e) {
            LOGGER.trace("Invalid recurring maintenance start time", e);
            throw new BadPayloadException("inventory.farm.maintenance.recurring.start_time.invalid.error",
                    new Object[]{"start_time"});
        }
        // Seconds and milliseconds are zeroed so the base time is whole minutes; this changes the
        // caller's calendar object in place.
        effectiveDate.set(Calendar.SECOND, 0);
        effectiveDate.set(Calendar.MILLISECOND, 0);
        Calendar maintenanceTime = NgvcHelper.determineNextRecurringMaintenanceTime(hours, minutes,
                DesktopPool.NgvcOperation.NgvcRecurringMaintenancePeriod.valueOf(maintenancePeriod.name()), startIndex,
                maintenancePeriodFrequency, effectiveDate);
        return maintenanceTime.getTime();
    }

    /**
     * Defaults a missing start index to 1 by changing the spec itself, which must happen before
     * the index is stored or used in the time calculation.
     */
    private static void preprocessRecurringMaintenanceSpec(CPFarmMaintenanceSpec spec) {
        Integer startIndex = spec.getRecurringMaintenanceSettings().getStartIndex();
        spec.getRecurringMaintenanceSettings().setStartIndex(Optional.ofNullable(startIndex).orElse(1));
    }

    /**
     * Writes the four recurring attributes. The start time is stored as text, the form
     * getTimeForRecurringMaintenance splits on ':' when an immediate cancel recomputes the next
     * run.
     */
    private static void populateRecurringMaintenanceSettings(
            DALObjectStore.DALPartialObject farmPo, CPFarmMaintenanceSpec.FarmRecurringMaintenanceSettings recurringMaintenanceSettings) {
        farmPo.set(CPFarmEntityDefinition.RECURRING_MAINTENANCE_START_TIME, recurringMaintenanceSettings.getStartTime().toString());
        farmPo.set(CPFarmEntityDefinition.RECURRING_MAINTENANCE_START_INDEX, recurringMaintenanceSettings.getStartIndex());
        farmPo.set(CPFarmEntityDefinition.RECURRING_MAINTENANCE_PERIOD_FREQUENCY,
                recurringMaintenanceSettings.getMaintenancePeriodFrequency());
        farmPo.set(CPFarmEntityDefinition.RECURRING_MAINTENANCE_PERIOD, recurringMaintenanceSettings.getMaintenancePeriod());
    }

    /**
     * An immediate schedule is marked only by RECURRING_MAINTENANCE_MODE holding exactly the name
     * IMMEDIATE; case matters here, unlike in the held-state checks.
     */
    private static boolean isImmediateSchedulePresent(DALObjectStore.DALPartialObject farmPO) {
        return FarmEnums.FarmInstantCloneMaintenanceMode.IMMEDIATE.name().equals(
                farmPO.get(CPFarmEntityDefinition.RECURRING_MAINTENANCE_MODE));
    }

    /**
     * Scheduling is refused while the pending image is READY_HELD, compared ignoring case; any
     * other state, or null, passes.
     */
    private static void enforceNoHeldPendingImage(DALObjectStore.DALPartialObject farmPo) {
        if (InventoryEnums.InstantClonePendingImageState.READY_HELD
                .name().equalsIgnoreCase(farmPo.get(CPFarmEntityDefinition.PENDING_IMAGE_STATE))) {
            throw new BadPayloadException("inventory.pending.image.held.error",
                    new Object[]{InventoryEnums.InstantClonePendingImageState.READY_HELD});
        }
    }


    /**
     * Handles one server of a bulk request: it loads the server, validates it against the farm and
     * writes the pending push operation. Failures become that server's own result instead of
     * exceptions, so the other servers still run. Payload errors give 400, a missing server 404
     * (including one the tracker places in a non-farm pool), and other data-layer errors 500.
     */
    private BulkItemResponseInfo populatePendingImageDataOnRDSServer(DALObjectStore.DALPartialObject farmPo,
                                                                     String rdsServerId,
                                                                     Boolean stopOnFirstError,
                                                                     InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy,
                                                                     String pendingSnapshotId,
                                                                     InventoryEnums.InventoryOperationState inventoryOperationState,
                                                                     boolean isPendingImage) {
        DALObjectStore.DALPartialObject rdsServerPo;
        try {
            rdsServerPo = rdsServerOperationStore.getByObjectGUID(rdsServerId);
            validateRDSServerForOperation(farmPo, rdsServerPo);
            setPendingOperationValuesInRDSServerPo(rdsServerPo, stopOnFirstError, logoffPolicy, pendingSnapshotId, inventoryOperationState, isPendingImage);
            // OK means the server record was written with the pending operation.
            return new BulkItemResponseInfo(rdsServerId, HttpStatus.OK);
        } catch (BadPayloadException e) {
            return new BulkItemResponseInfo(rdsServerId, HttpStatus.BAD_REQUEST, e);
        } catch (ObjectNotFound e) {
            LOGGER.trace("Could not find RDS server", e);
            return new BulkItemResponseInfo("inventory.rds-server.find.error", null,
                    rdsServerId, HttpStatus.NOT_FOUND);
        } catch (DataLayerException e) {
            LOGGER.trace("Error while reading RDS server", e);
            return new BulkItemResponseInfo("inventory.rds-server.read.unexpected.error", null,
                    rdsServerId, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Writes through a new partial object created for the server's id rather than the loaded one;
     * reassigning the parameter leaves the loaded object unchanged. Each call stores a new random
     * operation id, the PUSH_IMAGE operation, the given state, policies and snapshot, the image
     * type and the current time as scheduled time.
     */
    private void setPendingOperationValuesInRDSServerPo(DALObjectStore.DALPartialObject rdsServerPo, Boolean stopOnFirstError,
                                                        InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy, String pendingSnapshotId,
                                                        InventoryEnums.InventoryOperationState inventoryOperationState,
                                                        boolean isPendingImage) {
        rdsServerPo = rdsServerOperationStore.createPartialObject(rdsServerPo.getObjectId());
        rdsServerPo.set(RDSServerEntityDefinition.OPERATION_ID, UUID.randomUUID().toString());
        rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_PENDING_OPERATION, InventoryEnums.InventoryOperation.PUSH_IMAGE);
        rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_OPERATION_STATE, inventoryOperationState);
        rdsServerPo.set(RDSServerEntityDefinition.STOP_ON_ERROR, stopOnFirstError);
        rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_OPERATION_POLICY, logoffPolicy);
        // For applyImage this is the farm's pending or current snapshot; for selective scheduling
        // it is the snapshot id from the request.
        rdsServerPo.set(RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_SNAPSHOT_MOID, pendingSnapshotId);
        rdsServerPo.set(RDSServerEntityDefinition.SVI_VM_IMAGE, isPendingImage ? VM.ImageType.PENDING_IMAGE.getType() : VM.ImageType.DEFAULT_IMAGE.getType());
        rdsServerPo.set(RDSServerEntityDefinition.SCHEDULED_TIME, new Date());
        rdsServerPo.write();
    }

    /**
     * Rejects servers that cannot take the push. A machine the desktop tracker places in a
     * non-farm pool is reported as not found. The server's farm DN must match the farm's pool DN
     * ignoring case, and its VM state must be one of the valid operation states. Any outstanding
     * operation state blocks a new one, while a null state passes.
     */
    private static void validateRDSServerForOperation(DALObjectStore.DALPartialObject farmPo, DALObjectStore.DALPartialObject rdsServerPo) {
        MachineInformation machineInformation = DesktopTracker.getInstance().getMachineInfoByCn(rdsServerPo.getObjectId());
        if (machineInformation != null) {
            PoolInformation poolInformation = machineInformation.getPoolInformation();
            if (poolInformation != null && !poolInformation.isFarm()) {
                // Thrown as ObjectNotFound so the caller reports it as 404, the same as a missing
                // server.
                throw new ObjectNotFound("RDS server not found");
            }
        }

        // The expected DN is built from the farm's object id, so a server assigned to another
        // farm, or to none, fails here.
        if (!LocalLDAPObjectStoreFactories.POOL.getDN(farmPo.getObjectId()).equalsIgnoreCase(rdsServerPo.get(RDSServerEntityDefinition.RDSSERVER_FARM_DN))) {
            throw new BadPayloadException("inventory.rds-server.farm.unassigned.error", null);
        }
        if (!InventoryUtil.VALID_VM_STATES_FOR_OPERATION.contains(rdsServerPo.get(RDSServerEntityDefinition.VM_STATE))) {
            throw new BadPayloadException("inventory.rds-server.operation.state.invalid.error", null);
        }

        InventoryEnums.InventoryOperationState opState = rdsServerPo.get(RDSServerEntityDefinition.RDSSERVER_OPERATION_STATE);
        if (opState != null && InventoryUtil.OUTSTANDING_OPERATION_STATES.contains(opState)) {
            throw new BadPayloadException("inventory.rds-server.operation.outstanding.error", null);
        }
    }


    /**
     * Sends the event with the farm id and the DISPLAY_NAME_UPDATE value. Map.of accepts no null
     * values, so that attribute must be set for the event to be built.
     */
    private void handleMaintenanceEvent(String id, DALObjectStore.DALPartialObject po, EventType eventType) {
        eventLogger.createAndSendEvent(eventType,
                Map.of(EventAttribute.PROP_FARM_ID, id,
                        EventAttribute.PROP_FARM_DISPLAY_NAME, po.get(CPFarmEntityDefinition.DISPLAY_NAME_UPDATE)));
    }
}
