/*
 * Stand-in for the host: one way to sign in to a provider and the parameters it needs.
 */
package com.solbevo.vdi.provider.api.auth;

import com.solbevo.vdi.provider.api.config.ApiRequestParameterDefinition;
import java.util.List;

public class AuthScheme {
    private AuthType authType;
    private List<ApiRequestParameterDefinition> authParams;


    public AuthScheme(AuthType authType, List<ApiRequestParameterDefinition> authParams) {
        this.authType = authType;
        this.authParams = authParams;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public List<ApiRequestParameterDefinition> getAuthParams() {
        return authParams;
    }
}
