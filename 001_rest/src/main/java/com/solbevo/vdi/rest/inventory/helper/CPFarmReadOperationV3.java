/*
 * Builds the V3 read model for capacity-provider farms by adding capacity-provider resource
 * details to what the V2 read already fills in. postProcessInfo lets the parent populate the model
 * first. For non-manual farms it then makes sure the automated settings and resource settings
 * objects exist and runs one populate step per resource kind against the same partial DAL object.
 * Most steps parse a stored attribute into key/value pairs, take an id key and "name" from them,
 * and look the name up through CapacityProviderUtil by provider id when it is missing. Any keys
 * left over become additional details. When parsing yields neither key, the raw attribute is used
 * as a bare id. Every step writes into one shared resource settings object, and some fallbacks
 * read values already present on it, so the call order in postProcessInfo matters.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.coreadmin.vccache.CachedDatastore;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.generic.CpeSpecBuilder;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.entity.CPFarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfoV3;
import com.solbevo.vdi.rest.inventory.model.FarmEnums;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.inventory.util.CapacityProviderUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Narrows the V2 read operation to the CPFarmInfoV3 model, keeping the same V2 farm read context,
 * and overrides only model creation and post-processing.
 */
public class CPFarmReadOperationV3<T extends CPFarmInfoV3, S extends FarmReadOperationsContextV2>
        extends CPFarmReadOperationV2<T, S> {
    /**
     * Used only when a datastore MOID lookup on a vCenter cache fails in getVcStorageSettings.
     */
    private static final Logger log = Logger.getLogger(CPFarmReadOperationV3.class);

    /**
     * Holds no state of its own; every collaborator goes straight to the parent, which owns the
     * DAL access, permissions and helpers.
     */
    public CPFarmReadOperationV3(DefaultDALContext defaultDALContext,
                                 VDIContext vdiContext,
                                 DalFilterHelper dalFilterHelper, CPFarmHelper farmHelper,
                                 PermissionHelper permissionHelper,
                                 InventoryHelper inventoryHelper,
                                 ApplicationPoolUtil applicationPoolUtil,
                                 com.solbevo.vdi.rest.inventory.helper.CPScriptHelper cpScriptHelper) {
        super(defaultDALContext, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper,
                applicationPoolUtil, cpScriptHelper);
    }

    @Override
    protected Class<T> getModelClass() {
        // The double cast through the raw Class is needed because Class<CPFarmInfoV3> cannot be
        // cast directly to Class<T>; it is unchecked, so a subclass that binds T to a narrower
        // type would also need to override this.
        return (Class<T>) (Class) CPFarmInfoV3.class;
    }

    @Override
    protected T createModel() {
        // Always creates a plain CPFarmInfoV3, and the cast to T is unchecked, so it only holds
        // while T is CPFarmInfoV3 itself; a narrower T needs its own override.
        return (T) new CPFarmInfoV3();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo, S context) {
        // Runs first so that the farm type, the automated settings and the capacity provider id
        // are already on the model before anything below reads them.
        super.postProcessInfo(info, po, poolInfo, context);

        // Manual farms carry no automated settings in the response, so any value left by the
        // parent is cleared and no resource details are built.
        if (info.getType() == FarmEnums.FarmType.MANUAL) {
            info.setAutomatedFarmSettings(null);
            return;
        }

        // Missing containers are created and attached here, so every populate step below can write
        // into a non-null resource settings object without checking.
        CPFarmInfoV3.CPAutomatedFarmSettingsV2 automatedFarmSettings = info.getAutomatedFarmSettings();
        if (automatedFarmSettings == null) {
            automatedFarmSettings = new CPFarmInfoV3.CPAutomatedFarmSettingsV2();
            info.setAutomatedFarmSettings(automatedFarmSettings);
        }
        CPFarmInfoV3.CPFarmCapacityProviderResourceSettingsV2 capacityProviderResourceSettings =
                automatedFarmSettings.getCapacityProviderResourceSettings();
        if (capacityProviderResourceSettings == null) {
            capacityProviderResourceSettings = new CPFarmInfoV3.CPFarmCapacityProviderResourceSettingsV2();
            automatedFarmSettings.setCapacityProviderResourceSettings(capacityProviderResourceSettings);
        }

        // Read only after the null checks; if the automated settings were just created, this id
        // may be null, and every name lookup below then gets a null provider.
        String providerId = info.getAutomatedFarmSettings().getCapacityProviderId();
        // Order matters: compute container and VM container fallbacks read identifier and folder
        // fields already on the settings object, and the snapshot step reads the raw IMAGE_ID
        // attribute rather than the parsed image settings.
        populateNetworkSettings(capacityProviderResourceSettings, po, providerId);
        populateStorageSettings(capacityProviderResourceSettings, po, providerId);
        populateWorkloadContainerSettings(capacityProviderResourceSettings, po, providerId);
        populateVmContainerSettings(capacityProviderResourceSettings, po);
        populateComputeContainerSettings(capacityProviderResourceSettings, po, providerId);
        populateComputeProfileSettings(capacityProviderResourceSettings, po);
        populateImageSettings(capacityProviderResourceSettings, po, info, providerId);
        populateImageSnapshotSettings(capacityProviderResourceSettings, po, info, providerId);
    }

    private void populateComputeProfileSettings(CPFarmInfoV3.CPFarmCapacityProviderResourceSettingsV2 cpResourceSettings,
                                                DALObjectStore.DALPartialObject po) {
        // Nothing is set when the attribute is blank, so an earlier compute profile value on the
        // settings object is left untouched.
        String computeProfileValue = po.get(CPFarmEntityDefinition.COMPUTE_PROFILE_SETTINGS);
        if (RestStringUtils.isBlank(computeProfileValue)) {
            return;
        }
        CPFarmInfoV3.ComputeProfileSettings computeProfileSettings = new CPFarmInfoV3.ComputeProfileSettings();
        // Parsing is delegated with "compute_profile_id" as the id key; the lookup function always
        // returns null, so no name is ever looked up, and the settings are attached only when the
        // helper reports success.
        if (InventoryUtil.resolveKeyValueSettings(computeProfileValue, "compute_profile_id",
                computeProfileSettings::setId, computeProfileSettings::setName, id -> null,
                computeProfileSettings::setAdditionalDetails)) {
            cpResourceSettings.setComputeProfileSettings(computeProfileSettings);
        }
    }

    private void populateComputeContainerSettings(CPFarmInfoV3.CPFarmCapacityProviderResourceSettingsV2 cpResourceSettings,
                                                  DALObjectStore.DALPartialObject po, String providerId) {
        // The resource pool attribute is either a key/value composite or a plain id; the fallback
        // at the end handles the second form.
        String resourcePoolValue = po.get(CPFarmEntityDefinition.RESOURCE_POOL_ID_READ);
        if (RestStringUtils.isBlank(resourcePoolValue)) {
            return;
        }

        // Both known keys are removed so that only the extra keys remain for additional details;
        // for example, {compute_container_id=rp-1, zone=a} gives id rp-1, a looked-up name and
        // details {zone=a}.
        Map<String, String> pairs = CpeSpecBuilder.parseKeyValuePairs(resourcePoolValue);
        if (!pairs.isEmpty()) {
            String computeContainerId = pairs.remove("compute_container_id");
            String name = pairs.remove("name");
            // One of the two keys is enough; a composite with only a name yields settings with a
            // null id.
            if (!RestStringUtils.isBlank(computeContainerId) || !RestStringUtils.isBlank(name)) {
                CPFarmInfoV3.ComputeContainerSettings computeContainerSettings = new CPFarmInfoV3.ComputeContainerSettings();
                computeContainerSettings.setId(computeContainerId);

                if (!RestStringUtils.isBlank(name)) {
                    computeContainerSettings.setName(name);
                } else {
                    // if name is blank then provide the name of the resource pool
                    String computeContainerName = CapacityProviderUtil.getResourcePoolNameById(
                            computeContainerId, providerId);
                    if (!RestStringUtils.isBlank(computeContainerName)) {
                        // The looked-up name is also copied to resourcePoolIdentifier, but only in
                        // this branch; a name taken from the parsed pairs leaves that field
                        // unchanged.
                        cpResourceSettings.setResourcePoolIdentifier(computeContainerName);
                        computeContainerSettings.setName(computeContainerName);
                    }
                }
                if (!pairs.isEmpty()) {
                    // The copy keeps the parser's key order in the details map and detaches it
                    // from the pairs map used here.
                    computeContainerSettings.setAdditionalDetails(new LinkedHashMap<>(pairs));
                }
                cpResourceSettings.setComputeContainerSettings(computeContainerSettings);
                return;
            }
        }

        // Fallback: stored value is used as a bare ID
        CPFarmInfoV3.ComputeContainerSettings computeContainerSettings = new CPFarmInfoV3.ComputeContainerSettings();
        // Reached when parsing yields no pairs or neither key; unlike the image fallback, the name
        // comes from the resourcePoolIdentifier already on the settings object, and no lookup is
        // made.
        computeContainerSettings.setId(resourcePoolValue);

        String resourcePoolIdentifier = cpResourceSettings.getResourcePoolIdentifier();
        if (!RestStringUtils.isBlank(resourcePoolIdentifier)) {
            computeContainerSettings.setName(resourcePoolIdentifier);
        }
        cpResourceSettings.setComputeContainerSettings(computeContainerSettings);
    }

    private void populateImageSettings(CPFarmInfoV3.CPFarmCapacityProviderResourceSettingsV2 cpResourceSettings,
                                       DALObjectStore.DALPartialObject po, T info, String providerId) {
        // The pending image in the provisioning status is normalized before the blank check, so it
        // is rewritten even when the farm has no stored image id.
        populatePendingImageId(info.getAutomatedFarmSettings().getProvisioningStatusData(), providerId);
        String imageId = po.get(CPFarmEntityDefinition.IMAGE_ID);
        if (RestStringUtils.isBlank(imageId)) {
            return;
        }

        // Uses the same composite format as the compute container, with "image_id" as the id key.
        Map<String, String> pairs = CpeSpecBuilder.parseKeyValuePairs(imageId);
        if (!pairs.isEmpty()) {
            String parsedImageId = pairs.remove("image_id");
            String name = pairs.remove("name");
            if (!RestStringUtils.isBlank(parsedImageId) || !RestStringUtils.isBlank(name)) {
                CPFarmInfoV3.ImageSettings imageSettings = new CPFarmInfoV3.ImageSettings();
                imageSettings.setId(parsedImageId);
                if (!RestStringUtils.isBlank(name)) {
                    imageSettings.setName(name);
                } else {
                    // if name is blank then provide the name of the image
                    String imageName = CapacityProviderUtil.getImageNameById(parsedImageId, providerId);
                    if (!RestStringUtils.isBlank(imageName)) {
                        imageSettings.setName(imageName);
                    }
                }
                if (!pairs.isEmpty()) {
                    imageSettings.setAdditionalDetails(new LinkedHashMap<>(pairs));
                }
                cpResourceSettings.setImageSettings(imageSettings);
                return;
            }
        }

        // Fallback: stored value is used as a bare ID
        CPFarmInfoV3.ImageSettings imageSettings = new CPFarmInfoV3.ImageSettings();
        // The raw value is treated as the id and is also used for the name lookup, so a bare id
        // still gets a name when the provider knows it.
        imageSettings.setId(imageId);
        String imageName = CapacityProviderUtil.getImageNameById(imageId, providerId);
        if (!RestStringUtils.isBlank(imageName)) {
            imageSettings.setName(imageName);
        }
        cpResourceSettings.setImageSettings(imageSettings);
    }

    private void populateImageSnapshotSettings(CPFarmInfoV3.CPFarmCapacityProviderResourceSettingsV2 cpResourceSettings,
                                               DALObjectStore.DALPartialObject po, T info, String providerId) {
        // This is the raw IMAGE_ID attribute, possibly still in composite form, and it is passed
        // unchanged to every snapshot name lookup below.
        String imageId = po.get(CPFarmEntityDefinition.IMAGE_ID);
        String snapshotId = po.get(CPFarmEntityDefinition.IMAGE_SNAPSHOT_ID);
        // Runs before the blank check for the same reason as in populateImageSettings: pending
        // snapshot data is normalized even without a stored snapshot.
        populatePendingImageSnapshotId(info.getAutomatedFarmSettings().getProvisioningStatusData(), imageId, providerId);
        if (RestStringUtils.isBlank(snapshotId)) {
            return;
        }

        // Uses the same composite format, with "image_snapshot_id" as the id key; a snapshot name
        // lookup needs both the image id and the snapshot id.
        Map<String, String> pairs = CpeSpecBuilder.parseKeyValuePairs(snapshotId);
        if (!pairs.isEmpty()) {
            String parsedSnapshotId = pairs.remove("image_snapshot_id");
            String name = pairs.remove("name");
            if (!RestStringUtils.isBlank(parsedSnapshotId) || !RestStringUtils.isBlank(name)) {
                CPFarmInfoV3.ImageSnapshotSettings settings = new CPFarmInfoV3.ImageSnapshotSettings();
                settings.setId(parsedSnapshotId);
                if (!RestStringUtils.isBlank(name)) {
                    settings.setName(name);
                } else {
                    // if name is blank then provide the name of the snapshot
                    String snapshotName = CapacityProviderUtil.getImageSnapshotNameById(imageId, parsedSnapshotId, providerId);
                    if (!RestStringUtils.isBlank(snapshotName)) {
                        settings.setName(snapshotName);
                    }
                }
                if (!pairs.isEmpty()) {
                    settings.setAdditionalDetails(new LinkedHashMap<>(pairs));
                }
                cpResourceSettings.setImageSnapshotSettings(settings);
                return;
            }
        }

        // Fallback: stored value is used as a bare ID
        CPFarmInfoV3.ImageSnapshotSettings settings = new CPFarmInfoV3.ImageSnapshotSettings();
        // As with images, the whole raw value becomes the id and is used for the name lookup.
        settings.setId(snapshotId);
        String snapshotIdentifier = CapacityProviderUtil.getImageSnapshotNameById(imageId, snapshotId, providerId);
        if (!RestStringUtils.isBlank(snapshotIdentifier)) {
            settings.setName(snapshotIdentifier);
        }
        cpResourceSettings.setImageSnapshotSettings(settings);
    }

    /**
     * Rewrites the provisioning status data in place: a composite pending image value is replaced
     * by its id, and its name goes into the identifier field.
     */
    private void populatePendingImageId(CPFarmInfo.CPFarmProvisioningStatusData data, String providerId) {
        if (data == null) {
            return;
        }
        // A blank value, a value with no pairs, or a value with neither key leaves the data
        // unchanged, so a bare id already stored here stays as it is.
        String raw = data.getPendingImageId();
        if (RestStringUtils.isBlank(raw)) {
            return;
        }
        Map<String, String> pairs = CpeSpecBuilder.parseKeyValuePairs(raw);
        if (pairs.isEmpty()) {
            return;
        }
        // Uses get rather than remove because leftover keys are not kept here.
        String parsedId = pairs.get("image_id");
        String parsedName = pairs.get("name");
        if (RestStringUtils.isBlank(parsedId) && RestStringUtils.isBlank(parsedName)) {
            return;
        }
        // The id is written even when it is null; for example, pairs {name=img} give a null
        // pending image id and the identifier "img".
        data.setPendingImageId(parsedId);
        if (!RestStringUtils.isBlank(parsedName)) {
            data.setPendingImageIdentifier(parsedName);
        } else {
            String imageName = CapacityProviderUtil.getImageNameById(parsedId, providerId);
            if (!RestStringUtils.isBlank(imageName)) {
                data.setPendingImageIdentifier(imageName);
            }
        }
    }

    /**
     * Same rewrite as populatePendingImageId, but for the pending snapshot; the name lookup also
     * needs the image id passed in.
     */
    private void populatePendingImageSnapshotId(CPFarmInfo.CPFarmProvisioningStatusData data,
                                                String imageId, String providerId) {
        if (data == null) {
            return;
        }
        String raw = data.getPendingImageSnapshotId();
        if (RestStringUtils.isBlank(raw)) {
            return;
        }
        Map<String, String> pairs = CpeSpecBuilder.parseKeyValuePairs(raw);
        if (pairs.isEmpty()) {
            return;
        }
        String parsedId = pairs.get("image_snapshot_id");
        String parsedName = pairs.get("name");
        if (RestStringUtils.isBlank(parsedId) && RestStringUtils.isBlank(parsedName)) {
            return;
        }
        data.setPendingImageSnapshotId(parsedId);
        if (!RestStringUtils.isBlank(parsedName)) {
            data.setPendingImageSnapshotIdentifier(parsedName);
        } else {
            String imageSnapshotName = CapacityProviderUtil.getImageSnapshotNameById(
                    imageId, parsedId, providerId);
            if (!RestStringUtils.isBlank(imageSnapshotName)) {
                data.setPendingImageSnapshotIdentifier(imageSnapshotName);
            }
        }
    }

    private void populateNetworkSettings(CPFarmInfoV3.CPFarmCapacityProviderResourceSettingsV2 cpResourceSettings,
                                         DALObjectStore.DALPartialObject po, String providerId) {
        // A multi-valued attribute in which each entry describes one network.
        List<String> networkAttributeSet = po.get(CPFarmEntityDefinition.NETWORK_ATTRIBUTES);

        // No stored networks means the farm uses the network of its parent image.
        if (networkAttributeSet == null || networkAttributeSet.isEmpty()) {
            cpResourceSettings.setUseParentImageNetwork(true);
            return;
        }

        // Entries that are blank or that parse to neither key are dropped; the resulting list
        // comes from Stream.toList, so it cannot be modified.
        List<CPFarmInfoV3.NetworkSettingsV2> networkSettingsList = networkAttributeSet.stream()
                .map(attr -> parseNetworkSettings(attr, providerId))
                .filter(Objects::nonNull)
                .toList();

        // If every entry is dropped, neither the list nor the flag is set, so the flag keeps
        // whatever value it had before.
        if (!networkSettingsList.isEmpty()) {
            cpResourceSettings.setNetworkSettings(networkSettingsList);
            cpResourceSettings.setUseParentImageNetwork(false);
        }
    }

    private CPFarmInfoV3.NetworkSettingsV2 parseNetworkSettings(String networkAttrEntry, String providerId) {
        if (RestStringUtils.isBlank(networkAttrEntry)) {
            return null;
        }

        // Network entries are parsed by Utility.parseNetworkAttribute rather than by
        // CpeSpecBuilder; the "network_id" and "name" keys are taken out so the rest can become
        // additional details.
        Map<String, String> parsed = Utility.parseNetworkAttribute(networkAttrEntry);
        String networkId = parsed.remove("network_id");
        String name = parsed.remove("name");

        // Returning null here lets the caller filter the entry out.
        if (RestStringUtils.isBlank(networkId) && RestStringUtils.isBlank(name)) {
            return null;
        }

        CPFarmInfoV3.NetworkSettingsV2 networkSettings = new CPFarmInfoV3.NetworkSettingsV2();
        networkSettings.setId(networkId);
        if (!RestStringUtils.isBlank(name)) {
            networkSettings.setName(name);
        } else {
            String resolvedName = CapacityProviderUtil.getNetworkNameById(networkId, providerId);
            if (!RestStringUtils.isBlank(resolvedName)) {
                networkSettings.setName(resolvedName);
            }
        }
        if (!parsed.isEmpty()) {
            networkSettings.setAdditionalDetails(new LinkedHashMap<>(parsed));
        }
        return networkSettings;
    }

    private void populateWorkloadContainerSettings(CPFarmInfoV3.CPFarmCapacityProviderResourceSettingsV2 cpResourceSettings,
                                                   DALObjectStore.DALPartialObject po, String providerId) {
        // Multi-valued like the network attribute, but only the first entry is read; any further
        // entries are ignored.
        List<String> workloadContainerSettingsList =
                po.get(CPFarmEntityDefinition.WORKLOAD_CONTAINER);

        if (workloadContainerSettingsList == null || workloadContainerSettingsList.isEmpty()) {
            return;
        }

        CPFarmInfoV3.WorkloadContainerSettings workloadContainerSettings =
                parseWorkloadContainerSettings(workloadContainerSettingsList.get(0), providerId);

        // Leaves any earlier workload container settings untouched when the first entry cannot be
        // parsed.
        if (workloadContainerSettings != null) {
            cpResourceSettings.setWorkloadContainerSettings(workloadContainerSettings);
        }
    }

    private CPFarmInfoV3.WorkloadContainerSettings parseWorkloadContainerSettings(String workloadContainerEntry,
                                                                                  String providerId) {
        // Same composite pattern, with "workload_container_id" as the id key; null means the entry
        // is skipped.
        if (RestStringUtils.isBlank(workloadContainerEntry)) {
            return null;
        }

        Map<String, String> pairs = CpeSpecBuilder.parseKeyValuePairs(workloadContainerEntry);
        if (pairs.isEmpty()) {
            return null;
        }

        String containerId = pairs.remove("workload_container_id");
        String name = pairs.remove("name");

        if (RestStringUtils.isBlank(containerId) && RestStringUtils.isBlank(name)) {
            return null;
        }

        CPFarmInfoV3.WorkloadContainerSettings settings = new CPFarmInfoV3.WorkloadContainerSettings();
        settings.setId(containerId);
        if (!RestStringUtils.isBlank(name)) {
            settings.setName(name);
        } else {
            String resolvedName = CapacityProviderUtil.getWorkloadContainerNameById(containerId, providerId);
            if (!RestStringUtils.isBlank(resolvedName)) {
                settings.setName(resolvedName);
            }
        }
        if (!pairs.isEmpty()) {
            settings.setAdditionalDetails(new LinkedHashMap<>(pairs));
        }
        return settings;
    }


    private void populateStorageSettings(CPFarmInfoV3.CPFarmCapacityProviderResourceSettingsV2 cpResourceSettings,
                                         DALObjectStore.DALPartialObject po, String providerId) {
        // Each stored datastore path yields one StorageSettings; entries that cannot be parsed are
        // dropped.
        List<String> datastorePaths = po.get(CPFarmEntityDefinition.DATASTORE_PATH);

        if (datastorePaths == null || datastorePaths.isEmpty()) {
            return;
        }

        // Resolved once for all paths, because whether a vCenter is linked decides how every path
        // is read.
        String vcCn = resolveVcCn(po);
        List<CPFarmInfoV3.StorageSettings> storageSettingsList = datastorePaths.stream()
                .map(path -> parseStorageSettings(path, vcCn, providerId))
                .filter(Objects::nonNull)
                .toList();

        if (!storageSettingsList.isEmpty()) {
            cpResourceSettings.setStorageSettings(storageSettingsList);
        }
    }

    /**
     * With no vCenter the path is read as a provider composite; otherwise it is kept as a vCenter
     * datastore path.
     */
    private CPFarmInfoV3.StorageSettings parseStorageSettings(String rawPath, String vcCn, String providerId) {
        if (RestStringUtils.isBlank(rawPath)) {
            return null;
        }

        if (vcCn == null) {
            return getNewStorageSettings(rawPath, providerId);
        }

        return getVcStorageSettings(rawPath, vcCn);
    }

    /**
     * The storage path is always kept; the id is filled only when the cached vCenter datastore is
     * found for that path, and lookup errors only produce a debug log, so the entry is still
     * returned without an id.
     */
    private static CPFarmInfoV3.StorageSettings getVcStorageSettings(String rawPath, String vcCn) {
        CPFarmInfoV3.StorageSettings storageSettings = new CPFarmInfoV3.StorageSettings();
        storageSettings.setStoragePath(rawPath);
        if (!RestStringUtils.isBlank(vcCn)) {
            try {
                CachedDatastore cachedDatastore = VcCachingManager.getInstance(vcCn).getDatastoreByPath(rawPath);
                if (cachedDatastore != null) {
                    storageSettings.setId(cachedDatastore.getMoid());
                }
            } catch (Exception e) {
                log.debug("Could not resolve datastore MOID for path '{}' on VC '{}': {}",
                        new Object[]{rawPath, vcCn, e.getMessage()});
            }
        }
        return storageSettings;
    }

    /**
     * Same composite pattern, with "storage_id" as the id key; null means the path is dropped.
     */
    private CPFarmInfoV3.StorageSettings getNewStorageSettings(String rawPath, String providerId) {
        Map<String, String> pairs = CpeSpecBuilder.parseKeyValuePairs(rawPath);
        if (pairs.isEmpty()) {
            return null;
        }
        String storageId = pairs.remove("storage_id");
        String name = pairs.remove("name");
        if (RestStringUtils.isBlank(storageId) && RestStringUtils.isBlank(name)) {
            return null;
        }

        CPFarmInfoV3.StorageSettings storageSettings = new CPFarmInfoV3.StorageSettings();
        storageSettings.setId(storageId);
        if (!RestStringUtils.isBlank(name)) {
            storageSettings.setName(name);
        } else {
            String resolvedName = CapacityProviderUtil.getStorageNameById(storageId, providerId);
            if (!RestStringUtils.isBlank(resolvedName)) {
                storageSettings.setName(resolvedName);
            }
        }
        // "policy_id" is taken out on its own, so it goes into its own field and does not appear
        // in additional details.
        String policyId = pairs.remove("policy_id");
        if (!RestStringUtils.isBlank(policyId)) {
            storageSettings.setPolicyId(policyId);
        }
        if (!pairs.isEmpty()) {
            storageSettings.setAdditionalDetails(new LinkedHashMap<>(pairs));
        }
        return storageSettings;
    }

    private String resolveVcCn(DALObjectStore.DALPartialObject po) {
        // The vCenter DN on the pool entry is turned into the object id used by
        // VcCachingManager.getInstance.
        String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
        if (!RestStringUtils.isBlank(vcDn)) {
            return LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
        }
        // Null here sends parseStorageSettings to the composite format.
        return null;
    }

    /**
     * Populates VmContainerSettings from the composite VM folder path stored on the pool entry.
     * If a composite value is found it takes precedence over the flat folderId/folderIdentifier.
     * Otherwise, if folderId is present, VmContainerSettings is built from the flat fields.
     */
    private void populateVmContainerSettings(CPFarmInfoV3.CPFarmCapacityProviderResourceSettingsV2 cpResourceSettings,
                                             DALObjectStore.DALPartialObject po) {
        // Unlike the other populate steps, this one makes no name lookup and takes no provider id,
        // so a composite value that holds only an id gives settings without a name.
        String vmFolderPath = po.get(CPFarmEntityDefinition.VM_FOLDER_PATH);

        // Primary path: parse the composite VM folder path attribute
        if (!RestStringUtils.isBlank(vmFolderPath)) {
            Map<String, String> pairs = CpeSpecBuilder.parseKeyValuePairs(vmFolderPath);
            if (!pairs.isEmpty()) {
                String vmContainerId = pairs.remove("vm_container_id");
                String name = pairs.remove("name");
                if (!RestStringUtils.isBlank(vmContainerId) || !RestStringUtils.isBlank(name)) {
                    CPFarmInfoV3.VmContainerSettings vmContainerSettings = new CPFarmInfoV3.VmContainerSettings();
                    vmContainerSettings.setId(vmContainerId);
                    if (!RestStringUtils.isBlank(name)) {
                        vmContainerSettings.setName(name);
                    }
                    if (!pairs.isEmpty()) {
                        vmContainerSettings.setAdditionalDetails(new LinkedHashMap<>(pairs));
                    }
                    cpResourceSettings.setVmContainerSettings(vmContainerSettings);
                    return;
                }
            }
        }

        // Fallback: no composite value, use flat folderId/folderIdentifier if present
        String folderId = cpResourceSettings.getFolderId();
        String folderIdentifier = cpResourceSettings.getFolderIdentifier();
        // Only a non-blank folderId triggers the fallback; a folderIdentifier on its own is
        // ignored.
        if (!RestStringUtils.isBlank(folderId)) {
            CPFarmInfoV3.VmContainerSettings vmContainerSettings = new CPFarmInfoV3.VmContainerSettings();
            vmContainerSettings.setId(folderId);
            if (!RestStringUtils.isBlank(folderIdentifier)) {
                vmContainerSettings.setName(folderIdentifier);
            }
            cpResourceSettings.setVmContainerSettings(vmContainerSettings);
        }
    }
}
