// Stand-in for the host: hands out the one task controller of this server.
package com.solbevo.vdi.common.taskmanager;

public final class TaskAccess {

   private static final TaskController CONTROLLER = new TaskController();

   private TaskAccess() {
   }

   public static TaskController getTaskController() {
      return CONTROLLER;
   }
}
