// Stand-in for the host: a load balancing policy: collects the load of machines and gives each pool
// a load index.
package com.solbevo.vdi.loadbalancing;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;

public interface ILoadBalancingPolicy {

   void addLoadForMachine(MachineInformation machine);

   Double getPoolLoadIndex(PoolInformation pool);
}
