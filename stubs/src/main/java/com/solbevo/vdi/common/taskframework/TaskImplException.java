// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
package com.solbevo.vdi.common.taskframework;

public class TaskImplException extends TaskException {
   public TaskImplException(String message) {
      super(message);
   }
}
