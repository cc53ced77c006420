/*
 * Read contract for local access groups: list them all, or fetch one by id.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.List;

public interface LocalAccessGroupReadOperation<T> {
    List<T> listLocalAccessGroups();
    T getLocalAccessGroup(String id);
}
