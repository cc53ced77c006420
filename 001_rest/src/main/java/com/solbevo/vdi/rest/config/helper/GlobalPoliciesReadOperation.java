package com.solbevo.vdi.rest.config.helper;

/**
 * Reads the global policies.
 *
 * @param <T> the policies model
 */
public interface GlobalPoliciesReadOperation<T> {

    /**
     * Reads the global policies after checking the caller's read privilege.
     */
    T getPoliciesInfo();

    /**
     * Reads the global policies without a privilege check.
     */
    T getPoliciesInfoWithoutPrivilegeCheck();
}
