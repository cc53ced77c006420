/*
 * Turns provider resource ids into display names through lookups on the PoolResourceTrackerHelper
 * singleton, keyed by provider id and resource id. Each by-id lookup returns null when the tracker
 * has no entry for that resource. The network helpers run each reference through
 * InventoryUtil.resolveIdAndName with the "network_id" key, and resolveNetworkNames falls back to
 * the pool's own network when a NIC key gives no name and the pool resolves to exactly one
 * network.
 */
package com.solbevo.vdi.rest.inventory.util;

import com.solbevo.vdi.generic.cpcache.PoolResourceTrackerHelper;
import com.solbevo.vdi.generic.model.ComputeContainerDetails;
import com.solbevo.vdi.generic.model.ImageDetails;
import com.solbevo.vdi.generic.model.ImageSnapshotDetails;
import com.solbevo.vdi.generic.model.NetworkDetails;
import com.solbevo.vdi.generic.model.StorageDetails;
import com.solbevo.vdi.generic.model.WorkloadContainerDetails;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CapacityProviderUtil {

    /**
     * Throwing here keeps the class from being instantiated, even through reflection.
     */
    private CapacityProviderUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static String getImageNameById(final String imageId, final String providerId) {
        final ImageDetails image = PoolResourceTrackerHelper.getInstance().getImageDetailsById(providerId, imageId);
        return image != null ? image.getName() : null;
    }

    public static String getImageSnapshotNameById(final String imageId, final String imageSnapshotId,
            final String providerId) {
        final ImageSnapshotDetails snapshot = PoolResourceTrackerHelper.getInstance().getImageSnapshotDetailsById(providerId,
                imageSnapshotId);
        return snapshot != null ? snapshot.getName() : null;
    }

    public static String getResourcePoolNameById(final String resourcePoolId, final String providerId) {
        final ComputeContainerDetails resContainer = PoolResourceTrackerHelper.getInstance()
                .getComputeContainerDetailsById(providerId, resourcePoolId);
        return resContainer != null ? resContainer.getName() : null;
    }

    private static final String VERSION_ID_KEY = "version_id";
    private static final String VERSION_NAME_KEY = "version_name";

    public static String getNetworkNameById(final String networkId, final String providerId) {
        final NetworkDetails network = PoolResourceTrackerHelper.getInstance().getNetworkDetailsById(providerId, networkId);
        return network != null ? network.getName() : null;
    }

    public static String resolveNetworkName(final String networkRef, final String providerId) {
        // A one-slot array lets the lambda below store the name, since a lambda cannot assign a
        // local variable; the slot stays null if the name callback is never called. The id
        // callback does nothing.
        final String[] name = new String[]{null};
        InventoryUtil.resolveIdAndName(networkRef, "network_id", id -> {
            }, value -> name[0] = value, id -> CapacityProviderUtil.getNetworkNameById(id, providerId)
        );

        return name[0];
    }

    public static List<String> resolveNetworkNames(final Collection<String> nicNetworkKeys,
                                                   final Collection<String> poolNetworkRefs,
                                                   final String providerId) {
        final List<String> networkNames = new ArrayList<>();

        // A null or empty key collection gives a new empty list.
        if (nicNetworkKeys == null || nicNetworkKeys.isEmpty()) {
            return networkNames;
        }

        // The pool network names are resolved lazily and at most once, on the first key that
        // fails, then reused for later failing keys.
        List<String> poolNetworkNames = null;
        for (String networkKey : nicNetworkKeys) {
            String name = CapacityProviderUtil.resolveNetworkName(networkKey, providerId);
            if (RestStringUtils.isBlank(name)) {
                // Fall back to the pool network only when it is unambiguous
                if (poolNetworkNames == null) {
                    poolNetworkNames = CapacityProviderUtil.resolvePoolNetworkNames(poolNetworkRefs, providerId);
                }

                // Example: keys [A, B], where A resolves to "net-a" and B does not. If the pool
                // refs resolve to ["net-x"], the result is ["net-a", "net-x"]; if they resolve to
                // two names, B is dropped and the result is ["net-a"]. The result can therefore be
                // shorter than the key collection.
                name = poolNetworkNames.size() == 1 ? poolNetworkNames.get(0) : null;
            }
            if (!RestStringUtils.isBlank(name)) {
                networkNames.add(name);
            }
        }

        return networkNames;
    }

    public static List<String> resolvePoolNetworkNames(final Collection<String> poolNetworkRefs, final String providerId) {
        final List<String> names = new ArrayList<>();
        // Blank names are skipped below, so the size counts only resolvable refs, which the
        // single-network check in resolveNetworkNames depends on.
        if (poolNetworkRefs == null) {
            return names;
        }

        for (String networkRef : poolNetworkRefs) {
            final String name = CapacityProviderUtil.resolveNetworkName(networkRef, providerId);
            if (!RestStringUtils.isBlank(name)) {
                names.add(name);
            }
        }

        return names;
    }


    /**
     * Same lookup pattern as the other by-id helpers: null when the tracker has no storage with
     * this id for the provider.
     */
    public static String getStorageNameById(final String storageId, final String providerId) {
        final StorageDetails storage = PoolResourceTrackerHelper.getInstance().getStorageDetailsById(providerId, storageId);
        return storage != null ? storage.getName() : null;
    }

    public static String getWorkloadContainerNameById(final String containerId, final String providerId) {
        final WorkloadContainerDetails container = PoolResourceTrackerHelper.getInstance().getWorkloadContainerDetailsById(providerId, containerId);
        return container != null ? container.getName() : null;
    }
}
