/*
 * Contract for writing global application entitlements: create returns the new id, and update
 * takes the id, the update spec, and the original and resultant entitlements.
 */
package com.solbevo.vdi.rest.inventory.helper;

public interface GAEWriteOperation<C, U, I> {
    String createGlobalApplicationEntitlement(C gaeCreateSpec);

    void updateGlobalApplicationEntitlement(String gaeId, U gaeUpdateSpec,
                                            I originalEntitlement, I resultantEntitlement);
}
