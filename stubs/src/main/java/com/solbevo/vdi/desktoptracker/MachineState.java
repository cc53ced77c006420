// Stand-in for the host: what the agent of a machine last reported: its sessions and statistics.
package com.solbevo.vdi.desktoptracker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MachineState {
   private final List<SessionInformation> sessions = new CopyOnWriteArrayList<>();
   private final Map<String, String> statistics = new ConcurrentHashMap<>();

   public List<SessionInformation> getSessions() {
      return sessions;
   }

   public Map<String, String> getStatistics() {
      return statistics;
   }
}
