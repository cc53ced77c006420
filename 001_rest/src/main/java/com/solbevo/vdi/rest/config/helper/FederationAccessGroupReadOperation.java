/*
 * Read contract for federation access groups: list all, or fetch one by id.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.List;

public interface FederationAccessGroupReadOperation<T> {
   List<T> listFederationAccessGroups();

   T getFederationAccessGroup(String id);

}
