/*
 * Read contract for desktop pools: list them all, list one page matching a filter, or fetch one
 * pool by id.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.rest.common.model.Filter;

import java.util.List;

public interface CPDesktopPoolReadOperation<T, S> {
    List<T> listDesktopPools();
    List<T> listDesktopPools(DALPagedResultControls controlsPage, Filter.BaseFilter dalFilter);
    T getDesktopPool(String id);
}
