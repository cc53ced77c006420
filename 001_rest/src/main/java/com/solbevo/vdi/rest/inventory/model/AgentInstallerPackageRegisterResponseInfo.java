/*
 * Response body for a register call that returns only the id assigned to the new installer
 * package.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/** Agent Installer Register Response Info model. */
@Schema(description = "Response for agent installer package register operation.")
public class AgentInstallerPackageRegisterResponseInfo {
    /**
     * The id in string form, as in the example; the same kind of value appears as
     * AgentInstallerPackageInfo.id.
     */
    @Schema(
            description = "Id of the installer registered.",
            example = "d49e4ffa-2238-4bc7-a292-539b2ea96548")
    private String agentInstallerPackageId;

    public String getAgentInstallerPackageId() {
        return agentInstallerPackageId;
    }

    public void setAgentInstallerPackageId(String agentInstallerPackageId) {
        this.agentInstallerPackageId = agentInstallerPackageId;
    }
}
