// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
// The work of a task, supplied by a TaskImplFactory.
package com.solbevo.vdi.common.taskframework;

public interface TaskImpl extends Runnable {

   void cancel();

   int getTaskLoad();

   void requestFinish();
}
