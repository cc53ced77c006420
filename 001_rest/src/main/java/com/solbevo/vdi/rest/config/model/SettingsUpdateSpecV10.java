/*
 * Update request counterpart of the newer client settings. The getter override makes reads through
 * any reference return the field declared here, and only this class's setter, whose parameter name
 * differs from the field name, writes that field.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to update settings.")
public class SettingsUpdateSpecV10 extends SettingsUpdateSpecV9 {

    @Schema(description = "Information related to client settings.")
    private ClientSettingsUpdateSpecV2 clientSettings;

    @Override
    public ClientSettingsUpdateSpecV2 getClientSettings() {
        return clientSettings;
    }

    public void setClientSettings(ClientSettingsUpdateSpecV2 clientSettingsUpdateSpec) {
        this.clientSettings = clientSettingsUpdateSpec;
    }
}
