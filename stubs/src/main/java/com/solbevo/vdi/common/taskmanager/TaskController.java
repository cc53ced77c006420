// Stand-in for the host: the task controller creates tasks from registered factories and runs each
// submitted task on its own thread, in memory. Every task is handed to the DAL's task store.
package com.solbevo.vdi.common.taskmanager;

import com.solbevo.vdi.common.taskframework.InvalidTaskStateException;
import com.solbevo.vdi.common.taskframework.PersistentTaskImpl;
import com.solbevo.vdi.common.taskframework.Progress;
import com.solbevo.vdi.common.taskframework.Result;
import com.solbevo.vdi.common.taskframework.Task;
import com.solbevo.vdi.common.taskframework.TaskCreationException;
import com.solbevo.vdi.common.taskframework.TaskImpl;
import com.solbevo.vdi.common.taskframework.TaskImplException;
import com.solbevo.vdi.common.taskframework.TaskImplFactory;
import com.solbevo.vdi.common.taskframework.TaskListener;
import com.solbevo.vdi.common.taskframework.TaskManager;
import com.solbevo.vdi.common.taskframework.TaskSpecifier;
import com.solbevo.vdi.common.taskframework.TaskValueNotSetException;
import com.solbevo.vdi.dal.task.TaskObjectStore;
import com.solbevo.vdi.logger.Logger;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskController {

   private static final Logger LOGGER = Logger.getLogger(TaskController.class);

   private final Map<String, TaskImplFactory> factories = new ConcurrentHashMap<>();

   public void registerTaskImplFactory(String name, TaskImplFactory factory) throws TaskImplException {
      if (name == null || factory == null) {
         throw new TaskImplException("a task factory needs a name");
      }
      factories.put(name, factory);
   }

   public Task create(String factoryName, TaskSpecifier specifier, Map<String, String> initParams)
         throws TaskCreationException {
      TaskImplFactory factory = factories.get(factoryName);
      if (factory == null) {
         throw new TaskCreationException("no task factory registered as " + factoryName);
      }
      // The specifier is never read and the factory name is passed as the task name as well, so
      // two tasks from one factory get the same name and no lifetime or run-time limit is applied.
      TaskRecord task = new TaskRecord(factory.createTaskImpl(factoryName, factoryName));
      if (task.impl instanceof PersistentTaskImpl persistent) {
         // The manager is set before initialize runs, so the work can already report progress or a
         // result while it initializes.
         persistent.setTaskManager(task);
         persistent.initialize(initParams);
      }
      TaskObjectStore.add(task);
      return task;
   }

   /** One task: what its creator sees (Task) and what its work reports through (TaskManager). */
   private static final class TaskRecord implements Task, TaskManager {
      private final String guid = UUID.randomUUID().toString();
      private final TaskImpl impl;
      private final Map<String, Object> publicVars = new ConcurrentHashMap<>();
      private final List<TaskListener> listeners = new CopyOnWriteArrayList<>();
      private volatile State state = State.OFF_EXECUTOR;
      private volatile Progress progress = new Progress();
      private volatile Result result;

      TaskRecord(TaskImpl impl) {
         this.impl = impl;
      }

      @Override
      public String getObjectGuid() {
         return guid;
      }

      @Override
      public String getId() {
         return guid;
      }

      @Override
      public State getState() {
         return state;
      }

      @Override
      public Progress getProgress() {
         return progress;
      }

      @Override
      public Result getResult() throws TaskValueNotSetException {
         if (result == null) {
            throw new TaskValueNotSetException("the task has no result yet");
         }
         return result;
      }

      @Override
      public Object getPublicVar(String name) throws TaskValueNotSetException {
         Object value = publicVars.get(name);
         if (value == null) {
            throw new TaskValueNotSetException("public variable " + name + " is not set");
         }
         return value;
      }

      @Override
      public void addPublicVars(Map<String, String> vars) {
         publicVars.putAll(vars);
      }

      @Override
      public void addListener(TaskListener listener) {
         listeners.add(listener);
         // A listener added after the task has ended is told the final state at once. It also
         // stays in the list, although no later change will reach it.
         if (State.isTerminalState(state)) {
            listener.taskStateChanged(this, state);
         }
      }

      @Override
      public void removeListener(TaskListener listener) {
         listeners.remove(listener);
      }

      @Override
      public void setProgress(Progress progress) {
         this.progress = progress;
      }

      @Override
      public void setResult(Result result) {
         this.result = result;
      }

      @Override
      public synchronized void submit(String executorName) throws InvalidTaskStateException {
         if (state != State.OFF_EXECUTOR) {
            throw new InvalidTaskStateException("task " + guid + " was already submitted");
         }
         // Only OFF_EXECUTOR, ON_EXECUTOR, FINISHED and FAILED are ever set. The executor name is
         // ignored, and cancel, requestFinish and recover are never called from this controller.
         changeState(State.ON_EXECUTOR);
         Thread worker = new Thread(() -> {
            try {
               impl.run();
               changeState(State.FINISHED);
            } catch (RuntimeException e) {
               // A result the work set before it threw is kept. Otherwise the exception message
               // becomes an ERROR result, and a null message gives the text "null".
               if (result == null) {
                  result = new Result(Result.ResultCode.ERROR, String.valueOf(e.getMessage()));
               }
               changeState(State.FAILED);
            }
         }, "task-" + guid);
         // The daemon flag keeps a task thread that is still running from holding the JVM open.
         worker.setDaemon(true);
         worker.start();
      }

      /** A listener that fails does not change the task or keep the others from hearing of it. */
      private void changeState(State newState) {
         state = newState;
         for (TaskListener listener : listeners) {
            try {
               listener.taskStateChanged(this, newState);
            } catch (RuntimeException e) {
               LOGGER.warn("task " + guid + ": listener failed on " + newState, e);
            }
         }
      }
   }
}
