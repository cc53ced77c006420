// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
package com.solbevo.vdi.common.taskframework;

public class TaskCreationException extends TaskException {
   public TaskCreationException(String message) {
      super(message);
   }
}
