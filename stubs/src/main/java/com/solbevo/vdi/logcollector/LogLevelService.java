// Stand-in for the host's log level service of this connection server (message framework queue
// "ws_dct"): keeps the log level of each logging feature in memory (servercore, the whole server,
// starts at INFO) and answers GetLevels and SetLevels with the levels of all features.
package com.solbevo.vdi.logcollector;

import com.solbevo.vdi.logcollector.constants.LogLevelUtils.LogLevelError;
import com.solbevo.vdi.logcollector.constants.LogLevelUtils.LogLevelMessageType;
import com.solbevo.vdi.logcollector.constants.LogLevelUtils.LogLevels;
import com.solbevo.vdi.mfwj.MessageHandler;
import com.solbevo.vdi.mfwj.PropertyBag;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LogLevelService implements MessageHandler.Service {

   public static final String QUEUE = "ws_dct";
   private static final String SERVER = "servercore";
   private static final String SUPPORTED = "INFO,DEBUG,TRACE,VERBOSE";

   private final Map<String, String> levels = new ConcurrentHashMap<>(Map.of(SERVER, LogLevels.INFO.name()));
   private volatile long lastModified = System.currentTimeMillis();

   public static void register() {
      MessageHandler.register(QUEUE, new LogLevelService());
   }

   @Override
   public int handle(String operation, PropertyBag request, PropertyBag response) {
      if (LogLevelMessageType.SetLevels.name().equals(operation)) {
         if (Boolean.parseBoolean(request.get("Reset", "false"))) {
            levels.replaceAll((feature, level) -> LogLevels.INFO.name());
         }
         // Features comes as the text of a map, e.g. {all=DEBUG}
         String features = request.get("Features", "").replaceAll("[{}\\s]", "");
         for (String pair : features.split(",")) {
            String[] kv = pair.split("=");
            if (kv.length != 2) {
               continue;
            }
            String feature = "all".equalsIgnoreCase(kv[0]) ? SERVER : kv[0];
            String level = kv[1].toUpperCase(Locale.ROOT);
            if (!levels.containsKey(feature) || !SUPPORTED.contains(level)) {
               response.set("Error", Integer.toString(LogLevelError.ERROR_INVALID_PARAMETER.getErrorCode()));
               response.set("ErrorText", "Unknown feature or level " + pair);
               return 0;
            }
            levels.put(feature, level);
         }
         lastModified = System.currentTimeMillis();
      } else if (!LogLevelMessageType.GetLevels.name().equals(operation)) {
         response.set("Error", "1");
         response.set("ErrorText", "Unknown operation " + operation);
         return 1;
      }
      PropertyBag featureData = new PropertyBag();
      levels.forEach((feature, level) -> featureData.addBag(feature, new PropertyBag().add("logLevel", level)
            .add("featureDisplayName", feature).add("supportedLogLevels", SUPPORTED)));
      response.addBag("featureData", featureData);
      response.add("lastModifiedTime", Long.toString(lastModified));
      return 0;
   }
}
