/*
 * Builds the V4 REST view of capacity provider desktop pools. It lets the V3 read operation fill
 * the model, then rewrites the provider resource settings from raw pool attributes.
 * postProcessInfo is the single entry point: after the base class runs, it sets two display flags
 * and clears provisioning data for manual pools; for other pools it calls the populate methods in
 * a fixed sequence, ending with populateVcenterImageIdentifiers, which may overwrite image names
 * and pending identifiers set earlier. Most populate methods read one attribute from the
 * DALPartialObject and either parse it as key/value pairs, resolving missing names through
 * CapacityProviderUtil with the pool's provider ID, or look the path up in the VcCachingManager
 * cache keyed by the vCenter CN from resolveVcCn. The methods share no state beyond the model
 * objects they mutate.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.coreadmin.vccache.CachedComputeResource;
import com.solbevo.vdi.coreadmin.vccache.CachedDatacenter;
import com.solbevo.vdi.coreadmin.vccache.CachedDatastore;
import com.solbevo.vdi.coreadmin.vccache.CachedFolder;
import com.solbevo.vdi.coreadmin.vccache.CachedResourcePool;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.generic.CpeSpecBuilder;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV2.ProvisioningStatusDataV2;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4.CapacityProviderResourceSettingsV3;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4.ComputeContainerSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4.ComputeProfileSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4.ImageSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4.ImageSnapshotSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4.NetworkSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4.StorageSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4.VmContainerSettings;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4.WorkloadContainerSettings;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolSource;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums.DesktopPoolType;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.inventory.util.CapacityProviderUtil;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;
import com.solbevo.vdi.vcwrapper.VcCachingManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Read operation helper for capacity provider desktop pools.
 *
 * <p>
 * Populates pool information including provisioning settings and
 * provider-specific metadata (resource IDs, network, storage, workload
 * container, folder, compute profile, image, and snapshot details),
 * resolving references from the VC cache or the capacity provider.
 *
 * @param <T> the type of pool information
 * @param <S> the type of read context
 */
public class CPDesktopPoolReadOperationV4<T extends CPDesktopPoolInfoV4, S extends DesktopPoolReadOperationsContextV3>
        extends CPDesktopPoolReadOperationV3<T, S> {
    /**
     * Shared by the static and instance helpers; only debug and warn messages about failed
     * resolution are written through it.
     */
    private static final Logger log = Logger.getLogger(CPDesktopPoolReadOperationV4.class);

    /**
     * Constructs a CP desktop pool read operation handler.
     *
     * @param defaultDALContext      DAL context for LDAP operations
     * @param vdiContext             VDI context
     * @param dalFilterHelper        DAL filter helper
     * @param permissionHelper       permission helper
     * @param inventoryHelper        inventory helper
     * @param cpScriptHelper         capacity provider script helper
     * @param globalAssignmentHelper global assignment helper
     * @param applicationPoolUtil    application pool utilities
     */
    public CPDesktopPoolReadOperationV4(DefaultDALContext defaultDALContext, VDIContext vdiContext, DalFilterHelper dalFilterHelper,
                                        PermissionHelper permissionHelper, InventoryHelper inventoryHelper, CPScriptHelper cpScriptHelper,
                                        GlobalAssignmentHelper globalAssignmentHelper, ApplicationPoolUtil applicationPoolUtil) {
        // Adds no state of its own; every collaborator is handed unchanged to the V3 constructor,
        // and the V4 behaviour comes only from the overrides below.
        super(defaultDALContext, vdiContext, dalFilterHelper, permissionHelper,
                inventoryHelper, cpScriptHelper, globalAssignmentHelper, applicationPoolUtil);
    }

    /**
     * Reports CPDesktopPoolInfoV4 as the model class whatever T is bound to; the cast is unchecked
     * and only satisfies the generic signature.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) CPDesktopPoolInfoV4.class;
    }

    /**
     * Supplies the empty model instance for the base read operation; like getModelClass, it always
     * instantiates CPDesktopPoolInfoV4 itself, cast unchecked to T.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected T createModel() {
        return (T) new CPDesktopPoolInfoV4();
    }

    /**
     * The super call must come first because everything after it reads the resource settings, pool
     * type, source, provider ID and provisioning status data back from info.
     */
    @Override
    protected void postProcessInfo(T info, DALPartialObject po, PoolInformation poolInfo, S context) {
        super.postProcessInfo(info, po, poolInfo, context);
        // Boolean.TRUE.equals turns a missing or null attribute into false. Both display flags are
        // set before either early return below, so every pool gets them.
        info.setDisplayAssignedMachineName(Boolean.TRUE.equals(
                po.get(CPDesktopPoolEntityDefinition.DISPLAY_ASSIGNED_MACHINE_NAME)));
        info.setDisplayMachineAlias(Boolean.TRUE.equals(
                po.get(CPDesktopPoolEntityDefinition.DISPLAY_MACHINE_ALIAS)));

        CapacityProviderResourceSettingsV3 cpResourceSettings = info.getCapacityProviderResourceSettings();
        // Returning here also skips the manual-pool clearing below, so a pool without resource
        // settings keeps its customization and provisioning settings.
        if (cpResourceSettings == null) {
            return;
        }

        // Manual pools expose no customization, resource or provisioning settings.
        if (info.getType() == DesktopPoolType.MANUAL) {
            info.setCustomizationSettings(null);
            info.setCapacityProviderResourceSettings(null);
            info.setProvisioningStatusData(null);
            info.setProvisioningSettings(null);
            return;
        }

        // Resolves provider-specific fields (resource containers, networks, storage,
        // workloads, folder, computing profile, images, and snapshots).
        String providerId = info.getCapacityProviderId();

        // The provider ID scopes every CapacityProviderUtil name lookup to the pool's own
        // provider; folder and compute profile resolution do not use it.
        populateResourceContainerSettings(cpResourceSettings, po, providerId);
        populateNetworkSettings(cpResourceSettings, po, providerId);
        populateStorageSettings(cpResourceSettings, po, providerId);
        populateWorkloadContainerSettings(cpResourceSettings, po, providerId);
        populateFolderId(cpResourceSettings, po);
        populateComputeProfileSettings(cpResourceSettings, po);
        populateImageSettings(cpResourceSettings, po, info, providerId);
        // populateImageSnapshotSettings re-reads IMAGE_ID itself instead of depending on
        // populateImageSettings. populateVcenterImageIdentifiers must stay after both, because it
        // overwrites the image and snapshot names and pending identifiers they produce.
        populateImageSnapshotSettings(cpResourceSettings, po, info, providerId);

        // Checks VC-based desktop pool and modifies image and imageSnapshot information if needed.
        populateVcenterImageIdentifiers(cpResourceSettings, po, info);
    }

    /**
     * Reads COMPUTE_PROFILE_SETTINGS and resolves it against the compute_profile_id key. The name
     * lookup function always returns null, so no provider query is made when the value carries no
     * name.
     */
    private void populateComputeProfileSettings(CapacityProviderResourceSettingsV3 cpResourceSettings, DALPartialObject po) {
        String computeProfileValue = po.get(CPDesktopPoolEntityDefinition.COMPUTE_PROFILE_SETTINGS);
        if (RestStringUtils.isBlank(computeProfileValue)) {
            return;
        }

        ComputeProfileSettings computeProfileSettings = new ComputeProfileSettings();
        boolean resolved = InventoryUtil.resolveKeyValueSettings(
                computeProfileValue,
                "compute_profile_id",
                computeProfileSettings::setId,
                computeProfileSettings::setName,
                id -> null,  // no name lookup for compute profiles
                computeProfileSettings::setAdditionalDetails);
        // The settings object is attached only when resolveKeyValueSettings reports success;
        // otherwise it is discarded and the model's field is left as it was.
        if (resolved) {
            cpResourceSettings.setComputeProfileSettings(computeProfileSettings);
        }
    }

    /**
     * Populates compute container (resource pool) settings.
     *
     * <p>
     * Resolution order:
     * <ol>
     *   <li>Key-value parsing (compute_container_id=id,name=val), with the name
     *   looked up via CapacityProviderUtil.getResourcePoolNameById if missing</li>
     *   <li>Without a VC: the raw path is used as ID</li>
     *   <li>Cache lookup via VC resource pool path (VcCachingManager)</li>
     * </ol>
     */
    private void populateResourceContainerSettings(CapacityProviderResourceSettingsV3 cpResourceSettings, DALPartialObject po,
                                                   String providerId) {
        // The input is the resource pool ID already on the settings object. Depending on the
        // branch taken, it is cleared, kept, or replaced by the cached MOID.
        String resourcePoolPath = cpResourceSettings.getResourcePoolId();
        if (RestStringUtils.isBlank(resourcePoolPath)) {
            return;
        }

        ComputeContainerSettings ccSettings = new ComputeContainerSettings();
        // A single-element array is used because a lambda can only capture effectively final
        // locals. It records whichever name reaches the name setter, whether that name came from
        // the value or from getResourcePoolNameById.
        String[] resolvedNameHolder = new String[1];

        // Structured path: key-value prefix format
        boolean kvResolved = InventoryUtil.resolveKeyValueSettings(
                resourcePoolPath,
                "compute_container_id",
                ccSettings::setId,
                name -> { ccSettings.setName(name); resolvedNameHolder[0] = name; },
                parsedId -> CapacityProviderUtil.getResourcePoolNameById(parsedId, providerId),
                ccSettings::setAdditionalDetails);

        // On a key/value hit, a non-blank resolved name becomes the resource pool identifier and
        // the raw ID is cleared, so clients see the value only through computeContainerSettings. A
        // blank name leaves the earlier identifier in place.
        if (kvResolved) {
            if (!RestStringUtils.isBlank(resolvedNameHolder[0])) {
                cpResourceSettings.setResourcePoolIdentifier(resolvedNameHolder[0]);
            }
            cpResourceSettings.setComputeContainerSettings(ccSettings);
            cpResourceSettings.setResourcePoolId(null);
            return;
        }

        // Cache-first path: resolve from VC cache using the cached VC CN
        String vcCn = resolveVcCn(po);
        // Without a vCenter, the raw path is reported as the container ID while resourcePoolId is
        // left untouched, so the path appears in both places; a non-blank identifier field
        // supplies the name.
        if (RestStringUtils.isBlank(vcCn)) {
            // No cache available – store path as ID, try name from identifier field
            ccSettings.setId(resourcePoolPath);
            String identifier = cpResourceSettings.getResourcePoolIdentifier();
            if (!RestStringUtils.isBlank(identifier)) {
                ccSettings.setName(identifier);
            }
            cpResourceSettings.setComputeContainerSettings(ccSettings);
            return;
        }

        // For vCenter pools the cached lookup may replace resourcePoolId with a MOID. If the path
        // is not in the cache, nothing is changed and no computeContainerSettings is set.
        populateVcResourceContainerSettings(vcCn, resourcePoolPath, cpResourceSettings);
    }

    /**
     * Populates compute container, resource group, and datacenter settings from VC cache.
     */
    private static void populateVcResourceContainerSettings(String vcCn, String resourcePoolPath,
                                                            CapacityProviderResourceSettingsV3 resourceSettings) {
        // Walks the cache upward from resource pool to owning compute resource to datacenter,
        // filling each level only when the previous one resolved. Example: a cached pool whose
        // owner compute resource is cached but whose datacenter is not yields resource pool and
        // resource group fields and leaves the datacenter fields unchanged.
        VcCachingManager vcCache = VcCachingManager.getInstance(vcCn);

        CachedResourcePool resourcePool = vcCache.getResourcePoolByPath(resourcePoolPath);
        if (resourcePool == null) {
            return;
        }
        // The ID becomes the MOID and the identifier becomes the full vCenter path, replacing the
        // raw path that was read in.
        resourceSettings.setResourcePoolId(resourcePool.getMoid());
        resourceSettings.setResourcePoolIdentifier(resourcePool.getFullVcPath());

        ComputeContainerSettings ccSettings = new ComputeContainerSettings();
        ccSettings.setId(resourcePool.getMoid());
        ccSettings.setName(resourcePool.getName());
        resourceSettings.setComputeContainerSettings(ccSettings);

        String ownerMoid = resourcePool.getOwnerMoid();
        if (!RestStringUtils.isBlank(ownerMoid)) {
            CachedComputeResource computeResource = vcCache.getComputeResource(ownerMoid);
            if (computeResource != null) {
                resourceSettings.setResourceGroupId(computeResource.getMoid());
                resourceSettings.setResourceGroupIdentifier(computeResource.getFullVcPath());

                // The datacenter is found by the compute resource's full path, not by its MOID.
                CachedDatacenter datacenter = vcCache.getDatacenterByComputeResourcePath(computeResource.getFullVcPath());
                if (datacenter != null) {
                    resourceSettings.setDatacenterId(datacenter.getMoid());
                    resourceSettings.setDatacenterIdentifier(datacenter.getFullVcPath());
                }
            }
        }
    }

    /**
     * Populates network settings.
     *
     * <p>
     * Resolution order:
     * <ol>
     *   <li>Key-value parsing (network_id=id,name=val,key=val,...)</li>
     *   <li>Name lookup via CapacityProviderUtil.getNetworkNameById if no name is given</li>
     * </ol>
     */
    private void populateNetworkSettings(CapacityProviderResourceSettingsV3 cpResourceSettings, DALPartialObject po, String providerId) {
        // NETWORK_ATTRIBUTES is a Set, so output order follows the set's iteration order and
        // identical entries appear only once.
        Set<String> networkAttributeSet = po.get(CPDesktopPoolEntityDefinition.NETWORK_ATTRIBUTES);
        if (networkAttributeSet == null || networkAttributeSet.isEmpty()) {
            return;
        }

        // Each entry is parsed independently. Blank entries, and entries carrying neither
        // network_id nor name, are dropped without affecting the others.
        List<NetworkSettings> networkSettingsList = networkAttributeSet.stream()
                .map(attr -> parseNetworkSettings(attr, providerId))
                .filter(Objects::nonNull)
                .toList();

        // The raw networkAttributes are cleared only when at least one entry parsed. If all
        // entries were dropped, the raw set stays on the model and networkSettings is not set.
        if (!networkSettingsList.isEmpty()) {
            cpResourceSettings.setNetworkSettings(networkSettingsList);
            cpResourceSettings.setNetworkAttributes(null);
        }
    }

    private NetworkSettings parseNetworkSettings(String networkAttrEntry, String providerId) {
        if (RestStringUtils.isBlank(networkAttrEntry)) {
            return null;
        }

        Map<String, String> parsed = Utility.parseNetworkAttribute(networkAttrEntry);
        // remove is used instead of get so that, once network_id and name are extracted, only the
        // remaining keys are left for additionalDetails.
        String networkId = parsed.remove("network_id");
        String name = parsed.remove("name");

        // An entry with only a name is kept with a null ID; an entry with only an ID gets its name
        // from the provider.
        if (RestStringUtils.isBlank(networkId) && RestStringUtils.isBlank(name)) {
            return null;
        }

        NetworkSettings networkSettings = new NetworkSettings();
        networkSettings.setId(networkId);

        if (!RestStringUtils.isBlank(name)) {
            networkSettings.setName(name);
        } else {
            // Reached only when network_id is non-blank, since the case where both are blank has
            // already returned null.
            String networkName = CapacityProviderUtil.getNetworkNameById(networkId, providerId);
            if (!RestStringUtils.isBlank(networkName)) {
                networkSettings.setName(networkName);
            }
        }

        // Example: parsed pairs {network_id=n1, vlan=5} give ID n1, a provider-looked-up name, and
        // additionalDetails {vlan=5}. The LinkedHashMap copy keeps the parsed map's iteration
        // order.
        if (!parsed.isEmpty()) {
            networkSettings.setAdditionalDetails(new LinkedHashMap<>(pairsOrParsed(parsed)));
        }

        return networkSettings;
    }

    /**
     * Returns the given map as is; the caller copies it, so additionalDetails does not share the
     * parsed map.
     */
    private static Map<String, String> pairsOrParsed(Map<String, String> parsed) {
        return parsed;
    }

    /**
     * Populates storage settings from the datastore paths (DATASTORE_PATH).
     *
     * <p>
     * For VC-based pools the path is kept and the datastore MOID is looked up in the
     * VC cache; otherwise structured fields (storage_id/name, policy_id, additional
     * details) are parsed, with the name looked up from the provider if missing.
     */
    private void populateStorageSettings(CapacityProviderResourceSettingsV3 cpResourceSettings, DALPartialObject po, String providerId) {
        // DATASTORE_PATH is read as a list. Blank entries and entries that fail to parse are
        // dropped, and storageSettings is set only if at least one entry survives.
        List<String> datastorePaths = po.get(CPDesktopPoolEntityDefinition.DATASTORE_PATH);
        if (datastorePaths == null || datastorePaths.isEmpty()) {
            return;
        }

        // resolveVcCn is evaluated once per path, and its result decides for each entry whether
        // the vCenter branch or the key/value branch is used.
        List<StorageSettings> storageSettingsList = datastorePaths.stream()
                .map(path -> parseStorageSettings(path, resolveVcCn(po), providerId))
                .filter(Objects::nonNull)
                .toList();

        if (!storageSettingsList.isEmpty()) {
            cpResourceSettings.setStorageSettings(storageSettingsList);
        }
    }

    /**
     * Populates workload container settings.
     *
     * <p>
     * Resolution order:
     * <ol>
     *   <li>Structured path (WORKLOAD_CONTAINER)</li>
     * </ol>
     * Structured fields (workload_container_id/name, additional details)
     * are parsed, with the name looked up from the provider if missing.
     */
    private void populateWorkloadContainerSettings(CapacityProviderResourceSettingsV3 cpResourceSettings, DALPartialObject po,
                                                   String providerId) {
        List<String> containerEntries = po.get(CPDesktopPoolEntityDefinition.WORKLOAD_CONTAINER);
        if (containerEntries == null || containerEntries.isEmpty()) {
            return;
        }
        // The API model exposes a single workloadContainerSettings object;
        // only the first entry is used.
        WorkloadContainerSettings settings = parseWorkloadContainerSettings(containerEntries.get(0), providerId);
        // If the first entry fails to parse, no later entry is tried and workloadContainerSettings
        // stays unset.
        if (settings != null) {
            cpResourceSettings.setWorkloadContainerSettings(settings);
        }
    }

    private WorkloadContainerSettings parseWorkloadContainerSettings(String rawEntry, String providerId) {
        if (RestStringUtils.isBlank(rawEntry)) {
            return null;
        }
        // An entry that yields no pairs, or yields pairs with neither workload_container_id nor
        // name, returns null.
        Map<String, String> pairs = CpeSpecBuilder.parseKeyValuePairs(rawEntry);
        if (pairs.isEmpty()) {
            return null;
        }
        String id = pairs.remove("workload_container_id");
        String name = pairs.remove("name");
        if (RestStringUtils.isBlank(id) && RestStringUtils.isBlank(name)) {
            return null;
        }
        WorkloadContainerSettings result = new WorkloadContainerSettings();
        result.setId(id);
        if (!RestStringUtils.isBlank(name)) {
            result.setName(name);
        } else {
            String wcName = CapacityProviderUtil.getWorkloadContainerNameById(id, providerId);
            if (!RestStringUtils.isBlank(wcName)) {
                result.setName(wcName);
            }
        }
        // Example: pairs {workload_container_id=w1, zone=a} give ID w1, a name from
        // getWorkloadContainerNameById when that returns a non-blank value, and additionalDetails
        // {zone=a}.
        if (!pairs.isEmpty()) {
            result.setAdditionalDetails(new LinkedHashMap<>(pairs));
        }
        return result;
    }

    private StorageSettings parseStorageSettings(String rawPath, String vcCn, String providerId) {
        if (RestStringUtils.isBlank(rawPath)) {
            return null;
        }

        // Only a null CN selects the key/value branch. A non-null CN, even a blank one, goes to
        // getVcStorageSettings, which re-checks for blank and then returns a path-only result.
        if (vcCn == null) {
            return getNewStorageSettings(rawPath, providerId);
        } else {
            return getVcStorageSettings(rawPath, vcCn);
        }
    }

    private static StorageSettings getVcStorageSettings(String rawPath, String vcCn) {
        // Datastore path only; attempt to resolve storage MOID from VC.
        StorageSettings storageSettings = new StorageSettings();
        // The raw path is always kept as storagePath. The ID is the datastore MOID only when the
        // cache finds the path; otherwise it stays null.
        storageSettings.setStoragePath(rawPath);
        if (!RestStringUtils.isBlank(vcCn)) {
            try {
                VcCachingManager vcCache = VcCachingManager.getInstance(vcCn);
                CachedDatastore ds = vcCache.getDatastoreByPath(rawPath);
                if (ds != null) {
                    storageSettings.setId(ds.getMoid());
                }
            } catch (Exception e) {
                // A cache failure is logged at debug and swallowed, so one unresolvable path does
                // not stop the remaining datastores from being reported.
                log.debug("Could not resolve datastore MOID for path '{}' on VC '{}': {}",
                        new Object[]{rawPath, vcCn, e.getMessage()});
            }
        }
        return storageSettings;
    }

    private StorageSettings getNewStorageSettings(String rawPath, String providerId) {
        if (RestStringUtils.isBlank(rawPath)) {
            return null;
        }
        // Unlike the vCenter branch, this branch never sets storagePath; the entry must parse into
        // pairs carrying storage_id or name.
        Map<String, String> pairs = CpeSpecBuilder.parseKeyValuePairs(rawPath);
        if (pairs.isEmpty()) {
            return null;
        }
        String storageId = pairs.remove("storage_id");
        String name = pairs.remove("name");
        if (RestStringUtils.isBlank(storageId) && RestStringUtils.isBlank(name)) {
            return null;
        }
        StorageSettings result = new StorageSettings();
        result.setId(storageId);
        if (!RestStringUtils.isBlank(name)) {
            result.setName(name);
        } else {
            String storageName = CapacityProviderUtil.getStorageNameById(storageId, providerId);
            if (!RestStringUtils.isBlank(storageName)) {
                result.setName(storageName);
            }
        }
        // policy_id is removed before the additionalDetails check so it is reported only as
        // policyId. Example: pairs {storage_id=s1, policy_id=p1, tier=gold} give ID s1, policyId
        // p1 and additionalDetails {tier=gold}.
        String policyId = pairs.remove("policy_id");
        if (!RestStringUtils.isBlank(policyId)) {
            result.setPolicyId(policyId);
        }
        if (!pairs.isEmpty()) {
            result.setAdditionalDetails(new LinkedHashMap<>(pairs));
        }
        return result;
    }

    /**
     * Populates VM container (VM folder) settings.
     *
     * <p>
     * Resolution order:
     * <ol>
     *   <li>Key-value parsing (vm_container_id=id,name=val,key=val,...)</li>
     *   <li>Cache lookup via VC folder traversal using the full VC folder path</li>
     * </ol>
     */
    private void populateFolderId(CapacityProviderResourceSettingsV3 cpResourceSettings, DALPartialObject po) {
        String vmFolderPath = po.get(CPDesktopPoolEntityDefinition.FOLDER);
        if (RestStringUtils.isBlank(vmFolderPath)) {
            return;
        }

        // Structured path: key-value prefix format
        Map<String, String> pairs = CpeSpecBuilder.parseKeyValuePairs(vmFolderPath);
        // Pairs holding neither vm_container_id nor name, and values that yield no pairs, fall
        // through to the vCenter lookup with the raw FOLDER string.
        if (!pairs.isEmpty()) {
            String vmContainerId = pairs.remove("vm_container_id");
            String name = pairs.remove("name");
            if (!RestStringUtils.isBlank(vmContainerId) || !RestStringUtils.isBlank(name)) {
                VmContainerSettings settings = new VmContainerSettings();
                // Unlike the other key/value parsers here, no provider lookup fills a missing
                // name, so a value with only an ID yields a container without a name.
                settings.setId(vmContainerId);
                if (!RestStringUtils.isBlank(name)) {
                    settings.setName(name);
                }
                if (!pairs.isEmpty()) {
                    settings.setAdditionalDetails(new LinkedHashMap<>(pairs));
                }
                cpResourceSettings.setVmContainerSettings(settings);
                return;
            }
        }

        // Cache-first path: resolve folder MOID from VC cache by full path
        String vcCn = resolveVcCn(po);
        // A pool with no vCenter and a FOLDER value that is not in key/value form gets no
        // vmContainerSettings.
        if (RestStringUtils.isBlank(vcCn)) {
            return;
        }

        try {
            VcCachingManager vcCache = VcCachingManager.getInstance(vcCn);
            List<String> folderMoids = vcCache.getFolderMoids();
            if (folderMoids == null) {
                return;
            }
            // This is a linear scan over every cached folder. The first folder whose full path
            // matches case-insensitively wins, so paths differing only in case resolve to
            // whichever folder comes first.
            for (String moid : folderMoids) {
                CachedFolder folder = vcCache.getFolder(moid);
                if (folder != null && vmFolderPath.equalsIgnoreCase(folder.getFullVcPath())) {
                    VmContainerSettings settings = new VmContainerSettings();
                    settings.setId(folder.getMoid());
                    settings.setName(folder.getName());
                    cpResourceSettings.setVmContainerSettings(settings);
                    return;
                }
            }
        } catch (Exception e) {
            // A cache failure is logged at debug and leaves vmContainerSettings unset. A path with
            // no matching folder ends the loop the same way, but without a log entry.
            log.debug("Could not resolve VM container id for path '{}' on VC '{}': {}",
                    new Object[]{vmFolderPath, vcCn, e.getMessage()});
        }
    }

    /**
     * Populates image (parent VM) and pending image identifier settings.
     *
     * <p>
     * Resolution order for image reference:
     * <ol>
     *   <li>Key-value parsing (image_id=id,name=val)</li>
     *   <li>Provider API lookup via CapacityProviderUtil.getImageNameById</li>
     * </ol>
     *
     * <p>
     * The pending image parent VM is resolved by key-value parsing via the
     * ProvisioningStatusDataV2 setters, with the name looked up via
     * CapacityProviderUtil.getImageNameById if missing.
     */
    private void populateImageSettings(CapacityProviderResourceSettingsV3 cpResourceSettings,
                                       DALPartialObject po, T info, String providerId) {
        // Pending image resolution from in-memory DTO
        populatePendingImageId(info.getProvisioningStatusData(), providerId);

        // Resolve current image reference
        String imageId = po.get(CPDesktopPoolEntityDefinition.IMAGE_ID);
        // The pending image has already been resolved at this point, so it is processed even when
        // the pool has no current IMAGE_ID.
        if (RestStringUtils.isBlank(imageId)) {
            return;
        }

        ImageSettings imageSettings = new ImageSettings();
        boolean resolved = InventoryUtil.resolveKeyValueSettings(
                imageId,
                "image_id",
                imageSettings::setId,
                imageSettings::setName,
                parsedId -> CapacityProviderUtil.getImageNameById(parsedId, providerId),
                imageSettings::setAdditionalDetails);
        if (resolved) {
            cpResourceSettings.setImageSettings(imageSettings);
            return;
        }

        // Plain ID: store imageId with name from API
        imageSettings.setId(imageId);
        // In the plain-ID fallback, the whole raw value becomes the ID and a blank provider name
        // leaves the name null. Either way, a non-blank IMAGE_ID always produces imageSettings.
        String imageName = CapacityProviderUtil.getImageNameById(imageId, providerId);
        if (!RestStringUtils.isBlank(imageName)) {
            imageSettings.setName(imageName);
        }
        cpResourceSettings.setImageSettings(imageSettings);
    }

    /**
     * Populates image snapshot settings.
     *
     * <p>
     * Resolution order:
     * <ol>
     *   <li>Key-value parsing (image_snapshot_id=id,name=val)</li>
     *   <li>Provider API lookup via CapacityProviderUtil.getImageSnapshotNameById</li>
     * </ol>
     */
    private void populateImageSnapshotSettings(CapacityProviderResourceSettingsV3 cpResourceSettings,
                                               DALPartialObject po, T info, String providerId) {
        // IMAGE_ID is read again here in its raw form and passed unchanged to every snapshot name
        // lookup, including when it is blank or in key/value form.
        String imageId = po.get(CPDesktopPoolEntityDefinition.IMAGE_ID);

        // Pending image snapshot resolution
        populatePendingImageSnapshotId(info.getProvisioningStatusData(), imageId, providerId);

        // Resolve current snapshot reference
        String snapshotId = po.get(CPDesktopPoolEntityDefinition.IMAGE_SNAPSHOT);
        // The pending snapshot has already been resolved before this check, so it is processed
        // even when the pool has no current IMAGE_SNAPSHOT.
        if (RestStringUtils.isBlank(snapshotId)) {
            return;
        }

        ImageSnapshotSettings snapshotSettings = new ImageSnapshotSettings();
        boolean resolved = InventoryUtil.resolveKeyValueSettings(
                snapshotId,
                "image_snapshot_id",
                snapshotSettings::setId,
                snapshotSettings::setName,
                parsedSnapshotId -> CapacityProviderUtil.getImageSnapshotNameById(
                        imageId, parsedSnapshotId, providerId),
                snapshotSettings::setAdditionalDetails);
        if (resolved) {
            cpResourceSettings.setImageSnapshotSettings(snapshotSettings);
            return;
        }

        // Plain ID: store snapshotId with name from API
        snapshotSettings.setId(snapshotId);
        // A non-blank IMAGE_SNAPSHOT always yields imageSnapshotSettings; only the name depends on
        // the provider lookup.
        String snapshotName = CapacityProviderUtil.getImageSnapshotNameById(imageId, snapshotId, providerId);
        if (!RestStringUtils.isBlank(snapshotName)) {
            snapshotSettings.setName(snapshotName);
        }
        cpResourceSettings.setImageSnapshotSettings(snapshotSettings);
    }

    /**
     * Rewrites the pending image parent VM ID in place: the same ProvisioningStatusDataV2 field is
     * both the input and the target of the ID setter, and the resolved name goes to
     * pendingImageIdentifier. Null is passed for the additional details consumer.
     */
    private void populatePendingImageId(ProvisioningStatusDataV2 provisioningStatusData, String providerId) {
        // Pending image parent VM resolution
        if (provisioningStatusData == null) {
            return;
        }

        String pendingImageId = provisioningStatusData.getPendingImageParentVmId();
        if (!RestStringUtils.isBlank(pendingImageId)) {
            boolean resolved = InventoryUtil.resolveKeyValueSettings(
                    pendingImageId,
                    "image_id",
                    provisioningStatusData::setPendingImageParentVmId,
                    provisioningStatusData::setPendingImageIdentifier,
                    imgId -> CapacityProviderUtil.getImageNameById(imgId, providerId),
                    null);
            // An unresolved value is only logged at debug; no plain-ID fallback lookup follows,
            // unlike for the current image.
            if (!resolved) {
                log.debug("Unable to resolve image identifier from pendingImageId: {}", new Object[]{pendingImageId});
            }
        }
    }

    /**
     * Performs the same in-place rewrite as populatePendingImageId, for the pending snapshot. The
     * raw IMAGE_ID from the caller scopes the snapshot name lookup.
     */
    private void populatePendingImageSnapshotId(ProvisioningStatusDataV2 provisioningStatusData, String imageId, String providerId) {
        // Pending image snapshot resolution
        if (provisioningStatusData == null) {
            return;
        }

        String pendingImageSnapshotId = provisioningStatusData.getPendingImageSnapshotId();
        if (!RestStringUtils.isBlank(pendingImageSnapshotId)) {
            boolean resolved = InventoryUtil.resolveKeyValueSettings(
                    pendingImageSnapshotId,
                    "image_snapshot_id",
                    provisioningStatusData::setPendingImageSnapshotId,
                    provisioningStatusData::setPendingImageSnapshotIdentifier,
                    snapshotId -> CapacityProviderUtil.getImageSnapshotNameById(imageId, snapshotId, providerId),
                    null);
            // Logged at warn, whereas the pending image case uses debug; no fallback lookup
            // follows.
            if (!resolved) {
                log.warn("Unable to resolve snapshot identifier from pendingImageSnapshotId: {}",
                        new Object[]{pendingImageSnapshotId});
            }
        }
    }

    private void populateVcenterImageIdentifiers(CapacityProviderResourceSettingsV3 cpResourceSettings,
                                                 DALPartialObject po, T info) {
        // Applies only to automated pools that carry a vCenter DN; every other pool keeps the
        // provider-resolved values from the earlier steps.
        if (info.getType() != DesktopPoolType.AUTOMATED || po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN) == null) {
            return;
        }
        // Pools whose source is not VIRTUAL_CENTER keep the IDs resolved earlier but take their
        // display names from the current parent VM and snapshot paths, each only when the setting
        // exists and the path is non-blank.
        if (!DesktopPoolSource.VIRTUAL_CENTER.name().equals(info.getSource())) {
            String currentParentVmPath = po.get(CPDesktopPoolEntityDefinition.CURRENT_PARENT_VM_PATH);
            String currentParentVmSnapshotPath = po.get(CPDesktopPoolEntityDefinition.CURRENT_PARENT_VM_SNAPSHOT_PATH);

            ImageSettings existingImageSettings = cpResourceSettings.getImageSettings();
            if (existingImageSettings != null && !RestStringUtils.isBlank(currentParentVmPath)) {
                existingImageSettings.setName(currentParentVmPath);
            }

            ImageSnapshotSettings existingSnapshotSettings = cpResourceSettings.getImageSnapshotSettings();
            if (existingSnapshotSettings != null && !RestStringUtils.isBlank(currentParentVmSnapshotPath)) {
                existingSnapshotSettings.setName(currentParentVmSnapshotPath);
            }
            ProvisioningStatusDataV2 provisioningStatusData = info.getProvisioningStatusData();
            if (provisioningStatusData != null) {
                // Both pending identifiers are overwritten unconditionally, so they replace any
                // names set by the pending resolvers with whatever po returns for the pending
                // paths.
                provisioningStatusData.setPendingImageIdentifier(po.get(CPDesktopPoolEntityDefinition.PENDING_PARENT_VM_PATH));
                provisioningStatusData.setPendingImageSnapshotIdentifier(po.get(CPDesktopPoolEntityDefinition.PENDING_PARENT_VM_SNAPSHOT_PATH));
            }
        } else {
            // VIRTUAL_CENTER-sourced pools replace imageSettings wholesale with the VM template ID
            // and template path, discarding the ID, name and additional details from
            // populateImageSettings. When VM_TEMPLATE_ID is blank, the earlier settings stay.
            String templatePath = po.get(DesktopPoolEntityDefinition.TEMPLATE_PATH);
            String vmTemplateId = po.get(CPDesktopPoolEntityDefinition.VM_TEMPLATE_ID);
            if (!RestStringUtils.isBlank(vmTemplateId)) {
                ImageSettings imageSettings = new ImageSettings();
                imageSettings.setId(vmTemplateId);
                if (!RestStringUtils.isBlank(templatePath)) {
                    imageSettings.setName(templatePath);
                }
                cpResourceSettings.setImageSettings(imageSettings);
            }
        }

    }

    /**
     * Resolves the cached VC CN name from the pool's LDAP object.
     *
     * @param po source LDAP partial object
     * @return VC CN name (e.g. "vc.example.com"), or null if unavailable
     */
    private String resolveVcCn(DALPartialObject po) {
        // Returns null when there is no vCenter DN. parseStorageSettings treats null as the
        // key/value branch, and the other callers treat it as no cache. Otherwise the DN is mapped
        // to its object ID through the virtual center store factory.
        String vcDn = po.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN);
        if (!RestStringUtils.isBlank(vcDn)) {
            return LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
        }
        return null;
    }

    /**
     * Accepts every partial object regardless of its type, so manual pools reach postProcessInfo
     * and are stripped of provider settings there instead of being filtered out.
     */
    @Override
    protected boolean isValidPoolType(DALPartialObject po) {
        // V4 capacity provider read returns both automated and manual capacity provider pools.
        return true;
    }
}
