/*
 * Extends the previous settings response with a newer client settings type. Because the getter is
 * overridden, reads of client settings through either class return the field declared here, and
 * only this class's setter writes that field.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to Settings.")
public class SettingsInfoV10 extends SettingsInfoV9 {

    @Schema(description = "Information related to client settings.")
    private ClientSettingsInfoV2 clientSettings;

    @Override
    public ClientSettingsInfoV2 getClientSettings() {
        return clientSettings;
    }

    public void setClientSettings(ClientSettingsInfoV2 clientSettings) {
        this.clientSettings = clientSettings;
    }
}
