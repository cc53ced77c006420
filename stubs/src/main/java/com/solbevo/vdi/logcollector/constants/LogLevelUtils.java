// Stand-in for the host's log collector: log level message names and the JSON form that log
// level requests and answers travel in.
package com.solbevo.vdi.logcollector.constants;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public final class LogLevelUtils {

   public static final Long MESSAGE_TIMEOUT_MS = 30000L;

   private static final Gson GSON = new Gson();

   private LogLevelUtils() {
   }

   public enum LogLevelOp {
      GET,
      SET,
      RESET;

      static {
         // the log level service of this server answers on the message framework once log levels are used
         com.solbevo.vdi.logcollector.LogLevelService.register();
      }
   }

   public enum LogLevelMessageType {
      GetLevels,
      SetLevels
   }

   public enum LogLevels {
      NORMAL,
      INFO,
      DEBUG,
      TRACE,
      VERBOSE,
      PARTIAL,
      UNKNOWN,
      CUSTOM
   }

   public enum LogLevelError {
      NO_ERROR(0),
      ERROR_INVALID_DATA(13),
      ERROR_INVALID_PARAMETER(87),
      NO_RESPONSE(-1),
      UNKNOWN_ERROR(-2);

      private final int errorCode;

      LogLevelError(int errorCode) {
         this.errorCode = errorCode;
      }

      public int getErrorCode() {
         return errorCode;
      }

      /** The code may come as a number or as its text; an unknown code gives UNKNOWN_ERROR. */
      public static LogLevelError fromErrorCode(Object code) {
         try {
            int c = code instanceof Number ? ((Number) code).intValue() : Integer.parseInt(String.valueOf(code).trim());
            for (LogLevelError e : values()) {
               if (e.errorCode == c) {
                  return e;
               }
            }
         } catch (NumberFormatException ignored) {
            // falls through to UNKNOWN_ERROR
         }
         return UNKNOWN_ERROR;
      }
   }

   public static Map<String, Object> jsonStringtoMap(String json) {
      if (json == null || json.isBlank()) {
         return new HashMap<>();
      }
      return GSON.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
   }

   public static String mapToJsonString(Map<String, Object> map) {
      return GSON.toJson(map);
   }
}
