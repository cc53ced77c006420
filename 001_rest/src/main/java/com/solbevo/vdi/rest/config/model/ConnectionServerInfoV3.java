/*
 * Extends the V2 Connection Server model with SAML settings held in a ConnectionServerSAMLInfoV2.
 * That type adds the id of the authenticator a user is redirected to in service-provider-initiated
 * SAML sign-in. It also overrides three WorkspaceOne accessors only to mark them @JsonIgnore, so
 * those inherited values still work in Java but drop out of this model's JSON.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

public class ConnectionServerInfoV3 extends ConnectionServerInfoV2 {

    @Schema(description = "Information related to connection server SAML authentication settings which Support all the IDP including WorkspaceOne.")
    private ConnectionServerSAMLInfoV2 samlInfo;

    /**
     * Overrides the inherited getter with the narrower ConnectionServerSAMLInfoV2 type and returns
     * this class's own samlInfo field, which setSamlInfo fills.
     */
    @Override
    public ConnectionServerSAMLInfoV2 getSamlInfo() {
        return samlInfo;
    }

    public void setSamlInfo(ConnectionServerSAMLInfoV2 samlInfo) {
        this.samlInfo = samlInfo;
    }

    @Schema(description = "Information related to connection server SAML authentication settings which Support all the IDP including WorkspaceOne.")
    public static class ConnectionServerSAMLInfoV2 extends ConnectionServerSAMLInfo {
        @Schema(description = "This will be used to indicate which particular Authenticator user should redirect in case of Service Provider Initiated Saml Auth. ",
                example = "8e2b4136-829c-11eb-8dcd-0242ac130003")
        private String samlAuthRedirectAuthenticatorID;

        @Override
        @JsonIgnore
        public boolean isWorkspaceOneModeEnabled() {
            return super.isWorkspaceOneModeEnabled();
        }
        
        @Override
        @JsonIgnore
        public String getWorkspaceOneHostName() {
            return super.getWorkspaceOneHostName();
        }
        
        @Override
        @JsonIgnore
        public boolean isWorkspaceOneBlockOldClients() {
            return super.isWorkspaceOneBlockOldClients();
        }

        public String getSamlAuthRedirectAuthenticatorID() {
            return samlAuthRedirectAuthenticatorID;
        }

        public void setSamlAuthRedirectAuthenticatorID(String samlAuthRedirectAuthenticatorID) {
            this.samlAuthRedirectAuthenticatorID = samlAuthRedirectAuthenticatorID;
        }
    }

}
