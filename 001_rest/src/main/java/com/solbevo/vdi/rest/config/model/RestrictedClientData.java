/*
 * Pairs a client type with the lowest client version allowed for that type. Instances are filled
 * either through the two-argument constructor or through the no-argument constructor followed by
 * the setters.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information related to Restricted Horizon Clients.
 */
@Schema(description = "Information related to Restricted Horizon Clients.")
public class RestrictedClientData {

    /**
     * The type comes from the SettingsEnums.ClientType enum, so only that enum's constants can be
     * assigned. It is null when the object is built with the no-argument constructor.
     */
    @Schema(description = "Type of the Horizon Client.", example = "WINDOWS")
    private SettingsEnums.ClientType type;

    /**
     * Kept as a String, so nothing here compares versions numerically. "7.5" is stored exactly as
     * given.
     */
    @Schema(description = "Minimum version of the Horizon Client allowed to connect.", example = "7.5")
    private String version;

    /**
     * Declaring the two-argument constructor removes Java's implicit default one, so this explicit
     * empty constructor is what allows building the object first and setting its fields
     * afterwards.
     */
    public RestrictedClientData() {
    }

    public RestrictedClientData(SettingsEnums.ClientType type, String version) {
        this.type = type;
        this.version = version;
    }

    public SettingsEnums.ClientType getType() {
        return type;
    }

    public void setType(SettingsEnums.ClientType type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
