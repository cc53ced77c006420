package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.rest.inventory.model.SessionEnums;

import java.util.List;
import java.util.Set;

/**
 * Interface defining the method supported by the (GlobalSessionRead)Operation
 * The implementations of the methods can  be differentiated based on the version
 * of the API being called.
 *
 * @param <T> The return type of the http read operation.
 */
public interface GlobalSessionReadOperation<T> {
    /**
     * read operation for listing the global sessions
     * @param userIdFilter The userId filter
     * @param podIdFilter The podId filter
     * @param siteIdFilter The siteId filter
     * @param sessionOperationTypeFilter The session operation type filter
     * @param geIds The global entitlements being iterated on.
     * @return The list of global sessions.
     */
    List<T> queryGlobalSessionsForOperationType(String userIdFilter, String podIdFilter, String siteIdFilter,
                                  SessionEnums.GlobalSessionOperationType sessionOperationTypeFilter, Set<String> geIds);
}
