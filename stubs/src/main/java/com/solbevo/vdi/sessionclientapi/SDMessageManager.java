// Stand-in for the host: sends a message to the agent on one machine and keeps its answer. There is
// no agent here: the machine's log levels are held in memory per machine DN.
package com.solbevo.vdi.sessionclientapi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDMessageManager {
   private static final Map<String, Map<String, Object>> LOG_LEVELS = new ConcurrentHashMap<>();

   private final String machineDn;
   private Map<String, Object> answer;

   public SDMessageManager(String machineDn, long timeoutMs, String poolDn) {
      this.machineDn = machineDn;
   }

   public Map<String, Object> getLogLevel(Map<String, Object> params) {
      answer = new HashMap<>(LOG_LEVELS.getOrDefault(machineDn, Map.of()));
      return answer;
   }

   public Map<String, Object> setLogLevel(Map<String, Object> params) {
      LOG_LEVELS.computeIfAbsent(machineDn, k -> new ConcurrentHashMap<>()).putAll(params);
      answer = new HashMap<>(params);
      return answer;
   }

   public void resetAnswer() {
      answer = null;
   }
}
