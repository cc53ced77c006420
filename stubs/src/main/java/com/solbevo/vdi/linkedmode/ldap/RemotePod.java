// Stand-in for the host: another pod of a pod federation (another host), as far as a joining pod
// reaches it. Its directory, holding its replica of the federation's global partition
// (remotepod/global.ldif), listens on this machine's loopback address (a free port, or the system
// property vdi.remote.pod.port); it takes the users of the AD domain that both pods share. Also the
// "getRemoteApplicationPartitions" message of this pod's AdamPartitionManager service, which reads
// the partitions of the pod at a given address.
package com.solbevo.vdi.linkedmode.ldap;

import com.solbevo.vdi.common.winauth.AdAccounts;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.crypto.SecurityManagerUtil;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.mfwj.PropertyBag;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldif.LDIFReader;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.List;

public final class RemotePod {

   private static InMemoryDirectoryServer server;

   private RemotePod() {
   }

   /** The remote pod's directory, started on first use. */
   public static synchronized InMemoryDirectoryServer directory() {
      if (server == null) {
         try (InputStream in = RemotePod.class.getClassLoader().getResourceAsStream("remotepod/global.ldif")) {
            InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(DirectoryServer.GLOBAL_BASE_DN);
            config.setSchema(null);
            config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
                  InetAddress.getLoopbackAddress(), Integer.getInteger("vdi.remote.pod.port", 0), null));
            server = new InMemoryDirectoryServer(config);
            server.importFromLDIF(true, new LDIFReader(in));
            server.startListening();
         } catch (Exception e) {
            throw new IllegalStateException("cannot start the remote pod stand-in", e);
         }
      }
      return server;
   }

   /**
    * A connection to the directory of the pod at address, once the user's password is checked
    * against the AD domain. An address that does not reach this machine finds no pod.
    */
   public static LDAPConnection connect(String address, String user, String password)
         throws LDAPException, WinAuthException {
      AdAccounts.checkPassword(user == null ? null : AdAccounts.findUser(user, null), password);
      return new LDAPConnection(address, directory().getListenPort());
   }

   /** AdamPartitionManager: answers which global partition the pod at "server" holds. */
   public static int handle(String operation, PropertyBag request, PropertyBag response) {
      if (!"getRemoteApplicationPartitions".equals(operation)) {
         response.set("Error", "1");
         response.set("ErrorText", "Unknown operation " + operation);
         return 1;
      }
      String password = request.get("pwd") == null ? null : SecurityManagerUtil.decryptAsText(request.get("pwd"));
      try (LDAPConnection remote = connect(request.get("server"), request.get("user"), password)) {
         boolean global = List.of(remote.getRootDSE().getNamingContextDNs()).stream()
               .anyMatch(DirectoryServer.GLOBAL_BASE_DN::equalsIgnoreCase);
         response.addInt("GlobalPartitionType", global ? 1 : -1);
         response.addBool("OldGlobalPartitionPresent", false);
         response.addBool("HznGlobalPartitionPresent", global);
         response.add("HznGlobalPartitionName", global ? DirectoryServer.GLOBAL_BASE_DN : "");
         return 0;
      } catch (LDAPException | WinAuthException e) {
         response.set("Error", "1");
         response.set("ErrorText", e.getMessage());
         return 1;
      }
   }
}
