// Stand-in for the host: trackers hold the health and state that the servers of a pod share; here in memory, per tracker name.
package com.solbevo.vdi.tracker;

import com.solbevo.vdi.coreadmin.monitor.FarmHealth;
import com.solbevo.vdi.coreadmin.monitor.SGMonitor;
import com.solbevo.vdi.coreadmin.vccache.VcCacheTrackers;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TrackerManager {

   private static final TrackerManager INSTANCE = new TrackerManager();

   private final Map<String, TrackerInstance> trackers = new ConcurrentHashMap<>();

   private TrackerManager() {
   }

   public static TrackerManager getInstance() {
      return INSTANCE;
   }

   /** The tracker of that name, made on first use (the vCenter cache, the secure gateways and the farms fill the trackers they publish). */
   public TrackerInstance getTrackerInstance(String name) {
      return trackers.computeIfAbsent(name, n -> FarmHealth.fill(SGMonitor.fill(VcCacheTrackers.fill(new TrackerInstance(n)))));
   }

   public Set<String> getTrackerNames() {
      return trackers.keySet();
   }
}
