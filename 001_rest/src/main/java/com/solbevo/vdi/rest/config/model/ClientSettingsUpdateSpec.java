/*
 * Request body for updating client settings, held as a list of per-policy updates. Like the read
 * model it is generic over the entry type, so a version 2 subclass can add fields to each entry.
 * Bean validation runs from the list down into each entry.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.SettingsEnums.ClientPolicy;
import com.solbevo.vdi.rest.config.model.SettingsEnums.EnforcementState;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

@Schema(description = "Information required to update client settings.")
public class ClientSettingsUpdateSpec <P extends ClientSettingsUpdateSpec.ClientPolicyUpdateSpec> {

    /**
     * Get client policies.
     *
     * @return Client policies
     */
    public List<P> getClientPolicies() {
       return this.clientPolicies;
    }

    public void setClientPolicies(final List<P>  clientPolicyValues) {
        this.clientPolicies = clientPolicyValues;
    }

    @Schema(description = "Information required to update client settings.")
    @NotNull(message = "attr.config.settings.client-settings.client_policies.null")
    @Valid
    private List<P> clientPolicies;

    /**
     * Each entry names one policy. No annotation here rejects duplicate policies in the list.
     */
    @Schema(description = "Information required to update single client policy.")
    public static class ClientPolicyUpdateSpec {
        @Schema(description = "Name of the client policy", example = "CERTIFICATE_VALIDATION")
        @NotNull(message = "attr.config.settings.client-settings.policy.null")
        private ClientPolicy policy;

        /**
         * Unlike policy and enforcementState, this field has no constraint, so an entry may omit
         * its values and null is then stored as null.
         */
        @Schema(description = "List of policy values", example = "[\"ENFORCE\"]")
        private List<String> policyValues;

        @Schema(description = "Enforcement State configured in server", example = "REQUIRED")
        @NotNull(message = "attr.config.settings.client-settings.enforcement_state.null")
        private EnforcementState enforcementState;

        /**
         * Get the client policy.
         *
         * @return policy
         */
        public ClientPolicy getPolicy() {
            return policy;
        }

        public void setPolicy(final ClientPolicy policy) {
            this.policy = policy;
        }

        /**
         * Get the policy values.
         *
         * @return policy values
         */
        public List<String> getPolicyValues() {
            return policyValues;
        }

        public void setPolicyValues(final List<String> policyValues) {
            this.policyValues = policyValues;
        }


        /**
         * Get the enforcement state.
         *
         * @return enforcement state
         */
        public EnforcementState getEnforcementState() {
            return enforcementState;
        }

        public void setEnforcementState(final EnforcementState enforcementState) {
            this.enforcementState = enforcementState;
        }
    }

}
