// Stand-in for the host: sends a message to the agent on one machine and keeps its answer. There is
// no agent here: the machine's log levels are held in memory per machine DN (all features start at
// INFO) and answered as the agent does, under the machine's DN, with the level of each feature.
package com.solbevo.vdi.sessionclientapi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDMessageManager {
   private static final String ALL = "all";
   private static final String INFO = "INFO";
   private static final Map<String, Map<String, String>> LOG_LEVELS = new ConcurrentHashMap<>();

   private final String machineDn;

   public SDMessageManager(String machineDn, long timeoutMs, String poolDn) {
      this.machineDn = machineDn;
   }

   public Map<String, Object> getLogLevel(Map<String, Object> params) {
      return answer(levels());
   }

   public Map<String, Object> setLogLevel(Map<String, Object> params) {
      Map<String, String> levels = levels();
      if (Boolean.parseBoolean(String.valueOf(params.get("Reset")))) {
         levels.replaceAll((feature, level) -> INFO);
      }
      if (params.get("Features") instanceof Map<?, ?> features) {
         features.forEach((feature, level) -> levels.put(String.valueOf(feature), String.valueOf(level)));
      }
      return answer(levels);
   }

   /** Each message is answered afresh: no answer is kept to clear. */
   public void resetAnswer() {
   }

   private Map<String, String> levels() {
      return LOG_LEVELS.computeIfAbsent(machineDn, dn -> new ConcurrentHashMap<>(Map.of(ALL, INFO)));
   }

   private Map<String, Object> answer(Map<String, String> levels) {
      Map<String, Object> featureData = new HashMap<>();
      levels.forEach((feature, level) -> featureData.put(feature, Map.of("logLevel", level, "featureDisplayName", feature,
            "supportedLogLevels", "INFO,DEBUG,TRACE,VERBOSE")));
      return Map.of(machineDn, Map.of("featureData", featureData));
   }
}
