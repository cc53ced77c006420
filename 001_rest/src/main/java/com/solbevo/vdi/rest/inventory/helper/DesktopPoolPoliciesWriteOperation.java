package com.solbevo.vdi.rest.inventory.helper;

import org.springframework.stereotype.Component;

@Component
public interface DesktopPoolPoliciesWriteOperation<T> {
    /**
     * Updates the policies settings of the desktop pool.
     */
    void updateDesktopPoolPolicies(String desktopPoolId, T policiesUpdateSpec);
}
