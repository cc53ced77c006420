/*
 * Read contract for farms: list all, list one filtered page, or fetch one by id.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.rest.common.model.Filter;

import java.util.List;

public interface CPFarmReadOperation<T, S> {
    List<T> listFarms();

    List<T> listFarms(DALPagedResultControls controls, Filter.BaseFilter filter);

    T getFarm(String id);
}
