/*
 * Read model for restricting one type of Horizon Agent by version: a minimum version plus a set of
 * exact versions to block.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Information related to restricted Horizon Agents.")
public class RestrictedAgentInfo {
    @Schema(description = "The type of Horizon Agent.", example = "WINDOWS")
    private SettingsEnums.AgentType type;

    /**
     * Kept as a string, so no ordering or format is checked here.
     */
    @Schema(description = "Blocks versions of Horizon Agent connections which are older than the specified version.", example = "7.5.0")
    private String version;

    /**
     * A Set, so "8.0.0" listed twice is held once. Null means no specific versions were given.
     */
    @Schema(description = "Blocks specific versions of Horizon Agent connections.", example = "[\"7.6,0\",\"8.0.0\"]")
    private Set<String> blockSpecificVersions;

    public SettingsEnums.AgentType getType() {
        return type;
    }

    public void setType(SettingsEnums.AgentType type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Set<String> getBlockSpecificVersions() {
        return blockSpecificVersions;
    }

    public void setBlockSpecificVersions(Set<String> blockSpecificVersions) {
        this.blockSpecificVersions = blockSpecificVersions;
    }
}
