/*
 * Holds shared validation and persistence steps for creating and updating desktop pools, generic
 * over the create, update, info and cloud-state spec types. The validation methods check a request
 * spec against the pool type, the naming method and values stored on the old partial object. Each
 * throws a BadPayloadException with a message key and argument array on the first rule broken, and
 * leaves deeper checks to DesktopPoolValidationHelper. The commit step writes the access group DN
 * onto the server and app partial objects, moves machine folders through DesktopPoolMachineHelper,
 * and rewrites the folder DN of linked application pools found in the entitlement store. Other
 * helpers compare datastore settings, look up linked application pools and submit a provisioning
 * task for machines named in the request.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.objects.VM;
import com.vmware.vdi.coreadmin.dc.ProvisioningTask;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.rest.common.exception.BadPayloadException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCloudStatesUpdateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolCreateSpec;
import com.vmware.vdi.rest.inventory.model.DesktopPoolEnums;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.vmware.vdi.rest.inventory.model.DesktopPoolInfoV4;
import com.vmware.vdi.rest.inventory.model.DesktopPoolUpdateSpec;
import com.vmware.vdi.rest.inventory.model.MachineSpecifiedName;
import com.vmware.vdi.rest.inventory.util.DesktopPoolUtil;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * Base class for create / update operations of RDS and non-RDS desktop pools
 */
public abstract class AbstractDesktopPoolWriteOperation<C extends DesktopPoolCreateSpec, U extends DesktopPoolUpdateSpec, I extends DesktopPoolInfoV4, T extends DesktopPoolCloudStatesUpdateSpec>
    implements DesktopPoolWriteOperation<C, U, I, T> {

    /**
     * Store passed to the pattern naming validator on both create and update.
     */
    private final DALObjectStore desktopPoolReadStore;
    /**
     * Store from which the commit step reloads the server partial object by pool name before
     * changing it.
     */
    private final DALObjectStore desktopPoolCreateStore;
    /**
     * Receives every check that goes beyond the presence and exclusion rules in this class;
     * protected, so subclasses can call it too.
     */
    protected final DesktopPoolValidationHelper desktopPoolValidationHelper;
    /**
     * Fills the extra attributes of a non-RDS pool during create initialization.
     */
    private final DesktopPoolInitHelper desktopPoolInitHelper;
    /**
     * Searched by pool DN to find application pool entries that point at a desktop pool.
     */
    private final DALObjectStore entitlementObjectStore;
    /**
     * Used only to count application pools linked to a desktop pool, with the same filter used on
     * the entitlement store.
     */
    private final DALObjectStore appStore;
    /**
     * Gives the global application entitlement id, if any, for an application pool id.
     */
    private final GlobalAssignmentHelper globalAssignmentHelper;
    /**
     * Moves machines into the access group folder and adds user entitlements.
     */
    private final DesktopPoolMachineHelper desktopPoolMachineHelper;

    /**
     * Validates allow_multiple_assignments for the update desktop pool spec
     */
    private void validateAllowMultipleAssignmentsForUpdate(DesktopPoolEnums.DesktopPoolType type, DesktopPoolUpdateSpec desktopPoolUpdateSpec,
            Boolean existingAllowMultipleAssignments, DesktopPoolEnums.DesktopPoolUserAssignment userAssignment, Set<MachineInformation> machineInfos) {
        // The test is for non-null, so an RDS pool rejects even an explicit false for this field.
        if(DesktopPoolEnums.DesktopPoolType.RDS == type && desktopPoolUpdateSpec.getAllowMultipleUserAssignments() != null) {
            throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.rds.set.error",
                    new Object[] {"allow_multiple_user_assignments"});
        }

        // On update a dedicated pool must state the flag explicitly; leaving it out is not read as
        // "keep the old value".
        if(DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == userAssignment && desktopPoolUpdateSpec.getAllowMultipleUserAssignments() == null) {
            throw new BadPayloadException("inventory.desktop-pool.allow_multiple_user_assignments.dedicated.unset.error",
                    new Object[] {"allow_multiple_user_assignments", "user_assignment",
                            DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED});
        }
        // Runs only after both local rules pass; the helper gets the stored value and the pool's
        // machine infos to compare with the new setting.
        desktopPoolValidationHelper.validateAllowMultipleAssignmentsForUpdate(existingAllowMultipleAssignments, userAssignment, machineInfos, desktopPoolUpdateSpec);
    }

    private void validateResourceTags(List<String> csRestrictionTags) {
        // A null or empty tag list needs no checks, so the helper is never called with one.
        if(CollectionUtils.isEmpty(csRestrictionTags)) {
            return;
        }
        desktopPoolValidationHelper.validateResourceTags(csRestrictionTags);
    }

    private void validateNamingSettingsForCreate(C createSpec) {
        DesktopPoolEnums.DesktopPoolType type = createSpec.getType();
        DesktopPoolEnums.DesktopPoolNamingMethod namingMethod = createSpec.getNamingMethod();
        String desktopCN = createSpec.getName();
        // The type must be set, because a switch on a null enum throws NullPointerException.
        switch(type) {
        case AUTOMATED:
            // Create needs an explicit naming method for automated pools.
            if(namingMethod == null) {
                throw new BadPayloadException("inventory.desktop-pool.naming_method.automated.unset.error",
                        new Object[] {"naming_method"});
            }

            // Pattern and specified settings exclude each other; any method other than PATTERN
            // takes the else branch and is treated as SPECIFIED.
            if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == namingMethod) {
                if (createSpec.getSpecificNamingSettings() != null) {
                    throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.pattern.set.error",
                            new Object[] {"specific_naming_settings", "naming_method",
                                    DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN});
                }
                DesktopPoolCreateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings = createSpec.getPatternNamingSettings();
                validatePatternNamingSettingsForCreate(patternNamingSettings);
            } else {
                if (createSpec.getPatternNamingSettings() != null) {
                    throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.specified.set.error",
                            new Object[] {"pattern_naming_settings", "naming_method",
                                    DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED});
                }
                DesktopPoolCreateSpec.DesktopPoolVirtualMachineSpecifiedNamingSettings specifiedNamingSettings = createSpec.getSpecificNamingSettings();
                // Tells the helper whether names may carry user assignments, which only a
                // dedicated pool allows.
                boolean isDedicatedUserAssignment = DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == createSpec.getUserAssignment();

                validateSpecifiedNamingSettingsForCreate(specifiedNamingSettings, desktopCN, isDedicatedUserAssignment);
            }
            break;
        case MANUAL:
        case RDS:
            // Manual and RDS pools name no machines, so any of the three naming fields, even the
            // method alone, is rejected.
            if(namingMethod != null || createSpec.getSpecificNamingSettings() != null || createSpec.getPatternNamingSettings() != null) {
                throw new BadPayloadException("inventory.desktop-pool.naming_method.manual.rds.set.error",
                    new Object[] {"naming_method"});
            }
            break;
        // Any other type passes with no naming checks.
        default:
            break;
        }
    }

    private void validatePatternNamingSettingsForCreate(
            DesktopPoolCreateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings) {
        if (patternNamingSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.pattern.unset.error",
                    new Object[] {"pattern_naming_settings", "naming_method",
                            DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN});
        }
        // For create the old pattern is null and the flag is true; the update path passes the
        // stored pattern and false, so the helper can tell the two cases apart.
        desktopPoolValidationHelper.validatePatternNamingSettings(
                patternNamingSettings.getNamingPattern(), null, patternNamingSettings.getMaxNumberOfMachines(), true, desktopPoolReadStore,
                        patternNamingSettings.getNumberOfSpareMachines(),
                        patternNamingSettings.getProvisioningTime(),
                        patternNamingSettings.getMinNumberOfMachines());
    }

    private void validateSpecifiedNamingSettingsForCreate(
            DesktopPoolCreateSpec.DesktopPoolVirtualMachineSpecifiedNamingSettings specifiedNamingSettings, String desktopCN,
            boolean isDedicatedUserAssignment) {
        if (specifiedNamingSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.specified.unset.error",
                    new Object[] {"specific_naming_settings", "naming_method",
                            DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED});
        }
        // The pool name goes along so the helper can check the specified names in the context of
        // this pool.
        desktopPoolValidationHelper.validateSpecificNamingSpecForCreate(specifiedNamingSettings, desktopCN, isDedicatedUserAssignment);
    }

    /**
     * Unlike create, update does not require a naming method on automated pools; a null method
     * falls to the specified branch.
     */
    private void validateNamingSettingsForUpdate(U updateSpec, String desktopCN,
            DesktopPoolEnums.DesktopPoolUserAssignment userAssignment, DALObjectStore.DALPartialObject oldPo) {
        DesktopPoolEnums.DesktopPoolType type = updateSpec.getType();
        DesktopPoolEnums.DesktopPoolNamingMethod namingMethod = updateSpec.getNamingMethod();
        switch(type) {
        case AUTOMATED:
            if (DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN == namingMethod) {
                if (updateSpec.getSpecificNamingSettings() != null) {
                    throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.pattern.set.error",
                            new Object[] {"specific_naming_settings", "naming_method",
                                    DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN});
                }
                DesktopPoolUpdateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings = updateSpec.getPatternNamingSettings();
                // Stored provisioning time and name prefix come from the old partial object so the
                // new pattern settings can be judged against the current pool.
                DesktopPoolEnums.DesktopPoolProvisioningTime oldProvisioningTime =
                    (DesktopPoolEnums.DesktopPoolProvisioningTime) oldPo.get(DesktopPoolEntityDefinition.PROVISIONING_TIME);
                String oldNamingPattern = (String) oldPo.get(DesktopPoolEntityDefinition.NAME_PREFIX);
                validatePatternNamingSettingsForUpdate(patternNamingSettings, oldProvisioningTime, oldNamingPattern);
            } else {
                if (updateSpec.getPatternNamingSettings() != null) {
                    throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.specified.set.error",
                            new Object[] {"pattern_naming_settings", "naming_method",
                                    DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED});
                }
                DesktopPoolUpdateSpec.DesktopPoolVirtualMachineSpecifiedNamingSettings specifiedNamingSettings = updateSpec.getSpecificNamingSettings();
                boolean isDedicatedUserAssignment = DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED == userAssignment;
                // The stored count of unassigned machines kept powered on is passed so the helper
                // can compare it with the new specified settings.
                Integer oldNumMachinesKeptPoweredOn =
                    (Integer) oldPo.get(DesktopPoolEntityDefinition.NUM_UNASSIGNED_MACHINES_POWERED_ON);
                validateSpecifiedNamingSettingsForUpdate(specifiedNamingSettings, desktopCN,
                        isDedicatedUserAssignment, oldNumMachinesKeptPoweredOn);
            }
            break;
        case MANUAL:
        case RDS:
            // Update checks only the two settings objects here; a naming method sent alone is not
            // rejected, unlike on create.
            if(updateSpec.getSpecificNamingSettings() != null || updateSpec.getPatternNamingSettings() != null) {
                throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.specific_naming_settings.manual.rds.set.error",
                        new Object[] {"specific_naming_settings", "pattern_naming_settings"});
            }
            break;
        default:
            break;
        }
    }

    private void validatePatternNamingSettingsForUpdate(
            DesktopPoolUpdateSpec.DesktopPoolVirtualMachinePatternNamingSettings patternNamingSettings,
            DesktopPoolEnums.DesktopPoolProvisioningTime oldProvisioningTime,
            String oldNamingPattern) {
        if (patternNamingSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.pattern_naming_settings.naming_method.pattern.unset.error",
                    new Object[] {"pattern_naming_settings", "naming_method",
                            DesktopPoolEnums.DesktopPoolNamingMethod.PATTERN});
        }

        // a pool that stays on demand must keep specifying the minimum number of machines
        if (DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND == oldProvisioningTime &&
                oldProvisioningTime == patternNamingSettings.getProvisioningTime() &&
                patternNamingSettings.getMinNumberOfMachines() == null) {
            // Example: stored ON_DEMAND, new ON_DEMAND and no minimum fails here; if either time
            // is not ON_DEMAND, a missing minimum goes on to the helper.
            throw new BadPayloadException("inventory.desktop-pool.min_number_of_machines.provisioning_time.on_demand.unset.error",
                    new Object[] {"min_number_of_machines",
                            "provisioning_time",
                            DesktopPoolEnums.DesktopPoolProvisioningTime.ON_DEMAND});
        }

        // The stored pattern and false replace the create-time null and true.
        desktopPoolValidationHelper.validatePatternNamingSettings(patternNamingSettings.getNamingPattern(), oldNamingPattern,
                patternNamingSettings.getMaxNumberOfMachines(), false, desktopPoolReadStore,
                patternNamingSettings.getNumberOfSpareMachines(),
                patternNamingSettings.getProvisioningTime(),
                patternNamingSettings.getMinNumberOfMachines());
    }

    private void validateSpecifiedNamingSettingsForUpdate(
            DesktopPoolUpdateSpec.DesktopPoolVirtualMachineSpecifiedNamingSettings specifiedNamingSettings, String desktopCN,
            boolean isDedicatedUserAssignment, Integer oldNumMachinesKeptPoweredOn) {
        // A specified-naming update must carry its settings object even when only other fields
        // change.
        if (specifiedNamingSettings == null) {
            throw new BadPayloadException("inventory.desktop-pool.specific_naming_settings.naming_method.specified.unset.error",
                    new Object[] {"specific_naming_settings", "naming_method",
                            DesktopPoolEnums.DesktopPoolNamingMethod.SPECIFIED});
        }
        // The stored powered-on count lets the helper check the new settings against the current
        // pool.
        desktopPoolValidationHelper.validateSpecificNamingDataForUpdate(specifiedNamingSettings,
                desktopCN, isDedicatedUserAssignment, oldNumMachinesKeptPoweredOn);
    }

    /**
     * The old id must be non-null, since equals is called on it; a null new id with a non-null old
     * one counts as changed.
     */
    private boolean hostOrClusterChanged(String oldHostOrClusterId, String newHostOrClusterId) {
        return !oldHostOrClusterId.equals(newHostOrClusterId);
    }

    /**
     * Shared by create and update; isUpdate decides whether the stored access group is compared
     * and linked application pools are rewritten.
     */
    private void commitAdditionalForCreateAndUpdate(DesktopPoolEnums.DesktopPoolType type, DesktopPoolEnums.DesktopPoolSource source, String poolName,
                                                    DALObjectStore.DALPartialObject appPO, DALObjectStore.DALPartialObject oldServerPO, String accessGroupDn, boolean isUpdate) {
        // RDS pools get no access group or folder changes here, and nothing is written.
        if (DesktopPoolEnums.DesktopPoolType.RDS == type) {
            return;
        }
        // Reloads the server object from the create store by name instead of reusing oldServerPO,
        // which is kept only to read the previous access group.
        DALObjectStore.DALPartialObject serverPO = desktopPoolCreateStore.get(poolName);
        serverPO.set(DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN, accessGroupDn);
        appPO.set(DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN, accessGroupDn);

        // Only on update; the stored access group DN is cast to String and must be non-null, or
        // the equals call throws.
        if (isUpdate && !((String) oldServerPO.get(DesktopPoolEntityDefinition.DESKTOP_POOL_ACCESS_GROUP_DN)).equals(accessGroupDn)) {
            // if the folder which the desktop pool belongs to is changed, need to update the folder dn
            // of all associated local application pools in the Entitlement tree
            updateApplicationAccessGroup(oldServerPO.getObjectId(), accessGroupDn);
        }
        // Automated machines are always moved as VMs; manual pools pick VM or physical machine
        // moves by whether the source is vCenter; other types move nothing.
        switch(type) {
        case AUTOMATED:
            desktopPoolMachineHelper.updateFolderVMs(accessGroupDn, (Collection<String>) serverPO.get(DesktopPoolEntityDefinition.MACHINE_DNS));
            break;
        case MANUAL:
            if(DesktopPoolUtil.isVirtualCenterSourced(source)) {
                desktopPoolMachineHelper.updateFolderVMs(accessGroupDn, (Collection<String>) serverPO.get(DesktopPoolEntityDefinition.MACHINE_DNS));
                break;
            }
            desktopPoolMachineHelper.updateFolderPMs(accessGroupDn, (Collection<String>) serverPO.get(DesktopPoolEntityDefinition.MACHINE_DNS));
            break;
        default:
            break;
        }
        // Both objects are written only after the folder moves, server object first; a failure
        // before this leaves neither written.
        serverPO.write();
        appPO.write();
    }

    /**
     * Find all local application pools containing the pool, and update their owner folder dn
     */
    private void updateApplicationAccessGroup(String desktopCN, String accessGroupDN) {
        // The entitlement store holds the pool DN, not the CN, so the DN is built first and
        // matched case-insensitively.
        String desktopDN = LocalLDAPObjectStoreFactories.POOL.getDN(desktopCN);
        AttrFilter atrFilter =
                AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, desktopDN);
        // Try-with-resources closes the paged result even if a write throws; each entry is written
        // alone, so a failure part way leaves earlier entries already updated.
        try (DALObjectStore.DALPagedResult pagedResult = entitlementObjectStore.filter(atrFilter)) {
            for (DALObjectStore.DALPartialObject po : pagedResult) {
                po.set(InventoryEntityDefinition.FOLDER_DN, accessGroupDN);
                po.write();
            }
        }
    }

    /**
     * Check if the desktop pool has any associated global application entitlement
     * by checking if there is any local application pool associated with a global application entitlement
     */
    private boolean hasAssociatedGAE(String desktopCN) {
        // Without pod federation no global entitlement can exist, so the method returns false
        // without querying the store.
        if (FederationUtil.isPodFederationInitialized()) {
            String desktopDN = LocalLDAPObjectStoreFactories.POOL.getDN(desktopCN);
            AttrFilter atrFilter =
                    AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, desktopDN);
            try (DALObjectStore.DALPagedResult pagedResult = entitlementObjectStore.filter(atrFilter)) {
                for (DALObjectStore.DALPartialObject po : pagedResult) {
                    String appPoolCn = po.getObjectId();
                    // An entry whose id equals the desktop pool's own CN is skipped; the loop
                    // returns true on the first other entry that has a non-blank global
                    // entitlement id.
                    if (!appPoolCn.equals(desktopCN) &&
                        !RestStringUtils.isBlank(globalAssignmentHelper.getGlobalApplicationEntitlementIdForPool(appPoolCn))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Check if the desktop pool has any associated local application pool
     */
    private boolean hasAssociatedLocalApplicationPools(String desktopCN) {
        String desktopDN = LocalLDAPObjectStoreFactories.POOL.getDN(desktopCN);
        AttrFilter atrFilter =
                AttrFilter.EqualsIgnoreCase(DesktopPoolEntityDefinition.POOL_DN_STORED_IN_ENTITLEMENT, desktopDN);
        // Counts in appStore with the same DN filter used on the entitlement store; any count
        // above zero means at least one linked application pool.
        return appStore.countWithFilter(atrFilter) > 0;
    }

    /**
     * Adds user entitlements first, then submits one provisioning task that creates every valid
     * named machine.
     */
    private void updateAutoSpecifiedNamingDesktop(String desktopCn, List<MachineSpecifiedName> validMachineNames,
            DALObjectStore.DALPartialObject serverPO) {
        // add entitlement for userIds
        List<String> sids = validMachineNames.stream().filter(name -> name.getUserId() != null).map(
                MachineSpecifiedName::getUserId).collect(
                Collectors.toList());
        // Entitlements are added before the task is submitted, so they remain even if submission
        // fails below.
        desktopPoolMachineHelper.addEntitlementsForUsers(desktopCn, sids);

        // submit a provisioning task for the named machines
        VM.VmState postProvisionState = (VM.VmState) serverPO.get(DesktopPoolEntityDefinition.POST_PROVISION_STATE);
        ProvisioningTask.ProvisioningTaskBuilder taskbuilder =
            ProvisioningTask.ProvisioningTaskBuilder.build(LocalLDAPObjectStoreFactories.POOL.getDN(desktopCn));
        for (MachineSpecifiedName name : validMachineNames) {
            final ProvisioningTask.ProvisioningTaskBuilder.VM vm = ProvisioningTask.ProvisioningTaskBuilder.buildVM();
            vm.withName(name.getName());
            if (name.getUserId() != null) {
                // assign the vm to a user
                vm.withSID(name.getUserId());
            }

            // Only MAINTENANCE changes the clone's post-provision state; any other value leaves
            // the builder default.
            if (postProvisionState == VM.VmState.MAINTENANCE) {
                vm.withPostCloneStateMaintenance();
            }
            taskbuilder.addVM(vm);
        }
        // Submission failure is wrapped in UnexpectedServerException with the original exception
        // as cause.
        try {
            taskbuilder.submit();
        } catch (ProvisioningTask.ProvisioningTaskException e) {
            throw new UnexpectedServerException("inventory.desktop-pool.provisioning.task.unexpected.error", null, e);
        }
    }

    private boolean isDatastoreChanged(List<DesktopPoolInfoV2.DesktopPoolDatastoreSettings> oldDatastoreSettingsList,
        List<DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings> newDatastoreSettingsList) {

        // Ids are compared as lists without regard to order: old [a, b] and new [b, a] have equal
        // size and containment, so the result is false.
        List<String> oldDatastoreIds = oldDatastoreSettingsList.stream()
            .map(DesktopPoolInfoV2.DesktopPoolDatastoreSettings::getDatastoreId).collect(Collectors.toList());
        List<String> newDatastoreIds = newDatastoreSettingsList.stream()
            .map(DesktopPoolUpdateSpec.DesktopPoolDatastoreSettings::getDatastoreId)
            .collect(Collectors.toList());
        // check if lengths are same and if old dataStore Ids contain all the values of new dataStore Ids
        return (newDatastoreIds.size() != oldDatastoreIds.size()) || !oldDatastoreIds.containsAll(newDatastoreIds);
    }

    private boolean isUseSeparateDatastoresReplicaAndOSDisksChanged(boolean oldValue, boolean newValue) {
        return oldValue != newValue;
    }

    private boolean isReplicaDatastoreChanged(String oldReplicaDatastoreId, String newReplicaDatastoreId) {
        // Null-safe: two null ids count as unchanged, and null against any id counts as changed.
        return !StringUtils.equals(oldReplicaDatastoreId,newReplicaDatastoreId);
    }

    /**
     * The app object is initialized before the server object, and the type-specific helpers below
     * then see both.
     */
    private void initializeNonRDSCreatePo(DesktopPoolCreateSpec createSpec, DALObjectStore.DALPartialObject serverPO,
            DALObjectStore.DALPartialObject appPo) {
        initializeNonRDSCreateAppPo(createSpec, appPo);
        initializeNonRDSCreateServerPo(createSpec, serverPO);
        DesktopPoolEnums.DesktopPoolSource source = createSpec.getSource();
        if (createSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            // The instant clone and vCenter checks are separate ifs, so a source that matches both
            // gets both sets of extra attributes.
            if (DesktopPoolUtil.isInstantCloneEngineSource(source)) {
                desktopPoolInitHelper.handleExtraAttributesInstantCloneDesktop(serverPO, appPo, createSpec.getName());
            }

            if (DesktopPoolUtil.isVirtualCenterSourced(source)) {
                desktopPoolInitHelper.handleExtraAttributesForFullCloneDesktopPool(serverPO, appPo, createSpec.getName());
            }

            // handle naming template and naming prefix
            desktopPoolInitHelper.handleNamingSettingsForCreate(serverPO, createSpec);
        } else {
            // Only UNMANAGED and VIRTUAL_CENTER sources get machine setup; any other manual source
            // goes straight to the extra attributes.
            if(source == DesktopPoolEnums.DesktopPoolSource.UNMANAGED) {
                desktopPoolInitHelper.handleUnmanagedDesktopPool(createSpec.getMachines(), serverPO);
            }

            if(source == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
                desktopPoolInitHelper.handleManagedManualDesktopPool(createSpec, serverPO);
            }
            // Runs for every non-automated pool, whatever its source.
            desktopPoolInitHelper.handleExtraAttributesManualDesktop(serverPO, appPo, createSpec.getName());
        }
    }
}
