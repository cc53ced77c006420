// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
package com.solbevo.vdi.common.taskframework;

public class TaskException extends Exception {
   public TaskException() {
   }

   public TaskException(String message) {
      super(message);
   }

   public TaskException(String message, Throwable cause) {
      super(message, cause);
   }
}
