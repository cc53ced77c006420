/*
 * REST model for license information that adds one agent auto-upgrade flag to the fields inherited
 * from LicenseInfo.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information about a license.")
public class LicenseInfoV2 extends LicenseInfo {
    @Schema(description = "Indicates whether agent auto upgrade is enabled.", example = "true")
    private boolean agentAutoUpgradeEnabled;

    public boolean isAgentAutoUpgradeEnabled() {
        return agentAutoUpgradeEnabled;
    }

    public void setAgentAutoUpgradeEnabled(boolean agentAutoUpgradeEnabled) {
        this.agentAutoUpgradeEnabled = agentAutoUpgradeEnabled;
    }

}
