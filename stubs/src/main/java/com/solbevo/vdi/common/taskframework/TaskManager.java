// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
// What the running work uses to report on its task.
package com.solbevo.vdi.common.taskframework;

public interface TaskManager {

   String getId();

   void setProgress(Progress progress) throws TaskNotFoundException, TaskValueNotSetException;

   void setResult(Result result) throws TaskNotFoundException, TaskValueNotSetException;
}
