/*
 * Read contract for unauthenticated access users: list them, get their SID set, fetch one by id,
 * or look one up optionally by SID in local LDAP or by CN in global LDAP.
 */
package com.vmware.vdi.rest.config.helper;

import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface UnauthenticatedAccessUserReadOperation<T> {
   List<T> listUnauthenticatedAccessUsers();

   public Set<String> fetchUnauthenticatedAccessUserSIDs();

   public T getUnauthenticatedAccessUser(String userId);

   Optional<T> getUnauthenticatedAccessUserFromLocalLdap(String sid);

   Optional<T> getUnauthenticatedAccessFromUserGlobalLdap(String cn);
}
