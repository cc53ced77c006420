/*
 * V2 register body that adds a required path type, telling whether the inherited metadata location
 * is a URL or an SMB path.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/** Agent Installer Register model. */
@Schema(description = "Information required to register an agent installer package.")
public class AgentInstallerPackageRegisterSpecV2 extends AgentInstallerPackageRegisterSpec {

    @Schema(
            description = "Indicates the path type for Agent installer package URL or SMB.",
            example = "URL")
    @NotNull(message = "attr.inventory.path_type.null")
    private AgentUpgradeEnums.AgentInstallerPackagePath pathType;

    public AgentUpgradeEnums.AgentInstallerPackagePath getPathType() {
        return pathType;
    }

    public void setPathType(AgentUpgradeEnums.AgentInstallerPackagePath pathType) {
        this.pathType = pathType;
    }
}
