/*
 * Stand-in for the host: the cache of capacity provider resources that pools refer to: looked up by provider (cn or object GUID) and resource id.
 */
package com.solbevo.vdi.generic.cpcache;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.generic.InMemoryProviderClient;
import com.solbevo.vdi.generic.model.BaseDetails;
import com.solbevo.vdi.generic.model.ComputeContainerDetails;
import com.solbevo.vdi.generic.model.ImageDetails;
import com.solbevo.vdi.generic.model.ImageSnapshotDetails;
import com.solbevo.vdi.generic.model.NetworkDetails;
import com.solbevo.vdi.generic.model.StorageDetails;
import com.solbevo.vdi.generic.model.WorkloadContainerDetails;
import com.solbevo.vdi.provider.api.ProviderClient;
import com.solbevo.vdi.provider.api.enums.Feature;
import com.solbevo.vdi.provider.api.registry.ProviderRegistry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PoolResourceTrackerHelper {

    private static final PoolResourceTrackerHelper INSTANCE = new PoolResourceTrackerHelper();

    private final Map<String, Map<String, BaseDetails>> cache = new ConcurrentHashMap<>();

    public static PoolResourceTrackerHelper getInstance() {
        return INSTANCE;
    }

    private String cnOf(String providerId) {
        if (ProviderRegistry.getInstance().getClient(providerId) != null) {
            return providerId;
        }
        try {
            CapacityProvider provider = AdamCapacityProviderManager.getInstance().getByObjectGuid(VDIContext.getDefaultContext(), providerId);
            return provider == null ? providerId : provider.getCn();
        } catch (ADAMServerException e) {
            return providerId;
        }
    }

    private <T extends BaseDetails> T find(String providerId, String id, Feature feature, Class<T> type) {
        String key = providerId + "/" + feature + "/" + id;
        BaseDetails cached = cache.computeIfAbsent(providerId, p -> new ConcurrentHashMap<>()).get(key);
        if (cached == null) {
            ProviderClient client = ProviderRegistry.getInstance().getClient(cnOf(providerId));
            if (client instanceof InMemoryProviderClient inMemory) {
                cached = inMemory.getResources(feature).stream().filter(d -> d.getId().equals(id)).findFirst().orElse(null);
                if (cached != null) {
                    cache.get(providerId).put(key, cached);
                }
            }
        }
        return type.isInstance(cached) ? type.cast(cached) : null;
    }

    public ImageDetails getImageDetailsById(String providerId, String id) {
        return find(providerId, id, Feature.GOLDEN_IMAGE, ImageDetails.class);
    }

    public ImageSnapshotDetails getImageSnapshotDetailsById(String providerId, String id) {
        return find(providerId, id, Feature.GOLDEN_IMAGE_SNAPSHOT, ImageSnapshotDetails.class);
    }

    public ComputeContainerDetails getComputeContainerDetailsById(String providerId, String id) {
        return find(providerId, id, Feature.COMPUTE_CONTAINER, ComputeContainerDetails.class);
    }

    public NetworkDetails getNetworkDetailsById(String providerId, String id) {
        return find(providerId, id, Feature.NETWORK, NetworkDetails.class);
    }

    public StorageDetails getStorageDetailsById(String providerId, String id) {
        return find(providerId, id, Feature.STORAGE, StorageDetails.class);
    }

    public WorkloadContainerDetails getWorkloadContainerDetailsById(String providerId, String id) {
        return find(providerId, id, Feature.WORKLOAD_CONTAINER, WorkloadContainerDetails.class);
    }

    public void clearProviderCache(String providerId) {
        cache.remove(providerId);
    }
}
