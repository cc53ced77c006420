// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
// A task as its creator sees it: state, progress, result and public variables.
package com.solbevo.vdi.common.taskframework;

import java.util.Map;

public interface Task {

   enum State {
      OFF_EXECUTOR, ON_EXECUTOR, QUIESCED_ON_EXECUTOR, QUIESCED_OFF_EXECUTOR, CANCELLED, FAILED, FINISHED;

      public static boolean isTerminalState(State state) {
         return state == CANCELLED || state == FAILED || state == FINISHED;
      }
   }

   String getObjectGuid();

   State getState() throws TaskValueNotSetException, TaskNotFoundException;

   Progress getProgress() throws TaskValueNotSetException, TaskNotFoundException;

   Result getResult() throws TaskValueNotSetException, TaskNotFoundException;

   Object getPublicVar(String name) throws TaskValueNotSetException, TaskNotFoundException;

   void addPublicVars(Map<String, String> vars) throws TaskNotFoundException, InvalidTaskStateException;

   void addListener(TaskListener listener) throws TaskNotFoundException;

   void removeListener(TaskListener listener) throws TaskNotFoundException;

   void submit(String executorName) throws TaskNotFoundException, InvalidTaskStateException, NoSuchExecutorException;
}
