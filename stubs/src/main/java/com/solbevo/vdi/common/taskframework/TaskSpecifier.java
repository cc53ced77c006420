// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
package com.solbevo.vdi.common.taskframework;

public class TaskSpecifier {

   /** The in-memory tasks run to their end: the limits are not kept. */
   public TaskSpecifier(long maxLifetimeMs, long maxRunTimeMs) {
   }
}
