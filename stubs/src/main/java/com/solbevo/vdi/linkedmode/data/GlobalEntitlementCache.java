// Stand-in for the host: the cache of the global entitlements of the pod federation (entries under
// OU=Entitlements and OU=Application Entitlements of the global partition). The host keeps
// it in step with the global partition; here each read takes the entitlements, their assignments
// and backups from the global partition of the directory stand-in.
package com.solbevo.vdi.linkedmode.data;

import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.linkedmode.ldap.LdapUtil;
import com.solbevo.vdi.sessionclientapi.SessionType;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GlobalEntitlementCache {

   static final String ENTITLEMENTS = "OU=Entitlements," + DirectoryServer.GLOBAL_BASE_DN;
   static final String APPLICATION_ENTITLEMENTS = "OU=Application Entitlements," + DirectoryServer.GLOBAL_BASE_DN;
   static final String ASSIGNMENTS = "OU=Assignments," + DirectoryServer.GLOBAL_BASE_DN;

   private static final GlobalEntitlementCache INSTANCE = new GlobalEntitlementCache();

   public static GlobalEntitlementCache getInstance() {
      return INSTANCE;
   }

   /** The global entitlements by object GUID, the id that the readers look them up by. */
   public Map<String, GlobalEntitlement> getGECache() {
      Map<String, GlobalEntitlement> byDn = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      List<SearchResultEntry> entries = new ArrayList<>(LdapUtil.children(ENTITLEMENTS, "*"));
      entries.addAll(LdapUtil.children(APPLICATION_ENTITLEMENTS, "*"));
      for (SearchResultEntry e : entries) {
         String guid = ObjectGuidTransform.toString(e.getAttributeValueBytes("objectGUID"));
         String name = e.getAttributeValue("pae-DisplayName");
         String folder = e.getAttributeValue("pae-AdminFolderDN");
         GlobalEntitlement ge;
         if (e.hasObjectClass("pae-GlobalApplicationEntitlement")) {
            ge = new GlobalApplicationEntitlement(e.getDN(), guid, name, folder);
         } else if (e.hasObjectClass("pae-GlobalEntitlement")) {
            ge = new GlobalDesktopEntitlement(e.getDN(), guid, name, folder,
                  "1".equals(e.getAttributeValue("pae-EntitlementType")) || "true".equalsIgnoreCase(e.getAttributeValue("pae-EntitlementType")));
         } else {
            continue;
         }
         ge.backupGE = e.getAttributeValue("pae-BackupGlobalEntitlementDN");
         byDn.put(e.getDN(), ge);
      }
      for (GlobalEntitlement ge : byDn.values()) {
         if (ge.backupGE != null && byDn.containsKey(ge.backupGE)) {
            byDn.get(ge.backupGE).primaryGE = ge.getDn();
         }
      }
      for (SearchResultEntry a : LdapUtil.children(ASSIGNMENTS, "*")) {
         GlobalEntitlement ge = byDn.get(String.valueOf(a.getAttributeValue("pae-GlobalEntitlementDN")));
         if (ge == null) {
            continue;
         }
         if (a.getAttributeValue("member") != null) {
            ge.members.add(a.getAttributeValue("member"));
         }
         String le = a.getAttributeValue("pae-LocalEntitlement");
         if (le != null && le.indexOf(':') > 0) {
            ge.localEntitlements.add(le);
         }
      }
      Map<String, GlobalEntitlement> byGuid = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      byDn.values().forEach(ge -> byGuid.put(ge.getObjectGUID(), ge));
      return byGuid;
   }

   /** Takes in changes to these entitlements; each read here already sees the directory as it is. */
   public void manualSync(Collection<String> dns) {
   }

   /** The entitlements of that kind that are active on the pod: those holding a local pool or application of it. */
   public List<GlobalEntitlement> getActiveGlobalEntitlementsOfPod(String podCn, SessionType type) {
      List<GlobalEntitlement> active = new ArrayList<>();
      for (GlobalEntitlement ge : getGECache().values()) {
         if (ge.getEntitlementType() == type && ge.getAssignedPods().stream().anyMatch(pod -> pod.equalsIgnoreCase(podCn))) {
            active.add(ge);
         }
      }
      return active;
   }

   /** The admin folders of the entitlements of that kind that hold the local pool. */
   public Set<String> getGlobalFolderDNByDesktopDN(String poolDn, SessionType type) {
      Set<String> folders = new LinkedHashSet<>();
      for (GlobalEntitlement ge : getGECache().values()) {
         if (ge.getEntitlementType() == type && ge.getAdminFolderDN() != null
               && ge.getLocalDesktops().stream().anyMatch(dn -> dn.equalsIgnoreCase(poolDn))) {
            folders.add(ge.getAdminFolderDN());
         }
      }
      return folders;
   }

}
