// Stand-in for the host: asks the agents of a farm's servers which applications they have
// installed. There are no agents here: a server's applications are those its directory entry lists
// (pae-InstalledApplication values "display name|executable path|publisher|version").
package com.solbevo.vdi.desktoptracker;

import com.solbevo.vdi.commonobjects.Icon;
import com.solbevo.vdi.commonobjects.InstalledApplication;
import com.solbevo.vdi.linkedmode.ldap.LdapUtil;
import com.solbevo.vdi.sessionclientapi.ApplicationDiscovery.VerificationResult;
import com.solbevo.vdi.sessionclientapi.ApplicationDiscoveryException;
import com.solbevo.vdi.sessionclientapi.NoServersAvailableException;
import com.unboundid.ldap.sdk.Entry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApplicationDiscoverySupport {

   private static final ApplicationDiscoverySupport INSTANCE = new ApplicationDiscoverySupport();

   public static ApplicationDiscoverySupport getInstance() {
      return INSTANCE;
   }

   private static List<MachineInformation> servers(String farmDn) throws NoServersAvailableException {
      PoolInformation farm = DesktopTracker.getInstance().getPoolInformation(farmDn);
      List<MachineInformation> servers = farm == null ? List.of() : farm.getAllMachines();
      if (servers.isEmpty()) {
         throw new NoServersAvailableException("no server in " + farmDn);
      }
      return servers;
   }

   private static List<InstalledApplication> installedOn(MachineInformation server) {
      List<InstalledApplication> apps = new ArrayList<>();
      Entry entry = LdapUtil.getEntry(server.getNormalizedItemDn());
      String[] values = entry == null ? null : entry.getAttributeValues("pae-InstalledApplication");
      for (String value : values == null ? new String[0] : values) {
         String[] parts = value.split("\\|", -1);
         InstalledApplication app = new InstalledApplication();
         app.setDisplayName(parts[0]);
         app.setExecutablePath(parts.length > 1 ? parts[1] : null);
         app.setPublisher(parts.length > 2 ? parts[2] : null);
         app.setVersion(parts.length > 3 ? parts[3] : null);
         apps.add(app);
      }
      return apps;
   }

   /** The applications installed on the first server of the farm (App Volumes applications aside). */
   public List<InstalledApplication> listApplicationsOnServerGroup(String farmDn, Set<String> appVolumesAppGuids)
         throws NoServersAvailableException, ApplicationDiscoveryException {
      return installedOn(servers(farmDn).get(0));
   }

   /** For each server of the farm, whether each executable path is installed there (none when the farm has no server). */
   public Map<String, Map<String, VerificationResult>> verifyApplicationsOnServerGroup(String farmDn,
         List<String> executablePaths, boolean allServers) throws ApplicationDiscoveryException {
      Map<String, Map<String, VerificationResult>> results = new LinkedHashMap<>();
      PoolInformation farm = DesktopTracker.getInstance().getPoolInformation(farmDn);
      for (MachineInformation server : farm == null ? List.<MachineInformation>of() : farm.getAllMachines()) {
         List<InstalledApplication> apps = installedOn(server);
         Map<String, VerificationResult> byPath = new LinkedHashMap<>();
         for (String path : executablePaths) {
            byPath.put(path, new VerificationResult(apps.stream().anyMatch(a -> path.equalsIgnoreCase(a.getExecutablePath()))));
         }
         results.put(server.getNormalizedItemDn(), byPath);
         if (!allServers) {
            break;
         }
      }
      return results;
   }

   /** The icons of an executable of the farm's servers: none are read from agents here. */
   public List<Icon> getIconsForFile(String farmDn, String executablePath)
         throws NoServersAvailableException, ApplicationDiscoveryException {
      servers(farmDn);
      return new ArrayList<>();
   }
}
