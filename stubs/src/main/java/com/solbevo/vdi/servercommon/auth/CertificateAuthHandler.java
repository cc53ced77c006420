/*
 * Stand-in for the host's smart card (certificate) sign-in settings for administrators: the mode
 * is this server's pae-CertAuthAdmin (0 off, 1 optional, 2 required) in its directory entry.
 */
package com.solbevo.vdi.servercommon.auth;

import com.solbevo.vdi.ldapcontextpool.LdapContextManager;
import com.solbevo.vdi.ldapcontextpool.Util;

import java.util.Set;
import java.util.TreeSet;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

public final class CertificateAuthHandler {

    public enum CertAuthMode {
        OFF, OPTIONAL, REQUIRED
    }

    private static final CertificateAuthHandler INSTANCE = new CertificateAuthHandler();

    private CertificateAuthHandler() {
    }

    public static CertificateAuthHandler getCertificateAuthHandler() {
        return INSTANCE;
    }

    public CertAuthMode getCertAuthMode() {
        LdapContext context = null;
        try {
            context = LdapContextManager.getInstance().getLdapContext();
            Integer mode = Util.processIntegerAttr(context.getAttributes(Util.determineServerRdn(),
                    new String[] {"pae-CertAuthAdmin"}), "pae-CertAuthAdmin");
            if (mode != null && mode >= 0 && mode < CertAuthMode.values().length) {
                return CertAuthMode.values()[mode];
            }
        } catch (NamingException | RuntimeException e) {
            // no entry for this server: smart card sign-in is off
        } finally {
            Util.closeContext(context, false);
        }
        return CertAuthMode.OFF;
    }

    /** The UPN to sign in with: the first in order of the ones the certificate names, or null. */
    public static String getLogonUpn(Set<String> upns) {
        return upns == null || upns.isEmpty() ? null : new TreeSet<>(upns).first();
    }
}
