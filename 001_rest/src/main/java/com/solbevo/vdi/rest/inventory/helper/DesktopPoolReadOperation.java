/*
 * Contract for reading desktop pools as model type T, either all at once or paged and filtered, or
 * a single pool by id.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.rest.common.model.Filter;

import java.util.List;

public interface DesktopPoolReadOperation<T, S> {

    public List<T> listDesktopPools(boolean includeSettings);

    public List<T> listDesktopPools(
            DALPagedResultControls pagingControls,
            Filter.BaseFilter filterSpec,
            boolean includeSettings
    );

    public T getDesktopPool(String id);

}
