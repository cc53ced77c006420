/*
 * Stand-in for the host: what clone-prep is initialised with for a capacity provider.
 */
package com.solbevo.vdi.generic;

public class CpeInitSpec {
    private String providerId;
    private String providerType;

    public CpeInitSpec(String providerId, String providerType) {
        this.providerId = providerId;
        this.providerType = providerType;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderType() {
        return providerType;
    }
}
