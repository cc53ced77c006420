/*
 * Builds metrics for each pool the caller may view whose type does not support multiple sessions,
 * reading pools and machines from DesktopTracker. listDesktopPoolMetrics enforces POOL_VIEW on at
 * least one folder, then resolves the pools and filters them by access-group permission. It then
 * fills in machine, connected-session and occupancy counts. Subclasses supply the model through
 * createModel and extra fields through postProcessInfo.
 */
package com.vmware.vdi.rest.monitor.helper;

import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.desktoptracker.SessionInformation;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.inventory.helper.MachineHelper;
import com.vmware.vdi.rest.inventory.model.MachineEnums;
import com.vmware.vdi.rest.monitor.model.DesktopPoolMetricsInfo;
import com.vmware.vdi.sessionclientapi.SessionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AbstractDesktopPoolMonitorReadOperation<T extends DesktopPoolMetricsInfo>
   implements DesktopPoolMonitorReadOperation<T> {


   private static final Logger LOGGER = Logger.getLogger(AbstractDesktopPoolMonitorReadOperation.class);
   private PermissionHelper permissionHelper;
   private MachineHelper machineHelper;

   protected AbstractDesktopPoolMonitorReadOperation(PermissionHelper permissionHelper, MachineHelper machineHelper) {
      this.permissionHelper = permissionHelper;
      this.machineHelper = machineHelper;
   }

   /**
    * Called once per reported pool, so each pool gets its own model instance.
    */
   protected abstract T createModel();

   /**
    * Called for every reported pool after the common counts, even when its machine set was empty
    * or could not be read.
    */
   protected abstract void postProcessInfo(T info, PoolInformation poolInformation, Set<MachineInformation> machineInfos);

   @Override
   public List<T> listDesktopPoolMetrics(Set<String> desktopPoolIds) {
      permissionHelper.enforcePrivilegesOnAtleastOneFolder(
         "monitor.desktop-pool.metrics.read.permission.error", null,
         List.of(AdminPrivilege.POOL_VIEW));
      List<PoolInformation> poolInfos;
      // Without ids, all tracked pools except farms are taken; with ids, pools are looked up by
      // object GUID and any null entries are dropped below.
      if (desktopPoolIds == null) {
         poolInfos = DesktopTracker.getInstance().getAllPools().stream()
            .filter(poolInfo -> !poolInfo.isFarm()).collect(Collectors.toList());
      } else {
         poolInfos = DesktopTracker.getInstance().getPoolInformationsByObjectGuid(desktopPoolIds);
      }
      List<T> desktopPoolMetricsInfos = new ArrayList<>();
      // Caches the permission result per access-group DN for this request only; with five pools in
      // two access groups, only two permission checks are made.
      Map<String, Boolean> folderHasPermissionMap = new HashMap<>();
      poolInfos = poolInfos.stream()
         .filter(poolInfo -> poolInfo != null && checkPermission(folderHasPermissionMap, poolInfo.getAdminFolderDN()))
         .collect(Collectors.toList());
      for (PoolInformation poolInfo : poolInfos) {
         if (poolInfo == null) {
            continue;
         }
         // Pools whose type supports multiple sessions are skipped entirely and do not appear in
         // the result, even when their id was requested.
         boolean areMultipleSessionsSupported = poolInfo.getPoolType().areMultipleSessionsSupported();
         if (!areMultipleSessionsSupported) {
            T desktopPoolMetricsInfo = createModel();
            desktopPoolMetricsInfo.setId(poolInfo.getDesktopPoolObjectGUID());

            Set<MachineInformation> machines = getMachines(poolInfo);
            if (machines != null && !machines.isEmpty()) {
               desktopPoolMetricsInfo.setNumMachines(machines.size());
               desktopPoolMetricsInfo.setNumConnectedSessions(getConnectedSessionsCount(machines));

               // Occupancy is assigned machines for dedicated pools and active desktop sessions
               // for floating ones; for example, two machines with two and one desktop sessions
               // give 3 when the pool is floating.
               boolean isDedicated = poolInfo.getPoolType().isPersistent();
               if (isDedicated) {
                  desktopPoolMetricsInfo.setOccupancyCount(getAssignedMachinesCount(machines));
               } else {
                  desktopPoolMetricsInfo.setOccupancyCount(getSessionCount(machines));
               }
            }
            postProcessInfo(desktopPoolMetricsInfo, poolInfo, machines);
            desktopPoolMetricsInfos.add(desktopPoolMetricsInfo);
         }
      }
      return desktopPoolMetricsInfos;
   }

   /**
    * Holds the pool's read lock only while fetching machines and frees it in finally. If locking
    * fails, it logs and returns an empty set, leaving the counts unset.
    */
   private Set<MachineInformation> getMachines(PoolInformation poolInfo) {
      if (poolInfo.lockForRead()) {
         try {
            return poolInfo.getMachines();
         } finally {
            poolInfo.releaseReadLock();
         }
      } else {
         LOGGER.error("Failed to lock pool {} for read in getMachines", poolInfo.getName());
         return Collections.emptySet();
      }
   }

   private int getConnectedSessionsCount(Set<MachineInformation> machines) {
      return (int) machines.stream()
         .filter(mi -> machineHelper.getState(mi) == MachineEnums.MachineState.CONNECTED).count();
   }

   /**
    * A machine counts as assigned when it has either a list of owners or a single owner.
    */
   private int getAssignedMachinesCount(Set<MachineInformation> machines) {
      return (int) machines.stream()
         .filter(mi -> mi.getOwnerSids() != null || mi.getOwnerSid() != null)
         .count();
   }

   /**
    * Sums, over machines with a current state, their desktop-type sessions that are connected or
    * disconnected; other session types are not counted.
    */
   private int getSessionCount(Set<MachineInformation> machines) {
      return machines.stream().filter(mi -> mi.getCurrentState() != null)
         .map(MachineInformation::getCurrentState)
         .mapToInt(ms -> (int) ms.getSessions().stream().filter(s -> SessionType.DESKTOP == s.getSessionType())
            .filter(SessionInformation::isConnectedOrDisconnected).count()).sum();
   }

   /**
    * Calls PermissionHelper only for the first pool of each access-group DN and reuses the cached
    * answer after that.
    */
   private boolean checkPermission(Map<String, Boolean> folderHasPermissionMap, String accessGroupDN) {
      return folderHasPermissionMap.computeIfAbsent(
         accessGroupDN,
         folderDN -> permissionHelper
            .checkPrivilegesOnFolderDn(List.of(AdminPrivilege.POOL_VIEW), folderDN)
                       )
         .booleanValue();
   }
}
