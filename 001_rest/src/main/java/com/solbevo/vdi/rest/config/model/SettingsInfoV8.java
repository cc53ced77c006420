/*
 * Describes the eighth settings revision, which changes only the general section, to
 * GeneralSettingsV6. The new section adds an agent upgrade notification flag and an ordered list
 * of client domains. The outer class hides SettingsInfoV7's inherited generalSettings field and
 * overrides the getter with the narrower type. It also adds a setter overloading the earlier ones,
 * so values must be stored through it to be returned.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to Settings.")
public class SettingsInfoV8 extends SettingsInfoV7 {
    @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, and whether prelogin and warning messages are displayed.")
    private GeneralSettingsV6 generalSettings;

    public void setGeneralSettings(GeneralSettingsV6 generalSettings) {
        this.generalSettings = generalSettings;
    }
    @Override
    public GeneralSettingsV6 getGeneralSettings() {
        return generalSettings;
    }

    @Schema(description = "Information related to General Settings.")
    public static class GeneralSettingsV6 extends GeneralSettingsV5 {
        /**
         * The field carries an "is" prefix, but its accessors are
         * setAgentUpgradeNotificationsEnabled and isAgentUpgradeNotificationsEnabled. Under bean
         * naming these form a property named agentUpgradeNotificationsEnabled. Being primitive, it
         * reads false when unset.
         */
        @Schema(description = "Indicates whether the new agent version available notification is enabled", example = "true")
        private boolean isAgentUpgradeNotificationsEnabled;

        /**
         * A List, so domains keep the order in which they are given, which is the order the
         * description relies on.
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
