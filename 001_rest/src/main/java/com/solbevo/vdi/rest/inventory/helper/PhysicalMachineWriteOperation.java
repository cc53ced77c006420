package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfoV5;

/**
 * Interface for operations related to writing physical machines.
 */
public interface PhysicalMachineWriteOperation<U> {

    /**
     * The last parameter is typed as the V5 info model no matter which version is writing.
     */
    void updatePhysicalMachine(String machineId, U updateSpec, PhysicalMachineInfoV5 physicalMachineInfoV4);
}
