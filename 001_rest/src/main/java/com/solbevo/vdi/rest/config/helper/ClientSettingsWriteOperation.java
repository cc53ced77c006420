package com.solbevo.vdi.rest.config.helper;

public interface ClientSettingsWriteOperation<U, I> {

     /**
     * Updates the client settings with new client settings info
     *
     * @param clientSettingsUpdateSpec the new client settings to be updated.
     * @param clientSettingsInfo       the existing client settings to be updated.
     */
    void updateClientSettings(U clientSettingsUpdateSpec, I clientSettingsInfo);
}
