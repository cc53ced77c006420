/*
 * Builds read results for application pools by letting the V5 helper fill the base fields and then
 * adding the machine-selection flag, the source pool or farm name and a computed health status.
 * Create and update run V5 first and then write the machine-selection flag into the stored object.
 * Validation and diffing go wholesale to V5. Health comes from several steps: find the source in
 * DesktopTracker, read a health tracker record keyed by the upper-cased pool name, split its
 * per-machine missing-executable strings, map each executable path back to an application GUID
 * through the application store, and count the machines that lack this application.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.utils.DiffUtils;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolCreateSpecV5;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolEnums;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolInfoV6;
import com.solbevo.vdi.rest.inventory.model.ApplicationPoolUpdateSpecV5;
import com.solbevo.vdi.rest.monitor.entity.DesktopMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.entity.FarmMonitorEntityDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads accept ApplicationPoolInfoV6 or any subtype. Create and update accept V5 specs or their
 * subtypes.
 */
@Component
public class ApplicationPoolHelperV6<T extends ApplicationPoolInfoV6,
                                     S extends ApplicationPoolCreateSpecV5,
                                     U extends ApplicationPoolUpdateSpecV5>
        implements ApplicationPoolHelper<T, S, U> {
    private static final Logger       LOG = Logger.getLogger(ApplicationPoolHelperV6.class);
    /**
     * The three stores are resolved once from entity definitions against the DAL context and
     * shared by every call. The two tracker stores hold health records for desktop pools and
     * farms. The application store is queried to turn executable paths into application GUIDs.
     */
    private final DALObjectStore      desktopTrackerStore;
    private final DALObjectStore      farmTrackerStore;
    private final DALObjectStore      appStore;
    private final ApplicationPoolHelperV5 applicationPoolHelperV5;

    @Autowired
    public ApplicationPoolHelperV6(final ApplicationPoolHelperV5 applicationPoolHelperV5, final DefaultDALContext context) {
        this.applicationPoolHelperV5 = applicationPoolHelperV5;
        this.desktopTrackerStore = DesktopMonitorEntityDefinition.DESKTOP_HEALTH_TRACKER_DEF.getObjectStore(context);
        this.farmTrackerStore    = FarmMonitorEntityDefinition.FARM_HEALTH_TRACKER_DEF.getObjectStore(context);
        this.appStore            = ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY.getObjectStore(context);
    }

    /**
     * V5 processing must run first so the base fields are set. When SOURCE_TYPE equals 1 the
     * branch reading DESKTOP_POOL_ID runs; any other value takes the FARM_ID branch. In both
     * branches, a source the tracker does not know throws UnexpectedServerException, so the whole
     * read fails instead of returning partial info.
     */
    public void postProcessRead(T info, DALObjectStore.DALPartialObject po) {
        this.applicationPoolHelperV5.postProcessRead(info, po);
        info.setAllowUsersToChooseMachines(po.get(ApplicationPoolEntityDefinition.MACHINE_SELECTION_ALLOWED));
        if (po.get(ApplicationPoolEntityDefinition.SOURCE_TYPE) == 1) {
            String   sourceId = po.get(ApplicationPoolEntityDefinition.DESKTOP_POOL_ID);
            // The Optional is empty when DesktopTracker has no pool with this object GUID, which
            // aborts the read.
            PoolInformation poolInformation = DesktopTracker.getInstance().getPoolInformationByObjectGuid(sourceId).orElseThrow(
                    () -> new UnexpectedServerException("inventory.desktop-pool.read.unexpected.error", null));
            // The displayed name comes from the DESKTOP_FARM_DN attribute, not from
            // poolInformation.
            info.setDesktopPoolName(this.getPoolFarmNameFromDN(po));
            info.setStatus(this.computeDesktopOrRDSApplicationHealth(poolInformation, po, true));
        } else {
            String   sourceId = po.get(ApplicationPoolEntityDefinition.FARM_ID);
            // Farms have no direct lookup, so all tracked pools are scanned for a server-group
            // GUID equal to FARM_ID, ignoring case. Entries without a server-group GUID are
            // filtered out first so equalsIgnoreCase is never called on null. If several entries
            // share the GUID, the first one wins.
            PoolInformation poolInformation = DesktopTracker.getInstance().getAllPools().stream()
                                                                                        .filter(p -> p.getServerGroupObjectGUID() != null)
                                                                                        .filter(p -> p.getServerGroupObjectGUID().equalsIgnoreCase(sourceId))
                                                                                        .findFirst()
                                                                                        .orElseThrow(() -> new UnexpectedServerException("inventory.farm.read.unexpected.error", null));
            info.setFarmName(this.getPoolFarmNameFromDN(po));
            // The presence of AVM_APP_GUID selects the AVM health rules; otherwise the farm
            // tracker and the farm missing-apps map are used.
            if (po.get(ApplicationPoolEntityDefinition.AVM_APP_GUID) != null) {
                info.setStatus(this.computeAVMApplicationHealth(poolInformation, po));
            } else {
                info.setStatus(this.computeDesktopOrRDSApplicationHealth(poolInformation, po,false));
            }
        }
    }
    /**
     * Both create and update write the spec's flag after V5 has built the object, so every update
     * overwrites the stored value whether or not it changed.
     */
    public void postProcessCreate(S spec, DALObjectStore.DALPartialObject po) {
        this.applicationPoolHelperV5.postProcessCreate(spec, po);
        po.set(ApplicationPoolEntityDefinition.MACHINE_SELECTION_ALLOWED, spec.isAllowUsersToChooseMachines());
    }

    public void postProcessUpdate(U spec, DALObjectStore.DALPartialObject po) {
        this.applicationPoolHelperV5.postProcessUpdate(spec, po);
        po.set(ApplicationPoolEntityDefinition.MACHINE_SELECTION_ALLOWED, spec.isAllowUsersToChooseMachines());
    }

    /**
     * No V6 field adds diff handling; V5's handler is returned unchanged.
     */
    public DiffUtils.DiffHandler getDiffHandler() {
        return this.applicationPoolHelperV5.getDiffHandler();
    }

    public void validateCreateSpec(S spec) {
        this.applicationPoolHelperV5.validateCreateSpec(spec);
    }

    public void validateUpdateSpec(U spec) {
        this.applicationPoolHelperV5.validateUpdateSpec(spec);
    }

    /**
     * Returns null instead of throwing when no record exists for the CN. The health methods treat
     * that as having no missing-app data and report AVAILABLE.
     */
    private DALObjectStore.DALPartialObject getDesktopTrackerStorePO(String cn) {
        DALObjectStore.DALPartialObject trackerPO = null;
        try {
            trackerPO = this.desktopTrackerStore.get(cn);
        } catch (ObjectNotFound e) {
            LOG.debug("Failed to get DesktopHealth information from TrackerStore for desktopCN:{} ", cn);
        }
        return trackerPO;
    }

    /**
     * Same contract as the desktop lookup but against the farm tracker store, logging at trace
     * level.
     */
    private DALObjectStore.DALPartialObject getFarmTrackerStorePO(String cn) {
        DALObjectStore.DALPartialObject trackerPO = null;
        try {
            trackerPO = this.farmTrackerStore.get(cn);
        } catch (ObjectNotFound e) {
            LOG.trace("Failed to get FarmHealth information from TrackerStore for farmCN:{} ", cn);
        }
        return trackerPO;
    }

    /**
     * Used for both the desktop pool name and the farm name, since both live in DESKTOP_FARM_DN.
     */
    private String getPoolFarmNameFromDN(DALObjectStore.DALPartialObject po) {
        String dn = po.get(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN);
        return Util.nameFromDn(dn);
    }

    /**
     * Finds applications whose DESKTOP_FARM_DN matches dn (ignoring case) and whose
     * EXECUTABLE_PATH equals appExePath, then returns the first result's OBJECT_GUID, or null when
     * nothing matches. If several applications share the path under one DN, only the first
     * returned by the store counts, so countMissingMachines compares against that single id. The
     * try-with-resources closes the paged result on both returns.
     */
    private String getApplicationIdByExePath(String dn, String appExePath) {
        List<AttrFilter> filterList = new ArrayList<>();
        filterList.add(AttrFilter.EqualsIgnoreCase(ApplicationPoolEntityDefinition.DESKTOP_FARM_DN, dn));
        filterList.add(AttrFilter.checkIsEquals(ApplicationPoolEntityDefinition.EXECUTABLE_PATH, appExePath));
        AttrFilter filter = AttrFilter.And(filterList);
        try (DALObjectStore.DALPagedResult pagedResult = this.appStore.filter(filter)) {
            Iterator iterator = pagedResult.iterator();
            if(!iterator.hasNext()){
                return null;
            }
            DALObjectStore.DALPartialObject po = (DALObjectStore.DALPartialObject)iterator.next();
            return po.get(ApplicationPoolEntityDefinition.OBJECT_GUID);
        }
    }

    /**
     * The checks run in this order: application disabled gives DISABLED, source disabled gives
     * UNAVAILABLE, no tracker record gives AVAILABLE, and only then are machines counted. Example
     * with 4 machines: the app missing on 4 gives UNAVAILABLE, on 1 gives MISSING, on 0 gives
     * AVAILABLE. A pool with 0 machines is UNAVAILABLE only when a tracker record exists; without
     * one, the earlier AVAILABLE return wins.
     */
    private ApplicationPoolEnums.ApplicationStatus computeDesktopOrRDSApplicationHealth(PoolInformation poolInformation,
                                                                                        DALObjectStore.DALPartialObject po,
                                                                                        boolean isDesktopApp) {
        DALObjectStore.DALPartialObject trackerStorePO;
        //check if app is disabled,then return DISABLED
        if(!po.get(ApplicationPoolEntityDefinition.ENABLED)) return ApplicationPoolEnums.ApplicationStatus.DISABLED;

        //check if desktopPool or farm is disabled,then return Unavailable
        if(poolInformation.isDisabled())
        return ApplicationPoolEnums.ApplicationStatus.UNAVAILABLE;

        // Tracker records are looked up by the upper-cased pool name, so the record's CN must
        // match in that case.
        if (isDesktopApp) {
            trackerStorePO = this.getDesktopTrackerStorePO(poolInformation.getName().toUpperCase());
        } else {
            trackerStorePO = this.getFarmTrackerStorePO(poolInformation.getName().toUpperCase());
        }

        // If trackerStore po is not found then we don't have any information on missing apps on the pools then return Available right away
        if (trackerStorePO == null) {
            return ApplicationPoolEnums.ApplicationStatus.AVAILABLE;
        }

        Map<String, String> missingAppMap = null;
        int missingMachineCount = 0;

        if (isDesktopApp) {
            missingAppMap = trackerStorePO.get(DesktopMonitorEntityDefinition.MISSING_APPS_MAP);
        } else {
            missingAppMap = trackerStorePO.get(FarmMonitorEntityDefinition.MISSING_APPS_MAP);
        }

        // The map's keys are machine DNs and its values are '|'-separated executable paths. A null
        // map leaves the count at 0.
        if (missingAppMap != null) {
            Map<String, List<String>> missingAppMapList = splitApplicationExes(missingAppMap);
            // The normalized item DN limits path-to-id resolution to applications under this
            // source.
            missingMachineCount = countMissingMachines(missingAppMapList, poolInformation.getNormalizedItemDn(), po.get(ApplicationPoolEntityDefinition.OBJECT_GUID));
        }

        // If machine count is 0 for the pool, that means user wouldn't be able to launch the app on any of desktop/Farm machine
        // If all machines are missing the application then also this application is unavailable.
        if (poolInformation.getMachineCount() == 0 || (missingMachineCount == poolInformation.getMachineCount())) {
            return ApplicationPoolEnums.ApplicationStatus.UNAVAILABLE;
        }

        // Only reached when some machines lack the app and the count differs from the machine
        // count.
        if (missingMachineCount > 0) {
            return ApplicationPoolEnums.ApplicationStatus.MISSING;
        }

        return ApplicationPoolEnums.ApplicationStatus.AVAILABLE;
    }

    /**
     * Unlike the desktop/RDS rules, this always uses the farm tracker and reads
     * MISSING_AV_APPS_MAP. An AVM_ACCESSIBLE value of 0 gives UNAVAILABLE, and even one machine
     * missing the app gives UNAVAILABLE. This method never returns MISSING.
     */
    private ApplicationPoolEnums.ApplicationStatus computeAVMApplicationHealth(PoolInformation poolInformation,
                                                                               DALObjectStore.DALPartialObject po) {
        //check if app is disabled,then return `DISABLED`
        if(!po.get(ApplicationPoolEntityDefinition.ENABLED)) return ApplicationPoolEnums.ApplicationStatus.DISABLED;

        //check if desktopPool or farm is disabled,then return Unavailable
        if(poolInformation.isDisabled())
            return ApplicationPoolEnums.ApplicationStatus.UNAVAILABLE;

        DALObjectStore.DALPartialObject trackerStorePO = this.getFarmTrackerStorePO(poolInformation.getName().toUpperCase());
        // If trackerStore po is not found then we don't have any information on missing apps on the pools then return Available right away
        if (trackerStorePO == null) {
            return ApplicationPoolEnums.ApplicationStatus.AVAILABLE;
        }

        Map<String, String> missingAppMap = trackerStorePO.get(FarmMonitorEntityDefinition.MISSING_AV_APPS_MAP);
        Map<String, List<String>> missingAppMapList = missingAppMap != null ? splitApplicationExes(missingAppMap) : null;

        // Checked after the tracker null check, so a farm without a record is AVAILABLE whatever
        // its accessibility.
        int isAVMAccessible = trackerStorePO.get(FarmMonitorEntityDefinition.AVM_ACCESSIBLE);

        if (isAVMAccessible == 0) {
            return ApplicationPoolEnums.ApplicationStatus.UNAVAILABLE;
        }

        long missingAVMCount = 0;
        if (missingAppMapList != null) {
            missingAVMCount = countMissingMachines(missingAppMapList, poolInformation.getNormalizedItemDn(), po.get(ApplicationPoolEntityDefinition.OBJECT_GUID));
        }

        if (missingAVMCount > 0) {
            return ApplicationPoolEnums.ApplicationStatus.UNAVAILABLE;
        }

        return ApplicationPoolEnums.ApplicationStatus.AVAILABLE;
    }

    /**
     * Turns each machine's '|'-separated executable string into a mutable list. Example:
     * "a.exe|b.exe" becomes [a.exe, b.exe]. String.split drops trailing empty strings, so "a.exe|"
     * gives [a.exe], while an empty value gives one empty entry.
     */
    private Map<String, List<String>> splitApplicationExes(Map<String, String> missingAppMap) {
        Map<String, List<String>> missingAppMapList = new HashMap<>();

        for (Map.Entry<String, String> entry : missingAppMap.entrySet()) {
            String machineDN = entry.getKey();
            String appsStr = entry.getValue();
            // The bar is escaped because split takes a regex; an unescaped | would match the empty
            // string and split between every character.
            String[] appExes = appsStr.split("\\|");
            // Convert the string array to a list
            List<String> appList = new ArrayList<>(Arrays.asList(appExes));
            missingAppMapList.put(machineDN, appList);
        }

        return missingAppMapList;
    }

    /**
     * Counts the machine entries whose list holds at least one path that resolves to appId. The
     * break makes each machine count at most once. Resolved ids are cached for the duration of one
     * call, so each distinct path hits the store once. Example: machine A lists x.exe and y.exe,
     * machine B lists x.exe, and x.exe resolves to appId; the result is 2. Only one query runs,
     * because y.exe is never reached and B reuses the cached x.exe result.
     */
    private int countMissingMachines(Map<String, List<String>> missingAppMapList, String poolDn, String appId) {
        int count = 0;
        Map<String, String> exePathToAppIdCache = new HashMap<>();
        // Iterate over each entry
        for (Map.Entry<String, List<String>> entry : missingAppMapList.entrySet()) {
            List<String> missingApps = entry.getValue();
            boolean found = false;
            for (String appExePath : missingApps) {
                String foundAppId;
                // containsKey is used rather than a null check on get, so paths that resolved to
                // null are cached too and not re-queried.
                if (exePathToAppIdCache.containsKey(appExePath)) {
                    foundAppId = exePathToAppIdCache.get(appExePath);
                } else {
                    foundAppId = this.getApplicationIdByExePath(poolDn, appExePath);
                    exePathToAppIdCache.put(appExePath, foundAppId);
                }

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
}
