package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALPagedResultControls;

import java.util.List;

/**
 * Machine reads; the implementations differ by the version of the API being called.
 *
 * @param <T> the machine info model returned
 */
public interface MachineInfoReadOperation<T> {
    T getMachine(String id);

    /**
     * Lists the machines of one group. The overload below pages and filters instead.
     */
    List<T> listMachines(String groupId);

    List<T> listMachines(DALPagedResultControls controls, AttrFilter filter);
}
