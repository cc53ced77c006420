/*
 * Write contract for farms: create from a spec, update by id.
 */
package com.solbevo.vdi.rest.inventory.helper;

public interface CPFarmWriteOperation<C, U, I> {
    String createCPFarm(C createInfo);

    void updateCPFarm(String id, U submitInfo, I currentInfo);
}
