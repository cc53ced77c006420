/*
 * Stand-in for the host's directory session: a JNDI context on the directory stand-in (names are
 * full DNs), bound as the directory's administrator as the host's services are, together with the
 * AD user it acts for (none for the default context). Releasing it closes the connection.
 */
package com.solbevo.vdi.adamwrapper.ldap;

import com.solbevo.vdi.common.winauth.UserContext;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;

public class VDIContext implements AutoCloseable {

    private final LdapContext ldapContext;
    private final UserContext userContext;

    public VDIContext(UserContext userContext) throws NamingException {
        this.ldapContext = DirectoryServer.newContext();
        this.userContext = userContext;
    }

    /** A new context for the host's own work. */
    public static VDIContext getDefaultContext() {
        try {
            return new VDIContext(null);
        } catch (NamingException e) {
            throw new IllegalStateException("cannot reach the directory", e);
        }
    }

    public static void release(VDIContext context) {
        if (context != null) {
            context.releaseVDIContext();
        }
    }

    public UserContext getUserContext() {
        return userContext;
    }

    public LdapContext getLdapContext() {
        return ldapContext;
    }

    public DirContext getDirContext() {
        return ldapContext;
    }

    /** The local partition. */
    public String getBaseDN() {
        return DirectoryServer.LOCAL_BASE_DN;
    }

    public String getGlobalConfigurationBaseDN() {
        return "OU=Global,OU=Properties," + DirectoryServer.LOCAL_BASE_DN;
    }

    public void releaseVDIContext() {
        try {
            ldapContext.close();
        } catch (NamingException e) {
            // already closed
        }
    }

    @Override
    public void close() {
        releaseVDIContext();
    }
}
