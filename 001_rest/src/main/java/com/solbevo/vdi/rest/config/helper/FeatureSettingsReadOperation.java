package com.solbevo.vdi.rest.config.helper;

/**
 * Read Operation for Feature Settings
 *
 * @param <T>
 */
public interface FeatureSettingsReadOperation<T> {

    /**
     * @return Feature Settings Info
     */
    public T getFeatureSettings();

}
