/*
 * Contract for listing enrollment servers and for fetching one by string id, as models of type T.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.List;

public interface TrueSSOEnrollmentServerReadOperation<T> {
    List<T> listEnrollmentServers();

    T getEnrollmentServer(String id);
}
