/*
 * Lists entitlement summaries as S, or reads one entitlement as T by its id.
 */
package com.solbevo.vdi.rest.inventory.helper;

import java.util.List;

public interface GAEReadOperation<T, S> {

    List<S> listGlobalApplicationEntitlements();

    T getGlobalApplicationEntitlement(String gaeId);
}
