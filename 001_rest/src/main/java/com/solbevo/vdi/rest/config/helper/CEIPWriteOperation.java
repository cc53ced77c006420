package com.solbevo.vdi.rest.config.helper;

/**
 * Interface for updating CEIP settings from an update specification.
 *
 * @param <T> the type of the CEIP update specification describing the update operation requirements.
 * @param <I> the type of the model or entity that will be mapped to or updated with the specification.
 */
public interface CEIPWriteOperation<T, I> {

    /**
     * Applies the update spec to the given model; the concrete operation decides which fields are
     * written.
     */
    void updateCEIP(T configUpdateSpec, I configInfo);

}
