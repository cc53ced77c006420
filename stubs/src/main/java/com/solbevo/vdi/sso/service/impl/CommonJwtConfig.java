/*
 * Stand-in for the host's JWT settings of one token issuer: the name of its key pair store, the
 * claim names and values, token lifetime (30 minutes), key lifetime (a day) and the allowed clock difference.
 */
package com.solbevo.vdi.sso.service.impl;

public class CommonJwtConfig {

    private final String keyVaultName;
    private int clockSkewSeconds;
    private final int accessTokenValidityTimeInMin = 30;
    private final long keyRefreshIntervalInMin = 24 * 60;

    public CommonJwtConfig(String keyVaultName, String keyVaultFriendlyName, String publicKeyAttr,
            String keyRefreshConfigAttr, String keyRefreshConfigPrefix) {
        // the stand-in keeps its key pairs in memory, by store name; it publishes no public key
        this.keyVaultName = keyVaultName;
    }

    public String getKeyVaultName() {
        return keyVaultName;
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
