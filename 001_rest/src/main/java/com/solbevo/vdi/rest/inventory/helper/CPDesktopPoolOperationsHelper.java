/*
 * Schedules, reschedules, cancels and promotes image pushes for desktop pools backed by a capacity
 * provider. It turns REST request specs into pending values on the pool record and, for selective
 * pushes, on individual machine records. schedulePushImage reads the pool and validates the spec
 * against pool and provider state. It then either fills a fresh schedule (operation NONE) or moves
 * the start time of an existing one (SCHEDULE_PUSH_IMAGE), writes the pool, emits an event and
 * marks each chosen machine. Resource and customization choices are flattened into a string map
 * under the pending* keys, with V2 settings serialized through InventoryHelper so a later
 * reschedule can compare them as strings. cancelScheduledPushImage and promotePendingImage act on
 * state an earlier schedule left behind: a scheduled operation, a held pending image, or the
 * READY_HELD state.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.daas.cloneprep.service.CustomizationStrategy;
import com.solbevo.vdi.adamwrapper.adam.ADAMComputeProfileManager;
import com.solbevo.vdi.adamwrapper.adam.ADAMCustomizationSpecificationManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.ComputeProfile;
import com.solbevo.vdi.adamwrapper.objects.CustomizationSpecification;
import com.solbevo.vdi.adamwrapper.objects.SVIConstants.SviOperation;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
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
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpec;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpec.CapacityProviderResourceSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpec.CustomizationSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpecV2.CapacityProviderResourceSettingsV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpecV2.ComputeContainerSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpecV2.ComputeProfileSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpecV2.ImageSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpecV2.ImageSnapshotSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpecV2.NetworkSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpecV2.StorageSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpecV2.VmContainerSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolPushImageSpecV2.WorkloadContainerSettings;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolCustomizationType;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolOperation;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationLogoffPolicy;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationState;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.PendingImageState;
import com.solbevo.vdi.rest.inventory.util.CapabilityValidationUtil;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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
 * All fields are final and set once in the constructor; per-request state lives only in the DAL
 * partial objects handed from method to method.
 */
@Component
public class CPDesktopPoolOperationsHelper {
    private static final Logger LOGGER = Logger.getLogger(CPDesktopPoolOperationsHelper.class);
    /**
     * Keys of the pending push image attribute map stored on the pool. PENDING_NETWORK_ID and
     * PENDING_STORAGE also serve as prefixes for numbered entries such as pendingNetworkId1 or
     * pendingStorage2.
     */
    private static final String PENDING_RESOURCE_POOL_ID = "pendingResourcePoolId";
    private static final String PENDING_NETWORK_ID = "pendingNetworkId";
    private static final String PENDING_USE_PARENT_IMAGE_NETWORK = "pendingUseParentImageNetwork";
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
    /**
     * Field names quoted in the error raised when the parent image network flag and explicit
     * network attributes disagree.
     */
    public static final String USE_PARENT_IMAGE_NETWORK = "use_parent_image_network";
    public static final String NETWORK_ATTRIBUTES = "network_attributes";
    private final RestEventLogger eventLogger;
    /**
     * Store for pool records; every public operation here loads the pool through it by object GUID
     * and writes it back through the same partial object.
     */
    private final DALObjectStore writeDesktopPoolStore;
    /**
     * Store for machine records, used both to load a machine for validation and to build the
     * partial object that carries its pending push image values.
     */
    private final DALObjectStore machineOperationStore;
    /**
     * Read store for instant clone domain accounts, used only to turn a domain account GUID into
     * its LDAP DN in putIfNotNull.
     */
    private final DALObjectStore readICDAStore;

    private final CPResourceValidationHelper cpResourceValidationHelper;
    private final InventoryValidationHelper inventoryValidationHelper;
    private final VDIContext vdiContext;
    private final InventoryHelper inventoryHelper;
    private final CapabilityValidationUtil capabilityValidationUtil;

    /**
     * The three DAL stores are built once from the shared context through their entity
     * definitions; the other collaborators are kept as injected.
     */
    @Autowired
    public CPDesktopPoolOperationsHelper(
            final DefaultDALContext defaultDALContext,
            final RestEventLogger eventLogger,
            final CPResourceValidationHelper cpResourceValidationHelper,
            final InventoryValidationHelper inventoryValidationHelper,
            final VDIContext vdiContext,
            final InventoryHelper inventoryHelper,
            final CapabilityValidationUtil capabilityValidationUtil) {
        this.writeDesktopPoolStore = CPDesktopPoolEntityDefinition.DESKTOP_POOL_WRITE_ENTITY
                .getObjectStore(defaultDALContext);
        this.machineOperationStore = MachineEntityDefinition.MACHINE_OPERATION_ENTITY
                .getObjectStore(defaultDALContext);
        this.readICDAStore = InstantCloneDomainAccountEntityDefinition.ICD_ACCOUNT_READ_ENTITY
                .getObjectStore(defaultDALContext);
        this.eventLogger = eventLogger;
        this.cpResourceValidationHelper = cpResourceValidationHelper;
        this.inventoryValidationHelper = inventoryValidationHelper;
        this.vdiContext = vdiContext;
        this.inventoryHelper = inventoryHelper;
        this.capabilityValidationUtil = capabilityValidationUtil;
    }

    /**
     * Returns per-machine results only for a selective push that lists machine ids; otherwise the
     * pool-level schedule is the whole effect and the list is empty. Pool-level validation errors
     * are thrown, while per-machine failures come back as entries in the list.
     */
    public <T extends CPDesktopPoolPushImageSpec> List<BulkItemResponseInfo> schedulePushImage(final String id,
            final T spec) {
        try {
            // An unknown id surfaces here as ObjectNotFound and is mapped to
            // EntityNotFoundException by the catch below.
            final DALPartialObject po = writeDesktopPoolStore.getByObjectGUID(id);
            // Validation runs before any write, so a rejected spec leaves the pool record
            // untouched.
            validatePushImage(po, spec);
            performSchedulePushImageOnDesktopPool(spec, po);
            // The scheduled event is sent only after the pool write succeeded; any exception
            // before this line skips it.
            handleEvent(EventType.VLSI_DESKTOP_PUSH_IMAGE_SCHEDULED, id, po);

            // Example: selective flag true with machine ids ["m1","m2"] yields two results;
            // selective false with the same ids yields an empty list and no machine is touched.
            if (CollectionUtils.isEmpty(spec.getMachineIds()) || !spec.isSelectivePushImage()) {
                return Collections.emptyList();
            }
            // Each machine is marked STANDBY with the pending image type. The snapshot id is taken
            // from the resource settings, which must be non-null on this path.
            return spec.getMachineIds().stream().map(machineId -> populatePendingImageDataOnMachine(po, machineId,
                    spec.isStopOnFirstError(), spec.getLogoffPolicy(),
                    spec.getCapacityProviderResourceSettings().getImageSnapshotId(),
                    InventoryOperationState.STANDBY, true)).collect(Collectors.toList());
        } catch (final ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
        } catch (final DataLayerException e) {
            throw new UnexpectedServerException("inventory.desktop-pool.push.image.unexpected.error", null, e);
        }
    }

    /**
     * Pool information comes from DesktopTracker by pool name, not from the DAL record, and feeds
     * both the capacity check and the dedicated persistent rule.
     */
    private <T extends CPDesktopPoolPushImageSpec> void validatePushImage(final DALPartialObject po, final T spec) {
        final PoolInformation poolInfo = DesktopTracker.getInstance()
                .getPoolInformationByCn(po.get(CPDesktopPoolEntityDefinition.POOL_NAME));
        // The network capacity check runs first, so an undersized network set is reported before
        // the dedicated persistent rule is looked at.
        validateMaxMachinesAgainstAvailableNetworksForPushImage(poolInfo, spec);

        // Selective push with listed machines is refused for pools that are both dedicated and
        // persistent; a selective flag with no machine ids passes this check.
        if (spec.isSelectivePushImage() && !CollectionUtils.isEmpty(spec.getMachineIds())
                && poolInfo.isDedicated() && poolInfo.isPersistent()) {
            throw new BadPayloadException("inventory.selective_push_image.true.for.dedicated.persistent.desktops",
                    new Object[] {});
        }
    }

    /**
     * The pool must not be under deletion, must have no admin maintenance VM and must not hold a
     * pending image. Then the current operation type picks between a new schedule and a
     * reschedule, and any other operation is rejected with the expected values in the message.
     */
    private <T extends CPDesktopPoolPushImageSpec> void performSchedulePushImageOnDesktopPool(final T spec,
            final DALPartialObject po) {
        validateDesktopPoolForOperation(po);
        DesktopPoolUtil.enforceNoAdminMaintenanceVm(po.get(CPDesktopPoolEntityDefinition.POOL_NAME));
        // A pool in READY_HELD is refused here for both a new schedule and a reschedule, before
        // the operation type is read.
        enforceNoHeldPendingImage(po);
        final DesktopPoolOperation operation = po
                .get(CPDesktopPoolEntityDefinition.OPERATION_TYPE);
        // NONE means no push is scheduled, so the full spec is validated against the provider and
        // copied into the record.
        if (DesktopPoolOperation.NONE == operation) {
            validateCapacityProviderResourceSettings(po.get(CPDesktopPoolEntityDefinition.CAPACITY_PROVIDER_ID),
                    spec.getCapacityProviderResourceSettings());
            validateCustomizationSettings(spec.getCustomizationSettings());
            populatePushImageDataInPO(po, spec);
        } else if (DesktopPoolOperation.SCHEDULE_PUSH_IMAGE == operation) {
            // A reschedule accepts only a new start time; validateReschedulePushImage rejects any
            // change of logoff policy, error handling or image.
            validateReschedulePushImage(po, spec);
            // Only the start time is updated on reschedule; all other pending values stay as the
            // first schedule stored them.
            po.set(CPDesktopPoolEntityDefinition.OPERATION_START_TIME,
                    InventoryUtil.getFutureDateFromEpochTime(spec.getStartTime()));
        } else {
            throw new BadPayloadException("inventory.desktop-pool.push.image.schedule.operation.mismatch.error",
                    new Object[] { operation, DesktopPoolOperation.NONE, DesktopPoolOperation.SCHEDULE_PUSH_IMAGE });
        }
        // One write persists all values set above; a thrown validation error means this line is
        // not reached and nothing is stored.
        po.write();
    }

    /**
     * A null settings object skips every check; each id is checked only when it is present.
     */
    private void validateCustomizationSettings(final CustomizationSettings customizationSettings) {
        if (customizationSettings == null) {
            return;
        }

        Optional.ofNullable(customizationSettings.getCustomizationType())
                .ifPresent(type -> validateCustomizationType(type, customizationSettings));
        Optional.ofNullable(customizationSettings.getComputeProfileId())
                .ifPresent(inventoryValidationHelper::validateComputeProfileId);
    }

    /**
     * The sysprep spec id is validated only for the SYS_PREP type; for other types a supplied spec
     * id is not checked here. The domain account id is checked for every type.
     */
    private void validateCustomizationType(final DesktopPoolCustomizationType customizationType,
            final CustomizationSettings customizationSettings) {
        if (DesktopPoolCustomizationType.SYS_PREP.equals(customizationType)
                && customizationSettings.getSysprepCustomizationSpecId() != null) {
            Optional.ofNullable(customizationSettings.getSysprepCustomizationSpecId())
                    .ifPresent(inventoryValidationHelper::validateCustomSpecId);
        }
        Optional.ofNullable(customizationSettings.getDomainAccountId())
                .ifPresent(inventoryValidationHelper::validateDomainAccountId);
    }

    /**
     * V2 settings take the capability-driven path; base settings take fixed checks of image and
     * snapshot, resource container and network.
     */
    private <T extends CPDesktopPoolPushImageSpec.CapacityProviderResourceSettings> void validateCapacityProviderResourceSettings(
            final String capacityProviderId, final T cpResourceSettings) {
        if (cpResourceSettings instanceof CapacityProviderResourceSettingsV2 capacityProviderResourceSettingsV2) {
            validateCapacityProviderResourceSettingsV2(capacityProviderId, capacityProviderResourceSettingsV2);
        } else {
            // Image and snapshot are checked together against the provider, then the resource pool
            // on its own.
            cpResourceValidationHelper.validateImage(capacityProviderId, cpResourceSettings.getImageId(),
                    cpResourceSettings.getImageSnapshotId());
            cpResourceValidationHelper.validateResourceContainer(capacityProviderId,
                    cpResourceSettings.getResourcePoolId());
            // Exactly one network source is accepted. Example: use_parent_image_network true with
            // a network_id attribute fails at the first throw; false with no attributes fails at
            // the second; true with no attributes, or false with attributes, passes.
            final Map<String, String> network = cpResourceSettings.getNetworkAttributes();
            if (network != null && !network.isEmpty()) {
                if (cpResourceSettings.isUseParentImageNetwork()) {
                    throw new BadPayloadException("inventory.desktop-pool.use_parent_image_network.set.error",
                            new Object[] { USE_PARENT_IMAGE_NETWORK, NETWORK_ATTRIBUTES });
                }
                // The network is validated against the chosen resource pool, so the network must
                // belong to what the provider offers for that pool.
                cpResourceValidationHelper.validateNetwork(capacityProviderId, network.get("network_id"),
                        cpResourceSettings.getResourcePoolId());
            } else if (!cpResourceSettings.isUseParentImageNetwork()) {
                throw new BadPayloadException("inventory.desktop-pool.use_parent_image_network.set.error",
                        new Object[] { USE_PARENT_IMAGE_NETWORK, NETWORK_ATTRIBUTES });
            }
        }
    }

    /**
     * Per-field capability checks run before the provider-specific validator, so a field the
     * provider does not support is reported first.
     */
    private void validateCapacityProviderResourceSettingsV2(final String capacityProviderId,
            final CapacityProviderResourceSettingsV2 cpResourceSettings) {
        validateProviderCapabilities(capacityProviderId, cpResourceSettings);
        CapacityProviderResourceValidator.validateForDesktopPoolPushImage(capacityProviderId, cpResourceSettings,
                cpResourceValidationHelper);
    }

    /**
     * Checks each V2 setting against the provider's per-feature field configuration. With no
     * configuration, or an empty one, nothing is checked here. A feature is checked only when
     * validateCapabilitySettings returns true for it, and each lambda turns the setting into the
     * id, name and additional details data that validateCapability works on.
     */
    private void validateProviderCapabilities(final String capacityProviderId,
            final CapacityProviderResourceSettingsV2 cpResourceSettings) {
        final Map<Feature, FieldConfiguration> fieldConfigMap = capabilityValidationUtil
                .getProviderFieldConfigurations(capacityProviderId);
        if (null != fieldConfigMap && !fieldConfigMap.isEmpty()) {
            // The network feature is skipped when the parent image network is used, since explicit
            // network settings do not apply then.
            if (!cpResourceSettings.isUseParentImageNetwork()
                    && CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.NETWORK,
                            cpResourceSettings.getNetworkSettings())) {
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.NETWORK,
                        cpResourceSettings.getNetworkSettings(),
                        (NetworkSettings networkSettings) -> CapabilityDataBuilderHelper.buildIdNameData(
                                networkSettings.getId(), networkSettings.getName(),
                                networkSettings.getAdditionalDetails()));
            }

            // Storage data also carries the policy id; every other feature below is built from id,
            // name and additional details only.
            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.STORAGE,
                    cpResourceSettings.getStorageSettings())) {
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.STORAGE,
                        cpResourceSettings.getStorageSettings(),
                        (StorageSettings storageSettings) -> CapabilityDataBuilderHelper.buildStorageData(
                                storageSettings.getId(), storageSettings.getName(),
                                storageSettings.getPolicyId(), storageSettings.getAdditionalDetails()));
            }

            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.WORKLOAD_CONTAINER,
                    cpResourceSettings.getWorkloadContainerSettings())) {
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.WORKLOAD_CONTAINER,
                        cpResourceSettings.getWorkloadContainerSettings(),
                        (WorkloadContainerSettings containerSettings) -> CapabilityDataBuilderHelper.buildIdNameData(
                                containerSettings.getId(), containerSettings.getName(),
                                containerSettings.getAdditionalDetails()));
            }

            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.VM_CONTAINER,
                    cpResourceSettings.getVmContainerSettings())) {
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.VM_CONTAINER,
                        cpResourceSettings.getVmContainerSettings(),
                        (VmContainerSettings vmContainerSettings) -> CapabilityDataBuilderHelper.buildIdNameData(
                                vmContainerSettings.getId(), vmContainerSettings.getName(),
                                vmContainerSettings.getAdditionalDetails()));
            }

            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.COMPUTE_CONTAINER,
                    cpResourceSettings.getComputeContainerSettings())) {
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.COMPUTE_CONTAINER,
                        cpResourceSettings.getComputeContainerSettings(),
                        (ComputeContainerSettings computeContainerSettings) -> CapabilityDataBuilderHelper.buildIdNameData(
                                computeContainerSettings.getId(), computeContainerSettings.getName(),
                                computeContainerSettings.getAdditionalDetails()));
            }

            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.COMPUTE_PROFILE,
                    cpResourceSettings.getComputeProfileSettings())) {
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.COMPUTE_PROFILE,
                        cpResourceSettings.getComputeProfileSettings(),
                        (ComputeProfileSettings computeProfile) -> CapabilityDataBuilderHelper.buildIdNameData(
                                computeProfile.getId(), computeProfile.getName(),
                                computeProfile.getAdditionalDetails()));
            }

            // Image and snapshot are checked as separate features, in that order, after the
            // containers and the compute profile.
            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.GOLDEN_IMAGE,
                    cpResourceSettings.getImageSettings())) {
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.GOLDEN_IMAGE,
                        cpResourceSettings.getImageSettings(),
                        (ImageSettings imageSettings) -> CapabilityDataBuilderHelper.buildIdNameData(
                                imageSettings.getId(), imageSettings.getName(),
                                imageSettings.getAdditionalDetails()));
            }

            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.GOLDEN_IMAGE_SNAPSHOT,
                    cpResourceSettings.getImageSnapshotSettings())) {
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.GOLDEN_IMAGE_SNAPSHOT,
                        cpResourceSettings.getImageSnapshotSettings(),
                        (ImageSnapshotSettings imageSnapshotSettings) -> CapabilityDataBuilderHelper.buildIdNameData(
                                imageSnapshotSettings.getId(), imageSnapshotSettings.getName(),
                                imageSnapshotSettings.getAdditionalDetails()));
            }
        }
    }

    /**
     * A pending image in READY_HELD waits for promotion, and a new schedule is refused while the
     * pool is in that state; the comparison ignores case.
     */
    private static void enforceNoHeldPendingImage(final DALPartialObject desktopPoolPo) {
        if (PendingImageState.READY_HELD.name().equalsIgnoreCase(
                desktopPoolPo.get(CPDesktopPoolEntityDefinition.PENDING_PARENT_IMAGE_STATE))) {
            throw new BadPayloadException("inventory.pending.image.held.error",
                    new Object[] { PendingImageState.READY_HELD });
        }
    }

    /**
     * Fills a new schedule: operation fields on the pool first, then the image fields and the
     * pending attribute map built from resource and customization settings.
     */
    private <T extends CPDesktopPoolPushImageSpec> void populatePushImageDataInPO(final DALPartialObject po,
            final T spec) {
        po.set(CPDesktopPoolEntityDefinition.PUSH_IMAGE_OPERATION_LOGOFF_POLICY, spec.getLogoffPolicy());
        po.set(CPDesktopPoolEntityDefinition.OPERATION_START_TIME,
                InventoryUtil.getFutureDateFromEpochTime(spec.getStartTime()));
        po.set(CPDesktopPoolEntityDefinition.PUSH_IMAGE_OPERATION_IS_STOP_ON_ERROR, spec.isStopOnFirstError());
        // Setting the operation type to SCHEDULE_PUSH_IMAGE is what lets a later request
        // reschedule or cancel this push.
        po.set(CPDesktopPoolEntityDefinition.OPERATION_TYPE, DesktopPoolOperation.SCHEDULE_PUSH_IMAGE);
        // SYS_PREP maps to the SYSPREP_DOMAIN_JOIN strategy; any other customization type maps to
        // CLONEPREP.
        final String customStrategy = spec.getCustomizationSettings()
                .getCustomizationType() == DesktopPoolCustomizationType.SYS_PREP
                        ? CustomizationStrategy.SYSPREP_DOMAIN_JOIN.name()
                        : CustomizationStrategy.CLONEPREP.name();
        po.set(CPDesktopPoolEntityDefinition.PENDING_CUSTOMIZATION_STRATEGY, customStrategy);
        // A selective push marks the pending image as held; cancelScheduledPushImage treats this
        // flag as a selective push being present.
        po.set(CPDesktopPoolEntityDefinition.PENDING_IMAGE_HELD, spec.isSelectivePushImage());

        // Pending image failed and the pool has no image yet: clear the provisioning error
        // and enable provisioning.
        if (PendingImageState.FAILED.name().equals(po.get(CPDesktopPoolEntityDefinition.PENDING_PARENT_IMAGE_STATE))
                && po.get(CPDesktopPoolEntityDefinition.IMAGE_ID) == null) {
            po.set(CPDesktopPoolEntityDefinition.VM_PROV_ERROR, null);
            po.set(CPDesktopPoolEntityDefinition.ENABLE_PROVISIONING, true);
        }
        // The map is filled in full and assigned to the pool once, so the stored attributes come
        // only from this spec's settings.
        final Map<String, String> pendingProperties = new HashMap<>();
        Optional.ofNullable(spec.getCapacityProviderResourceSettings())
                .ifPresent(settings -> populatePendingImageData(po, settings, pendingProperties));
        Optional.ofNullable(spec.getCustomizationSettings())
                .ifPresent(settings -> populateCustomizationSettings(settings, pendingProperties));
        po.set(CPDesktopPoolEntityDefinition.PENDING_PUSH_IMAGE_ATTRIBUTES, pendingProperties);
    }

    /**
     * Base image id and snapshot are stored first; for V2 settings the serialized image and
     * snapshot strings replace them further down. The pending image state restarts at
     * PENDING_PUBLISH with no error and progress 0.
     */
    private <T extends CPDesktopPoolPushImageSpec.CapacityProviderResourceSettings> void populatePendingImageData(
            final DALPartialObject po, final T resourceSettings, final Map<String, String> pendingProperties) {
        final String imageId = resourceSettings.getImageId();
        po.set(CPDesktopPoolEntityDefinition.PENDING_IMAGE_ID, imageId);

        final String imageSnapshotId = resourceSettings.getImageSnapshotId();
        po.set(CPDesktopPoolEntityDefinition.PENDING_IMAGE_SNAPSHOT, imageSnapshotId);

        po.set(CPDesktopPoolEntityDefinition.PENDING_PARENT_IMAGE_STATE, PendingImageState.PENDING_PUBLISH.name());
        po.set(CPDesktopPoolEntityDefinition.PENDING_PARENT_IMAGE_ERROR, null);
        po.set(CPDesktopPoolEntityDefinition.PENDING_PARENT_IMAGE_PROGRESS, 0);
        // For V2 settings, handleComputeContainerSettings may later replace this entry with the
        // serialized compute container.
        pendingProperties.put(PENDING_RESOURCE_POOL_ID, resourceSettings.getResourcePoolId());

        // Base network attributes give the unsuffixed pendingNetworkId entry; V2 network settings
        // add numbered entries beside it.
        final Map<String, String> networkMap = resourceSettings.getNetworkAttributes();
        if (networkMap != null) {
            pendingProperties.put(PENDING_NETWORK_ID, networkMap.get("network_id"));
        }

        if (resourceSettings instanceof CapacityProviderResourceSettingsV2 resourceSettingsV2) {
            handleNetworkSettings(resourceSettingsV2.getNetworkSettings(), pendingProperties);
            handleStorageSettings(resourceSettingsV2.getStorageSettings(), pendingProperties);
            handleWorkloadContainerSettings(resourceSettingsV2.getWorkloadContainerSettings(), pendingProperties);
            handleVmContainerSettings(resourceSettingsV2.getVmContainerSettings(), pendingProperties);
            handleComputeContainerSettings(resourceSettingsV2.getComputeContainerSettings(), pendingProperties);
            // Compute profile, image and snapshot go to pool attributes rather than the map; image
            // and snapshot overwrite the plain ids set at the top of this method.
            handleComputeProfileSettings(resourceSettingsV2.getComputeProfileSettings(), po);
            handleImageSettings(resourceSettingsV2.getImageSettings(), po);
            handleImageSnapshotSettings(resourceSettingsV2.getImageSnapshotSettings(), po);
        }
        // Always stored, as the text "true" or "false", whether or not network settings were
        // given.
        pendingProperties.put(PENDING_USE_PARENT_IMAGE_NETWORK,
                Boolean.toString(resourceSettings.isUseParentImageNetwork()));
    }

    /**
     * Stores the workload container as one serialized string under PENDING_WORKLOAD_CONTAINER; a
     * null setting leaves no entry.
     */
    private void handleWorkloadContainerSettings(final WorkloadContainerSettings containerSettings,
            final Map<String, String> pendingProperties) {
        if (containerSettings == null) {
            return;
        }
        final StringBuilder container = inventoryHelper.buildIdAndName(
                "workload_container_id", containerSettings.getId(), containerSettings.getName());
        inventoryHelper.populateAdditionalData(container, containerSettings.getAdditionalDetails());
        pendingProperties.put(PENDING_WORKLOAD_CONTAINER, container.toString());
    }

    /**
     * The serialized form built here is the same one validateRescheduleImageSettingsV2 rebuilds
     * and compares on reschedule, so the two must be changed together.
     */
    private void handleImageSettings(ImageSettings imageSettings, DALPartialObject po) {
        if (imageSettings == null) {
            return;
        }
        final StringBuilder attrBuilder = inventoryHelper.buildIdAndName("image_id", imageSettings.getId(),
                imageSettings.getName());
        inventoryHelper.populateAdditionalData(attrBuilder, imageSettings.getAdditionalDetails());
        po.set(CPDesktopPoolEntityDefinition.PENDING_IMAGE_ID, attrBuilder.toString());
    }

    /**
     * Same pattern as the image: the serialized snapshot string stored here is what a reschedule
     * later compares against.
     */
    private void handleImageSnapshotSettings(final ImageSnapshotSettings imageSnapshotSettings,
            final DALPartialObject po) {
        if (imageSnapshotSettings == null) {
            return;
        }
        final StringBuilder attrBuilder = inventoryHelper
                .buildIdAndName("image_snapshot_id", imageSnapshotSettings.getId(),
                        imageSnapshotSettings.getName());
        inventoryHelper.populateAdditionalData(attrBuilder, imageSnapshotSettings.getAdditionalDetails());
        po.set(CPDesktopPoolEntityDefinition.PENDING_IMAGE_SNAPSHOT, attrBuilder.toString());
    }

    /**
     * Each storage entry gets its own numbered key starting at 1: two specs give pendingStorage1
     * and pendingStorage2. The key takes the counter's current string value before the increment;
     * an AtomicInteger is used so the lambda can update it.
     */
    private void handleStorageSettings(final List<StorageSettings> storageSpecs,
            final Map<String, String> pendingProperties) {
        if (!CollectionUtils.isEmpty(storageSpecs)) {
            final AtomicInteger index = new AtomicInteger(1);
            storageSpecs.forEach(storageSpec -> {
                final String storageData = serializeStorageSettings(storageSpec);
                pendingProperties.put(PENDING_STORAGE + index, storageData);
                index.getAndIncrement();
            });
        }
    }

    /**
     * The policy id is appended after id and name with a ';' separator, and only when present;
     * additional details follow last.
     */
    private String serializeStorageSettings(final StorageSettings storageSpec) {

        final StringBuilder attrBuilder = inventoryHelper
                .buildIdAndName("storage_id", storageSpec.getId(), storageSpec.getName());
        if (storageSpec.getPolicyId() != null) {
            attrBuilder.append(';');
            attrBuilder.append(inventoryHelper.buildKeyValue("policy_id", storageSpec.getPolicyId()));
        }
        inventoryHelper.populateAdditionalData(attrBuilder, storageSpec.getAdditionalDetails());
        return attrBuilder.toString();
    }

    /**
     * Numbered like storage: three networks give pendingNetworkId1, pendingNetworkId2 and
     * pendingNetworkId3, since getAndIncrement reads the number before raising it.
     */
    private void handleNetworkSettings(final List<NetworkSettings> networkSettings,
            final Map<String, String> pendingProperties) {
        if (!CollectionUtils.isEmpty(networkSettings)) {
            final AtomicInteger index = new AtomicInteger(1);
            networkSettings.forEach(networkSetting -> {
                final String networkData = serializeNetworkSettings(networkSetting);
                pendingProperties.put(PENDING_NETWORK_ID + index.getAndIncrement(), networkData);
            });
        }
    }

    private String serializeNetworkSettings(final NetworkSettings networkSettings) {

        final StringBuilder attrBuilder = inventoryHelper.buildIdAndName(
                "network_id", networkSettings.getId(), networkSettings.getName());
        inventoryHelper.populateAdditionalData(attrBuilder, networkSettings.getAdditionalDetails());
        return attrBuilder.toString();
    }

    /**
     * Stored under PENDING_VM_CONTAINER; a null setting adds nothing.
     */
    private void handleVmContainerSettings(final VmContainerSettings vmContainerSettings,
            final Map<String, String> pendingProperties) {
        if (vmContainerSettings == null) {
            return;
        }
        final StringBuilder vmContainer = inventoryHelper.buildIdAndName("vm_container_id",
                vmContainerSettings.getId(), vmContainerSettings.getName());
        inventoryHelper.populateAdditionalData(vmContainer, vmContainerSettings.getAdditionalDetails());
        pendingProperties.put(PENDING_VM_CONTAINER, vmContainer.toString());
    }

    /**
     * The serialized compute container is stored under PENDING_RESOURCE_POOL_ID, replacing the
     * plain resource pool id put there earlier in populatePendingImageData.
     */
    private void handleComputeContainerSettings(final ComputeContainerSettings computeContainerSettings,
            final Map<String, String> pendingProperties) {
        if (computeContainerSettings == null) {
            return;
        }
        final StringBuilder computeContainer = inventoryHelper.buildIdAndName("compute_container_id",
                computeContainerSettings.getId(), computeContainerSettings.getName());
        inventoryHelper.populateAdditionalData(computeContainer, computeContainerSettings.getAdditionalDetails());
        pendingProperties.put(PENDING_RESOURCE_POOL_ID, computeContainer.toString());
    }

    /**
     * Unlike the containers, the compute profile is written to a pool attribute instead of the
     * pending map.
     */
    private void handleComputeProfileSettings(final ComputeProfileSettings computeProfileSettings,
            final DALPartialObject po) {
        if (computeProfileSettings == null) {
            return;
        }
        final StringBuilder computeProfile = inventoryHelper.buildIdAndName("compute_profile_id",
                computeProfileSettings.getId(), computeProfileSettings.getName());
        inventoryHelper.populateAdditionalData(computeProfile, computeProfileSettings.getAdditionalDetails());
        po.set(CPDesktopPoolEntityDefinition.PENDING_COMPUTE_PROFILE_ID, computeProfile.toString());
    }

    /**
     * Copies customization values into the map; putIfNotNull turns the domain account, sysprep
     * spec and compute profile GUIDs into DNs on the way.
     */
    private <T extends CPDesktopPoolPushImageSpec.CustomizationSettings> void populateCustomizationSettings(
            final T customizationSettings, final Map<String, String> pendingProperties) {
        if (customizationSettings == null) {
            return;
        }
        putIfNotNull(pendingProperties, PENDING_SYSPREP_CUSTOM_SPEC_DN,
                customizationSettings.getSysprepCustomizationSpecId());
        putIfNotNull(pendingProperties, PENDING_DOMAIN_ACCOUNT_ID,
                customizationSettings.getDomainAccountId());
        putIfNotNull(pendingProperties, PENDING_COMPUTE_PROFILE_DN,
                customizationSettings.getComputeProfileId());
        putIfNotNull(pendingProperties, PENDING_AD_SITE, customizationSettings.getAdSiteName());
        putIfNotNull(pendingProperties, PENDING_AD_CONTAINER, customizationSettings.getAdContainerRDN());
        putIfNotNull(pendingProperties, PENDING_CUSTOMIZATION_TYPE,
                customizationSettings.getCustomizationType().name());
        putIfNotNull(pendingProperties, PENDING_PRIMING_COMPUTER_ACCOUNT,
                customizationSettings.getPrimingComputerAccount());
        // The reuse flag is stored as "1" or "0", so this entry is always present when settings
        // exist.
        putIfNotNull(pendingProperties, PENDING_REUSE_PRE_EXISTING_ACCOUNTS,
                customizationSettings.isReusePreExistingAccounts() ? "1" : "0");

    }

    /**
     * Puts a non-null value under key, first swapping a GUID for a DN for the three DN-backed
     * keys; other keys are stored as given. A null value adds nothing, and ADAMServerException
     * from the lookups becomes UnexpectedServerException.
     */
    private void putIfNotNull(final Map<String, String> map, final String key, String value) {
        try {
            if (value != null) {
                switch (key) {
                    // The domain account record is read from the ICDA store and its LDAP DN
                    // replaces the GUID.
                    case PENDING_DOMAIN_ACCOUNT_ID -> {
                        final DALPartialObject icdaPo = readICDAStore.getByObjectGUID(value);
                        value = icdaPo.get(InstantCloneDomainAccountEntityDefinition.ATTR_LDAP_DN);
                    }
                    // Sysprep spec and compute profile GUIDs are looked up through their ADAM
                    // managers, and the object's DN replaces the GUID.
                    case PENDING_SYSPREP_CUSTOM_SPEC_DN -> {
                        final CustomizationSpecification spec = ADAMCustomizationSpecificationManager.getInstance()
                                .getByObjectGuid(vdiContext, value);
                        value = ADAMCustomizationSpecificationManager.getInstance().getDN(vdiContext, spec);
                    }
                    case PENDING_COMPUTE_PROFILE_DN -> {
                        final ComputeProfile computeProfile = ADAMComputeProfileManager.getInstance()
                                .getByObjectGuid(vdiContext, value);
                        value = ADAMComputeProfileManager.getInstance().getDN(vdiContext, computeProfile);
                    }
                    default -> {
                    }
                }
                // value now holds the resolved DN for the three lookup keys, or the original text
                // for every other key.
                map.put(key, value);
            }
        } catch (final ADAMServerException e) {
            throw new UnexpectedServerException(
                    "inventory.desktop-pool.push.image.unexpected.error", null, e);
        }
    }

    /**
     * A reschedule may change only the start time. Example: a request that flips
     * stop_on_first_error from true to false fails the third check even when the start time is
     * still ahead.
     */
    private void validateReschedulePushImage(final DALPartialObject po, final CPDesktopPoolPushImageSpec spec) {
        final Date now = new Date();
        final Date scheduledTime = po.get(CPDesktopPoolEntityDefinition.OPERATION_START_TIME);
        // A missing start time, or one already passed, is rejected: only a push still waiting for
        // its start time can be rescheduled.
        if (scheduledTime == null || now.compareTo(scheduledTime) > 0) {
            throw new BadPayloadException("inventory.desktop-pool.push.image.reschedule.scheduled.time.error",
                    null);
        }
        // Enum values are compared by reference, which is exact for enum constants.
        if (po.get(CPDesktopPoolEntityDefinition.PUSH_IMAGE_OPERATION_LOGOFF_POLICY) != spec.getLogoffPolicy()) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.push.image.reschedule.logoff_policy.mismatch.error",
                    new Object[] { "logoff_policy", "logoff_policy" });
        }
        if (!po.get(CPDesktopPoolEntityDefinition.PUSH_IMAGE_OPERATION_IS_STOP_ON_ERROR)
                .equals(spec.isStopOnFirstError())) {
            throw new BadPayloadException(
                    "inventory.desktop-pool.push.image.reschedule.stop_on_first_error.mismatch.error",
                    new Object[] { "stop_on_first_error", "stop_on_first_error" });
        }
        final CPDesktopPoolPushImageSpec.CapacityProviderResourceSettings cpResourceSettings = spec
                .getCapacityProviderResourceSettings();
        // Without resource settings in the request the image is not compared at all.
        if (cpResourceSettings != null) {
            final String pendingParentVmMoid = po
                    .get(CPDesktopPoolEntityDefinition.PENDING_IMAGE_ID);
            final String pendingParentVmSnapshotMoid = po
                    .get(CPDesktopPoolEntityDefinition.PENDING_IMAGE_SNAPSHOT);
            // V2 compares serialized strings and the base settings compare raw ids; both use
            // Objects.equals, so a null request value matches only a null stored value.
            if (cpResourceSettings instanceof CapacityProviderResourceSettingsV2 capacityProviderResourceSettingsV2) {
                validateRescheduleImageSettingsV2(
                        capacityProviderResourceSettingsV2,
                        pendingParentVmMoid, pendingParentVmSnapshotMoid);
            } else {
                if (!Objects.equals(cpResourceSettings.getImageId(), pendingParentVmMoid)) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.push.image.reschedule.parent_vm_id.mismatch.error",
                            new Object[] { "image_id", "image_id" });
                }
                if (!Objects.equals(cpResourceSettings.getImageSnapshotId(), pendingParentVmSnapshotMoid)) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.push.image.reschedule.snapshot_id.mismatch.error",
                            new Object[] { "image_snapshot_id", "image_snapshot_id" });
                }
            }
        }
    }

    /**
     * Rebuilds the serialized image and snapshot strings the way handleImageSettings and
     * handleImageSnapshotSettings did and requires them to equal the stored pending values; an
     * absent setting is not compared.
     */
    private void validateRescheduleImageSettingsV2(final CapacityProviderResourceSettingsV2 cpResourceSettingsV2,
            final String pendingImageId, final String pendingImageSnapshotId) {
        final ImageSettings imageSettings = cpResourceSettingsV2.getImageSettings();
        if (imageSettings != null) {
            final StringBuilder imageAttr = inventoryHelper
                    .buildIdAndName("image_id", imageSettings.getId(), imageSettings.getName());
            inventoryHelper.populateAdditionalData(imageAttr, imageSettings.getAdditionalDetails());
            if (!Objects.equals(imageAttr.toString(), pendingImageId)) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.push.image.reschedule.parent_vm_id.mismatch.error",
                        new Object[] { "image_id", "image_id" });
            }
        }
        final ImageSnapshotSettings snapshotSettings = cpResourceSettingsV2.getImageSnapshotSettings();
        if (snapshotSettings != null) {
            final StringBuilder snapshotAttr = inventoryHelper.buildIdAndName("image_snapshot_id",
                    snapshotSettings.getId(),
                    snapshotSettings.getName());
            inventoryHelper.populateAdditionalData(snapshotAttr, snapshotSettings.getAdditionalDetails());
            if (!Objects.equals(snapshotAttr.toString(), pendingImageSnapshotId)) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.push.image.reschedule.snapshot_id.mismatch.error",
                        new Object[] { "image_snapshot_id", "image_snapshot_id" });
            }
        }
    }

    /**
     * Every pool operation here is refused while the pool's delete is in progress; a null flag
     * counts as not deleting.
     */
    private static void validateDesktopPoolForOperation(final DALPartialObject po) {
        if (Boolean.TRUE.equals(po.get(CPDesktopPoolEntityDefinition.DELETE_IN_PROGRESS))) {
            throw new BadPayloadException("inventory.desktop-pool.delete.in.progress.error", null);
        }
    }

    /**
     * Turns each per-machine outcome into a response instead of throwing, so one bad machine does
     * not stop the others: validation errors give 400, a missing or farm machine 404, other data
     * errors 500.
     */
    private BulkItemResponseInfo populatePendingImageDataOnMachine(final DALPartialObject desktopPoolPo,
            final String machineId, final Boolean stopOnFirstError,
            final InventoryOperationLogoffPolicy logoffPolicy,
            final String pendingSnapshotMoid, final InventoryOperationState inventoryOperationState,
            final boolean isPendingImage) {
        try {
            DALPartialObject machinePo = machineOperationStore.getByObjectGUID(machineId);
            validateMachineForOperation(desktopPoolPo, machinePo);

            setPendingOperationValuesInMachinePo(machinePo, desktopPoolPo, stopOnFirstError, logoffPolicy,
                    pendingSnapshotMoid, inventoryOperationState, isPendingImage);
            // The OK entry is returned only after the machine record was written.
            return new BulkItemResponseInfo(machineId, HttpStatus.OK);
        } catch (final BadPayloadException e) {
            return new BulkItemResponseInfo(machineId, HttpStatus.BAD_REQUEST, e);
        } catch (final ObjectNotFound e) {
            LOGGER.trace("Could not find machine", e);
            return new BulkItemResponseInfo("inventory.machine.find.error", null, machineId,
                    HttpStatus.NOT_FOUND);
        } catch (final DataLayerException e) {
            LOGGER.trace("Error while reading machine", e);
            return new BulkItemResponseInfo("inventory.machine.read.unexpected.error", null, machineId,
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    private static void validateMachineForOperation(final DALPartialObject desktopPoolPo,
            final DALPartialObject machinePo) {
        // A machine that DesktopTracker places in a farm is reported as not found rather than as a
        // bad request.
        final MachineInformation machineInformation = DesktopTracker.getInstance()
                .getMachineInfoByCn(machinePo.getObjectId());
        if (machineInformation != null) {
            final PoolInformation poolInformation = machineInformation.getPoolInformation();
            if (poolInformation != null && poolInformation.isFarm()) {
                throw new ObjectNotFound("Machine not found");
            }
        }
        // The machine's desktop DN must match this pool's DN, ignoring case; a machine of another
        // pool gets a 400.
        if (!LocalLDAPObjectStoreFactories.POOL.getDN(desktopPoolPo.getObjectId())
                .equalsIgnoreCase(machinePo.get(MachineEntityDefinition.DESKTOP_DN))) {
            throw new BadPayloadException("inventory.machine.desktop-pool.not.assigned.error", null);
        }
        // The VM state must be in the allowed set, and no outstanding operation may already be
        // recorded on the machine.
        if (!InventoryUtil.VALID_VM_STATES_FOR_OPERATION.contains(machinePo.get(MachineEntityDefinition.VM_STATE))) {
            throw new BadPayloadException("inventory.machine.operation.state.invalid.error", null);
        }
        final InventoryOperationState opState = machinePo
                .get(MachineEntityDefinition.OPERATION_STATE);
        if (opState != null && InventoryUtil.OUTSTANDING_OPERATION_STATES.contains(opState)) {
            throw new BadPayloadException("inventory.machine.operation.outstanding.error", null);
        }
    }

    /**
     * The machinePo parameter is replaced with a new partial object for the same id; the values
     * below go on that object and are written with it.
     */
    private void setPendingOperationValuesInMachinePo(DALPartialObject machinePo,
            final DALPartialObject desktopPoolPo, final Boolean stopOnFirstError,
            final InventoryOperationLogoffPolicy logoffPolicy,
            final String pendingSnapshotMoid, final InventoryOperationState inventoryOperationState,
            final boolean isPendingImage) {
        machinePo = machineOperationStore.createPartialObject(machinePo.getObjectId());
        // A fresh random operation id is set for each machine on each call.
        machinePo.set(MachineEntityDefinition.OPERATION_ID, UUID.randomUUID().toString());
        machinePo.set(MachineEntityDefinition.PENDING_SVI_OPERATION, SviOperation.pushImage);
        machinePo.set(MachineEntityDefinition.OPERATION_STATE, inventoryOperationState);
        machinePo.set(MachineEntityDefinition.STOP_ON_ERROR, stopOnFirstError);
        machinePo.set(MachineEntityDefinition.PENDING_OPERATION_POLICY, logoffPolicy);
        machinePo.set(MachineEntityDefinition.PENDING_SNAPSHOT_MOID, pendingSnapshotMoid);
        // isPendingImage picks the pending or default image type; schedulePushImage always passes
        // true.
        machinePo.set(MachineEntityDefinition.SVI_VM_IMAGE, isPendingImage
                ? VM.ImageType.PENDING_IMAGE.getType()
                : VM.ImageType.DEFAULT_IMAGE.getType());
        // The scheduled time is the moment of marking, not the pool's push start time.
        machinePo.set(MachineEntityDefinition.SCHEDULED_TIME, new Date());
        machinePo.write();
    }

    /**
     * Event attributes are built from the pool id and record, with the display name attribute.
     */
    private void handleEvent(final EventType eventType, final String id, final DALPartialObject po) {
        final Map<EventAttribute, String> eventAttributeMap = DesktopPoolUtil.getDesktopPoolAttributes(id, po,
                CPDesktopPoolEntityDefinition.DISPLAY_NAME);
        eventLogger.createAndSendEvent(eventType, eventAttributeMap);
    }

    /**
     * Marks a scheduled push, or a held selective push, for cancellation. The failed event type is
     * the default and changes to cancelled only after the write succeeds; the finally block sends
     * whichever applies, even when an exception escapes.
     */
    public void cancelScheduledPushImage(final String id) {
        EventType eventType = EventType.VLSI_DESKTOP_CANCEL_PUSH_IMAGE_FAILED;
        DALPartialObject po = null;
        try {
            po = writeDesktopPoolStore.getByObjectGUID(id);
            validateDesktopPoolForOperation(po);
            final DesktopPoolOperation operation = po
                    .get(CPDesktopPoolEntityDefinition.OPERATION_TYPE);
            // A selective push counts as present when a pending image id exists and either the
            // state is READY_HELD or the held flag is set.
            final boolean selectivePushPresent = po
                    .get(CPDesktopPoolEntityDefinition.PENDING_IMAGE_ID) != null
                    && (PendingImageState.READY_HELD.name().equals(
                            po.get(CPDesktopPoolEntityDefinition.PENDING_PARENT_IMAGE_STATE))
                            || po.get(CPDesktopPoolEntityDefinition.PENDING_IMAGE_HELD));
            // Example: operation NONE with no held pending image is rejected; operation NONE with
            // a held pending image passes.
            if (DesktopPoolOperation.SCHEDULE_PUSH_IMAGE != operation && !selectivePushPresent) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.push.image.cancel.operation.mismatch.error",
                        new Object[] { operation, DesktopPoolOperation.SCHEDULE_PUSH_IMAGE });
            }
            final Date now = new Date();
            final Date scheduledTime = po.get(CPDesktopPoolEntityDefinition.OPERATION_START_TIME);
            // The start time rule applies only to plain scheduled pushes; a held selective push
            // can be cancelled whatever the time.
            if (!selectivePushPresent && (scheduledTime == null || now.compareTo(scheduledTime) > 0)) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.push.image.cancel.scheduled.time.error", null);
            }
            // Cancelling records a CANCEL_SCHEDULED_PUSH_IMAGE operation starting now instead of
            // clearing the pending values here.
            po.set(CPDesktopPoolEntityDefinition.OPERATION_TYPE, DesktopPoolOperation.CANCEL_SCHEDULED_PUSH_IMAGE);
            po.set(CPDesktopPoolEntityDefinition.OPERATION_START_TIME, now);
            po.write();
            eventType = EventType.VLSI_DESKTOP_PUSH_IMAGE_CANCELLED;
        } catch (final ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
        } catch (final DataLayerException e) {
            throw new UnexpectedServerException("inventory.desktop-pool.push.image.unexpected.error", null, e);
        } finally {
            handleEvent(eventType, id, po);
        }
    }

    /**
     * Counterpart of enforceNoHeldPendingImage: promotion needs READY_HELD, compared ignoring
     * case.
     */
    private static void enforcePendingImageInReadyHeldState(final DALPartialObject desktopPoolPo) {
        if (!PendingImageState.READY_HELD.name().equalsIgnoreCase(
                desktopPoolPo.get(CPDesktopPoolEntityDefinition.PENDING_PARENT_IMAGE_STATE))) {
            throw new BadPayloadException("inventory.pending.image.not.held.error",
                    new Object[] { PendingImageState.READY_HELD });
        }
    }

    /**
     * Releases a held pending image: READY_HELD becomes READY and a push is scheduled. The pool
     * must not be under deletion and must have no operation in progress.
     */
    public void promotePendingImage(final String id) {
        try {
            final DALPartialObject desktopPoolPo = writeDesktopPoolStore.getByObjectGUID(id);
            validateDesktopPoolForOperation(desktopPoolPo);
            enforcePendingImageInReadyHeldState(desktopPoolPo);
            final DesktopPoolOperation operation = desktopPoolPo
                    .get(CPDesktopPoolEntityDefinition.OPERATION_TYPE);
            // Any operation other than NONE, including an already scheduled push, blocks
            // promotion.
            if (DesktopPoolOperation.NONE != operation) {
                throw new BadPayloadException(
                        "inventory.desktop-pool.promote.pending.image.operation.outstanding.error", null);
            }
            desktopPoolPo.set(CPDesktopPoolEntityDefinition.PENDING_PARENT_IMAGE_STATE,
                    PendingImageState.READY.name());
            // The start time comes from getFutureDateFromEpochTime with no epoch value.
            desktopPoolPo.set(CPDesktopPoolEntityDefinition.OPERATION_START_TIME,
                    InventoryUtil.getFutureDateFromEpochTime(null));
            desktopPoolPo.set(CPDesktopPoolEntityDefinition.OPERATION_TYPE, DesktopPoolOperation.SCHEDULE_PUSH_IMAGE);
            desktopPoolPo.write();
            handleEvent(EventType.VLSI_DESKTOP_PUSH_IMAGE_SCHEDULED, id, desktopPoolPo);
        } catch (final ObjectNotFound e) {
            throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, id, e);
        } catch (final DataLayerException e) {
            throw new UnexpectedServerException("inventory.desktop-pool.promote.pending.image.unexpected.error",
                    null, e);
        }
    }

    /**
     * Rejects a spec whose networks cannot hold the pool's maximum machine count, but only when
     * every network carries a capacity; otherwise the check is skipped. It is also skipped with no
     * pool info, no spec or settings, or the parent image network.
     */
    private <T extends CPDesktopPoolPushImageSpec> void validateMaxMachinesAgainstAvailableNetworksForPushImage(
            final PoolInformation poolInfo, final T spec) {
        if (poolInfo == null || spec == null || spec.getCapacityProviderResourceSettings() == null) {
            return;
        }

        final CapacityProviderResourceSettings settings = spec.getCapacityProviderResourceSettings();
        if (settings.isUseParentImageNetwork()) {
            return;
        }

        final CapacitySummary summary = getCapacitySummaryFromPushSpec(settings);
        if (!summary.enforceable()) {
            return;
        }

        final int maxNumberOfMachines = poolInfo.getVmMaximumCount();
        // Example: networks with capacities 10 and 20 give 30; a pool maximum of 40 fails, while
        // 30 passes because only a greater maximum is rejected.
        if (maxNumberOfMachines > summary.totalCapacity()) {
            throw new BadPayloadException("inventory.desktop-pool.max_number_of_machines.total.available.networks.greater.error",
                    new Object[] { summary.totalCapacity() });
        }
    }

    /**
     * Sums network capacities of V2 network settings. A null entry, an entry with neither id nor
     * name, or one whose details give no capacity makes the total unenforceable; base settings and
     * an empty list are unenforceable too.
     */
    private CapacitySummary getCapacitySummaryFromPushSpec(
            final CapacityProviderResourceSettings settings) {
        if (settings instanceof CapacityProviderResourceSettingsV2 settingsV2
                && !CollectionUtils.isEmpty(settingsV2.getNetworkSettings())) {
            final Set<String> seenNetworkIds = new HashSet<>();
            int total = 0;
            for (final NetworkSettings network : settingsV2.getNetworkSettings()) {
                if (network == null) {
                    return CapacitySummary.notEnforceable();
                }

                // The id is the key, with the name used when the id is null or blank.
                String networkId = network.getId();
                if (networkId == null || networkId.isBlank()) {
                    networkId = network.getName();
                }
                if (networkId == null || networkId.isBlank()) {
                    return CapacitySummary.notEnforceable();
                }

                // The same key twice fails the request. Example: two entries with blank ids and
                // the same name collide here, even before any capacity is read.
                if (!seenNetworkIds.add(networkId)) {
                    throw new BadPayloadException(
                            "inventory.desktop-pool.duplicate_network_reference.error",
                            new Object[] { "network_settings", networkId });
                }

                final Integer cap = CPDesktopSpecValidationHelper
                        .extractNetworkCapacity(network.getAdditionalDetails());
                // One network without a capacity disables the check for all, even when the others
                // carry capacities.
                if (cap == null) {
                    return CapacitySummary.notEnforceable();
                }
                total += cap;
            }
            return CapacitySummary.enforceable(total);
        }

        return CapacitySummary.notEnforceable();
    }

    /**
     * Result of the capacity count: either a total that can be enforced, or a marker that the
     * check must be skipped, in which case totalCapacity is 0 and is not read.
     */
    private static final class CapacitySummary {
        private final boolean enforceable;
        private final int totalCapacity;

        private CapacitySummary(final boolean enforceable, final int totalCapacity) {
            this.enforceable = enforceable;
            this.totalCapacity = totalCapacity;
        }

        static CapacitySummary enforceable(final int totalCapacity) {
            return new CapacitySummary(true, totalCapacity);
        }

        static CapacitySummary notEnforceable() {
            return new CapacitySummary(false, 0);
        }

        boolean enforceable() {
            return enforceable;
        }

        int totalCapacity() {
            return totalCapacity;
        }
    }

}
