package com.solbevo.vdi.rest.config.helper;

/**
 * Updates the global policies.
 *
 * @param <T> the policies model holding the current values
 * @param <U> the update spec
 */
public interface GlobalPoliciesWriteOperation<T, U> {

    /**
     * The current values come in alongside the spec.
     */
    void updatePolicies(T policiesSettingsInfo, U policiesSettingsUpdateSpec);
}
