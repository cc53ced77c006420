/*
 * Builds v6 application pool behavior on top of ApplicationPoolHelperV5. Each read, create and
 * update delegates to v5 first and then handles the machine-selection flag. Reads also derive the
 * source name and compute a health status. The stored source type decides whether the application
 * comes from a desktop pool or a farm, and the matching PoolInformation from DesktopTracker plus
 * that source's health tracker record feed one of two health calculations. Tracker
 * missing-application data maps machine DNs to pipe-separated executable paths, which are resolved
 * back to application GUIDs through the application pool store to count affected machines. Diffing
 * and validation are delegated unchanged.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.ldapcontextpool.Util;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.utils.DiffUtils;
import com.vmware.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolCreateSpecV5;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolInfoV6;
import com.vmware.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV5;
import com.vmware.vdi.rest.monitor.entity.DesktopMonitorEntityDefinition;
import com.vmware.vdi.rest.monitor.entity.FarmMonitorEntityDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/***
 * Version v6 class with common functionality for the application pool REST API
 */
@Component
public class ApplicationPoolHelperV6<T extends ApplicationPoolInfoV6, S extends ApplicationPoolCreateSpecV5, U extends ApplicationPoolUpdateSpecV5>
      implements ApplicationPoolHelper<T, S, U> {

   private static final Logger LOG = Logger.getLogger(ApplicationPoolHelperV6.class);

   /**
    * Desktop pool health tracker store, queried during reads of desktop-sourced applications.
    */
   private final DALObjectStore desktopTrackerStore;
   private final DALObjectStore farmTrackerStore;
   /**
    * Application pool store, used to map an executable path inside a pool or farm DN back to an
    * application's object GUID.
    */
   private final DALObjectStore appStore;

   private final ApplicationPoolHelperV5 applicationPoolHelperV5;

   @Autowired
   public ApplicationPoolHelperV6(ApplicationPoolHelperV5 applicationPoolHelperV5,
                                  DefaultDALContext context) {
      this.applicationPoolHelperV5 = applicationPoolHelperV5;
      // Each store is bound to the shared DAL context once at construction and reused by every
      // read.
      desktopTrackerStore = DesktopMonitorEntityDefinition.DESKTOP_HEALTH_TRACKER_DEF.getObjectStore(context);
      farmTrackerStore = FarmMonitorEntityDefinition.FARM_HEALTH_TRACKER_DEF.getObjectStore(context);
      appStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY.getObjectStore(context);
   }

   @Override
   public void postProcessRead(ApplicationPoolInfoV6 info, DALObjectStore.DALPartialObject po) {
      applicationPoolHelperV5.postProcessRead(info, po);
      info.setAllowUsersToChooseMachines((Boolean) po.get(ApplicationPoolEntityDefinition.MACHINE_SELECTION_ALLOWED));
      // Source type 1 is a desktop pool sourced application, anything else is farm sourced.
      PoolInformation poolInformation;
      // SOURCE_TYPE must be present, since it is unboxed for the comparison with 1.
      if (((Integer) po.get(ApplicationPoolEntityDefinition.SOURCE_TYPE)).intValue() == 1) {
         String sourceId = (String) po.get(ApplicationPoolEntityDefinition.DESKTOP_POOL_ID);
         // The desktop pool is found by its object GUID; if the tracker does not know the pool,
         // the read fails with an unexpected-server error.
         poolInformation = DesktopTracker.getInstance().getPoolInformationByObjectGuid(sourceId)
               .orElseThrow(() -> new UnexpectedServerException("inventory.desktop-pool.read.unexpected.error", null));
         info.setDesktopPoolName(getPoolFarmNameFromDN(po));
         info.setStatus(computeDesktopOrRDSApplicationHealth(poolInformation, po, true));
      } else {
         String sourceId = (String) po.get(ApplicationPoolEntityDefinition.FARM_ID);
         // For a farm, all tracked pools are scanned for the first one whose server group GUID
         // equals the farm id ignoring case; pools without a server group GUID are skipped.
         poolInformation = DesktopTracker.getInstance().getAllPools().stream()
               .filter(p -> p.getServerGroupObjectGUID() != null)
               .filter(p -> p.getServerGroupObjectGUID().equalsIgnoreCase(sourceId)).findFirst()
               .orElseThrow(() -> new UnexpectedServerException("inventory.farm.read.unexpected.error", null));
         info.setFarmName(getPoolFarmNameFromDN(po));
         // A stored App Volumes package GUID switches the status to the App Volumes rules instead
         // of the RDS ones.
         if (po.get(ApplicationPoolEntityDefinition.AVM_APP_GUID) != null) {
            info.setStatus(computeAVMApplicationHealth(poolInformation, po));
         } else {
            info.setStatus(computeDesktopOrRDSApplicationHealth(poolInformation, po, false));
         }
      }
   }

   @Override
   public void postProcessCreate(ApplicationPoolCreateSpecV5 spec, DALObjectStore.DALPartialObject po) {
      applicationPoolHelperV5.postProcessCreate(spec, po);
      // Written unconditionally after the v5 step, so the stored flag always reflects the spec.
      po.set(ApplicationPoolEntityDefinition.MACHINE_SELECTION_ALLOWED, spec.isAllowUsersToChooseMachines());
   }

   @Override
   public void postProcessUpdate(ApplicationPoolUpdateSpecV5 spec, DALObjectStore.DALPartialObject po) {
      applicationPoolHelperV5.postProcessUpdate(spec, po);
      // As on create, an update always overwrites the stored flag with the spec's value.
      po.set(ApplicationPoolEntityDefinition.MACHINE_SELECTION_ALLOWED, spec.isAllowUsersToChooseMachines());
   }

   /**
    * Returns null instead of throwing when the tracker has no record; the health checks treat that
    * as no data and report AVAILABLE.
    */
   private DALObjectStore.DALPartialObject getDesktopTrackerStorePO(String cn) {
      DALObjectStore.DALPartialObject trackerPO = null;
      try {
         trackerPO = desktopTrackerStore.get(cn);
      } catch (ObjectNotFound e) {
         LOG.debug("Failed to get DesktopHealth information from TrackerStore for desktopCN:{} ", cn);
      }
      return trackerPO;
   }

   /**
    * Same null-on-missing contract as the desktop lookup, for farm health records.
    */
   private DALObjectStore.DALPartialObject getFarmTrackerStorePO(String cn) {
      DALObjectStore.DALPartialObject trackerPO = null;
      try {
         trackerPO = farmTrackerStore.get(cn);
      } catch (ObjectNotFound e) {
         LOG.debug("Failed to get FarmHealth information from TrackerStore for farmCN:{} ", cn);
      }
      return trackerPO;
   }

   /**
    * Filters on the DN, ignoring case, and on an exactly equal executable path, then returns the
    * object GUID of the first result, or null when nothing matches. The paged result is closed by
    * try-with-resources.
    */
   private String getApplicationIdByExePath(String dn, String appExePath) {
      List<AttrFilter> filterList = new ArrayList<>();
      filterList.add(AttrFilter.EqualsIgnoreCase(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN, dn));
      filterList.add(AttrFilter.Equals(ApplicationPoolEntityDefinition.EXECUTABLE_PATH, appExePath));
      AttrFilter filter = AttrFilter.And(filterList);
      try (DALObjectStore.DALPagedResult pagedResult = appStore.filter(filter)) {
         Iterator<DALObjectStore.DALPartialObject> iterator = pagedResult.iterator();
         if (!iterator.hasNext()) {
            return null;
         }
         DALObjectStore.DALPartialObject po = iterator.next();
         return (String) po.get(ApplicationPoolEntityDefinition.OBJECT_GUID);
      }
   }

   /**
    * Checks run in priority order: disabled application, disabled pool, no tracker record, then
    * machines missing this application.
    */
   private ApplicationPoolEnums.ApplicationStatus computeDesktopOrRDSApplicationHealth(PoolInformation poolInformation, DALObjectStore.DALPartialObject po, boolean isDesktopApp) {
      // ENABLED must be present, since it is unboxed directly.
      if (!(Boolean) po.get(ApplicationPoolEntityDefinition.ENABLED)) {
         return ApplicationPoolEnums.ApplicationStatus.DISABLED;
      }

      if (poolInformation.isDisabled()) {
         return ApplicationPoolEnums.ApplicationStatus.UNAVAILABLE;
      }

      DALObjectStore.DALPartialObject trackerStorePO;
      if (isDesktopApp) {
         // Tracker records are keyed by the upper-cased pool or farm name.
         trackerStorePO = this.getDesktopTrackerStorePO(poolInformation.getName().toUpperCase());
      } else {
         trackerStorePO = this.getFarmTrackerStorePO(poolInformation.getName().toUpperCase());
      }

      if (trackerStorePO == null) {
         return ApplicationPoolEnums.ApplicationStatus.AVAILABLE;
      }

      Map<String, String> missingAppMap = null;
      int missingMachineCount = 0;

      if (isDesktopApp) {
         missingAppMap = (Map<String, String>) trackerStorePO.get(DesktopMonitorEntityDefinition.MISSING_APPS_MAP);
      } else {
         missingAppMap = (Map<String, String>) trackerStorePO.get(FarmMonitorEntityDefinition.MISSING_APPS_MAP);
      }

      // Without a missing-apps map the count stays 0, so the result depends only on the pool's
      // machine count.
      if (missingAppMap != null) {
         Map<String, List<String>> missingAppMapList = splitApplicationExes(missingAppMap);
         missingMachineCount = countMissingMachines(missingAppMapList, poolInformation.getNormalizedItemDn(), (String) po.get(ApplicationPoolEntityDefinition.OBJECT_GUID));
      }

      // For example, with 4 machines: missing on all 4 gives UNAVAILABLE, on 1 gives MISSING, on
      // none gives AVAILABLE. A pool with 0 machines is UNAVAILABLE even though nothing is
      // missing.
      if (poolInformation.getMachineCount() == 0 || missingMachineCount == poolInformation.getMachineCount()) {
         return ApplicationPoolEnums.ApplicationStatus.UNAVAILABLE;
      } else if (missingMachineCount > 0) {
         return ApplicationPoolEnums.ApplicationStatus.MISSING;
      }
      return ApplicationPoolEnums.ApplicationStatus.AVAILABLE;
   }

   /**
    * Always reads the farm tracker and its App Volumes missing-apps map. Unlike the desktop/RDS
    * check, any machine missing the package makes the application UNAVAILABLE, there is no MISSING
    * result, and the machine count is not consulted.
    */
   private ApplicationPoolEnums.ApplicationStatus computeAVMApplicationHealth(PoolInformation poolInformation, DALObjectStore.DALPartialObject po) {
      if (!(Boolean) po.get(ApplicationPoolEntityDefinition.ENABLED)) {
         return ApplicationPoolEnums.ApplicationStatus.DISABLED;
      }

      if (poolInformation.isDisabled()) {
         return ApplicationPoolEnums.ApplicationStatus.UNAVAILABLE;
      }

      DALObjectStore.DALPartialObject trackerStorePO = this.getFarmTrackerStorePO(poolInformation.getName().toUpperCase());

      if (trackerStorePO == null) {
         return ApplicationPoolEnums.ApplicationStatus.AVAILABLE;
      }

      Map<String, String> missingAppMap = (Map<String, String>) trackerStorePO.get(FarmMonitorEntityDefinition.MISSING_AV_APPS_MAP);
      Map<String, List<String>> missingAppMapList = missingAppMap != null ? splitApplicationExes(missingAppMap) : null;
      // 0 means the App Volumes Manager is inaccessible
      int isAVMAccessible = (int) trackerStorePO.get(FarmMonitorEntityDefinition.AVM_ACCESSIBLE);
      // Checked before counting, so an inaccessible manager gives UNAVAILABLE whatever the missing
      // map holds.
      if (isAVMAccessible == 0) {
         return ApplicationPoolEnums.ApplicationStatus.UNAVAILABLE;
      }
      long missingAVMCount = 0;
      if (missingAppMapList != null) {
         missingAVMCount = countMissingMachines(missingAppMapList, poolInformation.getNormalizedItemDn(), (String) po.get(ApplicationPoolEntityDefinition.OBJECT_GUID));
      }

      if (missingAVMCount > 0) {
         return ApplicationPoolEnums.ApplicationStatus.UNAVAILABLE;
      }
      return ApplicationPoolEnums.ApplicationStatus.AVAILABLE;

   }

   /**
    * Splits each machine DN's value on a literal pipe, escaped because split takes a regex. For
    * example, "a.exe|b.exe" yields [a.exe, b.exe], and since String.split drops trailing empty
    * strings, "a.exe|" yields [a.exe].
    */
   private Map<String, List<String>> splitApplicationExes(Map<String, String> missingAppMap) {
      Map<String, List<String>> missingAppMapList = new HashMap<>();
      for (Map.Entry<String, String> entry : missingAppMap.entrySet()) {

         String machineDN = entry.getKey();
         String appsStr = entry.getValue();
         String[] appExes = appsStr.split("\\|");
         // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
         List<String> appList = new ArrayList<>(Arrays.asList(appExes));
         missingAppMapList.put(machineDN, appList);
      }
      return missingAppMapList;
   }

   /**
    * Counts machine DNs whose missing list holds at least one path that resolves to appId within
    * poolDn. Each path costs one store query, so the cost grows with machines times listed paths.
    * A machine is counted at most once because its scan stops at the first match.
    */
   private int countMissingMachines(Map<String, List<String>> missingAppMapList, String poolDn, String appId) {
      int count = 0;
      for (Map.Entry<String, List<String>> entry : missingAppMapList.entrySet()) {
         List<String> missingApps = entry.getValue();
         boolean found = false;
         for (String appExePath : missingApps) {
            // Obtain application id based on the exe path
            // If not found, continue;
            // IF found, check the application_id against the
            // parameter applicationId. If equal , found;

            String foundAppId = getApplicationIdByExePath(poolDn, appExePath);
            // Only the single GUID returned by the lookup is compared, so when several
            // applications share a path, whether this one counts depends on which GUID the store
            // returns.
            if (foundAppId != null && foundAppId.equals(appId)) {
               found = true;
               break;
            }
         }
         if (found) {
            count++;
         }
      }

      return count;
   }

   @Override
   public DiffUtils.DiffHandler getDiffHandler() {
      // Diff and validation come unchanged from v5; v6 adds nothing of its own to the diff.
      return applicationPoolHelperV5.getDiffHandler();
   }

   @Override
   public void validateCreateSpec(S spec) {
      applicationPoolHelperV5.validateCreateSpec(spec);
   }

   @Override
   public void validateUpdateSpec(U spec) {
      applicationPoolHelperV5.validateUpdateSpec(spec);
   }

   /**
    * Derives the display name of the source pool or farm from the stored DN; the same method
    * serves both source types.
    */
   private String getPoolFarmNameFromDN(DALObjectStore.DALPartialObject po) {
      String dn = (String) po.get(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN);
      return Util.nameFromDn(dn);
   }

}
