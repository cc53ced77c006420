/*
 * Request model for creating a SAML authenticator that adds the workspaceOneEnabled and
 * forceSamlAuth flags to the inherited create fields, including the V2 encrypted-assertion flag.
 * Both flags are primitives, so a new instance holds false for each until a setter or deserializer
 * changes it.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * The type Create spec.
 */
public class SAMLAuthenticatorCreateSpecV3 extends SAMLAuthenticatorCreateSpecV2 {

    /**
     * Because this is a primitive it can never hold null, and a request that omits it leaves
     * false, which matches the declared schema default.
     */
    @Schema(description =
        "This indicates that particular Authenticator is for Workspace one or not. "
            + "If it is true then Authenticator is related to WorkspaceOne", example = "true",
        defaultValue = "false")
    @NotNull(message = "attr.config.saml-authenticator.workspace_one_enabled.null")
    private boolean workspaceOneEnabled;

    @Schema(description =
        "This indicates that IDP will force the user to authenticate even if the user"
            + " is already logged in.", example = "true", defaultValue = "false")
    @NotNull(message = "attr.config.saml-authenticator.force_saml_auth.null")
    private boolean forceSamlAuth;

    /**
     * Instantiates a new saml authenticator create spec v3.
     */
    public SAMLAuthenticatorCreateSpecV3() {
        // Runs the V2 and base constructors, so inherited defaults such as the DISABLED trigger
        // mode are already set.
        super();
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
