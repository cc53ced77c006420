/*
 * Extends the v1 metrics with a pool load index computed from the pool's machines by the
 * load-based balancing policy.
 */
package com.vmware.vdi.rest.monitor.helper;

import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.desktoptracker.PoolInformation;
import com.vmware.vdi.loadbalancing.ILoadBalancingPolicy;
import com.vmware.vdi.loadbalancing.LoadBalancingFactory;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.inventory.helper.MachineHelper;
import com.vmware.vdi.rest.monitor.model.DesktopPoolMetricsInfoV2;

import java.util.Set;

public class DesktopPoolMonitorReadOperationV2<T extends DesktopPoolMetricsInfoV2>
   extends DesktopPoolMonitorReadOperationV1<T> {
   /**
    * Policy name passed to LoadBalancingFactory to select the load-based policy.
    */
   private static final String LOAD_INDEX_POLICY = "LOAD";

   public DesktopPoolMonitorReadOperationV2(PermissionHelper permissionHelper,
                                            MachineHelper machineHelper) {
      super(permissionHelper, machineHelper);
   }

   @Override
   protected T createModel() {
      // Unchecked cast, correct while T is DesktopPoolMetricsInfoV2 itself.
      return (T) new DesktopPoolMetricsInfoV2();
   }

   @Override
   protected void postProcessInfo(T desktopPoolMetricsInfo, PoolInformation poolInformation,
                                  Set<MachineInformation> machinesInfos) {
      super.postProcessInfo(desktopPoolMetricsInfo, poolInformation, machinesInfos);
      // The policy is requested per pool, and every machine load must be added before
      // getPoolLoadIndex is read.
      ILoadBalancingPolicy loadBalancingPolicy = LoadBalancingFactory.getLoadBalancingPolicy(LOAD_INDEX_POLICY);
      for (MachineInformation machineInformation : machinesInfos) {
         // Machines without a current state contribute no load.
         if (machineInformation.getCurrentState() != null) {
            loadBalancingPolicy.addLoadForMachine(machineInformation);
         }
      }
      desktopPoolMetricsInfo.setLoadIndex(loadBalancingPolicy.getPoolLoadIndex(poolInformation));
   }
}
