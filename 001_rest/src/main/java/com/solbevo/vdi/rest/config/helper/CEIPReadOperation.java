package com.solbevo.vdi.rest.config.helper;

/**
 * The Interface CEIPReadOperation.
 *
 * @param <T> the generic type
 */
public interface CEIPReadOperation<T> {

    /**
     * Reads and returns the CEIP info.
     *
     * @return The status information
     */
    T getCEIPInfo();
}
