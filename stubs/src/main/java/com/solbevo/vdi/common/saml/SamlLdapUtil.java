/*
 * Stand-in for the host's SAML key storage: the stand-in keeps SAML signing keys in the shared
 * directory that every server reads, so they can always be shared.
 */
package com.solbevo.vdi.common.saml;

public final class SamlLdapUtil {

    private SamlLdapUtil() {
    }

    public static boolean canShareSamlKeys() {
        return true;
    }
}
