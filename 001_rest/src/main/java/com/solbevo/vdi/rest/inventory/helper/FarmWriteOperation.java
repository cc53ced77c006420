/*
 * Contract for creating a farm, which returns its id, and for updating a farm by id given its
 * previous info.
 */
package com.solbevo.vdi.rest.inventory.helper;

public interface FarmWriteOperation<C, U, I> {
    String createFarm(C farmCreateSpec);

    void updateFarm(String id, U farmUpdateSpec, I oldInfo);
}
