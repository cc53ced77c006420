// Stand-in for the host: directory helpers of the pod federation code, over the directory stand-in
// (the local partition and the global partition of DirectoryServer).
package com.solbevo.vdi.linkedmode.ldap;

import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

public class LdapUtil {

   /** Adds to mods the replacement of one attribute's value. */
   public static void prepareModification(String attribute, String value, List<ModificationItem> mods) {
      mods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(attribute, value)));
   }

   /** Applies mods to the entry at rdn, relative to the local partition. */
   public void updateInLocalLdap(String rdn, ModificationItem[] mods) throws NamingException {
      LdapContext ctx = DirectoryServer.newContext();
      try {
         ctx.modifyAttributes(rdn + "," + DirectoryServer.LOCAL_BASE_DN, mods);
      } finally {
         ctx.close();
      }
   }

   public static Entry getEntry(String dn) {
      try {
         return DirectoryServer.get().getEntry(dn);
      } catch (LDAPException e) {
         throw new IllegalStateException(e.getMessage(), e);
      }
   }

   /** The entries of that object class right under a container; none when it is missing. */
   public static List<SearchResultEntry> children(String containerDn, String objectClass) {
      try {
         return DirectoryServer.get().search(containerDn, SearchScope.ONE, "(objectClass=" + objectClass + ")")
               .getSearchEntries();
      } catch (LDAPException e) {
         return List.of();
      }
   }

   /** Adds the entry, and the organizational units above it that are missing. */
   public static void addEntry(Entry entry) throws LDAPException {
      ensureContainer(entry.getParentDNString());
      // A direct add skips the listener's interceptor that gives entries their objectGUID.
      if (!entry.hasAttribute("objectGUID")) {
         entry.addAttribute("objectGUID", DirectoryServer.guidFor(entry.getDN()));
      }
      DirectoryServer.get().add(entry);
   }

   private static void ensureContainer(String dn) throws LDAPException {
      if (DirectoryServer.get().getEntry(dn) != null) {
         return;
      }
      Entry container = new Entry(dn);
      container.addAttribute("objectClass", "top", "organizationalUnit");
      addEntry(container);
   }

   /** Deletes the entry and all below it; a missing entry is no error. */
   public static void deleteTree(String dn) throws LDAPException {
      if (DirectoryServer.get().getEntry(dn) == null) {
         return;
      }
      for (SearchResultEntry child : DirectoryServer.get().search(dn, SearchScope.ONE, "(objectClass=*)")
            .getSearchEntries()) {
         deleteTree(child.getDN());
      }
      DirectoryServer.get().delete(dn);
   }
}
