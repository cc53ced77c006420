// Stand-in for the host: AD lookups of the desktop controller; the AD domain is the one in the
// directory stand-in, where sites are the entries of objectClass site.
package com.solbevo.vdi.desktopcontroller;

import com.solbevo.daas.cloneprep.service.adobject.AdSite;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.List;

public class AdServiceManager {

   private static final AdServiceManager INSTANCE = new AdServiceManager();

   /** The sites of a domain. */
   public static class AdSites {
      public final List<AdSite> sites = new ArrayList<>();
   }

   public static AdServiceManager getInstance() {
      return INSTANCE;
   }

   /** The sites of the domain with that DNS name, read as that user (the stand-in needs no bind). */
   public AdSites getSites(Object domainFqdn, String userName, Object password) {
      AdSites result = new AdSites();
      if (domainFqdn != null && DirectoryServer.AD_DNS_NAME.equalsIgnoreCase(domainFqdn.toString())) {
         try {
            for (SearchResultEntry site : DirectoryServer.get().search(DirectoryServer.AD_BASE_DN, SearchScope.SUB,
                  "(objectClass=site)", "cn").getSearchEntries()) {
               result.sites.add(new AdSite(site.getAttributeValue("cn")));
            }
         } catch (LDAPException e) {
            // no sites readable: none
         }
      }
      return result;
   }

   /** Whether the domain of that domain connection DN has a site of that name. */
   public boolean isValidAdSite(String domainDn, String siteName) {
      return siteName != null && getSites(DirectoryServer.AD_DNS_NAME, null, null).sites.stream()
            .anyMatch(site -> siteName.equalsIgnoreCase(site.cn));
   }
}
