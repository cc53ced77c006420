/*
 * Request body for agent restriction settings: a list of restricted agent entries and the message
 * shown to clients whose agent version is blocked. Neither field is required.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;

public class AgentRestrictionSettingsUpdateSpec {
    @Schema(description = "Information related to restricted Horizon Agents.")
    @Valid
    private List<RestrictedAgentUpdateSpec> restrictedAgentData;
    @Schema(description = "The message to be displayed to Horizon clients when agent version of requested session" +
            " are blocked by the Connection Server.",
            example = "The system does not support this version of the Horizon Agent."
    )
    private String restrictedAgentMessage;

    public List<RestrictedAgentUpdateSpec> getRestrictedAgentData() {
        return restrictedAgentData;
    }

    public void setRestrictedAgentData(
            List<RestrictedAgentUpdateSpec> restrictedAgentData) {
        this.restrictedAgentData = restrictedAgentData;
    }

    public String getRestrictedAgentMessage() {
        return restrictedAgentMessage;
    }

    public void setRestrictedAgentMessage(String restrictedAgentMessage) {
        this.restrictedAgentMessage = restrictedAgentMessage;
    }
}
