// Stand-in for the host's log collector: the names it stores log collection tasks under.
package com.solbevo.vdi.logcollector.constants;

import com.solbevo.vdi.logcollector.exception.LogCollectorException;

public interface LogCollectorEnums {

   enum LogComponentType {
      CONNECTION_SERVER,
      AGENT,
      AGENT_RDS
   }

   enum LogCollectorFilterType {
      DEFAULT,
      PRODUCT_DUMP,
      WINDOWS_DUMP;

      /** Exact name match, case ignored; anything else is refused. */
      public static LogCollectorFilterType getEnum(String value) throws LogCollectorException {
         for (LogCollectorFilterType t : values()) {
            if (t.name().equalsIgnoreCase(value)) {
               return t;
            }
         }
         throw new LogCollectorException("Unknown log collector filter type: " + value);
      }
   }

   enum LogCollectorTaskAction {
      REQUEST,
      ABORT,
      PURGE
   }

   enum LogCollectorTaskStateEnum {
      IDLE,
      COLLECT,
      COLLECT_COMPLETE,
      PURGE_COMPLETE,
      PURGE,
      COLLECT_TIMED_OUT,
      ERROR,
      ABORT_COMPLETE,
      NON_RESPONSIVE
   }

   /** Keys of the log collector task tracker. */
   enum LogCollectorTaskTrackerAttr {
      TASK_ID,
      START_TIME,
      END_TIME,
      INITIATED_BY,
      TASK_RESPONSE_CODE,
      TASK_STATE,
      DCT_FILTER,
      LOG_COMPONENT_ID,
      LOG_COMPONENT_TYPE,
      DCT_RELATIVE_PATH
   }
}
