package com.solbevo.vdi.rest.inventory.helper;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.coreadmin.dc.ProvisioningTask;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolUpdateSpecV5;
import com.solbevo.vdi.rest.inventory.model.MachineSpecifiedName;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4> implements DesktopPoolWriteOperation<C, U, I> {
    private final DALObjectStore desktopPoolReadStore;
    private final DALObjectStore desktopPoolCreateStore;
    protected final DesktopPoolValidationHelper desktopPoolValidationHelper;
    protected final DesktopPoolInitHelper desktopPoolInitHelper;
    protected final InventoryHelper inventoryHelper;
    private final DALObjectStore entitlementObjectStore;
    private final DALObjectStore appStore;
    private final GlobalAssignmentHelper globalAssignmentHelper;
    private final DesktopPoolMachineHelper desktopPoolMachineHelper;

    private void validateNamingSettingsForUpdate(U desktopPoolUpdateSpec,
            String desktopPoolCn,
            DesktopPoolEnums.DesktopPoolUserAssignment destkopPoolUserAssignment,
            DALObjectStore.DALPartialObject poolPo) {
        DesktopPoolEnums.DesktopPoolType desktopPoolType = desktopPoolUpdateSpec.getType();
        DesktopPoolEnums.DesktopPoolNamingMethod namingMethod = desktopPoolUpdateSpec.getNamingMethod();

        // Throws NullPointerException if the update spec carries no pool type.
        switch (desktopPoolType) {
        case AUTOMATED:
            // Pattern and specified naming are mutually exclusive: the settings block for the
            // method not chosen must be absent, and the one for the chosen method must be present.
            if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == namingMethod) {
                if (desktopPoolUpdateSpec.getSpecificNamingSettings() != null) {
                    throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.pattern.set.error", new Object[]{"specific_naming_settings", "naming_method", DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN});
                }

                validatePatternNamingSettingsForUpdate(desktopPoolUpdateSpec, poolPo);
            } else {
                if (desktopPoolUpdateSpec.getPatternNamingSettings() != null) {
                    throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.specified.set.error", new Object[]{"pattern_naming_settings", "naming_method", DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED});
                }

                validateSpecifiedNamingSettingsForUpdate(desktopPoolUpdateSpec, destkopPoolUserAssignment, desktopPoolCn, poolPo);
            }
            break;
        case MANUAL:
        case RDS:
            // Manual and RDS pools accept neither naming settings block.
            if (desktopPoolUpdateSpec.getSpecificNamingSettings() != null || desktopPoolUpdateSpec.getPatternNamingSettings() != null) {
                throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.specific_naming_settings.manual.rds.set.error", new Object[]{"specific_naming_settings", "pattern_naming_settings"});
            }
            break;
        // Other pool types are not validated here.
        default:
            break;
        }
    }

    private void validatePatternNamingSettingsForUpdate(U desktopPoolUpdateSpec,
            DALObjectStore.DALPartialObject poolPo) {
        DesktopPoolUpdateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings = desktopPoolUpdateSpec.getPatternNamingSettings();

        DesktopPoolEnums.DesktopPoolProvisioningTime oldProvisioningTime = poolPo.get(DesktopPoolEntityDefinition.PROVISIONING_TIME);
        String oldNamingPattern = poolPo.get(DesktopPoolEntityDefinition.NAME_PREFIX);

        if (patternNamingSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.pattern.unset.error", new Object[]{"pattern_naming_settings", "naming_method", DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN});
        }

        // A minimum machine count is required only when the pool is already on demand and stays on
        // demand; switching provisioning time leaves the check to the shared validator.
        if (DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND == oldProvisioningTime
                && oldProvisioningTime == patternNamingSettings.getProvisioningTime()
                && patternNamingSettings.getMinNumberOfMachines() == null) {
            throw new BadPayloadException("inventory.desktop-pool.min_number_of_machines.provisioning_time.on_demand.unset.error", new Object[]{"min_number_of_machines", "provisioning_time", DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND});
        }
        String operatingSystem = getOperatingSystemUpdateSpec(desktopPoolUpdateSpec,poolPo);
        // The false argument and the read store let the validator compare the new pattern with the
        // old one and with other pools.
        desktopPoolValidationHelper.validatePatternNamingSettings(patternNamingSettings.getNamingPattern(), oldNamingPattern,
                patternNamingSettings.getMaxNumberOfMachines(), false, desktopPoolReadStore,
                patternNamingSettings.getNumberOfSpareMachines(), patternNamingSettings.getProvisioningTime(), patternNamingSettings.getMinNumberOfMachines(), operatingSystem);
    }

    private void validateSpecifiedNamingSettingsForUpdate(U desktopPoolUpdateSpec,
            DesktopPoolEnums.DesktopPoolUserAssignment destkopPoolUserAssignment,
            String desktopPoolCn,
            DALObjectStore.DALPartialObject poolPo) {
        DesktopPoolUpdateSpec.DesktopPoolVirtualMachineSpecifiedNamingSettings specifiedNamingSettings =
                desktopPoolUpdateSpec.getSpecificNamingSettings();
        boolean isDedicatedUserAssignment = DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == destkopPoolUserAssignment;
        Integer oldNumMachinesKeptPoweredOn = poolPo.get(DesktopPoolEntityDefinition.NUM_UNASSIGNED_MACHINES_POWERED_ON);
        String operatingSystem = getOperatingSystemUpdateSpec(desktopPoolUpdateSpec,poolPo);
        if (specifiedNamingSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.specified.unset.error", new Object[]{"specific_naming_settings", "naming_method", DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED});
        }
        desktopPoolValidationHelper.validateSpecificNamingDataForUpdate(specifiedNamingSettings, desktopPoolCn,
                isDedicatedUserAssignment, oldNumMachinesKeptPoweredOn, operatingSystem);
    }

    /**
     * Returns null when the source is AWS but the spec is not V5, or when a non-AWS spec has no
     * provisioning settings; callers pass that null on to validation.
     */
    private String getOperatingSystemUpdateSpec(U desktopPoolUpdateSpec,DALObjectStore.DALPartialObject poolPo) {
        String operatingSystem=null;
        DesktopPoolUpdateSpec.DesktopPoolProvisioningSettings provisioningSettings = desktopPoolUpdateSpec.getProvisioningSettings();
        if(isAwsSource(desktopPoolUpdateSpec.getSource())) {
            if (desktopPoolUpdateSpec instanceof DesktopPoolUpdateSpecV5) {
                // For AWS the operating system comes from the stored capacity provider and bundle,
                // not from the spec.
                operatingSystem=inventoryHelper.getParentVMOperatingSystemAWS(poolPo.get(DesktopPoolEntityDefinition.CAPACITY_PROVIDER_ID),poolPo.get(DesktopPoolEntityDefinition.BUNDLE));
            }
        } else if (provisioningSettings != null) {
			// The instant clone flag lets the lookup prefer the current parent VM stored on the
			// pool.
			boolean isFromInstantCloneEngine = (desktopPoolUpdateSpec.getSource() == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE);
            operatingSystem = inventoryHelper.getParentVMOperatingSystem(desktopPoolUpdateSpec.getVcenterId(),
                    provisioningSettings.getVmTemplateId(), poolPo.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID),
					poolPo.get(DesktopPoolEntityDefinition.DATACENTER_ID), isFromInstantCloneEngine,
					false, null);
        }
        return operatingSystem;
    }

    private boolean hostOrClusterChanged(String oldValue, String newValue) {
        // Throws NullPointerException when the old value is null; a null new value compares as
        // changed.
        return !oldValue.equals(newValue);
    }

    private void commitAdditionalForCreateAndUpdate(DesktopPoolEnums.DesktopPoolType desktopPoolType,
            DesktopPoolEnums.DesktopPoolSource source, String desktopPoolCn,
            DALObjectStore.DALPartialObject appPo,
            DALObjectStore.DALPartialObject oldPoolPo, String folder,
            boolean forUpdate) {
        if (DesktopPoolEnums.DesktopPoolType.RDS == desktopPoolType) {
            return;
        }
        // RDS pools return before this point, so the access group and machine folders are only
        // rewritten for automated and manual pools.
        DALObjectStore.DALPartialObject poolPo = desktopPoolCreateStore.get(desktopPoolCn);
        poolPo.set(DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN, folder);
        appPo.set(DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN, folder);
        // Only on update and only when the stored access group differs from the new folder are the
        // linked entitlement records moved; create never touches them.
        if (forUpdate && !oldPoolPo.get(DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN).equals(folder)) {
            updateApplicationAccessGroup(oldPoolPo.getObjectId(), folder);
        }

        switch (desktopPoolType) {
        case AUTOMATED:
            desktopPoolMachineHelper.updateFolderVMs(folder, poolPo.get(DesktopPoolEntityDefinition.MACHINE_DNS));
            break;
        case MANUAL:
            // A manual pool backed by vCenter holds virtual machines; any other manual source is
            // treated as physical machines.
            if (DesktopPoolUtil.isVirtualCenterSourced(source)) {
                desktopPoolMachineHelper.updateFolderVMs(folder, poolPo.get(DesktopPoolEntityDefinition.MACHINE_DNS));
                break;
            }
            desktopPoolMachineHelper.updateFolderPMs(folder, poolPo.get(DesktopPoolEntityDefinition.MACHINE_DNS));
            break;
        default:
            break;
        }
        // Both records are written after the machine folders are updated, so a failure while
        // moving machines leaves the pool and application records unchanged in the store.
        poolPo.write();
        appPo.write();

    }

    private void updateApplicationAccessGroup(String poolCn, String newFolder) {
        String poolDn = LocalLDAPObjectStoreFactories.POOL.getDN(poolCn);
        AttrFilter filter = AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, poolDn);
        // The paged result is closed by try-with-resources even when a write inside the loop
        // throws.
        try (DALObjectStore.DALPagedResult<DALObjectStore.DALObject> result = entitlementObjectStore.filter(filter)) {
            for (DALObjectStore.DALPartialObject app : result) {
                app.set(InventoryEntityDefinition.FOLDER_DN, newFolder);
                app.write();
            }
        }
    }

    // True if another pool entitled through this desktop pool has a global application entitlement.
    private boolean hasAssociatedGAE(String desktopPoolCn) {
        if (FederationUtil.isPodFederationInitialized()) {
            String poolDn = LocalLDAPObjectStoreFactories.POOL.getDN(desktopPoolCn);
            AttrFilter filter = AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, poolDn);
            try (DALObjectStore.DALPagedResult<DALObjectStore.DALObject> result = entitlementObjectStore.filter(filter)) {
                for (DALObjectStore.DALPartialObject app : result) {
                    // The pool whose entitlements are being scanned is skipped, so only other
                    // pools' global entitlements count.
                    String appPoolCn = app.getObjectId();
                    if (!appPoolCn.equals(desktopPoolCn)) {
                        if (!RestStringUtils.isBlank(globalAssignmentHelper.getGlobalApplicationEntitlementIdForPool(appPoolCn))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean hasAssociatedLocalApplicationPools(String desktopPoolCn) {
        String poolDn = LocalLDAPObjectStoreFactories.POOL.getDN(desktopPoolCn);
        AttrFilter filter = AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, poolDn);
        // Counts application pools whose entitlement refers to this desktop pool's DN, matched
        // ignoring case.
        return appStore.countWithFilter(filter) > 0;
    }

    private void updateAutoSpecifiedNamingDesktop(String desktopPoolCn, List<MachineSpecifiedName> newSpecifiedNames,
            DALObjectStore.DALPartialObject poolPo) {
        // Only names with a user id yield entitlements; names without one are still provisioned,
        // just without a SID.
        List<String> sids = newSpecifiedNames.stream()
                .filter(sn -> sn.getUserId() != null)
                .map(MachineSpecifiedName::getUserId)
                .collect(Collectors.toList());
        desktopPoolMachineHelper.addEntitlementsForUsers(desktopPoolCn, sids);
        VM.VmState postProvisionState = poolPo.get(DesktopPoolEntityDefinition.POST_PROVISION_STATE);
        ProvisioningTask.ProvisioningTaskBuilder taskbuilder =
                ProvisioningTask.ProvisioningTaskBuilder.build(LocalLDAPObjectStoreFactories.POOL.getDN(desktopPoolCn));
        for (MachineSpecifiedName newMachine : newSpecifiedNames) {

            ProvisioningTask.ProvisioningTaskBuilder.VM vm = ProvisioningTask.ProvisioningTaskBuilder.buildVM();
            vm.withName(newMachine.getName());

            if (newMachine.getUserId() != null) {
                vm.withSID(newMachine.getUserId());
            }

            // Each new machine inherits the pool's post-provision state; only maintenance needs an
            // explicit flag.
            if (postProvisionState == VM.VmState.MAINTENANCE) {
                vm.withPostCloneStateMaintenance();
            }

            taskbuilder.addVM(vm);
        }
        try {
            taskbuilder.submit();
        } catch (ProvisioningTask.ProvisioningTaskException e) {
            // A failed submit surfaces as a server error, but entitlements added above are not
            // rolled back.
            throw new UnexpectedServerException("inventory.desktop-pool.provisioning.task.unexpected.error", null, e);
        }
    }

    private boolean isDatastoreChanged(List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> oldDatastoreSettings,
                                       List<DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings> newDatastoreSettingsList) {
        List<String> oldDatastoreIds = oldDatastoreSettings.stream()
                .map(DesktopPoolInfoV2.DesktopPoolDatastoreSettings::getDatastoreId)
                .collect(Collectors.toList());

        List<String> newDatastoreIds = newDatastoreSettingsList.stream()
                .map(DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings::getDatastoreId)
                .collect(Collectors.toList());
        // Compares ids as sets of equal size, ignoring order; a list with a duplicate id can still
        // pass as unchanged when its size matches and every new id is in the old list.
        return (newDatastoreIds.size() != oldDatastoreIds.size()) || !oldDatastoreIds.containsAll(newDatastoreIds);
    }

    private boolean isUseSeparateDatastoresReplicaAndOSDisksChanged(boolean oldUseSeparateDatastoresReplicaAndOSDisks,
                                                                    boolean newUseSeparateDatastoresReplicaAndOSDisks) {
        return (oldUseSeparateDatastoresReplicaAndOSDisks != newUseSeparateDatastoresReplicaAndOSDisks);
    }

    private boolean isReplicaDatastoreChanged(String oldReplicaDatastoreId,String newReplicaDatastoreId) {
        return (!StringUtils.equals(oldReplicaDatastoreId, newReplicaDatastoreId));
    }

    private void initializeNonRDSCreatePo(DesktopPoolCreateSpec createSpec,
            DALObjectStore.DALPartialObject poolPo,
            DALObjectStore.DALPartialObject appPo) {
        // The application record is initialized before the pool record, as the helpers below
        // expect both.
        initializeNonRDSCreateAppPo(createSpec, appPo);
        initializeNonRDSCreateServerPo(createSpec, poolPo);

        DesktopPoolEnums.DesktopPoolSource source = createSpec.getSource();
        if (createSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
			// These source checks are independent, so a source matching more than one runs every
			// matching handler.
			if (DesktopPoolUtil.isInstantCloneEngineSource(source)) {
				desktopPoolInitHelper.handleExtraAttributesInstantCloneDesktop(poolPo, appPo, createSpec.getName());
            }
			if (DesktopPoolUtil.isVirtualCenterSourced(source)) {
                desktopPoolInitHelper.handleExtraAttributesForFullCloneDesktopPool(poolPo, appPo, createSpec.getName());
            }
            if(DesktopPoolEnums.DesktopPoolSource.AWS_CORE == source) {
                desktopPoolInitHelper.handleAppPoExtraAttributes(appPo, createSpec.getName());
            }
			desktopPoolInitHelper.handleNamingSettingsForCreate(poolPo, createSpec);
        } else {
            // Non-automated pools get machine setup only for unmanaged or vCenter sources; other
            // sources get just the common manual attributes.
            if (source == DesktopPoolEnums.DesktopPoolSource.UNMANAGED) {
				desktopPoolInitHelper.handleUnmanagedDesktopPool(createSpec.getMachines(), poolPo);
            }
            if (source == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
				desktopPoolInitHelper.handleManagedManualDesktopPool(createSpec, poolPo);
            }
            desktopPoolInitHelper.handleExtraAttributesManualDesktop(poolPo, appPo, createSpec.getName());
        }
    }

    private void handleAutomatedDesktopPoolSettings(U updateSpec, DALObjectStore.DALPartialObject poolPO,
            DALObjectStore.DALPartialObject oldPoolPo,DALObjectStore.DALPartialObject appPoolPO) {

		if (DesktopPoolUtil.isInstantCloneEngineSource(updateSpec.getSource())) {
			desktopPoolInitHelper.handleExtraAttributesInstantCloneDesktop(poolPO, appPoolPO,
					oldPoolPo.get(DesktopPoolEntityDefinition.POOL_NAME));
        }
        if (DesktopPoolUtil.isVirtualCenterSourced(updateSpec.getSource())) {
            desktopPoolInitHelper.handleExtraAttributesForFullCloneDesktopPool(poolPO, appPoolPO, oldPoolPo.get(DesktopPoolEntityDefinition.POOL_NAME));
            // The provisioning error is cleared only on a transition from disabled to enabled; a
            // null stored value does not count as disabled.
            if (Boolean.TRUE.equals(updateSpec.getEnableProvisioning()) && Boolean.FALSE.equals(oldPoolPo.get(DesktopPoolEntityDefinition.ENABLE_PROVISIONING))) {
                desktopPoolInitHelper.clearProvisioningError(poolPO);
            }
        }
        desktopPoolInitHelper.handleNamingSettingsForUpdate(poolPO, updateSpec);
    }

    private void handleInstantCloneDesktopPoolSettings(U updateSpec, DALObjectStore.DALPartialObject poolPO,
            DALObjectStore.DALPartialObject oldPoolPo, List<String> removedClusterDatastoreSpec) {
        // Unpriming for removed clusters or datastores runs before any re-enable handling.
        desktopPoolInitHelper.handleInstantCloneClusterOrDatastoreUnpriming(updateSpec, oldPoolPo, poolPO, removedClusterDatastoreSpec);
        // Re-enabling resets the error, restarts provisioning and triggers recovery for the pool
        // and its archive, all keyed by the stored pool id.
        if (Boolean.TRUE.equals(updateSpec.getEnableProvisioning()) && Boolean.FALSE.equals(oldPoolPo.get(DesktopPoolEntityDefinition.ENABLE_PROVISIONING))) {
            desktopPoolInitHelper.clearProvisioningError(poolPO);
            desktopPoolInitHelper.handleReEnablingProvisioning(poolPO);
            desktopPoolInitHelper.handleRecoveryWhenProvisioningIsEnabled(oldPoolPo.getObjectId());
            desktopPoolInitHelper.handleArchiveRecoveryWhenProvisioningIsEnabled(oldPoolPo.getObjectId());
        }
    }
}
