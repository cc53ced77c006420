/*
 * Computes, for each requested global desktop entitlement, its local capacity, occupancy and
 * connected-session counts, for return to federation. The public list method first checks
 * privileges and that pod federation is set up, then maps each id through prepareMetricsInfo. That
 * method resolves each of the entitlement's local desktops to a pool through DesktopTracker and
 * adds up counts taken from the pool's machines. Ids with no entitlement, or whose entitlement is
 * not desktop type, map to null and are dropped. Machine sets are read while holding the pool's
 * read lock.
 */
package com.solbevo.vdi.rest.monitor.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlementManager;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.monitor.model.GlobalDesktopEntitlementsMetricsInfo;
import com.solbevo.vdi.sessionclientapi.SessionType;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service to retrieve the GDE info from pod to aggregate the metrics to be returned to federation.
 */
@Service
public class GlobalDesktopEntitlementsMonitorService {

    /**
     * Used to log a pool that cannot be locked for reading.
     */
    private static final Logger LOGGER = Logger.getLogger(GlobalDesktopEntitlementsMonitorService.class);

    private final MachineHelper machineHelper;
    private final PermissionHelper permissionHelper;
    /**
     * Created here rather than injected, so tests cannot swap it through the constructor.
     */
    private final GlobalEntitlementManager globalEntitlementManager;

    /**
     * Constructor for setting various service attributes.
     * @param machineHelper  helper to get machine state
     * @param permissionHelper  helper to check permissions
     */
    @Autowired
    public GlobalDesktopEntitlementsMonitorService(MachineHelper machineHelper,
                                                   PermissionHelper permissionHelper) {
        this.machineHelper = machineHelper;
        this.permissionHelper = permissionHelper;
        this.globalEntitlementManager = new GlobalEntitlementManager();
    }

    /**
     * List and returns GDE info from pod
     * @param gdeIds List of GDEs.
     *
     * @return List of globalDesktopEntitlementsMetricsInfo.
     */
    public List<GlobalDesktopEntitlementsMetricsInfo> listGlobalDesktopEntitlementsMetrics(Set<String> gdeIds) {
        // Both checks run before any id is looked up, so a refusal stops the call before any work;
        // with an empty id set the checks still run and an empty list is returned.
        enforcePodReadPermission();
        FederationUtil.enforcePodFederationInitialized();
        return gdeIds.stream()
                .map(this::prepareMetricsInfo)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private GlobalDesktopEntitlementsMetricsInfo prepareMetricsInfo(String gdeId) {
        // Null means no entitlement exists for this GUID, and the id is then left out of the
        // result.
        GlobalEntitlement entitlement = globalEntitlementManager.getGlobalEntitlementByGUID(gdeId);
        if (entitlement != null) {
            if (SessionType.DESKTOP.equals(entitlement.getEntitlementType())) {
                GlobalDesktopEntitlementsMetricsInfo globalDesktopEntitlementsMetricsInfo =
                        new GlobalDesktopEntitlementsMetricsInfo();
                globalDesktopEntitlementsMetricsInfo.setId(gdeId);
                // Running totals across all local desktops of this one entitlement.
                int capacity = 0;
                int occupancy = 0;
                int connectedSessions = 0;
                // prepare the metricsInfo object for each pool/localDesktop associated to this GDE
                List<String> desktopDNs = entitlement.getLocalDesktops();
                for (String desktopDN : desktopDNs) {
                    String desktopCN = LDAPObjectStoreFactories.getCommonName(desktopDN);
                    PoolInformation poolInfo = DesktopTracker.getInstance().getPoolInformationByCn(desktopCN);
                    // Pools not found by common name, and pools whose type supports multiple
                    // sessions, add nothing. For example, two single-session pools of 3 and 5
                    // machines give a capacity of 8.
                    if (poolInfo != null && !poolInfo.getPoolType().areMultipleSessionsSupported()) {
                        Set<MachineInformation> machines = getMachines(poolInfo);
                        capacity += machines.size();
                        connectedSessions += getConnectedSessionsCount(machines);
                        // For dedicated entitlements, occupancy counts assigned machines;
                        // otherwise it counts live desktop sessions, so a pool of 5 machines with
                        // 2 assigned adds 2 when dedicated.
                        if (entitlement.isDedicated()) {
                            //if entitlement is dedicated, occupancy count is to be calculated by assigned machine count.
                            occupancy += getAssignedMachinesCount(machines);
                        } else {
                            //if non-dedicated, occupancy count is to be calculates by session count on pool/localDesktop
                            occupancy += getSessionCount(machines);
                        }
                        // Set after every counted pool with the running totals, so the final
                        // values are the sums. If no pool qualifies, these setters never run and
                        // the object keeps its constructed values.
                        globalDesktopEntitlementsMetricsInfo.setLocalCapacity(capacity);
                        globalDesktopEntitlementsMetricsInfo.setLocalConnectedSessions(connectedSessions);
                        globalDesktopEntitlementsMetricsInfo.setLocalOccupancyCount(occupancy);
                    }
                }
                return globalDesktopEntitlementsMetricsInfo;
            }
            return null;
        }
        return null;
    }

    /**
     * If the read lock cannot be taken, an empty set is returned, so that pool adds zero to every
     * total instead of failing the request. The finally block releases the lock even if
     * getMachines throws.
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
     * Counts the machines whose state, as worked out by MachineHelper, is CONNECTED.
     */
    private int getConnectedSessionsCount(Set<MachineInformation> machines) {
        return (int) machines.stream()
                .filter(mi -> machineHelper.getState(mi) == MachineEnums.MachineState.CONNECTED)
                .count();
    }

    /**
     * Counts machines flagged as assigned, which serves as occupancy for dedicated entitlements.
     */
    private int getAssignedMachinesCount(Set<MachineInformation> machines) {
        return (int) machines.stream()
                .filter(MachineInformation::isAssigned)
                .count();
    }

    /**
     * Machines with no current state are skipped. Each remaining machine adds its desktop-type
     * sessions that are connected or disconnected. A machine with one connected and one
     * disconnected desktop session, plus one application session, adds 2.
     */
    private int getSessionCount(Set<MachineInformation> machines) {
        return machines.stream()
                .filter(mi -> mi.getCurrentState() != null)
                .map(MachineInformation::getCurrentState)
                .mapToInt(ms -> (int) ms.getSessions().stream()
                        .filter(s -> SessionType.DESKTOP == s.getSessionType())
                        .filter(SessionInformation::isConnectedOrDisconnected)
                        .count())
                .sum();
    }


    /**
     * Asks PermissionHelper for the federated LDAP view and pool view privileges; the message key
     * names the error reported when they are missing.
     */
    private void enforcePodReadPermission() {
        permissionHelper.enforcePrivileges(
                "monitor.global-desktop-entitlements-metrics.read.permission.error",
                null,
                null,
                List.of(AdminPrivilege.FEDERATED_LDAP_VIEW, AdminPrivilege.POOL_VIEW));
    }
}
