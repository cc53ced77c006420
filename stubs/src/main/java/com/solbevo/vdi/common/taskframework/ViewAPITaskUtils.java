// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
package com.solbevo.vdi.common.taskframework;

import java.util.HashMap;
import java.util.Map;

public final class ViewAPITaskUtils {

   private ViewAPITaskUtils() {
   }

   /** The public variables that mark a task as started from the API: its category and kind. */
   public static Map<String, String> createViewAPIVars(String category, String kind, boolean hidden) {
      Map<String, String> vars = new HashMap<>();
      vars.put("TASK_CATEGORY", category);
      vars.put("TASK_KIND", kind);
      return vars;
   }
}
