/*
 * Stand-in for the host's JWT settings of one token issuer: the name of its key pair store, the
 * claim names and values, token lifetime and the allowed clock difference.
 */
package com.solbevo.vdi.sso.service.impl;

public class CommonJwtConfig {

    private final String keyVaultName;
    private final String keyVaultFriendlyName;
    private final String publicKeyAttr;
    private final String keyRefreshConfigAttr;
    private final String keyRefreshConfigPrefix;
    private int clockSkewSeconds;
    private int accessTokenValidityTimeInMin = 30;
    private long keyRefreshIntervalInMin = 24 * 60;

    public CommonJwtConfig(String keyVaultName, String keyVaultFriendlyName, String publicKeyAttr,
            String keyRefreshConfigAttr, String keyRefreshConfigPrefix) {
        this.keyVaultName = keyVaultName;
        this.keyVaultFriendlyName = keyVaultFriendlyName;
        this.publicKeyAttr = publicKeyAttr;
        this.keyRefreshConfigAttr = keyRefreshConfigAttr;
        this.keyRefreshConfigPrefix = keyRefreshConfigPrefix;
    }

    public String getKeyVaultName() {
        return keyVaultName;
    }

    public String getKeyVaultFriendlyName() {
        return keyVaultFriendlyName;
    }

    public String getPublicKeyAttr() {
        return publicKeyAttr;
    }

    public String getKeyRefreshConfigAttr() {
        return keyRefreshConfigAttr;
    }

    public String getKeyRefreshConfigPrefix() {
        return keyRefreshConfigPrefix;
    }

    public int getClockSkewSeconds() {
        return clockSkewSeconds;
    }

    public void setClockSkewSeconds(int clockSkewSeconds) {
        this.clockSkewSeconds = clockSkewSeconds;
    }

    public int getAccessTokenValidityTimeInMin() {
        return accessTokenValidityTimeInMin;
    }

    public void setAccessTokenValidityTimeInMin(int accessTokenValidityTimeInMin) {
        this.accessTokenValidityTimeInMin = accessTokenValidityTimeInMin;
    }

    public long getKeyRefreshIntervalInMin() {
        return keyRefreshIntervalInMin;
    }

    public String getJwtClaimKeyDomain() {
        return "domain";
    }

    public String getJwtClaimKeyBrokerId() {
        return "brokerId";
    }

    public String getJwtClaimKeyTokenType() {
        return "tokenType";
    }

    public String getJwtClaimValueTokenTypeAccessToken() {
        return "access";
    }

    public String getJwtClaimValueTokenTypeRefreshToken() {
        return "refresh";
    }
}
