// Stand-in for the host's App Volumes Manager client. App Volumes Manager is an outside server
// that this host cannot reach with its real protocol: each call opens a TCP connection to the
// manager's address (so an unreachable manager fails with ConnectException as its cause) and
// then reports that the manager's API is not available to the stand-in.
package com.solbevo.vdi.servercommon.appvolumesmanager;

import com.solbevo.vdi.crypto.DestroyableString;
import com.solbevo.vdi.servercommon.appvolumesmanager.entity.AppShortcutResponse;
import com.solbevo.vdi.servercommon.appvolumesmanager.entity.AppVolumesManagerVersion;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.AppVolumesManagerException;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.UnauthorizedException;
import com.solbevo.vdi.servercommon.appvolumesmanager.exception.UserLockedException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public final class AppVolumesManagerClient {

   private static final AppVolumesManagerClient INSTANCE = new AppVolumesManagerClient();

   private AppVolumesManagerClient() {
   }

   public static AppVolumesManagerClient getInstance() {
      return INSTANCE;
   }

   public void login(String serverName, String username, DestroyableString password, int port)
         throws AppVolumesManagerException, UnauthorizedException, UserLockedException {
      reach(new AppVolumesManagerDTO(port, serverName, password, username));
   }

   public void login(AppVolumesManagerDTO dto) throws AppVolumesManagerException, UnauthorizedException, UserLockedException {
      reach(dto);
   }

   public AppVolumesManagerVersion getAppVolumesManagerVersion(AppVolumesManagerDTO dto)
         throws AppVolumesManagerException, UnauthorizedException, UserLockedException {
      reach(dto);
      return null;
   }

   public void pushClusterCertifcatesToAvm(AppVolumesManagerDTO dto, List<String> base64Certificates, String clusterGuid)
         throws AppVolumesManagerException, UnauthorizedException, UserLockedException {
      reach(dto);
   }

   public AppShortcutResponse getAppVolumesAppPackage(AppVolumesManagerDTO dto, String shortcutId)
         throws AppVolumesManagerException, UnauthorizedException, UserLockedException {
      reach(dto);
      return null;
   }

   public AppShortcutResponse getAppVolumesAppIcon(AppVolumesManagerDTO dto, String shortcutId)
         throws AppVolumesManagerException, UnauthorizedException, UserLockedException {
      reach(dto);
      return null;
   }

   public void closeClient() throws AppVolumesManagerException {
      // no session is held
   }

   /** Always throws: with the connection's failure as cause, or because the API is not served here. */
   void reach(AppVolumesManagerDTO dto) throws AppVolumesManagerException {
      try (Socket s = new Socket()) {
         s.connect(new InetSocketAddress(dto.getServerName(), dto.getPort() == null ? 443 : dto.getPort()), 3000);
      } catch (IOException e) {
         throw new AppVolumesManagerException("Cannot reach " + dto.getUrl(), e);
      }
      throw new AppVolumesManagerException("The App Volumes Manager API at " + dto.getUrl() + " is not available to this host");
   }
}
