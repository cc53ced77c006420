/*
 * Validates and persists capacity-provider pool settings when creating and updating desktop pools,
 * adding to the V3 hooks. Before a create, it checks each resource setting in the request against
 * the field configurations the provider reports, then checks the two machine-display flags. After
 * a create, it turns each resource setting of an automated pool into an attribute string on the
 * server object and writes the display flags to the app object. On update, each display flag is
 * taken from the request or, when absent, from the stored app object. The resolved flags are
 * validated in preprocess and written back in postprocess. Every hook calls the V3 hook first.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.provider.api.config.FieldConfiguration;
import com.solbevo.vdi.provider.api.enums.Feature;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolCreateSpecV4;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV3;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolUpdateSpecV4;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.util.CapabilityValidationUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * Narrows the specs to V4 so that the resource settings and display flags are readable; the info
 * type stays at V3.
 */
public class CPDesktopPoolWriteOperationV4<C extends CPDesktopPoolCreateSpecV4, U extends CPDesktopPoolUpdateSpecV4, I extends CPDesktopPoolInfoV3> extends CPDesktopPoolWriteOperationV3<C, U, I> {
   
    /**
     * Used only to note, at debug level, that capability validation was skipped.
     */
    private static final Logger LOGGER = Logger.getLogger(CPDesktopPoolWriteOperationV4.class);
    /**
     * Used only to fetch the per-provider field configuration map; the actual checks use static
     * methods of the same class.
     */
    private final CapabilityValidationUtil capabilityValidationUtil;

    public CPDesktopPoolWriteOperationV4(DefaultDALContext defaultDALContext, RestEventLogger eventLogger, PermissionHelper permissionHelper, InventoryHelper inventoryHelper,
            DesktopPoolMachineHelper desktopPoolMachineHelper, DesktopPoolValidationHelper desktopPoolValidationHelper, InventoryValidationHelper inventoryValidationHelper,
            CPResourceValidationHelper cpResourceValidationHelper, DesktopPoolInitHelper desktopPoolInitHelper, SettingsHelper settingsHelper,
            GlobalAssignmentHelper globalAssignmentHelper, DesktopPoolHelper desktopPoolHelper, VDIContext vdiContext, CapabilityValidationUtil capabilityValidationUtil) {
        super(defaultDALContext, eventLogger, permissionHelper, inventoryHelper, desktopPoolMachineHelper, desktopPoolValidationHelper, inventoryValidationHelper, cpResourceValidationHelper,
                desktopPoolInitHelper, settingsHelper, globalAssignmentHelper, desktopPoolHelper, vdiContext);
        // The only extra dependency over V3; everything else goes to the parent.
        this.capabilityValidationUtil = capabilityValidationUtil;
    }
    
    @Override
    protected void preprocessForCreateCPDesktopPool(C desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        // Parent validation runs before the V4 checks, and any exception from these checks
        // propagates out of the hook.
        super.preprocessForCreateCPDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
        validateProviderCapabilities(desktopPoolCreateSpec);
        
        // On create, the pool type and user assignment come straight from the request because no
        // stored pool exists yet.
        validateDisplayAssignedMachineName(desktopPoolCreateSpec.getType(), desktopPoolCreateSpec.getUserAssignment(), desktopPoolCreateSpec.isDisplayAssignedMachineName());
        validateDisplayMachineAlias(desktopPoolCreateSpec.getUserAssignment(), desktopPoolCreateSpec.isDisplayMachineAlias());
    }
    
    @Override
    protected void postprocessForCreateCPDesktopPool(C desktopPoolCreateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO) {
        // The capacity-provider resource settings are not written on update; only the display
        // flags are.
        super.postprocessForCreateCPDesktopPool(desktopPoolCreateSpec, serverPO, appPO);
        // Map capability resource settings for automated desktop pools
        CPDesktopPoolCreateSpecV4.CapacityProviderResourceSettingsV2 providerResSettings = desktopPoolCreateSpec.getCapacityProviderResourceSettings();
        // Settings sent for non-automated pools are accepted but not persisted. The handlers below
        // use serverPO without a null check, so this path requires a server object.
        if (providerResSettings != null && desktopPoolCreateSpec.getType() == DesktopPoolEnums.DesktopPoolType.AUTOMATED) {
            // Each handler returns early on null or empty input, so only the settings that are
            // present are written and the rest keep their current values.
            handleNetworkSettings(serverPO, providerResSettings.getNetworkSettings());
            handleStorageSettings(serverPO, providerResSettings.getStorageSettings());
            handleWorkloadContainer(serverPO, providerResSettings.getWorkloadContainerSettings());
            handleImageSettings(serverPO, providerResSettings.getImageSettings());
            handleImageSnapshotSettings(serverPO, providerResSettings.getImageSnapshotSettings());
            handleVmContainerSettings(serverPO, providerResSettings.getVmContainerSettings());
            handleComputeContainerSettings(serverPO, providerResSettings.getComputeContainerSettings());
            handleComputeProfileSettings(serverPO, providerResSettings.getComputeProfileSettings());
        }
        // Unlike serverPO, appPO is used without a null check, so callers must always pass an app
        // object. Both flags are written on every create.
        appPO.set(CPDesktopPoolEntityDefinition.DISPLAY_ASSIGNED_MACHINE_NAME, desktopPoolCreateSpec.isDisplayAssignedMachineName());
        appPO.set(CPDesktopPoolEntityDefinition.DISPLAY_MACHINE_ALIAS, desktopPoolCreateSpec.isDisplayMachineAlias());
    }
    
    /**
     * Builds the multi-valued network attribute from the network list; a null or empty list writes
     * nothing.
     */
    private void handleNetworkSettings(DALObjectStore.DALPartialObject serverPO, List<CPDesktopPoolCreateSpecV4.NetworkSettings> networkSettings) {
        if (CollectionUtils.isEmpty(networkSettings)) {
            return;
        }
        
        // Null entries are dropped, and collecting into a set merges identical attribute strings
        // and does not keep list order. For example, two entries with the same id, name and
        // details become one value.
        Set<String> networkAttrs = networkSettings.stream().filter(Objects::nonNull).map(this::populateNetworkSettings).collect(Collectors.toSet());
        
        serverPO.set(CPDesktopPoolEntityDefinition.NETWORK_ATTRIBUTES, networkAttrs);
    }
    
    /**
     * The attribute starts with the "network_id" key, id and name as built by inventoryHelper, and
     * any additional details are appended to the same builder.
     */
    private String populateNetworkSettings(CPDesktopPoolCreateSpecV4.NetworkSettings networkSettings) {
        StringBuilder attrBuilder = inventoryHelper.buildIdAndName("network_id", networkSettings.getId(), networkSettings.getName());
        inventoryHelper.populateAdditionalData(attrBuilder, networkSettings.getAdditionalDetails());
        return attrBuilder.toString();
    }
    
    private void handleStorageSettings(DALObjectStore.DALPartialObject serverPO, List<CPDesktopPoolCreateSpecV4.StorageSettings> storageSettings) {
        if (CollectionUtils.isEmpty(storageSettings)) {
            return;
        }
        
        // Unlike networks, storage entries stay in a list, so request order and duplicates are
        // kept; null entries are still dropped.
        List<String> storageAttributes = storageSettings.stream().filter(Objects::nonNull).map(this::populateStorageSpec).toList();
        
        serverPO.set(CPDesktopPoolEntityDefinition.DATASTORE_PATH, storageAttributes);
    }
    
    private String populateStorageSpec(CPDesktopPoolCreateSpecV4.StorageSettings storageSettings) {
        StringBuilder attrBuilder = inventoryHelper.buildIdAndName("storage_id", storageSettings.getId(), storageSettings.getName());
        // The policy part is appended after a ';' separator only when a policy id is given, so
        // storage without a policy has just the id, name and details.
        if (storageSettings.getPolicyId() != null) {
            attrBuilder.append(';').append(inventoryHelper.buildKeyValue("policy_id", storageSettings.getPolicyId()));
        }
        inventoryHelper.populateAdditionalData(attrBuilder, storageSettings.getAdditionalDetails());
        return attrBuilder.toString();
    }
    
    /**
     * A single image is stored as one string in the pending image attribute; a null setting leaves
     * it untouched.
     */
    private void handleImageSettings(DALObjectStore.DALPartialObject serverPO, CPDesktopPoolCreateSpecV4.ImageSettings imageSettings) {
        if (imageSettings == null) {
            return;
        }
        
        StringBuilder attrBuilder = inventoryHelper.buildIdAndName("image_id", imageSettings.getId(), imageSettings.getName());
        inventoryHelper.populateAdditionalData(attrBuilder, imageSettings.getAdditionalDetails());
        serverPO.set(CPDesktopPoolEntityDefinition.PENDING_IMAGE_ID, attrBuilder.toString());
    }
    
    private void handleImageSnapshotSettings(DALObjectStore.DALPartialObject serverPO, CPDesktopPoolCreateSpecV4.ImageSnapshotSettings imageSnapshotSettings) {
        if (imageSnapshotSettings == null) {
            return;
        }
        // Same shape as the image attribute but with its own key, stored in the pending snapshot
        // attribute.
        StringBuilder attrBuilder = inventoryHelper.buildIdAndName("image_snapshot_id", imageSnapshotSettings.getId(), imageSnapshotSettings.getName());
        inventoryHelper.populateAdditionalData(attrBuilder, imageSnapshotSettings.getAdditionalDetails());
        serverPO.set(CPDesktopPoolEntityDefinition.PENDING_IMAGE_SNAPSHOT, attrBuilder.toString());
    }
    
    private void handleWorkloadContainer(DALObjectStore.DALPartialObject serverPO, CPDesktopPoolCreateSpecV4.WorkloadContainerSettings containerSettings) {
        if (containerSettings == null) {
            return;
        }
        
        StringBuilder attrBuilder = inventoryHelper.buildIdAndName("workload_container_id", containerSettings.getId(), containerSettings.getName());
        inventoryHelper.populateAdditionalData(attrBuilder, containerSettings.getAdditionalDetails());
        
        // The workload container is written as a one-element list, while the other single settings
        // here are written as plain strings.
        serverPO.set(CPDesktopPoolEntityDefinition.WORKLOAD_CONTAINER, List.of(attrBuilder.toString()));
        
    }
    
    private void handleVmContainerSettings(DALObjectStore.DALPartialObject serverPO, CPDesktopPoolCreateSpecV4.VmContainerSettings vmContainerSettings) {
        if (vmContainerSettings == null) {
            return;
        }
        
        StringBuilder attrBuilder = inventoryHelper.buildIdAndName("vm_container_id", vmContainerSettings.getId(), vmContainerSettings.getName());
        inventoryHelper.populateAdditionalData(attrBuilder, vmContainerSettings.getAdditionalDetails());
        
        // The VM container string is stored in the folder attribute.
        serverPO.set(CPDesktopPoolEntityDefinition.FOLDER, attrBuilder.toString());
    }
    
    private void handleComputeContainerSettings(DALObjectStore.DALPartialObject serverPO, CPDesktopPoolCreateSpecV4.ComputeContainerSettings computeContainerSettings) {
        if (computeContainerSettings == null) {
            return;
        }
        
        StringBuilder attrBuilder = inventoryHelper.buildIdAndName("compute_container_id", computeContainerSettings.getId(), computeContainerSettings.getName());
        inventoryHelper.populateAdditionalData(attrBuilder, computeContainerSettings.getAdditionalDetails());
        
        // The compute container string is stored in the resource container attribute.
        serverPO.set(CPDesktopPoolEntityDefinition.RESOURCE_CONTAINER, attrBuilder.toString());
        
    }
    
    private void handleComputeProfileSettings(DALObjectStore.DALPartialObject serverPO, CPDesktopPoolCreateSpecV4.ComputeProfileSettings computeProfileSettings) {
        if (computeProfileSettings == null) {
            return;
        }
        
        StringBuilder attrBuilder = inventoryHelper.buildIdAndName("compute_profile_id", computeProfileSettings.getId(), computeProfileSettings.getName());
        inventoryHelper.populateAdditionalData(attrBuilder, computeProfileSettings.getAdditionalDetails());
        
        // The compute profile string is stored in its own attribute with the "compute_profile_id"
        // key.
        serverPO.set(CPDesktopPoolEntityDefinition.COMPUTE_PROFILE_SETTINGS, attrBuilder.toString());
        
    }
    
    /**
     * Requests without resource settings skip capability checks entirely. Otherwise the field
     * configurations are looked up by the capacity provider id in the request.
     */
    private void validateProviderCapabilities(C desktopPoolCreateSpec) {
            
        CPDesktopPoolCreateSpecV4.CapacityProviderResourceSettingsV2 providerResSettings = desktopPoolCreateSpec.getCapacityProviderResourceSettings();
        if (providerResSettings == null) {
            return;
        }
        Map<Feature, FieldConfiguration> fieldConfigMap = capabilityValidationUtil.getProviderFieldConfigurations(desktopPoolCreateSpec.getCapacityProviderId());
        
        validateResourceSettings(fieldConfigMap, providerResSettings);
    }
    
    /**
     * A null or empty configuration map only logs at debug level, so providers that report no
     * configurations accept any settings. For each feature, validateCapabilitySettings decides
     * whether the check applies, and validateCapability then runs with a mapper that turns each
     * setting into its id and name data plus details.
     */
    private void validateResourceSettings(Map<Feature, FieldConfiguration> fieldConfigMap, CPDesktopPoolCreateSpecV4.CapacityProviderResourceSettingsV2 providerResSettings) {
        if (fieldConfigMap != null && !fieldConfigMap.isEmpty()) {
            
            // When the pool uses the parent image network, the network settings are not validated.
            // The post-create network handler does not look at this flag, so any network settings
            // sent are still persisted.
            if (!providerResSettings.isUseParentImageNetwork() && CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.NETWORK, providerResSettings.getNetworkSettings()))
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.NETWORK, providerResSettings.getNetworkSettings(), (CPDesktopPoolCreateSpecV4.NetworkSettings ns) -> CapabilityDataBuilderHelper.buildIdNameData(ns.getId(), ns.getName(), ns.getAdditionalDetails()));
            // Storage is the only feature whose mapper also passes the policy id, which matches
            // the extra policy part in the stored storage attribute.
            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.STORAGE, providerResSettings.getStorageSettings()))
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.STORAGE, providerResSettings.getStorageSettings(), (CPDesktopPoolCreateSpecV4.StorageSettings ss) -> CapabilityDataBuilderHelper.buildStorageData(ss.getId(), ss.getName(), ss.getPolicyId(), ss.getAdditionalDetails()));
            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.WORKLOAD_CONTAINER, providerResSettings.getWorkloadContainerSettings()))
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.WORKLOAD_CONTAINER, providerResSettings.getWorkloadContainerSettings(), (CPDesktopPoolCreateSpecV4.WorkloadContainerSettings cs) -> CapabilityDataBuilderHelper.buildIdNameData(cs.getId(), cs.getName(), cs.getAdditionalDetails()));
            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.VM_CONTAINER, providerResSettings.getVmContainerSettings()))
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.VM_CONTAINER, providerResSettings.getVmContainerSettings(), (CPDesktopPoolCreateSpecV4.VmContainerSettings vcs) -> CapabilityDataBuilderHelper.buildIdNameData(vcs.getId(), vcs.getName(), vcs.getAdditionalDetails()));
            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.COMPUTE_CONTAINER, providerResSettings.getComputeContainerSettings()))
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.COMPUTE_CONTAINER, providerResSettings.getComputeContainerSettings(), (CPDesktopPoolCreateSpecV4.ComputeContainerSettings ccs) -> CapabilityDataBuilderHelper.buildIdNameData(ccs.getId(), ccs.getName(), ccs.getAdditionalDetails()));
            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.COMPUTE_PROFILE, providerResSettings.getComputeProfileSettings()))
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.COMPUTE_PROFILE, providerResSettings.getComputeProfileSettings(), (CPDesktopPoolCreateSpecV4.ComputeProfileSettings cps) -> CapabilityDataBuilderHelper.buildIdNameData(cps.getId(), cps.getName(), cps.getAdditionalDetails()));
            // The image and snapshot checks run last, but each feature is checked on its own, with
            // no dependence on the earlier results.
            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.GOLDEN_IMAGE, providerResSettings.getImageSettings()))
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.GOLDEN_IMAGE, providerResSettings.getImageSettings(), (CPDesktopPoolCreateSpecV4.ImageSettings is) -> CapabilityDataBuilderHelper.buildIdNameData(is.getId(), is.getName(), is.getAdditionalDetails()));
            if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.GOLDEN_IMAGE_SNAPSHOT, providerResSettings.getImageSnapshotSettings()))
                CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.GOLDEN_IMAGE_SNAPSHOT, providerResSettings.getImageSnapshotSettings(), (CPDesktopPoolCreateSpecV4.ImageSnapshotSettings iss) -> CapabilityDataBuilderHelper.buildIdNameData(iss.getId(), iss.getName(), iss.getAdditionalDetails()));
        } else {
            LOGGER.debug("No field configurations found for capacity provider, skipping capability validation");
            
        }
    }
    
    @Override
    protected void preprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO, I info) {
        // Validation uses the current pool's type and user assignment from info, because the
        // update request may change only the display flags.
        super.preprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, info);
        
        // The effective value is the request value when present. Otherwise it is the stored value,
        // where only a stored TRUE counts as true. For example, a null request value with a stored
        // TRUE gives true, and with no stored value it gives false.
        boolean displayAssignedMachineName = desktopPoolUpdateSpec.getDisplayAssignedMachineName() != null ? desktopPoolUpdateSpec.getDisplayAssignedMachineName().booleanValue()
                : Boolean.TRUE.equals(appPO.get(CPDesktopPoolEntityDefinition.DISPLAY_ASSIGNED_MACHINE_NAME));
        boolean displayMachineAlias = desktopPoolUpdateSpec.getDisplayMachineAlias() != null ? desktopPoolUpdateSpec.getDisplayMachineAlias().booleanValue()
                : Boolean.TRUE.equals(appPO.get(CPDesktopPoolEntityDefinition.DISPLAY_MACHINE_ALIAS));
        validateDisplayAssignedMachineName(info.getType(), info.getUserAssignment(), displayAssignedMachineName);
        validateDisplayMachineAlias(info.getUserAssignment(), displayMachineAlias);
    }
    
    @Override
    protected void postprocessForUpdateDesktopPool(U desktopPoolUpdateSpec, DALObjectStore.DALPartialObject serverPO, DALObjectStore.DALPartialObject appPO, I info) {
        // Parent postprocessing, including the V3 SSO write, happens before the display flags are
        // written.
        super.postprocessForUpdateDesktopPool(desktopPoolUpdateSpec, serverPO, appPO, info);
        
        // The flags are resolved the same way as in preprocess, so the validated values are the
        // ones written. This assumes the parent hooks do not change these appPO attributes in
        // between.
        boolean displayAssignedMachineName = desktopPoolUpdateSpec.getDisplayAssignedMachineName() != null ? desktopPoolUpdateSpec.getDisplayAssignedMachineName().booleanValue()
                : Boolean.TRUE.equals(appPO.get(CPDesktopPoolEntityDefinition.DISPLAY_ASSIGNED_MACHINE_NAME));
        boolean displayMachineAlias = desktopPoolUpdateSpec.getDisplayMachineAlias() != null ? desktopPoolUpdateSpec.getDisplayMachineAlias().booleanValue()
                : Boolean.TRUE.equals(appPO.get(CPDesktopPoolEntityDefinition.DISPLAY_MACHINE_ALIAS));
        // Both flags are always written, so a flag missing from the request is written back with
        // its stored value, or false if none was stored.
        appPO.set(CPDesktopPoolEntityDefinition.DISPLAY_ASSIGNED_MACHINE_NAME, displayAssignedMachineName);
        appPO.set(CPDesktopPoolEntityDefinition.DISPLAY_MACHINE_ALIAS, displayMachineAlias);
    }
    
    /**
     * Shared by create and update, which pass either request or stored type and assignment.
     * Overridable by subclasses.
     */
    protected void validateDisplayAssignedMachineName(DesktopPoolEnums.DesktopPoolType type, DesktopPoolEnums.DesktopPoolUserAssignment userAssignment, boolean displayAssignedMachineName) {
        if (type == DesktopPoolEnums.DesktopPoolType.RDS) {
            // Display assigned machine name must be false for RDS pools
            if (displayAssignedMachineName) {
                // The error carries the field name and the rejected value true as message
                // arguments.
                throw new BadPayloadException("inventory.desktop-pool.display_assigned_machine_name.rds.true.error", new Object[]{"display_assigned_machine_name", true});
            }
        } else {
            desktopPoolValidationHelper.validateDisplayAssignedName(userAssignment, displayAssignedMachineName);
        }
    }
    
    /**
     * Delegates entirely to the validation helper. It exists as a protected hook so subclasses can
     * replace the alias rule for both create and update.
     */
    protected void validateDisplayMachineAlias(DesktopPoolEnums.DesktopPoolUserAssignment userAssignment, boolean displayMachineAlias) {
        desktopPoolValidationHelper.validateDisplayMachineAlias(userAssignment, displayMachineAlias);
    }
    
}
