// Stand-in for the host's certificate SSO (True SSO) environment: whether an enabled True SSO
// connector is configured in the directory for a domain.
package com.solbevo.vdi.certssoutil;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchScope;

public final class CertSsoEnv {

   private CertSsoEnv() {
   }

   public static boolean hasActiveConnector(String domainFqdn) {
      try {
         Filter f = Filter.createANDFilter(Filter.createEqualityFilter("objectClass", "pae-CertificateSSOConnector"),
               Filter.createEqualityFilter("pae-CertSsoDomainOrForest", domainFqdn),
               Filter.createNOTFilter(Filter.createEqualityFilter("pae-Disabled", "1")));
         return DirectoryServer.get().searchForEntry(DirectoryServer.LOCAL_BASE_DN, SearchScope.SUB, f) != null;
      } catch (LDAPException e) {
         return false;
      }
   }
}
