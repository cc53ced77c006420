/*
 * Request body for one agent-type restriction. It mirrors RestrictedAgentInfo, but Bean Validation
 * requires the agent type.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Set;

@Schema(description = "Information related to update restricted Horizon Agents.")
public class RestrictedAgentUpdateSpec {

    /**
     * NotNull is the only constraint in this class, so a body naming just the type passes and
     * leaves both version fields null.
     */
    @Schema(description = "The type of Horizon Agent.", example = "WINDOWS")
    @NotNull(message = "attr.config.settings.agent-restriction-settings.agent.type.null")
    private SettingsEnums.AgentType type;

    @Schema(description = "Blocks versions of Horizon Agent connections which are older than the specified version.", example = "7.5.0")
    private String version;

    /**
     * No size or format check: null, an empty set and any strings all pass. Duplicates in the JSON
     * array collapse when bound to a Set.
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
