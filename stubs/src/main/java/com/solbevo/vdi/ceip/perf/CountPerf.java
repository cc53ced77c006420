// Stand-in for the host's usage data (CEIP) counters: counts per key, in memory.
package com.solbevo.vdi.ceip.perf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CountPerf<K> {
   private final String name;
   private final Map<K, AtomicLong> counts = new ConcurrentHashMap<>();

   public CountPerf(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   public long incrementCount(K key) {
      return counts.computeIfAbsent(key, k -> new AtomicLong()).incrementAndGet();
   }

   public long getCount(K key) {
      AtomicLong c = counts.get(key);
      return c == null ? 0 : c.get();
   }
}
