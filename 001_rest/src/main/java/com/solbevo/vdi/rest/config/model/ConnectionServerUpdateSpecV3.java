/*
 * Extends the V2 connection server update request with a list of load balancer hosts and SAML
 * settings of type ConnectionServerSAMLSpecV2. getSamlInfo is overridden to return this class's
 * own samlInfo field, so callers going through the parent type read this value. The nested SAML
 * class adds a redirect authenticator id. It also keeps three settings in private @JsonIgnore
 * fields that are reached only through its overridden accessors.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;

@Schema(description = "Information related to Connection server.")
public class ConnectionServerUpdateSpecV3 extends ConnectionServerUpdateSpecV2 {

    /**
     * No validation annotation applies, so the value is null when omitted, and the setter stores
     * the given list reference as is.
     */
    @Schema(description = "List of load balancer host names or IP address.", example = "[\r\n" +
            "\"10.217.68.253\",\r\n" +
            "\"10.217.68.254\"\r\n" +
            "]")
    private List<String> loadBalancerHosts;

    @Valid
    @Schema(description = "SAML authentication settings with support of other IDP including WorkspaceOne", required = true)
    private ConnectionServerSAMLSpecV2 samlInfo;

    public List<String> getLoadBalancerHosts() {
        return loadBalancerHosts;
    }

    public void setLoadBalancerHosts(List<String> loadBalancerHosts) {
        this.loadBalancerHosts = loadBalancerHosts;
    }

    @Override
    public ConnectionServerSAMLSpecV2 getSamlInfo() {
        return samlInfo;

    }

    public void setSamlInfo(ConnectionServerSAMLSpecV2 samlInfo) {
        this.samlInfo = samlInfo;
    }

    @Schema(description = "Information related to connection server SAML authentication settings.")
    public static class ConnectionServerSAMLSpecV2 extends ConnectionServerSAMLSpec {

        /**
         * This field and the two below are plain private fields whose values live only in this
         * subclass. The booleans start false until their setters are called.
         */
        @JsonIgnore
        private boolean workspaceOneModeEnabled;
        @JsonIgnore
        private String workspaceOneHostName;

        @JsonIgnore
        private boolean workspaceOneBlockOldClients;

        @Override
        public boolean isWorkspaceOneModeEnabled() {
            return workspaceOneModeEnabled;
        }

        @Override
        public void setWorkspaceOneModeEnabled(boolean workspaceOneModeEnabled) {
            this.workspaceOneModeEnabled = workspaceOneModeEnabled;
        }

        @Override
        public String getWorkspaceOneHostName() {
            return workspaceOneHostName;
        }

        @Override
        public void setWorkspaceOneHostName(String workspaceOneHostName) {
            this.workspaceOneHostName = workspaceOneHostName;
        }

        @Override
        public boolean isWorkspaceOneBlockOldClients() {
            return this.workspaceOneBlockOldClients;
        }

        @Override
        public void setWorkspaceOneBlockOldClients(boolean blockOldClients) {
            this.workspaceOneBlockOldClients = blockOldClients;
        }

        /**
         * Authenticator Id of saml idp.
         */
        @Schema(description = "This is required field when SAML mode is set to REQUIRED. This will be used to indicate which particular " +
                "Authenticator user should redirect in case of Service Provider Initiated Saml Auth. ", example = "8e2b4136-829c-11eb-8dcd-0242ac130003")

        private String samlAuthRedirectAuthenticatorID;

        /**
         * No validation annotation applies to this field, so null, empty or any other string binds
         * unchanged.
         */
        public String getSamlAuthRedirectAuthenticatorID() {
            return samlAuthRedirectAuthenticatorID;
        }

        public void setSamlAuthRedirectAuthenticatorID(String samlAuthRedirectAuthenticatorID) {
            this.samlAuthRedirectAuthenticatorID = samlAuthRedirectAuthenticatorID;
        }
    }
}
