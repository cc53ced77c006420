/*
 * Stand-in for the host's pool of directory connections: hands out a JNDI context on the local
 * partition of the directory stand-in (names relative to DC=vdi,DC=horizon,DC=internal), bound as
 * the directory's administrator. Util.closeContext closes it.
 */
package com.solbevo.vdi.ldapcontextpool;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public final class LdapContextManager {

    private static final LdapContextManager INSTANCE = new LdapContextManager();

    private LdapContextManager() {
    }

    public static LdapContextManager getInstance() {
        return INSTANCE;
    }

    public LdapContext getLdapContext() throws NamingException {
        return newContext(DirectoryServer.LOCAL_BASE_DN);
    }

    /** A context on the given base DN of the directory, bound as its administrator. */
    static LdapContext newContext(String baseDn) throws NamingException {
        Hashtable<String, Object> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, DirectoryServer.url() + "/" + baseDn.replace(" ", "%20"));
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, "cn=Directory Manager");
        env.put(Context.SECURITY_CREDENTIALS, "directory");
        env.put("java.naming.ldap.attributes.binary", DirectoryServer.BINARY_ATTRIBUTES);
        return new InitialLdapContext(env, null);
    }
}
