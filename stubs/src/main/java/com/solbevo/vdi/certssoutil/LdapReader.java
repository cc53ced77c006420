// Stand-in for the host's certificate SSO directory reader: the enrollment servers configured
// in the common configuration (pae-NameValuePair value "cs-view-enrollmentServer-list=a,b").
package com.solbevo.vdi.certssoutil;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class LdapReader {

   private static final String KEY = "cs-view-enrollmentServer-list=";

   private LdapReader() {
   }

   /** The configured enrollment server names; null when none was ever configured. */
   public static Set<String> getAllEsNames() {
      try {
         for (SearchResultEntry e : DirectoryServer.get().search(DirectoryServer.LOCAL_BASE_DN, SearchScope.SUB,
               "(pae-NameValuePair=" + KEY + "*)", "pae-NameValuePair").getSearchEntries()) {
            for (String v : e.getAttributeValues("pae-NameValuePair")) {
               if (v.startsWith(KEY)) {
                  Set<String> names = new HashSet<>();
                  Arrays.stream(v.substring(KEY.length()).split(",")).filter(s -> !s.isBlank()).forEach(names::add);
                  return names;
               }
            }
         }
      } catch (LDAPException e) {
         return null;
      }
      return null;
   }
}
