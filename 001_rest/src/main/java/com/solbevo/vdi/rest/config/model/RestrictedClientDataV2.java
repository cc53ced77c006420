/*
 * Extends RestrictedClientData, which receives the client type and minimum version, with two sets
 * of exact client versions: ones to warn about and ones to block.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Information related to Restricted Horizon Clients.")
public class RestrictedClientDataV2 extends RestrictedClientData {

    @Schema(description = "Warns specific versions of Horizon Client connections.", example = "[\"7.5,4\",\"5.0.2\"]")
    private Set<String> warnSpecificVersions;

    @Schema(description = "Blocks specific versions of Horizon Client connections.", example = "[\"3.5,4\",\"4.0.1\"]")
    private Set<String> blockSpecificVersions;

    /**
     * Passes type and version to the parent constructor and stores both sets as given, without
     * copying, so later changes to those sets show through this object.
     */
    public RestrictedClientDataV2(SettingsEnums.ClientType type, String version, Set<String> warnSpecificVersions,
            Set<String> blockSpecificVersions) {
        super(type, version);
        this.warnSpecificVersions = warnSpecificVersions;
        this.blockSpecificVersions = blockSpecificVersions;
    }

    /**
     * The no-argument form leaves both sets null, letting a deserializer build the object and then
     * fill it through setters.
     */
    public RestrictedClientDataV2() {

    }

    public Set<String> getWarnSpecificVersions() {
        return warnSpecificVersions;
    }

    public void setWarnSpecificVersions(Set<String> warnSpecificVersions) {
        this.warnSpecificVersions = warnSpecificVersions;
    }

    public Set<String> getBlockSpecificVersions() {
        return blockSpecificVersions;
    }

    public void setBlockSpecificVersions(Set<String> blockSpecificVersions) {
        this.blockSpecificVersions = blockSpecificVersions;
    }
}
