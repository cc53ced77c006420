/* Stand-in for the host: AuthScheme. */
package com.solbevo.vdi.provider.api.auth;

public interface AuthScheme {
}
