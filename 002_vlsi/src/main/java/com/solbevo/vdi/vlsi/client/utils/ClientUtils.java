package com.solbevo.vdi.vlsi.client.utils;

import com.solbevo.vdi.vlsi.binding.vdi.util.MapEntry;

import java.util.Map;

/**
 * Helpers shared by the client wrappers.
 */
public class ClientUtils {
   /**
    * Turns the changes a wrapper recorded (property path to new value) into the entries an update
    * call sends.
    */
   public static MapEntry[] getUpdates(Map<String, Object> updates) {
      // Entries keep the map's iteration order; an empty map gives an empty array, and a null map
      // throws.
      return updates.entrySet().stream().map(e -> new MapEntry(e.getKey(), e.getValue())).toArray(MapEntry[]::new);
   }
}
