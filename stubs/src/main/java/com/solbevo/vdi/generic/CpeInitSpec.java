/*
 * Stand-in for the host: what clone-prep is initialised with for a capacity provider.
 */
package com.solbevo.vdi.generic;

public class CpeInitSpec {
    private String providerId;
    private String providerType;
    private String url;


    public CpeInitSpec(String providerId, String providerType, String url) {
        this.providerId = providerId;
        this.providerType = providerType;
        this.url = url;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getUrl() {
        return url;
    }
}
