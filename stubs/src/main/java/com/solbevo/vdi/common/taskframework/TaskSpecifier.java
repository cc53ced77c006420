// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
package com.solbevo.vdi.common.taskframework;

public class TaskSpecifier {
   private final long maxLifetimeMs;
   private final long maxRunTimeMs;

   public TaskSpecifier(long maxLifetimeMs, long maxRunTimeMs) {
      this.maxLifetimeMs = maxLifetimeMs;
      this.maxRunTimeMs = maxRunTimeMs;
   }

   public long getMaxLifetimeMs() {
      return maxLifetimeMs;
   }

   public long getMaxRunTimeMs() {
      return maxRunTimeMs;
   }
}
