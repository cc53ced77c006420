// Stand-in for the host's usage data (CEIP) counters: counts per key, in memory.
package com.solbevo.vdi.ceip.perf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CountPerf<K> {
   private final Map<K, AtomicLong> counts = new ConcurrentHashMap<>();

   public long incrementCount(K key) {
      return counts.computeIfAbsent(key, k -> new AtomicLong()).incrementAndGet();
   }
}
