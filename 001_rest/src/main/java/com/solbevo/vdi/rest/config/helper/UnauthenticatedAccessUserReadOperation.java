/*
 * Read contract for unauthenticated-access users: list them all, collect their SIDs, and fetch one
 * by id, either directly or as an Optional from local or global LDAP.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface UnauthenticatedAccessUserReadOperation<T> {
    List<T> listUnauthenticatedAccessUsers();

    Set<String> fetchUnauthenticatedAccessUserSIDs();

    T getUnauthenticatedAccessUser(String id);

    Optional<T> getUnauthenticatedAccessUserFromLocalLdap(String id);

    Optional<T> getUnauthenticatedAccessFromUserGlobalLdap(String id);
}
