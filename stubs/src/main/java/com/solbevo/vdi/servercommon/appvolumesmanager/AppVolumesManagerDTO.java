// Stand-in for the host's App Volumes Manager client: where and as whom to reach a manager.
package com.solbevo.vdi.servercommon.appvolumesmanager;

import com.solbevo.vdi.crypto.DestroyableString;

public class AppVolumesManagerDTO {
   private final Integer port;
   private final String serverName;
   private final DestroyableString password;
   private final String username;

   public AppVolumesManagerDTO(Integer port, String serverName, DestroyableString password, String username) {
      this.port = port;
      this.serverName = serverName;
      this.password = password;
      this.username = username;
   }

   public Integer getPort() { return port; }
   public String getServerName() { return serverName; }
   public DestroyableString getPassword() { return password; }
   public String getUsername() { return username; }

   public String getUrl() {
      return "https://" + serverName + ":" + (port == null ? 443 : port);
   }
}
