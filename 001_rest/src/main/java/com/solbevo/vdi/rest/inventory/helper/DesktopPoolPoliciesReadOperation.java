package com.solbevo.vdi.rest.inventory.helper;

import org.springframework.stereotype.Component;

@Component
public interface DesktopPoolPoliciesReadOperation<T> {
    /**
     * Returns the policies model for the desktop pool.
     */
    T listDesktopPoolPolicies(String entityId);

    /**
     * Returns the policies model for the desktop pool.
     */
    T listDesktopPoolPolicies(String entityId, boolean includeDesktopPoolAttributes);
}
