package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.rest.external.model.ImageInfo;
import com.solbevo.vdi.rest.external.model.NetworkInfo;
import com.solbevo.vdi.rest.external.model.ResourceContainerInfo;

import java.util.List;

/**
 * Capacity Provider read operations
 */
public interface CapacityProviderReadOperation<T> {
   /**
    * Return a list of Capacity Provider objects
    *
    * @return List<CapacityProviderInfo> list of Capacity Provider objects
    */
   List<T> listCapacityProviders();

   /**
    * Return the Capacity Provider of the specified capacity provider id.
    *
    * @param id Capacity Provider id
    * @return CapacityProviderInfo object
    */
   T getCapacityProvider(String id);

   List<ImageInfo> listImages(String id);

   List<NetworkInfo> listNetworks(String id);

   List<ResourceContainerInfo> listResourceContainers(String id);
}
