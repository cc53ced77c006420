/*
 * Creates and updates farms for the REST inventory layer, translating request specs into DAL
 * partial objects and persisting them. createFarm checks the caller's POOL_MANAGEMENT privilege on
 * the target access group, validates the spec, fills defaults, builds a partial object, runs the
 * subclass pre-hook, maps the spec and runs the post-hook, then updates linked RDS server data,
 * commits and emits a created event. updateFarm follows the same path, but first loads the stored
 * farm so validation and derived values use its type, source, vCenter and parent VM data, and it
 * ends with an event built from a diff of the old info against the update spec. Throughout, the
 * farm type (manual or automated) and source (AWS core or not) choose which checks run and which
 * entity definition drives the mapping.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.dal.DALEntityDefinition;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.LicenseHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmCreateSpecV6;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.model.FarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.FarmUpdateSpecV5;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.DiffResult;
import org.springframework.util.CollectionUtils;

public abstract class AbstractFarmWriteOperation<C extends FarmCreateSpec, U extends FarmUpdateSpec, I extends FarmInfoV2> implements FarmWriteOperation<C, U , I> {

    private static final Logger LOGGER = Logger.getLogger(AbstractFarmWriteOperation.class);
    /**
     * Field name passed as the message argument whenever the automated_farm_settings block is
     * present or absent when it must not be.
     */
    private static final String AUTOMATED_FARM_SETTINGS = "automated_farm_settings";
 protected final VDIContext vdiContext;
    /**
     * Read view of a farm, loaded by GUID at the start of updateFarm; it feeds validation and
     * derived values and is never written back.
     */
    protected final DALObjectStore farmReadStore;
    /**
     * Store used to create new farms and to check for duplicate names before a create.
     */
    protected final DALObjectStore farmStore;
    /**
     * Writable view used by updateFarm; it is fetched by the internal object id taken from the
     * read view, and po.write() commits it.
     */
    protected final DALObjectStore farmUpdateStore;
    protected final FarmHelper farmHelper;
    protected final InventoryHelper inventoryHelper;
    protected final PermissionHelper permissionHelper;
    private final RestEventLogger eventLogger;
    protected final FarmValidationHelper farmValidationHelper;
    private final FarmInitHelper farmInitHelper;
    private final LicenseHelper licenseHelper;
    private final InventoryValidationHelper inventoryValidationHelper;

    /**
     * All three farm stores are derived from the same DAL context through their entity
     * definitions; the farmPoolHelper argument is kept as farmHelper.
     */
    public AbstractFarmWriteOperation(final DefaultDALContext defaultDALContext,
                                            final VDIContext vdiContext,
                                            final FarmHelper farmPoolHelper,
                                            final InventoryHelper inventoryHelper,
                                            final PermissionHelper permissionHelper,
                                            final RestEventLogger eventLogger,
                                            final FarmValidationHelper farmValidationHelper,
                                            final FarmInitHelper farmInitHelper,
                                            final LicenseHelper licenseHelper,
                                            final InventoryValidationHelper inventoryValidationHelper) {
        this.vdiContext = vdiContext;
        this.farmReadStore = FarmEntityDefinition.FARM_ENTITY_READ_V2.getObjectStore(defaultDALContext);
        this.farmStore = FarmEntityDefinition.FARM_ENTITY.getObjectStore(defaultDALContext);
        this.farmUpdateStore = FarmEntityDefinition.FARM_ENTITY_UPDATE.getObjectStore(defaultDALContext);
        this.farmHelper = farmPoolHelper;
        this.inventoryHelper = inventoryHelper;
        this.permissionHelper = permissionHelper;
        this.eventLogger = eventLogger;
        this.farmValidationHelper = farmValidationHelper;
        this.farmInitHelper = farmInitHelper;
        this.licenseHelper = licenseHelper;
        this.inventoryValidationHelper = inventoryValidationHelper;
    }

    /**
     * Called after initCreatePo has set the fixed fields and before the spec is mapped, so values
     * mapped from the spec will overwrite anything the hook sets on the same attributes.
     */
    protected abstract void preProcessForCreateFarm (C farmCreateSpec, DALPartialObject po);
    /**
     * Called after the spec has been mapped into po, so values set here take precedence; it runs
     * before the RDS server updates and the commit.
     */
    protected abstract void postProcessForCreateFarm (C farmCreateSpec, DALPartialObject po);
    /**
     * Receives both the writable object and the stored read view plus the caller's old info, so
     * the hook can compare old and new state before mapping.
     */
    protected abstract void preProcessForUpdateFarm (final U farmUpdateSpec, final DALPartialObject po, final DALPartialObject oldPo, final I oldInfo);
    /**
     * Runs after mapping and before resource updates and po.write(), so changes here are committed
     * together with the mapped values.
     */
    protected abstract void postProcessForUpdateFarm (final U farmUpdateSpec, final DALPartialObject po, final DALPartialObject oldPo);

    /**
     * Returns the GUID that the store assigns on commit; the steps run in a fixed order so that
     * defaults fill only a spec that has already passed validation. Only DataLayerException is
     * translated here, into UnexpectedServerException with the cause attached.
     */
    @Override
    public String createFarm(C farmCreateSpec) {
// Check that the caller has the required permissions
        String id = null;
        try {
            // The farm does not exist yet, so the privilege is enforced on the access group named
            // in the spec. Doing it first means an unauthorised caller gets a permission error
            // before any payload error.
            this.permissionHelper.enforcePrivilegesForResourceId("inventory.farm.create.permission.error",
                    null, farmCreateSpec.getAccessGroupId(),
                    PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP,
                    Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));

            // Validate the data
            validateSpec(farmCreateSpec);
// Init spec with defaults, applies after validations
            this.initSpec(farmCreateSpec);
// Create a partial object
            DALPartialObject po = this.farmStore.createPartialObject(farmCreateSpec.getName());
// Copy properties from spec into the partial object
            this.initCreatePo(farmCreateSpec, po);
            // The hook sees a partial object that already holds the access group DN, protocols,
            // session policies and, for vCenter automated farms, the vCenter id and pool flags.
            this.preProcessForCreateFarm(farmCreateSpec,po);
// Map spec to po
            MappingUtils.write(farmCreateSpec, this.getDALEntityDefinition(farmCreateSpec), po);
            this.postProcessForCreateFarm(farmCreateSpec,po);
// Update all resources (e.g. Terminal Servers) associated with the farm
            this.updateResourcesForCreateFarm(po, farmCreateSpec);
// Commit the partial object to the database
            id = this.farmStore.createAndGetObjectGUID(po);
            // The display name is read back from the partial object; after initSpec it equals the
            // name whenever the caller left it blank.
            handleFarmEvents(id, po.get(FarmEntityDefinition.FARM_DISPLAY_NAME));
            return id;
        } catch (DataLayerException e) {
            // The text is logged only at trace level; the client receives just the message key.
            String errorMessage = "Unexpected error occurred during farm read/write operation.";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.farm.read.write.unexpected.error", null, e);
        }
    }

    /**
     * Returns nothing; failures surface as exceptions. The privilege here is checked on the farm
     * itself, and validateUpdateSpec separately checks the target access group, so moving a farm
     * needs POOL_MANAGEMENT on both. ObjectNotFound is passed to the farm helper together with the
     * id, and other data layer errors go to handleDataLayerException.
     */
    @Override
    public void updateFarm(String id, U farmUpdateSpec, I oldInfo) {
// check that the caller has the required permissions
        try {
            this.permissionHelper.enforcePrivilegesForResourceId("inventory.farm.update.permission.error",
                    null, id, PermissionHelper.ResourceType.FARM,
                    Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));

                       // Load existing farm entity
            DALPartialObject oldPo = this.farmReadStore.getByObjectGUID(id);
// Validate user data
            this.validateUpdateSpec(farmUpdateSpec, oldPo, oldInfo);
// Init update spec with values derived from the existing farm
            this.initUpdateSpec(farmUpdateSpec, oldPo);
// Create a partial full object
            DALPartialObject po = this.farmUpdateStore.get(oldPo.getObjectId());
// Set some known fields
            this.initUpdatePo(farmUpdateSpec, po, oldPo);
// Init the definition
            DALEntityDefinition entityDefinition = this.getDALEntityDefinition(oldPo);
            this.preProcessForUpdateFarm(farmUpdateSpec, po,  oldPo,  oldInfo);
// Map spec to the po
            MappingUtils.write(farmUpdateSpec, entityDefinition, po);
            this.postProcessForUpdateFarm(farmUpdateSpec, po,  oldPo);
// Update all resources (e.g. Terminal Servers) associated with the farm
            this.updateResourcesForUpdateFarm(farmUpdateSpec,po,id,oldPo);
// Commit the object to the DB
            po.write();
            // The event is sent only after a successful write, so a failed update emits no event.
            handleFarmEventForUpdate(id, oldInfo, farmUpdateSpec);
        } catch (ObjectNotFound e) {
            this.farmHelper.handleFarmEntityNotFound(id, e);
        } catch (DataLayerException e) {
            this.farmHelper.handleDataLayerException(e);
        }
    }

    /* Function to init create spec with custom defaults */
    private void initSpec(C farmCreateSpec) {
        /* Set default display name */
        if (RestStringUtils.isBlank(farmCreateSpec.getDisplayName())) {
            farmCreateSpec.setDisplayName(farmCreateSpec.getName());
        }
        if (!isManualFarm(farmCreateSpec) && !isAWSFarm(farmCreateSpec)) {
            /* Automatically set the provisioning settings */
            farmInitHelper.initializeProvisioningSettings(farmCreateSpec);
            /* Set datastoreClusterPaths */
            farmInitHelper.setDatastorePathsInCreateSpec(farmCreateSpec);
            /* Check if we need to set a NIC name */
            farmInitHelper.setNICNameInCreateSpec(farmCreateSpec);
        }
        /* Set default session settings */
        initSessionSettings(farmCreateSpec);
        /* Set default Load Balancer Settings */
        initLoadBalancerSettings(farmCreateSpec);
    }

    /**
     * includeSessionCount defaults to true only when no custom load balancing script is used and
     * the caller left it unset; an explicit false is kept. getLoadBalancerSettings() must be
     * non-null here.
     */
    private void initLoadBalancerSettings(C farmCreateSpec) {
        if(!farmCreateSpec.isUseCustomScriptForLoadBalancing() && farmCreateSpec.getLoadBalancerSettings().getIncludeSessionCount() == null) {
            farmCreateSpec.getLoadBalancerSettings().setIncludeSessionCount(true);
        }
    }

    /**
     * Each policy default also sets its minutes, and minutes change only when the policy was null.
     * Example: empty policy null with minutes 30 becomes AFTER with 1 minute; a caller-set policy
     * keeps whatever minutes came with it. Prelaunch defaults to AFTER with 10 minutes.
     */
    private void initSessionSettings(C farmCreateSpec) {
        if(farmCreateSpec.getSessionSettings().getEmptySessionTimeoutPolicy() == null) {
            farmCreateSpec.getSessionSettings().setEmptySessionTimeoutPolicy(InventoryEnums.EmptySessionTimeoutPolicy.AFTER);
            farmCreateSpec.getSessionSettings().setEmptySessionTimeoutMinutes(1);
        }
        if(farmCreateSpec.getSessionSettings().getPreLaunchSessionTimeoutPolicy() == null) {
            farmCreateSpec.getSessionSettings().setPreLaunchSessionTimeoutPolicy(InventoryEnums.PreLaunchSessionTimeoutPolicy.AFTER);
            farmCreateSpec.getSessionSettings().setPreLaunchSessionTimeoutMinutes(10);
        }
    }

    /* Function to init update spec with values derived from the existing farm */
    private void initUpdateSpec(U farmUpdateSpec, DALPartialObject po) {
        // Runs only when automated settings were sent and the stored farm is not an AWS core farm.
        // The vCenter id and the current and pending parent VM and snapshot ids come from the
        // stored farm, because an update spec does not repeat them, and they are needed to derive
        // datastore paths and the NIC name.
        if(farmUpdateSpec.getAutomatedFarmSettings() != null) {
            if(po.get(FarmEntityDefinition.FARM_SOURCE) != FarmEnums.FarmSource.AWS_CORE) {
                String vcId = po.get(FarmEntityDefinition.VIRTUAL_CENTER_ID);
                String parentVmId = po.get(FarmEntityDefinition.IC_CURRENT_PARENT_VM_MOID);
                String snapshotId = po.get(FarmEntityDefinition.IC_CURRENT_SNAPSHOT_MOID);
                String pendingParentVmId = po.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID);
                String pendingSnapshotId = po.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID);
                /* Set datastoreClusterPaths */
                this.farmInitHelper.setDatastorePathsInUpdateSpec(farmUpdateSpec, vcId);
                /* Check if we need to set a NIC name */
                this.farmInitHelper.setNICNameInUpdateSpec(farmUpdateSpec, vcId, parentVmId, snapshotId, pendingParentVmId, pendingSnapshotId);
            }
        }
    }


    private void validateSpec(C farmCreateSpec) {
// check if instant clone feature is licensed
        if (!isManualFarm(farmCreateSpec) && !this.licenseHelper.isFeatureLicensed(LicenseCheckResult.FeatureFlag.INSTANT_CLONE)) {
            throw new InsufficientPermissionException("inventory.farm.instant.clone.license.unsupported.error", null);
        }
// check if access group is valid
        this.validateAccessGroup(farmCreateSpec.getAccessGroupId());
// validate against duplication
        this.farmValidationHelper.validateForDuplicateName(farmCreateSpec.getName(), this.farmStore);
// validate session collaboration and grid vgpus settings
        this.validateCreateDisplayProtocolSettings(farmCreateSpec);

        // The automated_farm_settings block must be absent for manual farms and present for
        // automated ones; each case then runs its own checks.
        if (isManualFarm(farmCreateSpec)) {
            if (farmCreateSpec.getAutomatedFarmSettings() != null) {
                throw new BadPayloadException("inventory.farm.automated_farm_settings.manual.set.error", new Object[] {AUTOMATED_FARM_SETTINGS});
            }
            validateCreateManualFarm(farmCreateSpec);
        } else {
            if (farmCreateSpec.getAutomatedFarmSettings() == null) {
                throw new BadPayloadException("inventory.farm.automated_farm_settings.automated.unset.error", new Object[] {AUTOMATED_FARM_SETTINGS});
            }
            // AWS core farms skip storage, provisioning and network checks, but naming pattern and
            // max session checks below still apply to them.
            if (!isAWSFarm(farmCreateSpec)) {
                validateStorageSettingsForCreateFarm(farmCreateSpec);
                validateCreateProvisioningAndCustomizationSettings(farmCreateSpec);
                validateNetworkSettingsForCreateFarm(farmCreateSpec);
                this.farmValidationHelper.validateNetworkLabelAssignmentSettingsCreate(farmCreateSpec.getAutomatedFarmSettings().getNics());
            }
            validateNamingPatternSettingsForCreate(farmCreateSpec);
            final FarmCreateSpec.FarmAutomatedSettings automatedSettings = farmCreateSpec.getAutomatedFarmSettings();
            this.farmValidationHelper.validateFarmMaxSessionsData(automatedSettings.getMaxSessionType(), automatedSettings.getMaxSessions());
        }
    }

    /**
     * Only V6 create specs carry a source, so older spec versions are never treated as AWS farms.
     */
    protected boolean isAWSFarm(final FarmCreateSpec farmCreateSpec) {
        return farmCreateSpec instanceof FarmCreateSpecV6 farmCreateSpecV6 && FarmEnums.FarmSource.AWS_CORE == farmCreateSpecV6.getSource();
    }

    /**
     * Storage settings are required for automated vCenter farms. Datastore ids are deduplicated
     * and the counts compared: [ds1, ds2, ds1] gives 2 distinct ids against 3 entries, so the
     * request is rejected. Only the distinct ids are passed on to datastore validation.
     */
    private void validateStorageSettingsForCreateFarm(C farmCreateSpec) {
        final FarmCreateSpec.FarmStorageSettings storageSettings = farmCreateSpec.getAutomatedFarmSettings().getStorageSettings();
        if (storageSettings == null) {
            throw new BadPayloadException("inventory.farm.storage_settings.automated.unset.error", new Object[] {"storage_settings"});
        }
        final FarmCreateSpec.FarmProvisioningSettings provisioningSettings = farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings();
        final String vcId = farmCreateSpec.getAutomatedFarmSettings().getVcenterId();
        final boolean useVSAN = storageSettings.isUseVsan();
        final boolean isUseSeparateDatastoresReplicaAndOsDisks = storageSettings.isUseSeparateDatastoresReplicaAndOsDisks();
        // vSAN and separate replica/OS datastore flags are checked for consistency before the
        // datastores themselves.
        this.farmValidationHelper.validateUseVSAN(useVSAN, isUseSeparateDatastoresReplicaAndOsDisks);
        this.inventoryValidationHelper.validateStorageAccelerator(vcId, storageSettings.isUseViewStorageAccelerator());
        final List<String> standardDatastoreIds = storageSettings.getDatastores().stream()
                .map(FarmCreateSpec.FarmDatastoreSettings::getDatastoreId)
                .distinct()
                .collect(Collectors.toList());
        if (storageSettings.getDatastores().size() > standardDatastoreIds.size()) {
            throw new BadPayloadException("inventory.datastores.duplicate.error", null);
        }
        this.inventoryValidationHelper.validateDatastoreSettings(
                vcId,
                provisioningSettings.getHostOrClusterId(),
                standardDatastoreIds,
                storageSettings.getReplicaDiskDatastoreId(),
                useVSAN,
                isUseSeparateDatastoresReplicaAndOsDisks,
                InventoryEnums.ResourceType.FARM,
                null);
    }

    /**
     * With no NICs sent, the networking of the parent VM is validated instead. An empty, non-null
     * list takes both branches: the parent VM check and the per-NIC check with an empty map and a
     * count of 0.
     */
    private void validateNetworkSettingsForCreateFarm(C farmCreateSpec) {
        String vcId = farmCreateSpec.getAutomatedFarmSettings().getVcenterId();
        FarmCreateSpec.FarmProvisioningSettings farmProvisioningSettings = farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings();
        List<FarmCreateSpec.FarmNetworkInterfaceCardSettings> nics = farmCreateSpec.getAutomatedFarmSettings().getNics();
        if (CollectionUtils.isEmpty(nics)) {
            if(farmCreateSpec.getAutomatedFarmSettings() != null) {
                this.inventoryValidationHelper.validateNetworkingSettingsForParentVm(
                        farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getParentVmId(),
                        farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getHostOrClusterId(),
                        farmCreateSpec.getAutomatedFarmSettings().getVcenterId(),
                        farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getDatacenterId()
                );
            }
        }
        // The uniqueness check runs before the map is built; Collectors.toMap throws
        // IllegalStateException on a repeated key.
        if (nics != null) {// Check for duplicate NICs and validate their network labels.
            final Set<String> uniqueNICSet = nics.stream()
                    .map(FarmCreateSpec.FarmNetworkInterfaceCardSettings::getNetworkInterfaceCardId)
                    .collect(Collectors.toSet());
            this.inventoryValidationHelper.validateUniqueNICs(nics.size(), uniqueNICSet.size());
            // Keys are NIC ids and values are label names; getLabelNames never yields null, which
            // matters because Collectors.toMap rejects null values.
            final Map<String, List<String>> nicIdToLabelMap = nics.stream()
                    .map(nic -> new AbstractMap.SimpleEntry<>(nic.getNetworkInterfaceCardId(), getLabelNames(nic)))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            this.inventoryValidationHelper.validateNetworkingSettings(
                    nicIdToLabelMap,
                    vcId,
                    farmProvisioningSettings.getHostOrClusterId(),
                    farmProvisioningSettings.getParentVmId(),
                    null,
                    InventoryEnums.ResourceType.FARM,
                    nics.size());
        }
    }

    /**
     * Returns an empty list for a NIC without label assignments, null or empty, so the create map
     * never holds null values.
     */
    private List<String> getLabelNames(FarmCreateSpec.FarmNetworkInterfaceCardSettings nic) {
        if(nic.getNetworkLabelAssignmentSpecs() == null || nic.getNetworkLabelAssignmentSpecs().isEmpty()) {
            return Collections.emptyList();
        }
        return nic.getNetworkLabelAssignmentSpecs().stream()
                .map(FarmCreateSpec.NetworkLabelAssignmentSettings::getNetworkLabelName)
                .collect(Collectors.toList());
    }

    /**
     * The naming pattern is validated against the parent image's operating system. For AWS farms
     * it is looked up from the capacity provider and bundle id, with a null bundle id when AWS
     * core settings are absent; otherwise it comes from the vCenter parent VM. If neither source
     * applies, the OS stays null.
     */
    private void validateNamingPatternSettingsForCreate(C farmCreateSpec) {
        FarmCreateSpec.FarmRDSServersPatternNamingSettings namingPatternSettings = farmCreateSpec.getAutomatedFarmSettings().getPatternNamingSettings();
        int minReadyVMs = farmCreateSpec.getAutomatedFarmSettings().getMinReadyVms();
        String operatingSystem = null;
        if (isAWSFarm(farmCreateSpec)) {
            if (farmCreateSpec instanceof FarmCreateSpecV6 farmCreateSpecV6) {
                final FarmCreateSpecV6.FarmAutomatedSettingsV6 farmAutomatedSettings = farmCreateSpecV6.getAutomatedFarmSettings();
                if (farmAutomatedSettings != null) {
                    final String bundleId = farmAutomatedSettings.getAwsCoreFarmSettings() != null ?
                            farmAutomatedSettings.getAwsCoreFarmSettings().getBundleId() : null;
                    operatingSystem = this.inventoryHelper.getParentVMOperatingSystemAWS(farmAutomatedSettings.getCapacityProviderId(), bundleId);
                }
            }
        } else {
            FarmCreateSpec.FarmProvisioningSettings provisioningSettings = farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings();
            if (provisioningSettings != null) {
                operatingSystem = this.inventoryHelper.getParentVMOperatingSystem(
                        farmCreateSpec.getAutomatedFarmSettings().getVcenterId(),
                        null,
                        provisioningSettings.getParentVmId(),
                        provisioningSettings.getDatacenterId(),
                        true,
                        false,
                        null
                );
            }
        }
        // No existing name prefix exists on create, so null is passed along with true to mark a
        // create.
        this.farmValidationHelper.validatePatternNamingSettings(namingPatternSettings.getNamingPattern(), null, namingPatternSettings.getMaxNumberOfRdsServers(),
                minReadyVMs, true, operatingSystem);
    }


    /**
     * Order matters: the target access group is checked and its privilege enforced first, then
     * deletion in progress, then display protocol settings, then the type-specific blocks. The
     * stored farm type, not the spec, decides whether automated settings must be present or
     * absent.
     */
    private void validateUpdateSpec(U farmUpdateSpec, DALPartialObject po, final I oldInfo) {
// check if access group is valid
        this.validateAccessGroup(farmUpdateSpec.getAccessGroupId());
// check that the user has farm management permissions on the target access group
        this.permissionHelper.enforcePrivilegesForResourceId("inventory.farm.access_group_id.update.permission.error",
                new Object[] {"access_group_id"}, farmUpdateSpec.getAccessGroupId(),
                PermissionHelper.ResourceType.LOCAL_ACCESS_GROUP,
                Collections.singletonList(AdminPrivilege.POOL_MANAGEMENT));
// check if the farm is in the middle of deletion, and reject the request in that case.
        this.farmValidationHelper.checkIfDeleteInProgress(po);
// validate session collaboration settings
        this.validateUpdateDisplayProtocolSettings(farmUpdateSpec);

        // Automated farms must send automated settings on every update; manual farms must never
        // send them.
        if (po.get(FarmEntityDefinition.FARM_TYPE) == FarmEnums.FarmType.AUTOMATED && farmUpdateSpec.getAutomatedFarmSettings() == null) {
            throw new BadPayloadException("inventory.farm.automated_farm_settings.automated.unset.error", new Object[] {AUTOMATED_FARM_SETTINGS});
        }
        if (po.get(FarmEntityDefinition.FARM_TYPE) == FarmEnums.FarmType.MANUAL && farmUpdateSpec.getAutomatedFarmSettings() != null) {
            throw new BadPayloadException("inventory.farm.automated_farm_settings.manual.set.error", new Object[] {AUTOMATED_FARM_SETTINGS});
        }

        // Validate that settings unsupported by AWS farms are not set if the farm is an AWS farm
        if (farmUpdateSpec instanceof  FarmUpdateSpecV5 && po.get(FarmEntityDefinition.FARM_SOURCE) == FarmEnums.FarmSource.AWS_CORE &&  farmUpdateSpec.getAutomatedFarmSettings() != null) {
            validateAWSFarmUpdate(farmUpdateSpec);
        }
        if (farmUpdateSpec.getAutomatedFarmSettings() != null) {
            // Storage, provisioning and network validation run only for farms not stored as AWS
            // core; naming and max session checks below run for every automated update.
            if ((farmUpdateSpec instanceof  FarmUpdateSpec) && ( po.get(FarmEntityDefinition.FARM_SOURCE) != FarmEnums.FarmSource.AWS_CORE )) {
                final FarmUpdateSpec.FarmStorageSettings storageSettings = farmUpdateSpec.getAutomatedFarmSettings().getStorageSettings();
                // The vSAN flag and the replica-datastore flag are overwritten from the stored
                // farm before storage validation runs. The update is therefore validated against
                // the existing storage layout, not against values sent by the client. A missing
                // storage settings block is rejected here, before it is dereferenced.
                if (storageSettings == null) {
                    throw new BadPayloadException("inventory.farm.storage_settings.automated.unset.error", new Object[] {"storage_settings"});
                }
                storageSettings.setUseVsan(po.get(FarmEntityDefinition.USE_VSAN));
                // The replica datastore flag is derived from whether the stored datastore spec
                // list contains a replica datastore.
                storageSettings.setUseSeparateDatastoresReplicaAndOsDisks(this.farmHelper.isReplicaDatastorePresent((List) po.get(FarmEntityDefinition.DATASTORE_SPEC)));
                // Provisioning is validated first, then storage, which reads the flags just
                // overwritten, then networking.
                validateUpdateProvisioningAndCustomizationSettings(farmUpdateSpec, po);
                validateStorageSettingsForUpdateFarm(farmUpdateSpec, po);
                validateNetworkSettingsForUpdateFarm(farmUpdateSpec, po, oldInfo);
                this.farmValidationHelper.validateNetworkLabelAssignmentSettingsUpdate(farmUpdateSpec.getAutomatedFarmSettings().getNics());
            }
            validateNamingPatternSettingsForUpdate(farmUpdateSpec, po);
            final FarmUpdateSpec.FarmAutomatedSettings automatedSettings = farmUpdateSpec.getAutomatedFarmSettings();
            this.farmValidationHelper.validateFarmMaxSessionsData(automatedSettings.getMaxSessionType(), automatedSettings.getMaxSessions());
        }
    }

    /**
     * Validates that an update of an AWS farm sets no unsupported fields; throws an exception otherwise.
     * @param farmUpdateSpec update spec for which the op is to be performed
     */
    private void validateAWSFarmUpdate(U farmUpdateSpec) {
        FarmUpdateSpec.FarmAutomatedSettings automatedFarmSettings = farmUpdateSpec.getAutomatedFarmSettings();
        if (automatedFarmSettings.getStorageSettings() != null) {
            throw new BadPayloadException("inventory.farm.storage_settings.aws-core.set.error", new Object[] {"storage_settings"});
        }
        if (automatedFarmSettings.getProvisioningSettings() != null) {
            throw new BadPayloadException("inventory.farm.provisioning_settings.aws-core.set.error", new Object[] {"provisioning_settings"});
        }
        if (automatedFarmSettings.getCustomizationSettings() != null) {
            throw new BadPayloadException("inventory.farm.customization_settings.aws-core.set.error", new Object[] {"customization_settings"});
        }

        // An unset allow_users_to_choose_protocol is treated as false.
        if (Boolean.TRUE.equals(farmUpdateSpec.getDisplayProtocolSettings().getAllowUsersToChooseProtocol())) {
            throw new BadPayloadException("inventory.aws.core.desktop.allow_users_to_choose_protocol.set.error", new Object[] {"allow_users_to_choose_protocol"});
        }
        // The default protocol must be exactly BLAST; a null default protocol also fails, since
        // null is not BLAST.
        if (farmUpdateSpec.getDisplayProtocolSettings().getDefaultDisplayProtocol() != InventoryEnums.DisplayProtocol.BLAST) {
            throw new BadPayloadException("inventory.aws.core.desktop.default_display_protocol.set.error", new Object[] {"default_display_protocol"});
        }
    }

    /**
     * The instant clone domain account comes from the stored farm, while the AD container comes
     * from the spec; customization settings must be present in the spec.
     */
    private void validateUpdateProvisioningAndCustomizationSettings(final U farmUpdateSpec, final DALPartialObject po) {
        this.farmValidationHelper.validateProvisioningSettingsForUpdate(farmUpdateSpec, po);
        final String domainAccountId = po.get(FarmEntityDefinition.IC_DOMAIN_ACCOUNT_ID);
        this.inventoryValidationHelper.validateICCustomizationSettings(
                null,
                domainAccountId,
                farmUpdateSpec.getAutomatedFarmSettings().getCustomizationSettings().getAdContainerRdn()
        );
    }

    /**
     * Image management is checked first, then provisioning against the vCenter, storage and GRID
     * vGPU values in the spec, passing true to mark a create; the domain account comes from the
     * spec because the farm is not stored yet.
     */
    private void validateCreateProvisioningAndCustomizationSettings(C farmCreateSpec) {
        this.farmValidationHelper.validateImageManagementSettings(farmCreateSpec);
        this.inventoryValidationHelper.validateProvisioningSettings(
                farmCreateSpec.getAutomatedFarmSettings().getVcenterId(),
                farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getDatacenterId(),
                farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getParentVmId(),
                null,
                farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getBaseSnapshotId(),
                farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getVmFolderId(),
                farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getHostOrClusterId(),
                farmCreateSpec.getAutomatedFarmSettings().getProvisioningSettings().getResourcePoolId(),
                farmCreateSpec.getAutomatedFarmSettings().getStorageSettings().isUseViewStorageAccelerator(),
                farmCreateSpec.getAutomatedFarmSettings().getStorageSettings().isUseVsan(),
                farmCreateSpec.getDisplayProtocolSettings().getGridVgpusEnabled(),
                null,
                InventoryEnums.ResourceType.FARM,
                true
        );
        this.inventoryValidationHelper.validateICCustomizationSettings(
                farmCreateSpec.getAutomatedFarmSettings().getCustomizationSettings().getInstantCloneDomainAccountId(),
                null,
                farmCreateSpec.getAutomatedFarmSettings().getCustomizationSettings().getAdContainerRdn()
        );
    }

    /**
     * Creation checks both session collaboration and GRID vGPUs; updates check only session
     * collaboration.
     */
    private void validateCreateDisplayProtocolSettings(C farmCreateSpec) {
        this.farmValidationHelper.validateSessionCollaborationEnabled(farmCreateSpec.getDisplayProtocolSettings());
        this.farmValidationHelper.validateGridVgpusEnabled(farmCreateSpec.getDisplayProtocolSettings());
    }

    private void validateUpdateDisplayProtocolSettings(U farmUpdateSpec) {
        this.farmValidationHelper.validateSessionCollaborationEnabled(farmUpdateSpec.getDisplayProtocolSettings());
    }

    /**
     * Manual farms list their RDS servers directly, and GRID vGPUs must be disabled for them.
     */
    private void validateCreateManualFarm(C farmCreateSpec) {
        this.farmValidationHelper.validateRDSServerIds(farmCreateSpec.getRdsServerIds());
        if (farmCreateSpec.getDisplayProtocolSettings().getGridVgpusEnabled()) {
            throw new BadPayloadException("inventory.farm.grid_vgpus_enabled.manual.true.error",
                    new Object[] {"grid_vgpus_enabled", true});
        }
    }

    /**
     * Unlike the create path, the vCenter id comes from the stored farm, and both storage flags
     * hold the stored values copied in validateUpdateSpec. The duplicate check works the same way:
     * two entries with one distinct id give 1 against 2 and are rejected.
     */
    private void validateStorageSettingsForUpdateFarm(U farmUpdateSpec, DALPartialObject po) {
        FarmUpdateSpec.FarmStorageSettings storageSettings = farmUpdateSpec.getAutomatedFarmSettings().getStorageSettings();
        if (storageSettings == null) {
            throw new BadPayloadException("inventory.farm.storage_settings.automated.unset.error", new Object[] {"storage_settings"});
        }
        FarmUpdateSpec.FarmProvisioningSettings provisioningSettings = farmUpdateSpec.getAutomatedFarmSettings().getProvisioningSettings();
        String vcId = po.get(FarmEntityDefinition.VIRTUAL_CENTER_ID);
        boolean useVSAN = storageSettings.getUseVsan();
        boolean isUseSeparateDatastoresReplicaAndOsDisks = storageSettings.getUseSeparateDatastoresReplicaAndOsDisks();
        this.farmValidationHelper.validateUseVSAN(useVSAN, isUseSeparateDatastoresReplicaAndOsDisks);
        final List<String> standardDatastoreIds = storageSettings.getDatastores()
                .stream()
                .map(FarmUpdateSpec.FarmDatastoreSettings::getDatastoreId)
                .distinct()
                .collect(Collectors.toList());
        if (storageSettings.getDatastores().size() > standardDatastoreIds.size()) {
            throw new BadPayloadException("inventory.datastores.duplicate.error", null);
        }
        inventoryValidationHelper.validateDatastoreSettings(
                vcId,
                provisioningSettings.getHostOrClusterId(),
                standardDatastoreIds,
                storageSettings.getReplicaDiskDatastoreId(),
                useVSAN,
                isUseSeparateDatastoresReplicaAndOsDisks,
                InventoryEnums.ResourceType.FARM,
                null);
    }

    /**
     * The parent VM id is the stored current one, falling back to the pending one when the current
     * id is null. With no NICs sent, host or cluster, vCenter and datacenter for the parent VM
     * check come from the caller's old info.
     */
    private void validateNetworkSettingsForUpdateFarm(U farmUpdatespec, DALPartialObject po, final I oldInfo) {
        String vcId = po.get(FarmEntityDefinition.VIRTUAL_CENTER_ID);
        FarmUpdateSpec.FarmProvisioningSettings farmProvisioningSettings = farmUpdatespec.getAutomatedFarmSettings().getProvisioningSettings();
        List<FarmUpdateSpec.FarmNetworkInterfaceCardSettings> nics = farmUpdatespec.getAutomatedFarmSettings().getNics();
        String parentVmId = po.get(FarmEntityDefinition.IC_CURRENT_PARENT_VM_MOID);
        String pendingParentVmId = po.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID);
        if (CollectionUtils.isEmpty(nics)) {
            if(farmUpdatespec.getAutomatedFarmSettings() != null) {
                this.inventoryValidationHelper.validateNetworkingSettingsForParentVm(
                        parentVmId == null ? pendingParentVmId : parentVmId,
                        oldInfo.getAutomatedFarmSettings().getProvisioningSettings().getHostOrClusterId(),
                        oldInfo.getAutomatedFarmSettings().getVcenterId(),
                        oldInfo.getAutomatedFarmSettings().getProvisioningSettings().getDatacenterId()
                );
            }
        }
        // A null list stops here, while an empty list still goes on to validate an empty map with
        // a count of 0.
        if (nics == null) return;
        Set<String> uniqueNICSet = nics.stream()
                .map(FarmUpdateSpec.FarmNetworkInterfaceCardSettings::getNetworkInterfaceCardId)
                .collect(Collectors.toSet());
// check if all the NICs are unique
        this.inventoryValidationHelper.validateUniqueNICs(nics.size(), uniqueNICSet.size());
// prepare the nic id to label map
        Map<String, List<String>> nicIdToLabelMap = new HashMap<>();
        // Unlike the create path, a NIC without label specs maps to null rather than an empty
        // list, which HashMap accepts.
        for (FarmUpdateSpec.FarmNetworkInterfaceCardSettings nic : nics) {
            List<String> labels = null;
            if (nic.getNetworkLabelAssignmentSpecs() != null) {
                labels = nic.getNetworkLabelAssignmentSpecs()
                        .stream()
                        .map(FarmUpdateSpec.NetworkLabelAssignmentSettings::getNetworkLabelName)
                        .collect(Collectors.toList());
            }
            nicIdToLabelMap.put(nic.getNetworkInterfaceCardId(), labels);
        }
        // Both the current and the pending parent VM ids are passed, so NICs can be matched
        // against either image.
        this.inventoryValidationHelper.validateNetworkingSettings(
                nicIdToLabelMap,
                vcId,
                farmProvisioningSettings.getHostOrClusterId(),
                parentVmId,
                pendingParentVmId,
                InventoryEnums.ResourceType.FARM,
                nics.size());

    }

    /**
     * The operating system comes from the stored current parent VM and datacenter, not from the
     * spec. The existing name prefix and false mark an update, so the new pattern is validated
     * against what the farm already uses.
     */
    private void validateNamingPatternSettingsForUpdate(U farmUpdateSpec, DALPartialObject po) {
        FarmUpdateSpec.FarmRDSServersPatternNamingSettings namingPatternSettings = farmUpdateSpec.getAutomatedFarmSettings().getPatternNamingSettings();
        int minReadyVMs = farmUpdateSpec.getAutomatedFarmSettings().getMinReadyVms();
        String operatingSystem = this.inventoryHelper.getParentVMOperatingSystem(po.get(FarmEntityDefinition.VIRTUAL_CENTER_ID),
                                                                            null,
                                                                            po.get(FarmEntityDefinition.IC_CURRENT_PARENT_VM_MOID),
                                                                        po.get(FarmEntityDefinition.DATACENTER_ID),
                                                                        true,
                                                                        false,
                                                                        null);
        String existingNamePrefix = po.get(FarmEntityDefinition.NAME_PREFIX);
        this.farmValidationHelper.validatePatternNamingSettings(
                namingPatternSettings.getNamingPattern(), existingNamePrefix,
                namingPatternSettings.getMaxNumberOfRdsServers(),
                minReadyVMs,
                false, operatingSystem);
    }

    /**
     * The manual check comes first, so a manual spec is mapped as manual even when its source is
     * AWS core.
     */
    private DALEntityDefinition getDALEntityDefinition(FarmCreateSpec createSpec) {
        if (isManualFarm(createSpec)) {
            return FarmEntityDefinition.FARM_ENTITY_CREATE_MANUAL;
        }
        if (isAWSFarm(createSpec)) {
           return FarmEntityDefinition.FARM_ENTITY_CREATE_AWS;
        }
        return FarmEntityDefinition.FARM_ENTITY_CREATE_AUTOMATED;
    }

    private boolean isManualFarm(FarmCreateSpec createSpec) {
        return createSpec.getType() == FarmEnums.FarmType.MANUAL;
    }

    /**
     * Mirrors the create-side choice but reads type and source from the stored farm, so the update
     * mapping cannot change the farm's kind.
     */
    private DALEntityDefinition getDALEntityDefinition(final DALPartialObject po) {
        FarmEnums.FarmType type = po.get(FarmEntityDefinition.FARM_TYPE);
        if (type == FarmEnums.FarmType.MANUAL) {
            return FarmEntityDefinition.FARM_ENTITY_UPDATE_MANUAL;
        }
        if (FarmEnums.FarmSource.AWS_CORE == po.get(FarmEntityDefinition.FARM_SOURCE)) {
           return FarmEntityDefinition.FARM_ENTITY_UPDATE_AWS;
        }
        return FarmEntityDefinition.FARM_ENTITY_UPDATE_AUTOMATED;
    }

    /**
     * The created event carries only the new farm's GUID and display name.
     */
    private void handleFarmEvents(String id, String name) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_FARM_ID, id);
        attrs.put(EventAttribute.PROP_FARM_DISPLAY_NAME, name);
        this.eventLogger.createAndSendEvent(EventType.VLSI_FARM_CREATED, attrs);
    }

    /**
     * The display name comes from the old info, so the event shows the name as it was before the
     * update. Any non-manual farm, AWS core included, is diffed with the automated definition and
     * the automated field and ignore lists.
     */
    private void handleFarmEventForUpdate(String id, final I oldInfo, final U farmUpdateSpec) {
        Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
        attrs.put(EventAttribute.PROP_FARM_ID, id);
        attrs.put(EventAttribute.PROP_FARM_DISPLAY_NAME, oldInfo.getDisplayName());
        DALEntityDefinition entityDefinition;
        List<String> fieldNames;
        List<String> ignoreFieldNames = null;
        if (oldInfo.getType() == FarmEnums.FarmType.MANUAL) {
            entityDefinition = FarmEntityDefinition.FARM_ENTITY_UPDATE_MANUAL;
            fieldNames = getListOfAttributesForManualFarm();
            ignoreFieldNames = getListOfFieldsToBeIgnoredForManualFarm();
        } else {
            entityDefinition = FarmEntityDefinition.FARM_ENTITY_UPDATE_AUTOMATED;
            fieldNames = getListOfAttributesForAutomatedFarm();
            ignoreFieldNames = getListOfFieldsToBeIgnoredForAutomatedFarm();
        }
        DiffResult diffResult = DiffUtils.diff(oldInfo, farmUpdateSpec, entityDefinition, null, fieldNames, ignoreFieldNames);
        this.eventLogger.createAndSendEvents(EventType.VLSI_FARM_UPDATED, attrs, diffResult);
    }

    /**
     * Whole nested sections are excluded from the automated diff; the specific nested paths named
     * in the attribute list are passed alongside these exclusions to DiffUtils.
     */
    private List<String> getListOfFieldsToBeIgnoredForAutomatedFarm() {
        return List.of(
                "automatedFarmSettings.customizationSettings.cloneprepCustomizationSettings",
                "automatedFarmSettings.provisioningSettings",
                "automatedFarmSettings.storageSettings",
                "automatedFarmSettings.nics",
                "loadBalancerSettings");
    }

    /**
     * Manual farms exclude only the load balancer section from the diff.
     */
    private List<String> getListOfFieldsToBeIgnoredForManualFarm() {
        return List.of("loadBalancerSettings");
    }

    /**
     * Returned as a mutable ArrayList so an overriding subclass can call this method and append
     * further field paths.
     */
    protected List<String> getListOfAttributesForManualFarm() {
        return new ArrayList<>(List.of(
                "accessGroupId",
                "loadBalancerSettings.memoryThreshold",
                "loadBalancerSettings.diskQueueLengthThreshold",
                "loadBalancerSettings.diskReadLatencyThreshold",
                "loadBalancerSettings.diskWriteLatencyThreshold",
                "loadBalancerSettings.cpuThreshold",
                "loadBalancerSettings.includeSessionCount",
                "sessionSettings.disconnectedSessionTimeoutPolicy",
                "sessionSettings.emptySessionTimeoutPolicy",
                "sessionSettings.preLaunchSessionTimeoutPolicy"));
    }

    /**
     * Extends the manual list with clone prep script and priming fields, replica datastore, host
     * or cluster, and max session fields.
     */
    protected List<String> getListOfAttributesForAutomatedFarm() {
        return new ArrayList<>(List.of(
                "accessGroupId",
                "loadBalancerSettings.memoryThreshold",
                "loadBalancerSettings.diskQueueLengthThreshold",
                "loadBalancerSettings.diskReadLatencyThreshold",
                "loadBalancerSettings.diskWriteLatencyThreshold",
                "loadBalancerSettings.cpuThreshold",
                "loadBalancerSettings.includeSessionCount",
                "sessionSettings.disconnectedSessionTimeoutPolicy",
                "sessionSettings.emptySessionTimeoutPolicy",
                "sessionSettings.preLaunchSessionTimeoutPolicy",
                "automatedFarmSettings.customizationSettings.cloneprepCustomizationSettings.postSynchronizationScriptName",
                "automatedFarmSettings.customizationSettings.cloneprepCustomizationSettings.postSynchronizationScriptParameters",
                "automatedFarmSettings.customizationSettings.cloneprepCustomizationSettings.powerOffScriptName",
                "automatedFarmSettings.customizationSettings.cloneprepCustomizationSettings.powerOffScriptParameters",
                "automatedFarmSettings.customizationSettings.cloneprepCustomizationSettings.primingComputerAccount",
                "automatedFarmSettings.storageSettings.replicaDiskDatastoreId",
                "automatedFarmSettings.provisioningSettings.hostOrClusterId",
                "automatedFarmSettings.maxSessionType",
                "automatedFarmSettings.maxSessions"));
    }

    /**
     * Same shared fields as the manual list plus the max session type; it is mutable for the same
     * reason as the other lists.
     */
    protected List<String> getListOfAttributesForAWSFarm() {
        return new ArrayList<>(List.of(
                "accessGroupId",
                "loadBalancerSettings.memoryThreshold",
                "loadBalancerSettings.diskQueueLengthThreshold",
                "loadBalancerSettings.diskReadLatencyThreshold",
                "loadBalancerSettings.diskWriteLatencyThreshold",
                "loadBalancerSettings.cpuThreshold",
                "loadBalancerSettings.includeSessionCount",
                "sessionSettings.disconnectedSessionTimeoutPolicy",
                "sessionSettings.emptySessionTimeoutPolicy",
                "sessionSettings.preLaunchSessionTimeoutPolicy",
                "automatedFarmSettings.maxSessionType"));
    }

    /**
     * The access group GUID is resolved to its DN, and the session policies go to the create-named
     * attributes that the update path also uses. Only automated vCenter farms get the vCenter id,
     * and only when customization settings were sent do they get pool flags and the reuse-accounts
     * flag.
     */
    private void initCreatePo(final C farmCreateSpec, final DALPartialObject po) {
        po.set(FarmEntityDefinition.FARM_ACCESS_GROUP_DN, this.inventoryHelper.getAccessGroupDnFromGuid(farmCreateSpec.getAccessGroupId()));
        po.set(FarmEntityDefinition.FARM_SUPPORTED_PROTOCOLS, getFarmSupportedProtocols());
        po.set(FarmEntityDefinition.CUSTOM_SCRIPT_IN_USE, farmCreateSpec.isUseCustomScriptForLoadBalancing());
        po.set(FarmEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE, farmCreateSpec.getSessionSettings().getPreLaunchSessionTimeoutPolicy());
        po.set(FarmEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_CREATE, farmCreateSpec.getSessionSettings().getEmptySessionTimeoutPolicy());
        po.set(FarmEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE, farmCreateSpec.getSessionSettings().getDisconnectedSessionTimeoutPolicy());
        po.set(FarmEntityDefinition.FARM_NAME, farmCreateSpec.getName());
        if (!isManualFarm(farmCreateSpec) && !isAWSFarm(farmCreateSpec)) {
            po.set(FarmEntityDefinition.VIRTUAL_CENTER_ID, farmCreateSpec.getAutomatedFarmSettings().getVcenterId());

            if(farmCreateSpec.getAutomatedFarmSettings().getCustomizationSettings() != null) {

                // POOL_FLAGS is set to an empty map when the object holds none, before
                // POOL_FLAG_USE40API is written.
                Map<String, String> poolFlags = po.get(FarmEntityDefinition.POOL_FLAGS);
                po.set(FarmEntityDefinition.POOL_FLAGS, poolFlags != null ? poolFlags : new HashMap<>());
                po.set(FarmEntityDefinition.POOL_FLAG_USE40API, Boolean.toString(true));
                po.set(FarmEntityDefinition.REUSE_PREEXISTING_ACCOUNTS,
                        farmCreateSpec.getAutomatedFarmSettings().getCustomizationSettings().isReusePreExistingAccounts());
            }
        }
    }

    /**
     * Mirrors initCreatePo, but the stored type and source decide the branches. For non-AWS
     * automated farms the spec's customization settings must be present; VM_PROV_ENABLED is
     * written for every automated farm, AWS core included.
     */
    private void initUpdatePo(U farmUpdateSpec, final DALPartialObject po, final DALPartialObject oldPo) {
        po.set(FarmEntityDefinition.FARM_ACCESS_GROUP_DN, this.inventoryHelper.getAccessGroupDnFromGuid(farmUpdateSpec.getAccessGroupId()));
        po.set(FarmEntityDefinition.FARM_SUPPORTED_PROTOCOLS, getFarmSupportedProtocols());
        po.set(FarmEntityDefinition.CUSTOM_SCRIPT_IN_USE, farmUpdateSpec.getUseCustomScriptForLoadBalancing());
        po.set(FarmEntityDefinition.PRE_LAUNCH_SESSION_TIMEOUT_POLICY_CREATE,
                farmUpdateSpec.getSessionSettings().getPreLaunchSessionTimeoutPolicy());
        po.set(FarmEntityDefinition.EMPTY_SESSION_TIMEOUT_POLICY_CREATE, farmUpdateSpec.getSessionSettings().getEmptySessionTimeoutPolicy());
        po.set(FarmEntityDefinition.DISCONNECTED_SESSION_TIMEOUT_POLICY_CREATE,
                farmUpdateSpec.getSessionSettings().getDisconnectedSessionTimeoutPolicy());
        if(oldPo.get(FarmEntityDefinition.FARM_TYPE) == FarmEnums.FarmType.AUTOMATED) {
            if(oldPo.get(FarmEntityDefinition.FARM_SOURCE) != FarmEnums.FarmSource.AWS_CORE) {
                Map<String, String> poolFlags = po.get(FarmEntityDefinition.POOL_FLAGS);
                po.set(FarmEntityDefinition.POOL_FLAGS, poolFlags != null ? poolFlags : new HashMap<>()); // Default to a new hashmap if null
                po.set(FarmEntityDefinition.POOL_FLAG_USE40API, Boolean.toString(true));
                po.set(FarmEntityDefinition.REUSE_PREEXISTING_ACCOUNTS,
                        farmUpdateSpec.getAutomatedFarmSettings().getCustomizationSettings().getReusePreExistingAccounts());
            }
            po.set(FarmEntityDefinition.VM_PROV_ENABLED, farmUpdateSpec.getAutomatedFarmSettings().getEnableProvisioning());
        }
    }

// Function to update resources affected on create by this object
    private void updateResourcesForCreateFarm(DALPartialObject po, C farmCreateSpec) {
        if (isManualFarm(farmCreateSpec)) {
            this.farmHelper.updateAllRDSServerAdminFolderDn(po.get(FarmEntityDefinition.FARM_RDS_SERVER_ID),
                    po.get(FarmEntityDefinition.FARM_ACCESS_GROUP_DN));
        }
        else {
            /*
             * For automated farms we need set the maxsession attributes
             */
            final FarmCreateSpec.FarmAutomatedSettings automatedSettings = farmCreateSpec.getAutomatedFarmSettings();
            this.farmHelper.handleRDSServerMaxSessionsData(po, automatedSettings.getMaxSessionType(), automatedSettings.getMaxSessions(), true);
        }
    }

// Function to update all resources affected on update by this object
    private void updateResourcesForUpdateFarm(U updateSpec, DALPartialObject po, final String id, final DALPartialObject oldPo) {
        this.farmHelper.updateAssociatedApplication(po, id);
        this.farmHelper.updateAssociatedDesktop(po, id);
        this.farmHelper.updateAllRDSServerAdminFolderDn(
                oldPo.get(FarmEntityDefinition.FARM_RDS_SERVER_ID_STORED),
                po.get(FarmEntityDefinition.FARM_ACCESS_GROUP_DN));

        // Max session data is applied only for farms stored as automated, with false marking an
        // update; their automated settings were required by validateUpdateSpec.
        if(oldPo.get(FarmEntityDefinition.FARM_TYPE) == FarmEnums.FarmType.AUTOMATED) {
            /*
             * For automated farm we need set the maxsession attributes
             */
            final FarmUpdateSpec.FarmAutomatedSettings automatedSettings = updateSpec.getAutomatedFarmSettings();
            this.farmHelper.handleRDSServerMaxSessionsData(po, automatedSettings.getMaxSessionType(), automatedSettings.getMaxSessions(), false);
        }
    }

    /**
     * Delegates to the shared inventory validation, so create and update check access groups the
     * same way.
     */
    private void validateAccessGroup(String accessGroupId) {
        this.inventoryValidationHelper.validateAccessGroup(accessGroupId);
    }

    /**
     * Every DisplayProtocol constant's name, in declaration order; create and update write the
     * same full list regardless of the spec.
     */
    private List<String> getFarmSupportedProtocols() {
        return Arrays.stream(InventoryEnums.DisplayProtocol.values())
                .map(Enum::name)
                .collect(Collectors.toList());
    }

}
