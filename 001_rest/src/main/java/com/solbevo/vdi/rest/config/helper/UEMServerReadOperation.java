/*
 * Contract for listing UEM servers and for fetching one by string id, as models of type T.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.List;

public interface UEMServerReadOperation<T> {
    List<T> listUEMServers();

    T getUEMServer(String id);
}
