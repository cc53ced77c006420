// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
package com.solbevo.vdi.common.taskframework;

public class TaskValueNotSetException extends TaskException {
   public TaskValueNotSetException(String message) {
      super(message);
   }

   public TaskValueNotSetException(String message, Throwable cause) {
      super(message, cause);
   }
}
