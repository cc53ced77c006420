/*
 * Stand-in for the host's registry of message clients: the ids (cn) of the entries under
 * OU=MessageClients,OU=Properties of the local partition.
 */
package com.solbevo.vdi.ldapcontextpool;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public final class MessageClientLDAPAccess {

    private MessageClientLDAPAccess() {
    }

    public static Set<String> getAllValidMessageClientIDs() {
        Set<String> ids = new HashSet<>();
        LdapContext context = null;
        try {
            context = LdapContextManager.getInstance().getLdapContext();
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            controls.setReturningAttributes(new String[] {"cn"});
            NamingEnumeration<SearchResult> results =
                    context.search("OU=MessageClients,OU=Properties", "(objectClass=*)", controls);
            while (results.hasMore()) {
                ids.add(Util.nameFromDn(results.next().getName()));
            }
        } catch (NamingException e) {
            // no container: no clients
        } finally {
            Util.closeContext(context, false);
        }
        return ids;
    }
}
