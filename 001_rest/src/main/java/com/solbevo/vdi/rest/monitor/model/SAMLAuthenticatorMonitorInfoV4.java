package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Follows the V3 pattern again: details is redeclared with a narrower type and the getter is
 * overridden covariantly.
 */
public class SAMLAuthenticatorMonitorInfoV4 extends SAMLAuthenticatorMonitorInfoV3 {

    @Schema(description = "Details about the SAML authenticator." )
    private SAMLAuthMonitorDetailsV3 details;

    /**
     * Get details about the SAML authenticator.
     *
     * @return the SAML authenticator details or null if not specified.
     */
    @Override
    public SAMLAuthMonitorDetailsV3 getDetails() {
        return details;
    }

    /**
     * Set details about the SAML authenticator.
     *
     * @param details The SAML authenticator details to set
     */
    public void setDetails(SAMLAuthMonitorDetailsV3 details) {
        this.details = details;
    }

    /**
     * Details of the SAML authenticator.
     */
    @Schema(description = "Details of the SAML authenticator." )
    public static class SAMLAuthMonitorDetailsV3 extends SAMLAuthenticatorMonitorInfoV3.SAMLAuthMonitorDetailsV2 {
        /**
         * Both flags are primitive booleans and read as false when they were never set.
         */
        @Schema(description = "This indicates that IDP will force the user to authenticate even if the user is already logged in." , example = "true")
        private boolean  forceSamlAuth;

        @Schema(description = "This indicates that particular Authenticator is for Workspace one or not. If it is true then Authenticator is related to WorkspaceOne" , example = "true")
        private boolean  workspaceOneEnabled;

        public boolean isForceSamlAuth() {
            return forceSamlAuth;
        }

        public void setForceSamlAuth(boolean forceSamlAuth) {
            this.forceSamlAuth = forceSamlAuth;
        }

        public boolean isWorkspaceOneEnabled() {
            return workspaceOneEnabled;
        }

        public void setWorkspaceOneEnabled(boolean workspaceOneEnabled) {
            this.workspaceOneEnabled = workspaceOneEnabled;
        }
    }

}
