package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.rest.inventory.model.SessionEnums.SessionOperationType;

import java.util.List;

/**
 * Interface defining the method supported by the (SessionRead)Operation.
 * The implementations differ by the version of the API being called.
 *
 * @param <T> The return type of the read operation.
 */
public interface SessionReadOperation<T> {
    /**
     * Lists the local sessions.
     * @param ids the session ids to keep, or null for all
     * @param sessionOperationType the operation the sessions are read for
     * @param skipPrivilegeCheck true to skip the folder privilege check
     * @return The list of sessions.
     */
    List<T> listSessionInfos(List<String> ids, SessionOperationType sessionOperationType, boolean skipPrivilegeCheck);
}
