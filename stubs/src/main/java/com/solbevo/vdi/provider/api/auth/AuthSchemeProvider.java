/*
 * Stand-in for the host: the sign-in schemes a plug-in supports.
 */
package com.solbevo.vdi.provider.api.auth;

import java.util.List;

public class AuthSchemeProvider {

    private final List<AuthScheme> schemes;

    public AuthSchemeProvider(List<AuthScheme> schemes) {
        this.schemes = schemes;
    }

    /** The schemes, whatever the (optional) provider instance asked about. */
    public List<AuthScheme> getSupportedAuthSchemes(Object provider) {
        return schemes;
    }
}
