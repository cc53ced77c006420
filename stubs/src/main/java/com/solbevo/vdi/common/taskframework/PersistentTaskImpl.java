// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
// Task work that gets its parameters and its manager before it runs.
package com.solbevo.vdi.common.taskframework;

import java.util.Map;

public interface PersistentTaskImpl extends TaskImpl {

   Map<String, String> initialize(Map<String, String> initialParams) throws TaskCreationException;

   void recover();

   void setTaskManager(TaskManager manager);
}
