/* Stand-in for the host: AuthType. */
package com.solbevo.vdi.provider.api.auth;

public enum AuthType {
}
