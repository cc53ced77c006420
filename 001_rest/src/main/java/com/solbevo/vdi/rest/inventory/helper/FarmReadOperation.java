/*
 * Declares read access to farms: list all of them, list one page under a filter, or fetch one farm
 * by id.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.rest.common.model.Filter;

import java.util.List;

public interface FarmReadOperation<T, S> {
   List<T> listFarms();

   List<T> listFarms(DALPagedResultControls pagedResultControls, Filter.BaseFilter filter);

   T getFarm(String farmId);
}
