/*
 * V2 registration body that adds a mandatory agent name and a free-form parameter string to the
 * metadata fields it inherits. Both the parent's constraints and these run when the bean is
 * validated.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/** Agent Installer metadata Register V2 model. */
public class AgentInstallerMetadataRegisterSpecV2 extends AgentInstallerMetadataRegisterSpec {

    @Schema(
            description = "Agent name",
            example = "Solbevo-Telemetry-Agent")
    @NotNull(message = "attr.inventory.agent.installer.agent_name.null")
    private AgentUpgradeEnums.AgentName agentName;

    /**
     * Unvalidated and may be null; it is carried as one string, for example space-separated
     * KEY=value pairs.
     */
    @Schema(
            description = "Optional parameters for agent installer",
            example = "CUSTOM_PARAM=value1 ANOTHER_PARAM=value2")
    private String optionalParameter;

    public AgentUpgradeEnums.AgentName getAgentName() {
        return agentName;
    }

    public void setAgentName(AgentUpgradeEnums.AgentName agentName) {
        this.agentName = agentName;
    }

    public String getOptionalParameter() {
        return optionalParameter;
    }

    public void setOptionalParameter(String optionalParameter) {
        this.optionalParameter = optionalParameter;
    }
}
