/*
 * Extends V2 farm creation with capacity-provider resource settings. Before creation it looks up
 * the provider's field configurations, keyed by Feature, and checks each supplied resource setting
 * against them. After creation it turns each supplied resource setting into a string through
 * InventoryHelper and writes it to its own farm attribute on the partial object. Both steps do
 * nothing when the spec has no automated farm settings or no provider resource settings. Updates
 * use the V2 behaviour unchanged.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.provider.api.config.FieldConfiguration;
import com.solbevo.vdi.provider.api.enums.Feature;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPFarmCreateSpecV3;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfoV2;
import com.solbevo.vdi.rest.inventory.model.CPFarmUpdateSpecV2;
import com.solbevo.vdi.rest.inventory.util.CapabilityValidationUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.util.CollectionUtils;

public class CPFarmWriteOperationV3<C extends CPFarmCreateSpecV3, U extends CPFarmUpdateSpecV2, I extends CPFarmInfoV2>
        extends CPFarmWriteOperationV2<C, U, I> {

    private static final Logger LOGGER = Logger.getLogger(CPFarmWriteOperationV3.class);
    /**
     * Used only to fetch the provider's Feature-to-FieldConfiguration map during pre-create
     * validation.
     */
    private final CapabilityValidationUtil capabilityValidationUtil;
    /**
     * The same InventoryHelper passed to the superclass, kept here to build the serialized
     * attribute strings in the handlers below.
     */
    private final InventoryHelper inventoryHelper;

    public CPFarmWriteOperationV3(DefaultDALContext defaultDALContext, VDIContext vdiContext, InventoryHelper inventoryHelper, PermissionHelper permissionHelper, RestEventLogger eventLogger, FarmValidationHelper farmValidationHelper, CPFarmHelper cpFarmHelper, CPFarmSpecValidationHelper cpFarmSpecValidationHelper, CapabilityValidationUtil capabilityValidationUtil) {
        super(defaultDALContext, vdiContext, inventoryHelper, permissionHelper, eventLogger, farmValidationHelper, cpFarmHelper, cpFarmSpecValidationHelper);
        this.capabilityValidationUtil = capabilityValidationUtil;
        this.inventoryHelper = inventoryHelper;
    }

    @Override
    protected void preProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
        super.preProcessForCreateFarm(farmCreateSpec, po);
        // Runs after the inherited pre-create steps, so the provider capability checks see a spec
        // that has already passed the base processing.
        validateProviderCapabilities(farmCreateSpec);
    }

    @Override
    protected void postProcessForCreateFarm(C farmCreateSpec, DALObjectStore.DALPartialObject po) {
        super.postProcessForCreateFarm(farmCreateSpec, po);

        // Null-checked like validateProviderCapabilities; a spec without automated farm
        // settings or provider resource settings leaves these attributes unset.
        CPFarmCreateSpecV3.AutomatedFarmSettingsV2 automatedFarmSettings = farmCreateSpec.getAutomatedFarmSettings();
        if (automatedFarmSettings == null || automatedFarmSettings.getCapacityProviderResourceSettings() == null) {
            return;
        }
        CPFarmCreateSpecV3.AutomatedFarmSettingsV2.CapacityProviderResourceSettingsV2 providerResSettings = automatedFarmSettings.getCapacityProviderResourceSettings();

        // Each handler returns early when its own setting is null or empty, so only the resources
        // present in the spec are written. Each one writes a different attribute, so the order of
        // these calls does not change the result.
        this.handleNetworkSettings(po, providerResSettings.getNetworkSettings());
        this.handleStorageSettings(po, providerResSettings.getStorageSettings());
        this.handleWorkloadContainerSettings(po, providerResSettings.getWorkloadContainerSettings());
        this.handleImageSettings(po, providerResSettings.getImageSettings());
        this.handleImageSnapshotSettings(po, providerResSettings.getImageSnapshotSettings());
        this.handleVmContainerSettings(po, providerResSettings.getVmContainerSettings());
        this.handleComputeContainerSettings(po, providerResSettings.getComputeContainerSettings());
        this.handleComputeProfileSettings(po, providerResSettings.getComputeProfileSettings());

    }

    /**
     * Unlike the other single-value settings, the workload container is stored as a one-element
     * list, because WORKLOAD_CONTAINER is set with List.of.
     */
    private void handleWorkloadContainerSettings(DALObjectStore.DALPartialObject po, CPFarmCreateSpecV3.WorkloadContainerSettings containerSettings) {

        if (containerSettings == null) {
            return;
        }

        // The string starts with the id and name under the workload_container_id key, and
        // populateAdditionalData then appends the extra details to the same builder.
        StringBuilder attrBuilder = this.inventoryHelper.buildIdAndName("workload_container_id", containerSettings.getId(), containerSettings.getName());
        this.inventoryHelper.populateAdditionalData(attrBuilder, containerSettings.getAdditionalDetails());

        po.set(CPFarmEntityDefinition.WORKLOAD_CONTAINER, List.of(attrBuilder.toString()));

    }

    /**
     * The emptiness check runs before null entries are filtered. A list holding only nulls, such
     * as [null], passes the check and results in an empty list being set on NETWORK_ATTRIBUTES.
     */
    private void handleNetworkSettings(DALObjectStore.DALPartialObject po, List<CPFarmCreateSpecV3.NetworkSettingsV2> networkSettings) {
        if (CollectionUtils.isEmpty(networkSettings)) {
            return;
        }

        // Keeps the spec's order and produces one serialized string per non-null network entry.
        // The result from toList() is unmodifiable.
        List<String> networkAttrs = networkSettings.stream().filter(Objects::nonNull).map(this::populateNetworkSettings).toList();
        po.set(CPFarmEntityDefinition.NETWORK_ATTRIBUTES, networkAttrs);

    }

    private String populateNetworkSettings(CPFarmCreateSpecV3.NetworkSettingsV2 networkSettings) {
        StringBuilder attrBuilder = this.inventoryHelper.buildIdAndName("network_id", networkSettings.getId(), networkSettings.getName());
        this.inventoryHelper.populateAdditionalData(attrBuilder, networkSettings.getAdditionalDetails());

        return attrBuilder.toString();
    }

    /**
     * Same pattern as the network handler: a list of only nulls still sets DATASTORE_PATH to an
     * empty list.
     */
    private void handleStorageSettings(DALObjectStore.DALPartialObject po, List<CPFarmCreateSpecV3.StorageSettings> storageSettings) {
        if (CollectionUtils.isEmpty(storageSettings)) {
            return;
        }

        List<String> storageAttributes = storageSettings.stream().filter(Objects::nonNull).map(this::populateStorageSpec).toList();
        po.set(CPFarmEntityDefinition.DATASTORE_PATH, storageAttributes);
    }

    /**
     * Storage is the only list setting with an extra field. The policy id, when present, goes
     * after the id and name, separated by ';', and before any additional details.
     */
    private String populateStorageSpec(CPFarmCreateSpecV3.StorageSettings storageSettings) {
        StringBuilder attrBuilder = this.inventoryHelper.buildIdAndName("storage_id", storageSettings.getId(), storageSettings.getName());
        if (storageSettings.getPolicyId() != null) {
            attrBuilder.append(';');
            attrBuilder.append(this.inventoryHelper.buildKeyValue("policy_id", storageSettings.getPolicyId()));
        }
        this.inventoryHelper.populateAdditionalData(attrBuilder, storageSettings.getAdditionalDetails());

        return attrBuilder.toString();
    }

    /**
     * The single image string is stored in PENDING_IMAGE_ID, built with the image_id key.
     */
    private void handleImageSettings(DALObjectStore.DALPartialObject po, CPFarmCreateSpecV3.ImageSettings imageSettings) {
        if (imageSettings == null) {
            return;
        }

        StringBuilder attrBuilder = this.inventoryHelper.buildIdAndName("image_id", imageSettings.getId(), imageSettings.getName());
        this.inventoryHelper.populateAdditionalData(attrBuilder, imageSettings.getAdditionalDetails());

        po.set(CPFarmEntityDefinition.PENDING_IMAGE_ID, attrBuilder.toString());
    }

    /**
     * The snapshot string is stored in PENDING_IMAGE_SNAPSHOT_ID, built with the image_snapshot_id
     * key.
     */
    private void handleImageSnapshotSettings(DALObjectStore.DALPartialObject po, CPFarmCreateSpecV3.ImageSnapshotSettings imageSnapshotSettings) {
        if (imageSnapshotSettings == null) {
            return;
        }

        StringBuilder attrBuilder = this.inventoryHelper.buildIdAndName("image_snapshot_id", imageSnapshotSettings.getId(), imageSnapshotSettings.getName());
        this.inventoryHelper.populateAdditionalData(attrBuilder, imageSnapshotSettings.getAdditionalDetails());

        po.set(CPFarmEntityDefinition.PENDING_IMAGE_SNAPSHOT_ID, attrBuilder.toString());
    }

    /**
     * The VM container string is stored in VM_FOLDER_PATH, built with the vm_container_id key.
     */
    private void handleVmContainerSettings(DALObjectStore.DALPartialObject po, CPFarmCreateSpecV3.VmContainerSettings vmContainerSettings) {
        if (vmContainerSettings == null) {
            return;
        }

        StringBuilder attrBuilder = this.inventoryHelper.buildIdAndName("vm_container_id", vmContainerSettings.getId(), vmContainerSettings.getName());
        this.inventoryHelper.populateAdditionalData(attrBuilder, vmContainerSettings.getAdditionalDetails());

        po.set(CPFarmEntityDefinition.VM_FOLDER_PATH, attrBuilder.toString());
    }

    /**
     * The compute container string is stored in RESOURCE_POOL_ID, built with the
     * compute_container_id key.
     */
    private void handleComputeContainerSettings(DALObjectStore.DALPartialObject po, CPFarmCreateSpecV3.ComputeContainerSettings computeContainerSettings) {
        if (computeContainerSettings == null) {
            return;
        }

        StringBuilder attrBuilder = this.inventoryHelper.buildIdAndName("compute_container_id", computeContainerSettings.getId(), computeContainerSettings.getName());
        this.inventoryHelper.populateAdditionalData(attrBuilder, computeContainerSettings.getAdditionalDetails());

        po.set(CPFarmEntityDefinition.RESOURCE_POOL_ID, attrBuilder.toString());
    }

    /**
     * The compute profile string is stored in COMPUTE_PROFILE_SETTINGS, built with the
     * compute_profile_id key.
     */
    private void handleComputeProfileSettings(DALObjectStore.DALPartialObject po, CPFarmCreateSpecV3.ComputeProfileSettings computeProfileSettings) {
        if (computeProfileSettings == null) {
            return;
        }

        StringBuilder attrBuilder = this.inventoryHelper.buildIdAndName("compute_profile_id", computeProfileSettings.getId(), computeProfileSettings.getName());
        this.inventoryHelper.populateAdditionalData(attrBuilder, computeProfileSettings.getAdditionalDetails());

        po.set(CPFarmEntityDefinition.COMPUTE_PROFILE_SETTINGS, attrBuilder.toString());
    }

    /**
     * Validates provider capabilities before farm creation
     *
     * @param farmCreateSpec The farm creation specification
     */
    private void validateProviderCapabilities(C farmCreateSpec) {
        // Either missing level ends the check early, before any provider lookup, so specs without
        // provider resources are never validated here.
        CPFarmCreateSpecV3.AutomatedFarmSettingsV2 automatedFarmSettings =
                farmCreateSpec.getAutomatedFarmSettings();

        if (automatedFarmSettings == null) {
            return;
        }

        CPFarmCreateSpecV3.AutomatedFarmSettingsV2.CapacityProviderResourceSettingsV2 providerResSettings = automatedFarmSettings.getCapacityProviderResourceSettings();
        if (providerResSettings == null) {
            return;
        }

        // The configurations are looked up by the capacity provider id held in the automated
        // settings, not in the resource settings.
        Map<Feature, FieldConfiguration> fieldConfigMap = this.capabilityValidationUtil.getProviderFieldConfigurations(automatedFarmSettings.getCapacityProviderId());

        validateResourceSettings(fieldConfigMap, providerResSettings);

    }

    /**
     * A null or empty configuration map skips every check, so a provider with no field
     * configurations accepts any resource settings. Otherwise, for each of the eight features,
     * validateCapabilitySettings decides whether validateCapability runs. The lambda converts that
     * feature's setting into capability data through CapabilityDataBuilderHelper.
     */
    private void validateResourceSettings(Map<Feature, FieldConfiguration> fieldConfigMap, CPFarmCreateSpecV3.AutomatedFarmSettingsV2.CapacityProviderResourceSettingsV2 providerResSettings) {
        if (fieldConfigMap == null || fieldConfigMap.isEmpty()) {
            LOGGER.debug("No field configurations found for capacity provider, skipping capability validation");
            return;
        }

        // Validate each capability
        if (!providerResSettings.isUseParentImageNetwork() && CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.NETWORK, providerResSettings.getNetworkSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.NETWORK, providerResSettings.getNetworkSettings(), (CPFarmCreateSpecV3.NetworkSettingsV2 ns) -> CapabilityDataBuilderHelper.buildIdNameData(ns.getId(), ns.getName(), ns.getAdditionalDetails()));
        }
        // The only builder that also passes the policy id, matching the extra policy_id field that
        // the storage serializer writes.
        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.STORAGE, providerResSettings.getStorageSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.STORAGE, providerResSettings.getStorageSettings(), (CPFarmCreateSpecV3.StorageSettings ss) -> CapabilityDataBuilderHelper.buildStorageData(ss.getId(), ss.getName(), ss.getPolicyId(), ss.getAdditionalDetails()));
        }
        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.WORKLOAD_CONTAINER, providerResSettings.getWorkloadContainerSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.WORKLOAD_CONTAINER, providerResSettings.getWorkloadContainerSettings(), (CPFarmCreateSpecV3.WorkloadContainerSettings cs) -> CapabilityDataBuilderHelper.buildIdNameData(cs.getId(), cs.getName(), cs.getAdditionalDetails()));
        }
        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.VM_CONTAINER, providerResSettings.getVmContainerSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.VM_CONTAINER, providerResSettings.getVmContainerSettings(), (CPFarmCreateSpecV3.VmContainerSettings vcs) -> CapabilityDataBuilderHelper.buildIdNameData(vcs.getId(), vcs.getName(), vcs.getAdditionalDetails()));
        }
        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.COMPUTE_CONTAINER, providerResSettings.getComputeContainerSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.COMPUTE_CONTAINER, providerResSettings.getComputeContainerSettings(), (CPFarmCreateSpecV3.ComputeContainerSettings ccs) -> CapabilityDataBuilderHelper.buildIdNameData(ccs.getId(), ccs.getName(), ccs.getAdditionalDetails()));
        }
        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.COMPUTE_PROFILE, providerResSettings.getComputeProfileSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.COMPUTE_PROFILE, providerResSettings.getComputeProfileSettings(), (CPFarmCreateSpecV3.ComputeProfileSettings cps) -> CapabilityDataBuilderHelper.buildIdNameData(cps.getId(), cps.getName(), cps.getAdditionalDetails()));
        }
        // The GOLDEN_IMAGE feature is checked against the image settings, which post-create writes
        // to PENDING_IMAGE_ID.
        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.GOLDEN_IMAGE, providerResSettings.getImageSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.GOLDEN_IMAGE, providerResSettings.getImageSettings(), (CPFarmCreateSpecV3.ImageSettings is) -> CapabilityDataBuilderHelper.buildIdNameData(is.getId(), is.getName(), is.getAdditionalDetails()));
        }
        // GOLDEN_IMAGE_SNAPSHOT is checked last, against the image snapshot settings.
        if (CapabilityValidationUtil.validateCapabilitySettings(fieldConfigMap, Feature.GOLDEN_IMAGE_SNAPSHOT, providerResSettings.getImageSnapshotSettings())) {
            CapabilityValidationUtil.validateCapability(fieldConfigMap, Feature.GOLDEN_IMAGE_SNAPSHOT, providerResSettings.getImageSnapshotSettings(), (CPFarmCreateSpecV3.ImageSnapshotSettings iss) -> CapabilityDataBuilderHelper.buildIdNameData(iss.getId(), iss.getName(), iss.getAdditionalDetails()));
        }
    }
}
