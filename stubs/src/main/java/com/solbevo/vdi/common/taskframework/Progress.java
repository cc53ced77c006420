// Stand-in for the host: the task framework runs long operations as tasks; here in memory, one thread a task.
package com.solbevo.vdi.common.taskframework;

public class Progress {
   /** -1 while the progress is unknown. */
   private int percentageComplete = -1;

   public int getPercentageComplete() {
      return percentageComplete;
   }

   public void setPercentageComplete(int percentageComplete) {
      this.percentageComplete = percentageComplete;
   }
}
