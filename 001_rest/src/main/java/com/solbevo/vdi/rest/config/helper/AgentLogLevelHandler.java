/*
 * Sends a get, set or reset log-level request to one agent machine and turns the reply into
 * log-level info. The message manager targets the machine's normalized DN within its server pool,
 * and the reply map is keyed by that DN. When the agent flags RetryGet, the answer is cleared and
 * a plain GET is sent with the same spec. The result of that GET is then parsed under the original
 * operation.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.logcollector.constants.LogLevelUtils;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.config.model.LogCollectorEnums;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelInfo;
import com.solbevo.vdi.rest.config.model.LogCollectorLogLevelSpec;
import com.solbevo.vdi.sessionclientapi.SDMessageManager;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@SuppressWarnings("unchecked")
@Component
public class AgentLogLevelHandler {

   private static final Logger LOGGER = Logger.getLogger(AgentLogLevelHandler.class);
   private final LogCollectorHelper logCollectorHelper;

   @Autowired
   public AgentLogLevelHandler(final LogCollectorHelper logCollectorHelper) {
      this.logCollectorHelper = logCollectorHelper;
   }

   public LogCollectorLogLevelInfo sendMessage(final LogLevelUtils.LogLevelOp op,
         final LogCollectorLogLevelSpec spec, final MachineInformation minfo) {

      // A new manager is built for each call with the shared message timeout, so no reply state
      // carries over between requests.
      final var sd = new SDMessageManager(minfo.getNormalizedItemDn(),
            LogLevelUtils.MESSAGE_TIMEOUT_MS, minfo.getServerPoolDn());
      Map<String, Object> response;

      switch (op) {
         case GET:
            response = sd.getLogLevel(logCollectorHelper.getMessageParams(op, spec));
            break;
         case SET:
         // SET and RESET share the set-log-level message; the op passed to getMessageParams is
         // what tells them apart.
         case RESET:
            response = sd.setLogLevel(logCollectorHelper.getMessageParams(op, spec));
            break;
         default:
            LOGGER.error("Invalid operation type: {}", op);
            throw new BadPayloadException("config.log-collection.log-level.invalid.type", null);
      }

      // A missing entry for the DN yields null. isOlderAgent treats null as no retry, and null is
      // passed on to parseResponse.
      var logLevels = (Map<String, Object>) response.get(minfo.getNormalizedItemDn());
      if (isOlderAgent(logLevels)) {
         // resetAnswer clears the first reply before the same manager sends the follow-up GET, so
         // only the GET reply is read next.
         sd.resetAnswer();
         response = sd.getLogLevel(
               logCollectorHelper.getMessageParams(LogLevelUtils.LogLevelOp.GET, spec));
         logLevels = (Map<String, Object>) response.get(minfo.getNormalizedItemDn());
      }

      return logCollectorHelper.parseResponse(op, logLevels,
            LogCollectorEnums.LogCollectorComponentType.AGENT);

   }

   /**
    * Returns true only when RetryGet is present and true. A missing map or a missing key both give
    * false.
    */
   private boolean isOlderAgent(final Map<String, Object> logLevels) {
      if (logLevels != null) {
         final var retry = logLevels.get("RetryGet");
         return null != retry && (boolean) retry;
      } else {
         return false;
      }
   }

}
