package com.solbevo.vdi.rest.inventory.helper;

import java.util.List;

/**
 * Interface for reading information about physical machines.
 *
 * @param <T> the type of machine info
 */
public interface PhysicalMachineReadOperation<T> {

    /**
     * Retrieves information about a specific physical machine.
     *
     * @param machineId the ID of the machine to retrieve
     * @return the information about the specified machine
     */
    T getPhysicalMachineInfo(String machineId);

    /**
     * Retrieves a list of information about physical machines.
     *
     * @param includeRdsServers whether to include RDS servers in the list of machines
     * @return a list of information about the specified machines
     */
    List<T> listPhysicalMachines(Boolean includeRdsServers);

}
