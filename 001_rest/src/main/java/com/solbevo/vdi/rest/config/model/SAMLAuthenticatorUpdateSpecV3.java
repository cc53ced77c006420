/*
 * Request model for updating a SAML authenticator that adds workspaceOneEnabled and forceSamlAuth
 * to the V2 update fields. Unlike the V3 create spec, both are Boolean wrappers marked required.
 * An omitted value therefore stays null, and @NotNull rejects it when bean validation runs,
 * instead of it becoming false.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

/**
 * SAML Authenticator Update spec.
 */
public class SAMLAuthenticatorUpdateSpecV3 extends SAMLAuthenticatorUpdateSpecV2 {

    @Schema(description =
        "This indicates that particular Authenticator is for Workspace one or not. If "
            + "it is true then Authenticator is related to WorkspaceOne", example = "true",
        requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "attr.config.saml-authenticator.workspace_one_enabled.null")
    private Boolean workspaceOneEnabled;

    @Schema(description =
        "This indicates that IDP will force the user to authenticate even if the user is"
            + " already logged in.", example = "true", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "attr.config.saml-authenticator.force_saml_auth.null")
    private Boolean forceSamlAuth;

    /**
     * @return the workspaceOneEnabled
     */
    public Boolean isWorkspaceOneEnabled() {
        // This may return null if called before validation has passed, and unboxing that null into
        // a boolean throws NullPointerException.
        return workspaceOneEnabled;
    }

    /**
     * @param workspaceOneEnabled the workspaceOneEnabled to set
     */
    public void setWorkspaceOneEnabled(Boolean workspaceOneEnabled) {
        this.workspaceOneEnabled = workspaceOneEnabled;
    }

    /**
     * @return the forceSamlAuth
     */
    public Boolean isForceSamlAuth() {
        // The same null caveat applies here as for isWorkspaceOneEnabled.
        return forceSamlAuth;
    }

    /**
     * @param forceSamlAuth the forceSamlAuth to set
     */
    public void setForceSamlAuth(Boolean forceSamlAuth) {
        this.forceSamlAuth = forceSamlAuth;
    }
}
