// Stand-in for the host's usage data (CEIP) collector: the counters it keeps in memory.
package com.solbevo.vdi.ceip;

import com.solbevo.vdi.ceip.perf.CountPerf;

public final class CEIP {
   private static final CountPerf<String> VAC_LOGIN_PERF = new CountPerf<>();

   private CEIP() {
   }

   /** Console sign-ins by login type. */
   public static CountPerf<String> getVACLoginPerf() {
      return VAC_LOGIN_PERF;
   }
}
