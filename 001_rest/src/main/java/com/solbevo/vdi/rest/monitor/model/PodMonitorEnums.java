/*
 * Holds the endpoint status enum used by the pod monitoring model, along with a lenient parser for
 * status strings.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.common.annotation.ApiEnum;

import java.util.Arrays;

public interface PodMonitorEnums {

   public enum EndpointStatus {
      @ApiEnum("Pod endpoint is online and functional.") ONLINE,
      @ApiEnum("Pod endpoint was offline and it just came back online but the system has not verified that it is functional.") UNCHECKED,
      @ApiEnum("Pod endpoint is offline or unreachable.") OFFLINE;

      /**
       * Matches constant names case-insensitively and falls back to UNCHECKED instead of throwing.
       * For example, "online" gives ONLINE, while "down" or null give UNCHECKED.
       */
      public static EndpointStatus getValueOf(String value) {
         return Arrays.stream(EndpointStatus.values())
                      .filter(status -> status.toString().equalsIgnoreCase(value))
                      .findFirst()
                      .orElse(EndpointStatus.UNCHECKED);
      }
   }

}
