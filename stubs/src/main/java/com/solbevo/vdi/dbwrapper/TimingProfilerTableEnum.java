// Stand-in for the host's database wrapper: column names of the timing profiler table that the
// host's event writer fills (the stand-in creates that table, see EventTables).
package com.solbevo.vdi.dbwrapper;

public enum TimingProfilerTableEnum {
   TIME("Time"),
   TIMING_PROFILER_TREE("TimingProfilerTree");

   private final String value;

   TimingProfilerTableEnum(String value) {
      this.value = value;
   }

   public String value() {
      return value;
   }
}
