// Stand-in for the host: the load balancing policies by name. "LOAD": a pool's index is the load
// of its machines added so far, in percent of their session capacity (one session a machine unless
// the machine reports more).
package com.solbevo.vdi.loadbalancing;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;

import java.util.HashMap;
import java.util.Map;

public final class LoadBalancingFactory {

   private LoadBalancingFactory() {
   }

   public static ILoadBalancingPolicy getLoadBalancingPolicy(String name) {
      if (!"LOAD".equalsIgnoreCase(name)) {
         throw new IllegalArgumentException("no load balancing policy " + name);
      }
      return new ILoadBalancingPolicy() {
         private final Map<String, int[]> loads = new HashMap<>();

         @Override
         public void addLoadForMachine(MachineInformation machine) {
            if (machine.getServerPoolDn() != null) {
               int[] load = loads.computeIfAbsent(machine.getServerPoolDn().toLowerCase(), k -> new int[2]);
               load[0] += machine.getBrokeredSessions();
               load[1] += Math.max(machine.getMaxSessions(), 1);
            }
         }

         @Override
         public Double getPoolLoadIndex(PoolInformation pool) {
            int[] load = pool.getNormalizedItemDn() == null ? null : loads.get(pool.getNormalizedItemDn().toLowerCase());
            return load == null || load[1] == 0 ? 0.0 : Math.min(100.0, load[0] * 100.0 / load[1]);
         }
      };
   }
}
