/*
 * Extends V1 pool metrics with a pool load index, computed by the load-based balancing policy from
 * the pool's machines.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.loadbalancing.ILoadBalancingPolicy;
import com.solbevo.vdi.loadbalancing.LoadBalancingFactory;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.inventory.helper.MachineHelper;
import com.solbevo.vdi.rest.monitor.model.DesktopPoolMetricsInfoV2;

import java.util.Set;

public class DesktopPoolMonitorReadOperationV2<T extends DesktopPoolMetricsInfoV2> extends
        DesktopPoolMonitorReadOperationV1<T> {


    /**
     * Key passed to LoadBalancingFactory to select the load-based policy.
     */
    private static final String LOAD_INDEX_POLICY = "LOAD";

    public DesktopPoolMonitorReadOperationV2(PermissionHelper permissionHelper, MachineHelper machineHelper) {
        super(permissionHelper, machineHelper);
    }

    @Override
    protected T createModel() {
        return (T) new DesktopPoolMetricsInfoV2();
    }

    /**
     * The policy is fetched on each call. Every machine's load is added to it before the pool
     * index is read, so the index reflects the whole machine set. With an empty set, nothing is
     * added before the index is read.
     */
    @Override
    protected void postProcessInfo(T info, PoolInformation poolInformation, Set<MachineInformation> machinesInfos) {
        super.postProcessInfo(info, poolInformation, machinesInfos);
        ILoadBalancingPolicy loadBalancingPolicy = LoadBalancingFactory.getLoadBalancingPolicy(LOAD_INDEX_POLICY);
        for (MachineInformation machineInformation : machinesInfos) {
            loadBalancingPolicy.addLoadForMachine(machineInformation);
        }
        info.setLoadIndex(loadBalancingPolicy.getPoolLoadIndex(poolInformation));
    }
}
