/*
 * Stand-in for the host: the resources clone-prep reads from a capacity provider (by object GUID).
 */
package com.solbevo.vdi.generic;

import com.solbevo.vdi.adamwrapper.adam.AdamCapacityProviderManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.exception.ResourceListFailedException;
import com.solbevo.vdi.generic.cdf.util.DiscoveryServiceHelper;
import com.solbevo.vdi.generic.model.ComputeContainerDetails;
import com.solbevo.vdi.generic.model.ImageDetails;
import com.solbevo.vdi.generic.model.NetworkDetails;
import java.util.List;
import java.util.function.Function;

public class CpeResourceHelper {

    private static <T> List<T> list(String id, Function<CapacityProvider, List<T>> lister) throws ADAMServerException {
        CapacityProvider provider = AdamCapacityProviderManager.getInstance().getByObjectGuid(VDIContext.getDefaultContext(), id);
        if (provider == null) {
            throw new ResourceListFailedException("no capacity provider " + id, null);
        }
        try {
            return lister.apply(provider);
        } catch (RuntimeException e) {
            throw new ResourceListFailedException("listing failed for capacity provider " + id, e);
        }
    }

    public static List<ImageDetails> getImages(String id) throws ADAMServerException {
        return list(id, p -> DiscoveryServiceHelper.listImages(p, null));
    }

    public static List<NetworkDetails> getNetworks(String id) throws ADAMServerException {
        return list(id, p -> DiscoveryServiceHelper.listNetworks(p, null));
    }

    public static List<ComputeContainerDetails> getResourceContainers(String id) throws ADAMServerException {
        return list(id, p -> DiscoveryServiceHelper.listComputeContainers(p, null));
    }

}
