/*
 * Request body model that narrows the general settings section to add an agent upgrade
 * notification flag and an ordered list of client domains. The field carries @Valid, so the limits
 * inherited through the earlier general types are checked for the value stored here. These include
 * the disconnect warning and session timeout limits.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

@Schema(description = "Information required to update settings.")
public class SettingsUpdateSpecV8 extends SettingsUpdateSpecV7 {

    @Valid
    @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, "
            + "and whether prelogin and warning messages are displayed.")
    private GeneralSettingsUpdateSpecV6 generalSettings;

    @Override
    public GeneralSettingsUpdateSpecV6 getGeneralSettings() {
        return generalSettings;
    }

    public void setGeneralSettings(GeneralSettingsUpdateSpecV6 generalSettings) {
        this.generalSettings = generalSettings;
    }

    @NotNull(message = "attr.config.general_settings.null")
    @Schema(description = "Information related to General Settings.")
    public static class GeneralSettingsUpdateSpecV6 extends GeneralSettingsUpdateSpecV5 {

        /**
         * Primitive boolean, false unless set. The field name keeps an is prefix, while the
         * accessors below expose it as agentUpgradeNotificationsEnabled.
         */
        @Schema(description = "Indicates whether the new agent version available notification is enabled", example = "true")
        private boolean isAgentUpgradeNotificationsEnabled;

        /**
         * A List rather than a Set, so the given order is kept and duplicates are not removed.
         */
        @Schema(description = "The domains in specified order is sent to Horizon client when send domains is enabled.", example = "[\"HZN\", \"HZNTWOWAY\"]")
        private List<String> clientDomainsOrdering;

        public void setAgentUpgradeNotificationsEnabled(boolean agentUpgradeNotificationsEnabled) {
            isAgentUpgradeNotificationsEnabled = agentUpgradeNotificationsEnabled;
        }

        public boolean isAgentUpgradeNotificationsEnabled() {
            return isAgentUpgradeNotificationsEnabled;
        }

        public List<String> getClientDomainsOrdering() {
            return clientDomainsOrdering;
        }

        public void setClientDomainsOrdering(List<String> clientDomainsOrdering) {
            this.clientDomainsOrdering = clientDomainsOrdering;
        }
    }
}
