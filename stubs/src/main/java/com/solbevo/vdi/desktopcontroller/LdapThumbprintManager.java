// Stand-in for the host: the desktop controller's store of the certificate thumbprints this server
// accepts from other servers (App Volumes managers, external servers, capacity providers), by host
// and port, in memory. The host installs it as the default ThumbprintManager.
package com.solbevo.vdi.desktopcontroller;

import com.solbevo.vdi.ssl.ThumbprintManager;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LdapThumbprintManager extends ThumbprintManager {

   private final Map<String, String> thumbprints = new ConcurrentHashMap<>();

   private void add(String url, String thumbprint) {
      URI uri = URI.create(url.contains("://") ? url : "https://" + url);
      putThumbprint(uri.getHost(), uri.getPort() < 0 ? 443 : uri.getPort(), thumbprint);
   }

   public void addAVMCertificateThumbprintToMap(String rdn, String url, String thumbprint, String algorithm) {
      add(url, thumbprint);
   }

   public void addServerCertificateThumbprintToMap(String rdn, String url, String thumbprint, String algorithm) {
      add(url, thumbprint);
   }

   public void addCPThumbprintToMap(String rdn, String url, String thumbprint, String algorithm) {
      add(url, thumbprint);
   }

   @Override
   public void putThumbprint(String host, int port, String thumbprint) {
      thumbprints.put((host + ":" + port).toLowerCase(), thumbprint.replace(":", "").toLowerCase());
   }

   @Override
   public String getThumbprint(String host, int port) {
      return host == null ? null : thumbprints.get((host + ":" + port).toLowerCase());
   }

   public void removeThumbprint(String serverName, int port) {
      thumbprints.remove((serverName + ":" + port).toLowerCase());
   }
}
