/*
 * Describes a version-blocking rule for one kind of Horizon Agent: a version below which
 * connections are blocked, plus a set of exact versions to block.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Set;

@Schema(description = "Information related to update restricted Horizon Agents.")
public class RestrictedAgentUpdateSpec {
    @Schema(description = "The type of Horizon Agent.", example = "WINDOWS")
    @NotNull(message = "attr.config.settings.agent-restriction-settings.agent.type.null")
    private SettingsEnums.AgentType type;

    @Schema(description = "Blocks versions of Horizon Agent connections which are older than the specified version.", example = "7.5.0")
    private String version;

    /**
     * Because this is a Set, duplicate version strings in the request collapse into one entry. No
     * format check is applied to the individual strings.
     */
    @Schema(description = "Blocks specific versions of Horizon Agent connections.", example = "[\"7.6,0\",\"8.0.0\"]")
    private Set<String> blockSpecificVersions;

    public SettingsEnums.AgentType getType() {
        return this.type;
    }

    public void setType(SettingsEnums.AgentType type) {
        this.type = type;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Set<String> getBlockSpecificVersions() {
        return this.blockSpecificVersions;
    }

    public void setBlockSpecificVersions(Set<String> blockSpecificVersions) {
        this.blockSpecificVersions = blockSpecificVersions;
    }
}
