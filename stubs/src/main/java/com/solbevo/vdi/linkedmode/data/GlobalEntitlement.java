// Stand-in for the host: a global entitlement of the pod federation as the host's cache holds it,
// read from the global partition of the directory stand-in: the entitlement entry, its assignments
// (users and groups, local pools of the pods) and the entitlement that names it as backup.
package com.solbevo.vdi.linkedmode.data;

import com.solbevo.vdi.sessionclientapi.SessionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class GlobalEntitlement {
   private final String dn;
   private final String objectGUID;
   private final String friendlyName;
   private final String adminFolderDN;
   private final boolean dedicated;
   final List<String> members = new ArrayList<>();
   /** pae-LocalEntitlement values of the assignments: podCn:localPoolDn. */
   final List<String> localEntitlements = new ArrayList<>();
   String primaryGE;
   String backupGE;

   GlobalEntitlement(String dn, String objectGUID, String friendlyName, String adminFolderDN, boolean dedicated) {
      this.dn = dn;
      this.objectGUID = objectGUID;
      this.friendlyName = friendlyName;
      this.adminFolderDN = adminFolderDN;
      this.dedicated = dedicated;
   }

   public abstract SessionType getEntitlementType();

   public String getDn() {
      return dn;
   }

   public String getObjectGUID() {
      return objectGUID;
   }

   public String getFriendlyName() {
      return friendlyName;
   }

   public String getAdminFolderDN() {
      return adminFolderDN;
   }

   public boolean isDedicated() {
      return dedicated;
   }

   /** The SIDs of the users and groups entitled. */
   public List<String> getMembers() {
      return members;
   }

   public boolean isUserEntitled(Set<String> sids) {
      return members.stream().anyMatch(sids::contains);
   }

   /** The DN of the entitlement that has this one as its backup, or null. */
   public String getPrimaryGE() {
      return primaryGE;
   }

   public boolean isBackupGe() {
      return primaryGE != null;
   }

   /** The CNs of the pods that have local pools in this entitlement. */
   public Collection<String> getAssignedPods() {
      Set<String> pods = new LinkedHashSet<>();
      localEntitlements.forEach(le -> pods.add(le.substring(0, le.indexOf(':'))));
      return pods;
   }

   /** The DNs of the local pools of this pod in this entitlement. */
   public List<String> getLocalDesktops() {
      String localPod = TopologyManager.localPodCn();
      List<String> pools = new ArrayList<>();
      for (String le : localEntitlements) {
         int colon = le.indexOf(':');
         if (localPod != null && le.substring(0, colon).equalsIgnoreCase(localPod)) {
            pools.add(le.substring(colon + 1));
         }
      }
      return pools;
   }
}
