/*
 * Builds one metrics model per desktop pool that the caller may view. It first checks that the
 * caller has pool-view privilege on at least one folder. It then takes either every non-farm pool
 * or the pools with the given GUIDs, drops null entries and pools whose admin folder fails a
 * per-folder check, and fills a model created by the subclass. Machines are read under the pool's
 * read lock, session counts come from machine state and the last active session's idle time, and
 * occupancy depends on whether the pool type is persistent. The subclass hook runs last for every
 * pool kept, with its model, pool and machine set.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.monitor.model.DesktopPoolMetricsInfo;
import com.solbevo.vdi.rest.monitor.model.DesktopPoolMetricsInfoV3;
import com.solbevo.vdi.sessionclientapi.SessionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AbstractDesktopPoolMonitorReadOperation<T extends DesktopPoolMetricsInfo> implements DesktopPoolMonitorReadOperation<T> {
    /**
     * Grouping keys produced by getSessionsCounts; a key with no machines is absent from the map,
     * so readers use getOrDefault with zero.
     */
    private static final String DISCONNECTED = "DISCONNECTED";
    private static final String IDLE = "IDLE";
    private static final String CONNECTED = "CONNECTED";
    
    private static final Logger LOGGER = Logger.getLogger(AbstractDesktopPoolMonitorReadOperation.class);

    private PermissionHelper permissionHelper;
    private MachineHelper machineHelper;

    protected AbstractDesktopPoolMonitorReadOperation(PermissionHelper permissionHelper, MachineHelper machineHelper) {
        this.permissionHelper = permissionHelper;
        this.machineHelper = machineHelper;
    }

    protected abstract T createModel();
    
    protected abstract void postProcessInfo(T desktopPoolMetricsInfo, PoolInformation poolInformation, Set<MachineInformation> machines);

    @Override
    public List<T> listDesktopPoolMetrics(Set<String> desktopPoolIds) {
        // Runs before any pool is read; the finer check against each pool's own folder happens in
        // the filter below.
        permissionHelper.enforcePrivilegesOnAtleastOneFolder("monitor.desktop-pool.metrics.read.permission.error", null, List.of(AdminPrivilege.POOL_VIEW));
        List<PoolInformation> poolInfos;
        // Farm entries are excluded only when no ids are given; pools requested by GUID are taken
        // as returned.
        if (desktopPoolIds == null) {
            poolInfos = DesktopTracker.getInstance().getAllPools().stream().filter(poolInfo -> !poolInfo.isFarm()).collect(Collectors.toList());
        } else {
            poolInfos = DesktopTracker.getInstance().getPoolInformationsByObjectGuid(desktopPoolIds);
        }

        List<T> desktopPoolMetricsInfos = new ArrayList<>();
        Map<String, Boolean> folderHasPermissionMap = new HashMap<>();
        // The GUID lookup can yield null entries, which are dropped here; the map caches one
        // permission answer per folder DN, so pools sharing a folder cost a single privilege
        // check.
        poolInfos = poolInfos.stream().filter(poolInfo -> poolInfo != null && checkPermission(folderHasPermissionMap, poolInfo.getAdminFolderDN())).collect(Collectors.toList());
        for (PoolInformation poolInfo : poolInfos) {
            T desktopPoolMetricsInfo = createModel();
            desktopPoolMetricsInfo.setId(poolInfo.getDesktopPoolObjectGUID());
            Set<MachineInformation> machines = getMachines(poolInfo);
            // With no machines, including when the read lock failed, the counts and occupancy stay
            // unset, but the pool is still listed and postProcessInfo still runs.
            if (machines != null && !machines.isEmpty()) {
                desktopPoolMetricsInfo.setNumMachines(machines.size());
                Map<String, Long> sessionsCountMap = getSessionsCounts(machines);
                int connectedSessionCount = sessionsCountMap.getOrDefault(CONNECTED, 0L).intValue();
                int idleSessionCount = sessionsCountMap.getOrDefault(IDLE, 0L).intValue();
                // The base count includes idle sessions; for example, 3 CONNECTED and 2 IDLE give
                // 5 here, and V3 models then get setNumConnectedSessions called again with 3, plus
                // 2 idle and any disconnected.
                desktopPoolMetricsInfo.setNumConnectedSessions(connectedSessionCount + idleSessionCount);
                if (desktopPoolMetricsInfo instanceof DesktopPoolMetricsInfoV3) {
                    DesktopPoolMetricsInfoV3 desktopPoolMetricsInfoV3 = (DesktopPoolMetricsInfoV3) desktopPoolMetricsInfo;
                    desktopPoolMetricsInfoV3.setNumConnectedSessions(connectedSessionCount);
                    desktopPoolMetricsInfoV3.setNumIdleSessions(idleSessionCount);
                    desktopPoolMetricsInfoV3.setNumDisconnectedSessions(sessionsCountMap.getOrDefault(DISCONNECTED, 0L).intValue());
                }
                
                // Persistent pools count machines that have an owner; other pools count live
                // desktop sessions across the machines.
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
        return desktopPoolMetricsInfos;
    }

    /**
     * Returns an empty set when the read lock cannot be taken; the lock is released in finally
     * even if getMachines throws, and the returned set is used after the lock is dropped.
     */
    private Set<MachineInformation> getMachines(PoolInformation poolInfo) {
        if (!poolInfo.lockForRead()) {
            LOGGER.error("Failed to lock pool {} for read in getMachines", poolInfo.getName());
            return Collections.emptySet();
        }
        try {
            return poolInfo.getMachines();
        } finally {
            poolInfo.releaseReadLock();
        }
    }

    /**
     * Counts machines, not sessions: a machine is kept if it is CONNECTED with a last active
     * session or DISCONNECTED. The null check in the filter is what lets the grouping call
     * getIdleDuration safely; a connected machine with idle duration zero counts as CONNECTED, and
     * any other value counts as IDLE.
     */
    private Map<String, Long> getSessionsCounts(Set<MachineInformation> machines) {
        return machines.stream().filter(mi -> {
            MachineEnums.MachineState state = machineHelper.getState(mi);
            return (state == MachineEnums.MachineState.CONNECTED && mi.getLastActiveSession() != null) || (machineHelper.getState(mi) == MachineEnums.MachineState.DISCONNECTED);
        }).collect(Collectors.groupingBy(c -> {
            if (machineHelper.getState(c) == MachineEnums.MachineState.CONNECTED) {
                return c.getLastActiveSession().getIdleDuration() == 0 ? CONNECTED : IDLE;
            } else {
                return DISCONNECTED;
            }
        }, Collectors.counting()));
    }

    /**
     * A machine counts as assigned if it has either the owner list or the single owner set.
     */
    private int getAssignedMachinesCount(Set<MachineInformation> machines) {
        return (int)machines.stream()
        .filter(mi -> mi.getOwnerSids() != null || mi.getOwnerSid() != null)
        .count();
    }
   
    /**
     * Machines with no current state are skipped; for each remaining machine the DESKTOP sessions
     * that are connected or disconnected are counted and summed, for example 2 on one machine and
     * 1 on another give 3.
     */
    private int getSessionCount(Set<MachineInformation> machines) {
        return machines.stream().filter(mi -> mi.getCurrentState() != null)
        .map(MachineInformation::getCurrentState)
        .mapToInt(ms -> (int)ms.getSessions().stream().filter(s-> SessionType.DESKTOP == s.getSessionType()).
                filter(SessionInformation::isConnectedOrDisconnected).count())
        .sum();
    }

    /**
     * computeIfAbsent stores the first answer for each folder DN, so later pools in the same
     * folder reuse it within this one listing call.
     */
    private boolean checkPermission(Map<String, Boolean> folderHasPermissionMap, String accessGroupDN) {
        return folderHasPermissionMap.computeIfAbsent(accessGroupDN, folderDN -> {
            return permissionHelper.checkPrivilegesOnFolderDn(List.of(AdminPrivilege.POOL_VIEW), folderDN);
        });
    }

}
