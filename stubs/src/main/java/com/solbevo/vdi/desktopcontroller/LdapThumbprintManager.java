// Stand-in for the host: the certificate thumbprints this server accepts from other servers
// (App Volumes managers, external servers, capacity providers), by server URL, in memory.
package com.solbevo.vdi.desktopcontroller;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LdapThumbprintManager {

   private static final Map<String, String> THUMBPRINTS = new ConcurrentHashMap<>();

   private static void add(String url, String thumbprint, String algorithm) {
      URI uri = URI.create(url.contains("://") ? url : "https://" + url);
      int port = uri.getPort() < 0 ? 443 : uri.getPort();
      THUMBPRINTS.put((uri.getHost() + ":" + port).toLowerCase(), algorithm + ":" + thumbprint);
   }

   public void addAVMCertificateThumbprintToMap(String rdn, String url, String thumbprint, String algorithm) {
      add(url, thumbprint, algorithm);
   }

   public void addServerCertificateThumbprintToMap(String rdn, String url, String thumbprint, String algorithm) {
      add(url, thumbprint, algorithm);
   }

   public void addCPThumbprintToMap(String rdn, String url, String thumbprint, String algorithm) {
      add(url, thumbprint, algorithm);
   }

   public void removeThumbprint(String serverName, int port) {
      THUMBPRINTS.remove((serverName + ":" + port).toLowerCase());
   }
}
