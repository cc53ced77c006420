/*
 * Stand-in for the host: lists the resources of a capacity provider from its provider client; query parameters key=value (joined by &) keep resources whose data has that value.
 */
package com.solbevo.vdi.generic.cdf.util;

import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.generic.InMemoryProviderClient;
import com.solbevo.vdi.generic.ProviderLifecycleManager;
import com.solbevo.vdi.generic.model.BaseDetails;
import com.solbevo.vdi.generic.model.ComputeContainerDetails;
import com.solbevo.vdi.generic.model.ExternalComputeProfileDetails;
import com.solbevo.vdi.generic.model.ImageDetails;
import com.solbevo.vdi.generic.model.ImageSnapshotDetails;
import com.solbevo.vdi.generic.model.NetworkDetails;
import com.solbevo.vdi.generic.model.PolicyDetails;
import com.solbevo.vdi.generic.model.StorageDetails;
import com.solbevo.vdi.generic.model.WorkloadContainerDetails;
import com.solbevo.vdi.provider.api.ProviderClient;
import com.solbevo.vdi.provider.api.enums.Feature;
import com.solbevo.vdi.provider.api.exception.ProviderErrorType;
import com.solbevo.vdi.provider.api.exception.ProviderException;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryServiceHelper {

    static <T extends BaseDetails> List<T> list(CapacityProvider provider, Feature feature, String queryParams,
            Class<T> type) {
        ProviderClient client = ProviderLifecycleManager.getOrCreateProviderClient(provider.getCn());
        if (!(client instanceof InMemoryProviderClient inMemory)) {
            throw new ProviderException("no client for provider " + provider.getCn(), ProviderErrorType.UNREACHABLE);
        }
        List<T> result = new ArrayList<>();
        for (BaseDetails details : inMemory.getResources(feature)) {
            if (type.isInstance(details) && matches(details, queryParams)) {
                result.add(type.cast(details));
            }
        }
        return result;
    }

    private static boolean matches(BaseDetails details, String queryParams) {
        if (queryParams == null || queryParams.isBlank()) {
            return true;
        }
        for (String condition : queryParams.split("&")) {
            int eq = condition.indexOf('=');
            if (eq < 0) {
                throw new ProviderException("malformed query parameter " + condition, ProviderErrorType.INVALID_PARAMETER);
            }
            Object value = details.getAdditionalData() == null ? null : details.getAdditionalData().get(condition.substring(0, eq));
            if (value == null || !value.toString().equals(condition.substring(eq + 1))) {
                return false;
            }
        }
        return true;
    }

    public static List<StorageDetails> listStorageContainers(CapacityProvider p, String q) {
        return list(p, Feature.STORAGE, q, StorageDetails.class);
    }

    public static List<ComputeContainerDetails> listComputeContainers(CapacityProvider p, String q) {
        return list(p, Feature.COMPUTE_CONTAINER, q, ComputeContainerDetails.class);
    }

    public static List<WorkloadContainerDetails> listWorkloadContainers(CapacityProvider p, String q) {
        return list(p, Feature.WORKLOAD_CONTAINER, q, WorkloadContainerDetails.class);
    }

    public static List<PolicyDetails> listPolicies(CapacityProvider p, String q) {
        return list(p, Feature.POLICY_SETTINGS, q, PolicyDetails.class);
    }

    public static List<ExternalComputeProfileDetails> listComputeProfiles(CapacityProvider p, String q) {
        return list(p, Feature.COMPUTE_PROFILE, q, ExternalComputeProfileDetails.class);
    }

    public static List<NetworkDetails> listNetworks(CapacityProvider p, String q) {
        return list(p, Feature.NETWORK, q, NetworkDetails.class);
    }

    public static List<ImageDetails> listImages(CapacityProvider p, String q) {
        return list(p, Feature.GOLDEN_IMAGE, q, ImageDetails.class);
    }

    public static List<ImageSnapshotDetails> listImageSnapshots(CapacityProvider p, String q) {
        return list(p, Feature.GOLDEN_IMAGE_SNAPSHOT, q, ImageSnapshotDetails.class);
    }
}
