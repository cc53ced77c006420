// Stand-in for the host: sends a message to the agent on one machine and keeps its answer. There is
// no agent here: the machine's log levels are held in memory per machine DN.
package com.solbevo.vdi.sessionclientapi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDMessageManager {
   private static final Map<String, Map<String, Object>> LOG_LEVELS = new ConcurrentHashMap<>();

   private final String machineDn;

   public SDMessageManager(String machineDn, long timeoutMs, String poolDn) {
      this.machineDn = machineDn;
   }

   public Map<String, Object> getLogLevel(Map<String, Object> params) {
      return new HashMap<>(LOG_LEVELS.getOrDefault(machineDn, Map.of()));
   }

   public Map<String, Object> setLogLevel(Map<String, Object> params) {
      LOG_LEVELS.computeIfAbsent(machineDn, k -> new ConcurrentHashMap<>()).putAll(params);
      return new HashMap<>(params);
   }

   /** Each message is answered afresh: no answer is kept to clear. */
   public void resetAnswer() {
   }
}
