package com.solbevo.vdi.rest.external.helper;

/**
 * Capacity Provider write operations
 */
public interface CapacityProviderWriteOperation<C, U> {
   /**
    * Add a capacity provider
    *
    * @param createSpec capacity provider create spec
    * @return ID of the new capacity provider object
    */
   String addCapacityProvider(C createSpec);

   /**
    * Remove a capacity provider
    *
    * @param id ID of the capacity provider object to be removed
    */
   void removeCapacityProvider(String id);

   void updateCapacityProvider(String id, U updateSpec);
}
