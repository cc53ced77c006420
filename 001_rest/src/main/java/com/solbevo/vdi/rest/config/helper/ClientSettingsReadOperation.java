package com.solbevo.vdi.rest.config.helper;

/**
 * Read side of client settings; T is the versioned model.
 */
public interface ClientSettingsReadOperation<T> {
     /**
     * Retrieves the client settings
     *
     * @return client Settings
     */
     T getClientSettings();
}
