// Stand-in for the host: the pod federation topology (pods, their endpoints, home sites), read from
// the global partition of the directory stand-in.
package com.solbevo.vdi.linkedmode.data;

import com.solbevo.vdi.dal.transform.ObjectGuidTransform;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.linkedmode.ldap.LdapUtil;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.ArrayList;
import java.util.List;

public class TopologyManager {

   static final String PODS = "OU=Pod,OU=Properties," + DirectoryServer.GLOBAL_BASE_DN;
   static final String HOME_SITES = "OU=HomeSites," + DirectoryServer.GLOBAL_BASE_DN;
   static final String LOCAL_COMMON = "CN=Common,OU=Global,OU=Properties," + DirectoryServer.LOCAL_BASE_DN;

   public List<Pod> getAllPods() {
      List<Pod> pods = new ArrayList<>();
      for (SearchResultEntry entry : LdapUtil.children(PODS, "pae-Pod")) {
         List<PodEndpoint> endpoints = new ArrayList<>();
         for (SearchResultEntry endpoint : LdapUtil.children(entry.getDN(), "pae-PodEndpoint")) {
            endpoints.add(new PodEndpoint(endpoint.getAttributeValue("cn"), endpoint.getAttributeValue("pae-URL")));
         }
         pods.add(new Pod(entry.getAttributeValue("cn"), entry.getAttributeValue("pae-DisplayName"), endpoints));
      }
      return pods;
   }

   /** This pod's CN in the federation: the pae-GUID of the local LMV properties, or null. */
   public static String localPodCn() {
      Entry common = LdapUtil.getEntry(LOCAL_COMMON);
      return common == null ? null : common.getAttributeValue("pae-GUID");
   }

   /** This pod, once it is a member of a pod federation; else null. */
   public Pod getCurrentPod() {
      String podCn = localPodCn();
      return getAllPods().stream().filter(pod -> pod.getId().equalsIgnoreCase(podCn)).findFirst().orElse(null);
   }

   /**
    * The home sites of a user or group (all when userSid is null) that name the global entitlement
    * with that CN (all when geCn is null).
    */
   public List<GlobalMapping.HomeSiteMapping> getHomeSiteAssignments(String userSid, String geCn) {
      List<GlobalMapping.HomeSiteMapping> mappings = new ArrayList<>();
      for (SearchResultEntry entry : LdapUtil.children(HOME_SITES, "pae-UserHomeSite")) {
         String sid = entry.getAttributeValue("pae-SIDString");
         String geDn = entry.getAttributeValue("pae-GlobalEntitlementDN");
         if (userSid != null && !userSid.equalsIgnoreCase(sid)) {
            continue;
         }
         if (geCn != null && !geCn.equalsIgnoreCase(cnOf(geDn))) {
            continue;
         }
         mappings.add(new GlobalMapping.HomeSiteMapping(ObjectGuidTransform.toString(entry.getAttributeValueBytes("objectGUID")), sid, geDn));
      }
      return mappings;
   }

   /** The value of the first RDN of a DN, or null. */
   public static String cnOf(String dn) {
      try {
         return dn == null ? null : new DN(dn).getRDN().getAttributeValues()[0];
      } catch (LDAPException e) {
         return null;
      }
   }
}
