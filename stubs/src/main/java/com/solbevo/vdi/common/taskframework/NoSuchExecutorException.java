// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
package com.solbevo.vdi.common.taskframework;

public class NoSuchExecutorException extends TaskException {
   public NoSuchExecutorException() {
   }

   public NoSuchExecutorException(String message) {
      super(message);
   }

   public NoSuchExecutorException(String message, Throwable cause) {
      super(message, cause);
   }
}
