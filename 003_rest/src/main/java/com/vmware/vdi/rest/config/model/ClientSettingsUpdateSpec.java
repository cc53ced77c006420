/*
 * Request body for updating client settings: a required list of policy entries, each naming a
 * client policy, its values and its enforcement state. Validation cascades from the list into
 * every entry, so each entry's own null checks also run.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

@Schema(description = "Information required to update client settings.")
public class ClientSettingsUpdateSpec {
    @Valid
    @Schema(description = "Information required to update client settings.")
    @NotNull(message = "attr.config.settings.client-settings.client_policies.null")
    private List<ClientPolicyUpdateSpec> clientPolicies;

    public List<ClientPolicyUpdateSpec> getClientPolicies() {
        return clientPolicies;
    }

    public void setClientPolicies(List<ClientPolicyUpdateSpec> clientPolicies) {
        this.clientPolicies = clientPolicies;
    }

    /**
     * One client policy setting; policy and enforcement state are required, values are not.
     */
    @Schema(description = "Information required to update single client policy.")
    public static class ClientPolicyUpdateSpec {
        @Schema(description = "Name of the client policy",
                example = "CERTIFICATE_VALIDATION")
        @NotNull(message = "attr.config.settings.client-settings.policy.null")
        private SettingsEnums.ClientPolicy policy;
        /**
         * Free-form strings; nothing here checks them against the chosen policy, and null is
         * allowed.
         */
        @Schema(description = "List of policy values",
                example = "[\"ENFORCE\"]")
        private List<String> policyValues;
        @Schema(description = "Enforcement State configured in server",
                example = "REQUIRED")
        @NotNull(message = "attr.config.settings.client-settings.enforcement_state.null")
        private SettingsEnums.EnforcementState enforcementState;

        public SettingsEnums.ClientPolicy getPolicy() {
            return policy;
        }

        public void setPolicy(SettingsEnums.ClientPolicy policy) {
            this.policy = policy;
        }

        public List<String> getPolicyValues() {
            return policyValues;
        }

        public void setPolicyValues(List<String> policyValues) {
            this.policyValues = policyValues;
        }

        public SettingsEnums.EnforcementState getEnforcementState() {
            return enforcementState;
        }

        public void setEnforcementState(SettingsEnums.EnforcementState enforcementState) {
            this.enforcementState = enforcementState;
        }
    }
}
