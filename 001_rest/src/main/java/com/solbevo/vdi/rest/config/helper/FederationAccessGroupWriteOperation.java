package com.solbevo.vdi.rest.config.helper;

/**
 * Provides write operations for federation access groups.
 * @param <T> type of the create spec.
 */
public interface FederationAccessGroupWriteOperation<T> {
   /**
    * Creates the federation access group by using given spec.
    *
    * @param spec This parameter includes the necessary fields.
    * @return id of the created entity.
    */
   String createFederationAccessGroup(T spec);

   /**
    * Deletes the federation access group using the given id.
    *
    * @param id federation access group's identifier.
    */
   void deleteFederationAccessGroup(String id);
}
