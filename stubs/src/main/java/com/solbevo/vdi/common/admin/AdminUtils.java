// Stand-in for the host: the admin helpers of the host. The pod federation operations write the
// federation, pod, site and endpoint entries of the global partition of the directory stand-in,
// and the federation state of the local partition, which the REST code then reads. A join reaches
// the other pod through the remote pod stand-in (linkedmode.ldap.RemotePod).
package com.solbevo.vdi.common.admin;

import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.linkedmode.data.TopologyManager;
import com.solbevo.vdi.linkedmode.ldap.LdapUtil;
import com.solbevo.vdi.linkedmode.ldap.RemotePod;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdminUtils {

   public static boolean isAUpn(String name) {
      return name != null && name.indexOf('@') > 0;
   }

   /**
    * Sends a message to the host's admin service, on this server or any. That service is not part of
    * this stand-in: every message gets a reply whose error says so.
    */
   public static int SendAdminMsg(String message, PropertyBag request, PropertyBag response) {
      response.addInt("Error", 1);
      response.add("ErrorText", "The admin service does not handle " + message + " on this server.");
      return 0;
   }

   public static int SendLocalAdminMsg(String message, PropertyBag request, PropertyBag response) {
      return SendAdminMsg(message, request, response);
   }

   /** Throws when the send failed or the reply carries an error. */
   public static void handleError(int result, PropertyBag response, String what) throws AdminException {
      if (result != 0 || response.getError() != 0) {
         throw new AdminException(what + ": " + response.formatError(result));
      }
   }

   /** Foreign security principals are not copied between partitions here: one AD domain only. */
   public static void updateAllUserFSPs(Object ignored) throws AdminException {
   }

   public static class LinkedModeViewOperation {

      static final String GLOBAL_PROPERTIES = "OU=Properties," + DirectoryServer.GLOBAL_BASE_DN;
      static final String GLOBAL_COMMON = "CN=Common,OU=Global," + GLOBAL_PROPERTIES;
      static final String PODS = "OU=Pod," + GLOBAL_PROPERTIES;
      static final String SITES = "OU=Site," + GLOBAL_PROPERTIES;
      static final String LOCAL_COMMON = "CN=Common,OU=Global,OU=Properties," + DirectoryServer.LOCAL_BASE_DN;
      static final String LOCAL_SERVERS = "OU=Server,OU=Properties," + DirectoryServer.LOCAL_BASE_DN;
      static final String DEFAULT_SITE_NAME = "Default First Site";

      /** Creates the federation with this pod as its only member, in a new default site. */
      public static synchronized void initialize() throws AdminException {
         if (federationId() != null) {
            throw new AdminException("The pod federation is already initialized.");
         }
         try {
            Entry common = LdapUtil.getEntry(GLOBAL_COMMON);
            if (common == null) {
               common = new Entry(GLOBAL_COMMON);
               common.addAttribute("objectClass", "top", "pae-GlobalSettings");
               common.addAttribute("pae-GUID", UUID.randomUUID().toString());
               LdapUtil.addEntry(common);
            } else {
               DirectoryServer.get().modify(GLOBAL_COMMON,
                     new Modification(ModificationType.REPLACE, "pae-GUID", UUID.randomUUID().toString()));
            }
            Entry site = new Entry("CN=" + UUID.randomUUID() + "," + SITES);
            site.addAttribute("objectClass", "top", "pae-Site");
            site.addAttribute("pae-DisplayName", DEFAULT_SITE_NAME);
            LdapUtil.addEntry(site);
            setLocalState(1);
            addLocalPod(site.getDN());
         } catch (LDAPException e) {
            throw new AdminException(e.getMessage(), e);
         }
      }

      /** Ends the federation; only while this pod is its only member. */
      public static synchronized void uninitialize() throws AdminException {
         requireMember();
         List<SearchResultEntry> pods = LdapUtil.children(PODS, "pae-Pod");
         if (pods.size() > 1) {
            throw new AdminException("Other pods are still members of the pod federation.");
         }
         try {
            dropFederation();
         } catch (LDAPException e) {
            throw new AdminException(e.getMessage(), e);
         }
      }

      /**
       * Joins the federation of the pod at remoteAddress: reaches that pod's directory (the remote
       * pod stand-in), copies the federation, its sites and pods from it as replication would, and
       * adds this pod, in the default site, here and there.
       */
      public static synchronized void join(String remoteAddress, String userName, String encPassword)
            throws AdminException {
         String podCn = TopologyManager.localPodCn();
         if (podCn != null && LdapUtil.getEntry("CN=" + podCn + "," + PODS) != null) {
            throw new AdminException("This pod is already a member of a pod federation.");
         }
         String password = encPassword == null ? null : SecurityManagerUtil.decryptAsText(encPassword);
         try (LDAPConnection remote = RemotePod.connect(remoteAddress, userName, password)) {
            Entry common = remote.getEntry(GLOBAL_COMMON);
            if (common == null || common.getAttributeValue("pae-GUID") == null) {
               throw new AdminException("The remote pod at " + remoteAddress + " is not a member of a pod federation.");
            }
            for (Attribute attribute : common.getAttributes()) {
               if (attribute.getName().startsWith("pae-")) {
                  DirectoryServer.get().modify(GLOBAL_COMMON, new Modification(ModificationType.REPLACE,
                        attribute.getName(), attribute.getValues()));
               }
            }
            for (String container : List.of(SITES, PODS)) {
               for (SearchResultEntry entry : remote.search(container, SearchScope.SUB,
                     "(|(objectClass=pae-Site)(objectClass=pae-Pod)(objectClass=pae-PodEndpoint))").getSearchEntries()) {
                  LdapUtil.addEntry(new Entry(entry.getDN(), entry.getAttributes()));
               }
            }
            String siteDn = null;
            for (SearchResultEntry site : LdapUtil.children(SITES, "pae-Site")) {
               if (DEFAULT_SITE_NAME.equals(site.getAttributeValue("pae-DisplayName"))) {
                  siteDn = site.getDN();
               }
            }
            if (siteDn == null) {
               Entry site = new Entry("CN=" + UUID.randomUUID() + "," + SITES);
               site.addAttribute("objectClass", "top", "pae-Site");
               site.addAttribute("pae-DisplayName", DEFAULT_SITE_NAME);
               LdapUtil.addEntry(site);
               remote.add(site);
               siteDn = site.getDN();
            }
            String podDn = "CN=" + addLocalPod(siteDn) + "," + PODS;
            for (SearchResultEntry entry : DirectoryServer.get().search(podDn, SearchScope.SUB, "(objectClass=*)")
                  .getSearchEntries()) {
               remote.add(new Entry(entry.getDN(), entry.getAttributes()));
            }
            setLocalState(1);
         } catch (LDAPException | WinAuthException e) {
            throw new AdminException("Unable to join the pod federation of the remote pod at " + remoteAddress + ": "
                  + e.getMessage(), e);
         }
      }

      /**
       * Takes this pod out of the federation, at the other pods (the remote pod stand-in) too; the
       * federation stays for the other pods, and this pod drops its copy of it.
       */
      public static synchronized void unjoin() throws AdminException {
         String podCn = requireMember();
         if (LdapUtil.children(PODS, "pae-Pod").size() < 2) {
            throw new AdminException("The last pod of a pod federation cannot leave it; uninitialize it instead.");
         }
         try {
            String podDn = "CN=" + podCn + "," + PODS;
            List<SearchResultEntry> entries = RemotePod.directory().search(podDn, SearchScope.SUB, "(objectClass=*)")
                  .getSearchEntries();
            for (int i = entries.size() - 1; i >= 0; i--) {
               RemotePod.directory().delete(entries.get(i).getDN());
            }
            dropFederation();
         } catch (LDAPException e) {
            throw new AdminException(e.getMessage(), e);
         }
      }

      /** Removes another pod, by name, from the federation. */
      public static synchronized void eject(String podName) throws AdminException {
         String localPodCn = requireMember();
         for (SearchResultEntry pod : LdapUtil.children(PODS, "pae-Pod")) {
            if (podName != null && podName.equalsIgnoreCase(pod.getAttributeValue("pae-DisplayName"))) {
               if (pod.getAttributeValue("cn").equalsIgnoreCase(localPodCn)) {
                  throw new AdminException("The local pod cannot be ejected.");
               }
               try {
                  LdapUtil.deleteTree(pod.getDN());
                  return;
               } catch (LDAPException e) {
                  throw new AdminException(e.getMessage(), e);
               }
            }
         }
         throw new AdminException("No pod named " + podName + " in the pod federation.");
      }

      private static String requireMember() throws AdminException {
         String podCn = TopologyManager.localPodCn();
         if (federationId() == null || podCn == null || LdapUtil.getEntry("CN=" + podCn + "," + PODS) == null) {
            throw new AdminException("The pod federation is not initialized.");
         }
         return podCn;
      }

      static String federationId() {
         Entry common = LdapUtil.getEntry(GLOBAL_COMMON);
         return common == null ? null : common.getAttributeValue("pae-GUID");
      }

      /**
       * The pod entry of this pod, under the pod's own id (the local LMV properties' pae-GUID, made
       * when missing), named after its first server, with one endpoint per server.
       */
      private static String addLocalPod(String siteDn) throws LDAPException {
         String podCn = TopologyManager.localPodCn();
         if (podCn == null) {
            podCn = UUID.randomUUID().toString();
            DirectoryServer.get().modify(LOCAL_COMMON, new Modification(ModificationType.REPLACE, "pae-GUID", podCn));
         }
         List<SearchResultEntry> servers = LdapUtil.children(LOCAL_SERVERS, "pae-VDMProperties");
         String firstServer = servers.isEmpty() ? "CS1" : servers.get(0).getAttributeValue("cn");
         Entry pod = new Entry("CN=" + podCn + "," + PODS);
         pod.addAttribute("objectClass", "top", "pae-Pod");
         pod.addAttribute("pae-DisplayName", "Cluster-" + firstServer);
         pod.addAttribute("pae-SiteDN", siteDn);
         LdapUtil.addEntry(pod);
         for (SearchResultEntry server : servers) {
            String name = server.getAttributeValue("cn");
            Entry endpoint = new Entry("CN=" + name + "," + pod.getDN());
            endpoint.addAttribute("objectClass", "top", "pae-PodEndpoint");
            endpoint.addAttribute("pae-URL", "https://" + name.toLowerCase() + "." + DirectoryServer.AD_DNS_NAME + ":443");
            LdapUtil.addEntry(endpoint);
         }
         return podCn;
      }

      /** Removes this pod's copy of the federation: its pods, sites, id and settings. */
      private static void dropFederation() throws LDAPException {
         for (SearchResultEntry pod : LdapUtil.children(PODS, "pae-Pod")) {
            LdapUtil.deleteTree(pod.getDN());
         }
         for (SearchResultEntry site : LdapUtil.children(SITES, "pae-Site")) {
            LdapUtil.deleteTree(site.getDN());
         }
         List<Modification> settings = new ArrayList<>();
         for (Attribute attribute : LdapUtil.getEntry(GLOBAL_COMMON).getAttributes()) {
            if (attribute.getName().startsWith("pae-")) {
               settings.add(new Modification(ModificationType.DELETE, attribute.getName()));
            }
         }
         DirectoryServer.get().modify(GLOBAL_COMMON, settings);
         setLocalState(0);
      }

      /** Writes the federation state of this pod and of each of its servers to the local partition. */
      private static void setLocalState(int enabled) throws LDAPException {
         Entry common = LdapUtil.getEntry(LOCAL_COMMON);
         if (common == null) {
            common = new Entry(LOCAL_COMMON);
            common.addAttribute("objectClass", "top", "pae-GlobalSettings", "pae-LMVProperties");
            LdapUtil.addEntry(common);
         } else if (!common.hasObjectClass("pae-LMVProperties")) {
            DirectoryServer.get().modify(LOCAL_COMMON,
                  new Modification(ModificationType.ADD, "objectClass", "pae-LMVProperties"));
         }
         DirectoryServer.get().modify(LOCAL_COMMON,
               new Modification(ModificationType.REPLACE, "pae-LinkedModeEnabled", Integer.toString(enabled)));
         for (SearchResultEntry server : LdapUtil.children(LOCAL_SERVERS, "pae-VDMProperties")) {
            DirectoryServer.get().modify(server.getDN(),
                  new Modification(ModificationType.REPLACE, "pae-LinkedModeEnabled", Integer.toString(enabled)),
                  new Modification(ModificationType.REPLACE, "pae-LinkedModeEnabledPercent", "100"));
         }
      }
   }
}
