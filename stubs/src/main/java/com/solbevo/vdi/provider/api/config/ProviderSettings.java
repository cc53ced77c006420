/*
 * Stand-in for the host: what a plug-in is initialised with: the provider's id and type, how it signs in, and the trust manager for its endpoint.
 */
package com.solbevo.vdi.provider.api.config;

import com.solbevo.vdi.provider.api.auth.AuthType;
import com.solbevo.vdi.provider.api.enums.ProviderType;
import java.util.Map;
import javax.net.ssl.X509TrustManager;

public class ProviderSettings {
    private String providerUuid;
    private ProviderType providerType;
    private AuthType authType;
    private Map<String, Object> authData;
    private X509TrustManager trustManager;


    public ProviderSettings(String providerUuid, ProviderType providerType, AuthType authType,
            Map<String, Object> authData, X509TrustManager trustManager) {
        this.providerUuid = providerUuid;
        this.providerType = providerType;
        this.authType = authType;
        this.authData = authData;
        this.trustManager = trustManager;
    }

    public String getProviderUuid() {
        return providerUuid;
    }

    public ProviderType getProviderType() {
        return providerType;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public Map<String, Object> getAuthData() {
        return authData;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }
}
