/*
 * Read model for client settings, held as a list of per-policy entries. Each entry gives a policy
 * name, its string values and the enforcement state set on the server. The type parameter P fixes
 * the element class, so a subclass can narrow the list to a richer entry type while reusing these
 * accessors.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.SettingsEnums.ClientPolicy;
import com.solbevo.vdi.rest.config.model.SettingsEnums.EnforcementState;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to client settings.")
public class ClientSettingsInfo <P extends ClientSettingsInfo.ClientPolicyInfo> {

    /**
     * The getter returns the same list reference that was given to the setter. A null list stays
     * null and is not replaced by an empty list.
     */
    @Schema(description = "Information related to client policy")
    private List<P> clientPolicies;

    /**
     * Get the client policies.
     *
     * @return client policies
     */
    public List<P> getClientPolicies() {
       return this.clientPolicies;
   }

   public void setClientPolicies(final List<P> clientPolicies) {
       this.clientPolicies = clientPolicies;
   }

    @Schema(description = "Information related to client policy")
    public static class ClientPolicyInfo {

        @Schema(description = "Name of the client policy", example = "CERTIFICATE_VALIDATION")
        private ClientPolicy policy;

        /**
         * The values are free-form strings, and nothing here checks them against the policy. Their
         * meaning depends on which ClientPolicy the entry names.
         */
        @Schema(description = "List of policy values", example = "[\"ENFORCE\"]")
        private List<String> policyValues;

        @Schema(description = "Enforcement State configured in server", example = "REQUIRED")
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
