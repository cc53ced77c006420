/*
 * Stand-in for the host: how a plug-in signs in to its provider.
 */
package com.solbevo.vdi.provider.api.auth;

public enum AuthType {
    USERNAME_PASSWORD,
    IAM_ROLE,
    API_TOKEN,
    OAUTH2_BEARER_TOKEN,
    SERVICE_ACCOUNT_KEY_FILE
}
