/*
 * Stand-in for the host: a plug-in registered for one provider type.
 */
package com.solbevo.vdi.provider.api;

import com.solbevo.vdi.provider.api.auth.AuthSchemeProvider;
import com.solbevo.vdi.provider.api.enums.ProviderType;

public class ProviderRegistration {
    private ProviderType providerType;
    private AuthSchemeProvider authSchemeProvider;


    public ProviderRegistration(ProviderType providerType, AuthSchemeProvider authSchemeProvider) {
        this.providerType = providerType;
        this.authSchemeProvider = authSchemeProvider;
    }

    public ProviderType getProviderType() {
        return providerType;
    }

    public AuthSchemeProvider getAuthSchemeProvider() {
        return authSchemeProvider;
    }
}
