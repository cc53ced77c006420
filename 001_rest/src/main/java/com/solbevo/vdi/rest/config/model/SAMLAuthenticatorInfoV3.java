/*
 * Response model that extends the V2 info with workspaceOneEnabled and forceSamlAuth, the same two
 * flags the V3 create spec accepts. Unlike that spec, it declares no validation annotations.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

public class SAMLAuthenticatorInfoV3 extends SAMLAuthenticatorInfoV2 {

    /**
     * This is a primitive, so it can never be null and reads false until setWorkspaceOneEnabled is
     * called.
     */
    @Schema(description =
        "This indicates that particular Authenticator is for Workspace one or not. "
            + "If it is true then Authenticator is related to WorkspaceOne", example = "true")
    private boolean workspaceOneEnabled;

    /**
     * This has the same primitive default as workspaceOneEnabled: it stays false until
     * setForceSamlAuth runs.
     */
    @Schema(description =
        "This indicates that IDP will force the user to authenticate"
            + " even if the user is already logged in.", example = "true")
    private boolean forceSamlAuth;

    /**
     * Instantiates a new Info.
     */
    public SAMLAuthenticatorInfoV3() {
    }

    /**
     * @return the workspaceOneEnabled
     */
    public boolean isWorkspaceOneEnabled() {
        return workspaceOneEnabled;
    }

    /**
     * @param workspaceOneEnabled the workspaceOneEnabled to set
     */
    public void setWorkspaceOneEnabled(boolean workspaceOneEnabled) {
        this.workspaceOneEnabled = workspaceOneEnabled;
    }

    /**
     * @return the forceSamlAuth
     */
    public boolean isForceSamlAuth() {
        return forceSamlAuth;
    }

    /**
     * @param forceSamlAuth the forceSamlAuth to set
     */
    public void setForceSamlAuth(boolean forceSamlAuth) {
        this.forceSamlAuth = forceSamlAuth;
    }
}
